/*
 * Holds one PostSearchModel in a public field that the constructor sets.
 */
package com.torrerel.enterprise.postmanage.search;

import com.torrerel.enterprise.postmanage.model.PostSearchModel;

public class PostSearchHolder {
    public PostSearchModel searchModel;

    public PostSearchHolder(PostSearchModel searchModel) {
        this.searchModel = searchModel;
    }
}

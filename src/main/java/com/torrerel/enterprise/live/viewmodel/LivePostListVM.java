/*
 * Wraps one post record as an item for a post list.
 */
package com.torrerel.enterprise.live.viewmodel;

import com.torrerel.enterprise.post.model.PostModel;

public class LivePostListVM {
    public PostModel data;

}

/*
 * Carries a type code along with two string lists, values and options, storing the given list
 * references directly rather than copying them.
 */
package com.torrerel.enterprise.post.params;

import java.util.ArrayList;

public class PostStringListParam extends PostParamBase {

    public ArrayList<String> values;
    public ArrayList<String> options;

    public PostStringListParam(int type, ArrayList<String> values, ArrayList<String> options) {
        this.type = type;
        this.values = values;
        this.options = options;
    }
}

package com.torrerel.enterprise.base;

import com.torrerel.enterprise.base.net.ApiRequest;

/**
 * Passes the URL straight to ApiRequest and only sets the method code to 0.
 */
public class TypedItemZero extends ApiRequest {


    public TypedItemZero(String url) {
        super(url);
    }

    @Override
    public int getMethod() {
        return 0;
    }
}

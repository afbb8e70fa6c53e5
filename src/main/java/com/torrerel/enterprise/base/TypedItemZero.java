package com.torrerel.enterprise.base;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

/**
 * Passes the URL straight to ApiRequest and only sets the method to GET.
 */
public class TypedItemZero extends ApiRequest {


    public TypedItemZero(String url) {
        super(url);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}

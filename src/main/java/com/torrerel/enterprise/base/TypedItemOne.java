/*
 * An ApiRequest for the given URL whose HTTP method is always Volley's POST.
 */
package com.torrerel.enterprise.base;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class TypedItemOne extends ApiRequest {

    public TypedItemOne(String url) {
        super(url);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}

/*
 * POST call to a caller-supplied URL, passed unchanged to ApiRequest.
 */
package com.torrerel.enterprise.users.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class RawUrlRequestC extends ApiRequest {

    public RawUrlRequestC(String url) {
        super(url);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

}

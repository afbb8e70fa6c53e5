package com.torrerel.enterprise.replace.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class ReplaceTaskRequest extends ApiRequest {
    /**
     * Sign up and give up: url is used as is, the added params go in the body.
     */
    public ReplaceTaskRequest(String url) {
        super(url);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}

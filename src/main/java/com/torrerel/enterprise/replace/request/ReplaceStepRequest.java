package com.torrerel.enterprise.replace.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class ReplaceStepRequest extends ApiRequest {
    /**
     * url already holds the task type; the step info is read with GET.
     */
    public ReplaceStepRequest(String url) {
        super(url);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}

package com.torrerel.enterprise.base;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class TypedItemOne extends ApiRequest {

    public TypedItemOne(String taskId) {
        super(taskId);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}

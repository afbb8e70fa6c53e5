package com.torrerel.enterprise.base;

import com.torrerel.enterprise.base.net.ApiRequest;

public class TypedItemOne extends ApiRequest {

    public TypedItemOne(String taskId) {
        super(taskId);
    }

    @Override
    public int getMethod() {
        return 1;
    }
}

package com.torrerel.enterprise.communal.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

/**
 *  通用常量接口请求对象
 *
 */
public class ConstantRequest extends ApiRequest {

    public ConstantRequest() {
        super(ApiConstants.CONSTANT_PATH);
    }

    @Override
    public int getMethod() {
        // POST, where the other request classes in this package use GET.
        return Request.Method.POST;
    }

}

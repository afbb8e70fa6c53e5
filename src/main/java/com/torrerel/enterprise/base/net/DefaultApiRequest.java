/*
 * An ApiRequest aimed at ApiConstants.DEFAULT_REQUEST_URL that posts and always reports caching
 * enabled, ignoring the inherited cacheEnabled field.
 */
package com.torrerel.enterprise.base.net;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;

/**
 * description: 默认的API请求类
 */
public class DefaultApiRequest extends ApiRequest {

    public DefaultApiRequest() {
        super(ApiConstants.DEFAULT_REQUEST_URL);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

}

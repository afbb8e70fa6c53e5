/*
 * An ApiRequest for the given path that always uses the Volley POST method.
 */
package com.torrerel.enterprise.rebate.item;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class RebateRequest extends ApiRequest {
    public RebateRequest(String path) {
        super(path);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}

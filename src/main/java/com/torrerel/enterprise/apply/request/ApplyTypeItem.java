/*
 * Request type for a given URL that reports Volley's DELETE as its HTTP method.
 */
package com.torrerel.enterprise.apply.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class ApplyTypeItem extends ApiRequest {
    public ApplyTypeItem(String url) {
        super(url);
    }

    @Override
    public int getMethod() {
        return Request.Method.DELETE;
    }

}

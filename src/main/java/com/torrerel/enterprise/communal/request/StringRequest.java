/*
 * GET request to a caller-given path with no query added. Its name matches Volley's own
 * StringRequest, so imports must pick this package.
 */
package com.torrerel.enterprise.communal.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class StringRequest extends ApiRequest {
    public StringRequest(String path) {
        super(path);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}

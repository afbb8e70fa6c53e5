/*
 * Wraps a URL given by the caller as an API request sent with HTTP GET.
 */
package com.torrerel.enterprise.postmanage.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class PostRequest extends ApiRequest {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}

/*
 * Sends an ApiRequest to a URL given by the caller, always using HTTP GET.
 */
package com.torrerel.enterprise.manage.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class ManageRequest extends ApiRequest {

    public ManageRequest(String url) {
        super(url);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

}

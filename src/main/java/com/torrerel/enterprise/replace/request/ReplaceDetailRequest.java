/*
 * POST request to whatever URL the constructor receives, with no parameters added.
 */
package com.torrerel.enterprise.replace.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class ReplaceDetailRequest extends ApiRequest {
    public ReplaceDetailRequest(String placeholderId) {
        super(placeholderId);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}

/*
 * POST request to the URL passed in, with nothing appended.
 */
package com.torrerel.enterprise.replace.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class ReplaceIdRequest extends ApiRequest {
    public ReplaceIdRequest(String placeholderId) {
        super(placeholderId);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}

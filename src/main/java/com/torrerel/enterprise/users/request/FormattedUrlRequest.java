/*
 * GET call for one user: the uid is put into ApiConstants.USER_URL_FORMAT with String.format
 * before reaching ApiRequest.
 */
package com.torrerel.enterprise.users.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

public class FormattedUrlRequest extends ApiRequest {

    public FormattedUrlRequest(String uid) {
        super(String.format(ApiConstants.USER_URL_FORMAT, uid));
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

}

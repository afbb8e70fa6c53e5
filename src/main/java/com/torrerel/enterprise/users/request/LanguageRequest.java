/*
 * GET call to ApiConstants.LANGUAGE_URL with a query string from ApiRequest.QueryBuilder carrying
 * the given language as the "language" parameter.
 */
package com.torrerel.enterprise.users.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

public class LanguageRequest extends ApiRequest {

    public LanguageRequest(String language) {
        super(ApiConstants.LANGUAGE_URL + new ApiRequest.QueryBuilder()
                .addParam("language", language)
                .toQueryString());
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}

/*
 * POST call to ApiConstants.COMPANY_LIST_URL: the constructor hands the URL to ApiRequest and
 * getMethod picks the verb.
 */
package com.torrerel.enterprise.users.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

public class GetCompanyListRequest extends ApiRequest {

    public GetCompanyListRequest() {
        super(ApiConstants.COMPANY_LIST_URL);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}

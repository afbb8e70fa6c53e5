/*
 * GET call to ApiConstants.PAGED_LIST_URL asking for one page; QueryBuilder appends a fixed size
 * of 15 and the given page number.
 */
package com.torrerel.enterprise.users.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

public class PagedListRequest extends ApiRequest {

    public PagedListRequest(int page) {
        super(ApiConstants.PAGED_LIST_URL + new ApiRequest.QueryBuilder()
                .addParam("size", 15)
                .addParam("page", page)
                .toQueryString());
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}

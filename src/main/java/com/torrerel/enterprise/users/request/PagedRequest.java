/*
 * GET call to any caller-given base URL, with QueryBuilder appending the given page and a fixed
 * pageSize of 1000.
 */
package com.torrerel.enterprise.users.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class PagedRequest extends ApiRequest {
    public PagedRequest(String url, int nextPage) {
        super(url + new ApiRequest.QueryBuilder()
                .addParam("page", nextPage)
                .addParam("pageSize", 1000)
                .toQueryString());
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}

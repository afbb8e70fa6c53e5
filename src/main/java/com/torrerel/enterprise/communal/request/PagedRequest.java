/*
 * GET request against any path. The page constructor appends a page query parameter, while the
 * path-only constructor sends the path unchanged.
 */
package com.torrerel.enterprise.communal.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

/**
 * 带分页参数的请求
 *
 */
public class PagedRequest extends ApiRequest {


    public PagedRequest(String path, int page) {
        super(path + new QueryBuilder()
                .addParam("page", page)
                .toQueryString());
    }

    public PagedRequest(String path) {
        super(path);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}

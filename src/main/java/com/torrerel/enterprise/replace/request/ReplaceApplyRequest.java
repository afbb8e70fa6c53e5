/*
 * POST request whose URL is either passed in whole or built from a base plus an applyId query
 * parameter.
 */
package com.torrerel.enterprise.replace.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class ReplaceApplyRequest extends ApiRequest {
    public ReplaceApplyRequest(String url) {
        super(url);
    }

    public ReplaceApplyRequest(String placeholderId,String applyId) {
        // The query string from QueryBuilder is appended directly to the first argument.
        super(placeholderId+new QueryBuilder().addParam("applyId",applyId).toQueryString());
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}

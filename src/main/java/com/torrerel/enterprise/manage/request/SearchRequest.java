/*
 * Builds a GET search request: the no-argument form uses the base search URL, and the other
 * appends q as a query string to the query URL.
 */
package com.torrerel.enterprise.manage.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

public class SearchRequest extends ApiRequest {

    public SearchRequest() {
        super(ApiConstants.SEARCH_URL);
    }

    public SearchRequest(String q) {
        super(ApiConstants.SEARCH_QUERY_URL + new QueryBuilder().addParam("q", q).toQueryString());
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}

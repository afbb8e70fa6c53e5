/*
 * Builds GET requests against the post search URL, either from a prepared query string or from a
 * parameter name, its value and a page number.
 */
package com.torrerel.enterprise.postmanage.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

public class PostSearchRequest extends ApiRequest {
    public PostSearchRequest(String params) {
        super(String.format("%s?%s", ApiConstants.POST_SEARCH_URL, params));
    }

    /**
     * Parameter name "state", value "1" and page 2 give POST_SEARCH_URL?state=1&page=2; values are
     * inserted exactly as given.
     */
    public PostSearchRequest(String params, String publishState, int page) {
        super(String.format("%s?%s=%s&page=%s", ApiConstants.POST_SEARCH_URL, params, publishState, page));
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}

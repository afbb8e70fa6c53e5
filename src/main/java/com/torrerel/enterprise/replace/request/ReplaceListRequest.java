/*
 * GET request whose URL is either used as given or extended with a query string built from a map.
 */
package com.torrerel.enterprise.replace.request;

import com.android.volley.Request;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.torrerel.enterprise.base.net.ApiRequest;

public class ReplaceListRequest extends ApiRequest {
    public ReplaceListRequest(String url,@NotNull  Map<String, String> queryMaps) {
        // Each entry of the map goes through ApiRequest.QueryBuilder, and the result is appended
        // to the url.
        super(url + new ApiRequest.QueryBuilder(queryMaps).toQueryString());
    }

    public ReplaceListRequest(String url) {
        super(url);
    }

    @Override
    public int getMethod() {
        // GET, where the other replace requests use POST.
        return Request.Method.GET;
    }
}

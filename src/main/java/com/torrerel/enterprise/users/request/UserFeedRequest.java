/*
 * GET call to ApiConstants.USER_FEED_URL; QueryBuilder appends uid, cursor and type in that order,
 * so the caller's cursor value selects which slice of the feed comes back.
 */
package com.torrerel.enterprise.users.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

public class UserFeedRequest extends ApiRequest {

    public UserFeedRequest(String uId, int requestType, long cursor) {
        super(ApiConstants.USER_FEED_URL + new ApiRequest.QueryBuilder()
                .addParam("uid", uId)
                .addParam("cursor", cursor)
                .addParam("type", requestType)
                .toQueryString());
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}

/*
 * GET request that appends the given id to the seeker-share path as the seekerShareId query
 * parameter. The id is handed to QueryBuilder exactly as received.
 */
package com.torrerel.enterprise.communal.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

/**
 * 领取情况接口
 */
public class SeekerShareRequest extends ApiRequest {

    public SeekerShareRequest(String seekerShareId) {
        super(ApiConstants.SEEKER_SHARE_PATH + new QueryBuilder()
                .addParam("seekerShareId", seekerShareId)
                .toQueryString());
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

}

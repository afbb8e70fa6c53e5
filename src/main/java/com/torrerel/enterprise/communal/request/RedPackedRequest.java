/*
 * GET request for a red-packet record. QueryBuilder adds its id to the red-packet path as the
 * redPackedId query parameter.
 */
package com.torrerel.enterprise.communal.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

/**
 * 红包信息接口
 *
 */

public class RedPackedRequest extends ApiRequest {

    public RedPackedRequest(String redPackedId) {
        super(ApiConstants.RED_PACKED_PATH + new QueryBuilder()
                .addParam("redPackedId", redPackedId)
                .toQueryString());
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

}

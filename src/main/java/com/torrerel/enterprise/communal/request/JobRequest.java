/*
 * GET request for one job. The constructor uses QueryBuilder to append a jobId query string to the
 * job path, so the id travels in the URL.
 */
package com.torrerel.enterprise.communal.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

/**
 * 职位接口
 *
 */

public class JobRequest extends ApiRequest {

    public JobRequest(String jobId) {
        super(ApiConstants.JOB_PATH + new ApiRequest.QueryBuilder()
                .addParam("jobId", jobId)
                .toQueryString());
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

}

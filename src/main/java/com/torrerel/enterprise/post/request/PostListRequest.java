/*
 * Builds a GET request for one page of the post list. Every filter, including the user id and
 * keyword, goes into the URL, and the method code comes from getMethod.
 */
package com.torrerel.enterprise.post.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class PostListRequest extends ApiRequest {
    /**
     *
     * @param page 页码
     * @param type 1 全部 2 toC 3 toB
     * @param userId 用户id
     */
    public PostListRequest(String url, int page, int type, int status, int agenttype, String keyword, String userId) {
        // The string from toQueryString is appended directly to url, with parameters in the order
        // userId, page, type, agentType, status, keyword; the agenttype argument is sent as
        // "agentType".
        super(url + new QueryBuilder()
                .addParam("userId", userId)
                .addParam("page", page)
                .addParam("type", type)
                .addParam("agentType", agenttype)
                .addParam("status", status)
                .addParam("keyword", keyword)
                .toQueryString());
    }


    // 请求方式代码
    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}

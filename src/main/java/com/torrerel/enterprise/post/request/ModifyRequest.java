package com.torrerel.enterprise.post.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class ModifyRequest extends ApiRequest {
    public ModifyRequest(String url) {
        super(url);
    }

    // 请求方式代码
    @Override
    public int getMethod() {
        // Method handed to ApiRequest; PostListRequest uses GET instead.
        return Request.Method.POST;
    }
}

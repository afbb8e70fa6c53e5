package com.torrerel.enterprise.post.request;

import com.torrerel.enterprise.base.net.ApiRequest;

public class ModifyRequest extends ApiRequest {
    public ModifyRequest(String url) {
        super(url);
    }

    // 请求方式代码
    @Override
    public int getMethod() {
        // Method code handed to ApiRequest; PostListRequest returns 0 instead.
        return 1;
    }
}

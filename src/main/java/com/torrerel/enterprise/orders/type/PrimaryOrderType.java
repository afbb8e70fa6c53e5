/*
 * API request for the primary consumption order type, sent as GET to PRIMARY_ORDER_TYPE_URL unless
 * a caller gives another path.
 */
package com.torrerel.enterprise.orders.type;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

/**
 * @ClassName PrimaryOrderType
 * @Description 消费订单一级类型
 */
public class PrimaryOrderType extends ApiRequest {

    public PrimaryOrderType() {
        super(ApiConstants.PRIMARY_ORDER_TYPE_URL);
    }

    /**
     * Replaces the default URL with the caller's path; the method stays GET.
     */
    public PrimaryOrderType(String path) {
        super(path);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}

/*
 * API request for the secondary consumption order type, sent as POST; PayHelper uses it with an
 * applyReceiptId parameter to fetch order info.
 */
package com.torrerel.enterprise.orders.type;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

/**
 * @ClassName SecondaryOrderType
 * @Description 消费订单二级类型
 */
public class SecondaryOrderType extends ApiRequest {

    public SecondaryOrderType() {
        super(ApiConstants.SECONDARY_ORDER_TYPE_URL);
    }

    /**
     * Lets a caller point the request at another path while keeping POST.
     */
    public SecondaryOrderType(String path) {
        super(path);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}

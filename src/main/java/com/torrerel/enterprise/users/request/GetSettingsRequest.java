/*
 * PUT call to ApiConstants.SETTINGS_URL: the constructor hands the URL to ApiRequest and getMethod
 * picks the verb.
 */
package com.torrerel.enterprise.users.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiRequest;

public class GetSettingsRequest extends ApiRequest {

    public GetSettingsRequest() {
        super(ApiConstants.SETTINGS_URL);
    }

    @Override
    public int getMethod() {
        return Request.Method.PUT;
    }

}

/*
 * POST call to a fixed absolute address written in the constructor rather than taken from
 * ApiConstants.
 */
package com.torrerel.enterprise.users.request;

import com.android.volley.Request;
import com.torrerel.enterprise.base.net.ApiRequest;

public class LogoQrCodeRequest extends ApiRequest {

    public LogoQrCodeRequest() {
        super("http://mis.example-corp.example/file/getLogoQRCode");
    }


    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}

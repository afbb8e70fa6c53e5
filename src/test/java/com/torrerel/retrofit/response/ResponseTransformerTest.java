/*
 * Checks that ResponseTransformer.handleResult turns a stream of server envelopes into their data.
 * Code 200 passes the data on and completes the stream. Another code, such as 1003, becomes an
 * ApiException that carries that code and the server's message. An IOException from the transport
 * becomes an ApiException with NETWORK_ERROR.
 */
package com.torrerel.retrofit.response;

import static org.junit.Assert.assertEquals;

import com.torrerel.retrofit.exception.ApiException;

import org.junit.Test;

import java.io.IOException;

import io.reactivex.Observable;

public class ResponseTransformerTest {

    /**
     * Builds an envelope with all three fields set; data may be null, as in the error case.
     */
    private static Response<String> response(int code, String message, String data) {
        Response<String> response = new Response<>();
        response.setCode(code);
        response.setMessage(message);
        response.setData(data);
        return response;
    }

    @Test
    public void successPassesTheDataOn() {
        Observable.just(response(200, "", "ok"))
                .compose(ResponseTransformer.<String>handleResult())
                .test()
                .assertValue("ok")
                .assertComplete();
    }

    @Test
    public void anotherCodeBecomesAnApiErrorWithTheServersMessage() {
        Throwable error = Observable.just(response(1003, "登录失效", null))
                .compose(ResponseTransformer.<String>handleResult())
                .test()
                .assertNoValues()
                .errors().get(0);
        assertEquals(1003, ((ApiException) error).getCode());
        assertEquals("登录失效", ((ApiException) error).getDisplayMessage());
    }

    @Test
    public void aBrokenConnectionIsANetworkError() {
        // The typed error() gives the stream the element type that handleResult expects, without
        // emitting any envelope.
        Throwable error = Observable.<Response<String>>error(new IOException("reset"))
                .compose(ResponseTransformer.<String>handleResult())
                .test()
                .errors().get(0);
        assertEquals(ApiException.NETWORK_ERROR, ((ApiException) error).getCode());
    }
}

/*
 * Maps any error to an ApiException by testing its type in a fixed order. An ApiException passes
 * through unchanged, and any type not matched becomes UNKNOWN.
 */
package com.torrerel.retrofit.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * Turns any error of a request into an {@link ApiException} with a message the user can read.
 */
public class ExceptionHandler {

    public static ApiException handle(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            // The HTTP status goes into the message, so a 404 gives 网络错误(404).
            return new ApiException(ApiException.HTTP_ERROR, "网络错误(" + ((HttpException) e).code() + ")", e);
        }
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return new ApiException(ApiException.PARSE_ERROR, "数据解析错误", e);
        }
        // SocketTimeoutException is an IOException, so it must be tested before the broad
        // IOException branch below. Otherwise it would get the general connection message instead
        // of the timeout one.
        if (e instanceof SocketTimeoutException) {
            return new ApiException(ApiException.NETWORK_ERROR, "网络连接超时", e);
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof IOException) {
            return new ApiException(ApiException.NETWORK_ERROR, "网络连接失败，请检查网络", e);
        }
        return new ApiException(ApiException.UNKNOWN, "未知错误", e);
    }
}

package com.torrerel.retrofit.response;

/**
 * Envelope of every answer from the app's server: {"code": 200, "message": "...", "data": ...}.
 * A code of 200 means success; any other code carries the reason in message.
 */
public class Response<T> {
    public static final int SUCCESS_CODE = 200;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }
}

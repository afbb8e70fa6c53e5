/*
 * Base for requests whose body is an optional JSON string. The constructor stores the string and
 * the listener, and getBody encodes the string as UTF-8 bytes that go out with the JSON content
 * type. deliverResponse hands each parsed result to the listener, while subclasses supply
 * parseNetworkResponse to turn the raw response into T. The legacy post-body methods lead to the
 * same body and content type.
 */
package com.torrerel.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

/**
 * A request that sends an optional JSON string as its body.
 */
public abstract class JsonRequest<T> extends Request<T> {

    /** Default charset for JSON request. */
    protected static final String PROTOCOL_CHARSET = "utf-8";

    /** Content type for request. */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private final Response.Listener<T> listener;
    /**
     * Null means the request has no body, and getBody then returns null.
     */
    private final String requestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }


    /**
     * Delegating keeps the legacy post-body path sending exactly the bytes that getBody builds.
     */
    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }


    @Override
    public byte[] getBody() {
        try {
            return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            // On an encoding failure the string is logged and null is returned, so the request is
            // sent without a body instead of failing.
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);
}

/*
 * Keeps two static header maps, shared by every instance, and copies them onto each outgoing
 * request. Common headers are added with addHeader. User headers are set by addUserHeaders and
 * dropped by removeUserHeader. All access goes through the class lock, so a request never sees a
 * map half changed.
 */
package com.torrerel.retrofit.interceptor;

import android.text.TextUtils;

import com.torrerel.retrofit.NetParams;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Adds the app's common headers (device, version, channel, ...) and, once signed in, the user's
 * token and id to every request.
 */
public class BaseInterceptor implements Interceptor {
    /**
     * LinkedHashMap keeps headers in the order they were added. Adding a name again replaces its
     * value in place.
     */
    private static final Map<String, String> headers = new LinkedHashMap<>();
    private static final Map<String, String> userHeaders = new LinkedHashMap<>();

    public static synchronized void addHeader(String name, String value) {
        // A null value becomes "", since OkHttp refuses a null header value.
        headers.put(name, value == null ? "" : value);
    }

    public static synchronized void addUserHeaders(String token, String userId) {
        userHeaders.put(NetParams.TOKEN, token == null ? "" : token);
        userHeaders.put(NetParams.HEADER_U, userId == null ? "" : userId);
    }

    public static synchronized void removeUserHeader() {
        userHeaders.clear();
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        synchronized (BaseInterceptor.class) {
            putAll(builder, headers);
            // User headers are copied last. header() replaces any earlier header of the same name,
            // so a user header wins over a common one.
            putAll(builder, userHeaders);
        }
        return chain.proceed(builder.build());
    }

    private static void putAll(Request.Builder builder, Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // a header needs a name; OkHttp refuses an empty one
            if (!TextUtils.isEmpty(entry.getKey())) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
    }
}

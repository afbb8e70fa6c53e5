/*
 * Posts form-encoded parameters to a pay service address through one shared OkHttp client, with
 * the user's details from OrderNoGenerator sent as headers. request calls onStart on the caller's
 * thread and then queues the call. Answers come back to the main thread through a Handler, so
 * callbacks may touch views. A 2xx status gives onSuccess with the body text. A network error, a
 * failed body read or any other status gives onFailure.
 */
package com.torrerel.zcqapp.paylibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.torrerel.zcqapp.paylibrary.ui.OrderNoGenerator;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pay service requests: the parameters are posted as form fields with the user's details from
 * OrderNoGenerator as headers; the callback runs on the main thread.
 */
public class HttpClient {

    /**
     * Shared by every HttpClient instance; allows 15 seconds to connect and 15 seconds to read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Bound to the main looper, so it posts there whichever thread built it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * onStart and onFailure are optional. The default onFailure only writes a debug log, so
     * overrides that call super keep that log.
     */
    public abstract static class HttpCallback {
        public void onStart() {
        }

        public abstract void onSuccess(String msg);

        public void onFailure(String msg) {
            DebugConfig.log("HttpClient", "request failed: " + msg);
        }
    }

    public void request(String url, Map<String, Object> params, final HttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A null value is sent as an empty field rather than the text "null"; the Integer 6
            // becomes "6".
            body.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        Request request = new Request.Builder()
                .url(url)
                .header("userId", OrderNoGenerator.getUserId())
                .header("accessToken", OrderNoGenerator.getToken())
                .header("version", OrderNoGenerator.getVersionCode())
                .header("device", OrderNoGenerator.getDeviceModel())
                .header("channel", OrderNoGenerator.getChannel())
                .header("appKey", OrderNoGenerator.getAppKey())
                .post(body.build())
                .build();
        // Runs on the calling thread before the request is queued.
        callback.onStart();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String text;
                try {
                    // The body is read here on OkHttp's worker thread, so the main thread never
                    // blocks on it.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    // A failed read is reported like a network failure, so the callback gets the
                    // exception's message.
                    onFailure(call, e);
                    return;
                }
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than 2xx reports only the status, such as "HTTP 500",
                        // and drops the body.
                        if (code >= 200 && code < 300) {
                            callback.onSuccess(text);
                        } else {
                            callback.onFailure("HTTP " + code);
                        }
                    }
                });
            }
        });
    }
}

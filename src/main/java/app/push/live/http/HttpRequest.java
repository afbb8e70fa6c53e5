/*
 * Describes one HTTP call for RequestTask. Every field is fixed at construction, but the headers
 * map can still be filled in before the task runs.
 */
package app.push.live.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次 HTTP 请求：方法、地址、请求体、请求头和结果回调，由 RequestTask 执行
 */
public class HttpRequest {
    /**
     * RequestTask reports through these methods on whichever thread runs it.
     */
    public interface ResponseListener {
        void onHttpError(String errorMessage);

        void onHttpComplete(String response);
    }

    public final String method;
    public final String url;
    public final String body;
    public final Map<String, String> headers = new HashMap<>();
    public final ResponseListener listener;

    public HttpRequest(String method, String url, String body, ResponseListener listener) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.listener = listener;
    }
}

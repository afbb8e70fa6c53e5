/*
 * Sends JSON bodies by POST or PUT through OkHttp and reports the outcome to a ResultCallback on
 * the main thread. Both send methods serialize with Gson, attach the same auth and device headers,
 * call onStart, then enqueue the call. A 2xx response goes through handleSuccess, which may toast
 * a server error message before onSuccess; I/O errors and other statuses go through handleFailure
 * to onFailure. Each ApiClient builds its own HTTPS client with three-minute timeouts.
 */
package com.torrerel.enterprise.base.net;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.DeviceIdUtils;
import com.torrerel.retrofit.util.HttpsUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ApiClient {

    /**
     * The charset tells OkHttp to encode the JSON string as UTF-8.
     */
    private static final MediaType jsonMediaType
            = MediaType.parse("application/json; charset=utf-8");

    public static String logTag = "debug-okhttp";

    private OkHttpClient httpClient;

    /**
     * OkHttp invokes its Callback on worker threads, so results are posted through this
     * main-looper handler before any callback or Toast runs.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiClient() {
        initHttpClient();
    }

    /**
     * Prepares a header value: null becomes the text "null", newlines are removed, and if any
     * character is a control character or outside ASCII, the whole string is URL-encoded as UTF-8,
     * which also turns spaces into +. Plain ASCII, such as a model name of letters and spaces,
     * comes back unchanged.
     */
    private static String encodeIfNeeded(String val) {
        if (val == null) {
            return "null";
        }

        val = val.replace("\n", "");

        int len = val.length();

        for (int i = 0; i < len; i++) {
            char c = val.charAt(i);
            if ((c <= 31) || (c >= 127)) {

                try {
                    return URLEncoder.encode(val, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        return val;
    }

    private static String getUserAgent() {
        String userAgent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(ZcqApplication.instance());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void initHttpClient() {
        httpClient = new OkHttpClient();

        // HTTPS connections use the socket factory and trust manager that HttpsUtils builds from
        // the R.raw.torrerel stream.
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(ZcqApplication.instance().getResources().openRawResource(R.raw.torrerel));
        httpClient = httpClient.newBuilder()
                .connectTimeout(180000L, TimeUnit.MILLISECONDS)
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .writeTimeout(180000L, TimeUnit.MILLISECONDS)
                .readTimeout(180000L, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Header values are read each time a request is built, so a new token applies to the next
     * call. OkHttp rejects null header values, so token, uid, OS version, device id and channel
     * must be non-null; only the model and user agent pass through encodeIfNeeded.
     */
    public void postJson(String url, Object entity, final ResultCallback callback) {
        String jsonStr = GsonUtils.toJson(entity);

        RequestBody body = RequestBody.create(jsonMediaType, jsonStr);

        Request request = new Request.Builder()
                .url(url)
                .header("x-auth-token", UserManager.getInstance().getToken())
                .header("m", encodeIfNeeded(DensityUtils.getDeviceModel()))
                .header("s", DensityUtils.getOsVersion())
                .header("d", DeviceIdUtils.getDeviceId2())
                .header("n", "")
                .header("u", UserManager.getInstance().getZcqUid())
                .header("c", DensityUtils.getChannel())
                .header("p", "12")
                .header("v", "" + DensityUtils.getVersionCode(ZcqApplication.instance()))
                .removeHeader("User-Agent")// 先移除默认的User-Agent
                .header("User-Agent", encodeIfNeeded(getUserAgent()))
                .post(body)
                .build();

        // onStart runs synchronously on the caller's thread before the call is queued, unlike
        // onSuccess and onFailure, which are posted to the main thread.
        notifyStart(callback);

        httpClient.newCall(request)
                .enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The exception message can be null, and ResultCallback.onFailure receives it
                        // as is.
                        handleFailure(callback, e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only 2xx counts as success; string() reads the whole body on the OkHttp
                        // thread and closes it. Other statuses close the response and report its
                        // reason phrase, which can be empty.
                        if (response.isSuccessful()) {
                            handleSuccess(callback, response.body().string());
                        } else {
                            response.close();
                            handleFailure(callback, response.message());
                        }
                    }
                });
    }

    /**
     * Same headers and callback flow as postJson, but the map is sent as a PUT body.
     */
    public void putJson(String url, Map<String, Object> entity, final ResultCallback callback) {
        String jsonStr = GsonUtils.toJson(entity);

        RequestBody body = RequestBody.create(jsonMediaType, jsonStr);

        Request request = new Request.Builder()
                .url(url)
                .header("x-auth-token", UserManager.getInstance().getToken())
                .header("m", encodeIfNeeded(DensityUtils.getDeviceModel()))
                .header("s", DensityUtils.getOsVersion())
                .header("d", DeviceIdUtils.getDeviceId2())
                .header("n", "")
                .header("u", UserManager.getInstance().getZcqUid())
                .header("c", DensityUtils.getChannel())
                .header("p", "12")
                .header("v", "" + DensityUtils.getVersionCode(ZcqApplication.instance()))
                .removeHeader("User-Agent")// 先移除默认的User-Agent
                .header("User-Agent", encodeIfNeeded(getUserAgent()))
                .put(body)
                .build();

        notifyStart(callback);

        httpClient.newCall(request)
                .enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        handleFailure(callback, e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            handleSuccess(callback, response.body().string());
                        } else {
                            response.close();
                            handleFailure(callback, response.message());
                        }
                    }
                });
    }

    /**
     * Without a callback the request still runs; nothing is reported.
     */
    private void notifyStart(final ResultCallback callback) {
        if (callback != null)
            callback.onStart();
    }

    /**
     * The body is logged on the OkHttp thread, then the main-thread runnable may show a toast
     * before onSuccess. With showErrorToast set, {"code":500,"message":"busy"} toasts busy; a
     * missing code reads as 0 and also counts as an error, while code 200, a blank message or a
     * non-JSON body shows nothing. onSuccess runs for every 2xx body either way.
     */
    private void handleSuccess(final ResultCallback callback, final String body) {
        logResponse(body);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback.showErrorToast) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            if (code != 200 && !StringUtils2.isBlank(message)) {
                                Toast.makeText(ZcqApplication.instance(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    callback.onSuccess(body);
                }
            });
        }
    }

    /**
     * A null callback drops the failure; otherwise the message reaches onFailure on the main
     * thread.
     */
    private void handleFailure(final ResultCallback callback, final String message) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(message);
                }
            });
        }
    }

    /**
     * Hook called with each successful body before the main-thread post; empty here.
     */
    public void logResponse(String body) {
    }

    /**
     * onSuccess must be implemented; onStart and onFailure default to doing nothing.
     * showErrorToast starts false, so server messages are toasted only when the caller sets it.
     */
    public abstract static class ResultCallback {

        public boolean showErrorToast;

        public void onStart() {
        }

        public abstract void onSuccess(String body);

        public void onFailure(String message) {
        }
    }
}

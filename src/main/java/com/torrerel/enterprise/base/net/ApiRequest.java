/*
 * Holds one request's URL, string parameters and flags for priority, security, retry and caching,
 * read through package-private accessors. Parameters leave either as a copied string map or as a
 * JSONObject made through Gson. getSignedUrl appends the auth and device fields from buildHeaders
 * to the URL as a QueryBuilder query string.
 */
package com.torrerel.enterprise.base.net;

import android.text.TextUtils;

import com.android.volley.Request;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.DeviceIdUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * description:
 * <p>
 * 这里是通用的API请求
 * <p>
 * 可以返回JSON
 */
public class ApiRequest {

    /**
     * Values are typed as Object, but addParam stores only non-null Strings under non-empty names.
     */
    private final Map<String, Object> params = new HashMap<>();
    /**
     * Reused: every buildHeaders call overwrites the same keys in this one map and returns it
     * rather than a copy.
     */
    private final Map<String, String> headers = new HashMap<>();

    private final String url;
    private boolean cacheEnabled;
    private int priority = 0;
    private boolean secure = false;
    // 可靠（重试）
    private boolean retryable = false;

    public ApiRequest(String url) {
        this.url = url;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * null gives "null", newlines are dropped, and any control or non-ASCII character makes the
     * whole value URL-encoded as UTF-8.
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

    int getPriority() {
        return this.priority;
    }

    boolean isSecure() {
        return this.secure;
    }

    boolean isRetryable() {
        return this.retryable;
    }

    int getRetryCount() {
        return 0;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Empty names and null values are ignored; a repeated name replaces the earlier value.
     */
    public void addParam(String name, String value) {
        if (!TextUtils.isEmpty(name) && value != null) {
            this.params.put(name, value);
        }
    }

    /**
     * Returns a fresh map, so callers can change it without touching params; toString cannot
     * throw, since every stored value is a non-null String.
     */
    Map<String, String> copyParams() {
        Map<String, String> retParams = new HashMap<>();

        for (String k : this.params.keySet()) {
            retParams.put(k, (this.params.get(k)).toString());
        }

        return retParams;
    }

    // 这里对Url进行包装
    public String getSignedUrl() {
        // Appends the header fields after a ?, giving the URL plus something like ?p=12&n=&v=...,
        // with values URL-encoded in HashMap order; a null field such as a missing token makes
        // URLEncoder throw.
        return url + new QueryBuilder(buildHeaders()).toQueryString();
    }

    /**
     * 构建请求头
     */
    Map<String, String> buildHeaders() {

        // append auth token in header
        headers.put("x-auth-token", UserManager.getInstance().getToken());
        // Only the model passes through encodeIfNeeded; other values are stored as returned, null
        // included.
        headers.put("m", encodeIfNeeded(DensityUtils.getDeviceModel()));
        headers.put("s", DensityUtils.getOsVersion());

        headers.put("d", DeviceIdUtils.getDeviceId2());
        headers.put("n", "");
        headers.put("u", UserManager.getInstance().getZcqUid());
        headers.put("c", DensityUtils.getChannel());
        headers.put("p", "12");
        headers.put("v", "" + DensityUtils.getVersionCode(ZcqApplication.instance()));

        return headers;
    }

    /**
     * Round-trips params through a Gson string into org.json; on any failure the error is printed
     * and an empty JSONObject is returned, never null.
     */
    public JSONObject toJsonObject() {

        try {
            String json = GsonUtils.toJson(params);
            JSONObject js = new JSONObject(json);  //将string字符转换为json类型对象
            return js;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public int getMethod() {
        return Request.Method.POST;
    }


    /**
     * The map constructor keeps the caller's map, not a copy, so addParam writes into that same
     * map.
     */
    public static class QueryBuilder {

        private Map<String, String> params;

        public QueryBuilder() {
            this.params = new HashMap<>();
        }

        public QueryBuilder(Map<String, String> params) {
            this.params = params;
        }

        private QueryBuilder putParam(String name, Object value) {
            if (!TextUtils.isEmpty(name) && value != null) {
                this.params.put(name, value.toString());
            }

            return this;
        }

        public QueryBuilder addParam(String name, Object value) {
            return putParam(name, value);
        }

        /**
         * 转化成queryString的样子
         * 名字=值&名字=值
         *
         * @param append 是否要拼到？后面
         */
        public String toQueryString(boolean append) {
            // Values are URL-encoded but names are not; {a: "x y", b: "1"} gives ?a=x+y&b=1, or
            // the pairs swapped, since HashMap order is unspecified. An empty map gives "?" or "".
            StringBuilder queryStringBuf = new StringBuilder();
            if (append)
                queryStringBuf.append("?");

            int index = 0;

            for (String name : this.params.keySet()) {
                String encodedValue = null;
                try {
                    encodedValue = URLEncoder.encode(this.params.get(name), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    encodedValue = this.params.get(name);
                }
                if (index == 0) {
                    queryStringBuf.append(name).append("=").append(encodedValue);
                } else {
                    queryStringBuf.append("&").append(name).append("=").append(encodedValue);
                }
                ++index;
            }

            return queryStringBuf.toString();
        }

        public String toQueryString() {
            return toQueryString(true);
        }
    }
}

/*
 * Holds one OkHttpClient and a Retrofit built on it, shared app-wide as a lazily made singleton.
 * The OkHttpClient is made once in the constructor with the header and logging interceptors and
 * 20-second timeouts. build makes a Retrofit on a base url, and changeUrl calls it again for a new
 * url, so every Retrofit shares that same client. A service made by create before a url change
 * stays bound to the old Retrofit and its old base url.
 */
package com.torrerel.retrofit;

import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.retrofit.interceptor.BaseInterceptor;
import com.torrerel.retrofit.interceptor.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app, on the server's base url. The first call names that url;
 * {@link #changeUrl} moves to another one.
 */
public class RetrofitClient {
    private static final long TIMEOUT_SECONDS = 20;
    /**
     * volatile, so the double-checked locking in getInstance(String) never hands out a half-built
     * client.
     */
    private static volatile RetrofitClient instance;

    public final LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
    private final OkHttpClient okHttpClient;
    /**
     * volatile, so a create on any thread sees the Retrofit set by the latest changeUrl.
     */
    private volatile Retrofit retrofit;
    private String baseUrl;

    private RetrofitClient(String baseUrl) {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new BaseInterceptor())
                .addInterceptor(loggingInterceptor)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        build(baseUrl);
    }

    /** The client made by {@link #getInstance(String)}; null before that call. */
    public static RetrofitClient getInstance() {
        return instance;
    }

    /** Makes the client on the first call; later calls return it as it is. */
    public static RetrofitClient getInstance(String baseUrl) {
        // After the first call, the baseUrl given here is ignored. Use changeUrl to move.
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient(baseUrl);
                }
            }
        }
        return instance;
    }

    public synchronized RetrofitClient changeUrl(String baseUrl) {
        // A new Retrofit is built only when the url differs. A null baseUrl throws here.
        if (!baseUrl.equals(this.baseUrl)) {
            build(baseUrl);
        }
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    private void build(String baseUrl) {
        this.baseUrl = baseUrl;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}

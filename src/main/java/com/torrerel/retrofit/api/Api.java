package com.torrerel.retrofit.api;

import com.torrerel.retrofit.response.Response;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Requests the common layer itself sends: user events and crash logs.
 */
public interface Api {

    /** A JSON array of events. */
    @POST("/tool/v1/userEvent/save")
    Observable<Response<Object>> userToolsEvent(@Body RequestBody body);

    /** {"content": log}. */
    @POST("/tool/v1/crashLog/save")
    Observable<Response<Object>> uploadCrashLog(@Body RequestBody body);
}

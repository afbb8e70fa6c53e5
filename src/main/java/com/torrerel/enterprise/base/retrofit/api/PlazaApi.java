/*
 * Retrofit calls for plaza articles and comments. Write actions POST a RequestBody that the caller
 * builds, while the two comment lookups send a query map. Praise, cancel-praise and delete return
 * Response<Object>, which leaves their payload untyped. Creating a comment returns the new
 * RecordsBean, and the lookups return a CommonBean of RecordsBean.
 */
package com.torrerel.enterprise.base.retrofit.api;

import com.torrerel.enterprise.postvideo.model.CommonBean;
import com.torrerel.enterprise.postvideo.model.RecordsBean;
import com.torrerel.retrofit.response.Response;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * praiseArticle is the only call that puts an id in the path as well as sending a body. Deleting a
 * comment and cancelling a praise carry their target only in the body.
 */
public interface PlazaApi {

        /*点赞文章 v2/article/praise/{id}*/
    @POST("/pla/v2/article/praise/{id}")
    Observable<Response<Object>> praiseArticle(@Path("id") String id, @Body RequestBody requestBody);



        /*删除评论 plazaComment/del*/
    @POST("/pla/plazaComment/del")
    Observable<Response<Object>> deleteComment(@Body RequestBody requestBody);


        /* 取消点赞  v2/article/praise/cancle/single*/
    @POST("/pla/v2/article/praise/cancle/single")
    Observable<Response<Object>> cancelPraise(@Body RequestBody requestBody);


    /**
     * 获取置顶评论
     */
    @GET("/pla/plazaComment/findTopComment")
    Observable<Response<CommonBean<RecordsBean>>> findTopComment(@QueryMap Map<String, Object> params);


    /**
     * 获取评论详情
     */
    @GET("/pla/plazaComment/details")
    Observable<Response<CommonBean<RecordsBean>>> getCommentDetails(@QueryMap Map<String, Object> params);


    /**
     * 发布评论
     */
    @POST("/pla/plazaComment/create")
    Observable<Response<RecordsBean>> createComment(@Body RequestBody requestBody);



}

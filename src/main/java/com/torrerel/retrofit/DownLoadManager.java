/*
 * Streams a file from a full URL and hands the body to a ProgressCallBack. getInstance creates the
 * single manager, and its constructor builds a static Retrofit over an OkHttp client with the base
 * and progress interceptors. load issues a streamed GET and lets callBack.saveFile consume the
 * body on an io thread. It then delivers the outcome to a DownLoadSubscriber on the main thread.
 */
package com.torrerel.retrofit;

import com.torrerel.retrofit.download.DownLoadSubscriber;
import com.torrerel.retrofit.download.ProgressCallBack;
import com.torrerel.retrofit.interceptor.BaseInterceptor;
import com.torrerel.retrofit.interceptor.ProgressInterceptor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class DownLoadManager {
    private static DownLoadManager instance;

    private static Retrofit retrofit;
    private DownLoadManager() {
        //设置retrofit
        buildNetWork();
    }

    public static DownLoadManager getInstance() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    /**
     * 下载方法
     *
     * @param url      下载路径
     * @param callBack 回调接口
     */
    public void load(String url, final ProgressCallBack callBack) {
        // retrofit.create(ApiService.class)拿到我们写的接口
        retrofit.create(ApiService.class)
                // 调用我们写下载的方法
                .download(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                // 读取下载写入文件
                .doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // Runs on the io scheduler, so writing the body stays off the main thread;
                        // an exception thrown from saveFile ends the stream with onError instead
                        // of onNext.
                        callBack.saveFile(responseBody);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                // 在主线程中更新ui
                .subscribe(new DownLoadSubscriber<ResponseBody>(callBack));
    }


    private interface ApiService {
        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);
    }

    private void buildNetWork() {
        // Interceptors run in the order added, BaseInterceptor first; the 20-second limit covers
        // only connecting, while reads and writes keep OkHttp's default timeouts.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(new BaseInterceptor())
                .addInterceptor(new ProgressInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();


         // Downloads pass whole URLs; Retrofit still needs a base, the app's own server's.
         retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitClient.getInstance().getBaseUrl())
                .client(okClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}

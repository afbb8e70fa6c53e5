/*
 * Uploads local files to Qiniu cloud storage in two steps and reports progress through
 * QiniuUploadCallBack. For each file, upload posts its type and MD5 to the app server, which
 * returns either an existing URL or an upload key and token. With a token, the file is put to
 * Qiniu and the URL is taken from Qiniu's JSON reply. uploadImage sends one file, while
 * uploadImages hands a list to UploadController, which uploads one path at a time and stops at the
 * first error.
 */
package com.torrerel.retrofit;

import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.util.FileUtils2;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.retrofit.observer.AbsObserver;
import com.torrerel.retrofit.response.Response;
import com.torrerel.retrofit.response.ResponseTransformer;
import com.torrerel.retrofit.schedulers.SchedulerProvider;
import com.torrerel.retrofit.upload.FileTypeEnum;
import com.torrerel.retrofit.upload.TaskTypeEnum;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class QiniuUploadManager {
    private static QiniuUploadManager manager;

    private QiniuApi qiniuApi;
    private Configuration config;
    /**
     * One UploadManager, configured in the constructor, is passed into every upload call,
     * including those made by UploadController.
     */
    UploadManager uploadManager;


    /**
     * 获取实例
     */
    public static QiniuUploadManager getInstance() {
        if (manager == null) {
            synchronized (QiniuUploadManager.class) {
                if (manager == null) {
                    manager = new QiniuUploadManager();
                }
            }
        }
        return manager;
    }


    private QiniuUploadManager() {
        // The token API is created from the app server's Retrofit client, so the path in QiniuApi
        // resolves against that client's host.
        qiniuApi = RetrofitClient.getInstance().create(QiniuApi.class);
        //七牛 资源上传 config
        config = new Configuration.Builder()
                .zone(FixedZone.zone1)
                .build();
        // Built from the fixed-zone Configuration above, so every put goes to that storage region.
        uploadManager = new UploadManager(config);
    }


    public void uploadImage(FileTypeEnum fte, File file, QiniuUploadCallBack back) {
        // Single-file upload reported as item 0 of 1; on this path the callback gets onComplete or
        // onError but never onFinish.
        back.onStart(0, 1);
        upload(fte, file, 0, 1, uploadManager, back);
    }

    /**
     * 上传图片
     */
    public void uploadImages(FileTypeEnum fte, ArrayList<String> fileList, String fileTag, QiniuUploadCallBack back) {
        // A null or empty list reports an error at index 0 and never calls onStart or onFinish.
        if (fileList == null || fileList.isEmpty()) {
            back.onError("没有需要上传的文件", 0);
        } else {
            //启用多个图片上传
            UploadController controller =
                    new UploadController(fte,fileList, fileTag, uploadManager, back);
        }
    }

    /**
     *具体上传
     */
    private void upload(FileTypeEnum fte, File file, int index, int total
            , UploadManager uploadManager, QiniuUploadCallBack uploadCallBack) {

        // Body of the token request, serialized to JSON: the MD5 of the file contents goes along
        // with the file type, the upload task type and two fixed flags.
        Map<String, Object> map = new HashMap<>();
        map.put("fileType", fte.getType());
        //设置默认上传的文件格式
        map.put("taskType", TaskTypeEnum.UPLOAD.getType());
        map.put("needTran", "0");
        map.put("md5", FileUtils2.getFileMd5(file));
        map.put("sourceServer", "0");
        //api
        qiniuApi.getQiniuToken(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().<Response<QiniuModel>>applySchedulers())
                .compose(ResponseTransformer.<QiniuModel>handleResult())
                .subscribe(new AbsObserver<QiniuModel>(AppHelper.getTopActivity()) {
                    @Override
                    public void onSafeNext(QiniuModel value) {
                        super.onSafeNext(value);
                        // When the server reports isExist, its URL is used as-is and no bytes go
                        // to Qiniu.
                        if (value.isExist) {
                            uploadCallBack.onComplete(value.url, index, total);
                        } else {
                            // Uploads under the server-chosen resName with its token; only a reply
                            // with code 200 and a non-blank data.url counts as success, and every
                            // other outcome reports onError for this index.
                            uploadManager.put(file, value.resName, value.token,
                                    (key, info, response) -> {
                                        Log.i("dandelion", "qiniu=" + key + "//" + info + "//" + response);
                                        try {
                                            if (response != null
                                                    && response.optInt("code", 0) == 200) {
                                                // If data is missing, optJSONObject returns null,
                                                // this call throws and the catch below reports
                                                // onError.
                                                String url = response.optJSONObject("data").optString("url");
                                                if (!StringUtils2.isBlank(url)) {
                                                    uploadCallBack.onComplete(url, index, total);
                                                } else {
                                                    uploadCallBack.onError("上传失败", index);
                                                }
                                            } else {
                                                uploadCallBack.onError("上传失败", index);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            uploadCallBack.onError("上传失败", index);
                                        }
                                    }, new UploadOptions(null, null, false,
                                            new UpProgressHandler() {
                                                @Override
                                                public void progress(String key, double percent) {
                                                    // Qiniu reports a fraction from 0 to 1; it is scaled
                                                    // and truncated, so 0.456 gives 45.
                                                    uploadCallBack.onProgress((int) (percent * 100),
                                                            index, total);
                                                }
                                            }, null));

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed token request reports the throwable's message for this index,
                        // and no Qiniu upload is attempted.
                        uploadCallBack.onError(e.getMessage(), index);
                    }
                });
    }

    /**
     * Token response: either isExist with url, or resName and token for the Qiniu put; md5, resId
     * and taskId are not read in this class.
     */
    public static class QiniuModel {
        public String url;
        public String md5;
        public String resId;
        public String taskId;
        public String resName;
        public String token;
        public boolean isExist;
    }

    /**
     * The second argument of onError receives the failing file's index on every path here (0 for
     * an empty list).
     */
    public interface QiniuUploadCallBack {
        void onStart(int index, int total);

        void onProgress(int progress, int index, int total);

        void onComplete(String url, int index, int total);

        void onError(String error, int index);

        void onFinish(ArrayList<String> list, boolean success);
    }

    /**
     * Empty implementations, so callers override only the events they need.
     */
    public static abstract class AbsQiniuUploadCallBack implements QiniuUploadCallBack {

        @Override
        public void onStart(int index, int total) {
        }

        @Override
        public void onProgress(int progress, int index, int total) {
        }


        @Override
        public void onComplete(String url, int index, int total) {
        }


        @Override
        public void onError(String error, int index) {

        }

        @Override
        public void onFinish(ArrayList<String> list, boolean success) {

        }
    }

    private interface QiniuApi {
        @POST("/tool/storage/postTask")
        Observable<Response<QiniuModel>> getQiniuToken(@Body RequestBody requestBody);
    }

    /**
     * Uploads a list one file after another. Each completion calls back into this controller,
     * which records the URL and starts the next index, so at most one upload of the list runs at a
     * time. Every event is forwarded to the caller's callback.
     */
    public class UploadController implements QiniuUploadCallBack {
        //所有的上传列表图片
        private ArrayList<String> fileList;
        //七牛上传管理
        private UploadManager uploadManager;
        private QiniuUploadCallBack uploadCallBack;
        private FileTypeEnum fileType;
        //文件种类
        private String fileTag;

        public UploadController(FileTypeEnum fileType,ArrayList<String> list, String fileTag,
                                UploadManager uploadManager, QiniuUploadCallBack uploadCallBack) {
            this.uploadManager = uploadManager;
            this.fileType=fileType;
            // Works on a copy so the caller's list is untouched while entries are replaced by
            // URLs.
            this.fileList = (ArrayList<String>) list.clone();
            this.uploadCallBack = uploadCallBack;
            this.fileTag = fileTag;
            // The constructor itself starts the first upload, so creating the controller is all
            // uploadImages has to do.
            onStart(0, list.size());
        }

        @Override
        public void onStart(int index, int total) {
            String path = fileList.get(index);
            uploadCallBack.onStart(index, total);
            // A path containing http counts as already uploaded: it completes at once without a
            // token request and keeps its value.
            if (path.contains("http")) {
                onComplete(path, index, total);
            } else {
                //没有特殊定制的类型 选择的文件的类型
                File file = new File(path);

                upload(fileType, file, index, total, uploadManager, this);
            }
        }

        @Override
        public void onProgress(int progress, int index, int total) {
            uploadCallBack.onProgress(progress, index, total);
        }

        @Override
        public void onComplete(String url, int index, int total) {
            //完成后替换原地址
            fileList.set(index, url);
            uploadCallBack.onComplete(url, index, total);
            int nextIndex = index + 1;
            if (nextIndex < fileList.size()) {
                onStart(nextIndex, total);
            } else {
                onFinish(fileList, true);
            }
        }

        @Override
        public void onError(String error, int index) {
            uploadCallBack.onError(error, index);
            // The first error ends the chain: later indexes are never started, and onFinish gets
            // the list with only earlier entries replaced, so a failure at index 1 of 3 leaves
            // entries 1 and 2 as local paths.
            onFinish(fileList, false);
        }

        @Override
        public void onFinish(ArrayList<String> list, boolean success) {
            // Passes a fresh copy, so changes made by the receiver do not reach fileList.
            uploadCallBack.onFinish((ArrayList<String>) list.clone(), success);
        }
    }
}

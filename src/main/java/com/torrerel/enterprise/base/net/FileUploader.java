/*
 * Uploads local files to Qiniu cloud storage in two stages. First, a request through the
 * application's NetUtil sends the file type, upload task type and the file's MD5, and its reply is
 * parsed into a QiniuModel. Then, unless that model reports the file as already stored, Qiniu's
 * UploadManager sends the file using the returned token and resName as the key. uploadFile
 * compresses to a temporary JPEG first, while uploadWithoutCompression sends the file unchanged.
 * uploadBatch chains uploadFile calls one item at a time through a BatchListener. Every
 * UploadCallback event is posted to the main looper through mainHandler.
 */
package com.torrerel.enterprise.base.net;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.torrerel.commonbase.util.FileUtils2;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.users.util.AppDirs;
import com.torrerel.enterprise.users.util.ImageUtils;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.retrofit.QiniuUploadManager;
import com.torrerel.retrofit.upload.TaskTypeEnum;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传器，用于上传文件到七牛
 *
 */
@Deprecated
public class FileUploader {
    /** 用来处理进度和回调线程调度 */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 文件类型 */
    private int fileType;
    /** 上传用token */
    private String token;

    /**
     * 构造方法
     * @param fileType 文件类型
     */
    public FileUploader(int fileType) {
        // fileType is sent as the "fileType" parameter of every token request this instance makes.
        this.fileType = fileType;
    }

    /**
     * 上传一张图片，图片变小
     * @param file 文件
     * @param callback 结果回调
     */
    public void upload(File file, final String savePath, final UploadCallback callback) {
        // A single upload is item 1 of a total of 1 and goes through the same token request,
        // compression and Qiniu put as batch items.
        uploadFile(file, savePath, 1, 1, false, callback);
    }

    /**
     * Each call builds its own UploadManager for the fixed zone1 region and then asks the app
     * server for a token. Every outcome reaches callback only through the notify helpers, so it
     * runs on the main looper.
     */
    private void uploadFile(final File file, final String savePath, final int idx, final int total, final boolean compressImage,
                            final UploadCallback callback) {
        // 七牛上传参数
        Configuration config = new Configuration.Builder()
                .zone(FixedZone.zone1)
                .build();
        final UploadManager uploadManager = new UploadManager(config);

        DefaultApiRequest request = new DefaultApiRequest();
        request.addParam("fileType", "" + fileType);
        request.addParam("taskType", "" + TaskTypeEnum.UPLOAD.getType());
        request.addParam("needTran", "0");
        // The file's MD5 is part of the token request, and the reply's isExist flag decides
        // whether any bytes are sent.
        request.addParam("md5", FileUtils2.getFileMd5(file));
        request.addParam("sourceServer", "0");
        ZcqApplication.instance().getNetUtil().request(request, new ApiCallback() {
            @Override
            public void updateUI(String response, boolean isFromCacheHit) {
                // mCode is read only after super.updateUI has handled the response.
                super.updateUI(response, isFromCacheHit);
                // Any other code, and data that cannot be parsed, is reported through onFailure
                // with no key, info or response.
                if (mCode != 200) {
                    notifyFailure(callback, null, null, null);
                    return;
                }
                if (mCode == 200) {
                    QiniuUploadManager.QiniuModel tokenModel = null;
                    try {
                        // A reply without a "data" object makes optJSONObject return null, so
                        // toString throws. The catch leaves tokenModel null, which the next branch
                        // reports as a failure.
                        tokenModel = GsonUtils.parseJsonWithGson(new JSONObject(response).optJSONObject("data").toString(), QiniuUploadManager.QiniuModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tokenModel == null) {
                        notifyFailure(callback, null, null, null);
                        return;
                    } else if (tokenModel.isExist) {
                        // 如果文件已存在七牛，直接回调成功
                        try {
                            JSONObject resp = new JSONObject();
                            resp.put("url", tokenModel.url);
                            // Nothing is uploaded in this branch: the key is the server's resName,
                            // info is null and the response holds only {"url": tokenModel.url}.
                            notifySuccess(callback, tokenModel.resName, null, resp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 待上传文件
                        File uploadFile = file;
                        // The token is kept in the instance field, shared by all uploads of this
                        // FileUploader, and passed to put below.
                        token = tokenModel.token;
                        // 将图片压缩
                        String tmpFile = AppDirs.ensureImageDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                        // compressImage is given 80 and returns the path to use. If no file exists
                        // at the returned path, the original file is uploaded.
                        tmpFile = ImageUtils.compressImage(file.getPath(), tmpFile, 80);
                        File newFile = new File(tmpFile);
                        if (newFile.exists()) {
                            uploadFile = newFile;
                        }
                        // tempFile is null when compression handed back the original path, so the
                        // completion handler never deletes the caller's own file.
                        final File tempFile = newFile.getPath().equals(file.getPath()) ? null : newFile;
                        String key = tokenModel.resName;
                        // 七牛上传
                        uploadManager.put(uploadFile, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // The temporary file is removed on success and on failure alike,
                                // before any callback is queued.
                                if (tempFile != null) {
                                    tempFile.delete();
                                }
                                // 将data中的url放入返回结果
                                if (info.isOK()) {
                                    // Copies data.url to a top-level "url" so callers read the
                                    // same field as in the isExist branch. A response without a
                                    // data object is passed on unchanged.
                                    JSONObject data = response.optJSONObject("data");
                                    if (data != null) {
                                        try {
                                            response.put("url", data.optString("url"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (callback != null) {
                                        notifySuccess(callback, key, info, response);
                                    }
                                } else {
                                    if (callback != null) {
                                        notifyFailure(callback, key, info, response);
                                    }
                                }
                            }
                        }, new UploadOptions(null, null, false, new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                if (callback != null) {
                                    // percent arrives from Qiniu as a fraction and is scaled in
                                    // notifyProgress.
                                    notifyProgress(callback, key, percent);
                                }
                            }
                        }, null));
                    }
                }
            }
        });
    }

    /**
     * 上传一个图片列表
     */
    public void uploadBatch(final ArrayList<String> fileList, final String savePath, final int total, final BatchListener listener) {
        // An empty or null list ends the chain; this is also how the recursion finishes after the
        // last item succeeds.
        if (fileList == null || fileList.size() == 0) {
            if (listener != null) listener.onAllUploaded();
            return;
        }
        final String path = fileList.get(0);
        // Entries starting with "http" count as already uploaded. They are removed from the
        // caller's list and reported with their own string as the url, with no network call.
        if (path.startsWith("http")) {
            // remove(Object) drops the first equal entry, which here is index 0, so duplicate
            // paths are consumed one at a time.
            fileList.remove(path);
            final int leftSize = fileList.size();
            if (listener != null) listener.onItemUploaded(leftSize, path);
            // This recursion is synchronous, so a run of "http" entries is handled on the calling
            // thread before the first real upload starts.
            uploadBatch(fileList, savePath, total, listener);
            return;
        }
        final File file = new File(path);
        // idx is total minus the remaining size; for example, total 3 with 2 items left gives 1.
        // The next item starts only from onSuccess below, so uploads run strictly one after
        // another.
        uploadFile(file, String.format("%s/%s/%s/%s", savePath, DensityUtils.getUploadPathSegment(), System.currentTimeMillis(), file.getName()), total - fileList.size(), total, true, new UploadCallback() {
            @Override
            public void onSuccess(String key, ResponseInfo info, JSONObject response) {
                // The path is removed only on success, so after a failure the caller's list still
                // starts with the failed path.
                fileList.remove(path);
                int leftSize = fileList.size();
                if (listener != null && response != null) {
                    JSONObject data = response.optJSONObject("data");
                    // The url is taken from response.data when present, otherwise from the
                    // top-level "url" that uploadFile or the isExist branch set.
                    String uploadUrl = data != null ? data.optString("url") : response.optString("url");
                    listener.onItemUploaded(leftSize, uploadUrl);
                }
                uploadBatch(fileList, savePath, total, listener);
            }

            @Override
            public void onFailure(String key, ResponseInfo info, JSONObject response) {
                // A failure stops the chain, because uploadBatch is not called again. onItemFailed
                // gets the count still in the list, including the failed item: for [a, b, c] where
                // b fails, it receives 2.
                super.onFailure(key, info, response);
                if (listener != null) {
                    listener.onItemFailed(fileList.size());
                }
            }
        });
    }

    /**
     * 上传文件
     * @param file 文件
     * @param key 未使用，七牛中的key由服务器返回
     * @param callback 上传结果回调
     */
    public void uploadWithoutCompression(final File file, final String key, final UploadCallback callback) {
        // 七牛上传参数
        Configuration config = new Configuration.Builder()
                .zone(FixedZone.zone1)
                .build();
        // Repeats uploadFile's token request and isExist shortcut; only the upload step differs.
        final UploadManager uploadManager = new UploadManager(config);

        DefaultApiRequest request = new DefaultApiRequest();
        request.addParam("fileType", "" + fileType);
        request.addParam("taskType", "" + TaskTypeEnum.UPLOAD.getType());
        request.addParam("needTran", "0");
        request.addParam("md5", FileUtils2.getFileMd5(file));
        request.addParam("sourceServer", "0");
        ZcqApplication.instance().getNetUtil().request(request, new ApiCallback() {
            @Override
            public void updateUI(String response, boolean isFromCacheHit) {
                super.updateUI(response, isFromCacheHit);
                if (mCode != 200) {
                    notifyFailure(callback, null, null, null);
                    return;
                }
                if (mCode == 200) {
                    QiniuUploadManager.QiniuModel tokenModel = null;
                    try {
                        tokenModel = GsonUtils.parseJsonWithGson(new JSONObject(response).optJSONObject("data").toString(), QiniuUploadManager.QiniuModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tokenModel == null) {
                        notifyFailure(callback, null, null, null);
                        return;
                    } else if (tokenModel.isExist) {
                        // 如果文件已存在七牛，直接回调成功
                        try {
                            JSONObject resp = new JSONObject();
                            resp.put("url", tokenModel.url);
                            notifySuccess(callback, tokenModel.resName, null, resp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The file is put as is with the server's resName as key. No temporary
                        // file is created, so the completion handler deletes nothing.
                        token = tokenModel.token;  // 获取token
                        // 七牛上传
                        uploadManager.put(file, tokenModel.resName, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // 将data中的url放入返回结果
                                if (info.isOK()) {
                                    JSONObject data = response.optJSONObject("data");
                                    if (data != null) {
                                        try {
                                            response.put("url", data.optString("url"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (callback != null) {
                                        notifySuccess(callback, key, info, response);
                                    }
                                } else {
                                    if (callback != null) {
                                        notifyFailure(callback, key, info, response);
                                    }
                                }
                            }
                        }, new UploadOptions(null, null, false, new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                if (callback != null) {
                                    notifyProgress(callback, key, percent);
                                }
                            }
                        }, null));
                    }
                }
            }
        });
    }

    private void notifyProgress(final UploadCallback callback, final String key, final double percent) {
        if (callback != null) {
            // Progress, success and failure are all posted to the same main-looper Handler, so
            // UploadCallback methods run on the main thread in posting order.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // percent is a 0..1 fraction and the cast truncates, so 0.456 becomes 45 and
                    // 1.0 becomes 100.
                    int p = (int) (percent * 100);
                    callback.onProgress(key, p);
                }
            });
        }
    }

    private void notifySuccess(final UploadCallback callback, final String key, final ResponseInfo info, final JSONObject response) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(key, info, response);
                }
            });
        }
    }

    private void notifyFailure(final UploadCallback callback, final String key, final ResponseInfo info, final JSONObject response) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(key, info, response);
                }
            });
        }
    }

    /**
     * 上传文件回调接口
     */
    public abstract static class UploadCallback {
        /**
         * 上传进度变化时调用
         * @param key 上传文件在七牛中的key值
         * @param percent 当前上传进度
         */
        public void onProgress(String key, int percent) {
        }

        /**
         * 上传成功时调用
         * @param key 上传文件在七牛中的key值
         * @param info 七牛返回信息
         * @param response 服务器返回信息
         */
        public abstract void onSuccess(String key, ResponseInfo info, JSONObject response);

        /**
         * 上传失败时调用
         * @param key 上传文件在七牛中的key值
         * @param info 七牛返回信息
         * @param response 服务器返回信息
         */
        public void onFailure(String key, ResponseInfo info, JSONObject response) {}
    }

    /**
     * Every method is a no-op by default, so callers override only the events they need.
     * onAllUploaded fires once the list is found empty.
     */
    public static class BatchListener {
        public void onItemUploaded(int leftSize, String url) {}

        public void onItemFailed(int leftSize) {}

        public void onAllUploaded() {}
    }
}

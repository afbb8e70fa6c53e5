/*
 * Request variant that can serve a JSON response from a file under the app cache directory, named
 * by cacheKey(), and store one there. parseResponse decodes a body into the ApiCallback registered
 * under key, optionally writes fresh bodies to disk on a background task, and may toast the server
 * message. handleSuccess and handleError then post the callback to the main thread. A fresh
 * response or an error ends the request by removing the callback from the shared cache map and its
 * lock object from listeners, while a cache hit leaves both in place.
 */
package com.torrerel.enterprise.base.net;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.base.StoragePaths;
import com.torrerel.enterprise.base.ZcqApplication;
import com.android.volley.VolleyError;

import de.greenrobot.common.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 支持缓存的请求
 */
class CachedRequest extends CacheableRequest{

    CachedRequest(String key, 
            CancellableHandler dispatcher, 
            ConcurrentHashMap<String, MainThreadHelper> cache,
            ArrayList<Object> listeners, MainThreadHelper responsehandler) {
        super(key, dispatcher, cache, listeners, responsehandler);
    }
    
    /**
     * The callback is fetched before removal and runOnSuccess holds its own reference, so removing
     * the entry afterwards doesn't affect the posted update.
     */
    void handleSuccess(final String s, boolean isFromCacheHit) {
        try {
            ((ApiCallback)cache.get(key)).runOnSuccess(s, dispatcher, isFromCacheHit);
            if(!isFromCacheHit){
                listeners.remove(((ApiCallback)cache.get(key)).lockObject());
                cache.remove(key);
            }
        } catch (Throwable t) {
            // Quietly recover if the handler couldn't be run for some reason.
        }
    }

    /**
     * Reads the same file parseResponse writes; a missing or unreadable file yields an empty
     * string.
     */
    String readCache() {
        String result = "";
        try {
            File cacheFile = new File(StoragePaths.getCacheDirPath() + File.separator + cacheKey());
            result =  FileUtils.readUtf8(cacheFile);
        } catch (Exception e) {
            // 读取失败时返回空串
        }

        return result; 
    }


    public void parseResponse(final String json, final boolean isSave, final boolean isFromCacheHit) {
        try {
            JSONObject js = new JSONObject(json);
           final ApiCallback callback = (ApiCallback)cache.get(key);
           // parseCommonInfo runs before parseJson so the subclass sees mCode and message already
           // set.
           callback.parseCommonInfo(js);
            callback.parseJson(js, isFromCacheHit);

            // 保存接口缓存
            if (isSave && !isFromCacheHit) {
                new BackgroundTask(dispatcher) {

                    @Override
                    protected Object doInBackground() {
                        return writeCache();
                    }

                    protected Integer writeCache() {
                        try {
                            File cacheFile = new File(StoragePaths.getCacheDirPath() + File.separator + cacheKey());
                            FileUtils.writeUtf8(cacheFile, json);
                        } catch (Exception e) {
                        }
                        return 0;
                    }
                }.execute();
            }

            // Example: code 500 with isToast true and message "x" toasts "x"; a blank message, or
            // a callback built without the int constructor, shows nothing.
            if(callback.mCode != 200 && callback.isToast && !StringUtils2.isBlank(callback.message)){
                ZcqApplication.instance().getNetUtil().getHandler().postIfNotCancelled(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.getInstance().setMessage(callback.message).show();
                    }
                });
            }
        } catch (Exception e) {
        }
    }


    void handleError(final VolleyError error) {
        try {
            ((ApiCallback)cache.get(key)).runOnError(error,dispatcher);
            listeners.remove(((ApiCallback)cache.get(key)).lockObject());
            cache.remove(key);
        } catch (Throwable t) {
            // Quietly recover if the handler couldn't be run for some reason.
        }
    }
}

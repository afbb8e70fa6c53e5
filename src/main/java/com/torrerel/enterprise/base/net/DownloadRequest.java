/*
 * Sends download progress and errors to the DownloadListener stored in the shared cache under this
 * request's key, and removes that listener after the final progress or an error. A missing or
 * wrong-typed entry throws, and the catch turns that into no call.
 */
package com.torrerel.enterprise.base.net;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载请求
 */
class DownloadRequest extends CacheableRequest {

    DownloadRequest(String key, CancellableHandler dispatcher, ConcurrentHashMap<String, MainThreadHelper> cache, ArrayList<Object> listeners, MainThreadHelper deliver) {
        super(key, dispatcher, cache, listeners, deliver);
    }

    void dispatchProgress(final long current, final long max, final boolean done, CancellableHandler dispatcher) {
        try {
            DownloadListener listener = (DownloadListener) cache.get(key);
            listener.runOnDownloadFileProgress(current, max, done, dispatcher);
            // Removal comes after the post, which already holds the listener, so the final update
            // still arrives.
            if (done) {
                cache.remove(key);
            }
        } catch (Throwable t) {
            // missing or mismatched listener is ignored
        }
    }

    public void dispatchError(CancellableHandler dispatcher) {
        try {
            DownloadListener listener = (DownloadListener) cache.get(key);
            listener.runOnDownloadFileError(dispatcher);
            cache.remove(key);
        } catch (Throwable t) {
            // missing or mismatched listener is ignored
        }
    }

}

/*
 * Base for requests that share a listener map: the constructor stores the given listener there
 * under the key.
 */
package com.torrerel.enterprise.base.net;

import de.greenrobot.common.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 可缓存的请求的基类
 */
abstract class CacheableRequest {

    protected String key;
    CancellableHandler dispatcher;
    ConcurrentHashMap<String, MainThreadHelper> cache;
    ArrayList<Object> listeners;

    /**
     * ConcurrentHashMap.put rejects null, so deliver must be non-null when sub is live; an earlier
     * listener under the same key is replaced.
     */
    CacheableRequest(String key, CancellableHandler sub, ConcurrentHashMap<String, MainThreadHelper> cache,
                     ArrayList<Object> listeners, MainThreadHelper deliver) {
        this.key = key;
        this.dispatcher = sub;
        this.cache = cache;
        this.listeners = listeners;
        // register the listener under the key unless the handler is already cancelled
        if (!sub.isCancelled())
            cache.put(key, deliver);
    }

    /**
     * MD5 of key; the map itself is keyed by the raw key, not this hash.
     */
    final String cacheKey() {
        return StringUtils.generateMD5String(key);
    }
}

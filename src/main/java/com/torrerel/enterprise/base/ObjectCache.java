/*
 * Stores objects as one file per key in the config directory, accepting only keys registered in
 * keyLocks and throwing IllegalStateException for any other key. Each read and write synchronizes
 * on the key's registered string, so calls for the same key run one at a time while different keys
 * do not block each other. refresh reads a value, lets an ObjectCallback change it, and writes it
 * back, and the async methods run that work in a BackgroundTask before passing the result to
 * uiCallBack. File errors are swallowed, so callers get a default value instead of an exception.
 */
package com.torrerel.enterprise.base;

import androidx.annotation.NonNull;

import com.torrerel.enterprise.base.net.BackgroundTask;
import com.torrerel.enterprise.base.net.CancellableHandler;

import de.greenrobot.common.io.FileUtils;

import java.io.File;

public class ObjectCache {

    private static final String tag = ObjectCache.class.getSimpleName();

    /**
     * Only keys registered here are accepted by read and write. Each value is the monitor that
     * serializes access to that key's file.
     */
    private static androidx.collection.ArrayMap<String, String> keyLocks = new androidx.collection.ArrayMap<>();

    static {
        keyLocks.put("PUSH_OPEN", "PUSH_OPEN");
        keyLocks.put("KEY_PUSH_MSG", "KEY_PUSH_MSG");
        keyLocks.put("KEY_LOCAL", "KEY_LOCAL");
        keyLocks.put("KEY_SYSTEM", "KEY_SYSTEM");
    }

    /**
     * 同步写本地缓存
     */
    public static <T> T put(@NonNull String key, T data) {
        return writeLocked(key, data);
    }

    /**
     * 异步读取本地缓存
     */
    public static <T> void putAsync(@NonNull final String key, final T data, final CancellableHandler handler,
                                    final ObjectCallback<T> callback) {
        new BackgroundTask<T>(handler) {
            @Override
            protected T doInBackground() {
                return ObjectCache.get(key, data);
            }

            @Override
            protected void onPostExecute(T data) {
                super.onPostExecute(data);
                if (callback != null) {
                    callback.uiCallBack(data);
                }
            }
        }.execute();
    }

    /**
     * 同步获取本地缓存
     */
    public static <T> T get(@NonNull String key, T defValue) {
        return readLocked(key, defValue);
    }

    /**
     * 同步更新本地缓存
     */
    public static <T> T refresh(@NonNull String key, T defValue, ObjectCallback<T> callback) {
        // Reads the value, lets the callback change it, then writes it back. A null callback
        // leaves it unchanged.
        if (!keyLocks.containsKey(key)) {
            throw new IllegalStateException("key must add in ConfigKey");
        }
        // Java monitors are reentrant, so the get and put below take this same lock again without
        // blocking. Holding it across both calls keeps another caller from writing between the
        // read and the write.
        synchronized (keyLocks.get(key)) {
            T newVal = get(key, defValue);
            // update has a void return, so it must change newVal in place; newVal is the object
            // written back and returned.
            if (callback != null) callback.update(newVal);
            put(key, newVal);
            return newVal;
        }
    }

    /**
     * 异步更新本地缓存
     */
    public static <T> void getAsync(@NonNull final String key, final T defValue, final CancellableHandler handler,
                                    final ObjectCallback<T> callback) {
        new BackgroundTask<T>(handler) {
            @Override
            protected T doInBackground() {
                // The whole read-update-write runs inside doInBackground, so callback.update runs
                // there, and uiCallBack later receives the value refresh returned.
                return refresh(key, defValue, callback);
            }

            @Override
            protected void onPostExecute(T data) {
                super.onPostExecute(data);
                if (callback != null) {
                    callback.uiCallBack(data);
                }
            }
        }.execute();
    }

    /**
     * 写文件
     */
    @NonNull
    private static <T> T writeLocked(@NonNull String key, T data) {
        if (!keyLocks.containsKey(key)) {
            throw new IllegalStateException("key must add in ConfigKey");
        }
        // All callers serialize on the key's monitor.
        synchronized (keyLocks.get(key)) {
            return writeFile(key, data);
        }
    }

    private static <T> T writeFile(@NonNull String key, T data) {
        try {
            // The key is also the file name, so each registered key maps to one file in the config
            // directory.
            FileUtils.writeObject(new File(StoragePaths.getConfigDirPath() + File.separator + key), data);
        } catch (Exception e) {
            // do nothing
        }
        // The input is returned even when the write threw, so callers cannot tell a failed write
        // from a successful one.
        return data;
    }

    @NonNull
    private static <T> T readLocked(@NonNull String key, T defValue) {
        if (!keyLocks.containsKey(key)) {
            throw new IllegalStateException("key must add in ConfigKey");
        }
        synchronized (keyLocks.get(key)) {
            return readFile(key, defValue);
        }
    }

    /**
     * 读取本地文件缓存
     */
    private static <T> T readFile(@NonNull String key, T defValue) {
        T data = null;
        try {
            data = (T) FileUtils.readObject(new File(StoragePaths.getConfigDirPath() + File.separator + key));
        } catch (Exception e) {
            // do nothing
        }
        // Returns defValue when nothing was read or when the stored object's exact class differs
        // from defValue's. For example, a default of "" with a stored Integer 5 returns "", and an
        // ArrayList default rejects a stored LinkedList. A null defValue accepts any stored
        // object.
        return (data == null || (defValue != null && !defValue.getClass().equals(data.getClass()))) ? defValue : data;
    }

    /**
     * Both hooks are empty, so a caller overrides only the one it needs. update runs under the key
     * lock in refresh, and uiCallBack runs after a background task finishes.
     */
    public static class ObjectCallback<T> {

        protected void update(T data) {
        }

        protected void uiCallBack(T data) {
        }
    }
}

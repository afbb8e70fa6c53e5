/*
 * Fetches RongIM user info from the server in the background, one id at a time, and writes the
 * answers into RongIM's cache. Ids queued through enqueueUserInfoRefresh wait in a shared list,
 * which the single RefreshTask drains on the executor. Only one drain loop runs at a time, because
 * a new one is submitted only while pendingId is null. Holder creates the one shared instance on
 * first use.
 */
package com.torrerel.enterprise.rongyun;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UserInfoRefresher {

    /**
     * Runs during field initialisation, while executor is still null, so the pool is built here.
     * It has one to three non-daemon threads named UserInfoManager, hands tasks straight to a
     * thread with no waiting queue, and drops extra idle threads after 60 seconds.
     */
    private ExecutorService executor = createExecutor();
    /**
     * One task object is reused for every drain, so its list and pendingId are the state that all
     * callers share.
     */
    private RefreshTask refreshTask = new RefreshTask();

    public static UserInfoRefresher getInstance() {
        return Holder.INSTANCE;
    }

    private UserInfoRefresher() {
    }

    public void enqueueUserInfoRefresh(String uid) {
        refreshTask.enqueue(uid);
    }

    private ExecutorService createExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 3, 60,
                    TimeUnit.SECONDS, new SynchronousQueue<>(),
                    createThreadFactory("UserInfoManager", false));
        }
        return executor;
    }

    private ThreadFactory createThreadFactory(final String name,
                                              final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(@Nullable Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(daemon);
                return t;
            }
        };
    }

    private class RefreshTask implements Runnable {

        final List<String> pendingIds = new ArrayList<>();
        String pendingId;

        /**
         * Duplicate ids are not merged, so enqueuing A twice fetches A twice. Example: enqueuing A
         * with no drain running moves A to pendingId and submits; enqueuing B meanwhile only
         * appends B, which the running loop picks up after A.
         */
        public void enqueue(String uid) {
            synchronized (pendingIds) {
                pendingIds.add(uid);
                if (pendingId == null) {
                    pendingId = pendingIds.remove(0);
                    executor.submit(this);
                }
            }
        }

        @Override
        public void run() {
            // Reads pendingId without the lock; it fetches the id that was moved there when the
            // task was submitted. It then moves the next queued id there under the lock, and
            // clears pendingId once none remain.
            while (true) {
                fetchUserInfo(pendingId);
                synchronized (pendingIds) {
                    if (pendingIds.isEmpty()) {
                        pendingId = null;
                        return;
                    }
                    pendingId = pendingIds.remove(0);
                }
            }
        }
    }

    /**
     * Each call starts its own request. The cache is written only when the answer has a non-blank
     * name.
     */
    public void fetchUserInfo(String userId) {
        ApiClient.getInstance().findImUserByRegisterId(userId)
                .subscribe(new ApiErrorObserver(ZcqApplication.instance(), true) {
                    @Override
                    protected void onSafeNext(Object jsonElement) {
                        handleUserInfoResponse((JsonElement) jsonElement);
                    }

                    protected void handleUserInfoResponse(JsonElement jsonElement) {
                        super.onSafeNext(jsonElement);
                        JsonObject returnData = jsonElement.getAsJsonObject();
                        String name = GsonUtils.getString(returnData, "name");
                        String ryRegisterId = GsonUtils.getString(returnData, "ryRegisterId");
                        String portrait = GsonUtils.getString(returnData, "portrait");
                        if (!StringUtils2.isBlank(name)) {
                            UserInfo userInfo = new UserInfo(ryRegisterId, name,
                                    Uri.parse(TextUtils.isEmpty(portrait) ? "" : portrait));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }
                });
    }

    /**
     * The instance is created when Holder is first touched, which is the first getInstance call.
     */
    static class Holder {
        static UserInfoRefresher INSTANCE = new UserInfoRefresher();
    }

}

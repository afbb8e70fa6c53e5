/*
 * A lazily made singleton whose applySchedulers transformer, used with compose, subscribes
 * upstream on the io scheduler and delivers values and errors on the Android main thread.
 */
package com.torrerel.retrofit.schedulers;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs requests on the io scheduler and delivers results on the main thread.
 */
public class SchedulerProvider {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile SchedulerProvider instance;

    private SchedulerProvider() {
    }

    public static SchedulerProvider getInstance() {
        if (instance == null) {
            synchronized (SchedulerProvider.class) {
                if (instance == null) {
                    instance = new SchedulerProvider();
                }
            }
        }
        return instance;
    }

    public <T> ObservableTransformer<T, T> applySchedulers() {
        // subscribeOn sets where the request runs, and observeOn moves only what follows onto the
        // main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

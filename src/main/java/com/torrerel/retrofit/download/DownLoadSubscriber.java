/*
 * Forwards each event of a download stream to its callback, and does nothing for any event when
 * the callback is null.
 */
package com.torrerel.retrofit.download;

import io.reactivex.observers.DisposableObserver;

/**
 * Hands a download's outcome to its {@link ProgressCallBack}.
 */
public class DownLoadSubscriber<T> extends DisposableObserver<T> {
    private final ProgressCallBack<T> callBack;

    public DownLoadSubscriber(ProgressCallBack<T> callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onStart() {
        // DisposableObserver calls this once the subscription is set up, before any value arrives.
        super.onStart();
        if (callBack != null) {
            callBack.onStart();
        }
    }

    @Override
    public void onNext(T t) {
        // Every emitted value reaches onSuccess, so a stream of several values calls it several
        // times.
        if (callBack != null) {
            callBack.onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (callBack != null) {
            callBack.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (callBack != null) {
            callBack.onCompleted();
        }
    }
}

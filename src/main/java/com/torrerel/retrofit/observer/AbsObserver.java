package com.torrerel.retrofit.observer;

import android.content.Context;

import com.torrerel.commonbase.AppHelper;
import com.torrerel.retrofit.exception.ApiException;
import com.torrerel.retrofit.exception.ExceptionHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base observer of a request. The subscription is kept with the given context's disposables, so
 * it is dropped when that activity leaves the stack. Values go to {@link #onSafeNext}, errors to
 * {@link #apiError} as an {@link ApiException}, and {@link #onFinish} closes every request, told
 * whether it ended in an error.
 */
public abstract class AbsObserver<T> implements Observer<T> {
    protected Context mContext;
    protected Disposable mDisposable;

    public AbsObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
        if (mContext != null) {
            AppHelper.getDisposableFor(mContext).add(d);
        }
    }

    @Override
    public void onNext(T t) {
        onSafeNext(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        apiError(ExceptionHandler.handle(e));
        onFinish(true);
        removeDisposable();
    }

    @Override
    public void onComplete() {
        onFinish(false);
        removeDisposable();
    }

    protected void onSafeNext(T t) {
    }

    protected void apiError(ApiException e) {
    }

    protected void onFinish(boolean hasError) {
    }

    private void removeDisposable() {
        if (mContext != null && mDisposable != null) {
            AppHelper.getDisposableFor(mContext).delete(mDisposable);
        }
    }
}

/*
 * Gathers non-null Disposables into one process-wide CompositeDisposable that every caller shares.
 * Null arguments are ignored, and remove also disposes what it removes, as RxJava's
 * CompositeDisposable.remove does.
 */
package com.torrerel.bus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableHelper {
    private static CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static void addDisposable(Disposable disposable) {
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    public static void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            compositeDisposable.remove(disposable);
        }
    }
}

/*
 * Runs doInBackground on a shared thread pool and passes the result to onPostExecute through the
 * handler's postIfNotCancelled.
 */
package com.torrerel.enterprise.base.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台任务
 */
public abstract class BackgroundTask<T> implements Runnable {

    /**
     * Static and cached: every task shares it, and a cached pool starts a new thread instead of
     * queueing.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    private Future<?> future;
    private CancellableHandler dispatcher;

    public BackgroundTask(CancellableHandler dispatcher) {
        this.dispatcher = dispatcher;
    }

    public BackgroundTask execute() {
        future = executor.submit(this);
        return this;
    }

    public void cancel() {
        // Before execute, future is null and cancel does nothing; afterwards it interrupts a
        // running task.
        if (future != null)
            future.cancel(true);
    }

    protected final void postToMain(Runnable backInMain) {
        if (dispatcher == null || backInMain == null)
            return;

        dispatcher.postIfNotCancelled(backInMain);
    }

    @Override
    public void run() {
        // The result, null included, is handed on unless dispatcher is null.
        final T result = doInBackground();

        postToMain(new Runnable() {
            @Override
            public void run() {
                onPostExecute(result);
            }
        });
    }

    protected abstract T doInBackground();

    protected void onPostExecute(T result) {
    }
}

/*
 * Wraps download progress or an error in a Runnable and hands it with the given handler to
 * runInMainThread; the public on-methods, empty by default, are what subclasses override.
 */
package com.torrerel.enterprise.base.net;

public class DownloadListener extends MainThreadHelper {
    protected DownloadListener() {
    }

    /**
     * done flags the last progress report.
     */
    void runOnDownloadFileProgress(final long current, final long max, final boolean done, CancellableHandler dispatcher) {
        runInMainThread(dispatcher, new Runnable() {
            @Override
            public void run() {
                onDownloadFileProgress(current, max, done);
            }
        });
    }

    void runOnDownloadFileError(CancellableHandler dispatcher) {
        runInMainThread(dispatcher, new Runnable() {
            @Override
            public void run() {
                onDownloadFileError();
            }
        });
    }

    // Run on UI Thread
    public void onDownloadFileError() {
    }

    // Run on UI Thread
    public void onDownloadFileProgress(long current, long max, boolean done) {
    }
}

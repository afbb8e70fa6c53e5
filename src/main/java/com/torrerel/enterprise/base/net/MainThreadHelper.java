package com.torrerel.enterprise.base.net;

abstract class MainThreadHelper {

    // Delivers the runnable through the given handler
    final void runInMainThread(CancellableHandler handler, Runnable run) {
        // A null handler or runnable is silently dropped.
        if (handler == null || run == null)
            return;

        handler.postIfNotCancelled(run);
    }
}

/*
 * Supplies the callbacks that DownLoadSubscriber forwards to, plus saveFile, which writes a
 * response body to disk and posts progress to the main thread through a Handler on the main
 * looper.
 */
package com.torrerel.retrofit.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Saves a download to {@code destFileDir/destFileName} and tells its progress on the main thread.
 */
public abstract class ProgressCallBack<T> {
    private final String destFileDir;
    private final String destFileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProgressCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void onSuccess(T t);

    public abstract void progress(long progress, long total);

    public void onStart() {
    }

    public void onCompleted() {
    }

    public abstract void onError(Throwable e);

    public void saveFile(ResponseBody body) throws IOException {
        File dir = new File(destFileDir);
        // If the directory is missing and cannot be made, the save fails before any byte is read.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + destFileDir);
        }
        File file = new File(dir, destFileName);
        // OkHttp gives -1 when the length is unknown, and that -1 is then passed as total to every
        // progress call.
        final long total = body.contentLength();
        byte[] buffer = new byte[8192];
        long sum = 0;
        // An existing file of the same name is overwritten.
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int len;
            // Each read takes at most 8192 bytes. For a 20000-byte body read in full chunks,
            // progress gets 8192, then 16384, then 20000.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sum += len;
                // This copy exists because the posted lambda needs an effectively final value.
                final long done = sum;
                mainHandler.post(() -> progress(done, total));
            }
            out.flush();
        } finally {
            // The body is closed even when a read or write throws, and the exception still reaches
            // the caller.
            body.close();
        }
    }
}

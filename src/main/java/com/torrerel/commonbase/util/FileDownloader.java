/*
 * Downloads a URL into a fixed folder on external storage through the system DownloadManager and
 * reports progress through a callback. start registers a ContentObserver on the downloads
 * provider, then enqueues the request. On each change notification, updateProgress looks up this
 * download by its stored id and passes a percentage with flag 0, plus 100 with flag 1 once the
 * status is successful. stop only unregisters the observer and leaves the download running.
 */
package com.torrerel.commonbase.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.torrerel.commonbase.listener.CallBackListener;

import java.io.File;

public class FileDownloader {
    Context context;
    CallBackListener<Integer> callback;

    private String fileName;
    private String url;

    private DownloadManager downloadManager;
    private long downloadId;

    private DownloadObserver observer;

    /**
     * Resolved once when the class loads; each destination file is this folder joined with
     * fileName.
     */
    public final static String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zcq/download";

    public FileDownloader(Context context, String url, String fileName, CallBackListener<Integer> callback) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.callback = callback;
    }

    public File getDestinationFile() {
        return new File(downloadDir, fileName);
    }

    public void start() {
        // new Handler() binds to the calling thread's Looper, so start must run on a thread that
        // has one, and onChange calls arrive on that thread.
        observer = new DownloadObserver(new Handler());
        context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, observer);

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        Uri localUri = Uri.fromFile(getDestinationFile());
        request.setDestinationUri(localUri);

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        downloadId = downloadManager.enqueue(request);
    }

    private void updateProgress() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int downloadedBytesIndex = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalSizeIndex = c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int downloadBytes = c.getInt(downloadedBytesIndex);
                int totalBytes = c.getInt(totalSizeIndex);
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                if (callback != null) {
                    if (totalBytes != 0) {
                        // The 100L makes the product a long so large files don't overflow int: 512
                        // of 2048 bytes gives 51200 / 2048 = 25. A zero total is skipped to avoid
                        // dividing by zero.
                        int progress = (int) (downloadBytes * 100L / totalBytes);
                        callback.callBack(progress, 0);
                    }
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        callback.callBack(100, 1);
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void stop() {
        // The null check covers stop being called before start has created the observer.
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    private class DownloadObserver extends ContentObserver {
        private DownloadObserver(Handler handler) {
            super(handler);
        }
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            updateProgress();
        }
    }
}

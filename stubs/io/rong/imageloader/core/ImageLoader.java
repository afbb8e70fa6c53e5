// Stand-in for RongCloud's image loader (io.rong.imageloader.core.ImageLoader): loads an image from a
// file, content or web address on a worker thread, keeps web images in the disk cache and reports on
// the main thread.
package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imageloader.cache.DiskCache;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.assist.ImageSize;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.core.listener.ImageLoadingProgressListener;
import io.rong.imkit.RongContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DiskCache diskCache;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The cache is made on first use here, while the library's ImageLoader throws
     * IllegalStateException until init gets a configuration, and this stub has none.
     */
    public synchronized DiskCache getDiskCache() {
        if (diskCache == null) {
            File base = RongContext.getInstance() != null ? RongContext.getInstance().getCacheDir()
                    : new File(System.getProperty("java.io.tmpdir"));
            diskCache = new DiskCache(new File(base, "rong_images"));
        }
        return diskCache;
    }

    /**
     * targetSize is ignored, so images decode at full size, where the library scales them down.
     * cacheInMemory and cacheOnDisk are not read either: every web or content image goes to the
     * disk cache and none to memory.
     */
    public void loadImage(final String uri, ImageSize targetSize, final DisplayImageOptions options,
                          final ImageLoadingListener listener, final ImageLoadingProgressListener progressListener) {
        if (listener != null) {
            listener.onLoadingStarted(uri, null);
        }
        executor.execute(() -> {
            try {
                File file = fetch(uri, progressListener);
                BitmapFactory.Options decode = new BitmapFactory.Options();
                decode.inPreferredConfig = options == null ? Bitmap.Config.ARGB_8888 : options.bitmapConfig;
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decode);
                mainHandler.post(() -> {
                    if (listener == null) {
                        return;
                    }
                    if (bitmap == null) {
                        listener.onLoadingFailed(uri, null, new FailReason(FailReason.FailType.DECODING_ERROR, null));
                    } else {
                        listener.onLoadingComplete(uri, null, bitmap);
                    }
                });
            } catch (IOException e) {
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onLoadingFailed(uri, null, new FailReason(FailReason.FailType.IO_ERROR, e));
                    }
                });
            }
        });
    }

    private File fetch(final String uri, final ImageLoadingProgressListener progressListener) throws IOException {
        Uri parsed = Uri.parse(uri);
        String scheme = parsed.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new File(parsed.getPath());
        }
        File target = getDiskCache().fileFor(uri);
        if (target.exists()) {
            return target;
        }
        final InputStream in;
        final int total;
        if ("content".equals(scheme)) {
            in = RongContext.getInstance().getContentResolver().openInputStream(parsed);
            total = -1;
        } else {
            URLConnection connection = new URL(uri).openConnection();
            total = connection.getContentLength();
            in = connection.getInputStream();
        }
        File partial = new File(target.getPath() + ".part");
        try (InputStream source = in; OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            int done = 0;
            int read;
            while ((read = source.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (progressListener != null && total > 0) {
                    final int current = done;
                    mainHandler.post(() -> progressListener.onProgressUpdate(uri, null, current, total));
                }
            }
        }
        if (!partial.renameTo(target)) {
            throw new IOException("Cannot cache " + uri);
        }
        return target;
    }
}

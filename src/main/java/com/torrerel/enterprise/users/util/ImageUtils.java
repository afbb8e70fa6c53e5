/*
 * Loads, shrinks, rotates, recompresses, downloads and saves images. compressImage chains
 * decodeSampledBitmap, readRotationDegrees and rotateBitmap before writing a JPEG, while the two
 * remote-save methods chain downloadBitmap with either ImageSaver or saveImageToGallery. Failures
 * are mostly swallowed and show up as null bitmaps or empty-string paths rather than exceptions.
 * downloadBitmap does a blocking network read, so the remote-save callers need a background
 * thread.
 */
package com.torrerel.enterprise.users.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.torrerel.commonbase.util.ThreadUtils;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.imagepicker.util.ImageSaver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * Decodes in two passes: the first only fills outWidth and outHeight without allocating
     * pixels, so the sample size is chosen before the real decode. Returns null if the file can't
     * be decoded.
     */
    public static Bitmap decodeSampledBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // Must be reset, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Uses the smaller of the rounded height and width ratios, so the image is shrunk only until
     * one side nears its target. Example: 3000 wide by 4000 high against 480 by 800 gives ratios 6
     * (6.25 rounded) and 5, so 5. An image of 500 by 820 rounds both ratios to 1 and is not
     * shrunk.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Writes oldpath downsampled and turned upright as a JPEG at the given quality (0 to 100) to
     * newpath, replacing an existing file or creating missing parent folders first. The path is
     * returned whether or not writing succeeded.
     */
    public static String compressImage(String oldpath, String newpath, int quality) {
        Bitmap bm = ImageUtils.decodeSampledBitmap(oldpath);
        int degree = ImageUtils.readRotationDegrees(oldpath);
        // Only a non-zero angle triggers rotation, which avoids an extra bitmap copy for upright
        // photos.
        if (degree != 0) {
            bm = ImageUtils.rotateBitmap(bm, degree);
        }
        File file = new File(newpath);
        try {
            if (!file.exists()) {
                File dirs = file.getParentFile();
                dirs.mkdirs();
            } else {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception ignore) {
            // No file is left at this path on a failure (such as an image that can't be decoded),
            // so callers can tell that nothing was written.
            file.delete();
        }
        return file.getPath();
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle; untagged files, mirrored orientations
     * and unreadable files all give 0.
     */
    public static int readRotationDegrees(String filepath) {
        int degrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filepath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degrees;
    }

    /**
     * Builds a new filtered bitmap rotated by the angle and leaves the input untouched; for 90 or
     * 270 degrees width and height swap. A null input is returned as is.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            return bitmap;
        }
        return bitmap;
    }

    /**
     * An empty URL gives a toast and an empty string; otherwise the downloaded bitmap, null after
     * a failed download, goes to ImageSaver with the application instance.
     */
    public static String saveRemoteImageToCache(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.getInstance().setMessage("地址出错啦!").show();
            return "";
        }
        Bitmap bitmap = downloadBitmap(url);
        String path = ImageSaver.saveBitmap(ZcqApplication.instance(), bitmap);
        return path;
    }

    /**
     * Unlike saveRemoteImageToCache, a failed download also ends in an empty string, so an empty
     * result means nothing was saved.
     */
    public static String saveRemoteImageToGallery(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            ToastUtils.getInstance().setMessage("地址出错啦!").show();
            return "";
        }
        Bitmap bitmap = downloadBitmap(imgUrl);
        if (bitmap == null)
            return "";
        String path = saveImageToGallery(ZcqApplication.instance(), bitmap);
        return path;
    }

    /**
     * Decodes the response body straight into a bitmap with a six-second connect timeout and
     * caching off. Any exception or undecodable body yields null.
     */
    private static Bitmap downloadBitmap(final String imgUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imgUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            InputStream is = conn.getInputStream();//获得图片的数据流
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Saves the bitmap as a full-quality JPEG named IMG_ plus the current time in milliseconds
     * inside a zcq folder of the app's external files directory. Then it registers the image with
     * the media store and asks the media scanner to index the file. Returns that file's path, or
     * an empty string if writing failed; a failed media store insert is only logged.
     */
    public static String saveImageToGallery(Context context, Bitmap bmp) {
        File file = new File(context.getExternalFilesDir(null), "zcq");
        // 首先保存图片
        if (!file.exists()) {
            file.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        fileName = "IMG_" + fileName;
        File appDir = new File(file, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(appDir);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }

        // 其次把文件插入到系统图库
        try {
            // insertImage adds the file to the system gallery as its own entry; its returned
            // location is not kept.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    appDir.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(appDir)));
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
            }
        });

        return appDir.getPath();
    }
}

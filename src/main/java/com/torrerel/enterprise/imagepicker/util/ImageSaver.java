/*
 * Writes a bitmap as a full-quality JPEG named by the current time in milliseconds. It goes either
 * to a plain file in the app's own storage, returning the path, or into a new media store entry,
 * returning whether it worked and showing a toast. I/O failures come back as null or false rather
 * than as exceptions.
 */
package com.torrerel.enterprise.imagepicker.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.torrerel.commonbase.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures: to the app's picture folder, or into the device's gallery.
 */
public class ImageSaver {

    /** Writes the bitmap as JPEG to the app's picture folder; its path, or null on failure. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The app's external pictures folder can be null when shared storage is unavailable; the
        // fallback is a pictures folder in internal files.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Puts the bitmap into the gallery and tells the user whether it worked. */
    public static boolean save(Context context, Bitmap bitmap) {
        boolean saved = false;
        if (bitmap != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            try {
                // insert creates the gallery row first; the picture bytes are then written to it
                // through the returned uri.
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                        // True only when a stream opened and compress reported success; a null uri
                        // or any exception leaves it false.
                        saved = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ToastUtils.showToast(saved ? "图片已保存到相册" : "保存失败");
        return saved;
    }
}

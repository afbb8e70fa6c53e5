package com.torrerel.commonbase.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.torrerel.commonbase.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The app's file folders and file helpers. {@link #initDirectories} names the root folder; the
 * image caches sit under it: bImageCacheDir holds cropped pictures, cImageCacheDir pictures made
 * for upload. Both paths end with a separator.
 */
public class FileUtils2 {
    public static String rootDir;
    public static String bImageCacheDir;
    public static String cImageCacheDir;

    /** Roots the folders at the app's files folder plus {@code name} and creates them. */
    public static void initDirectories(String name) {
        File base = AppHelper.app.getExternalFilesDir(null);
        if (base == null) {
            base = AppHelper.app.getFilesDir();
        }
        File root = name == null || name.isEmpty() ? base : new File(base, name);
        rootDir = root.getAbsolutePath() + File.separator;
        bImageCacheDir = rootDir + "image" + File.separator + "b" + File.separator;
        cImageCacheDir = rootDir + "image" + File.separator + "c" + File.separator;
        createCacheDirs();
    }

    public static void createCacheDirs() {
        if (rootDir == null) {
            initDirectories("");
            return;
        }
        new File(bImageCacheDir).mkdirs();
        new File(cImageCacheDir).mkdirs();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** The MD5 of a file's bytes as 32 lower-case hex digits, or "" when it can't be read. */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The file path of a picked item: a file uri's path, or the media store's data column. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    /** Saves a bitmap as JPEG in the upload cache and returns its path, or null on failure. */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        if (cImageCacheDir == null) {
            initDirectories("");
        }
        File dir = new File(cImageCacheDir);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

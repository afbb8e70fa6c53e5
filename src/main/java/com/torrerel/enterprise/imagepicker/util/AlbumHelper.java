/*
 * Queries the media store for every picture's path, bucket id and bucket name, newest first, and
 * groups the rows into albums. A single shared instance caches the albums until a caller asks for
 * a refresh. init must run before the first read, because the query needs its context; without it
 * the read fails inside the catch and yields no albums. getAlbum searches the cached list and
 * starts the first read itself if none has happened yet.
 */
package com.torrerel.enterprise.imagepicker.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, grouped by album.
 */
public class AlbumHelper {
    private static final AlbumHelper INSTANCE = new AlbumHelper();

    /**
     * Kept as the application context where there is one, so the long-lived singleton holds no
     * screen.
     */
    private Context context;
    private List<ImageFolder> albums;

    public static AlbumHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The albums that hold pictures; read again when refresh is set, else kept from the last read. */
    public List<ImageFolder> getAlbums(boolean refresh) {
        if (albums == null || refresh) {
            albums = readAlbums();
        }
        return albums;
    }

    /** The album with this bucket id, or null. */
    public ImageFolder getAlbum(String bucketId) {
        // Uses the cache, so an album added since the last refresh is not found; a null bucketId
        // matches nothing.
        for (ImageFolder folder : getAlbums(false)) {
            if (folder.bucketId != null && folder.bucketId.equals(bucketId)) {
                return folder;
            }
        }
        return null;
    }

    private List<ImageFolder> readAlbums() {
        Map<String, ImageFolder> folders = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Sorted by date added, newest first, so each album's paths run newest first. Albums also
        // appear in the order of their newest picture, because the LinkedHashMap keeps the order
        // in which buckets are first seen.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucketId = cursor.getString(1);
                ImageFolder folder = folders.get(bucketId);
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.bucketId = bucketId;
                    folder.folderName = cursor.getString(2);
                    folders.put(bucketId, folder);
                }
                folder.imagePaths.add(path);
            }
        } catch (Exception e) {
            // Albums read before the failure are still returned.
            e.printStackTrace();
        }
        return new ArrayList<>(folders.values());
    }
}

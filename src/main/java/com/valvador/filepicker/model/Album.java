package com.valvador.filepicker.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * An album row of the album list cursor: bucket id, bucket name, cover and count. The row whose
 * id is {@link #ALBUM_ID_ALL} stands for all pictures.
 */
public class Album {
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    public static final String ALBUM_NAME_ALL = "所有照片";
    public static final String COLUMN_COUNT = "count";

    private final String id;
    private final String coverPath;
    private final String displayName;
    private final long count;

    public Album(String id, String coverPath, String displayName, long count) {
        this.id = id;
        this.coverPath = coverPath;
        this.displayName = displayName;
        this.count = count;
    }

    /** The album at the cursor's current row; missing columns leave their values empty. */
    public static Album valueOf(Cursor cursor) {
        return new Album(
                string(cursor, MediaStore.Images.Media.BUCKET_ID),
                string(cursor, MediaStore.MediaColumns.DATA),
                string(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                cursor.getColumnIndex(COLUMN_COUNT) >= 0 ? cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT)) : 0);
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    public String getId() {
        return id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getCount() {
        return count;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    public String getDisplayName(Context context) {
        return isAll() ? ALBUM_NAME_ALL : displayName;
    }
}

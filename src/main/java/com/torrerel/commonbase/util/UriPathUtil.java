package com.torrerel.commonbase.util;

import android.content.Context;
import android.net.Uri;

/**
 * Resolves a picked item's uri to its file path.
 */
public class UriPathUtil {
    private static final UriPathUtil INSTANCE = new UriPathUtil();

    public static UriPathUtil getInstance() {
        return INSTANCE;
    }

    public String getPathFromUri(Context context, Uri uri) {
        return FileUtils2.getPathFromUri(context, uri);
    }
}

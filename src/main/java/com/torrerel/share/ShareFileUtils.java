package com.torrerel.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uris other apps may read for files this app shares.
 */
public class ShareFileUtils {

    /**
     * A content uri for the file through the FileProvider of the given authority; an empty
     * authority means the app's own ("package name" + ".FileProvider").
     */
    public static Uri getFileUri(Context context, String authority, File file) {
        if (file == null) {
            return null;
        }
        String providerAuthority = TextUtils.isEmpty(authority) ? context.getPackageName() + ".FileProvider" : authority;
        return FileProvider.getUriForFile(context, providerAuthority, file);
    }
}

/*
 * Builds an ACTION_SEND intent for one file uri and opens it through the system chooser.
 * ShareBuilder collects the activity, type, uri and title, and build copies them into a
 * ShareHelper whose fields are final.
 */
package com.torrerel.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a file through the system's share sheet.
 */
public class ShareHelper {

    private final Activity activity;
    private final String contentType;
    private final Uri shareFileUri;
    private final String title;

    private ShareHelper(ShareBuilder builder) {
        activity = builder.activity;
        contentType = builder.contentType;
        shareFileUri = builder.shareFileUri;
        title = builder.title;
    }

    /**
     * Opens the share sheet; nothing happens without a file.
     */
    public void share() {
        if (shareFileUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(contentType);
        intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Lets the app picked in the chooser read the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The chooser shows the title as its heading. The builder's activity starts it, so
            // that activity must not be null.
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            // With no activity able to handle the chooser, the error is printed and the share ends
            // without notice.
            e.printStackTrace();
        }
    }

    public static class ShareBuilder {
        private final Activity activity;
        /**
         * Any type is used when setContentType is not called.
         */
        private String contentType = "*/*";
        private Uri shareFileUri;
        private String title;

        public ShareBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public ShareBuilder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public ShareBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareHelper build() {
            // Each build makes a new helper from the builder's current values, so later setter
            // calls don't change a helper built earlier.
            return new ShareHelper(this);
        }
    }
}

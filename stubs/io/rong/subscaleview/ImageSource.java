// Stand-in for RongCloud's zoomable image view (io.rong.subscaleview.ImageSource): where an image comes from.
package io.rong.subscaleview;

import android.graphics.Bitmap;
import android.net.Uri;

public final class ImageSource {
    private final Uri uri;
    private final Bitmap bitmap;

    private ImageSource(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri, null);
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(null, bitmap);
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

// Stand-in for RongCloud's zoomable image view (io.rong.subscaleview.SubsamplingScaleImageView): shows an
// image from a file/content address or a bitmap, fitted into the view.
package io.rong.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {
    private Uri uri;

    public SubsamplingScaleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(ImageSource source) {
        if (source.getBitmap() != null) {
            uri = null;
            setImageBitmap(source.getBitmap());
        } else {
            uri = source.getUri();
            setImageURI(uri);
        }
    }

    /** Shows the bitmap and remembers the file it came from. */
    public void setBitmapAndFileUri(Bitmap bitmap, Uri fileUri) {
        setImageBitmap(bitmap);
        uri = fileUri;
    }

    public Uri getUri() {
        return uri;
    }
}

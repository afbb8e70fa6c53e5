// Stand-in for RongCloud IM kit (io.rong.imkit.widget.AsyncImageView): an avatar loaded from a URL.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the default at once; a non-empty URL then loads over it. */
    public void setAvatar(String url, int defaultResId) {
        setImageResource(defaultResId);
        if (url != null && !url.isEmpty()) {
            Glide.with(getContext()).load(url).placeholder(defaultResId).into(this);
        }
    }
}

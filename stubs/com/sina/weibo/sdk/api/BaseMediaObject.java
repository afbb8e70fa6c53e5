// Stand-in for the Weibo SDK's shared media (com.sina.weibo.sdk.api.BaseMediaObject).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public Bitmap thumbBitmap;

    public void setThumbImage(Bitmap bitmap) {
        thumbBitmap = bitmap;
    }
}

/*
 * Centered popup whose loading image holds a frame animation. The animation starts when the popup
 * is created and stops when the view is detached from its window.
 */
package com.torrerel.commonbase.view.popup;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.torrerel.base.R;

public class LoadingPopupView extends CenterPopupView {
    private TextView titleView;
    private ImageView loadingImage;
    private AnimationDrawable animation;

    public LoadingPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.loading_popup_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        try{
            titleView = findViewById(R.id.tv_title);
            loadingImage = findViewById(R.id.iv_loading);
            // The cast expects the layout image's drawable to be an AnimationDrawable; any failure
            // is caught and printed, leaving the popup without a running animation.
            animation = (AnimationDrawable) loadingImage.getDrawable();
            animation.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animation field is still null if onCreate failed before assigning it.
        if (animation != null) {
            animation.stop();
        }
    }
}

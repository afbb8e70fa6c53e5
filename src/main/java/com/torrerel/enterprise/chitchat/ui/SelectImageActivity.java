package com.torrerel.enterprise.chitchat.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.net.BackgroundTask;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.chitchat.widget.SavePicPopupWindow;
import com.torrerel.enterprise.chitchat.widget.TranslateTitleBar;
import com.torrerel.enterprise.imagepicker.util.ImageSaver;

/**
 * Shows one picture, given by address or path in the PICPATH extra, over the whole screen. A long
 * press offers to save it to the gallery once it has loaded.
 */
public class SelectImageActivity extends BaseActivity {

    private ImageView imageView;
    private Bitmap loadedBitmap;
    private SavePicPopupWindow savePopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chitchat_activity_select_image);
        TranslateTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.adaptStatusBar(this);
        imageView = findViewById(R.id.imageView);
        savePopup = new SavePicPopupWindow(this);
        String path = getIntent().getStringExtra("PICPATH");
        Glide.with(this).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
                loadedBitmap = resource;
            }
        });
        imageView.setOnLongClickListener(view -> {
            offerSave();
            return true;
        });
    }

    private void offerSave() {
        savePopup.show();
        savePopup.setSaveClickListener(view -> {
            savePopup.dismiss();
            if (loadedBitmap == null) {
                ToastUtils.getInstance().setMessage("下载失败").show();
                return;
            }
            final Bitmap bitmap = loadedBitmap;
            new BackgroundTask(netUtil.getHandler()) {
                @Override
                protected Object doInBackground() {
                    ImageSaver.save(SelectImageActivity.this, bitmap);
                    return 0;
                }

                @Override
                protected void onPostExecute(Object result) {
                    ToastUtils.getInstance().setMessage("已下载").show();
                }
            }.execute();
        });
    }
}

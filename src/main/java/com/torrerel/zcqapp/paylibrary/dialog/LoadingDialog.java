/*
 * Modal loading dialog built from a fixed layout and theme, which spins a progress image once its
 * window gains focus. A static field tracks the current instance: create sets it, onStart fills it
 * only if it is empty, and onStop clears it only while it still points to this dialog. The focus
 * handler reads the image from whichever instance that field holds.
 */
package com.torrerel.zcqapp.paylibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.torrerel.zcqapp.paylibrary.R;

public class LoadingDialog extends Dialog {
    private ImageView progressImage;
    private static LoadingDialog loadingDialog;
    private Context context;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Each call replaces the tracked instance, and touching outside the dialog does not close it.
     */
    public static LoadingDialog create(Context context) {
        loadingDialog = new LoadingDialog(context, R.style.alert_Dialog);
        loadingDialog.setContentView(R.layout.dialog_layout);
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (loadingDialog == null) {
            loadingDialog = this;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadingDialog == this) {
            loadingDialog = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Returns without animating when no instance is tracked, as after the tracked dialog
            // has stopped.
            if (loadingDialog == null) {
                return;
            }
            progressImage = (ImageView) loadingDialog.findViewById(R.id.ivProgress);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_progress_anim);
            progressImage.startAnimation(animation);
        }
    }
}

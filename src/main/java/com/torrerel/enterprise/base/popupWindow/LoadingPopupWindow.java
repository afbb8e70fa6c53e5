/*
 * Loading indicator that appears only if the work lasts longer than 500 ms. showLoading,
 * showDelayed and showProgressDelayed post the single PendingUpdate runnable with the latest text
 * and progress. When it runs, it shows the popup and applies them, and cancelDelayed removes any
 * pending post and dismisses. The view switches between an animated icon with a logo and a
 * percentage bar.
 */
package com.torrerel.enterprise.base.popupWindow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.NumberProgressBar;

public class LoadingPopupWindow extends BasePopupWindow {

    private TextView textView;

    private NumberProgressBar progressBar;
    private ImageView iconView;
    private View logoView;
    /**
     * Frame animation taken from the icon's drawable; it is started on show and stopped on
     * dismiss.
     */
    AnimationDrawable loadingAnimation;

    /**
     * A single reused instance, so removeCallbacks in cancelDelayed can find every pending post.
     */
    private PendingUpdate pendingUpdate = new PendingUpdate();

    public LoadingPopupWindow(Context context) {
        super(context);
    }

    /**
     * The animating flag is never set here, so show() and dismiss() are never blocked for this
     * popup.
     */
    @Override protected void animateIn() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }

        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    @Override protected void animateOut() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }

        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public LoadingPopupWindow setText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    /**
     * progressType true shows the bar and hides the logo and icon; false does the reverse. Errors
     * from views that are still missing before createView are caught and printed.
     */
    public LoadingPopupWindow updateProgress(boolean progressType , int percent) {
        try {
            progressBar.setVisibility(progressType ? View.VISIBLE : View.GONE);
            logoView.setVisibility(progressType ? View.GONE : View.VISIBLE );
            iconView.setVisibility(progressType ? View.GONE : View.VISIBLE );
            progressBar.setPercent(percent);
        }catch (Exception e){
            e.printStackTrace();
        }
        return this;
    }

    protected final void createView(Context context) {
        try{
            contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            textView = (TextView) contentView.findViewById(R.id.text);
            progressBar = (NumberProgressBar) contentView.findViewById(R.id.percent);
            iconView = (ImageView) contentView.findViewById(R.id.icon);
            logoView = contentView.findViewById(R.id.logo);
            View bgView = contentView.findViewById(R.id.bg);
            // The icon drawable must be an AnimationDrawable; otherwise the ClassCastException is
            // caught below and the remaining lookups are skipped.
            loadingAnimation = (AnimationDrawable) iconView.getDrawable();
            View contentLayout = contentView.findViewById(R.id.content);



            if (bgView == null || contentLayout == null) {
                Log.e(BasePopupWindow.class.getSimpleName(), "layout must has id bg and content");
            }

            onViewCreated();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    protected int getLayoutId() {
        return R.layout.popupwindow_loading;
    }

    protected void onViewCreated() {
    }

    public final void showLoading() {
        showDelayed("加载中...");
    }

    public final void showDelayed(CharSequence text) {
        // If the work ends within 500 ms, cancelDelayed removes this post and the popup never
        // appears.
        getConfig().getHandler().postDelayedIfNotCancelled(pendingUpdate.setText(text).setProgress(false,0), 500);
    }

    public final void showProgressDelayed(CharSequence text,int percent){
        getConfig().getHandler().postDelayedIfNotCancelled(pendingUpdate.setText(text).setProgress(true,percent), 500);
    }

    public final void cancelDelayed() {
        // dismiss() runs animateOut only when a view exists, so cancelling before the first show
        // just drops the pending post.
        getConfig().getHandler().removeCallbacks(pendingUpdate);
        dismiss();
    }

    @Override
    public void onDestroy() {

    }

    private class PendingUpdate implements Runnable {

        private CharSequence text;
        private boolean showProgress;
        private int percent;

        public PendingUpdate setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public PendingUpdate setProgress(boolean showProgress,int percent){
            this.showProgress=showProgress;
            this.percent = percent;
            // A popup that is already visible is updated at once, without waiting for the delayed
            // run.
            if(isShowing()){
                updateProgress(showProgress,percent);
            }
            return this;
        }

        @Override public void run() {
            // Showing first makes createView find the views that the setters need.
            if (!isShowing()) {
                show();
            }
            LoadingPopupWindow.this.setText(text).updateProgress(showProgress,percent);
        }
    }

    public final boolean isHidden() {
        return !isShowing();
    }
}

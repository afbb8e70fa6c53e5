/*
 * Base for popups drawn as a view added to an Activity's decor view rather than a system window.
 * show() inflates the view once through createView, moves it onto the decor view and calls
 * animateIn; dismiss() calls animateOut. While a subclass holds the animating flag, both calls are
 * ignored. Subclasses must assign contentView in createView.
 */
package com.torrerel.enterprise.base.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.enterprise.base.net.NetUtil;

public abstract class BasePopupWindow {

    private Context context;

    private NetUtil config;

    private boolean animating;
    protected View contentView;
   protected OnDismissListener dismissListener;

    protected abstract void createView(Context context);

    protected abstract void animateIn();

    protected abstract void animateOut();

    public abstract void onDestroy();

    public interface OnDismissListener {
        void onDismiss();
    }

    public boolean isCancelable() {
        return true;
    }

    public BasePopupWindow(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Created on first use; LoadingPopupWindow posts its delayed updates through this instance's
     * handler.
     */
    public final NetUtil getConfig() {
        if (config == null) {
            config = new NetUtil();
        }
        return config;
    }

    public boolean isShowing(){
        return contentView != null && contentView.isShown();
    }

    public void show() {
        if (animating) {
            return;
        }

        if (contentView == null) {
            createView(getContext());
        }

        // Detaching first lets repeated show() calls reuse the same view without addView failing
        // on a view that already has a parent.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        // A non-Activity context leaves the view unattached, so nothing appears.
        if (context instanceof Activity) {
            View decorView = ((Activity)context).getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                ((ViewGroup) decorView).addView(contentView);
                contentView.bringToFront();
                animateIn();
            }
        }
    }

    protected final void setAnimating(boolean state) {
        animating = state;
    }

    protected final boolean isAnimating() {
        return animating;
    }

    public void dismiss() {
        if (animating) {
            return;
        }
        if (contentView != null) {
            animateOut();
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

}

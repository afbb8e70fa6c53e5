/*
 * Popup that slides a content panel in over a fading background, using the layout ids bg and
 * content. createView inflates the subclass layout, pads it above the navigation bar, and sends
 * taps on the root view through shouldDismissOnClick. The animating flag follows the background
 * fade, so show() and dismiss() are ignored until it ends. The root view is hidden only once the
 * fade-out finishes.
 */
package com.torrerel.enterprise.base.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torrerel.commonbase.util.RomUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;

public abstract class SlidePopupWindow extends BasePopupWindow {

    protected View slideView, bgView;

    public SlidePopupWindow(Context context) {
        super(context);
    }

    @Override
    protected void animateIn() {
        contentView.setVisibility(View.VISIBLE);
        Animation alphaAnimation = AnimationUtils.loadAnimation(ZcqApplication.instance(), R.anim.popup_bg_fadein);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override public void onAnimationEnd(Animation animation) {
                setAnimating(false);
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
        // The content slide starts before the background fade, and only the fade reports animation
        // state.
        Animation contentAnimation = AnimationUtils.loadAnimation(ZcqApplication.instance(), R
                .anim.popup_content_slidein);
        slideView.startAnimation(contentAnimation);
        bgView.startAnimation(alphaAnimation);
    }

    @Override
    protected void animateOut() {
        Animation alphaAnimation = AnimationUtils.loadAnimation(ZcqApplication.instance(), R.anim.popup_bg_fadeout);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override public void onAnimationEnd(Animation animation) {
                // Hiding in onAnimationEnd keeps the view visible while it slides out, so
                // isShowing() stays true until then.
                contentView.setVisibility(View.GONE);
                setAnimating(false);
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
        Animation contentAnimation = AnimationUtils.loadAnimation(ZcqApplication.instance(), R
                .anim.popup_content_slideout);

        slideView.startAnimation(contentAnimation);
        bgView.startAnimation(alphaAnimation);
    }

    protected abstract int getLayoutId();
    
    /**
     * Checked on each tap of the root view; true lets the tap dismiss the popup.
     */
    protected abstract boolean shouldDismissOnClick();

    protected abstract void onViewCreated();

    protected final void createView(Context context) {
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        // The tap listener sits on the inflated root view, not on the bg view.
        contentView.setOnClickListener(view -> onBackgroundClick(view));
        bgView = contentView.findViewById(R.id.bg);

        // 有导航栏时底部留出导航栏高度
        if(getContext() instanceof Activity){
            Activity activity = (Activity)getContext();
            if (RomUtils.hasNavigationBar(context, activity.getWindow())) {
                contentView.setPadding(contentView.getPaddingLeft(),contentView.getPaddingTop(),contentView.getPaddingRight(),contentView.getPaddingBottom() + com.gyf.barlibrary.ImmersionBar.getNavigationBarHeight(activity));
            }
        }

        slideView = contentView.findViewById(R.id.content);

        // Missing ids are only logged, although the animations later use both views.
        if (bgView == null || slideView == null) {
            Log.e(BasePopupWindow.class.getSimpleName(), "layout must has id bg and content");
        }

        onViewCreated();
    }
    
    private void onBackgroundClick(View v){
        if(shouldDismissOnClick()){
            dismiss();
        }
    }

}

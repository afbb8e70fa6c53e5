/*
 * Dialog-style popup whose layout supplies a background, a content panel, a title, a message, a
 * hint, a notice and ok/cancel buttons, all found by fixed ids. createView runs on the first
 * show(): it looks these views up, wires the cancel button and the background to dismiss and
 * notify the dismiss listener, then calls the subclass hook onViewCreated. The chained setters act
 * only once the views exist, so calls made before the first show() have no effect. Opening scales
 * the panel up while the background fades in, and closing fades both out.
 */
package com.torrerel.enterprise.base.popupWindow;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.torrerel.enterprise.R;

/**
 * 将内容视图放置在背景视图之上的对话框式弹窗。
 */
public abstract class DialogPopupWindow extends BasePopupWindow {

    private View bgView, contentLayout, lineView;
    private TextView cancelButton;
    private TextView noticeView;
    private TextView titleHintView;
    public TextView okButton;
    private TextView titleView, messageView;
    /**
     * When false, background taps are ignored; the cancel button still dismisses.
     */
    private boolean dismissOnClick = true;

    public DialogPopupWindow(Context context) {
        super(context);
    }

    @Override
    protected void animateIn() {
        contentView.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f,1f,0.5f,1f,
                Animation.RELATIVE_TO_SELF,0.5f , Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        scaleAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1f);
        alphaAnimation.setInterpolator(new OvershootInterpolator());
        alphaAnimation.setDuration(300);
        bgView.startAnimation(alphaAnimation);
        contentLayout.startAnimation(scaleAnimation);
    }

    @Override
    protected void animateOut() {
        AlphaAnimation contentAnimation = new AlphaAnimation(1f,0f);
        contentAnimation.setInterpolator(new AccelerateInterpolator());
        contentAnimation.setDuration(300);
        // Only the panel animation tracks state: it blocks show and dismiss while it runs and
        // hides the root view when it ends, so the popup stays attached but GONE and isShowing()
        // turns false.
        contentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                contentView.setVisibility(View.GONE);
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(300);
        bgView.startAnimation(alphaAnimation);
        contentLayout.startAnimation(contentAnimation);
    }

    public DialogPopupWindow setTitle(CharSequence title){
        if(titleView!=null){
            titleView.setText(title);
        }
        return this;
    }

    public DialogPopupWindow setMessage(CharSequence message){
        if(messageView!=null){
            messageView.setText(message);
        }
        return this;
    }

    public DialogPopupWindow setTitleGravity(int gravity){
        if(titleView!=null){
            titleView.setGravity(gravity);
        }
        return this;
    }

    public DialogPopupWindow setOkText(CharSequence okText){

        if(okButton!=null){
            okButton.setText(okText);
        }
        return this;
    }

    public DialogPopupWindow setOkListener(View.OnClickListener listener){

        if(okButton!=null){
            okButton.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * A highlighted ok button is drawn bold in the accent colour.
     */
    public DialogPopupWindow setOkHighlight(boolean highlight){
        // Passing false leaves any earlier highlight in place; nothing here resets the colour or
        // bold text.
        if(okButton!=null && highlight){
            okButton.setTextColor(okButton.getResources().getColor(R.color.colorAccent));
            okButton.getPaint().setFakeBoldText(true);
        }
        return this;
    }

    public DialogPopupWindow setCancelText(CharSequence text){
        if(cancelButton!=null){
            cancelButton.setText(text);
        }
        return this;
    }

    public DialogPopupWindow setCancelListener(View.OnClickListener listener){
        if(cancelButton!=null){
            // This replaces the default listener set in createView, so the caller's listener must
            // dismiss the popup itself if it should close.
            cancelButton.setOnClickListener(listener);
        }
        return this;
    }

    public DialogPopupWindow setNoticeHidden(boolean hidden) {
        if(noticeView != null) {
            noticeView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public DialogPopupWindow setTitleHintHidden(boolean hidden) {
        if(titleHintView != null) {
            titleHintView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * Unlike the plain setters, this also makes the hint visible.
     */
    public DialogPopupWindow setTitleHint(CharSequence titleHint) {
        if(titleHintView!=null){
            titleHintView.setText(titleHint);
            titleHintView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public DialogPopupWindow hideCancel(boolean hideCancel) {
        try {
            if (cancelButton != null) {
                if (hideCancel) {
                    cancelButton.setVisibility(View.GONE);
                    // The divider next to the cancel button is hidden with it; if the layout lacks
                    // that id, the exception is caught and the button stays hidden.
                    View view=contentView.findViewById(R.id.popup_view_line);
                    view.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 设置点击背景是否消失
     */
    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * Supplies the layout inflated by createView; it is expected to contain the ids looked up
     * there.
     */
    protected abstract int getLayoutId();

    /**
     * Runs at the end of createView, after the default click listeners are set, so subclasses may
     * replace them here.
     */
    protected abstract void onViewCreated();

    protected final void createView(Context context) {
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        okButton = (TextView) contentView.findViewById(R.id.ok);
        cancelButton = (TextView) contentView.findViewById(R.id.cancel);
        titleView = (TextView) contentView.findViewById(R.id.title);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        titleHintView = (TextView) contentView.findViewById(R.id.title_hint);
        noticeView = (TextView) contentView.findViewById(R.id.notice);
        bgView = contentView.findViewById(R.id.bg);
        contentLayout = contentView.findViewById(R.id.content);
        lineView=contentView.findViewById(R.id.view_line);

        if (bgView == null || contentLayout == null || okButton == null || cancelButton == null ||noticeView==null || titleHintView==null) {
            Log.e("PopupWindow", "layout must has id bg content ok and cancel");
        }

        if (cancelButton != null) {

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Dismiss only starts the fade-out; the listener is notified at once, not when
                    // the animation ends.
                    dismiss();
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            });
        }

        // 背景点击即消失
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (dismissOnClick) {
                    dismiss();
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            }
        });

        onViewCreated();
    }

    /**
     * Requires the view to be created already, since titleView is used without a null check; 1.6
     * is a line-spacing multiplier.
     */
    public void alignTitleLeft(){
        titleView.setGravity(Gravity.LEFT);
        titleView.setLineSpacing(0,1.6f);

    }
}

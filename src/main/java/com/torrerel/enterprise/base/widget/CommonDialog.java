/*
 * Shows a centered confirm dialog as a full-screen PopupWindow over an activity's decor view, with
 * a title, body text, an OK button and an optional cancel button. The constructor inflates the
 * layout and wires both buttons to the overridable onOkClick and onCancelClick hooks. The setters
 * change the texts or swap the listeners afterwards. The popup is only built when the decor view
 * is a FrameLayout; otherwise popupWindow stays null and only an error is logged.
 */
package com.torrerel.enterprise.base.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;

public class CommonDialog {
    protected View contentView;
    private PopupWindow popupWindow;
    private View decorView;
    protected TextView okButton;
    protected TextView cancelButton;
    protected TextView titleView;
    protected TextView contentText;

    public CommonDialog(Activity activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.common_dialog_view, null);
        okButton = contentView.findViewById(R.id.ok);
        cancelButton = contentView.findViewById(R.id.cancel);
        titleView = contentView.findViewById(R.id.title);
        contentText = contentView.findViewById(R.id.content);
        decorView = activity.getWindow().getDecorView();
        if (decorView instanceof FrameLayout) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(ZcqApplication.instance().getResources().getDrawable(R.drawable.popup_bg_translate));
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            // 设置PopupWindow的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOkClick(CommonDialog.this);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClick(CommonDialog.this);
                }
            });
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //消费点击事件，避免穿透
                }
            });
        } else {
            Log.e("CommonDialog", "decorView is not FrameLayout");
        }
    }


    /**
     * Hook for subclasses, run on OK taps unless setOkOnClick has replaced the listener; it does
     * nothing here.
     */
    protected void onOkClick(CommonDialog dialog) {

    }

    /**
     * Hook for subclasses, run on cancel taps; it does nothing here.
     */
    protected void onCancelClick(CommonDialog dialog) {

    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOkText(CharSequence text) {
        okButton.setText(text);
    }

    /**
     * Replaces the listener that forwards to onOkClick, so that hook no longer runs.
     */
    public void setOkOnClick(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    /**
     * Blank or whitespace-only text hides the cancel button as GONE, so it takes no space. The
     * argument must be non-null because toString is called on it.
     */
    public void setCancelText(CharSequence cancelText) {
        if (StringUtils2.isBlank(cancelText.toString())) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        }

    }

    /**
     * Returns the trimmed cancel label, so a label made only of spaces reads as an empty string.
     */
    public String getCancelText() {
        String text = cancelButton.getText().toString().trim();

        return TextUtils.isEmpty(text) ? "" : text;
    }

    public void setContent(CharSequence content) {
        contentText.setText(content);
    }

    /**
     * Centers the popup over the decor view; anything thrown, such as when popupWindow is null, is
     * swallowed.
     */
    public void show() {
        try {
            popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
        }catch (Throwable e){
        }
    }

    public void dismiss() {
        try {
            popupWindow.dismiss();
        } catch (Throwable th) {

        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}

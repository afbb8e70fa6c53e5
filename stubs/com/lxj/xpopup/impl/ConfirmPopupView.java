// Stand-in for XPopup (com.lxj.xpopup): a centre popup with a title, a message, and cancel and confirm buttons.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Built in code unless bindLayout names a layout; a bound layout holds the views with ids
 * tv_title, tv_content, tv_cancel and tv_confirm, each optional.
 */
public class ConfirmPopupView extends CenterPopupView {

    private final CharSequence title;
    private final CharSequence content;
    private final OnConfirmListener confirmListener;
    private int bindLayoutId;

    public ConfirmPopupView(@NonNull Context context, CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
    }

    public ConfirmPopupView bindLayout(int layoutId) {
        bindLayoutId = layoutId;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    @Override
    protected View addImplView(ViewGroup container) {
        if (bindLayoutId != 0) {
            return super.addImplView(container);
        }
        Context context = getContext();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(text(context, title, 18));
        layout.addView(text(context, content, 15));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // This built layout always adds the title view, even when the title is empty, whereas
        // XPopup hides an empty title.
        TextView cancel = text(context, "取消", 15);
        cancel.setPadding(padding, padding, padding, 0);
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = text(context, "确定", 15);
        confirm.setTextColor(XPopup.getPrimaryColor());
        confirm.setPadding(padding, padding, 0, 0);
        confirm.setOnClickListener(v -> onConfirmClick());
        buttons.addView(cancel);
        buttons.addView(confirm);
        layout.addView(buttons);
        container.addView(layout);
        return layout;
    }

    private static TextView text(Context context, CharSequence text, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.BLACK);
        return view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (bindLayoutId == 0) {
            return;
        }
        TextView titleView = findNamed("tv_title");
        if (titleView != null) {
            titleView.setText(title);
        }
        TextView contentView = findNamed("tv_content");
        if (contentView != null) {
            contentView.setText(content);
        }
        View cancel = findNamed("tv_cancel");
        if (cancel != null) {
            cancel.setOnClickListener(v -> dismiss());
        }
        View confirm = findNamed("tv_confirm");
        if (confirm != null) {
            confirm.setOnClickListener(v -> onConfirmClick());
        }
    }

    private <T extends View> T findNamed(String idName) {
        // Ids are looked up by name in the app's own package, so a bound layout without one of
        // these ids leaves that part unset and gives no error.
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void onConfirmClick() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
        if (popupInfo.autoDismiss) {
            dismiss();
        }
    }
}

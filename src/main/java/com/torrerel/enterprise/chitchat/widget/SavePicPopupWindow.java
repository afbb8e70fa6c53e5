/*
 * Sliding popup with a cancel control, a backdrop and a save label. onViewCreated binds these from
 * contentView, and both the cancel control and the backdrop dismiss the popup. The save action is
 * whatever listener the caller passes to setSaveClickListener. That call needs onViewCreated to
 * have run first, because saveTextView stays null until then.
 */
package com.torrerel.enterprise.chitchat.widget;

import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

public class SavePicPopupWindow extends SlidePopupWindow {

    private View cancelView;
    private TextView saveTextView;

    public SavePicPopupWindow(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onViewCreated() {

        cancelView = contentView.findViewById(R.id.cancel);
        View bgView = contentView.findViewById(R.id.bg);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        saveTextView = (TextView) contentView.findViewById(R.id.text_save);

    }

    @Override
    public void onDestroy() {

    }

    public void setSaveClickListener(View.OnClickListener saveClickListener) {
        saveTextView.setOnClickListener(saveClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_pic_save;
    }

    /**
     * Returns false, so closing relies on the cancel and backdrop listeners wired in
     * onViewCreated.
     */
    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

}

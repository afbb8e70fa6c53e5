/*
 * Bottom slide-up popup that offers save and call actions. onViewCreated binds the views and makes
 * the cancel control and the background dismiss the popup, because shouldDismissOnClick returns
 * false. The two setters then attach caller listeners to the save and call text views.
 */
package com.torrerel.enterprise.users.widget;

import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

/**
 * 底部Alert弹框
 */

public class SelectPopupWindow extends SlidePopupWindow {

    private View cancelBtn;
    private TextView callText,saveText;

    public SelectPopupWindow(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void onViewCreated() {
        cancelBtn = contentView.findViewById(R.id.cancel);
        View bgView = contentView.findViewById(R.id.bg);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveText=contentView.findViewById(R.id.text_save);
        // The setters below need these fields bound, so they must run after onViewCreated.
        callText=contentView.findViewById(R.id.cf_call_view);
    }

    /**
     * 保存点击
     */
    public void  setSaveOnClick(View.OnClickListener listener){
        saveText.setOnClickListener(listener);
    }

    /**
     * 拨打电话
     */
    public void  setCallOnClick(View.OnClickListener listener){
        callText.setOnClickListener(listener);
    }


    @Override
    public void onDestroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_selecte_layout;
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

}

/*
 * Bottom slide-up popup with save and call actions and an optional identify row that shows an
 * image and a line of text. onViewCreated binds the views and makes both the cancel control and
 * the background close the popup. The public setters then attach caller listeners or fill the
 * identify row. Every setter reads a field that is set in onViewCreated, so the content view must
 * be built before any setter is called.
 */
package com.torrerel.enterprise.users.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

/**
 * 底部Alert弹框
 */

public class AuthCompanyPopupWindow  extends SlidePopupWindow {

    private View cancelBtn;
    private TextView callView,saveText;
    private RelativeLayout identifyLayout;
    private ImageView fontImage;
    private TextView fontText;

    public AuthCompanyPopupWindow(BaseActivity baseActivity) {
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
        // Both dismiss listeners are wired here because shouldDismissOnClick below returns false.
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveText=contentView.findViewById(R.id.text_save);
        callView=contentView.findViewById(R.id.cf_call_view);
        fontImage=contentView.findViewById(R.id.identify_font_image);
        fontText=contentView.findViewById(R.id.identify_font_Text);
        identifyLayout=contentView.findViewById(R.id.identyfy_relative);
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
        callView.setOnClickListener(listener);
    }
    public void setIdentifyVisible(boolean visible){
      // GONE rather than INVISIBLE, so the hidden row takes no layout space.
      identifyLayout.setVisibility(visible?View.VISIBLE:View.GONE);
   }
    public void setFontImage(int imageId){
        fontImage.setImageResource(imageId);
    }
    public void setFontText(CharSequence text){
        fontText.setText(text);
    }
    /**
     * Holds nothing of its own to release.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_auth_company_layout;
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

}

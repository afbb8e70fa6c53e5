/*
 * A menu popup, laid out from popupwindow_red_menu, with share, wx, wxgz and help entries.
 * initViews makes a tap on the content view dismiss the menu and looks up the four entry views.
 * The caller supplies their actions through the four setters.
 */
package com.torrerel.enterprise.communal.widget;

import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.BaseMenuPopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

public class RedMenuPopupWindow extends BaseMenuPopupWindow {

    private TextView shareText,wxText,wxgzText,helpText;

    public RedMenuPopupWindow(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void initViews() {
        // A tap outside the entries closes the menu. An entry with its own listener consumes its
        // tap, so a listener given to a setter must dismiss the menu itself if it should close.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //分享文本
        shareText=(TextView)contentView.findViewById(R.id.chat_share_menu_text);
        //前往微信
        wxText=(TextView)contentView.findViewById(R.id.chat_wx_menu_text);
        //公众号引导
        wxgzText=(TextView)contentView.findViewById(R.id.chat_wxgz_menu_text);
        //帮助与反馈
        helpText=(TextView)contentView.findViewById(R.id.chat_help_menu_text);

    }

    /**
     * 设置分享点击事件
     */
    public void setShareClickListener(View.OnClickListener listener){
        // None of the setters checks for null, so each must be called after initViews has assigned
        // the fields.
        shareText.setOnClickListener(listener);
    }

    /**
     * 设置前往微信事件
     */
    public void setWxClickListener(View.OnClickListener listener){
        wxText.setOnClickListener(listener);
    }

    /**
     * 设置关注公众号事件
     */
    public void setWxgzClickListener(View.OnClickListener listener){
        wxgzText.setOnClickListener(listener);
    }

    /**
     * 帮助与反馈
     */
    public void setHelpClickListener(View.OnClickListener listener){
        helpText.setOnClickListener(listener);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_red_menu;
    }
}

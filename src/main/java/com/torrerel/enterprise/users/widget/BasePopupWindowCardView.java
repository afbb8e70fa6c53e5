/*
 * Card that shows one selectable string in a popup list. Tapping it tints the text with the theme
 * color and reports the string and the card's position to OperateActionListener. Only the
 * constructor taking a listener sets one, so cards built from XML report nothing.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.utils.ClickGuard;

public class BasePopupWindowCardView extends BaseCardView implements View.OnClickListener {

    private OperateActionListener listener;
    private TextView selectView;
    private String selectedText;


    public BasePopupWindowCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePopupWindowCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopupWindowCardView(Context context,OperateActionListener listener) {
        super(context);
        this.listener=listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_popupwindow_item_layout;
    }

    @Override
    protected void initView() {
        selectView=(TextView) findView(R.id.select_view);
        selectView.setOnClickListener(this);
    }

    @Override
    public void setInfo(Object data) {
        // Non-String data, including null, leaves the earlier text and selectedText in place.
        if (!(data instanceof String)){
            return;
        }
        selectedText= (String) data;
        selectView.setText(TextUtils.isEmpty(selectedText)?"":selectedText);
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops taps that come too soon after a previous one.
        if (ClickGuard.isFastClick()){
            return;
        }
        if (v==selectView){
            if (listener!=null){
                // Empty or null text is neither tinted nor reported.
                if (!TextUtils.isEmpty(selectedText)){
                    // setInfo never changes the text color, so once applied the tint stays on this
                    // card across rebinds.
                    selectView.setTextColor(getBaseActivity().getResources().getColor(R.color.master_them_color));
                    // position is the field inherited from BaseCardView.
                    listener.onAction(selectedText,position);
                }
            }
        }
    }
}

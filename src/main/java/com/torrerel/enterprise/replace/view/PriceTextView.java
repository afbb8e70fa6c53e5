/*
 * TextView that shows a label followed by an amount rendered in red and suffixed with 元.
 */
package com.torrerel.enterprise.replace.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * @Description:金额显示控件
 */
public class PriceTextView extends AppCompatTextView {


    public PriceTextView(Context context) {
        super(context);

    }

    public PriceTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: des "支付金额" and price 12.5 produce the text 支付金额：12.5元, with the amount colored red
     * by the font tag. A whole number such as 100 prints as 100.0 because of double concatenation.
     * The view is also made visible.
     */
    public void setPriceText(String des, double price) {
        this.setText(Html.fromHtml(des+"："+"<font color='#F14F49'>" + price + "元</font>"));
        setVisibility(VISIBLE);
    }

}

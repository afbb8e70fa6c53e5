/*
 * Shows one extra receipt row: its project type as the title, its price followed by 元, and its
 * message on a status button that turns red when the pay status is 1. ApplyDetailPriceLayout
 * creates one of these for each extra receipt and calls setReceiptData once, right after
 * construction.
 */
package com.torrerel.enterprise.bcapply.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.bcapply.model.BcApplyDetailsModel;

public class ApplyDetailMorePriceLayout extends LinearLayout{

    private Context context;
    private LayoutInflater inflater;
    private TextView titleDeposit;
    private SuperButton payStatusButton;
    private TextView price;

    public ApplyDetailMorePriceLayout(Context context) {
        this(context, null);
    }

    public ApplyDetailMorePriceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views are inflated and looked up once, whichever
     * constructor XML inflation or code uses.
     */
    public ApplyDetailMorePriceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views directly, so the findViewById calls
        // below search the new children.
        inflater.inflate(R.layout.bcapply_layout_detail_more_parent, this);
        titleDeposit = (TextView) findViewById(R.id.tv_title_deposit);
        payStatusButton = (SuperButton) findViewById(R.id.sbt_pay_status);
        price = (TextView) findViewById(R.id.tv_price);
    }

    public void setReceiptData(BcApplyDetailsModel.ApplyReceiptListBean receiptListBean){
        titleDeposit.setText(receiptListBean.getProjectType());
        price.setText(String.format("%1s元",receiptListBean.getPrice()));
        // Only pay status 1 changes the button's colors; other values keep the colors the layout
        // gives the button. Both branches show the same message text.
        if(receiptListBean.getPayStatus() == 1) {
            payStatusButton.setText(receiptListBean.getMsg());
            payStatusButton.setTextColor(getResources().getColor(R.color.red_packet_color));
            payStatusButton.setStrokeColor(getResources().getColor(R.color.red_packet_color_50)).refresh();
        } else {
            payStatusButton.setText(receiptListBean.getMsg());
        }
    }

}

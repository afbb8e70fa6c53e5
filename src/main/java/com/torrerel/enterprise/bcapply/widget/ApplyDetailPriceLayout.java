/*
 * Renders the price section of an application detail screen: order number and creation time, list
 * price, rebate, the main receipt's price with its pay-status button, and a list of further
 * receipts. setBcApplyDetails fills all of it from one BcApplyDetailsModel. It sends each receipt
 * with processId 1 to the main fields and every other receipt into a new
 * ApplyDetailMorePriceLayout inside morePriceContainer. Tapping the arrow text toggles the
 * ExpandableLayout, and a tap on the order row goes to an ApplyInformationListener.
 * setDetailEnabled must run before setBcApplyDetails to affect the initial expansion.
 */
package com.torrerel.enterprise.bcapply.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.widget.ExpandableLayout;
import com.torrerel.enterprise.bcapply.model.BcApplyDetailsModel;

import java.util.ArrayList;

public class ApplyDetailPriceLayout extends LinearLayout implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private RelativeLayout detailOrderLayout;
    private ExpandableLayout expandableLayout;
    private RelativeLayout arrowLayout;
    private TextView arrowText;
    private ImageView orderArrow;
    private TextView orderNumber;
    private TextView orderTime;
    private TextView price;
    private TextView listPrice;
    private TextView rebatePrice;
    private SuperButton payStatusButton;
    private LinearLayout morePriceContainer;
    /**
     * setBcApplyDetails reads this when deciding whether to toggle the expandable area, so its
     * value at that moment matters.
     */
    private boolean detailEnabled;
    private ApplyInformationListener informationListener;
    private BcApplyDetailsModel details;
    /**
     * A copy of the model's receipts from which setBcApplyDetails removes processId 1 entries; its
     * size decides whether the expandable area is toggled.
     */
    ArrayList<BcApplyDetailsModel.ApplyReceiptListBean> receiptList = new ArrayList<>();

    public ApplyDetailPriceLayout(Context context) {
        this(context, null);
    }

    public ApplyDetailPriceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyDetailPriceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bcapply_layout_detail_parent, this);
        expandableLayout = (ExpandableLayout) findViewById(R.id.expandablelayout);
        arrowLayout = (RelativeLayout) findViewById(R.id.rl_arrow);
        arrowText = (TextView) findViewById(R.id.tv_arrow);
        // The arrow text and the order row both route to onClick, which tells them apart by view
        // id.
        arrowText.setOnClickListener(this);
        detailOrderLayout = (RelativeLayout) findViewById(R.id.rl_detail_order);
        detailOrderLayout.setOnClickListener(this);
        orderArrow = (ImageView) findViewById(R.id.iv_order_arrow);
        orderNumber = (TextView) findViewById(R.id.tv_order_number);
        orderTime = (TextView) findViewById(R.id.tv_order_time);
        price = (TextView) findViewById(R.id.tv_price);
        listPrice = (TextView) findViewById(R.id.tv_list_price);
        rebatePrice = (TextView) findViewById(R.id.tv_rebate_price);
        payStatusButton = (SuperButton) findViewById(R.id.sbt_pay_status);
        morePriceContainer = (LinearLayout) findViewById(R.id.ll_more_price_view);
    }

    public void setBcApplyDetails(BcApplyDetailsModel details) {
        this.details = details;
        //先清除数据
        morePriceContainer.removeAllViews();
        //还原再判断是否需要多价格，整理出来给外面用
        receiptList.clear();
        receiptList.addAll(this.details.getApplyReceiptList());

        // The arrow appears only with two or more receipts, for example one main and one extra;
        // with one or none, both arrow views are gone.
        if(this.details.getApplyReceiptList().size() >1){
            arrowText.setVisibility(VISIBLE);
            arrowLayout.setVisibility(VISIBLE);
        }else{
            arrowText.setVisibility(GONE);
            arrowLayout.setVisibility(GONE);
        }

        for(int i =0;i <this.details.getApplyReceiptList().size();i ++){
            BcApplyDetailsModel.ApplyReceiptListBean applyReceiptListBean = this.details.getApplyReceiptList().get(i);
            if (applyReceiptListBean.getProcessId() == 1) {
                // remove(i) works on the copy, so the loop keeps reading the model's own list
                // unchanged.
                receiptList.remove(i);
                price.setText(String.format("%1s元", applyReceiptListBean.getPrice()));
                if (applyReceiptListBean.getPayStatus() == 1) {
                    payStatusButton.setText(applyReceiptListBean.getMsg());
                    payStatusButton.setTextColor(getResources().getColor(R.color.red_packet_color));
                    payStatusButton.setStrokeColor(getResources().getColor(R.color.red_packet_color_50)).refresh();
                } else {
                    payStatusButton.setText(applyReceiptListBean.getMsg());
                }
            } else {
                // Each receipt without processId 1 gets its own child row, appended in list order.
                setApplyMorePrice(applyReceiptListBean);
            }
        }
        // With details disabled and extra receipts present, the area is toggled and the arrow
        // shows 收起 with the up icon, the same state toggleDetail sets after expanding.
        // toggleExpansion flips whatever state the layout currently has.
        if (!detailEnabled && receiptList.size() >0) {
            arrowText.setText("收起");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_up_arrows_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            arrowText.setCompoundDrawables(null, null, drawable, null);
            expandableLayout.toggleExpansion();
        }
        listPrice.setText(String.format("%1s元", this.details.getJob().getListPrice()));
        rebatePrice.setText(String.format("%1s元", this.details.getJob().getRebate()));
        // The order number is the apply id; the creation time is formatted by DateUtils with a
        // fixed date-time pattern.
        setOrderNumber(this.details.getApply().getId());
        setOrderTime(DateUtils.format(this.details.getApply().getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
    }

    private void setApplyMorePrice(BcApplyDetailsModel.ApplyReceiptListBean bean) {
        ApplyDetailMorePriceLayout applyDetailMorePriceLayout = new ApplyDetailMorePriceLayout(context);
        applyDetailMorePriceLayout.setReceiptData(bean);
        morePriceContainer.addView(applyDetailMorePriceLayout);
    }

    /**
     * When false, this hides the order arrow and disables the order row; a disabled view does not
     * perform clicks, so informationClick fires only while enabled.
     */
    public void setDetailEnabled(boolean detailEnabled) {
        this.detailEnabled = detailEnabled;
        orderArrow.setVisibility(detailEnabled ? View.VISIBLE : View.GONE);
        detailOrderLayout.setEnabled(detailEnabled);
    }

    public void setApplyId(String applyId) {
    }

    private void setOrderNumber(String orderNumber) {
        this.orderNumber.setText(String.format("订单编号：%1s", orderNumber));
    }

    private void setOrderTime(String orderTime) {
        this.orderTime.setText(String.format("创建时间：%1s", orderTime));
    }

    public void setApplyInformationListener(ApplyInformationListener informationListener) {
        this.informationListener = informationListener;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id have no effect.
        switch (view.getId()) {
            case R.id.rl_detail_order:
                if (informationListener != null) {
                    informationListener.informationClick();
                }
                break;
            case R.id.tv_arrow:
                toggleDetail();
                break;
        }
    }

    private void toggleDetail() {

        // isExpanded is read after toggling: a collapsed list offers 展开, an open one 收起.
        expandableLayout.toggleExpansion();
        if (!expandableLayout.isExpanded()) {
            arrowText.setText("展开");
            // setCompoundDrawables uses the drawable's existing bounds, so setBounds must come
            // first or the icon has empty bounds.
            Drawable drawable = getResources().getDrawable(R.drawable.icon_down_arrows_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            arrowText.setCompoundDrawables(null, null, drawable, null);
        } else {
            arrowText.setText("收起");
            Drawable downDrawable = getResources().getDrawable(R.drawable.icon_up_arrows_gray);
            downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
            arrowText.setCompoundDrawables(null, null, downDrawable, null);
        }

    }

    /**
     * Implemented by the hosting screen to react to taps on the order row.
     */
    public interface ApplyInformationListener {
        void informationClick();
    }
}

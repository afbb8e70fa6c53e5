/*
 * Renders one purchase-history entry as a list card and opens that order's detail screen when
 * tapped. initView binds the text views and the click listener, and setInfo, which relies on those
 * views being bound, stores the view model and fills in the item titles, pay status, amount,
 * count, times and order code. The click handler reads the stored view model at tap time, so it
 * always uses the entry most recently passed to setInfo.
 */
package com.torrerel.enterprise.vip.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.vip.servicemodel.VipBuyHistoryDetailSM;
import com.torrerel.enterprise.vip.ui.VipOrderDetailActivity;
import com.torrerel.enterprise.vip.viewmodel.VipBuyHistoryVM;

public class VipBuyHistoryCellView extends BaseCardView {
    /**
     * Kept so the click handler can read the order id of the bound entry; it stays null until
     * setInfo runs.
     */
    VipBuyHistoryVM viewModel;

    TextView nameText;
    TextView statusText;
    TextView moneyText;
    TextView numText;
    TextView createTimeText;
    TextView buyTimeText;
    TextView orderNumText;

    public VipBuyHistoryCellView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.vip_cellview_buyhistory;
    }

    @Override
    protected void initView() {
        nameText = (TextView) findView(R.id.nameTextView);
        statusText = (TextView) findView(R.id.statusTextView);
        moneyText = (TextView) findView(R.id.moneyTextView);
        numText = (TextView) findView(R.id.numTextView);
        createTimeText = (TextView) findView(R.id.createTimeTextView);
        buyTimeText = (TextView) findView(R.id.buyTimeTextView);
        orderNumText = (TextView) findView(R.id.orderNumTextView);

        // The listener goes on the inner view, and the lambda calls onItemClick, which reads
        // viewModel when the tap happens rather than when the listener is set.
        getInnerView().setOnClickListener(view -> VipBuyHistoryCellView.this.onItemClick(view));
    }

    private void onItemClick(View view) {
        // A tap before any data is bound, or on an entry with null data, does nothing.
        if (viewModel != null && viewModel.data != null) {
            VipOrderDetailActivity.startActivity(getContext(), viewModel.data.id);
        }
    }

    @Override
    public void setInfo(Object object) {
        // Any object that is not a VipBuyHistoryVM throws ClassCastException here; null passes the
        // cast and leaves every view unchanged.
        viewModel = (VipBuyHistoryVM) object;
        if (viewModel != null && viewModel.data != null) {
            StringBuilder name = new StringBuilder();
            // Titles are joined with a trailing space each, so items "A" and "B" build "A B "
            // before the trim below.
            for (VipBuyHistoryDetailSM orderDetailList : viewModel.data.orderDetailList) {
                name.append(orderDetailList.title).append(" ");
            }
            // The guard covers an empty item list, where deleting at index -1 would throw.
            if (name.length() > 0) {
                name.deleteCharAt(name.length() - 1);
            }

            nameText.setText(name.toString());
            // Only payStatus 2 shows the paid text; every other value shows unpaid.
            statusText.setText(viewModel.data.payStatus == 2 ? "已支付" : "未支付");
            moneyText.setText(viewModel.data.price + "元");
            numText.setText(viewModel.data.productNumber + "个");
            // Creation and payment times share one pattern with minute precision, such as
            // 2020-01-05 14:30.
            createTimeText.setText(DateUtils.formatTime(viewModel.data.createTime, "yyyy-MM-dd HH:mm"));
            buyTimeText.setText(DateUtils.formatTime(viewModel.data.payTime, "yyyy-MM-dd HH:mm"));
            orderNumText.setText(viewModel.data.orderCode);
        }
    }
}

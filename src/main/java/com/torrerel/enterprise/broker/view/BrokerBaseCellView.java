/*
 * Fills a card with a basic entitlement item from a BrokerBaseVM: an icon, title, description and
 * content text, plus a progress chart. BaseCardView inflates getLayoutId's layout and calls
 * initView to look up the views. setInfo then binds one model.
 */
package com.torrerel.enterprise.broker.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.ProgressChatView;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.broker.viewmodel.BrokerBaseVM;

/**
 * Describe : 基础赋能的CellView
 */

public class BrokerBaseCellView extends BaseCardView {

    ImageView iconImageView;
    TextView nameTextView;
    TextView descTextView;
    TextView totalTextView;
    ProgressChatView progressChartView;

    BrokerBaseVM viewModel;


    public BrokerBaseCellView(Context context) {
        super(context);
    }

    /**
     * The ids resolve inside broker_cellview_base, the layout named by getLayoutId.
     */
    @Override
    protected void initView() {
        iconImageView = (ImageView) findView(R.id.iconImageView);
        nameTextView = (TextView) findView(R.id.nameTextView);
        descTextView = (TextView) findView(R.id.descTextView);
        totalTextView = (TextView) findView(R.id.totalTextView);
        progressChartView = (ProgressChatView) findView(R.id.progressChartView);
    }

    @Override
    public void setInfo(Object obj) {
        viewModel = (BrokerBaseVM) obj;
        // With no data, the views keep whatever they showed before.
        if (viewModel.data == null) {
            return;
        }
        // The icon file name is data.code plus ".png" under a fixed asset path.
        ImageLoader2.load(getContext(), iconImageView, "https://assets.example/app/icon/"+viewModel.data.code+".png");
        nameTextView.setText(viewModel.data.title);
        descTextView.setText(viewModel.data.description);
        totalTextView.setText(viewModel.data.content);
        progressChartView.setTitle("剩余");
        progressChartView.setColors(getResources().getColor(viewModel.color), getResources().getColor(viewModel.bgColor));
        // The chart gets used versus total; for example, amount 10 with usableAmount 3 gives 7 of
        // 10.
        progressChartView.setCounts(viewModel.data.amount - viewModel.data.usableAmount, viewModel.data.amount);
    }

    @Override
    public int getLayoutId() {
        return R.layout.broker_cellview_base;
    }
}

/*
 * Fills a compact card from a BrokerEquityVM, showing its icon, title and appContent text.
 * BaseCardView inflates broker_cellview_num and calls initView before setInfo binds data.
 */
package com.torrerel.enterprise.broker.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.broker.viewmodel.BrokerEquityVM;

/**
 * Describe : 增值服务的CellView
 */

public class BrokerNumCellView extends BaseCardView {

    ImageView iconImageView;
    TextView nameTextView;
    TextView numTextView;

    BrokerEquityVM viewModel;

    public BrokerNumCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        iconImageView = (ImageView) findView(R.id.iconImageView);
        nameTextView = (TextView) findView(R.id.nameTextView);
        numTextView = (TextView) findView(R.id.numTextView);
    }

    @Override
    public void setInfo(Object obj) {
        viewModel = (BrokerEquityVM) obj;
        // With no data, the views keep whatever they showed before.
        if (viewModel.data == null) {
            return;
        }
        // The icon file name is data.code plus ".png", under the same asset path the equity card
        // uses.
        ImageLoader2.load(iconImageView, "https://assets.example/pcapp/2.0/images/app/"+viewModel.data.code+".png");
        nameTextView.setText(viewModel.data.title);
        // This card shows appContent where the equity card shows prices.
        numTextView.setText(viewModel.data.appContent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.broker_cellview_num;
    }
}

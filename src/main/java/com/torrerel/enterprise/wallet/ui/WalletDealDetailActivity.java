/*
 * Shows one wallet transaction passed in by WalletDealListActivity. onStartActivity puts the
 * record into the intent and getBundle reads it back. initView binds the views, and bindDetail
 * fills them from the record. The amount is signed and coloured by its direction, and the type
 * code becomes a label through WalletHelper.
 */
package com.torrerel.enterprise.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.wallet.servicemodel.WalletDealListModel;
import com.torrerel.enterprise.wallet.servicemodel.WalletHelper;

/**
 * 交易明细
 */
public class WalletDealDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView priceView, operatorView, typeView, descView, timeView, numberView;

    WalletDealListModel dealModel;

    /**
     * The record travels as a Serializable extra under the key model, the same key getBundle reads
     * back.
     */
    public static void onStartActivity(Context context, WalletDealListModel model) {
        Intent intent = new Intent(context, WalletDealDetailActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            dealModel = (WalletDealListModel) bundle.getSerializable("model");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.wallet_activity_deal_detail_layout);

        findViewById(R.id.tv_apply_detail).setOnClickListener(this);

        typeView = findViewById(R.id.tv_name);
        priceView = findViewById(R.id.tv_price);
        descView = findViewById(R.id.tv_desc);
        operatorView = findViewById(R.id.tv_operater_content);
        numberView = findViewById(R.id.tv_number_content);
        timeView = findViewById(R.id.tv_time_content);

        bindDetail();
    }

    private void bindDetail() {
        // Without a record, the views keep their layout defaults.
        if (null == dealModel) {
            return;
        }
        // Type codes that WalletHelper does not know give an empty label.
        typeView.setText(WalletHelper.getPayType(dealModel.getType()));
        int priceColor;
        String beamount = FormatUtils.formatBigDecimalString(dealModel.getAmount());
        // A minus sign in the formatted amount marks money going out. For example, -20.00 stays as
        // it is in the content colour, while 20.00 becomes +20.00 in orange.
        if (beamount.contains("-")) {
            priceColor = ContextCompat.getColor(mContext, R.color.enterprise_text_content_color);
        } else {
            priceColor = Color.parseColor("#FA7A50");
            beamount = String.format("+%s",beamount);
        }
        priceView.setText(beamount);
        priceView.setTextColor(priceColor);
        descView.setText(dealModel.getDescribes());
        operatorView.setText(dealModel.getUserName());
        numberView.setText(dealModel.getId());
        // The creation time is shown to the minute through FormatUtils.
        timeView.setText(FormatUtils.formatDateMinute(dealModel.getCreateTime()));
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_apply_detail:
                break;
        }
    }
}

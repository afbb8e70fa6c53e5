/*
 * Shows a price and, when the pay button is tapped, posts a ReplaceActionEvent with code 3 and two
 * empty strings on the default EventBus. The payment itself is left to whichever subscriber
 * receives that event.
 */
package com.torrerel.enterprise.replace.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.replace.event.ReplaceActionEvent;

import org.greenrobot.eventbus.EventBus;

public class ReplacePayFragment extends BaseFragment implements View.OnClickListener {

    private TextView payButton;
    private TextView priceView;

    private float price;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            // Without arguments the price stays 0, so the view shows "¥ 0.0".
            price = getArguments().getFloat("price");
        }

    }

    public static ReplacePayFragment newInstance(float price) {
        Bundle bundle = new Bundle();
        bundle.putFloat("price",price);
        ReplacePayFragment replaceFragment = new ReplacePayFragment();
        replaceFragment.setArguments(bundle);
        return replaceFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_replace_pay;
    }

    @Override
    protected void initView() {
        super.initView();
        payButton = (TextView) findView(R.id.tv_pay_price);
        payButton.setOnClickListener(this);
        priceView = (TextView) findView(R.id.tv_price);
        ViewUtils.applyStyle(priceView);
        // Plain float concatenation with no rounding or fixed decimals: 12.5f gives "¥ 12.5" and
        // 20f gives "¥ 20.0".
        priceView.setText("¥ " + price);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_price:
                // This fragment sends no request itself; it only posts the event.
                EventBus.getDefault().post(new ReplaceActionEvent(3, "", ""));
                break;
        }

    }
}

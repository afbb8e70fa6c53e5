/*
 * Card showing one payment option from a PayListModel: its name, description, an amount prefixed
 * with a yuan sign, and a check icon that reflects the model's check flag. Tapping the name flips
 * that flag on the model itself, hands the model to the PayListSelectListener and redraws the
 * icon. Tapping the detail link opens WebViewActivity on the model's URL. setInfo must bind a
 * model before any tap, because onClick reads it. Rapid repeated taps are dropped through
 * ClickGuard.
 */
package com.torrerel.enterprise.orders.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.orders.model.PayListModel;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.webview.WebViewActivity;

public class PayListCardView extends BaseCardView implements View.OnClickListener {

    private TextView nameView;
    private TextView detailLinkView;
    private TextView detailView;
    private TextView priceView;

    /**
     * Set only by the listener constructor; cards built through the two layout constructors keep
     * it null, so name taps do nothing there.
     */
    private PayListSelectListener selectListener;

    /**
     * Bound by setInfo and changed in place by name taps, so whoever holds the same object sees
     * the toggled check flag.
     */
    private PayListModel model;

    public PayListCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PayListCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayListCardView(Context context, PayListSelectListener selectListener) {
        super(context);
        this.selectListener=selectListener;
    }

    @Override
    protected void initView() {
        nameView = (TextView) findView(R.id.name_view);
        detailLinkView = (TextView) findView(R.id.onclick_detail_view);
        detailLinkView.setOnClickListener(this);
        detailView = (TextView) findView(R.id.detail_view);
        nameView.setOnClickListener(this);
        priceView = (TextView) findView(R.id.price_view);
    }

    @Override
    public void setInfo(Object object) {
        // Any other object is ignored, leaving the previous model and its text on screen.
        if (!(object instanceof PayListModel)) return;
        model = (PayListModel) object;
        nameView.setText(model.getName());
        detailView.setText(model.getDescribe());
        // %s takes the amount's string form, so an amount of 12.50 shows as ￥12.50.
        priceView.setText(String.format("￥%s", model.getAmount()));
        updateCheckIcon();
    }

    private void updateCheckIcon() {
        // The selected or unselected drawable sits to the left of the name, and no drawable is
        // placed on the other sides.
        if (model.check) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_alipay_selected_image, 0, 0, 0);
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_alipay_unselected_image, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()){
            return;
        }
        if (view == detailLinkView) {
            Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
            intent.putExtra("h5_url", model.getUrl());
            intent.putExtra("H5_SHARE", false);
            intent.putExtra("h5_TITLE", "");
            intent.putExtra("H5_CONTENT", "");
            getBaseActivity().startActivity(intent);
        } else if (view == nameView) {
            if (selectListener != null) {
                // The flag flips before the listener call so the listener sees the new state, and
                // the icon is redrawn afterwards to match it.
                model.check = !model.check;
                selectListener.onSelected(model);
                updateCheckIcon();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_pay_list;
    }
}

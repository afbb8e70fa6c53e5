/*
 * Card for one money-detail row. It shows the creation time, the amount followed by 元, and a
 * status label. Status codes 1, 2 and 3 each map to a fixed review label; any other value hides
 * the label.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.users.model.MoneyDetailModel;

public class MoneyDetailCardview extends BaseCardView {
    private TextView timeView,numberView,stateView;

    private MoneyDetailModel money;

    public MoneyDetailCardview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MoneyDetailCardview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoneyDetailCardview(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_money_detail_item;
    }

    @Override
    protected void initView() {
        timeView = (TextView) findView(R.id.detail_money_time);
        numberView = (TextView) findView(R.id.detail_money_number);
        stateView = (TextView) findView(R.id.detail_money_state);
    }

    @Override
    public void setInfo(Object data) {
        // Data of another type, including null, returns at once and leaves the previous row's text
        // shown.
        if (!(data instanceof MoneyDetailModel)) {
            return;
        }
        money = (MoneyDetailModel) data;
        if (money == null) {
            return;
        }
        // A null or empty time shows as blank.
        timeView.setText(TextUtils.isEmpty(money.getCreateTime())?"":money.getCreateTime());
        // The amount's string form is placed before the 元 suffix.
        numberView.setText(String.format("%s元",String.valueOf(money.getAmount())));
        // Recycled cards may have been hidden by an earlier unknown status.
        stateView.setVisibility(View.VISIBLE);
        switch (money.getStatus()){
            case 1:
                stateView.setText("审核中");
                break;
            case 2:
                stateView.setText("审核成功");
                break;
            case 3:
                stateView.setText("审核失败");
                break;
            // Unknown codes, e.g. 0 or 4, hide the label rather than leave stale text.
            default:stateView.setVisibility(View.GONE);
        }
    }
}

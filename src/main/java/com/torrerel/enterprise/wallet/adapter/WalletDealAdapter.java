/*
 * Binds wallet transaction records into recycler rows. Each row shows the pay-type label, an
 * optional description, the creation time to the minute, the balance after the transaction, and
 * the signed amount. The sign is read from the formatted amount string: negative amounts keep
 * their "-" and use the content text colour, and all others get a "+" prefix and an orange colour.
 */
package com.torrerel.enterprise.wallet.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.wallet.servicemodel.WalletDealListModel;
import com.torrerel.enterprise.wallet.servicemodel.WalletHelper;

public class WalletDealAdapter extends BaseBravhAdapter {
    public WalletDealAdapter() {
        super(R.layout.wallet_deal_list_recycle_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Items must be WalletDealListModel; any other type fails the cast.
        bindItem(helper, (WalletDealListModel) item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, WalletDealListModel data) {
        helper.setText(R.id.tv_wallet_deal_list_recycle_item_money_text, WalletHelper.getPayType(data.getType()));
        // A blank description is shown as an empty string, so the previous row's text is cleared
        // on recycling.
        helper.setText(R.id.tv_wallet_deal_list_recycle_item_commission_text, !StringUtils2.isBlank(data.getDescribes()) ? data.getDescribes() : "");
        helper.setText(R.id.tv_wallet_deal_list_recycle_item_time, FormatUtils.formatDateMinute(data.getCreateTime()));
        helper.setText(R.id.tv_wallet_deal_list_recycle_item_commission, FormatUtils.formatBigDecimalString(data.getWalletAfter()));
        TextView moneyView = helper.getView(R.id.tv_wallet_deal_list_recycle_item_money);
        String amount = FormatUtils.formatBigDecimalString(data.getAmount());
        int color;
        // The sign test is a plain substring check on the formatted text; for example, "-12.50"
        // stays as it is, while "12.50" becomes "+12.50" in orange.
        if (amount.contains("-")) {
            color = ContextCompat.getColor(mContext, R.color.enterprise_text_content_color);
        } else {
            color = Color.parseColor("#FA7A50");
            amount = String.format("+%s", amount);
        }
        moneyView.setText(amount);
        moneyView.setTextColor(color);
    }
}

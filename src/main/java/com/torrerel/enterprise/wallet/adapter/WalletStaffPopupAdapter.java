/*
 * Binds staff wallet entries into single-line rows showing the name followed by the formatted
 * balance in 【】 brackets.
 */
package com.torrerel.enterprise.wallet.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.wallet.servicemodel.WalletStaffPopupModel;

public class WalletStaffPopupAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindItem(helper, (WalletStaffPopupModel) item);
    }

    public WalletStaffPopupAdapter() {
        super(R.layout.cardview_popupwindow_item_layout);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, WalletStaffPopupModel data) {
        // The balance is converted to a string and formatted; for example, name "Li" with balance
        // 100.5 yields "Li【" plus the formatted 100.5 plus "】".
        helper.setText(R.id.select_view, String.format("%s【%s】", data.name, FormatUtils.formatBigDecimalString(data.balance.toString())));
    }
}

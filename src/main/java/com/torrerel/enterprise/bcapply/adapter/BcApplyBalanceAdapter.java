/*
 * Fills one row per loan record of an apply's details. convert casts each list item to
 * ApplyBalanceListBean and passes it to bindBalance. bindBalance registers the clip view for child
 * clicks and writes the serial number, amount, project type, status text and creation time into
 * the row.
 */
package com.torrerel.enterprise.bcapply.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.bcapply.model.BcApplyDetailsModel;
import com.torrerel.enterprise.bcapply.status.BcApplyStatusText;

import java.util.List;

public class BcApplyBalanceAdapter extends BaseQuickAdapter {

    private int mode;

    public BcApplyBalanceAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in the list must be an ApplyBalanceListBean; any other type makes this cast
        // throw ClassCastException.
        bindBalance(helper, (BcApplyDetailsModel.ApplyBalanceListBean) item);
    }

    protected void bindBalance(BaseViewHolder helper, BcApplyDetailsModel.ApplyBalanceListBean item){
        // Taps on the clip view reach the adapter's item-child click listener instead of counting
        // as a row click.
        helper.addOnClickListener(R.id.tv_balance_clip);

        helper.setText(R.id.tv_arrow_title, String.format("放款流水号：%s", item.getId()));
        helper.setText(R.id.tv_balance_price, String.format("%s元", item.getPrice()));
        helper.setText(R.id.tv_balance_projectType, item.getProjectType());
        helper.setText(R.id.tv_balance_status, BcApplyStatusText.getLoanStatus(item.getStatus()));
        helper.setText(R.id.tv_balance_time, DateUtils.formatDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));

        // A non-blank refusal reason wins and is shown under 放款拒绝原因; otherwise the description is
        // shown under 放款说明. Both branches set both views, so a recycled row never keeps the other
        // case's title.
        if (!StringUtils2.isBlank(item.getReason())) {
            helper.setText(R.id.tv_balance_describe, item.getReason());
            helper.setText(R.id.tv_balance_title, "放款拒绝原因");
        }else {
            helper.setText(R.id.tv_balance_describe, item.getDescribe());
            helper.setText(R.id.tv_balance_title, "放款说明");
        }
    }

    public void setMode(int mode){
        this.mode = mode;
    }
}

/*
 * Fills one row per refund record of an apply's details. convert casts each item to
 * ApplyRefundsListBean and hands it to bindRefund. bindRefund registers four child views for
 * clicks and writes the serial number, amount, project type, refund status text and formatted
 * creation time.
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

public class BcApplyRefundAdapter extends BaseQuickAdapter {

    private int mode;

    public BcApplyRefundAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // A list item of any other type makes this cast throw ClassCastException.
        bindRefund(helper, (BcApplyDetailsModel.ApplyRefundsListBean) item);
    }

    protected void bindRefund(BaseViewHolder helper, BcApplyDetailsModel.ApplyRefundsListBean item){

        // The two buttons and the two clip views report through the adapter's item-child click
        // listener rather than as row clicks.
        helper.addOnClickListener(R.id.sbt_refund_left);
        helper.addOnClickListener(R.id.sbt_refund_right);
        helper.addOnClickListener(R.id.tv_refund_clip);
        helper.addOnClickListener(R.id.tv_pay_clip);

        helper.setText(R.id.tv_arrow_title, String.format("退款流水号：%s", item.getId()));
        helper.setText(R.id.tv_refund_price, String.format("%s元", item.getPrice()));
        helper.setText(R.id.tv_refund_projectType, item.getProjectType());
        helper.setText(R.id.tv_refund_status, BcApplyStatusText.getRefundStatus(item.getStatus()));
        helper.setText(R.id.tv_refund_time, DateUtils.formatDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));

        // A non-blank refusal reason is shown under 退款拒绝原因; otherwise the refund description is
        // shown under 退款原因. Each branch rewrites both views, so recycled rows stay consistent.
        if (!StringUtils2.isBlank(item.getReason())) {
            helper.setText(R.id.tv_refund_describe, item.getReason());
            helper.setText(R.id.tv_refund_title, "退款拒绝原因");
        }else {
            helper.setText(R.id.tv_refund_describe, item.getDescribe());
            helper.setText(R.id.tv_refund_title, "退款原因");
        }
    }

    public void setMode(int mode){
        this.mode = mode;
    }
}

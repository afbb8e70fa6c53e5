/*
 * Binds each PostModel into a job-post card with its title, address, salary range, up to three
 * category chips, type badges, a status label and a salesmen line. Every view is explicitly shown
 * or hidden on each bind, so a recycled holder never keeps the state of a previous post.
 */
package com.torrerel.enterprise.crm.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.post.model.PostModel;
import com.torrerel.enterprise.users.util.StringUtils2;
import com.torrerel.enterprise.utils.FlowView;

public class CrmPostManageAdapter extends BaseQuickAdapter<PostModel, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, PostModel item) {
        bindPost(helper, item);
    }

    public CrmPostManageAdapter() {
        super(R.layout.crm_cardview_post_manage_recycle_item);
    }

    protected void bindPost(BaseViewHolder helper, PostModel item) {
        helper.setText(R.id.tv_crm_post_manage_title, item.getName());
        TextView tvState = helper.getView(R.id.tv_crm_post_manage_state);

        helper.setText(R.id.tv_crm_post_manage_location, item.getWorkAddress());
        // For example, salary "5000" and high "8000" give "5000-8000/月".
        helper.setText(R.id.tv_crm_post_manage_sallary, String.format("%s-%s/月", item.getSalary(), item.getSalaryHigh()));
        FlowView mFlowView = (FlowView) helper.getView(R.id.flowView);
        mFlowView.setVisibility(View.VISIBLE);
        // The chips are cleared before being re-added, because holders are reused and would
        // otherwise pile up chips from earlier posts.
        mFlowView.removeAllViews();

        if (item.post.size() != 0) {
            // At most three chips are shown: a post with five categories shows its first three,
            // and a post with two shows both.
            for (int i = 0; i < (item.post.size() < 3 ? item.post.size() : 3); i++) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(
                        R.layout.item_index_text, mFlowView, false);
                tv.setTextSize(12);
                tv.setText(item.post.get(i).name);
                mFlowView.addView(tv);
            }
        } else {
            mFlowView.setVisibility(View.GONE);
        }

        TextView tvTypeZhizhao = helper.getView(R.id.post_zhizhao);
        TextView tvTypePool = helper.getView(R.id.post_pool_view);

        // Agent jobs show only the pool badge, with the agent text, whatever the 2B/2C flags say.
        // Other jobs decide the pool and direct-hire badges independently, so one card can show
        // both or neither.
        if (item.isAgentJob()) {
            tvTypePool.setVisibility(View.VISIBLE);
            tvTypePool.setText("代理岗");
            tvTypeZhizhao.setVisibility(View.GONE);
        } else {
            if (item.is2BJob()) {
                tvTypePool.setVisibility(View.VISIBLE);
                tvTypePool.setText("岗位池");
            } else {
                tvTypePool.setVisibility(View.GONE);
            }

            if (item.is2CJob()) {
                tvTypeZhizhao.setVisibility(View.VISIBLE);
                tvTypeZhizhao.setText("直招");
            } else {
                tvTypeZhizhao.setVisibility(View.GONE);
            }
        }

        int status = item.getStatus();
        tvState.setVisibility(View.VISIBLE);
        // Only codes 0, 1, 2, 4 and 6 have labels; any other status, such as 3 or 5, hides the
        // label.
        switch (status) {
            case 0://招聘中
                tvState.setText("招聘中");
                break;
            case 1:
                tvState.setText("停止招聘");
                break;
            case 2:
                tvState.setText("审核中");
                break;
            case 4:
                tvState.setText("审核被拒绝");
                break;
            case 6:
                tvState.setText("暂停招聘");
                break;
            default:
                tvState.setVisibility(View.GONE);
                break;
        }

        TextView tvPrincipal = helper.getView(R.id.tv_crm_post_manage_salesman);
        // The salesmen are joined with commas, and the line is hidden when the joined text is
        // empty.
        String principalText = StringUtils2.joinList(item.getSalesmen(), ",");
        if (!TextUtils.isEmpty(principalText)) {
            tvPrincipal.setVisibility(View.VISIBLE);
            tvPrincipal.setText(String.format("负责业务员：%s", principalText));
        } else {
            tvPrincipal.setVisibility(View.GONE);
        }
    }
}

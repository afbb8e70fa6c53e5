/*
 * Binds job posts shown during live playback and, in edit mode, lets the user open a post or
 * request to become its agent. An agent tap shows the auth popup in the evaluation version, goes
 * straight to the request for platform jobs, and otherwise passes VipPermissionHelper's power
 * check first. A successful request flips the post's agent flag, rebinds the list and posts a
 * JobEvent. Each tap is also reported to the item's listener: 1 for agent and 0 for opening the
 * post.
 */
package com.torrerel.enterprise.live.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.live.event.JobEvent;
import com.torrerel.enterprise.live.viewmodel.LivePlayPostListVM;
import com.torrerel.enterprise.merchantexperience.auth.MerchantAuthRouter;
import com.torrerel.enterprise.post.model.CompanyPowerNumModel;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.vip.VipPermissionHelper;

import org.greenrobot.eventbus.EventBus;

public class LivePlayPostListAdapter extends BaseBravhAdapter<LivePlayPostListVM, BaseViewHolder> {

    public String sourceTag;

    public LivePlayPostListAdapter(String sourceTag) {
        super(R.layout.live_cellview_play_post_list);
        this.sourceTag = sourceTag;
    }

    @Override
    public void convert(BaseViewHolder helper, LivePlayPostListVM item) {
        bindPostItem(helper, item);
    }

    public void bindPostItem(final BaseViewHolder helper, final LivePlayPostListVM item) {
        if (item == null || item.data == null) {
            return;
        }
        helper.setText(R.id.tv_live_play_post_list_title, item.data.getName());
        helper.setText(R.id.tv_live_play_post_list_location, item.data.getWorkAddress());
        TextView tvPrice = helper.getView(R.id.tv_live_play_post_list_price);
        // Each salary end is formatted by PostListModel.getStrThousand; the bare range and the
        // range with the yearly suffix both go to setPartTextStyle.
        String workStr =  String.format("%s-%s", PostListModel.getStrThousand(item.data.getSalary()), PostListModel.getStrThousand(item.data.getSalaryHigh()));
        String salaryStr = String.format("%s/年", workStr);
        //价格样式
        ViewUtils.setPartTextStyle(16, workStr, salaryStr, tvPrice);
        //服务费
        helper.setText(R.id.tv_live_play_post_list_service, String.format("总服务费%s元", item.data.getListPrice() + ""));
        TextView tvStatus = helper.getView(R.id.tv_live_play_post_list_status);
        // Both click listeners are set only inside this branch; outside edit mode only the status
        // button is hidden.
        if (item.isEdit) {
            tvStatus.setVisibility(View.VISIBLE);
            // isOwnerPost is checked before isAgent, so an own post shows the plain agent label,
            // disabled, even if it is agented.
            if (item.data.isOwnerPost()) {
                tvStatus.setEnabled(false);
                tvStatus.setText("代理");
            } else if (item.data.isAgent()) {
                tvStatus.setEnabled(false);
                tvStatus.setText("已代理");
            } else {
                tvStatus.setEnabled(true);
                tvStatus.setText("代理");
            }
            tvStatus.setOnClickListener(v-> {
                onAgentClick(item, v);
            });
            helper.getView(R.id.rl_live_play_post_list_total).setOnClickListener(v-> {
                onPostClick(item, v);
            });
        } else {
            tvStatus.setVisibility(View.GONE);
        }
    }

    private void onAgentClick(LivePlayPostListVM item, View v) {
        // mContext must be a BaseActivity for the auth popup's cast to succeed.
        if (!UserManager.getInstance().isEvaluationVersion()) {
            if (item.data.isPlatformJob()) {
                requestAgent(item);
            } else {
                showAgentPayDialog(item);
            }

        } else {
            MerchantAuthRouter.showAuthPopup((BaseActivity) mContext);
        }
        // The listener gets index 1 whichever branch ran, including when only the auth popup was
        // shown.
        if (item.listener != null) {
            item.listener.clickCallBack(item, 1);
        }
    }

    private void onPostClick(LivePlayPostListVM item, View v) {
        Intent intent = new Intent(mContext, PostInfoActivity.class);
        // PostInfoActivity receives the post id under the extra key "wid".
        intent.putExtra("wid", item.data.getId());
        mContext.startActivity(intent);
        if (item.listener != null) {
            item.listener.clickCallBack(item, 0);
        }
    }

    private void showAgentPayDialog(LivePlayPostListVM item) {
        VipPermissionHelper.checkAgentPowerNum(mContext, (data,code) -> onAgentPayResult(item,data,code));
    }

    //请求代理
    private void onAgentPayResult(LivePlayPostListVM item,CompanyPowerNumModel companyPowerNumModel,int code) {
        // Only code 0 from the power check leads to the request; the returned CompanyPowerNumModel
        // is not read.
        if (code == 0) {
            requestAgent(item);
        }
    }

    //请求代理
    private void requestAgent(LivePlayPostListVM item) {
        // The success steps all run in onComplete, in this order: toast, mark the job as agented,
        // refresh the list, then post JobEvent so other screens can update.
        ApiClient.getInstance().agentJob(item.data.getId()).subscribe(new ApiErrorObserver<Object>(mContext, true) {
            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.showToast("代理成功");
                // Setting the flag before the rebind brings the button back disabled with the
                // agented label, because bindPostItem checks isAgent (unless the post is the
                // owner's own).
                item.data.setAgent(true);
                // Qualified with the outer class because this runs inside the anonymous observer.
                LivePlayPostListAdapter.this.notifyDataSetChanged();
                EventBus.getDefault().post(new JobEvent(true, item.data.getId(), item.data.getName(), item.data.getCompanyId()));
            }
        });
    }
}

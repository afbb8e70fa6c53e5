/*
 * Binds PostModel rows in a post-management list. Each row shows the name, address, salary range,
 * agent or published tag and total fee. Which operation slots appear (edit, refresh/edit,
 * stop/start recruiting, receive orders) depends on the post's status and on whether the current
 * user owns the post or is a company admin. The slot handlers do one of three things: open
 * ReleasePostActivity or BcApplyResumeListActivity, post PostFilterParam or PostIdNameParam events
 * on the default EventBus, or run a quota check through VipPermissionHelper first. Every handled
 * click is reported through trackClick.
 */
package com.torrerel.enterprise.post.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.bcapply.ui.BcApplyResumeListActivity;
import com.torrerel.enterprise.manage.ui.ReleasePostActivity;
import com.torrerel.enterprise.post.model.PostModel;
import com.torrerel.enterprise.post.params.PostFilterParam;
import com.torrerel.enterprise.post.params.PostIdNameParam;
import com.torrerel.enterprise.post.widget.AgentRankingSelector;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.vip.VipPermissionHelper;
import com.torrerel.enterprise.vip.servicemodel.PostCountRM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PostServeAdapter extends BaseQuickAdapter {

    private AgentRankingSelector operateListener;

    public PostServeAdapter(int layoutResId, @Nullable List<PostModel> list, AgentRankingSelector operate) {
        super(layoutResId, list);
        this.operateListener = operate;
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
        // The list must hold PostModel objects; convert casts each element without checking.
        PostModel model = (PostModel) item;
        bindPostItem(helper, model);
    }

    protected void bindPostItem(com.chad.library.adapter.base.BaseViewHolder helper, PostModel item) {
        // Compared with the post's userId below to decide ownership, which gates nearly every
        // operation slot.
        String myUserId = UserManager.getInstance().getZcqUid();
        //岗位名称
        helper.setText(R.id.post_name, !TextUtils.isEmpty(item.getName()) ? item.getName() : "");
        // The plain name set just above is replaced here by ViewUtils, which writes the name again
        // together with the guarantee icon.
        ViewUtils.setTextWithIcon((TextView) helper.getView(R.id.post_name), item.getName(), item.getGuaranteeIcon());
        //工作地址
        helper.setText(R.id.post_address, !TextUtils.isEmpty(item.getWorkAddress()) ? item.getWorkAddress() : "");
        // setGone shows the view when the flag is true and removes it otherwise: the post_zhizhao
        // badge is shown for 2C jobs and post_pool_view for 2B jobs.
        helper.setGone(R.id.post_zhizhao, item.is2CJob()).setGone(R.id.post_pool_view, item.is2BJob());
        //薪水发放
        long min = item.getSalary();
        long max = item.getSalaryHigh();
        helper.setText(R.id.post_salary, String.format("%s-%s/月",
                PostListModel.getMonthStrThousand(min),
                PostListModel.getMonthStrThousand(max)));

        // The agent flag picks the blue "已代理" or yellow "已发布" tag. It also decides later whether
        // the pause slot stops recruiting or opens the resume list.
        boolean isAgentJob = item.isAgentJob();

        TextView textView = helper.getView(R.id.tv_post_tag);
        if (isAgentJob) {
            textView.setBackgroundResource(R.drawable.icon_tag_blue);
            textView.setTextColor(mContext.getResources().getColor(R.color.enterprise_label_blue_color));
        } else {
            textView.setBackgroundResource(R.drawable.icon_tag_yellow);
            textView.setTextColor(mContext.getResources().getColor(R.color.enterprise_label_yellow_color));
        }
        helper.setText(R.id.tv_post_tag, isAgentJob ? "已代理" : "已发布");

        helper.setText(R.id.tv_post_price, String.format("总服务费：%s元", item.getListPrice()));
        helper.setText(R.id.tv_user_name, item.getUserName());

        // The value is read once per bind and captured by the click lambdas, so each handler acts
        // on the status the row had when it was last bound.
        int status = item.getStatus();//岗位状态

        //岗位所属用户
        if (myUserId.equals(item.getUserId())) {
            // Owners see both the data block and the operation block.
            helper.getView(R.id.ll_post_data).setVisibility(View.VISIBLE);
            helper.getView(R.id.operate_include).setVisibility(View.VISIBLE);
        } else {//不是自己岗位
            if (UserManager.getInstance().isCompanyAdmin()) {//是公司管理员
                helper.getView(R.id.ll_post_data).setVisibility(View.VISIBLE);
                // Admins viewing someone else's post see the data but get no operations.
                helper.getView(R.id.operate_include).setVisibility(View.GONE);
            } else {//不是公司管理员
                // Other users see no data block; operate_include is not touched on this path.
                helper.getView(R.id.ll_post_data).setVisibility(View.GONE);
            }
        }


        RelativeLayout editLinear = helper.getView(R.id.edit_linear);
        RelativeLayout refreshLinear = helper.getView(R.id.refresh_linear);
        RelativeLayout pauseLinear = helper.getView(R.id.pause_linear);

        //本人操作状态和事件
        editLinear.setOnClickListener(v -> onEditClick(item, v));
        // Listeners are reassigned on every bind so a recycled row never fires a handler for the
        // item it showed before.
        refreshLinear.setOnClickListener(v -> onRefreshClick(status, item, v));
        pauseLinear.setOnClickListener(v -> onStatusActionClick(status, isAgentJob, item, v));

        TextView tvEdit = helper.getView(R.id.tv_edit);//编辑
        TextView tvRefresh = helper.getView(R.id.tv_refresh);//刷新
        TextView tvPause = helper.getView(R.id.tv_pause);//暂停
        helper.getView(R.id.v_status);

        View vOperator = helper.getView(R.id.v_operate);
        TextView tvRefuseReason = helper.getView(R.id.tv_refuse_reason);

        // Active posts: only the owner gets the refresh slot, labelled "刷新", which posts a refresh
        // event on click.
        if (status == 2) {//发布中
            tvRefuseReason.setVisibility(View.GONE);
            vOperator.setVisibility(View.VISIBLE);
            if (item.getUserId().equals(myUserId)) {//是自己岗位
                //可编辑
                refreshLinear.setVisibility(View.VISIBLE);
                vOperator.setVisibility(View.VISIBLE);
                tvRefresh.setText("刷新");
                tvRefresh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_post_refresh, 0, 0, 0);
            } else {//不是自己岗位
                refreshLinear.setVisibility(View.GONE);
                vOperator.setVisibility(View.GONE);
            }


            // Agent jobs never offer editing here. The pause slot becomes "接单送人" and opens the
            // resume list; only the owner sees it.
            if (isAgentJob) {
                editLinear.setVisibility(View.GONE);
                tvPause.setText("接单送人");
                tvPause.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bgapply_send, 0, 0, 0);
                if (item.getUserId().equals(myUserId)){
                    pauseLinear.setVisibility(View.VISIBLE);
                }else {
                    pauseLinear.setVisibility(View.GONE);
                }
            } else {
                // On the owner's own direct posts both edit and stop recruiting are offered;
                // everyone else sees neither.
                if (item.getUserId().equals(myUserId)) {
                    editLinear.setVisibility(View.VISIBLE);
                    pauseLinear.setVisibility(View.VISIBLE);
                } else {
                    editLinear.setVisibility(View.GONE);
                    pauseLinear.setVisibility(View.GONE);
                }
                tvEdit.setText("编辑");
                tvPause.setText("停止招聘");
                tvEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_post_edit, 0, 0, 0);
                tvPause.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_post_close, 0, 0, 0);

            }
        } else if (status == 4) {//已拒绝
            // Refused posts show the refusal reason. Edit and pause are hidden, and the refresh
            // slot is relabelled "编辑重新提交" so the owner can resubmit.
            tvRefuseReason.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_refuse_reason, item.getRefuseReason());
            //编辑可用
            //公司管理员只做查看

            editLinear.setVisibility(View.GONE);
            pauseLinear.setVisibility(View.GONE);
            if (item.getUserId().equals(myUserId)) {
                refreshLinear.setVisibility(View.VISIBLE);
                vOperator.setVisibility(View.VISIBLE);
            } else {//不是自己岗位
                refreshLinear.setVisibility(View.GONE);
                vOperator.setVisibility(View.GONE);
            }

            tvRefresh.setText("编辑重新提交");

            tvRefresh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_post_edit, 0, 0, 0);

        } else if (status == 3) {
            // Status 3 is laid out like status 4 without the reason text: only the owner's refresh
            // slot shows, labelled "编辑".
            tvRefuseReason.setVisibility(View.GONE);
            //编辑可用
            editLinear.setVisibility(View.GONE);
            pauseLinear.setVisibility(View.GONE);
            //公司管理员只做查看
            if (item.getUserId().equals(myUserId)) {
                refreshLinear.setVisibility(View.VISIBLE);
                vOperator.setVisibility(View.VISIBLE);
            } else {//不是自己岗位
                refreshLinear.setVisibility(View.GONE);
                vOperator.setVisibility(View.GONE);
            }
            tvRefresh.setText("编辑");
            tvRefresh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_post_edit, 0, 0, 0);
        } else if (status == 6) {//停止招聘
            // Stopped posts: the owner gets the refresh slot as "编辑" and the pause slot as "开启招聘".
            tvRefuseReason.setVisibility(View.GONE);
            //开启招聘
            editLinear.setVisibility(View.GONE);
            if (item.getUserId().equals(myUserId)) {
                refreshLinear.setVisibility(View.VISIBLE);
                pauseLinear.setVisibility(View.VISIBLE);
                vOperator.setVisibility(View.VISIBLE);
            } else {//不是自己岗位
                refreshLinear.setVisibility(View.GONE);
                pauseLinear.setVisibility(View.GONE);
                vOperator.setVisibility(View.GONE);
            }
            tvRefresh.setText("编辑");
            tvRefresh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_post_edit, 0, 0, 0);
            tvPause.setText("开启招聘");
            tvPause.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_post_open, 0, 0, 0);
        }
    }

    private void onEditClick(PostModel item, View v) {
        // Opens ReleasePostActivity with type 7 and the post id as wid, then reports an "编辑"
        // click.
        Intent intent = new Intent();
        intent.setClass(mContext, ReleasePostActivity.class);
        intent.putExtra("type", 7);
        intent.putExtra("wid", item.getId());
        mContext.startActivity(intent);
        trackClick("编辑",item);
    }

    /**
     * 刷新 / 编辑
     */
    private void onRefreshClick(int status, PostModel item, View v) {
        if (status == 2) {//刷新
            // Active posts post a PostFilterParam carrying true and the post id on the default
            // EventBus instead of changing anything locally.
            EventBus.getDefault().post(new PostFilterParam(true, item.getId()));
            trackClick("刷新",item);
        } else {//编辑
            if (status == 4 || status == 6) {//已拒绝   停止招聘
                // Refused and stopped posts must pass the quota check before the editor opens. The
                // check answers through a callback, so the activity starts later, inside
                // startReleaseWithQuota.
                VipPermissionHelper.getPostCount(mContext, (PostCountRM countRM, int position) -> {
                    startReleaseWithQuota(item, status, countRM,position);
                });
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, ReleasePostActivity.class);
                intent.putExtra("type", 7);
                intent.putExtra("wid", item.getId());
                // Status 3 reaches this path and gets the checkpost flag.
                if (status == 3 || status == 4) {
                    intent.putExtra("checkpost", true);
                }
                mContext.startActivity(intent);
            }
           // The click is reported right away, whether or not the quota check later lets the
           // editor open.
           trackClick("编辑",item);
        }

    }
    private void startReleaseWithQuota( PostModel item, int status, PostCountRM countRM, int position) {
        // Remaining quota is total minus used. For example, postJobAmount 5 with postJobUseAmount
        // 5 leaves 0, so a toast is shown and nothing opens.
        if (item.is2CJob()) {//发布岗位时如果要发布的岗位为直招岗位，则判断对应的剩余数量是否大于0
            if ((countRM.postJobAmount - countRM.postJobUseAmount) <= 0) {
                ToastUtils.showToast("直招岗位数量不足");
                return;
            }
        }
        // Applied separately from the 2C check; a job that is both 2C and 2B must have room in
        // both quotas.
        if (item.is2BJob()) {//发布岗位时如果要发布的岗位为岗位池岗位，则判断对应的剩余数量是否大于0
            if ((countRM.jobPoolAmount - countRM.jobPoolUseAmount) <= 0) {
                ToastUtils.showToast("岗位池数量不足");
                return;
            }
        }


        Intent intent = new Intent();
        intent.setClass(mContext, ReleasePostActivity.class);
        intent.putExtra("type", 7);
        intent.putExtra("wid", item.getId());
        // Of the two statuses routed here, only status 4 sets checkpost; status 6 opens the editor
        // without it.
        if (status == 3 || status == 4) {
            intent.putExtra("checkpost", true);
        }
        mContext.startActivity(intent);
    }

    /**
     * 停止招聘 / 开启招聘 / 接单送人
     */
    private void onStatusActionClick(int status, boolean isAgentJob, PostModel item, View v) {
        // Status 2 either opens the resume list for agent jobs or posts PostIdNameParam with
        // action 1, the stop-recruiting code. Status 6 posts action 2, the start-recruiting code.
        // Any other status does nothing.
        if (status == 2) {
            //接单送人
            if (isAgentJob) {
                Bundle b = new Bundle();
                // The resume list receives the post id under the key "jobId".
                b.putString("jobId", item.getId());
                BcApplyResumeListActivity.onStartActivity(mContext, b);
                trackClick("接单送人",item);
            } else {//停止招聘
                EventBus.getDefault().post(new PostIdNameParam(1, item.getId()));
                trackClick("停止招聘",item);
            }

        } else if (status == 6) {//开启招聘
            EventBus.getDefault().post(new PostIdNameParam(2, item.getId()));
            trackClick("开启招聘",item);
        }

    }

    /**
     * 上报
     * @param item
     */

    private void trackClick(String name, PostModel item) {
        // Builds the analytics payload for PostDetailsPageClick. Post type names are joined with
        // commas, and the create and validity dates are formatted as yyyy-MM-dd. Any exception is
        // caught and dropped, so a tracking failure never interrupts the click action that called
        // it.
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("jobid", item.getId());
            params.put("button_name", name);
            params.put("post_name", item.getName());
            params.put("post_type", FormatUtils.joinList(item.postNameList, ","));
            params.put("work_address", item.getWorkAddress());
            params.put("deposit", item.getDeposit());
            params.put("service_fee", item.getRebate());
            params.put("salary_max", item.getSalaryHigh());
            params.put("salary_min", item.getSalary());
            params.put("publishTime", DateUtils.formatDate(item.getCreateTime(), "yyyy-MM-dd"));
            params.put("endTime", DateUtils.formatDate(item.getValidityDate(), "yyyy-MM-dd"));
            EventTracker.trackAnalysysEvent("PostDetailsPageClick", params);
        } catch (Exception e) {

        }
    }

}

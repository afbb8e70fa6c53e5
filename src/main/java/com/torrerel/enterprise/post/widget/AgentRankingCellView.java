/*
 * Shows one entry of an agent ranking list as a card and handles its two tap targets. initView
 * binds the child views, sizes the header image to a fraction of the screen width and stores that
 * height. setInfo then reads an AgentRankingVM: its index decides the header offset and the medal,
 * and its content fills the texts. Tapping the content opens the post detail screen. Tapping the
 * agent button either shows a toast for the user's own post or runs a permission check, whose
 * callback logs an analytics event, sends the agent request and, on success, posts an EventBus
 * event carrying the post id.
 */
package com.torrerel.enterprise.post.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.egent.model.Post;
import com.torrerel.enterprise.post.model.CompanyPowerNumModel;
import com.torrerel.enterprise.post.params.PostFilterParam;
import com.torrerel.enterprise.post.viewmodel.AgentRankingVM;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.vip.VipPermissionHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AgentRankingCellView extends BaseCardView implements View.OnClickListener {

    ImageView backgroundView;
    RelativeLayout contentLayout;
    ImageView medalView;
    TextView titleView;
    TextView locationView;
    TextView chargeView;
    TextView priceView;
    TextView timeView;
    TextView agentView;

    /**
     * Header image height in pixels, set in initView; updateLayoutMargin derives the first row's
     * content offset from it, so initView must have run before setInfo.
     */
    int backgroundHeight;

    /**
     * Row from the latest setInfo call; the click handlers, the agent request and its completion
     * callback all read the post from here.
     */
    AgentRankingVM viewModel;

    public AgentRankingCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        backgroundView = (ImageView) findView(R.id.iv_agent_ranking_background);
        contentLayout = (RelativeLayout) findView(R.id.rl_agent_ranking_content);
        medalView = (ImageView) findView(R.id.iv_agent_ranking_medal);
        titleView = (TextView) findView(R.id.tv_agent_ranking_title);
        locationView = (TextView) findView(R.id.tv_agent_ranking_location);
        chargeView = (TextView) findView(R.id.tv_agent_ranking_charge);
        priceView = (TextView) findView(R.id.tv_agent_ranking_price);
        timeView = (TextView) findView(R.id.tv_agent_ranking_time);
        agentView = (TextView) findView(R.id.tv_agent_ranking_agent);
        // Both targets share onClick, which tells them apart by view id.
        contentLayout.setOnClickListener(this);
        agentView.setOnClickListener(this);
        ViewUtils.applyNumberStyle(priceView);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        // The header height follows the screen width, e.g. a 1080-pixel-wide screen gives 1080 ×
        // 0.672 = 725.76, truncated to 725.
        backgroundHeight = (int) (DensityUtils.getScreenWidth() * 0.672);
        params.height = backgroundHeight;
        backgroundView.setLayoutParams(params);
    }

    @Override
    public void setInfo(Object baseVM) {
        // A non-AgentRankingVM argument throws ClassCastException here; margin and medal are set
        // first because they depend only on index.
        viewModel = (AgentRankingVM) baseVM;

        updateLayoutMargin();
        updateMedal();

        titleView.setText(viewModel.data.getName());
        locationView.setText(viewModel.data.getWorkAddress());
        chargeView.setText(String.format("总服务费%s元", viewModel.data.getListPrice()));
        priceView.setText(String.format("%s-%s", PostListModel.getMonthStrThousand(viewModel.data.getSalary()),
                PostListModel.getMonthStrThousand(viewModel.data.getSalaryHigh())));
        // Shows the validity date as a count of days from today.
        timeView.setText(String.format("%s天", FormatUtils.daysFromToday(viewModel.data.getValidityDate())));
        // Own post is tested before isAgented, so an own post shows the own-post label even if it
        // is also agented; only the last branch gets the green button style.
        if (viewModel.data.isOwnerPost()) {
            agentView.setText("我发布");
            agentView.setTextColor(getResources().getColor(R.color.master_text_color_4));
            agentView.setBackgroundResource(R.drawable.white_bg_100);
        } else if (viewModel.data.isAgented()) {
            agentView.setText("已代理");
            agentView.setTextColor(getResources().getColor(R.color.master_text_color_4));
            agentView.setBackgroundResource(R.drawable.white_bg_100);
        } else {
            agentView.setText("代理");
            agentView.setTextColor(getResources().getColor(R.color.master_white_color));
            agentView.setBackgroundResource(R.drawable.green_bg_100);
        }
    }

    //内容区域布局
    private void updateLayoutMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // Only the first-ranked row shows the header and pushes the content down over it, e.g. a
        // 725-pixel header gives a top margin of (int)(725 × 0.7936507936507936) = 575.
        if (viewModel.index == 0) {
            params.topMargin = (int) (backgroundHeight * 0.7936507936507936);
            backgroundView.setVisibility(VISIBLE);
        } else {
            // Resetting margin and visibility here keeps a card that was earlier bound as the
            // first row from keeping that layout when bound to another row.
            params.topMargin = 0;
            backgroundView.setVisibility(GONE);
        }
        contentLayout.setLayoutParams(params);
    }

    //更新排名奖章
    private void updateMedal() {
        // Indices 0, 1 and 2 get the three medal images; any other index, negatives included,
        // hides the medal.
        if (viewModel.index == 0) {
            medalView.setVisibility(VISIBLE);
            medalView.setImageResource(R.drawable.agent_ranking_1);
        } else if (viewModel.index == 1) {
            medalView.setVisibility(VISIBLE);
            medalView.setImageResource(R.drawable.agent_ranking_2);
        } else if (viewModel.index == 2) {
            medalView.setVisibility(VISIBLE);
            medalView.setImageResource(R.drawable.agent_ranking_3);
        } else {
            medalView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are dropped before any other check.
        if (ClickGuard.isFastClick()){
            return;
        }
        // Without post data neither navigation nor the agent flow starts.
        if (viewModel.data == null) return;
        switch (v.getId()){
            case R.id.rl_agent_ranking_content:
                Intent intent = new Intent(getContext(), PostInfoActivity.class);
                // The detail screen receives the post id under the "wid" extra.
                intent.putExtra("wid", viewModel.data.getId());
                getContext().startActivity(intent);
                break;
            case R.id.tv_agent_ranking_agent:
                if (viewModel.data.isOwnerPost()) {
                    ToastUtils.showToast("这是您发布的岗位，不可代理");
                } else {
                    // The agent request starts only when the helper invokes onAgentConfirmed; when
                    // it does so is up to the helper.
                    VipPermissionHelper.checkAgentPowerNum(getContext(), this::onAgentConfirmed);
                }
                break;
        }
    }

    /**
     * Both callback arguments are ignored; confirmation alone starts the request.
     */
    private void onAgentConfirmed(CompanyPowerNumModel confirmedModel, int number) {
        requestAgent();
    }
    //请求代理
    private void requestAgent() {
        // Tracking runs before the request is sent, so it records the attempt whether or not the
        // request succeeds.
        trackAgentClick();
        ApiClient.getInstance().agentJob(viewModel.data.getId()).subscribe(new ApiErrorObserver<Object>(getContext(), true) {
            @Override
            public void onComplete() {
                // Success handling sits in onComplete after the base class's own completion work;
                // the posted PostFilterParam carries this post's id for subscribers.
                super.onComplete();
                EventBus.getDefault().post(new PostFilterParam(true,false, viewModel.data.getId()));
                ToastUtils.showToast("代理成功");
            }
        });
    }

    private void trackAgentClick() {
        // Any failure while building or sending the event, such as a null post list in
        // joinPostNames, is caught so that the agent request still goes out.
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("jobid", viewModel.data.getId());
            params.put("button_name", "代理");
            params.put("post_name", viewModel.data.getName());
            params.put("post_type", joinPostNames(viewModel.data.getPost()));
            params.put("work_address", viewModel.data.getWorkAddress());
            params.put("deposit", viewModel.data.getDeposit());
            params.put("service_fee", viewModel.data.getRebate());
            params.put("salary_max", viewModel.data.getSalaryHigh());
            params.put("salary_min", viewModel.data.getSalary());
            params.put("publishTime", DateUtils.format(viewModel.data.getCreateTime(), "yyyy-MM-dd"));
            params.put("endTime", DateUtils.format(viewModel.data.getValidityDate(), "yyyy-MM-dd"));
            EventTracker.trackAnalysysEvent("PostDetailsPageClick", params);
        } catch (Exception e) {
            // ignore tracking failures
        }
    }

    /**
     * Joins post names with commas and drops the trailing comma, e.g. names A and B give "A,B"; an
     * empty list gives "".
     */
    private String joinPostNames(List<Post> posts) {
        StringBuilder types = new StringBuilder();
        for (Post post : posts) {
            types.append(post.getName()).append(",");
        }
        // The check covers the empty list, where deleting at index -1 would throw.
        if (types.length() > 0) {
            types.deleteCharAt(types.length() - 1);
        }
        return types.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.post_cellview_agent_ranking;
    }
}

/*
 * Visitor "mine" page: shows the user's mobile number and a company-auth status badge with a
 * matching description and action button. Clicks go to the settings, auth, result and
 * broker-center screens. updateView reads the current user once, from initView, and fills the
 * badge by authCompanyStatusTemp. onOperateClick reads the status again at click time to pick a
 * review-pending dialog, a failure popup fed with the description text, or the auth screen.
 */
package com.torrerel.enterprise.visitor;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.broker.ui.BrokerAuthActivity;
import com.torrerel.enterprise.broker.ui.BrokerAuthResultActivity;
import com.torrerel.enterprise.broker.ui.BrokerCenterActivity;
import com.torrerel.enterprise.manage.widget.JobTagPopupWindow;
import com.torrerel.enterprise.merchantexperience.popupwindow.AuthFailedPopupWindow;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.ui.SettingActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;

/**
 * 访客-我的
 */
public class VisitorMineFragment extends BaseFragment implements View.OnClickListener {

    private TextView stateView, mobileView, descView, operateButton, authView;

    @Override
    protected int getLayoutId() {
        return R.layout.visitor_fragment_mine;
    }

    @Override
    protected void initView() {
        super.initView();

        stateView = (TextView) findView(R.id.tv_visitor_mine_state);
        mobileView = (TextView) findView(R.id.tv_visitor_mine_mobile);
        descView = (TextView) findView(R.id.tv_visitor_mine_desc);
        operateButton = (TextView) findView(R.id.tv_visitor_mine_operate_btn);
        authView = (TextView) findView(R.id.tv_visitor_mine_auth);

        operateButton.setOnClickListener(this);
        authView.setOnClickListener(this);
        findView(R.id.iv_visitor_mine_setting).setOnClickListener(this);
        findView(R.id.rl_visitor_mine_equity).setOnClickListener(this);
        findView(R.id.tv_visitor_mine_reason).setOnClickListener(this);

        // Runs only here, so the badge reflects the user as of view creation until the view is
        // rebuilt.
        updateView();
    }

    private void updateView() {
        UserModel user = UserManager.getInstance().getUser();
        // With no user, every view keeps its layout defaults.
        if (user == null) return;
        // These defaults cover statuses without a case (anything but -1, 0 and 2): empty texts,
        // the first color and a visible authView.
        String state = "", desc = "", operate = "", color = "#F5A623";
        authView.setVisibility(View.VISIBLE);
        switch (user.authCompanyStatusTemp) {
            case -1:    // 未认证
                state = "未认证";
                desc = "参与认证您可以领取礼包并获得更多服务！";
                operate = "立即认证";
                break;
            case 0:     // 审核中
                state = "审核中";
                desc = "审核预计2个工作日完成，请耐心等待！";
                operate = "查看进度";
                authView.setVisibility(View.GONE);
                break;
            case 2:     // 认证失败
                state = "认证失败";
                operate = "查看原因";
                desc = user.companyFailReason;
                color = "#EF5C5C";
                authView.setVisibility(View.GONE);
                break;
        }
        stateView.setText(state);
        stateView.setTextColor(Color.parseColor(color));
        // Adds an alpha byte for the border, e.g. "#F5A623" becomes "#99F5A623" in
        // Color.parseColor's #AARRGGBB form, a translucent version of the text color.
        color = color.replace("#", "#99");
        // The badge background must be a GradientDrawable or this cast throws ClassCastException;
        // the stroke is 1 dp converted to pixels.
        GradientDrawable drawable = (GradientDrawable) stateView.getBackground();
        drawable.setStroke(DensityUtils.dp2px(1.0F), Color.parseColor(color));

        mobileView.setText(user.mobile);
        descView.setText(desc);
        operateButton.setText(operate);
    }

    @Override
    public void onClick(View view) {
        // Returns before dispatch when ClickGuard reports a fast click, so every target below is
        // guarded.
        if (ClickGuard.isFastClick()) return;

        switch (view.getId()) {
            case R.id.iv_visitor_mine_setting:  // 设置
                startActivityWithBundle(SettingActivity.class, null, 0);
                break;
            case R.id.tv_visitor_mine_operate_btn:  // 按状态操作
                onOperateClick();
                break;
            case R.id.tv_visitor_mine_reason:      // 查看原因
                BrokerAuthResultActivity.startActivity(context, null);
                break;
            case R.id.tv_visitor_mine_auth:     // 立即认证
                BrokerAuthActivity.startActivity(getBaseActivity(), 0, null, 0);
                break;
            case R.id.rl_visitor_mine_equity:   // 中介权益
                BrokerCenterActivity.onStartActivity(context);
                break;
        }
    }

    /**
     * 根据状态，适应弹框
     */
    private void onOperateClick() {
        UserModel user = UserManager.getInstance().getUser();
        if (user == null) return;

        // Status is re-read at click time, so it can differ from what updateView showed if the
        // user object has changed since.
        switch (user.authCompanyStatusTemp) {
            case 0:     // 审核中
                JobTagPopupWindow popupWindow = new JobTagPopupWindow(getBaseActivity());
                // The popup is shown first and then configured; cancel and dismiss-on-click are
                // turned off, and the OK listener dismisses it.
                popupWindow.show();
                popupWindow.setCancelable(false);
                popupWindow.setDismissOnClick(false);
                popupWindow.setTitle("认证审核中");
                popupWindow.setMessage("我们会在两个工作日内完成审核，并通过短信通知您审核结果，敬请留意！\n\n超过两个工作日未收到结果，您可以拨打400-0000-000联系平台客服进行咨询");
                popupWindow.setOkText("知道了");
                popupWindow.setOkListener(view -> dismissDialog(popupWindow, view));
                break;
            case 2:     // 认证失败
                // The reason comes from descView, which updateView filled with companyFailReason
                // for status 2.
                AuthFailedPopupWindow windowFailed  = new AuthFailedPopupWindow(
                        getBaseActivity(),
                        descView.getText().toString());
                windowFailed.setType(AuthFailedPopupWindow.BROKER_TYPE);
                windowFailed.show();
                break;
            // Covers -1 and any status without a case, opening the same auth screen as the
            // authView link.
            default:    // 未认证
                BrokerAuthActivity.startActivity(getBaseActivity(), 0, null, 0);
                break;
        }
    }

    /**
     * Dismisses the popup for the OK listener lambda.
     */
    private static void dismissDialog(JobTagPopupWindow popupWindow, View view) {
        popupWindow.dismiss();
    }
}

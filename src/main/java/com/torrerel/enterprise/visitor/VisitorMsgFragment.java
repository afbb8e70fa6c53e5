/*
 * Visitor message page: offers entries for system messages, customer-service chat and job search,
 * plus a top hint asking the user to enable notifications. initView shows the hint when
 * notifications are off, and each resume hides it once they are on, so returning from the settings
 * screen opened by top_hint_open clears it. The find-job entry switches the host
 * VisitorMainActivity to its job tab.
 */
package com.torrerel.enterprise.visitor;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationManagerCompat;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.sobot.SobotChatLauncher;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.visitor.widget.VisitorAuthPopupWindow;

/**
 * 访客-消息
 */
public class VisitorMsgFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout hintLayout;
    /**
     * Created on the first system-message tap and reused on later taps.
     */
    private VisitorAuthPopupWindow authPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.visitor_fragment_msg;
    }

    @Override
    protected void initView() {
        super.initView();
        ((BaseWhiteTitleBar) findView(R.id.titlebar)).getBackButtonButton().setVisibility(View.INVISIBLE);

        hintLayout = (RelativeLayout) findView(R.id.top_hint_group);
        findView(R.id.systemView).setOnClickListener(this);
        findView(R.id.serviceView).setOnClickListener(this);
        findView(R.id.top_hint_close).setOnClickListener(this);
        findView(R.id.top_hint_open).setOnClickListener(this);
        findView(R.id.tv_visitor_msg_find_job).setOnClickListener(this);

        // Only turns the hint on; when notifications are enabled, the layout's own visibility
        // applies.
        if (!isNotificationEnabled()) {
            hintLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Never re-shows the hint, so closing it stays in effect while this view lives.
        if (isNotificationEnabled()) {
            hintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.serviceView://客服
                SobotChatLauncher.openChat(context, false);
                break;
            case R.id.top_hint_close:
                hintLayout.setVisibility(View.GONE);
                break;
            case R.id.systemView://系统消息
                if (authPopup == null) {
                    authPopup = new VisitorAuthPopupWindow(getBaseActivity());
                }
                authPopup.show();
                break;
            case R.id.top_hint_open:
                DensityUtils.openNotificationSetting(context);
                break;
            case R.id.tv_visitor_msg_find_job:
                // Does nothing unless the fragment's context is a VisitorMainActivity; setTabAt
                // then checks the job button.
                if (context instanceof VisitorMainActivity) {
                    ((VisitorMainActivity) context).setTabAt(VisitorMainActivity.ITEM_TYPE_JOB);
                }
                break;
        }
    }

    /**
     * 判断消息通知权限
     */
    private boolean isNotificationEnabled() {
        // Reads the app-level notification switch through NotificationManagerCompat.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }
}

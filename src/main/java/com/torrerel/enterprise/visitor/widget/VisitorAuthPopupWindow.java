/*
 * A dialog that asks a visitor to complete authentication. When the layout is created, it wires
 * the cancel button, the auth button and the background to one click handler. If the current
 * user's authCompanyStatusTemp is anything other than -1, it switches to a "verification in
 * progress" message with a single "知道了" button. The auth button opens company authentication for
 * the employee role and broker authentication for other roles, but only when there is no user or
 * the status is -1.
 */
package com.torrerel.enterprise.visitor.widget;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.DialogPopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.broker.ui.BrokerAuthActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.ui.AuthCompanyActivity;

public class VisitorAuthPopupWindow extends DialogPopupWindow implements View.OnClickListener {
    private BaseActivity activity;

    public VisitorAuthPopupWindow(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.visitor_popup_go_auth;
    }

    @Override
    protected void onViewCreated() {
        // A null user leaves the layout's default text and both buttons in place.
        TextView desc = contentView.findViewById(R.id.tv_visitor_popup_desc);
        TextView cancel = contentView.findViewById(R.id.tv_visitor_popup_cancel);
        cancel.setOnClickListener(this);
        TextView auth = contentView.findViewById(R.id.tv_visitor_popup_auth);
        auth.setOnClickListener(this);
        contentView.findViewById(R.id.bg).setOnClickListener(this);
        UserModel mCurrentUser = UserManager.getInstance().getUser();
        if(mCurrentUser == null) return;
        // -1 is treated as "not yet submitted"; any other value shows the waiting text and hides
        // cancel.
        if (mCurrentUser.authCompanyStatusTemp != -1) {
            desc.setText("此功能需要完成认证后，才可解锁体验！\n" +
                    "认证中，请等待结果");
            // Setting the width to 11 ems wraps the longer two-line message at a fixed width.
            desc.setEms(11);
            auth.setText("知道了");
            cancel.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_visitor_popup_cancel:
                this.dismiss();
                break;
            case R.id.tv_visitor_popup_auth:
                UserModel mCurrentUser = UserManager.getInstance().getUser();
                // In the waiting state, this block is skipped, so the button only closes the
                // dialog.
                if (mCurrentUser == null || mCurrentUser.authCompanyStatusTemp == -1) {
                    if (UserManager.getInstance().isEmployeeRole()) {
                        Intent intent = new Intent(getContext(), AuthCompanyActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        // Non-employee roles go to broker authentication, passing 0, null and 0 as
                        // its start arguments.
                        BrokerAuthActivity.startActivity(activity, 0, null, 0);
                    }
                }
            // The auth case has no break, so it falls through here and the popup is dismissed
            // after any navigation.
            case R.id.bg:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {

    }
}

/*
 * Slide-up popup that shows why authentication failed and offers two ways out. Resubmitting opens
 * the broker or the company authentication form, depending on type, and then dismisses the popup.
 * Giving up calls the give-up API and logs the user out once the call completes. The reason passed
 * to the constructor is applied when the view is created, and setType only has an effect if it is
 * called before the submit button is tapped.
 */
package com.torrerel.enterprise.merchantexperience.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torrerel.commonbase.util.ClickUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.broker.ui.BrokerAuthActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.ui.AuthCompanyInfoActivity;

/**
 * 认证失败PopupWindow
 *
 */

public class AuthFailedPopupWindow extends SlidePopupWindow implements View.OnClickListener {
    /**
     * Null until onViewCreated finds it, which is why setReason checks it first.
     */
    private TextView reasonView;
    private String reason;
    /**
     * The type value that sends resubmission to the broker form; onClick compares type against it.
     */
    public static int BROKER_TYPE = 1;
    int type;
    Activity activity;
    public AuthFailedPopupWindow(BaseActivity activity,String reason) {
        super(activity);
        this.reason = reason;
        this.activity = activity;
    }
    public void setType(int type){
        this.type = type;
    }
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.merchantexperience_popup_auth_failed;
    }

    @Override
    protected void onViewCreated() {
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        reasonView = contentView.findViewById(R.id.tv_reason);
        contentView.findViewById(R.id.tv_submit).setOnClickListener(this);
        contentView.findViewById(R.id.tv_give_up).setOnClickListener(this);
        // Blank reasons are skipped, and the reason view is left as it is.
        if(!StringUtils2.isBlank(reason))
            setReason(reason);
    }

    /**
     * 设置认证的失败的原因
     * @param reason
     */
    public void setReason(String reason){
        // Calling this before the view exists has no effect; the constructor's reason is still
        // applied later from onViewCreated.
        if(null != reasonView)
        reasonView.setText(reason);
    }

    /**
     * 放弃认证
     */
    private void giveUp() {
        // The popup stays open while the request runs. Logout and dismissal happen only in
        // onComplete, so after an error the popup remains and the user stays logged in.
        ApiClient.getInstance()
                .getGiveUpCompany()
                .subscribe(new ApiErrorObserver<Object>(activity, true){
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        UserManager.getInstance().logout(activity);
                        dismiss();
                    }
                });
    }


    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so the give-up request or the form is not started twice.
        if(ClickUtils.isFastClick())return;
        switch (v.getId()) {
            // 放弃
            case R.id.tv_give_up:
                giveUp();
                break;
            // 重新提交
            case R.id.tv_submit:
                // type starts at 0, so without setType(BROKER_TYPE) resubmission opens the company
                // authentication form.
                if(type==BROKER_TYPE){
                    BrokerAuthActivity.startActivity(activity,1,null,0);
                }else{
                    AuthCompanyInfoActivity.onStartActivity(activity,3,"");
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
    }
}

/*
 * Gate screen that must be passed before applying to go live. It shows whether the current user is
 * real-name certified and lets them tick agreement to the live rules, whose title opens an H5
 * page. Two flags drive the start button: certified is set by refreshAuthStatus from UserManager's
 * user, and agreed flips in toggleAgreement. Only when both are true does a start tap call
 * saveAnchor; on success the screen opens LiveApplyActivity and closes itself. The activity
 * registers itself as the listener on its views, and taps are handled in the onClick(int viewId)
 * override.
 */
package com.torrerel.enterprise.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.webview.WebViewActivity;

public class LiveAuthActivity extends BaseActivity {

    BaseWhiteTitleBar titleBar;

    // 是否同意协议
    private boolean agreed = false;
    // 是否已经实名认证
    private boolean certified = false;

    /**
     * The certification row, its status text, the start button, the agreement text and its tick
     * icon, looked up in initViews.
     */
    LinearLayout authLayout;
    TextView authStatusText;
    SuperButton startButton;
    TextView agreeText;
    ImageView selectedIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_auth);

        initViews();
    }

    private void initViews() {
        initTitleBar();

        authLayout = findViewById(R.id.ll_auth);
        authStatusText = findViewById(R.id.tv_auth);
        startButton = findViewById(R.id.sbt_start);
        agreeText = findViewById(R.id.tv_live_agree);
        selectedIcon = findViewById(R.id.iv_selected);

        // 添加点击事件
        agreeText.setOnClickListener(this);
        // The agreement text and the tick icon share one toggle.
        selectedIcon.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);

        // 刷新
        refreshAuthStatus();
        // 协议文字样式
        SpannableString spanableInfo = new SpannableString("请仔细阅读并同意《云帆网直播管理规范》");
        // Tapping the bracketed title opens the agreement page and tracks the click.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 跳到H5页面
                Intent protocolIntent = new Intent(getBaseContext(), WebViewActivity.class);
                protocolIntent.putExtra("h5_url", "https://www.live-app.example/h5/agreement/live.html");
                startActivity(protocolIntent);

                //用户协议埋点
                EventTracker.trackPageClick("我要开播", "查看协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link drawing but removes the underline; the colour comes from
                // the separate colour span.
                super.updateDrawState(ds);
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        };

        // Indices 8 to 19 span the bracketed title at the end of the 19-character text, including
        // both brackets.
        spanableInfo.setSpan(clickableSpan, 8, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.master_them_color)), 8, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.setText(spanableInfo);
        // Without this movement method the clickable span would not react to taps.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 刷新
     */
    private void refreshAuthStatus() {
        // With no user the status text is left as laid out and certified stays false, so start
        // never submits.
        if (null != getUserModel()) {
            // A certified user gets the left badge; otherwise the text gets a right arrow icon.
            if (getUserModel().isCertification) {
                // 已经实名认证
                certified = true;
                authStatusText.setText("已实名认证");
                ViewUtils.setDrawableLeft(authStatusText, R.drawable.live_icon_auth_left);
            } else {
                certified = false;
                authStatusText.setText("未实名认证");
                ViewUtils.setDrawableRight(authStatusText, R.drawable.live_icon_auth_go);
            }
        }
    }

    /**
     * 获取用户
     */
    private UserModel getUserModel() {
        // Read on each call, so each check sees the user UserManager holds at that moment.
        UserModel userModel = UserManager.getInstance().getUser();
        return userModel;
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.live_auth));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::onBackClick);
    }

    /**
     * 返回
     */
    private void onBackClick(View view) {
        // Back only closes this screen.
        finish();
    }

    @Override
    public void onClick(int viewId) {
        // Lets the base class handle the click first.
        super.onClick(viewId);

        Intent intent = new Intent();

        switch (viewId) {
            // For a certified user this shows a toast; for any user the tap is tracked.
            case R.id.ll_auth:
                // 实名认证
                if (certified) {
                    ToastUtils.showToast("已经实名认证");
                }

                //实名认证埋点
                EventTracker.trackPageClick("我要开播", "去实名认证");
                break;
            case R.id.tv_live_agree:
            // Both ids lead to the same toggle and the same tracking event.
            case R.id.iv_selected:
                // 是否选中
                toggleAgreement();
                //选中协议埋点
                EventTracker.trackPageClick("我要开播", "勾选协议");
                break;
            // A tap before agreeing does nothing; after agreeing, an uncertified user only gets a
            // toast.
            case R.id.sbt_start:
                // 确认并继续
                if (agreed) {
                    // 已实名认证
                    if (certified) {
                        //确定并继续埋点
                        EventTracker.trackPageClick("我要开播", "确认并继续");
                        // Only a user who is both agreed and certified reaches the server call,
                        // and only this path is tracked as confirm-and-continue.
                        submitAuth();
                    } else {
                        ToastUtils.showToast("未实名认证");
                    }
                }
                break;
        }
    }

    /**
     * 通过认证
     */
    private void submitAuth() {
        // The response body is not used; success alone moves the user on.
        ApiClient.getInstance().saveAnchor()
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        onAuthSuccess((JsonElement) o);
                    }

                    protected void onAuthSuccess(JsonElement jsonElement) {
                        // Passes the result to the base observer before moving on.
                        super.onSafeNext(jsonElement);
                        Intent intent = new Intent();
                        intent.setClass(getBaseContext(), LiveApplyActivity.class);
                        startActivity(intent);
                        // Closing this screen after starting the next one means back from the
                        // apply screen does not return here.
                        finish();
                    }
                });
    }

    /**
     * 是否选中
     */
    public void toggleAgreement() {
        // Each tap flips the flag, so two taps return to the unticked state.
        agreed = !agreed;

        // The tick icon follows the new state.
        selectedIcon.setBackground(agreed ?
                getResources().getDrawable(R.drawable.icon_alipay_selected_image) :
                getResources().getDrawable(R.drawable.icon_alipay_unselected_image));

        // 刷新开播按钮样式
        if (agreed) {
            // refresh is needed after setSolidColor for the new fill to show; the ticked state
            // uses the theme colour with white text.
            startButton.setSolidColor(getResources().getColor(R.color.enterprise_them_color)).refresh();
            startButton.setTextColor(getResources().getColor(R.color.master_white_color));
        } else {
            // The unticked state greys the button, but the click handler checks agreed itself
            // rather than disabling the button.
            startButton.setSolidColor(getResources().getColor(R.color.master_card_line_color)).refresh();
            startButton.setTextColor(getResources().getColor(R.color.customer_text_hint_color));
        }
    }
}

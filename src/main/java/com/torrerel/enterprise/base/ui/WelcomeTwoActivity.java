/*
 * Splash screen that shows an ad image from a SplashModel passed in the intent, or a bundled
 * welcome drawable, with a five-second skip countdown. The countdown finishing, a tap on the skip
 * label or a tap on the image all end in checkLoginAndGo, which chooses login, the splash screen
 * or post-login routing. A tap on the image also opens the ad target through onPerformClick. One
 * intent field is reused for every navigation. The timer starts in onResume and is cancelled in
 * onPause, onDestroy and before any tap-driven jump. Ad exposure and clicks go to EventTracker,
 * and page time goes to TCAgent.
 */
package com.torrerel.enterprise.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.popupWindow.ConfirmPopup;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.update.SpalashModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.ui.LoginActivity;
import com.torrerel.enterprise.users.ui.OperateActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.webview.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeTwoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView welcomeView;
    private Intent intent;
    private SpalashModel splashModel;
    private TextView skipView;
    private SkipCountDownTimer countDownTimer;



    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Key "MODEL" holds a parcelable SplashModel; with no extras splashModel stays null
            // and the default drawable is used.
            splashModel = bundle.getParcelable("MODEL");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_two);
        // Makes the status bar transparent with dark icons and lets content draw beneath it.
        com.gyf.barlibrary.ImmersionBar.with(this).transparentBar().statusBarDarkFont(true).fitsSystemWindows(false).init();
        welcomeView = (ImageView) findViewById(R.id.welcome);
        welcomeView.setOnClickListener(this);
        skipView = (TextView) findViewById(R.id.jump);
        skipView.setOnClickListener(this);

        // splashModel must already be set through getBundle before this check, otherwise the
        // default drawable is shown.
        if (splashModel != null) {
            loadSplashImage(splashModel.getPicture());
        } else {
            welcomeView.setBackgroundResource(R.drawable.icon_welcome);
        }
        // Five seconds in total with a tick each second; the timer only runs once onResume calls
        // start.
        countDownTimer = new SkipCountDownTimer(5 * 1000, 1000);
        // One Intent is shared by all navigation in this activity, so extras put by onPerformClick
        // stay on it.
        intent = new Intent();
        if (splashModel != null) {
            // The exhibit event is only reported for an ad; buildPositionData dereferences
            // splashModel, so this null check is required.
            EventTracker.trackJsonEvent("PositionExhibit", buildPositionData("点击跳过"));
        }
    }


    /**
     * 解析推送的intent
     */
    @Nullable
    public Intent getPushIntent() {
        Intent pushIntent = null;
        try {
            // Any exception while reading the extra is swallowed and null is returned.
            pushIntent = getIntent().getParcelableExtra("BUNDLE_PUSH_INTENT");
        } catch (Exception e) {
        }
        return pushIntent;
    }


    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    public void overrideStartPendingTransition(int enterAnim, int exitAnim) {
        // Both transition hooks ignore the animation arguments and always fade.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public void overrideEndPendingTransition(int enterAnim, int exitAnim) {
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes back and home presses that reach this method, so they do not
            // leave the splash.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadSplashImage(final String url) {
        // Glide shows the image center-cropped and falls back to icon_welcome if loading fails.
        RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.icon_welcome);
        Glide.with(this).setDefaultRequestOptions(options).load(url).into(welcomeView);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too fast are dropped, as are taps before onCreate has
        // created the timer.
        if (ClickGuard.isFastClick() || countDownTimer == null) {
            return;
        }
        if (v == skipView) {
            // Cancelling first stops onFinish from calling jumpToNext a second time after this
            // tap-driven jump.
            countDownTimer.cancel();
            jumpToNext(false);
            trackEvent("qd_onClick");
        } else if (v == welcomeView) {
            countDownTimer.cancel();
            // Tapping the image is the only path that passes true, so the ad target opens in
            // addition to the normal route.
            jumpToNext(true);
            trackEvent("qd_gg");
            if (splashModel != null) {
                EventTracker.trackJsonEvent("PositionClick",buildPositionData("点击页面"));
            }
        }
    }

    /**
     * 监听事件
     */
    private void trackEvent(String event) {
        EventTracker.trackTalkingDataEvent(event, "广告页");
    }

    /**
     * 更新跳过文字
     */
    private void updateSkipText(int skipNum) {
        skipView.setVisibility(View.VISIBLE);
        // For 3 the label reads "跳过 3 "; the label becomes visible on the first tick.
        skipView.setText(String.format("跳过 %s ", skipNum));
    }

    /**
     * 跳转逻辑
     */
    private void jumpToNext(boolean onPerformClick) {
        checkLoginAndGo(onPerformClick);
    }


    /**
     * 点击打开
     */
    public void onPerformClick() {
        // Without an ad model, a tap performs only the normal route.
        if(splashModel==null){
            return;
        }
        switch (splashModel.getViewType()) {
            case 0:
                //带数字或id的，进入详情
                if (!TextUtils.isEmpty(splashModel.getEventId()) && !"null".equals(splashModel.getEventId())) {
                    intent.setClass(this, PostInfoActivity.class);
                    intent.putExtra("wid", splashModel.getEventId());
                    startActivity(intent);
                }
                break;
            case 1:
                //不含数字的进入列表
                intent.setClass(this, OperateActivity.class);
                intent.putExtra("TYPE", 11);
                intent.putExtra("TITLE", splashModel.getTitle());
                intent.putExtra("TITLE_NAME", splashModel.getEventId());
                intent.putExtra("imageType", 1);
                intent.putExtra("IMAGE_TYPE_ID", splashModel.getId());
                startActivity(intent);
                break;
            case 2:
                //跳转h5页面
                intent.setClass(this, WebViewActivity.class);

                intent.putExtra("h5_TITLE", splashModel.getTitle());
                intent.putExtra("h5_url", splashModel.getUrl());
                intent.putExtra("H5_SHARE", true);
                startActivity(intent);
                break;
            // Unknown view types open nothing.
            default:
                break;
        }
    }

    /**
     * 检查用户信息，获取名片
     */
    private void checkLoginAndGo(boolean onPerformClick) {
        // When isFirstLaunch returns true, a stored token triggers a user-info refresh and an
        // empty token opens login. When it returns false, markFirstLaunchDone is called and
        // SplashActivity opens.
        if (UserManager.getInstance().isFirstLaunch()) {
            if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                getcheckUserCard(onPerformClick);
            } else {
                intent.setClass(WelcomeTwoActivity.this, LoginActivity.class);
                startActivity(intent);
                // The ad target is started after the next screen, and the activity finishes right
                // after both starts.
                if (onPerformClick) {
                    onPerformClick();
                }
                finish();
            }
        } else {
            UserManager.getInstance().markFirstLaunchDone();
            intent.setClass(WelcomeTwoActivity.this, SplashActivity.class);
            startActivity(intent);
            if (onPerformClick) {
                onPerformClick();
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (countDownTimer != null) {
            // CountDownTimer.start runs again from the full five seconds, so coming back after a
            // pause shows the whole countdown again.
            countDownTimer.start();
        }
        if (splashModel != null) {
            // Page time is named after the ad title, or a fixed label without an ad; onPause ends
            // the page under the same name.
            TCAgent.onPageStart(ZcqApplication.instance(), splashModel.getTitle());
        } else {
            TCAgent.onPageStart(ZcqApplication.instance(), "广告页");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (splashModel != null) {
            TCAgent.onPageEnd(ZcqApplication.instance(), splashModel.getTitle());
        } else {
            TCAgent.onPageEnd(ZcqApplication.instance(), "广告页");
        }
    }




    /**
     * Updates the skip label on each tick and, when time runs out, takes the same route as the
     * skip button.
     */
    class SkipCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left are lowered by one more, so the label counts below the real
            // remaining time: 4,999 ms gives 4, then 3; 800 ms gives 0, which stays 0.
            int secondsLeft = (int) (millisUntilFinished / 1000);
            if (secondsLeft > 0) {
                secondsLeft = secondsLeft - 1;
            }
            updateSkipText(secondsLeft);
        }

        @Override
        public void onFinish() {
            // A timeout always takes the normal route and never opens the ad target.
            updateSkipText(0);
            jumpToNext(false);
        }
    }

    public void getcheckUserCard(final boolean onPerformClick) {
        // The result arrives in a callback; error code 0 counts as success, and any other code
        // shows the network dialog.
        UserManager.getInstance().refreshUserInfo(this, (model, errorCode) -> {
            switch (errorCode) {
                case 0:
                    // Forwards getPushIntent, which may be null.
                    UserManager.getInstance().routeAfterLogin(WelcomeTwoActivity.this,getPushIntent());
                    if (onPerformClick) {
                        onPerformClick();
                    }
                    // finish runs only on success; on failure the activity stays open until a
                    // dialog button is pressed.
                    finish();
                    break;
                default:
                    showNetworkError();
                    break;
            }
        });
    }



    //网络选择框
    private void showNetworkError() {
        final ConfirmPopup confirmPopup = new ConfirmPopup(this);
        confirmPopup.show();
        confirmPopup.setMessage("网络错误，请设置网络").setCancelText("取消").setOkText("去设置")
                .setOkListener(v -> {
                    confirmPopup.dismiss();
                    // Opens the system data roaming settings and closes the splash; cancel also
                    // closes it, so either choice ends the activity.
                    startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                    finish();
                })
                .setCancelListener(v -> {
                    confirmPopup.dismiss();
                    finish();
                });
    }


    /**
     * 构造开屏页数据
     */
    private JSONObject buildPositionData(String buttonName) {
        // Callers build this only when splashModel is non-null; a JSONException is printed and the
        // object is returned with the fields put before it.
        JSONObject jo = new JSONObject();
        try {
            jo.put("position_type", "开屏页");
            jo.put("position_module", splashModel.getTitle());
            // position_bit is always 0 for the splash position.
            jo.put("position_bit", 0);
            jo.put("position_name", splashModel.getTitle());
            jo.put("button_name",buttonName);
            jo.put("position_id", splashModel.getId());
            jo.put("$title", "广告页");
            jo.put("$screen_name", "广告页");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from navigating after the activity is destroyed.
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
    }
}

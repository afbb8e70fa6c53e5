/*
 * Binds a phone number or email to an account identified by the openid passed in the launch
 * extras, by sending a verification code and then posting a bind request. Tapping the code button
 * first queries a check endpoint. Its boolean result decides whether the code is sent directly or
 * only after an image code is entered in a popup, in which case the send is retried with that
 * picture code attached. A successful SMS send starts a background countdown that shares
 * countdownSeconds with the click handler. The country-code label feeds the areaCode parameter and
 * the visibility rules for the email and video buttons, and an EventBus event updates it after the
 * area-code picker returns.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.net.BackgroundTask;
import com.torrerel.enterprise.base.net.CancellableHandler;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseTitleBar;
import com.torrerel.enterprise.push.manage.PushNetWorkManage;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.events.NamedCount;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.request.RawUrlRequestA;
import com.torrerel.enterprise.users.request.RawUrlRequestB;
import com.torrerel.enterprise.users.request.RawUrlRequestC;
import com.torrerel.enterprise.users.widget.LoginPicturePopupWindow;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * @Description: 绑定手机号
 */
public class PhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText verifyEdit;
    private TextView getVerifyButton;
    private TextView loginButton;

    private LoginPicturePopupWindow picturePopup;

    /**
     * Sent as the code parameter of the bind request; it stays null when there are no extras and
     * is empty when the openid extra is missing.
     */
    private String openId;

    /**
     * The running countdown, if any; onStop and onDestroy cancel it.
     */
    private PhoneActivity.CountdownTask countdownTask;
    /**
     * Seconds left on the resend countdown. 59 doubles as the idle value: onClick only sends a
     * code while it equals 59, and every cancel path resets it to 59.
     */
    private int countdownSeconds = 59;

    private TextView countryCodeText;

    // 是否邮箱登录
    private boolean isForeignMode = false;

    private TextView emailLoginButton;
    private TextView videoLoginButton;
    /**
     * True when the device language ends with zh; combined with a +86 code it hides the email
     * button.
     */
    private boolean isChinese = false;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            openId = bundle.getString("openid", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus registration here is paired with unregister in onDestroy, so onRefreshPhoneView
        // receives picker results while the screen exists.
        ZcqApplication.instance().addActivity(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_phone);
        BaseTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.user_login_phone));

        phoneEdit = findViewById(R.id.user_name_nub);
        verifyEdit = findViewById(R.id.user_name_verify);
        getVerifyButton = findViewById(R.id.user_get_verify);
        loginButton = findViewById(R.id.user_login_btn);
        getVerifyButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        videoLoginButton = findViewById(R.id.user_login_videos_btn);
        videoLoginButton.setOnClickListener(this);
        // 验证码
        picturePopup = new LoginPicturePopupWindow(this);

        countryCodeText = findViewById(R.id.text_phone_num);
        countryCodeText.setOnClickListener(this);
        emailLoginButton = findViewById(R.id.user_email_btn);
        emailLoginButton.setOnClickListener(this);
        String lang = DensityUtils.getLanguage();
        // An empty language counts as non-Chinese, which leaves the email button visible.
        isChinese = !TextUtils.isEmpty(lang) && lang.endsWith("zh");
        updateEmailButtonVisibility();
        // 初始：国内
        updateCountryArrow(true);
    }

    @Override
    public void onClick(View view) {
        // 防止快速点击
        if (ClickGuard.isFastClick()) return;

        // The countdownSeconds == 59 test ignores taps while a countdown is running. Video-button
        // visibility is recomputed from the current mode and area code before the send.
        if (view == getVerifyButton && countdownSeconds == 59) {
            updateVideoButton(isForeignMode);
            requestSmsCode(ApiConstants.SEND_SMS_CODE_URL, false);
            hideKeyBoard();
        } else if (view == loginButton) {
            onLoginClicked();
        } else if (view == countryCodeText) {
            // 进入国家区号选择
            Intent intent = new Intent(this, LoginStateActivity.class);
            // 2 is the value onRefreshPhoneView checks for, so only picker results meant for this
            // screen change the country code.
            intent.putExtra("LOGIN_PHONE", 2);
            startActivity(intent);
        } else if (view == emailLoginButton) {
            // 切换手机/邮箱
            isForeignMode = !isForeignMode;
            if (isForeignMode) {
                showEmailMode();
            } else {
                showPhoneMode();
            }
            updateVideoButton(isForeignMode);
        } else if (view == videoLoginButton) {
            // 视频登录（仅国内）
            if (isDomesticNumber()) {
                requestSmsCode(ApiConstants.VIDEO_CODE_URL, true);
            } else {
                ToastUtils.getInstance().setMessage("This function is not supported").show();
            }
        }
    }

    /**
     * 更新国家/区号右侧箭头显示
     * @param show true 显示，false 隐藏
     */
    private void updateCountryArrow(boolean show) {
        if (show) {
            countryCodeText.setCompoundDrawablesWithIntrinsicBounds(
                    0,                       // left
                    0,                                                  // top
                    R.drawable.icon_down_arrows_blue,                   // right
                    0);                                                 // bottom
        } else {
            countryCodeText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0);
        }
    }


    private void showEmailMode() {
        countryCodeText.setText(getResources().getString(R.string.user_login_foreign_email));
        // The input is cleared on each switch so the previous entry is not carried into the other
        // mode.
        phoneEdit.setText("");
        phoneEdit.setHint(getResources().getString(R.string.user_login_email_hint));
        // 邮箱模式：隐藏箭头并禁用点击
        updateCountryArrow(false);
        // Disabled so the area-code picker cannot be opened while in email mode.
        countryCodeText.setEnabled(false);
        emailLoginButton.setText(getResources().getString(R.string.user_login_phone_login));
    }

    private void showPhoneMode() {
        // Switching back always restores +86, whatever code was picked before.
        countryCodeText.setText("+ 86");
        phoneEdit.setText("");
        phoneEdit.setHint(getResources().getString(R.string.user_login_phone_hint));
        // 手机模式：恢复箭头并可点击
        updateCountryArrow(true);
        countryCodeText.setEnabled(true);
        emailLoginButton.setText(getResources().getString(R.string.user_login_email_login));
    }

    private void updateVideoButton(boolean isForeignMode) {
        // Video login is hidden in email mode and for any area code other than 86.
        videoLoginButton.setVisibility((isForeignMode || !isDomesticNumber()) ? View.GONE : View.VISIBLE);
    }

    private void onLoginClicked() {
            doLogin();
    }

    private void doLogin() {
        final String phone = phoneEdit.getText().toString().trim();
        final String checkNum = verifyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.getInstance().setMessage("请输入手机号/邮箱").show();
        } else {
            RawUrlRequestA request;
            // Both branches post the same fields to the same URL; only phone mode adds areaCode.
            if (!isForeignMode) {
                request = new RawUrlRequestA(ApiConstants.BIND_PHONE_URL);
                request.addParam("code", openId);
                request.addParam("mobile", phone);
                request.addParam("vericode", checkNum);
                request.addParam("areaCode", getAreaCode());
            } else {
                request = new RawUrlRequestA(ApiConstants.BIND_PHONE_URL);
                request.addParam("code", openId);
                request.addParam("mobile", phone);
                request.addParam("vericode", checkNum);

            }
            netUtil.request(request, new ApiCallback(false) {
                UserModel user;
                @Override
                public void parseJson(JSONObject jsonObject, boolean hasCached) throws Exception {
                    super.parseJson(jsonObject, hasCached);
                    // parseJson runs before updateUI. User data, token and uid are stored only for
                    // code 200 with a data object present.
                    if (mCode == 200) {
                        JSONObject dataAlibaba = jsonObject.optJSONObject("data");
                        if (dataAlibaba != null) {
                            user = new UserModel(dataAlibaba);

                            // 更新认证类型
                            UserManager.getInstance().setUserAuthTypeStatus(user.authType);

                            UserManager.getInstance().updateUserFromJson(dataAlibaba);
                            UserManager.getInstance().setToken(dataAlibaba.optString("token"));
                            UserManager.getInstance().setZcqUid(dataAlibaba.optString("id"));
                        }
                    }
                }

                @Override
                public void updateUI(String s, boolean isLocal) {
                    super.updateUI(s, isLocal);
                    if (mCode == 200) {
                        // After a 200 the profile is refreshed, and onUserLoaded routes onward
                        // only when the refresh reports errorType 0. Any other code shows the
                        // server message instead.
                        UserManager.getInstance().refreshUserInfo(PhoneActivity.this, (userModel, errorType) -> {
                            onUserLoaded(userModel, errorType);
                        });
                       PushNetWorkManage.onDataMap("");
                    } else {
                        ToastUtils.getInstance().setMessage(message).show();
                    }
                }

                private void onUserLoaded(UserModel user, int errorType) {
                    if (errorType == 0) {
                        UserManager.getInstance().routeAfterLogin(PhoneActivity.this, null);
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    super.onError(volleyError);
                }
            });
        }
    }

    private void requestSmsCode(String smsUrl, boolean isVoice) {
        String phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.getInstance().setMessage("请输入手机号").show();
            return;
        }
        onStartLoading("");
        // The trimmed input is substituted into the URL's format placeholder. This request is only
        // prepared here; getunSmsCode sends it later if the check reports false.
        String url = String.format(smsUrl, phoneNum);
        // 获取验证码
        RawUrlRequestC smsRequest = new RawUrlRequestC(url);
        if (!isForeignMode) {
            smsRequest.addParam("areaCode", getAreaCode());
        }
        // This check request goes out first, and its boolean data decides which send path follows.
        RawUrlRequestB request = new RawUrlRequestB(ApiConstants.SMS_CHECK_URL);

        netUtil.request(request, new ApiCallback(false) {
            boolean exist;
            @Override
            public void parseJson(JSONObject jsonRoot, boolean hasCached) throws Exception {
                super.parseJson(jsonRoot, hasCached);
                if (mCode == 200) {
                    // exist keeps its default false when the code is not 200 or data is absent.
                    exist = jsonRoot.optBoolean("data");
                }
            }
            @Override
            public void updateUI(String s, boolean isLocal) {
                super.updateUI(s, isLocal);
                if (mCode == 200) {
                    // If the check returns false, the prepared request is sent immediately. If it
                    // returns true, the image-code popup appears, and its OK button resends
                    // through getpicSubmitLogin.
                    if (!exist) {
                        getunSmsCode(smsRequest, isVoice);
                    } else {
                        onEndLoading();
                        picturePopup.show();
                        try {
                            // The encoded number is appended to the image URL and also passed to
                            // getpicSubmitLogin, so the send URL there is formatted with the
                            // encoded form.
                            String encodedNum = URLEncoder.encode(phoneNum, "UTF-8");

                            if (!isForeignMode) {
                                // In phone mode the area code comes directly before the number,
                                // for example 86 followed by 12345 appends "8612345" to
                                // PICTURE_CODE_URL.
                                picturePopup.setPicture(ApiConstants.PICTURE_CODE_URL + getAreaCode() + encodedNum, phoneNum);
                            } else {
                                picturePopup.setPicture(ApiConstants.PICTURE_CODE_URL + encodedNum, phoneNum);
                            }
                            picturePopup.setOkListener2(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 图形验证码提交确认
                                    getpicSubmitLogin(encodedNum, isVoice);
                                }
                            });
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }
                // Loading is ended on every updateUI outcome, including the popup path.
                onEndLoading();
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                onEndLoading();
                // A network failure only shows a toast; no countdown starts, so the button remains
                // usable.
                ToastUtils.getInstance().setMessage("网络错误").show();
            }
        });
    }

    /**
     * Sends the code request again with the image code attached, to the voice code endpoint for
     * video login. isVoice also decides whether the countdown starts afterwards.
     */
    public void getpicSubmitLogin(String phoneNum, boolean isVoice) {
        // The text typed into the popup is the image code. An empty entry shows a toast and sends
        // nothing.
        String code = picturePopup.getTitleText();
        if (!TextUtils.isEmpty(code)) {
            String url = String.format(isVoice ? ApiConstants.VIDEO_CODE_URL : ApiConstants.SEND_SMS_CODE_URL, phoneNum);
            // 获取验证码
            RawUrlRequestC request = new RawUrlRequestC(url);
            if (!isForeignMode) {
                request.addParam("areaCode", getAreaCode());
            }
            request.addParam("picVericode", code);

            netUtil.request(request, new ApiCallback(false) {
                @Override
                public void parseJson(JSONObject jsonRoot, boolean hasCached) throws Exception {
                    super.parseJson(jsonRoot, hasCached);
                }

                @Override
                public void updateUI(String s, boolean isLocal) {
                    super.updateUI(s, isLocal);
                    if (mCode == 200) {
                        ToastUtils.getInstance().setMessage("发送成功，请稍后").show();
                        // Voice codes start no countdown, so countdownSeconds stays 59 and the SMS
                        // button remains active.
                        if (!isVoice) {
                            countdownTask = new CountdownTask(netUtil.getHandler());
                            countdownTask.execute();
                        }
                      // The popup input is cleared on success before the popup closes.
                      picturePopup.setTitle("");
                        picturePopup.dismiss();
                    } else {
                      // On failure the input is cleared and a new image is loaded so the user can
                      // try again.
                      picturePopup.setTitle("");
                       picturePopup.refreshPicture();
                        ToastUtils.getInstance().setMessage(message).show();
                    }
                }
            });
        } else {
            ToastUtils.getInstance().setMessage("请输入验证码").show();
        }
    }

    /**
     * Sends the prepared code request without an image code. For an SMS on a 200 it starts the
     * countdown. The server message is shown for any code, and loading ends here.
     */
    public void getunSmsCode(RawUrlRequestC request, boolean isVoice) {
        netUtil.request(request, new ApiCallback(false) {
            @Override
            public void parseJson(JSONObject jsonRoot, boolean hasCached) throws Exception {
                super.parseJson(jsonRoot, hasCached);
            }

            @Override
            public void updateUI(String s, boolean isLocal) {
                super.updateUI(s, isLocal);
                if (mCode == 200) {
                    if (!isVoice) {
                        countdownTask = new CountdownTask(netUtil.getHandler());
                        countdownTask.execute();
                    }
                }
                ToastUtils.getInstance().setMessage(message).show();
                onEndLoading();
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Resetting the label and countdownSeconds to 59 makes the code button usable again before
        // the task is cancelled.
        if (countdownTask != null) {
            getVerifyButton.setText("获取验证码");
            countdownSeconds = 59;
            countdownTask.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Same reset as onDestroy, so leaving the screen drops any running countdown and a later
        // visit can request a code right away.
        if (countdownTask != null) {
            getVerifyButton.setText("获取验证码");
            countdownSeconds = 59;
            countdownTask.cancel();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and is ended by the matching call in onPause under the same page
        // name.
        TCAgent.onPageStart(ZcqApplication.instance(), "微信绑定手机号页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "微信绑定手机号页");
    }

    /**
     * 回调刷新页面
     * @param count 选中的区号事件
     */
    @Subscribe
    public void onRefreshPhoneView(NamedCount count) {
        // Only events with count 2, the value sent as LOGIN_PHONE, are applied. The name is shown
        // as the country code and later parsed by getAreaCode, which reads it only if it starts
        // with +.
        if (count.count == 2) {
            countryCodeText.setText(count.name);
            // 根据新区号刷新邮箱按钮可见性
            updateEmailButtonVisibility();
            // 切换区号后，如仍然是国内手机模式，更新视频登录按钮可见性
            updateVideoButton(isForeignMode);
        }
    }

    /**
     * Ticks once a second in the background and does all label and counter updates on the main
     * thread through postToMain.
     */
    private class CountdownTask extends BackgroundTask {

        public CountdownTask(CancellableHandler cancellableHandler) {
            super(cancellableHandler);
        }

        @Override
        protected Object doInBackground() {
            return runCountdown();
        }

        protected Void runCountdown() {
            boolean isRun = true;
            // The loop ends only when sleep is interrupted. Reaching zero calls cancel from the
            // main thread rather than breaking out directly.
            while (isRun) {
                try {
                    Thread.sleep(1000);
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Trace: the first tick shows 58, the 59th tick shows 0, and the next
                            // tick resets to 59, shows the resend label and cancels the task.
                            if(countdownSeconds == 0) {
                                countdownSeconds = 59;
                                getVerifyButton.setText("重新获取");
                                countdownTask.cancel();
                            } else {
                                if (countdownSeconds > 0) {
                                    countdownSeconds--;
                                }
                                getVerifyButton.setText("获取验证码(" + countdownSeconds + ")");
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    isRun = false;
                }
            }
            return null;
        }
    }

    /**
     * Strips a leading + and surrounding spaces, so "+ 86" gives "86". Empty text, or text without
     * a leading +, falls back to "86".
     */
    private String getAreaCode() {
        String text = countryCodeText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            if (text.startsWith("+")) {
                return text.substring(1).trim();
            }
        }

        return "86";
    }

    private boolean isDomesticNumber(){
        String areaCode = getAreaCode().trim();
        // A label of just "+" yields an empty code and counts as non-domestic.
        return !TextUtils.isEmpty(areaCode) && "86".equals(areaCode);
    }

    /**
     * Called from initView and after each area-code change. The button is hidden only for a zh
     * device language together with code 86.
     */
    private void updateEmailButtonVisibility() {
        if (emailLoginButton == null) return;
        if (isChinese && isDomesticNumber()) {
            emailLoginButton.setVisibility(View.GONE);
        } else {
            emailLoginButton.setVisibility(View.VISIBLE);
        }
    }
}

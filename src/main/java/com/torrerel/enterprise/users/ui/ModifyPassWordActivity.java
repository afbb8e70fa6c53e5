/*
 * Lets the user set or reset a password with a verification code sent to a phone number or email
 * address. initView picks the account and area code either from the launching extras (login entry)
 * or from the signed-in user (settings entry). The verify button calls requestSmsCode, which
 * either sends the code at once through getunSmsCode or first shows a picture-code popup whose OK
 * button calls getpicSubmitLogin. A successful send starts CountDownTask, which ticks the verify
 * button's label on the main thread. The shared countdown value blocks a second send until it
 * returns to 59. submitPassword sends the new password, posts a Flag event and closes the screen.
 */
package com.torrerel.enterprise.users.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.net.BackgroundTask;
import com.torrerel.enterprise.base.net.CancellableHandler;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.events.Flag;
import com.torrerel.enterprise.users.model.LoginType;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.request.RawUrlRequestC;
import com.torrerel.enterprise.users.widget.LoginPicturePopupWindow;
import com.torrerel.enterprise.utils.ClickGuard;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 功能描述：修改密码
 */
public class ModifyPassWordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Signed-in user read in initView. When null, the title falls back to the reset text and
     * pageName is never set.
     */
    private UserModel userModel;
    private LoginPicturePopupWindow picturePopup;
    /**
     * type, index and code come from the launching extras. When code is LoginType.LOGIN_TYPE,
     * index becomes the account and type becomes the raw area code.
     */
    private String type;
    private String index;
    private int code;

    @Override
    protected void getBundle() {
        super.getBundle();
        // Missing keys default to empty strings and 0. With no extras at all, type and index stay
        // null and code stays 0, so initView reads neither source and account stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type", "");
            index = bundle.getString("index", "");
            code = bundle.getInt("code", 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_modify_password_layout);
        BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        userModel = getUserModel();
        if (userModel != null) {
            // passwordFlag true means a password already exists, so the page is a reset; otherwise
            // it is a first-time set. The same text is used as the analytics page name.
            if (userModel.passwordFlag) {
                titleBar.setTitle("重置密码");
                pageName = "重置密码";
            } else {
                titleBar.setTitle("设置密码");
                pageName = "设置密码";
            }
        } else {
            titleBar.setTitle("重置密码");
        }
        // The settings entry reads the mobile number and numeric area code from the stored user.
        // Any other code value leaves account and areaCode unset.
        if (code == LoginType.LOGIN_TYPE) {
            account = index;
            areaCode = type;
        } else if (code == LoginType.SETTING_TYPE) {
            if (userModel != null) {
                account = userModel.mobile;
                areaCode = String.valueOf(userModel.areaCode);
            }
        }
        phoneHint = findViewById(R.id.text_verify_text_phone);
        phoneText = findViewById(R.id.user_name_verify_phone);
        verifyCodeInput = (EditText) findViewById(R.id.user_name_verify);
        verifyCodeInput.addTextChangedListener(this);
        verifyButton = (TextView) findViewById(R.id.user_get_verify);
        verifyButton.setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.user_name_verify_password);
        passwordInput.addTextChangedListener(this);
        confirmPasswordInput = (EditText) findViewById(R.id.user_name_verify_confirm_password);
        confirmPasswordInput.addTextChangedListener(this);
        pictureCodeButton = (TextView) findViewById(R.id.modify_code);
        pictureCodeButton.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.mine_submit_password);
        submitButton.setOnClickListener(this);

        //弹窗
        picturePopup = new LoginPicturePopupWindow(this);
        //设置默认值
        if (LoginType.isEmail(account)) {
            phoneHint.setText("邮       箱");
        } else {
            areaCode = String.format("+%s      ", areaCode);
            phoneHint.setText(!TextUtils.isEmpty(areaCode) ? areaCode : "+86       ");
        }
        phoneText.setText(!TextUtils.isEmpty(account) ? account : "");
    }

    private UserModel getUserModel() {
        return UserManager.getInstance().getUser();
    }

    /**
     * 获取图形验证码提交验证
     *
     * @param mobile
     */
    public void getpicSubmitLogin(String mobile, boolean isCountDown) {
        // The typed picture code is read from the popup. When it is empty, only a toast is shown
        // and nothing is sent. The area code comes from getAreaCode, so email accounts send "86".
        String text = picturePopup.getTitleText();
        if (!TextUtils.isEmpty(text)) {
            String areaCode = getAreaCode();
            ApiClient.getInstance().sendSmsVericode(mobile, areaCode, text).subscribe(new ApiErrorObserver<JsonElement>(this, true) {
                @Override
                public void onComplete() {
                    super.onComplete();
                    ToastUtils.getInstance().setMessage("发送成功,请稍后").show();
                    // isCountDown true means the call came from the picture-code button path, so
                    // no new CountDownTask is started here.
                    if (!isCountDown) {
                        countDownTask = new CountDownTask(netUtil.getHandler());
                        countDownTask.execute();
                    }
                    // The popup text is cleared on both outcomes. On error a fresh picture is
                    // loaded so the user can retry with a new image.
                    picturePopup.setTitle("");
                    picturePopup.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    picturePopup.setTitle("");
                    picturePopup.refreshPicture();
                }
            });
        } else {
            ToastUtils.getInstance().setMessage("请输入验证码").show();
        }
    }


    /**
     * Two-step send. The server is first asked whether a picture code is required, and only then
     * is the code requested. The loading indicator started here is cleared in onFinish for both
     * outcomes.
     */
    private void requestSmsCode(String url, boolean isCountDown) {
        final String phone = phoneText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.getInstance().setMessage("请输入手机号/邮箱").show();
            return;
        }
        onStartLoading("");
        // The url's format placeholder is replaced by the trimmed phone text, which may be an
        // email address.
        url = String.format(url, phone);
        final RawUrlRequestC request = new RawUrlRequestC(url);
        if (!LoginType.isEmail(phone)) {
            request.addParam("areaCode", getAreaCode());
        }
        ApiClient.getInstance().checkPicVericodeSent().subscribe(new ApiErrorObserver<Boolean>(this, true) {
            @Override
            protected void onSafeNext(Boolean aBoolean) {
                super.onSafeNext(aBoolean);
                // false means no picture check is needed, so the prepared raw request is sent
                // directly.
                if (!aBoolean) {
                    getunSmsCode(request, isCountDown);
                } else {
                    onEndLoading();
                    picturePopup.show();
                    try {
                        // The popup image URL is PICTURE_CODE_URL followed by the area code and
                        // the URL-encoded account for phones, e.g. "86" plus "13800000000". Emails
                        // use only the encoded address. The popup's OK listener then submits the
                        // typed code for the same account.
                        String encodedPhone = URLEncoder.encode(phone, "UTF-8");
                        if (!LoginType.isEmail(phone)) {
                            picturePopup.setPicture(ApiConstants.PICTURE_CODE_URL + getAreaCode() + encodedPhone, phone);
                        } else {
                            picturePopup.setPicture(ApiConstants.PICTURE_CODE_URL + encodedPhone, phone);
                        }

                        picturePopup.setOkListener2(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getpicSubmitLogin(phone, isCountDown);
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                onEndLoading();
            }
        });
    }

    /**
     * Sends the prepared request through netUtil. A 200 result starts the countdown unless
     * isCountDown is set. The server's message is toasted whatever the code.
     */
    public void getunSmsCode(RawUrlRequestC request, boolean isCountDown) {
        netUtil.request(request, new ApiCallback(false) {
            @Override
            public void parseJson(JSONObject response, boolean isLocal) throws Exception {
                super.parseJson(response, isLocal);
            }

            @Override
            public void updateUI(String response, boolean isLocal) {
                super.updateUI(response, isLocal);
                if (mCode == 200) {
                    if (!isCountDown) {
                        countDownTask = new CountDownTask(netUtil.getHandler());
                        countDownTask.execute();
                    }
                }
                ToastUtils.getInstance().setMessage(message).show();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }

    private class CountDownTask extends BackgroundTask {
        // Ticks the resend countdown once per second until cancelled.
        public CountDownTask(CancellableHandler h) {
            super(h);
        }

        @Override
        protected Object doInBackground() {
            return countDown();
        }

        /**
         * Runs on the background thread. Each second it posts one tick to the main thread, and it
         * leaves the loop only when the sleep is interrupted.
         */
        protected Void countDown() {
            boolean next = true;
            while (next) {
                try {
                    Thread.sleep(1000);
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Trace from 59: the first tick shows "58s后重新获取", and the 59th tick
                            // shows "0s". The 60th tick sees 0, resets the value to 59, restores
                            // the button and cancels this task. Once the value is back at 59,
                            // onClick accepts the verify button again.
                            if (countdown == 0) {
                                countdown = 59;
                                verifyButton.setText("重新获取");
                                verifyButton.setBackgroundResource(R.drawable.enterprise_button_blue_bg_selector);
                                countDownTask.cancel();
                            }
                            else {
                                if (countdown > 0) {
                                    countdown--;
                                }

                                verifyButton.setText(String.format("%ss后重新获取", countdown));
                                verifyButton.setBackgroundResource(R.drawable.enterprise_button_blue_bg_enable_100);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    next = false;
                }
            }
            return null;
        }
    }

    private void submitPassword() {
        // mobile is read from the hint label, which holds the formatted area code or the mailbox
        // label. account carries the number or address and is sent as the first argument.
        final String mobile = phoneHint.getText().toString().trim();
        final String verifyCode = verifyCodeInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        final String confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (!isInputFilled()) {
            return;
        }
        LoginType.refreshInviduatext(password, confirmPassword);
        // Runs only after all four fields are non-empty. A mismatch stops before any request is
        // made.
        if (!password.equals(confirmPassword)) {
            ToastUtils.getInstance().setMessage("两次输入密码不一致，请重新填写").show();
            return;
        }
        onStartLoading("提交中,请稍后...");
        ApiClient.getInstance().updatePassword(account, verifyCode, mobile, password).subscribe(new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.getInstance().setMessage("修改成功").show();
                // On success a Flag(true) event is posted on the default EventBus for other
                // screens, and then the activity finishes. onFinish clears the loading indicator
                // on both outcomes.
                EventBus.getDefault().post(new Flag(true));
                finish();
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                onEndLoading();
            }
        });
    }

    private TextView phoneHint, phoneText;
    private EditText verifyCodeInput;
    private TextView verifyButton;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private TextView pictureCodeButton;
    private TextView submitButton;
    /**
     * 59 means no countdown is running. onClick uses this value to allow a new send, and onStop
     * and onDestroy set it back to 59.
     */
    private int countdown = 59;
    private CountDownTask countDownTask;
    private String account;
    /**
     * For phone accounts, initView leaves this in the "+code      " form. getAreaCode turns it
     * back into the bare code.
     */
    private String areaCode;
    private String pageName;

    /**
     * Called after every edit to the three watched inputs. The submit background switches to the
     * active selector only when the account, code and both password fields are all non-empty.
     */
    public void refreshButton() {
        submitButton.setBackgroundResource(isInputFilled() ? R.drawable.enterprise_button_blue_bg_selector : R.drawable.enterprise_button_blue_bg_enable_100);
    }

    private boolean isInputFilled() {
        final String phone = phoneText.getText().toString().trim();
        final String verifyCode = verifyCodeInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        final String confirmPassword = confirmPasswordInput.getText().toString().trim();
        return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword);
    }

    private void setPictureCodeVisible(boolean isForMail) {
        // The picture-code button is shown only for non-email accounts whose area code is 86.
        pictureCodeButton.setVisibility(isForMail || !isChinaArea() ? View.GONE : View.VISIBLE);
    }

    private boolean isChinaArea() {
        final String areaCode = getAreaCode().trim();
        return !TextUtils.isEmpty(areaCode) && "86".equals(areaCode);
    }

    /**
     * "+852      " gives "852". A value without a leading plus (such as an email account's raw
     * code), an empty value or a null value gives "86".
     */
    private String getAreaCode() {
        if (!TextUtils.isEmpty(areaCode)) {
            if (areaCode.startsWith("+")) {
                return areaCode.substring(1).trim();
            } else {
                return "86";
            }
        }
        return "86";
    }

    @Override
    public void onClick(View view) {
        //快速点击阻止
        if (ClickGuard.isFastClick()) {
            return;
        }

        // A second tap during a countdown does nothing, because countdown is no longer 59.
        if (view == verifyButton && countdown == 59) {
            setPictureCodeVisible(LoginType.isEmail(account));
            requestSmsCode(ApiConstants.VERIFY_CODE_URL, false);
            hideKeyBoard();
        } else if (view == pictureCodeButton) {
            // The picture path is offered only for area code 86. It reuses requestSmsCode with
            // isCountDown true, so no extra countdown starts.
            if (!isChinaArea()) {
                ToastUtils.getInstance().setMessage("This function is not supported").show();
                return;
            }
            requestSmsCode(ApiConstants.MODIFY_CODE_URL, true);
        } else if (view == submitButton) {
            submitPassword();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageName is null when no user model was found in initView.
        TCAgent.onPageStart(ZcqApplication.instance(), pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), pageName);
    }


    @Override
    protected void onStop() {
        // Leaving the screen stops the countdown and restores the button. A later return can then
        // request a new code straight away.
        if (countDownTask != null) {
            verifyButton.setText("获取");
            verifyButton.setBackgroundResource(R.drawable.enterprise_button_blue_bg_selector);
            countdown = 59;
            countDownTask.cancel();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (countDownTask != null) {
            verifyButton.setText("获取");
            verifyButton.setBackgroundResource(R.drawable.enterprise_button_blue_bg_selector);
            countdown = 59;
            countDownTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only the after-change callback is used to recompute the submit button state.
        refreshButton();
    }
}

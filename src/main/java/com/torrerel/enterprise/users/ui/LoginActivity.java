/*
 * Runs the sign-in screen, where the user enters a phone number or email and then either a
 * one-time code or a password, chosen by the isEmailMode and isPasswordMode flags that the switch
 * methods read when they relabel and reset the fields. Requesting a code first asks the server
 * whether a picture captcha is required; if so, a popup collects it before the code is sent,
 * otherwise a raw-URL request sends it straight away. A successful send starts CountdownTask,
 * which rewrites the get-code button once a second through countdownSeconds. Login posts the
 * credentials, stores the token and uid from the JSON reply, then refreshes the user profile and,
 * on success, saves the area code and account and routes onward. The area code sent to the server
 * is parsed from phoneText's text, which restoreAccountState, the mode switches and NamedCount
 * events set.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.net.BackgroundTask;
import com.torrerel.enterprise.base.net.CancellableHandler;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.push.manage.PushNetWorkManage;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.events.NamedCount;
import com.torrerel.enterprise.users.model.LoginType;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.request.RawUrlRequestC;
import com.torrerel.enterprise.users.widget.LoginPicturePopupWindow;
import com.torrerel.enterprise.users.widget.SensorManagerHelper;
import com.torrerel.enterprise.users.widget.ServiceUrlPopuwindow;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.PermissionHelper;
import com.torrerel.enterprise.webview.WebViewActivity;
import com.torrerel.enterprise.wxapi.WeChatHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 简介:登录注册
 */

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener
{
    // 倒计时
    private CountdownTask countdownTask;
    // 是否点了登录
    private boolean loginPending = false;
    // logo
    private ImageView logoImage;
    // title
    private TextView appNameText;

    private TextView phoneText;

    private TextView voiceCodeText;

    private TextView switchLoginText;

    private TextView forgetPwdText;

    private TextView forgetVerifyText;

    private TextView verifyLabel;

    // 输入手机号
    private EditText accountInput;
    // 输入验证码
    private EditText codeInput;
    // 获取验证码按钮
    private TextView getCodeButton;

    /**
     * Doubles as the idle marker: onClick only requests a code while this equals 59, so a running
     * countdown blocks new requests. The countdown tick, onStop and onDestroy put it back to 59.
     */
    private int countdownSeconds = 59;
    private TextView loginButton;
    private ImageView wechatButton;
    private TextView cutText;
    private LoginPicturePopupWindow picturePopup;
    /**
     * Time of the last back press, used by onKeyUp to require a second press within 2000 ms before
     * exiting.
     */
    private long lastBackPressTime = 0;
    /**
     * Read from the KEY_PHONE and KEY_CODE preferences that onLoginResult writes after a
     * successful login.
     */
    private String savedPhone;
    private String savedCode;
    /**
     * The two flags combine into four states; login checks isPasswordMode first, then isEmailMode,
     * to pick the endpoint.
     */
    private boolean isEmailMode = false;
    private boolean isPasswordMode = false;
    //使用协议
    private View ruleView;
    //隐私政策
    private View privacyView;
    private RelativeLayout contentLayout;
    /**
     * True when the device language string ends in "zh"; used together with isChinaArea to hide
     * the login-way switch.
     */
    private boolean isChineseLocale = false;
    private View yaoView;
    private TextView underlineText;
    private SensorManagerHelper sensorHelper;
    
    /**
     * Public and static, so it is shared by every instance and writable from other classes. When
     * true, onResume calls login(), which routes onward at once without checking any input.
     */
    public static boolean finishOnResume = false;
    public static String OpenId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy and is required for
        // onRefreshPhoneView to receive NamedCount events.
        EventBus.getDefault().register(this);
    }

    /**
     * Sets the layout after the base setup, binds every view, routes clicks to onClick and text
     * changes to afterTextChanged, restores the saved account, and finally asks PermissionHelper
     * for permissions; the result comes back through onRequestPermissionsResult.
     */
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_login);
        
        contentLayout = (RelativeLayout) findViewById(R.id.user_login_cotent_layout);

        logoImage = (ImageView)findViewById(R.id.user_login_logo_image);
        appNameText = (TextView)findViewById(R.id.app_name_text);

        phoneText = (TextView)findViewById(R.id.text_phone_num);
        phoneText.setOnClickListener(this);

        voiceCodeText = (TextView)findViewById(R.id.user_login_videos_btn);
        voiceCodeText.setOnClickListener(this);
        setVoiceCodeHint();

        accountInput = ((EditText) findViewById(R.id.user_name_nub));
        // Both inputs report to the same watcher, so typing in either field re-evaluates the login
        // button background.
        accountInput.addTextChangedListener(this);

        codeInput = (EditText) findViewById(R.id.user_name_verify);
        codeInput.addTextChangedListener(this);

        getCodeButton = (TextView) findViewById(R.id.user_get_verify);

        loginButton = (TextView) findViewById(R.id.user_login_btn);

        wechatButton = (ImageView) findViewById(R.id.user_login_wx);
        cutText = (TextView) findViewById(R.id.user_login_cut);
        ruleView = findViewById(R.id.user_login_cut_dian);
        privacyView = findViewById(R.id.user_login_yinsi_view_dian);

        switchLoginText = (TextView)findViewById(R.id.switch_login_way);
        switchLoginText.setOnClickListener(this);

        forgetPwdText = (TextView)findViewById(R.id.login_forget_pwd);
        forgetPwdText.setOnClickListener(this);

        forgetVerifyText = (TextView)findViewById(R.id.user_forget_pwd_verify);
        forgetVerifyText.setOnClickListener(this);

        verifyLabel = (TextView)findViewById(R.id.text_verify_text);


        underlineText = (TextView)findViewById(R.id.user_over_line);

        yaoView = findViewById(R.id.yao);
        yaoView.setOnClickListener(this);
        // Starts hidden; while GONE the view gets no clicks, so the service-address popup branch
        // in onClick stays idle.
        yaoView.setVisibility(View.GONE);


        privacyView.setOnClickListener(this);
        ruleView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);

        picturePopup = new LoginPicturePopupWindow(this);


        //监听软键盘的显示和隐藏
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The keyboard watcher is attached only below API 24; on newer versions the logo
            // visibility is left to the layout.
            new SoftKeyboardStateWatcher(findViewById(R.id.base_activity_rootview)).addListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
                //键盘显示
                @Override
                public void onKeyboardShown(int keyboardSize) {
                    logoImage.setVisibility(View.GONE);
                }

                //键盘隐藏
                @Override
                public void onKeyboardHidden() {
                    if (!loginPending) {
                        logoImage.setVisibility(View.GONE);
                    } else {
                        logoImage.setVisibility(View.GONE);
                    }
                }
            });
        }

        // The account is restored before the arrow is drawn; clearing finishOnResume here stops a
        // flag left over from an earlier instance from auto-routing on this screen's first resume.
        restoreAccountState();
        setPhoneArrow(true);
        finishOnResume = false;

        emptyHook();

        PermissionHelper.getInstance().requestPermissions(this);
    }

    /**
     * In code-login mode it refills the account field and area prefix from preferences. For
     * example, a saved code of "852" becomes "+852" through formatPhone, and getAreaCode later
     * reads it back as "852". A saved account containing '@' hides the area prefix entirely.
     * Otherwise only the switch visibility is recomputed.
     */
    private void restoreAccountState() {

        String language = DensityUtils.getLanguage();
        isChineseLocale = !TextUtils.isEmpty(language) && language.endsWith("zh");

        if (LoginType.isGetCode()) {
            savedPhone = PrefsHelper.getInstance().getString("KEY_PHONE", "");
            savedCode = PrefsHelper.getInstance().getString("KEY_CODE", "");

            if (isEmailAddress(savedPhone)) {
                phoneText.setVisibility(View.GONE);
            } else {
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setText(formatPhone(savedCode));
            }

            accountInput.setText(!TextUtils.isEmpty(savedPhone) ? savedPhone : "");
            // Moves the cursor to the end of the restored text so that typing continues after it.
            accountInput.setSelection(accountInput.getText().length());
        } else {
            updateSwitchVisibility();
        }
    }

    /**
     * The span covers indices 0 to 5, which is the whole five-character phrase, so the appended
     * part is drawn in the theme color after the plain lead-in text.
     */
    private void setVoiceCodeHint() {

        String text = "语音验证码";
        SpannableString spannableString = new SpannableString(text);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.master_them_color)), 0, 5, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        voiceCodeText.setText("收不到短信？试试");
        voiceCodeText.append(spannableString);
    }

    /**
     * Shows or removes the right-hand dropdown arrow; it is paired with setEnabled on phoneText,
     * so the arrow appears only when tapping opens the area picker.
     */
    private void setPhoneArrow(boolean isShow) {
        if (isShow) {
            phoneText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down_arrows_gray, 0);
        } else {
            phoneText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }




    /**
     * ClickGuard drops rapid repeat taps, then the clicked view is matched by identity against
     * each field.
     */
    @Override
    public void onClick(View clickView) {
        if (ClickGuard.isFastClick()) return;

        // The 59 check lets a code request through only when no countdown is running. Voice-code
        // visibility is refreshed first, so it appears only in phone mode with area 86.
        if ((clickView == getCodeButton) && (countdownSeconds == 59)) {
            EventTracker.trackPageClick("登录注册页","获取验证码");
            setVoiceCodeVisible(isEmailMode);
            sendVerifyCode(ApiConstants.SMS_CODE_URL, false);
            hideKeyBoard();
        } else if (clickView == loginButton) {
            // Marks that login was attempted before validation; login() clears it again when an
            // input is empty.
            loginPending = true;
            if (isInputValid()) {
                login();
            }
            EventTracker.trackPageClick("登录注册页","登录注册");
        } else if (clickView == wechatButton) {
            WeChatHelper.login();
        }else if (clickView == ruleView){
            // Both agreement views open WebViewActivity with a fixed page address and a title
            // taken from string resources.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("h5_url", "https://www.app-site.example/h5/rule/bRule.html");
            intent.putExtra("h5_TITLE", getResources().getString(R.string.master_user_fu_hint));
            startActivity(intent);
        }else if (clickView == privacyView){
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("h5_url", "http://www.app-site.example/faqs/protocol/PrivacyPolicy.html");
            intent.putExtra("h5_TITLE", getResources().getString(R.string.master_user_secret_hint));
            startActivity(intent);
        }else if (clickView == phoneText) {
            // Opens the area-code picker; the chosen code comes back as a NamedCount event handled
            // by onRefreshPhoneView.
            Intent intent = new Intent(this, LoginStateActivity.class);
            intent.putExtra("LOGIN_PHONE", 1);
            startActivity(intent);
        }else if (clickView == switchLoginText) {
            // Toggling keeps isPasswordMode, so email mode can be combined with either a code or a
            // password.
            isEmailMode = !isEmailMode;
            if (isEmailMode) {
                switchToEmailMode();
            } else {
                switchToPhoneMode();
            }
        }else if (clickView == voiceCodeText) {

            // Voice codes are offered only for area 86; any other area code only shows a toast.
            if (isChinaArea()) {
                sendVerifyCode(ApiConstants.VOICE_CODE_URL, true);
            } else {
                ToastUtils.getInstance().setMessage("This function is not supported").show();
            }

        }else if (clickView == forgetPwdText) {
            // The same view flips between password and code login, and the two switch methods swap
            // its label to match the new state.
            isPasswordMode = !isPasswordMode;
            if (isPasswordMode) {
                switchToPasswordMode();
            } else {
                switchToPhoneMode();
            }
        }else if (clickView == forgetVerifyText) {
            // Needs both the area prefix and the account. It passes LoginType.LOGIN_TYPE, the
            // phone code derived from the prefix text, and the account to ModifyPassWordActivity,
            // clearing the code field first.
            if (codeInput != null) {
                String tag = phoneText.getText().toString().trim();
                String code = accountInput.getText().toString().trim();
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(code)) {
                    codeInput.setText("");
                    Intent intent = new Intent(this, ModifyPassWordActivity.class);
                    intent.putExtra("code", LoginType.LOGIN_TYPE);
                    intent.putExtra("type", LoginType.getPhoneCode(tag));
                    intent.putExtra("index", code);
                    startActivity(intent);
                } else {
                    ToastUtils.getInstance().setMessage("请填写手机号与区号").show();
                }
            }
        }  else if (clickView == yaoView) {
            ServiceUrlPopuwindow serviceUrlPopuwindow = new ServiceUrlPopuwindow(this);
            serviceUrlPopuwindow.show();
        }
    }

    /**
     * Both fields are trimmed, so input made only of whitespace counts as empty.
     */
    private boolean isInputValid() {
        String inputNo = accountInput.getText().toString().trim();
        String inputPwd = codeInput.getText().toString().trim();

        return !TextUtils.isEmpty(inputNo) && !TextUtils.isEmpty(inputPwd);
    }

    /**
     * Only the background changes; the button stays clickable, which is why the click path checks
     * the input again.
     */
    private void updateLoginButton(){
        boolean isReady = isInputValid();

        loginButton.setBackgroundResource(isReady
                ? R.drawable.enterprise_button_blue_bg_selector
                : R.drawable.enterprise_button_blue_bg_enable_100);
    }



    /**
     * Sets the email title into phoneText and then hides it. Password masking is kept when
     * password mode is already on, and both fields are cleared so no phone number or code carries
     * over.
     */
    private void switchToEmailMode(){
        String emailTitle = getResources().getString(R.string.user_login_foreign_email);
        phoneText.setText(emailTitle);
        phoneText.setVisibility(View.GONE);

        accountInput.setText("");
        String emailHint = getResources().getString(R.string.user_login_email_hint);
        accountInput.setHint(emailHint);

        if (isPasswordMode) {
            codeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            codeInput.setHint("请输入密码");
        } else {
            codeInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            codeInput.setHint("请输入验证码");
        }


        setPhoneArrow(false);
        phoneText.setEnabled(false);
        String title = getResources().getString(R.string.user_login_phone_login);
        switchLoginText.setText(title);

        codeInput.setText("");
    }

    /**
     * Called when leaving email mode and also when leaving password mode. In email mode it keeps
     * the email layout and only restores code entry. For example, email plus password, then
     * tapping forgetPwdText, still gives an email field but now with a code input.
     */
    private void switchToPhoneMode(){

        if (isEmailMode) {
            setPhoneArrow(false);
            phoneText.setEnabled(false);
            String title = getResources().getString(R.string.user_login_phone_login);
            switchLoginText.setText(title);
        } else {
            // Resets the area to "+ 86"; getAreaCode drops the "+" and trims the text, which
            // yields "86".
            phoneText.setText("+ 86");
            phoneText.setVisibility(View.VISIBLE);
            String hint = getResources().getString(R.string.user_login_phone_hint);
            accountInput.setHint(hint);
            String title = getResources().getString(R.string.user_login_email_login);
            switchLoginText.setText(title);
            setPhoneArrow(true);
            phoneText.setEnabled(true);
        }

        // Leaves password mode whichever way this was reached; coming from the forgetPwdText
        // toggle, the flag is already false.
        if (isPasswordMode) {
            isPasswordMode = !isPasswordMode;
        }
        verifyLabel.setText("验证码");
        forgetPwdText.setText("密码登录");
        codeInput.setText("");
        codeInput.setHint("请输入验证码");
        codeInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        forgetVerifyText.setVisibility(View.GONE);
        getCodeButton.setVisibility(View.VISIBLE);
        underlineText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the get-code button and underline and shows the forgot-password link. The area prefix
     * is restored and enabled only in phone mode.
     */
    private void switchToPasswordMode(){
        if (isEmailMode) {
            setPhoneArrow(false);
            phoneText.setEnabled(false);
        } else {
            phoneText.setText("+ 86");
            phoneText.setVisibility(View.VISIBLE);
            setPhoneArrow(true);
            phoneText.setEnabled(true);
        }
        verifyLabel.setText("密    码");
        forgetPwdText.setText("验证码登录");
        codeInput.setText("");
        String hint = getResources().getString(R.string.master_get_login_pwd_hint);
        codeInput.setHint(hint);
        forgetVerifyText.setVisibility(View.VISIBLE);
        getCodeButton.setVisibility(View.GONE);
        underlineText.setVisibility(View.INVISIBLE);
        codeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Both callers pass isEmailMode, so the voice link shows only in phone mode with area 86.
     */
    private void setVoiceCodeVisible(boolean isShowError) {
        int visible = View.GONE;
        if (!isShowError && isChinaArea()) {
            visible = View.VISIBLE;
        }
        voiceCodeText.setVisibility(visible);
    }

    /**
     * When finishOnResume is set, it routes straight onward without checking input. Otherwise it
     * rejects empty fields, then subscribes one observer whose onSubscribe shows a loading dialog,
     * whose next value saves the session, and whose onFinish hides the dialog.
     */
    private void login() {
        String phoneNo = accountInput.getText().toString().trim();
        String pwd = codeInput.getText().toString().trim();

        if (finishOnResume) {
            UserManager.getInstance().routeAfterLogin(this);
            return;
        }
        if(TextUtils.isEmpty(phoneNo)){
            loginPending = false;
            ToastUtils.getInstance().setMessage("请输入手机号/邮箱").show();
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            loginPending = false;
            ToastUtils.getInstance().setMessage("请输入验证码/密码").show();
            return;
        }

        ApiErrorObserver<JsonElement> apiErrorObserver = new ApiErrorObserver<JsonElement>(this,true) {
            @Override
            protected void onSafeNext(JsonElement value) {
                handleLoginResult(value);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                LoginActivity.this.onStartLoading("登录中,请稍后...");
            }

            // Runs the base handling first, then stores token, uid and profile, and only then
            // refreshes the user so that the refresh runs after the headers are set.
            protected void handleLoginResult(JsonElement result) {
                super.onSafeNext(result);
                saveLoginInfo(result.getAsJsonObject());
                getcheckUserCard(phoneNo);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                LoginActivity.this.onEndLoading();
            }
        };

        // Password login always sends the area code, even for an email account; code login by
        // email sends an empty area code instead.
        if (isPasswordMode) {
            ApiClient.getInstance().loginByPassword(phoneNo,pwd,getAreaCode()).subscribe(apiErrorObserver);
        } else {
            if (isEmailMode) {
                ApiClient.getInstance().login(phoneNo,pwd, "").subscribe(apiErrorObserver);
            } else {
                ApiClient.getInstance().login(phoneNo,pwd,getAreaCode()).subscribe(apiErrorObserver);
            }

        }
 
    }

    /**
     * Shows the loading dialog again for the profile refresh; onLoginResult hides it when the
     * callback arrives.
     */
    public void getcheckUserCard(String phoneNo){
        this.onStartLoading("登录中,请稍后...");
        UserManager.getInstance().refreshUserInfo(this, (user, errorCode) -> onLoginResult(phoneNo, user, errorCode));
    }

    /**
     * Account and area code are saved only when errorCode is 0, and the area code is read from
     * phoneText at callback time. Any other code just closes the loading dialog.
     */
    private void onLoginResult(String loginName, UserModel user, int errorCode) {
        onEndLoading();
        if (errorCode == 0) {
            PrefsHelper.getInstance().putString("KEY_CODE", getAreaCode());
            PrefsHelper.getInstance().putString("KEY_PHONE", loginName);
            PushNetWorkManage.onDataMap("");
            UserManager.getInstance().routeAfterLogin(this);
        }
    }

    /**
     * 保存登陆信息
     *
     * @param jsonElement
     */
    private void saveLoginInfo(JsonObject jsonElement) {
        UserManager.getInstance().setToken(GsonUtils.getString(jsonElement, "token"));
        UserManager.getInstance().setZcqUid(GsonUtils.getString(jsonElement, "id"));
        try{
            UserManager.getInstance().updateUserFromJson(jsonElement);
        }catch (Exception e){
            e.printStackTrace();
        }
        ApiClient.setUserHeaders();
    }

    /**
     * The endpoint template gets the trimmed account through String.format, so it must contain one
     * %s slot. The server's boolean decides the path: false sends the code directly through
     * getunSmsCode, true opens the picture-captcha popup first.
     */
    private void sendVerifyCode(String uri, boolean isVoice){
        String phoneNo = accountInput.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNo)){
            ToastUtils.getInstance().setMessage("请输入手机号/邮箱").show();
            return ;
        }
        onStartLoading("");
        String url = String.format(uri,phoneNo);

        final RawUrlRequestC requestModel = new RawUrlRequestC(url);
        if (!isEmailMode) {
            // The area code parameter is added only in phone mode.
            requestModel.addParam("areaCode", getAreaCode());
        }
        ApiClient.getInstance().checkPicVericodeSent()
                .subscribe(new ApiErrorObserver<Boolean>(this,true) {
                    @Override
                    protected void onSafeNext(Boolean value) {
                        handleSmsResult(value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        LoginActivity.this.onStartLoading();
                    }

                    protected void handleSmsResult(Boolean loginState){
                        super.onSafeNext(loginState);
                        if (!loginState) {
                            getunSmsCode(requestModel, isVoice);
                            return;
                        }
                        // Loading is closed before the popup opens so that the dialog does not
                        // cover it.
                        LoginActivity.this.onEndLoading();
                        picturePopup.show();
                        try {
                            // URL-encoding turns an email's '@' into %40. In phone mode the
                            // picture URL is the base plus the area code plus the encoded account,
                            // for example base, then "86", then the digits; in email mode the area
                            // code is left out.
                            String code = URLEncoder.encode(phoneNo, "UTF-8");
                            String url = "";
                            if (!isEmailMode) {
                                url = ApiConstants.PICTURE_CODE_URL + getAreaCode() + code;
                                picturePopup.setPicture(url, phoneNo);
                            } else {
                                url = ApiConstants.PICTURE_CODE_URL + code;
                                picturePopup.setPicture(url, phoneNo);
                            }

                            // The OK button resubmits with the account and voice flag captured at
                            // request time, not the field's current text.
                            picturePopup.setOkListener2(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getpicSubmitLogin(phoneNo,isVoice);
                                }
                            });
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        LoginActivity.this.onEndLoading();
                    }
                });
    }


    /**
     * An empty captcha leaves the popup open with a toast. On completion it starts the countdown
     * unless this was a voice request, then clears and closes the popup; on error it clears the
     * entry and loads a fresh picture so the user can try again.
     */
    public void getpicSubmitLogin(String phoneNo, boolean isVoice) {
        String picCode = picturePopup.getTitleText();

        if (TextUtils.isEmpty(picCode)) {
            ToastUtils.getInstance().setMessage("请输入验证码").show();
            return;
        }
        ApiClient.getInstance().sendSmsVericode(phoneNo,getAreaCode(),picCode)
                .subscribe(new ApiErrorObserver<JsonElement>(this,true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.getInstance().setMessage("发送成功,请稍后").show();
                        if (!isVoice) {
                            countdownTask = new CountdownTask(LoginActivity.this.netUtil.getHandler());
                            countdownTask.execute();
                        }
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
    }

    /**
     * The countdown starts only when the response code is 200 and this was not a voice request;
     * the server's message is shown as a toast either way.
     */
    public void getunSmsCode(RawUrlRequestC requestModel, boolean isVoice) {

        //调用服务发送
        netUtil.request(requestModel, new ApiCallback(false) {
            @Override
            public void updateUI(String requestVerifyModule, boolean success) {
                super.updateUI(requestVerifyModule, success);

                if (mCode == 200 && !isVoice) {
                    countdownTask = new CountdownTask(LoginActivity.this.netUtil.getHandler());
                    countdownTask.execute();
                }
                ToastUtils.getInstance().setMessage(message).show();
            }
        });
    }


    /**
     * Only events with count 1 are handled: the picked area text is shown, then the switch and
     * voice-code visibility are recomputed for the new area.
     */
    @Subscribe
    public void onRefreshPhoneView(NamedCount nameCount) {

        if (nameCount.count == 1) {
            phoneText.setText(nameCount.name);
            phoneText.setVisibility(View.VISIBLE);
            updateSwitchVisibility();
            setVoiceCodeVisible(isEmailMode);
        }
    }


    /**
     * Examples: "+ 852" becomes "852", empty text gives "86", and text without a leading "+" (such
     * as an email title) also gives "86".
     */
    private String getAreaCode() {
        String text = phoneText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return "86";
        }
        if (text.startsWith("+")) {
            return text.substring(1).trim();
        }

        return "86";
    }

    /**
     * "852" becomes "+852", "+852" is kept, and empty input gives "+86". There is no space after
     * the "+", unlike the "+ 86" the mode switches write; getAreaCode trims either form.
     */
    private String formatPhone(String phone) {

        if (TextUtils.isEmpty(phone)) {
            return "+86";
        }
        if (phone.startsWith("+")) {
            return phone;
        }

        return String.format("+%s", phone);
    }

    private boolean isChinaArea() {
        String curText = getAreaCode().trim();

        return !TextUtils.isEmpty(curText) && "86".equals(curText);
    }

    /**
     * The switch is hidden only when the locale is Chinese and the area is 86; the null check
     * covers calls made before initView binds the view.
     */
    private void updateSwitchVisibility() {
        if (switchLoginText == null) {
            return;
        }
        switchLoginText.setVisibility(isChineseLocale && isChinaArea() ? View.GONE : View.VISIBLE);
    }


    /**
     * Any '@' anywhere counts as email; null or empty is never treated as email.
     */
    private boolean isEmailAddress(String phone) {

        if (!TextUtils.isEmpty(phone)) {
            int index = phone.indexOf("@");
            return index >= 0;
        }

        return false;
    }


    /**
     * Resets the button and counter and cancels a running countdown, clears the static flag, then
     * unregisters from EventBus before the base teardown.
     */
    @Override
    protected void onDestroy(){
        if(countdownTask != null){
            getCodeButton.setText("获取验证码");
            getCodeButton.setTextColor(getResources().getColor(R.color.master_them_color));

            countdownSeconds = 59;
            countdownTask.cancel();
        }
        finishOnResume = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returning false turns off the base activity's slide-to-finish behavior for this screen.
     */
    @Override
    protected boolean slideFinish() {
        return false;
    }

    /**
     * A background loop that sleeps one second and then posts one UI tick. The loop ends only when
     * Thread.sleep throws InterruptedException.
     */
    private class CountdownTask extends BackgroundTask {
        public CountdownTask(CancellableHandler handler) {
            super(handler);
        }

        @Override
        protected Object doInBackground() {
            return runCountdown();
        }

        protected Void runCountdown() {
            boolean isCancelled = true ;
            while (isCancelled)
            {
                try {
                    Thread.sleep(1000);

                    this.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Starting from 59, each tick decrements and shows the new value, so
                            // 58 appears after about one second. A tick that finds 0 restores 59,
                            // switches to the retry text and cancels the task held in the activity
                            // field, giving about 60 seconds in all.
                            if(countdownSeconds == 0){
                                countdownSeconds = 59;
                                getCodeButton.setText("重新获取");
                                getCodeButton.setTextColor(getResources().getColor(R.color.master_them_color));
                                countdownTask.cancel();
                                return;
                            }else if(countdownSeconds > 0){
                                countdownSeconds--;
                            }

                            getCodeButton.setText(String.format("%ss后重新获取", countdownSeconds));
                            getCodeButton.setTextColor(getResources().getColor(R.color.master_text_color_4));
                        }
                    });
                } catch (InterruptedException e) {
                    isCancelled = false;
                }
            }
            return null;
        }
    }

    /**
     * Leaving the screen resets the button and counter to the idle state, so the countdown does
     * not carry over to the next visit.
     */
    @Override
    protected void onStop() {
        if(countdownTask != null){
            getCodeButton.setText("获取验证码");
            getCodeButton.setTextColor(getResources().getColor(R.color.master_them_color));

            countdownSeconds = 59;
            countdownTask.cancel();
        }

        super.onStop();
    }

    /**
     * The flag is cleared after login() so a later resume does not route again.
     */
    @Override
    protected void onResume(){
        super.onResume();
        if(finishOnResume) {
            login();
            finishOnResume = false;
        }
    }

    @Override
    protected void onPause() {
        if (sensorHelper != null) {
            sensorHelper.stopListening();
        }
        super.onPause();
    }

    /**
     * Touches that no child view consumes close the soft keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyBoard();

        return super.onTouchEvent(event);
    }

    /**
     * The base activity handles the key first. A back press within 2000 ms of the previous one
     * finishes and calls exits(); otherwise a toast appears and the time is recorded. For example,
     * presses 1500 ms apart exit, while presses 2500 ms apart only show the toast again.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (checkBaseActivity(keyCode,event)) {
            return true;
        }
       if(keyCode == KeyEvent.KEYCODE_BACK){
           if(System.currentTimeMillis() - lastBackPressTime < 2000){
               finish();
               ZcqApplication.instance().exits();
           }
           else{
               Toast.makeText(getApplicationContext(), "再按一次退出！", Toast.LENGTH_SHORT).show();
               lastBackPressTime = System.currentTimeMillis();
           }
           return true;
        }
        return super.onKeyUp(keyCode, event);
    }



    // region TextChanged
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Fires for both inputs, so the button background always reflects the current contents of both
     * fields.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateLoginButton();
    }

    /**
     * Only request code 33 is handled here: a grant needs no action and a denial shows a toast.
     * Every other code goes to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 33){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

            }else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED){
                ToastUtils.getInstance().setMessage("为了您更好的使用，请您允许该权限").show();
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    // endregion

    private void emptyHook() {
    }
}

/*
 * Collects a person's avatar, real name and email to finish either a company verification or an
 * employee account application. The integer "type" extra read in getBundle picks both the layout
 * and the submit path. Types 1 and 3 show the step header and send the company data passed in as
 * an AuthCompanyInfoModel, merged with the personal fields, through ApiClient observables. Types 2
 * and 4 show an admin and company summary and send an ApiRequest; type 4 first loads saved auth
 * info from the server to prefill the form. The avatar is picked with PhotoPicker and uploaded by
 * FileUploader, and the returned URL in avatarUrl is what both submissions and the button styling
 * read.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonElement;
import com.qiniu.android.http.ResponseInfo;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.net.ApiRequest;
import com.torrerel.enterprise.base.net.FileUploader;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.main.events.Filler;
import com.torrerel.enterprise.merchantexperience.root.MerchantExperienceRoot;
import com.torrerel.enterprise.merchantexperience.ui.PopupActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.AuthCompanyInfoModel;
import com.torrerel.enterprise.users.model.AuthInfoModel;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.request.GetAccountRequest;
import com.torrerel.enterprise.users.request.GetCompanyListRequest;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 申请员工账号
 */

public class AuthApplyEmployeeActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    BaseWhiteTitleBar titleBar;
    private TextView employeeHint;
    private ImageView photoImage;
    private EditText nameEdit;
    private EditText emailEdit;
    private View inviteCodeDivider;
    private RelativeLayout inviteCodeLayout;
    private EditText inviteCodeEdit;
    private TextView companyNameText;
    private TextView managerNameText;
    private TextView submitButton;
    /**
     * Remote URL of the avatar, set by fillUserInfo, fillAuthInfo or a successful upload; while it
     * is empty, both submit paths stop with a toast.
     */
    private String avatarUrl;
    private LinearLayout bottomLayout;
    /**
     * Local paths last returned by the picker, handed back to it as the preselection so it reopens
     * with the previous choice; replaced on each OK result.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Comes from the "type" extra and defaults to 0. Values 1 to 4 choose the layout in initView
     * and the submit method in onClick; any other value leaves the layout defaults and makes
     * submit do nothing.
     */
    private int accountType;
    private String companyName;
    private String adminName;
    /**
     * Read from the extras and overwritten by fillAuthInfo for type 4; it is only sent by the
     * employee submit path.
     */
    private String companyId;
    private View authTitleLayout;
    private TextView firstStepText, secondStepText, thirdStepText;
    private View firstStepLine, secondStepLine;
    private View employeeTitleView;

    /**
     * Company and personal data carried over from the earlier verification step;
     * submitCompanyApply copies most of its fields into the request body and returns early when it
     * is null.
     */
    private AuthCompanyInfoModel companyInfo; //完善信息传下来的企业和个人信息


    @Override
    protected void getBundle() {
        super.getBundle();
        // initView reads companyInfo and accountType, so these fields must be set before it runs.
        // When there are no extras at all, every field stays null and accountType stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            companyId = bundle.getString("companyId");
            companyName = bundle.getString("name");
            adminName = bundle.getString("adminname");
            companyInfo = bundle.getParcelable("company");
            accountType = bundle.getInt("type", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen to the activity list kept by the application instance.
        ZcqApplication.instance().addActivity(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_auth_content_employee_layout);
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setTitle(getResources().getString(R.string.auth_company_title));
        employeeHint = (TextView) findViewById(R.id.content_employee_title);
        photoImage = (ImageView) findViewById(R.id.photo_image);
        photoImage.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.name_info);
        // Both text fields share this activity as watcher, so every edit reaches afterTextChanged
        // and restyles the submit button.
        nameEdit.addTextChangedListener(this);

        emailEdit = (EditText) findViewById(R.id.email_info);

        inviteCodeLayout = (RelativeLayout) findViewById(R.id.rl_invite_code);
        inviteCodeDivider = findViewById(R.id.v_invite_code);
        inviteCodeEdit = (EditText) findViewById(R.id.et_invite_code);
        companyNameText = (TextView) findViewById(R.id.company_name_title);
        managerNameText = (TextView) findViewById(R.id.company_manage_name);
        submitButton = (TextView) findViewById(R.id.auth_company_submit);
        submitButton.setOnClickListener(this);
        emailEdit.addTextChangedListener(this);
        authTitleLayout = findViewById(R.id.auth_company_title);
        firstStepText = (TextView) authTitleLayout.findViewById(R.id.one_company_title);
        firstStepLine = authTitleLayout.findViewById(R.id.one_auth_title_line_view);
        secondStepText = (TextView) authTitleLayout.findViewById(R.id.two_company_title);
        thirdStepText = (TextView) authTitleLayout.findViewById(R.id.three_company_title);
        secondStepLine = authTitleLayout.findViewById(R.id.two_auth_title_line_view);
        employeeTitleView = findViewById(R.id.auth_company_employee_title);
        bottomLayout = (LinearLayout) findViewById(R.id.linear_bottom);

        // For broker-auth users, the current user's avatar and name overwrite those in companyInfo
        // before prefilling. If companyInfo is null here, the method returns before the type
        // switch below, so no type-specific layout is applied.
        if (UserManager.getInstance().isBrokerAuth()) {
            if (companyInfo == null) {
                return;
            }
            companyInfo.avatar = UserManager.getInstance().getAvatar();
            companyInfo.userName = UserManager.getInstance().getUserName();
            fillUserInfo();
        }

        // Types 1 and 3 set up the same header; only type 1 shows the invite code divider, and
        // only type 3 prefills from companyInfo.
        if (accountType == 1) {
            employeeHint.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            authTitleLayout.setVisibility(View.VISIBLE);
            highlightAuthSteps();
            employeeTitleView.setVisibility(View.GONE);
            inviteCodeDivider.setVisibility(View.VISIBLE);
        } else if (accountType == 3) {
            employeeHint.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            authTitleLayout.setVisibility(View.VISIBLE);
            highlightAuthSteps();
            employeeTitleView.setVisibility(View.GONE);
            fillUserInfo();
        } else if (accountType == 2) {
            employeeHint.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            authTitleLayout.setVisibility(View.GONE);
            employeeTitleView.setVisibility(View.VISIBLE);
            showAdminCompanyInfo();
        } else if (accountType == 4) {
            employeeHint.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            authTitleLayout.setVisibility(View.GONE);
            employeeTitleView.setVisibility(View.VISIBLE);
            loadAuthInfo();
        }
    }

    /**
     * Does nothing without companyInfo. Copying the avatar into avatarUrl lets a carried-over
     * avatar satisfy the submit check without a new upload; null name or email becomes an empty
     * string.
     */
    private void fillUserInfo() {
        if (companyInfo == null) {
            return;
        }
        avatarUrl = companyInfo.avatar;
        ImageLoader2.load(photoImage, avatarUrl);
        nameEdit.setText(!TextUtils.isEmpty(companyInfo.userName) ? companyInfo.userName : "");
        emailEdit.setText(!TextUtils.isEmpty(companyInfo.email) ? companyInfo.email : "");
    }


    /**
     * Marks steps one and two as done (filled background, white text) and step three as current
     * (outlined, theme-coloured text); both connecting lines take the theme colour.
     */
    private void highlightAuthSteps() {
        firstStepText.setBackgroundResource(R.drawable.bg_intention_click_shape);
        firstStepText.setTextColor(getResources().getColor(R.color.master_white_color));

        firstStepLine.setBackgroundColor(getResources().getColor(R.color.master_them_color));
        secondStepText.setBackgroundResource(R.drawable.bg_intention_click_shape);
        secondStepText.setTextColor(getResources().getColor(R.color.master_white_color));
        thirdStepText.setBackgroundResource(R.drawable.bg_auth_company_them_color_stoke);
        thirdStepText.setTextColor(getResources().getColor(R.color.master_them_color));
        secondStepLine.setBackgroundColor(getResources().getColor(R.color.master_them_color));
    }

    /**
     * Builds the hint as plain text, then the masked admin name, then plain text again. The span
     * covers the whole masked name, from 0 to its length, so the entire name is coloured. Without
     * an admin name the hint is left as the layout set it.
     */
    private void showAdminCompanyInfo() {
        if (!TextUtils.isEmpty(adminName)) {
            String name = FormatUtils.maskLastChar(adminName);
            SpannableString spannedName = new SpannableString(name);
            spannedName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.master_them_color)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            employeeHint.setText("请填写个人信息,并联系管理员");
            employeeHint.append(spannedName);
            employeeHint.append("为您开通权限");
        }
        companyNameText.setText(!TextUtils.isEmpty(companyName) ? String.format("%s    %s", "公司名称", companyName) : "公司名称");
        // Each label falls back to its bare caption when its value is empty; the admin name is
        // masked here just as in the hint.
        managerNameText.setText(!TextUtils.isEmpty(adminName) ? String.format("%s    %s", "管  理  员", FormatUtils.maskLastChar(adminName)) : "管理员");
    }

    /**
     * Assumes a non-null model. Admin and company names come from the cached user when one exists;
     * otherwise the values from the extras stay.
     */
    private void fillAuthInfo(AuthInfoModel model) {
        nameEdit.setText(!TextUtils.isEmpty(model.getNick()) ? model.getNick() : "");
        emailEdit.setText(!TextUtils.isEmpty(model.getEmail()) ? model.getEmail() : "");
        // The setText calls above already fired the text watcher before avatarUrl was assigned, so
        // refreshButton is called again at the end to take the new avatar into account.
        avatarUrl = model.getAvatar();
        companyId = model.getCompanyId();

        ImageLoader2.load(photoImage, avatarUrl);

        UserModel user = UserManager.getInstance().getUser();
        if (user != null) {
            adminName = user.companyAdminUserName;
            companyName = user.companyName;
        }
        showAdminCompanyInfo();
        refreshButton();
    }

    @Override
    public void onClick(View v) {
        // Repeated quick taps are dropped, so one tap cannot open the picker twice or send a form
        // twice.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v == photoImage) {
            // When permission is missing, the request dialog is shown instead of the picker, and
            // the user has to tap the photo again once it is granted.
            if (!checkPhotoPermission()) {
                return;
            }
            // Allows one photo, offers the camera, skips preview and uses request code 101, which
            // onActivityResult matches to route the upload to the avatar.
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(true)
                    .setPreviewEnabled(false)
                    .setSelected(selectedPhotos)
                    .start(this, 101);
        } else if (v == submitButton) {
            EventTracker.trackPageClick("企业认证第三步", "个人信息提交审核");
            // Types 1 and 3 go to the company submit and types 2 and 4 to the employee submit; any
            // other type makes the button do nothing.
            if (accountType == 1 || accountType == 3) {
                submitCompanyApply();
            } else if (accountType == 2 || accountType == 4) {
                submitEmployeeApply();
            }
        }
    }

    /**
     * Network errors are left to ApiErrorObserver. A response that is not a JSON object throws
     * inside parseResult, where the exception is printed and the form keeps whatever it showed.
     */
    private void loadAuthInfo() {
        ApiClient.getInstance().getAuthInfo()
                .subscribe(new ApiErrorObserver<JsonElement>(this) {
                    @Override
                    protected void onSafeNext(JsonElement responseModel) {
                        parseResult(responseModel);
                    }

                    protected void parseResult(JsonElement element) {
                        super.onSafeNext(element);
                        try {
                            AuthInfoModel authInfoModel = new AuthInfoModel(element.getAsJsonObject());
                            fillAuthInfo(authInfoModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Checks run in order: non-empty name, email format, then avatar. The first failure shows a
     * toast, moves focus to the field where one applies, and stops before any request is built.
     */
    private void submitEmployeeApply() {
        String nick = nameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();

        if (TextUtils.isEmpty(nick)) {
            ToastUtils.getInstance().setMessage("请填写真实姓名").show();
            nameEdit.requestFocus();
            return;
        }
        if (!FormatUtils.isEmail(email)) {
            ToastUtils.getInstance().setMessage("请填写正确的电子邮箱").show();
            emailEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            ToastUtils.getInstance().setMessage("请上传个人头像").show();
            return;
        }
        ApiRequest request = null;
        // Both request classes get the same four parameters; only the endpoint differs,
        // GetCompanyListRequest for type 2 and GetAccountRequest for type 4.
        if (accountType == 2) {
            request = new GetCompanyListRequest();
        } else if (accountType == 4) {
            request = new GetAccountRequest();
        }
        request.addParam("avatar", avatarUrl);
        request.addParam("name", nick);
        request.addParam("email", email);
        request.addParam("companyId", companyId);

        netUtil.request(request, new ApiCallback() {
            @Override
            public void parseJson(JSONObject jsonObject, boolean isCache) throws Exception {
                super.parseJson(jsonObject, isCache);
            }

            @Override
            public void updateUI(String json, boolean isCache) {
                super.updateUI(json, isCache);
                // Code 200 opens the success screen with the type and admin name, then closes this
                // one. Any other code shows the server message and leaves the form open for
                // another try.
                if (mCode == 200) {
                    Intent intent = new Intent(AuthApplyEmployeeActivity.this, AuthEmployeeSuccessActivity.class);
                    intent.putExtra("type", accountType);
                    intent.putExtra("adminname", adminName);
                    startActivity(intent);
                    AuthApplyEmployeeActivity.this.finish();
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }

            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }

    /**
     * 企业账号提交
     */
    private void submitCompanyApply() {
        // Runs the same checks as the employee path, plus one that rejects names containing digits
        // or special characters, placed after the empty check.
        String nick = nameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            ToastUtils.getInstance().setMessage("请填写真实姓名").show();
            nameEdit.requestFocus();
            return;
        }

        if (FormatUtils.containsSpecialChar(nick)) {
            ToastUtils.getInstance().setMessage("姓名不能录入数字和特殊字符！").show();
            return;
        }

        if (!FormatUtils.isEmail(email)) {
            ToastUtils.getInstance().setMessage("请填写正确的电子邮箱").show();
            emailEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            ToastUtils.getInstance().setMessage("请上传个人头像").show();
            return;
        }

        // This check runs last, so a missing companyInfo ends the submit silently, with no toast,
        // after every field has passed validation.
        if (companyInfo == null) {
            return;
        }
        // A missing telephone is sent as an empty string. qualificationPath is sent only when
        // qualification is true: with qualification false the key still goes out, with the value
        // "".
        Map<String, Object> map = new HashMap<>();
        map.put("name", companyInfo.name);
        map.put("shortName", companyInfo.shortName);
        map.put("countryId", companyInfo.countryId);
        map.put("areaId", companyInfo.areaId);
        map.put("address", companyInfo.address);
        map.put("telephone", (!TextUtils.isEmpty(companyInfo.telephone)) ? companyInfo.telephone : "");
        map.put("businessLicencePath", companyInfo.businessLicencePath);
        map.put("qualification", companyInfo.qualification);
        map.put("qualificationPath", companyInfo.qualification ? companyInfo.qualificationPath : "");
        map.put("idCardFrontPath", companyInfo.idCardFrontPath);
        map.put("idCardBackPath", companyInfo.idCardBackPath);
        map.put("avatar", avatarUrl);
        map.put("userName", nick);
        map.put("email", email);
        map.put("sailorSendQualificationPath", companyInfo.sailorSendQualificationPath);
        map.put("foreignProjectContractQualificationPath", companyInfo.foreignProjectContractQualificationPath);
        // One observer serves whichever endpoint is chosen below. Subscribing shows the loading
        // dialog and onFinish hides it, whether or not an error occurred.
        ApiErrorObserver<JsonElement> observer = new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                onStartLoading("提交数据中...");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // In the evaluation version no review page follows: user info is refreshed, two
                // events are posted, and a popup opens as this screen finishes. Otherwise the
                // success screen opens with type 1 and every activity tracked by AppHelper is
                // finished.
                if (UserManager.getInstance().isEvaluationVersion()) { //不需要去审核页面
                    UserManager.getInstance().refreshUserInfo(AuthApplyEmployeeActivity.this, null);
                    EventBus.getDefault().post(new MerchantExperienceRoot());
                    EventBus.getDefault().post(new Filler());
                    AuthApplyEmployeeActivity.this.finish();
                    PopupActivity.onStartActivity(AuthApplyEmployeeActivity.this);
                } else {
                    Intent intent = new Intent(AuthApplyEmployeeActivity.this, AuthEmployeeSuccessActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    AppHelper.finishAllActivities();
                }

            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                onEndLoading();
            }


        };
        // Broker-auth users always upgrade. Otherwise, type 1 uses loginByJson in the evaluation
        // version when the temporary company status is not 2, and addCompany in every other case;
        // type 3 uses applyCompanyAgain. For example, an evaluation user with status 2 on type 1
        // goes to addCompany.
        if (UserManager.getInstance().isBrokerAuth()) {
            ApiClient.getInstance().upgradeCompany(map)
                    .subscribe(observer);
        } else {
            if (accountType == 1) {
                //企业账号认证
                if (UserManager.getInstance().isEvaluationVersion() && UserManager.getInstance().getCompanyStatusTemp() != 2) { //是体验账号
                    ApiClient.getInstance().loginByJson(map)
                            .subscribe(observer);
                } else {
                    ApiClient.getInstance().addCompany(map)
                            .subscribe(observer);
                }


            } else if (accountType == 3) {
                //企业员工申请员工账号
                ApiClient.getInstance().applyCompanyAgain(map)
                        .subscribe(observer);

            }
        }

    }


    @Override
    public void afterTextChanged(Editable s) {
        // Fires after each edit of name or email, so the button style tracks the form as the user
        // types.
        refreshButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * 邮箱、姓名和头像都不为空时按钮可以点击
     */
    private boolean isFormFilled() {
        // Checks only for non-empty values after trimming; an email such as "a" passes here and is
        // rejected later by the format check on submit.
        String nick = nameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            return false;
        } else if (TextUtils.isEmpty(email)) {
            return false;
        } else if (TextUtils.isEmpty(avatarUrl)) {
            return false;
        }
        return true;
    }

    /**
     * Only the background changes; the button stays clickable, and incomplete forms are caught by
     * the submit checks.
     */
    public void refreshButton() {
        if (isFormFilled()) {
            submitButton.setBackgroundResource(R.drawable.enterprise_button_blue_bg_selector);
        } else {
            submitButton.setBackgroundResource(R.drawable.enterprise_button_blue_bg_enable_100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks change nothing. On an OK result the previous selection is cleared even
        // when the picker returned no paths.
        if (resultCode == RESULT_OK) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            selectedPhotos.clear();
            if (photos != null) {
                selectedPhotos.addAll(photos);
                // Only the first path is used, which matches the picker's limit of one photo.
                File image = new File(photos.get(0));
                ImageView imageView = null;
                String path = "";
                switch (requestCode) {
                    case 101:
                        imageView = photoImage;
                        path = String.format("%s/%s/%s/%s",
                                "avatar", DensityUtils.getUploadFolder(), System.currentTimeMillis(), image.getName());
                        break;
                }

                onUpLoadImageView(image, path, imageView);
            }
        }
    }


    /**
     * Each progress callback refreshes the loading text with the percentage, for example 45 gives
     * the "uploading 45%" message. On success the "url" field of the response becomes avatarUrl,
     * but only when the target view is the avatar image.
     */
    public void onUpLoadImageView(File image, String path, ImageView imagepath) {
        FileUploader uploader = new FileUploader(1);
        uploader.upload(image, path, new FileUploader.UploadCallback() {
            @Override
            public void onProgress(String key, int percent) {
                super.onProgress(key, percent);
                onStartLoading("图片上传中" + percent + "%");
            }

            @Override
            public void onSuccess(String key, ResponseInfo info, JSONObject response) {
                if (null == response) {
                    return;
                }
                if (null == imagepath) {
                    return;
                }
                if (imagepath == photoImage) {
                    avatarUrl = response.optString("url");
                    ImageLoader2.load(photoImage, avatarUrl);
                }
                ToastUtils.getInstance().setMessage("图片上传成功").show();
                onEndLoading();
            }

            @Override
            public void onFailure(String key, ResponseInfo info, JSONObject response) {
                super.onFailure(key, info, response);
                ToastUtils.getInstance().setMessage("图片上传失败，请重新上传").show();
                onEndLoading();
            }
        });
    }

    /**
     * Returns true only when camera and storage are both granted. Otherwise it requests both under
     * code 200 and returns false.
     */
    private boolean checkPhotoPermission() {
        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
            //用户拒绝过这个权限了，应该提示用户，为什么需要这个权限。
            //申请授权
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            //申请授权
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any code other than 200 goes to the base class. For 200 the grant is judged by the last
        // entry only, which in that request is storage; empty results count as denied, and a
        // denial shows a toast.
        switch (requestCode) {
            case 200:
                boolean isGranted = true;
                int size = grantResults.length;
                if (size < 1 || grantResults[grantResults.length - 1] != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
                if (!isGranted) {
                    ToastUtils.getInstance().setMessage("该功能需要相机和读写文件权限").show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page tracking; onPause ends it under the same page name, so each visible period
        // is recorded once.
        TCAgent.onPageStart(ZcqApplication.instance(), "申请员工账号页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "申请员工账号页");
    }

    @Override
    protected boolean slideFinish() {
        // Returns false for the base class's slideFinish hook.
        return false;
    }
}

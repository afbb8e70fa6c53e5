/*
 * Real-name verification form that collects a name, ID number, avatar and three ID photos into one
 * AuthInfoRM and submits it. The record comes from the intent, from a server fetch when type is 1,
 * or starts empty. Each photo tap asks for permissions, opens a single-photo picker with a request
 * code, uploads the chosen file and stores the returned URL in the matching field; the front photo
 * is also sent for recognition, which may fill in or challenge the typed name and number. After a
 * successful submit, type 0 refreshes the user and moves to the result screen, while other types
 * return the record to the caller.
 */
package com.torrerel.enterprise.broker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PermissionConstants;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.broker.model.AuthInfoRM;
import com.torrerel.enterprise.broker.view.BrokerAuthInfoDialog;
import com.torrerel.enterprise.broker.viewmodel.BrokerAuthInfoVM;
import com.torrerel.enterprise.other.model.IdCardRM;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.retrofit.QiniuUploadManager;
import com.torrerel.retrofit.upload.FileTypeEnum;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * The activity passes itself into each BrokerAuthInfoVM it builds and receives the mismatch
 * dialog's choice through clickCallBack.
 */
public class BrokerAuthActivity extends BaseActivity implements DialogCallBackListener<BrokerAuthInfoVM> {
    BaseWhiteTitleBar titleBar;
    EditText nameEdit;
    EditText idCardEdit;
    ImageView headImage;   // 头像
    ImageView frontImage;   // 人脸面
    ImageView backImage;   // 国徽面
    ImageView handImage;   // 手持照片

    /**
     * Shared record that fillViews reads and that submitAuth, the upload callbacks and ID
     * recognition write into.
     */
    AuthInfoRM authInfo;
    /**
     * 0 is the first-time flow that refreshes the user and jumps to the result screen after
     * submit; 1 also loads existing data from the server when no record is passed; any nonzero
     * value returns the record to the caller after submit.
     */
    int type;

    /**
     * Height applied to the three ID photo views, computed once in initViews from the screen
     * width.
     */
    int imageHeight;
    /**
     * Created with the activity on the main thread; only used for the delayed avatar focus.
     */
    Handler handler = new Handler();

    /**
     * Uses startActivityForResult only when requestCode is positive; 0 or a negative code starts
     * the screen plainly and no result comes back. A null model is simply left out, so the screen
     * then fetches or creates its own record.
     */
    public static void startActivity(Activity activity, int type, AuthInfoRM model, int requestCode) {
        Intent intent = new Intent(activity, BrokerAuthActivity.class);
        intent.putExtra("type", type);
        if (model != null) {
            intent.putExtra("model", model);
        }
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broker_activity_auth);
        // A missing type extra defaults to 0, the first-time flow.
        type = getIntent().getIntExtra("type", 0);
        if (getIntent().hasExtra("model")) {
            authInfo = (AuthInfoRM) getIntent().getSerializableExtra("model");
        }
        // Views are looked up before loadAuthInfo because a passed-in record is drawn into them
        // right away.
        initViews();
        loadAuthInfo();
    }

    private void loadAuthInfo() {
        // With no passed record an empty one is created first, so uploads and submit always have a
        // record to write into, whether the type 1 fetch is still pending or no fetch happens at
        // all.
        if (authInfo == null) {
            authInfo = new AuthInfoRM();
            if (type == 1) {
                ApiClient.getInstance().certifyCompany().subscribe(new ApiErrorObserver(this) {
                    @Override protected void onSafeNext(Object o) {
                        onAuthInfoLoaded((AuthInfoRM) o);
                    }

                    protected void onAuthInfoLoaded(AuthInfoRM model) {
                        super.onSafeNext(model);
                        // The fetched record replaces the placeholder, and fillViews then redraws
                        // every field from it.
                        authInfo = model;
                        fillViews();
                    }
                });
            }
        } else {
            fillViews();
        }
    }

    private void fillViews() {
        nameEdit.setText(this.authInfo.name);
        idCardEdit.setText(this.authInfo.idCard);
        ImageLoader2.load(headImage, this.authInfo.avatar);
        ImageLoader2.load(frontImage, this.authInfo.idCardFrontPath);
        ImageLoader2.load(backImage, this.authInfo.idCardBackPath);
        ImageLoader2.load(handImage, this.authInfo.handHeldIdCardPath);
    }

    private void initViews() {
        initTitleBar();
        nameEdit = findViewById(R.id.nameEditText);
        idCardEdit = findViewById(R.id.numEditText);
        headImage = findViewById(R.id.headImageView);
        frontImage = findViewById(R.id.frontImageView);
        backImage = findViewById(R.id.backgroundImageView);
        handImage = findViewById(R.id.otherImageView);

        // Keeps a 247:156 width-to-height ratio over the screen width minus 120dp; for example, a
        // 1080px screen where 120dp is 360px gives 720 / 247 * 156 = 454.7, truncated to 454px.
        imageHeight= (int) (((DensityUtils.getScreenWidth() - DensityUtils.dip2px(120.0F)) * 1.0 / 247)*156);

        adjustImageHeight(frontImage);
        adjustImageHeight(backImage);
        adjustImageHeight(handImage);


        // These ids are the ones handled in onClick(int id); the three photo rows register their
        // layout containers, while the avatar registers the image itself.
        findViewById(R.id.headImageView).setOnClickListener(this);
        findViewById(R.id.frontLayout).setOnClickListener(this);
        findViewById(R.id.backgroundLayout).setOnClickListener(this);
        findViewById(R.id.otherLayout).setOnClickListener(this);

        // Moves focus to the avatar image one second after setup.
        handler.postDelayed(() -> requestHeadImageFocus(), 1000);


    }

    private void requestHeadImageFocus() {
        headImage.requestFocus();
    }

    private void adjustImageHeight(ImageView imageView){
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Edits the existing LayoutParams object in place; each view must sit in a LinearLayout or
        // the cast fails.
        params.height = imageHeight;
    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.broker_auth));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::onBackClicked);
        titleBar.setSubmitButtonText("保存");
        titleBar.setSubmitOnClick(view -> onSubmitClicked(view));
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onSubmitClicked(View view) {
        EventTracker.trackPageClick("实名认证", "实名认证提交");
        submitAuth();
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast and no request: blank
     * name, name with special characters, blank ID, bad ID format, then missing front, back and
     * hand-held photo URLs. The avatar is not required. Trimmed text is written into authInfo
     * before each check, so a failed attempt still leaves those values in the record.
     */
    private void submitAuth() {
        authInfo.name = nameEdit.getText().toString().trim();
        if (StringUtils2.isBlank(authInfo.name)) {
            ToastUtils.showToast("请输入您的真实姓名");
            return;
        } else {
            if (FormatUtils.containsSpecialChar(authInfo.name)) {
                ToastUtils.getInstance().setMessage("姓名不能录入数字和特殊字符！").show();
                return;
            }
        }
        // The name is mirrored into userName before the ID is checked.
        authInfo.userName=authInfo.name;
        authInfo.idCard = idCardEdit.getText().toString().trim();
        if (StringUtils2.isBlank(authInfo.idCard)) {
            ToastUtils.showToast("请输入您的身份证号");
            return;
        } else {
            if (!StringUtils2.isValidCode(authInfo.idCard)) {
                ToastUtils.showToast("请输入正确的身份证号");
                return;
            }
        }

        if (StringUtils2.isBlank(authInfo.idCardFrontPath)) {
            ToastUtils.showToast("请上传您的二代身份证正面");
            return;
        }
        if (StringUtils2.isBlank(authInfo.idCardBackPath)) {
            ToastUtils.showToast("请上传您的二代身份证背面");
            return;
        }
        if (StringUtils2.isBlank(authInfo.handHeldIdCardPath)) {
            ToastUtils.showToast("请上传您的手持照片");
            return;
        }

        // The loading text appears when the request is subscribed and is cleared in onFinish,
        // which the base observer calls with a flag saying whether an error occurred.
        ApiErrorObserver<Object> o = new ApiErrorObserver<Object>(this, true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                BrokerAuthActivity.this.onStartLoading("提交中...");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.showToast("提交成功");
                if (type == 0) {
                    // Type 0 re-reads the user from the server before moving on; see
                    // onUserVerified.
                    verifyUserThenNext();
                } else {
                    // Other types hand the updated record back to the caller as the model extra
                    // with RESULT_OK.
                    Intent data = new Intent();
                    data.putExtra("model", authInfo);
                    BrokerAuthActivity.this.setResult(RESULT_OK, data);
                    BrokerAuthActivity.this.finish();
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                BrokerAuthActivity.this.onEndLoading();
            }
        };

        ApiClient.getInstance().submitSupplyCertification(authInfo).subscribe(o);


    }

    private void verifyUserThenNext() {
        UserManager.getInstance().refreshUserInfo(this, this::onUserVerified);
    }

    /**
     * Only a zero errorCode proceeds: the result screen is started with the submitted record, then
     * AppHelper.finishAllActivities is called. Any other code leaves the user on this form with
     * nothing else done.
     */
    private void onUserVerified(UserModel user, int errorCode) {
        if (errorCode == 0) {
            BrokerAuthResultActivity.startActivity(this, authInfo);
            AppHelper.finishAllActivities();
        }
    }

    @Override
    public void onClick(int id) {
        super.onClick(id);
        // Request codes tie each picker result to its field: 100 front, 101 back, 102 hand-held,
        // 103 avatar; onActivityResult and the upload callback branch on these same numbers.
        switch (id) {
            case R.id.frontLayout:
                requestPick(100, false);
                break;
            case R.id.backgroundLayout:
                requestPick(101, false);
                break;
            case R.id.otherLayout:
                requestPick(102, false);
                break;
            case R.id.headImageView:
                // Only the avatar goes through the picker that adds .setShowGif(true).
                requestPick(103, true);
                break;
        }
    }

    /**
     * A new RxPermissions is made for each tap; if any permission is refused the subscriber gets
     * false and no picker opens.
     */
    private void requestPick(int requestCode, boolean showGif) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(PermissionConstants.PERMISSIONS).subscribe(granted -> {
            onPermissionResult(showGif, requestCode, granted);
        });
    }

    private void onPermissionResult(boolean showGif, int requestCode, Boolean granted) throws Exception {
        if (granted) {
            if (showGif) {
                pickImageWithGif(requestCode);
            } else {
                pickSingleImage(requestCode);
            }
        }
    }

    /**
     * Single-photo picker with the camera shown and preview off; the empty selected list means
     * nothing starts preselected.
     */
    private void pickSingleImage(int requestCode) {
        PhotoPicker.builder().setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(false)
                .setSelected(new ArrayList<String>())
                .start(this, requestCode);
    }

    private void pickImageWithGif(int requestCode) {
        PhotoPicker.builder().setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .setSelected(new ArrayList<String>())
                .start(this, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, null data and empty selections are ignored; only the first returned
        // path is used, matching the photo count of 1.
        if (resultCode == RESULT_OK) {
            List<String> returnList = data == null ? null :
                    data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (returnList != null && !returnList.isEmpty()) {
                File file = new File(returnList.get(0));
                String path = "";
                if (requestCode == 103) {
                    path = "avatar";
                } else if (requestCode == 100) {
                    path = "idCardFrontPath";
                } else if (requestCode == 101) {
                    path = "idCardBackPath";
                } else if (requestCode == 102) {
                    path = "idCardOtherPath";
                }
                String key = String.format("%s/%s/%s/%s", path, DensityUtils.getUploadDirName(), System.currentTimeMillis(), file.getName());
                // Progress callbacks keep rewriting the loading text, so 40 percent shows the
                // upload label followed by 40%.
                QiniuUploadManager.getInstance().uploadImage(FileTypeEnum.IMAGE,file, new QiniuUploadManager.AbsQiniuUploadCallBack() {
                    @Override
                    public void onStart(int current, int total) {
                        super.onStart(current,total);
                        BrokerAuthActivity.this.onStartLoading("正在上传");
                    }

                    @Override
                    public void onProgress(int percent, int current, int total) {
                        super.onProgress(percent, current, total);
                        BrokerAuthActivity.this.onStartLoading("正在上传" + percent + "%");
                    }

                    @Override
                    public void onComplete(String url, int current, int total) {
                        super.onComplete(url, current, total);
                        BrokerAuthActivity.this.onEndLoading();

                        // The URL goes into the field for the same request code and its image view
                        // is reloaded; only the front photo (100) is also sent for ID recognition,
                        // using the local file rather than the URL.
                        if (requestCode == 100) {
                            recognizeIdCard(file);
                            authInfo.idCardFrontPath = url;
                            ImageLoader2.load(frontImage, url);
                        } else if (requestCode == 101) {
                            authInfo.idCardBackPath = url;
                            ImageLoader2.load(backImage, url);
                        } else if (requestCode == 102) {
                            authInfo.handHeldIdCardPath = url;
                            ImageLoader2.load(handImage, url);
                        } else if (requestCode == 103) {
                            authInfo.avatar = url;
                            ImageLoader2.load(headImage, url);
                        }
                    }

                    @Override
                    public void onError(String s, int current) {
                        super.onError(s, current);
                        // The loading view and toast are only touched after hopping onto the UI
                        // thread.
                        BrokerAuthActivity.this.runOnUiThread(this::onUploadError);
                    }

                    private void onUploadError() {
                        BrokerAuthActivity.this.onEndLoading();
                        ToastUtils.showToast("上传失败");
                    }
                });
            }
        }
    }

    private void recognizeIdCard(File file) {
        ApiClient.getInstance().recognizeIdCard(file).subscribe(new ApiErrorObserver(this) {
            @Override
            protected void onSafeNext(Object data) {
                onIdCardRecognized((IdCardRM) data);
            }

            protected void onIdCardRecognized(IdCardRM model) {
                super.onSafeNext(model);
                String name = nameEdit.getText().toString().trim();
                String id = idCardEdit.getText().toString().trim();
                // The recognized address is stored in every case, though no field on screen shows
                // it.
                authInfo.address = model.address;

                // If both fields are empty the recognized values are filled in directly. Otherwise
                // the dialog appears only when a non-blank recognized name or number differs from
                // the typed one; for example, a typed name with a blank ID and a recognized ID of
                // 123 makes diffId true, while blank recognized values never trigger it.
                if (StringUtils2.isBlank(name) && StringUtils2.isBlank(id)) {
                    nameEdit.setText(model.name);
                    idCardEdit.setText(model.id);
                } else {
                    boolean diffName = !StringUtils2.isBlank(model.name) && !name.equals(model.name);
                    boolean diffId = !StringUtils2.isBlank(model.id) && !id.equals(model.id);
                    if (diffName || diffId) {
                        BrokerAuthInfoVM data = new BrokerAuthInfoVM(name, id, model.name, model.id, BrokerAuthActivity.this);
                        showAuthInfoDialog(data);
                    }
                }
            }
        });
    }

    private void showAuthInfoDialog(BrokerAuthInfoVM vm) {
        BrokerAuthInfoDialog authInfoDialog = new BrokerAuthInfoDialog(this);
        authInfoDialog.bind(vm);
        PopupHelper.showPopup(this, authInfoDialog);
    }

    @Override
    public void clickCallBack(BrokerAuthInfoVM vm, int type) {
        if (type == 0) {
            nameEdit.setText(vm.name);
            idCardEdit.setText(vm.id);
        }
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}

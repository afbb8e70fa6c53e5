/*
 * Form screen that builds a new resume and posts it to the server. Name and phone are typed in,
 * and sex and birth year are picked from wheel popups. Native place and current address come from
 * AuthAllCityActivity, whose choice arrives as NativePlaceEvent or TimedSpan through EventBus. The
 * avatar is picked with PhotoPicker and uploaded by FileUploader, and the URL it returns is kept.
 * Saving validates the fields in screen order, builds a map and posts it to RESUME_CREATE_URL; on
 * code 200 it broadcasts ReplaceMarkerEvent and closes.
 */
package com.torrerel.enterprise.replace.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;
import com.qiniu.android.http.ResponseInfo;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.wheel.WheelEntry;
import com.torrerel.commonbase.view.wheel.WheelItem;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.net.ApiClient;
import com.torrerel.enterprise.base.net.FileUploader;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.SelectWheelPopupWindow;
import com.torrerel.enterprise.replace.event.ReplaceMarkerEvent;
import com.torrerel.enterprise.users.events.NativePlaceEvent;
import com.torrerel.enterprise.users.events.TimedSpan;
import com.torrerel.enterprise.users.model.ResumeModel;
import com.torrerel.enterprise.users.ui.AuthAllCityActivity;
import com.torrerel.enterprise.users.utils.AgeUtils;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplaceResumeCreateActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView avatarView;
    private EditText nameInput;
    private TextView sexView, ageView;
    private EditText phoneInput;
    private TextView nativePlaceView;
    private TextView addressView;
    /**
     * Used here only for the sex option lists: getSexAll for display and getSexAllVALUE for the
     * submitted code.
     */
    ResumeModel resume;

    /**
     * Set only by a successful avatar upload; while it is empty or the text "null", the submitted
     * profilePhoto is an empty string.
     */
    private String avatarUrl;
    /**
     * The residence and present fields are filled only by the EventBus handlers, and they stay 0
     * or null until an event arrives.
     */
    private long residenceId;
    private String residenceAddress;
    private long presentId;
    private String presentAddress;
    private SelectWheelPopupWindow wheelPopup;
    private int birthYear = 0;
    /**
     * Handed to the picker as the preselection and replaced by each picker result.
     */
    private ArrayList<String> selectPicsPaths = new ArrayList<>();

    @Override
    protected void getBundle() {
        super.getBundle();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so the @Subscribe handlers can still receive
        // place events while AuthAllCityActivity covers this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before initTitleBar and initViews look up views in it.
        setContentView(R.layout.replace_activity_resume_layout);
        initTitleBar();
        initViews();
        resume = new ResumeModel();
    }

    private void initViews() {
        avatarView = findViewById(R.id.roundedimageview);
        avatarView.setOnClickListener(this);
        nameInput = findViewById(R.id.edit_name);
        sexView = findViewById(R.id.tv_sex);
        sexView.setOnClickListener(this);
        ageView = findViewById(R.id.tv_age);
        ageView.setOnClickListener(this);
        phoneInput = findViewById(R.id.edit_phoneNumber);
        phoneInput.setSelection(phoneInput.getText().toString().length());
        nativePlaceView = findViewById(R.id.tv_jiguan);
        nativePlaceView.setOnClickListener(this);
        addressView = findViewById(R.id.tv_address);
        addressView.setOnClickListener(this);
    }

    private void initTitleBar() {
        BaseWhiteTitleBar baseWhiteTitleBar = findViewById(R.id.titleBar);
        baseWhiteTitleBar.setSubmitButtonText("保存");
        baseWhiteTitleBar.setSubmitOnClick(this::onSubmitClicked);
    }

    private void onSubmitClicked(View view) {
        if (ClickGuard.isFastClick()) return;
        validateAndSubmit();
    }

    /**
     * Checks run in screen order and stop at the first failure with a toast; the request map is
     * built only when every check passes.
     */
    private void validateAndSubmit() {
        String name = nameInput.getText().toString().trim();
        if (isEmptyWithToast(name, "请填写姓名")) return;
        String sex = sexView.getText().toString().trim();
        // Position of the shown text in the option list; any text that is not one of the options
        // gives -1.
        int sexPos = resume.getSexAll().indexOf(sex);
        if (sexPos < 0) {
            ToastUtils.getInstance().setMessage("请选择性别").show();
            return;
        }
        if (sexPos <= 0) sexPos = 0;
        // 0 means no year has been picked yet.
        if (birthYear <= 0) {
            ToastUtils.getInstance().setMessage("请填写合适的年龄").show();
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        if (isEmptyWithFocus(phone, "请填写电话号码", phoneInput)) return;
        String nativePlace = nativePlaceView.getText().toString().trim();
        if (isEmptyWithToast(nativePlace, "请填写籍贯")) return;
        String address = addressView.getText().toString().trim();
        if (isEmptyWithToast(address, "请填写现居地")) return;
        Map<String, Object> data = new HashMap<>();
        data.put("profilePhoto", TextUtils.isEmpty(avatarUrl) || "null".equals(avatarUrl)  ? "" : avatarUrl);
        data.put("name", name);
        // The matching entry must hold an integer, or parseInt throws.
        data.put("gender", Integer.parseInt(resume.getSexAllVALUE().get(sexPos)));
        // These values come from the last place events, not from the text views checked above.
        data.put("residenceAddress", residenceAddress);
        data.put("residenceId", residenceId);
        data.put("presentId", presentId);
        data.put("presentAddress", presentAddress);
        // Only the year is sent; for example, picking 1990 sends 1990.
        data.put("birthday", birthYear);
        data.put("contactPhone", phone);
        submitPostData(name, data);
    }

    /**
     * onStart shows the loading message. onSuccess ends loading first, then reads code and message
     * from the body: 200 broadcasts ReplaceMarkerEvent and finishes, any other code shows the
     * server message, and a body that is not JSON shows the generic failure toast, as onFailure
     * does.
     */
    public void submitPostData(String postName, Map<String, Object> dataMap) {
        new ApiClient().postJson(ApiConstants.RESUME_CREATE_URL,
                dataMap, new ApiClient.ResultCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        onStartLoading("数据提交中，请稍后...");
                    }

                    @Override
                    public void onSuccess(String response) {
                        onEndLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            if (code == 200) {
                                // The event is posted before finish, so subscribers are notified
                                // before this screen closes.
                                EventBus.getDefault().post(new ReplaceMarkerEvent());
                                finish();
                            } else {
                                ToastUtils.getInstance().setMessage(message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getInstance().setMessage("简历创建失败").show();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        onEndLoading();
                        ToastUtils.getInstance().setMessage("简历创建失败").show();
                    }
                });
    }

    /**
     * Returns true when str is empty so callers can return at once; the variant below also focuses
     * the field and opens the keyboard.
     */
    private boolean isEmptyWithToast(String str, String msg) {
        if (TextUtils.isEmpty(str)) {
            ToastUtils.getInstance().setMessage(msg).show();
            return true;
        }
        return false;
    }

    private boolean isEmptyWithFocus(String str, String msg, EditText edit) {
        if (TextUtils.isEmpty(str)) {
            ToastUtils.getInstance().setMessage(msg).show();
            edit.requestFocus();
            showKeyBoard(edit);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        if (v == avatarView) {//选择头像
            // When a permission is missing, the check requests both and returns false, so the
            // picker opens only on a later tap once they are granted.
            if (checkPhotoPermissions()) {
                // Allows one photo, with the camera and without preview, and preselects the
                // current selection; request code 101 is matched in onActivityResult.
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setPreviewEnabled(false).setSelected(selectPicsPaths).start(this, 101);
            }
        } else if (v == sexView) {
            hideKeyBoard();
            setPopupData("性别", resume.getSexAll(), sexView, null);
        } else if (v == ageView) {
            hideKeyBoard();
            int nowYear = Calendar.getInstance().get(Calendar.YEAR);
            ArrayList<String> years = new ArrayList<>();
            // With current year Y, the list runs from Y-1 down to Y-79, newest first: 79 entries,
            // because the loop stops before Y-80.
            for (int i = nowYear - 1; i > nowYear - 80; i--) {
                years.add(String.valueOf(i));
            }
            String age = ageView.getText().toString();
            // An empty field preselects 1985. Otherwise the first four characters are taken,
            // because onWheelSelected writes the text as year(age); for example, 1990(age) gives
            // 1990.
            age = StringUtils2.isBlank(age) ? "1985" : age.substring(0, 4);
            setPopupData("年份", years, ageView, age);
        } else if (v == nativePlaceView) {
            hideKeyBoard();
            Intent intent = new Intent(this, AuthAllCityActivity.class);
            intent.putExtra("NATIVE_TYPE", 3);
            // Started without asking for a result; the chosen place comes back only through the
            // EventBus handlers below.
            startActivity(intent);
        } else if (v == addressView) {
            hideKeyBoard();
            Intent intent = new Intent(this, AuthAllCityActivity.class);
            intent.putExtra("NATIVE_TYPE", 4);
            startActivity(intent);
        }
    }

    /**
     * Each item becomes a WheelItem numbered from 1; for example, items A and B get indexes 1 and
     * 2. The wheel preselects defaultTxt, or the view's current text when defaultTxt is blank, and
     * a pick is routed to onWheelSelected with this title.
     */
    public void setPopupData(String title, ArrayList<String> items, TextView textView, String defaultTxt) {
        List<WheelEntry> newData = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            newData.add(new WheelItem(items.get(i), i + 1));
        }
        wheelPopup = new SelectWheelPopupWindow(this, newData);
        wheelPopup.setSelectedText(StringUtils2.isBlank(defaultTxt) ? textView.getText().toString() : defaultTxt);
        wheelPopup.setOnResultListener(wheelItem -> onWheelSelected(title, textView, wheelItem));
        wheelPopup.show();
        wheelPopup.setBackText(title);
    }

    /**
     * The title tells the year popup apart: its pick is parsed into birthYear and shown with the
     * computed age, while other popups show the text as is. Either way, the 1-based index is
     * stored as the view's tag; the cast holds because setPopupData builds only WheelItems.
     */
    private void onWheelSelected(String title, TextView textView, WheelEntry wheelEntry) {
        String text = wheelEntry.getText();
        if ("年份".equals(title)) {
            birthYear = Integer.parseInt(text);
            text = String.format("%s(%s)", text, AgeUtils.getAge(birthYear));
            textView.setText(text);
        } else {
            textView.setText(wheelEntry.getText());
        }
        textView.setTag(((WheelItem) wheelEntry).index);
    }

    @Subscribe
    public void onNativePlaceEvent(NativePlaceEvent event) {
        nativePlaceView.setText(event.name);
        residenceId = event.id;
        residenceAddress = event.name;
    }

    @Subscribe
    public void onNowCityEvent(TimedSpan event) {
        addressView.setText(event.name);
        // event.start is the value submitted as presentId.
        presentId = event.start;
        presentAddress = event.name;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent carries no selection, so nothing changes.
        if (data == null) return;
        if (requestCode == 101) {
            ArrayList<String> pPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // Cleared first so selectPicsPaths mirrors only the latest pick; only the first path
            // is uploaded, matching the one-photo limit.
            selectPicsPaths.clear();
            if (pPaths != null) {
                selectPicsPaths.addAll(pPaths);
                File file = new File(pPaths.get(0));
                String token = String.format("%s/%s/%s/%s", "avatar", DensityUtils.getUploadDir(), System.currentTimeMillis(), file.getName());
                onUpLoadImageView(file, token, avatarView);
            }
        }
    }

    /**
     * Each progress callback refreshes the loading text with the percent. On success, a null
     * response just ends loading; for the avatar view, the returned url is stored in avatarUrl and
     * shown. Failure shows a retry toast and ends loading.
     */
    public void onUpLoadImageView(File file, String token, ImageView imageView) {
        FileUploader fileUploader = new FileUploader(1);
        fileUploader.upload(file, token, new FileUploader.UploadCallback() {
            @Override
            public void onProgress(String key, int progress) {
                super.onProgress(key, progress);
                onStartLoading("图片上传中" + progress + "%");
            }

            @Override
            public void onSuccess(String key, ResponseInfo info, JSONObject response) {
                if (response == null) {
                    onEndLoading();
                    return;
                }
                if (imageView == null) {
                    return;
                }
                if (imageView == avatarView) {
                    avatarUrl = response.optString("url");
                    ImageLoader2.load(avatarView, avatarUrl);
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
     * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted; otherwise it
     * requests both with code 200 and returns false.
     */
    private boolean checkPhotoPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, pairing the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

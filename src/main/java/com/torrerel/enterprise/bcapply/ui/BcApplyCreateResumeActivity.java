/*
 * Runs the screen for adding a talent resume, or editing one when an "id" extra is passed. In edit
 * mode the resume is fetched, written into the form, and each field's text is stored as a snapshot
 * for a later change check. Wheel popups fill sex, birth year, education and passport. A city
 * screen fills native place and current address, and its choices come back only through the
 * EventBus subscribers. PhotoPicker picks the avatar, which is then uploaded to get a URL. Save
 * validates the fields in order and creates or updates the resume, then posts list refresh events
 * and finishes; Back asks for confirmation first if anything was entered or changed.
 */
package com.torrerel.enterprise.bcapply.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qiniu.android.http.ResponseInfo;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.wheel.WheelEntry;
import com.torrerel.commonbase.view.wheel.WheelItem;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.net.FileUploader;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.SelectWheelPopupWindow;
import com.torrerel.enterprise.bcapply.event.RefreshResumeListEvent;
import com.torrerel.enterprise.bcapply.holder.ResumeListRefreshEvent;
import com.torrerel.enterprise.resume.ResumeDisplayHelper;
import com.torrerel.enterprise.users.events.NativePlaceEvent;
import com.torrerel.enterprise.users.events.TimedSpan;
import com.torrerel.enterprise.users.model.FriendModel;
import com.torrerel.enterprise.users.model.ResumeModel;
import com.torrerel.enterprise.users.ui.AuthAllCityActivity;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.IdCardUtils;

import io.reactivex.disposables.Disposable;
import me.iwf.photopicker.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 添加人才和编辑人才页面
 */
public class BcApplyCreateResumeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Avatar shown on the form. The sex picker and fillForm may replace it with a gender
     * placeholder image.
     */
    private RoundedImageView avatarView;
    private EditText nameEdit;

    private TextView sexView;

    private EditText idCardEdit;

    private TextView ageView;

    private TextView nativePlaceView;

    private TextView addressView;

    private EditText phoneEdit;

    private TextView educationView;

    private TextView passportView;

    private SelectWheelPopupWindow popupWindow;


    /**
     * Resume as loaded from the server in edit mode. It stays null when creating, and fillForm
     * then does nothing.
     */
    FriendModel friendModel;
    /**
     * Used only for its label and value lists (sex, education, passport), which map between what
     * the form shows and the codes that are submitted.
     */
    ResumeModel resumeModel;
    /**
     * Ids sent with the native place (residence) and the current address. They come from the
     * loaded resume or from the city-picker events, never from the text views.
     */
    private long residenceId, presentId;
    private String residenceAddress, presentAddress;
    /**
     * Birth year picked or loaded. 0 means none yet, and submitForm refuses to save while it is 0
     * or less.
     */
    private int birthYear = 0;
    /**
     * URL of the uploaded or loaded avatar. It stays empty until an upload succeeds, and while it
     * is empty the sex picker may swap in a placeholder image.
     */
    private String photoUrl;
    /**
     * Last PhotoPicker selection. It is passed back to the picker as the preselection and replaced
     * in onActivityResult.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    String resumeId;//简历Id

    /**
     * Field texts as fillForm displayed them. isFormUnchanged compares the current texts to these.
     * They stay "" when creating, where isFormEmpty is used instead.
     */
    String originalPhoto = "",   originalName = "",
             originalSex = "",   originalIdCard = "",
             originalAge = "",   originalNativePlace = "",
             originalAddress = "",   originalPhone = "",
            originalPassport = "", originalEducation = "";

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Registration lets onNativePlaceEvent and onNowCityEvent receive the city-picker results.
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Starts this screen. Put an "id" in extras to edit that resume; omit it, or pass null, to
     * create one.
     */
    public static void onStartActivity(Context context, Bundle extras) {
        Intent intent = new Intent(context, BcApplyCreateResumeActivity.class);
        if (extras != null)
            intent.putExtras(extras);
        context.startActivity(intent);
    }
    @Override
    protected void getBundle() {
        super.getBundle();
        // A missing bundle or missing "id" leaves resumeId null, which every later check treats as
        // create mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            resumeId = bundle.getString("id");
        }
    }


    @Override
    protected void initView() {
        super.initView();
        // Order matters: the title depends on resumeId, the views must be bound before loadResume
        // fills them, and resumeModel must exist before fillForm reads its lists.
        setContentView(R.layout.bcapply_activity_create_resume_layout);
        initTitleBar();

        bindViews();

        resumeModel = new ResumeModel();
        loadResume();
    }

    private void initTitleBar() {
        BaseWhiteTitleBar titleBar = findViewById(R.id.titleBar);
        // A blank resumeId gives the add title, otherwise the edit title. resumeId must already be
        // set by getBundle before this runs.
        titleBar.setTitle(StringUtils2.isBlank(resumeId) ? "添加人才" : "编辑人才");
        titleBar.setSubmitButtonText("保存");
        titleBar.setBackOnClick(this::onBackClick);
        titleBar.setSubmitOnClick(this::onSubmitClick);
    }

    private void onBackClick(View view) {
        handleBackPressed();
    }

    private void onSubmitClick(View view) {
        // Drops rapid repeat taps so a double tap cannot send two create or update requests.
        if (ClickGuard.isFastClick()) {
            return;
        }
        submitForm();
    }


    /**
     * Finds the form views and sets this activity as the click handler for the picker-backed ones.
     * Name, id card and phone are typed directly, so they get no listener.
     */
    private void bindViews() {
        avatarView = findViewById(R.id.roundedimageview);
        avatarView.setOnClickListener(this);
        nameEdit = findViewById(R.id.edit_name);
        idCardEdit = findViewById(R.id.edit_idcard);

        sexView = findViewById(R.id.tv_sex);
        sexView.setOnClickListener(this);

        ageView = findViewById(R.id.tv_age);
        ageView.setOnClickListener(this);


        phoneEdit = findViewById(R.id.edit_phoneNumber);
        // Puts the cursor after any existing phone text.
        phoneEdit.setSelection(phoneEdit.getText().toString().length());

        nativePlaceView = findViewById(R.id.tv_jiguan);
        nativePlaceView.setOnClickListener(this);

        addressView = findViewById(R.id.tv_address);
        addressView.setOnClickListener(this);

        educationView = findViewById(R.id.tv_educate);
        educationView.setOnClickListener(this);

        passportView = findViewById(R.id.tv_passport);
        passportView.setOnClickListener(this);

    }

    private void loadResume() {
        // In create mode there is nothing to load, and the form starts empty.
        if (TextUtils.isEmpty(resumeId)) {
            return;
        }
        // Shows a loading message on subscribe and clears it in onFinish, which runs on both
        // success and error.
        ApiErrorObserver observer = new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object data) {
                handleFriend((JsonElement) data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                BcApplyCreateResumeActivity.this.onStartLoading("数据请求中，请稍后...");
            }

            // Parses the response into a FriendModel and fills the form. A parse or fill exception
            // goes to onError instead of escaping the callback.
            protected void handleFriend(JsonElement data) {
                super.onSafeNext(data);
                try {
                    friendModel = new FriendModel(data.getAsJsonObject());
                    fillForm();
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                BcApplyCreateResumeActivity.this.onEndLoading();
            }
        };
        ApiClient.getInstance().getResumeById(resumeId).subscribe(observer);
    }

    private void fillForm() {
        if (friendModel == null) return;

        // photoUrl and originalPhoto both start as the loaded photo, so the avatar check in
        // isFormUnchanged passes until a new upload changes photoUrl.
        photoUrl = friendModel.profilePhoto;
        originalPhoto = friendModel.profilePhoto;
        ImageLoader2.load(this, avatarView, photoUrl);
        // Loads the avatar again through the resume helper, which also receives the gender.
        ResumeDisplayHelper.loadResumeImage(avatarView, photoUrl, friendModel.gender);


        originalName = friendModel.name;
        nameEdit.setText(originalName);
        // Moves the cursor to the end of the loaded name; the id card field below gets the same
        // treatment.
        nameEdit.setSelection(nameEdit.getText().length());


        originalIdCard = friendModel.idCard;
        idCardEdit.setText(originalIdCard);
        idCardEdit.setSelection(idCardEdit.getText().length());


        // The snapshot has no trailing space but the view text set below does. isFormUnchanged and
        // submitForm trim the sex text, so both still compare equal.
        originalSex = TextUtils.isEmpty(friendModel.setSex()) ? "" : String.format("%s", friendModel.setSex());
        String sexText = TextUtils.isEmpty(friendModel.setSex()) ? "" : String.format("%s ", friendModel.setSex());
        sexView.setText(sexText);


        if (!TextUtils.isEmpty(friendModel.birthday)) {
            birthYear = Integer.parseInt(friendModel.birthday);
        }
        int age = com.torrerel.enterprise.users.util.StringUtils2.normalizeYear(friendModel.age);
        // Age text is "birthYear(age)", e.g. "1990(n)". The year picker in onClick reads the first
        // four characters back, so this format must keep the four-digit year first. A birthday
        // that is not a number throws inside handleFriend and is routed to onError.
        originalAge = String.format("%s(%s)", birthYear, age);
        ageView.setText(originalAge);

        // The id and the text are kept together so that a save without touching the city picker
        // sends the loaded pair unchanged.
        residenceId = friendModel.residenceId;
        residenceAddress = friendModel.residenceAddress;
        originalNativePlace =  residenceAddress;
        nativePlaceView.setText(originalNativePlace);


        presentId = friendModel.presentId;
        presentAddress = friendModel.presentAddress;
        originalAddress = presentAddress;
        addressView.setText(originalAddress);


        originalPhone = friendModel.contactPhone;
        phoneEdit.setText(friendModel.contactPhone);

        // Looks up the stored level code in getEducationAllValues and shows the label at the same
        // position in getEducationAll. Example: a code found at position 2 shows the third label.
        // A code that is not found, or is found at position 0, falls back to position 0. A level
        // of 0 leaves the field empty.
        int index = resumeModel.getEducationAllValues().indexOf(String.valueOf(friendModel.educationLevel)) > 0
                ? resumeModel.getEducationAllValues().indexOf(String.valueOf(friendModel.educationLevel)) : 0;
        if (friendModel.educationLevel == 0) {
            educationView.setText("");
        } else {
            educationView.setText(resumeModel.getEducationAll().get(index));
        }

        // The snapshot is read back from the view after setText, so it holds exactly what is
        // displayed.
        originalEducation = educationView.getText().toString().trim();


        // Both the snapshot and the view get the same passport text from the model.
        originalPassport = friendModel.getPassportValues();
        passportView.setText(originalPassport );
    }


    /**
     * Checks each field in display order and stops at the first failure with a toast. Only when
     * every check passes does it build the request map and pass it to submitPostData.
     */
    private void submitForm() {
        String submitName = nameEdit.getText().toString().trim();
        if (checkNotEmpty(submitName, "请填写姓名")) return;

        String submitIdCard = idCardEdit.getText().toString().trim();
        if (checkNotEmpty(submitIdCard, "请填写身份证号")) return;
        // Anything other than "111" is treated as an error message and shown. Focus and the
        // keyboard then go to the id card field.
        String validataIdCardResult = IdCardUtils.validateIdCard(submitIdCard);
        if (!validataIdCardResult.equals("111")) {
            ToastUtils.getInstance().setMessage(validataIdCardResult).show();
            idCardEdit.requestFocus();
            showKeyBoard(idCardEdit);
            return;
        }

        String sex = sexView.getText().toString().trim();
        // Sex must match a getSexAll entry exactly. The same position in getSexAllVALUE is parsed
        // as the int gender sent in the map below.
        int sexPosition = resumeModel.getSexAll().indexOf(sex);
        if(sexPosition < 0){
            ToastUtils.getInstance().setMessage("请选择性别").show();
            return;
        }

        // The age view itself is not checked. Only birthYear, set by fillForm or by the year
        // picker, decides whether an age was given.
        if (birthYear <= 0) {
            ToastUtils.getInstance().setMessage("请填写合适的年龄").show();
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        // Unlike the other empty checks, this one also moves focus to the phone field and opens
        // the keyboard.
        if (checkNotEmptyFocus(phone, "请填写手机号", phoneEdit)) return;

        String submitNativePlace = nativePlaceView.getText().toString().trim();
        if (checkNotEmpty(submitNativePlace, "请填写籍贯")) return;

        String submitAddress = addressView.getText().toString().trim();
        if (checkNotEmpty(submitAddress, "请填写现居地")) return;

        String passport = passportView.getText().toString().trim();
        if (checkNotEmpty(passport, "请选择护照")) return;
        // Passport goes out as its 1-based position in getPassportAll, the same numbering the
        // wheel gives in setPopupData; 0 means not found. Example: the third entry is sent as 3.
        int passportIndex = resumeModel.getPassportAll().indexOf(passport) >= 0 ? resumeModel.getPassportAll().indexOf(passport) + 1 : 0;
        String education = educationView.getText().toString();
        // Education uses the same 1-based position scheme as passport. Here the raw view text is
        // looked up, without trimming.
        int educationIndex = resumeModel.getEducationAll().indexOf(education) >= 0 ? resumeModel.getEducationAll().indexOf(education) + 1 : 0;
        if (checkNotEmpty(education, "请选择学历")) return;


        Map<String, Object> map = new HashMap<>();

        // In create mode resumeId is null here, so "id" is put into the map with a null value.
        map.put("id", resumeId);
        // A missing photo, or the literal text "null", is sent as an empty string.
        map.put("profilePhoto",TextUtils.isEmpty(photoUrl) || "null".equals(photoUrl)?"":photoUrl);
        map.put("name", submitName);
        map.put("gender", Integer.parseInt(resumeModel.getSexAllVALUE().get(sexPosition)));
        // The address texts sent come from the fields, not from the views, so they always match
        // the ids beside them.
        map.put("residenceAddress", residenceAddress);
        map.put("residenceId",residenceId);
        map.put("presentId", presentId);
        map.put("presentAddress", presentAddress);
        // Only the birth year is sent. The age shown in the view is derived from it and is not
        // submitted.
        map.put("birthday",birthYear);
        map.put("contactPhone", phone);
        map.put("educationLevel", educationIndex);
        map.put("passport", passportIndex);
        map.put("idCard", submitIdCard);


        submitPostData(map);

    }

    /**
     * Sends the map to the server. Edit versus create is decided only by resumeId, and the two
     * observers do the same thing when the request completes.
     */
    public void submitPostData(Map<String, Object> map){
        ApiErrorObserver createObserver = new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new ResumeListRefreshEvent());
                EventBus.getDefault().post(new RefreshResumeListEvent());
                BcApplyCreateResumeActivity.this.finish();
            }
        };
        ApiErrorObserver updateObserver = new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new ResumeListRefreshEvent());
                EventBus.getDefault().post(new RefreshResumeListEvent());
                BcApplyCreateResumeActivity.this.finish();
            }
        };
        // A non-empty resumeId means edit: it is sent to updateResume together with the
        // map. Otherwise createResume creates a new record. Both paths post the resume list
        // refresh events and close this screen on completion.
        if (!TextUtils.isEmpty(resumeId)) {
            ApiClient.getInstance().updateResume(resumeId, map).subscribe(updateObserver);
        } else {
            ApiClient.getInstance().createResume(map).subscribe(createObserver);
        }
    }
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v == avatarView) {//头像
            // If permission is missing, the check only requests it and returns false, so the
            // picker opens on a later tap once it is granted. Request code 101 matches
            // onActivityResult.
            if (checkCameraPermission()) {
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .setSelected(selectedPhotos)
                        .start(this, 101);
            }

        } else if (v == sexView) {//性别
            hideKeyBoard();
            setPopupData("性别", resumeModel.getSexAll(), sexView, null);

        } else if (v == ageView) {//年龄
            hideKeyBoard();
            // Builds the years from last year back through 79 years, newest first. If the current
            // year is Y, the list runs from Y-1 down to Y-79, so it has 79 entries.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            ArrayList<String> ageList = new ArrayList<>();
            for (int i = year - 1;
                 i > year - 80;
                 i--) {
                ageList.add(String.valueOf(i));
            }
            String age = ageView.getText().toString();
            // With no age text yet, the wheel starts at 1985. Otherwise it starts at the first
            // four characters of text such as "1990(n)", which is the birth year.
            setPopupData("年份", ageList, ageView, StringUtils2.isBlank(age) ? "1985" : age.substring(0, 4));

        } else if (v == nativePlaceView) {//籍贯
            hideKeyBoard();
            // The city screen is started without asking for a result. The chosen place reaches
            // this form only through the EventBus subscribers below. NATIVE_TYPE 3 is used here
            // and 4 for the current address.
            Intent i = new Intent(this, AuthAllCityActivity.class);
            i.putExtra("NATIVE_TYPE", 3);
            startActivity(i);

        } else if (v == addressView) {//现居地
            hideKeyBoard();
            Intent i = new Intent(this, AuthAllCityActivity.class);
            i.putExtra("NATIVE_TYPE", 4);
            startActivity(i);

        } else if (v == educationView) {//学历
            hideKeyBoard();
            setPopupData("学历", resumeModel.getEducationAll(), educationView, null);

        } else if (v == passportView) {//护照
            hideKeyBoard();
            setPopupData("护照", resumeModel.getPassportAll(), passportView, null);
        }
    }

    // 弹窗
    public void setPopupData(String title, ArrayList<String> list, TextView textView, String preselected) {
        // Wheel items are numbered from 1, not from 0. submitForm uses the same 1-based numbering
        // for education and passport.
        List<WheelItem> data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            data.add(new WheelItem(list.get(i), i + 1));
        }
        // Each call makes a new popup and overwrites the field, so the field always points at the
        // last popup opened.
        popupWindow = new SelectWheelPopupWindow(this, data);
        // The wheel preselects the explicit value if one is given, otherwise the field's current
        // text.
        popupWindow.setSelectedText(StringUtils2.isBlank(preselected) ? textView.getText().toString() : preselected);
        popupWindow.setOnResultListener(wheelEntry -> applyWheelChoice(title, textView, wheelEntry));

        popupWindow.show();
        popupWindow.setBackText(title);
    }

    /**
     * Branches on the popup title, so the titles passed from onClick must match these literals
     * exactly.
     */
    private void applyWheelChoice(String title, TextView textView, WheelEntry wheelEntry) {
        String label = wheelEntry.getLabel();

        if ("性别".equals(title)) {
            // Only without an uploaded or loaded photo is the avatar set to a placeholder: the boy
            // image for "男", the girl image otherwise.
            if (TextUtils.isEmpty(photoUrl)) {
                avatarView.setImageResource(label.equals("男") ? R.drawable.icon_boy_image : R.drawable.icon_gril_image);
            }
            textView.setText(wheelEntry.getLabel());
            // The 1-based wheel index is stored as a tag. submitForm still works from the shown
            // text, not from this tag.
            textView.setTag(((WheelItem) wheelEntry).index);

        } else if ("年份".equals(title)) {
            // The wheel labels are the year strings built in onClick, so parsing gives the birth
            // year. The text is then rebuilt as "year(age)", the form that onClick and the
            // snapshot expect.
            birthYear = Integer.parseInt(label);
            int age = com.torrerel.enterprise.users.util.StringUtils2.normalizeYear(birthYear);
            String ageText = String.format("%s(%s)", label, age);
            textView.setText(ageText);
        } else {
            textView.setText(wheelEntry.getLabel());
            textView.setTag(((WheelItem) wheelEntry).index);
        }
    }


    @Subscribe
    public void onNativePlaceEvent(NativePlaceEvent event) {
        // Updates the text, id and address together, so the text shown and the values sent stay in
        // step.
        nativePlaceView.setText(event.name);
        residenceId = event.id;
        residenceAddress = event.name;
    }

    @Subscribe
    public void onNowCityEvent(TimedSpan event) {
        addressView.setText(event.name);
        // The event's start value is used as the id of the current address.
        presentId = event.start;
        presentAddress = event.name;
    }

    /**
     * 文件上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty picker result carries no data and is ignored.
        if (data == null) {
            return;
        }
        if (requestCode == 101) {
            List<String> photos =
                    data.getStringArrayListExtra("SELECTED_PHOTOS");
            // The old selection is cleared first, so a result without a photo list leaves nothing
            // selected and nothing uploaded.
            selectedPhotos.clear();
            if (null != photos) {
                selectedPhotos.addAll(photos);
                File file = new File(photos.get(0));
                String path;
                // Upload key is "avatar/<userId>/<millis>/<fileName>". The timestamp keeps repeat
                // uploads of the same file under separate keys.
                path = String.format("%s/%s/%s/%s", "avatar",
                        DensityUtils.getUserId(), System.currentTimeMillis(), file.getName());
                onUpLoadImageView(file, path, avatarView);
            }
        }
    }
    /**
     * Uploads the file under the given key. photoUrl is set only when the target view is the
     * avatar and the response holds a "url". Progress updates the loading message, and success or
     * failure clears it with a toast.
     */
    public void onUpLoadImageView(File file, String path, ImageView view) {

        new FileUploader(1).upload(file, path, new FileUploader.UploadCallback() {
            @Override
            public void onProgress(String key, int percent){
                super.onProgress(key, percent);
                // Each progress callback reshows the loading message with the current percent.
                BcApplyCreateResumeActivity.this.onStartLoading("图片上传中" + percent + "%");
            }
            @Override
            public void onSuccess(String key, ResponseInfo rinfo, JSONObject response) {
                // With no response body, no URL is stored and photoUrl keeps its old value.
                if (null == response) {
                    //没有正确返回
                    return;
                }
                if (view == null) {
                    return;
                }
                if (view == avatarView) {
                    photoUrl = response.optString("url");
                    ImageLoader2.load(avatarView, photoUrl);
                }
                ToastUtils.getInstance().setMessage("图片上传成功").show();
                BcApplyCreateResumeActivity.this.onEndLoading();
            }

            @Override
            public void onFailure(String key, ResponseInfo rinfo, JSONObject response) {
                super.onFailure(key, rinfo, response);
                ToastUtils.getInstance().setMessage("图片上传失败，请重新上传").show();
                BcApplyCreateResumeActivity.this.onEndLoading();
            }
        });
    }

    /**
     * Returns true only when both camera and storage write permissions are granted. Otherwise it
     * requests both with request code 200 and returns false.
     */
    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Both branches make the same request; no rationale is shown before it.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        } else {
            // 直接请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so a destroyed activity stops receiving city
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Used in create mode: true only when no photo was uploaded and every field's text is empty.
     * Any filled field triggers the discard prompt.
     */
    private boolean isFormEmpty() {
        String name = nameEdit.getText().toString().trim();
        String sex = sexView.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        String age = ageView.getText().toString().trim();
        String nativePlace = nativePlaceView.getText().toString().trim();
        String address = addressView.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String education = educationView.getText().toString();
        String passport = passportView.getText().toString();

        return TextUtils.isEmpty(photoUrl) &&
                TextUtils.isEmpty(name) &&
                TextUtils.isEmpty(sex) &&
                TextUtils.isEmpty(idCard) &&
                TextUtils.isEmpty(age) &&
                TextUtils.isEmpty(nativePlace) &&
                TextUtils.isEmpty(address) &&
                TextUtils.isEmpty(phone) &&
                TextUtils.isEmpty(education) &&
                TextUtils.isEmpty(passport);
    }
    /**
     * Used in edit mode: true only when every field's text still equals its fillForm snapshot and
     * photoUrl still equals the loaded photo. A new upload counts as a change.
     */
    private boolean isFormUnchanged() {
        String name = nameEdit.getText().toString().trim();
        String sex = sexView.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        String age = ageView.getText().toString().trim();
        String nativePlace = nativePlaceView.getText().toString().trim();
        String address = addressView.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String education = educationView.getText().toString();
        String passport = passportView.getText().toString();

        return name.equals(originalName) &&
                sex.equals(originalSex) &&
                idCard.equals(originalIdCard) &&
                age.equals(originalAge) &&
                nativePlace.equals(originalNativePlace) &&
                address.equals(originalAddress) &&
                phone.equals(originalPhone) &&
               education.equals(originalEducation) &&
                passport.equals(originalPassport) &&
                originalPhoto.equals(photoUrl);
    }
    /**
     * Create mode compares the form against empty, and edit mode compares it against the loaded
     * snapshot. If nothing differs, the screen closes at once; otherwise a discard prompt is
     * shown.
     */
    private void handleBackPressed() {
        if (TextUtils.isEmpty(resumeId)) {
            if (!isFormEmpty()) {
                SaveMessagePopupWindow popupWindow = new SaveMessagePopupWindow(this);
                popupWindow.show();
                popupWindow.setDismissOnClick(true);
                popupWindow.setMessage("您是否要放弃已填写简历？");
                popupWindow.setCancelText("取消");
                popupWindow.setOkText("确定");
                // Here the OK button only closes the prompt and keeps the user on the form. The
                // cancel button closes the prompt and finishes the activity.
                popupWindow.setOkListener((v) -> popupWindow.dismiss());
                popupWindow.setCancelListener((v) -> {
                    popupWindow.dismiss();
                    finish();
                });
            } else {
                finish();
            }
        } else {
            if (!isFormUnchanged()) {
                SaveMessagePopupWindow popupWindow = new SaveMessagePopupWindow(this);
                popupWindow.show();
                popupWindow.setDismissOnClick(true);
                popupWindow.setMessage("您是否要放弃已填写简历？");
                popupWindow.setCancelText("取消");
                popupWindow.setOkText("确定");
                popupWindow.setOkListener((v) -> popupWindow.dismiss());
                popupWindow.setCancelListener((v) -> {
                    popupWindow.dismiss();
                    finish();
                });
            } else {
                finish();
            }
        }
    }
    /**
     * Returns true when the value is empty, after showing the message, so callers can stop with a
     * single `if (...) return`.
     */
    private boolean checkNotEmpty(String value, String errorMessage) {
        if (TextUtils.isEmpty(value)) {
            ToastUtils.getInstance().setMessage(errorMessage).show();
            return true;
        }
        return false;
    }

    /**
     * Same contract as checkNotEmpty, but also focuses the given field and opens the keyboard.
     */
    private boolean checkNotEmptyFocus(String value, String errorMessage, EditText editText) {
        if (TextUtils.isEmpty(value)) {
            ToastUtils.getInstance().setMessage(errorMessage).show();
            editText.requestFocus();
            showKeyBoard(editText);
            return true;
        }
        return false;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key goes through the same discard check as the title bar back button.
        // super.onKeyUp is skipped for this key, so the default back handling there does not also
        // close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

}

/*
 * Collects a company's verification details on one form and passes them to the employee step as an
 * AuthCompanyInfoModel. Text fields and the address picker fill the form, and each text change
 * calls refreshButton to restyle the submit button. Six photo slots share one flow: a click checks
 * camera and storage permission, opens the shared popup, starts the camera or the picker with the
 * slot's request code, and onActivityResult uploads the file with FileUploader. The returned URL
 * is stored in the slot's path field, which isFormComplete and collectFormData read. On start the
 * form is prefilled from the broker certification call or, when type is 3, from the saved detail
 * request.
 */
package com.torrerel.enterprise.users.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qiniu.android.http.ResponseInfo;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.net.FileUploader;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.broker.model.AuthInfoRM;
import com.torrerel.enterprise.chitchat.ui.SelectImageActivity;
import com.torrerel.enterprise.merchantexperience.root.MerchantExperienceRoot;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.events.NativePlaceEvent;
import com.torrerel.enterprise.users.model.AuthCompanyDetailInfoModel;
import com.torrerel.enterprise.users.model.AuthCompanyInfoModel;
import com.torrerel.enterprise.users.request.GetFeedbackRequest;
import com.torrerel.enterprise.users.widget.AuthCompanyPopupWindow;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.ImageCaptureManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Description: 企业认证填写公司信息页
 */
public class AuthCompanyInfoActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private View titleTab;
    /**
     * Launch mode read from the extras: 3 makes initView load the saved detail and makes submit
     * forward 3, and any other value forwards 1.
     */
    private int type;
    private TextView oneTitle;
    private View oneTitleLine;
    private TextView twoTitle;
    /**
     * When not empty, initView writes this name into the company name field and makes the field
     * unfocusable, so it can't be changed.
     */
    private String commentUser;//传入的公司名称，不可编辑
    /**
     * Saved detail from loadCompanyDetail. It stays null unless that request returned code 200,
     * and collectFormData copies userName, email and avatar from it only when it is set.
     */
    private AuthCompanyDetailInfoModel companyDetail;
    /**
     * Builds the camera intent and remembers the output file path, which onActivityResult reads
     * when the camera returns no data.
     */
    private ImageCaptureManager takePhotoHelper;
    /**
     * One popup shared by all six photo slots; each click handler resets its sample image, caption
     * and both button callbacks before use, so the last slot tapped decides where the result goes.
     */
    private AuthCompanyPopupWindow photoSelectDialog;
    /**
     * Latest photo list from onActivityResult, cleared and refilled on each result and passed to
     * the picker as its preselection.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Reads type and commentUser from the launch extras; with no extras both keep their defaults,
     * 0 and null.
     */
    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            commentUser = bundle.getString("commentUser");
        }
    }

    /**
     * Static launcher that packs type and commentUser under the same keys getBundle reads back.
     */
    public static void onStartActivity(Context mContext, int type, String commentUser) {
        Intent intent = new Intent(mContext, AuthCompanyInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("commentUser", commentUser);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers receive
        // events for the whole life of the activity.
        EventBus.getDefault().register(this);
        ZcqApplication.instance().addActivity(this);
    }

    @Override
    protected void initView() {
        // Binds every view, attaches this activity as text watcher or click listener, and then
        // starts one prefill request. It reads type and commentUser, so getBundle has to have
        // filled them before this runs.
        super.initView();
        setContentView(R.layout.activity_auth_content_company_layout);
        BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.auth_company_title));
        titleBar.adjustHeader(this);

        titleTab = findViewById(R.id.auth_company_title);
        oneTitle = titleTab.findViewById(R.id.one_company_title);
        oneTitleLine = titleTab.findViewById(R.id.one_auth_title_line_view);
        twoTitle = titleTab.findViewById(R.id.two_company_title);
        // Gives the first step tab the filled, highlighted look and the second tab the outlined
        // look.
        initTitleTabs();

        scrollView = findViewById(R.id.compay_scroll);
        companyNameEdit = findViewById(R.id.compayname_info);
        companyNameEdit.addTextChangedListener(this);
        shortNameEdit = findViewById(R.id.compayname_info_jian);
        shortNameEdit.addTextChangedListener(this);
        companyAddressView = findViewById(R.id.compayname_info_address);
        companyAddressView.setOnClickListener(this);
        detailAddressEdit = findViewById(R.id.compayname_info_detail_address);
        detailAddressEdit.addTextChangedListener(this);
        telephoneEdit = findViewById(R.id.compayname_info_tell);
        telephoneEdit.addTextChangedListener(this);
        idCardFrontImage = findViewById(R.id.identy_card_font);
        idCardFrontImage.setOnClickListener(this);
        idCardBackImage = findViewById(R.id.identy_card_after);
        idCardBackImage.setOnClickListener(this);
        businessLicenceImage = findViewById(R.id.compay_yin_photo);
        businessLicenceImage.setOnClickListener(this);
        qualificationImage = findViewById(R.id.company_action);
        qualificationImage.setOnClickListener(this);
        qualificationRow = findViewById(R.id.compay_layout_over);
        qualificationRow.setOnClickListener(this);
        qualificationCheckImage = findViewById(R.id.check_compay_image);
        qualificationCheckImage.setOnClickListener(this);
        submitButton = findViewById(R.id.auth_company_submit);
        submitButton.setOnClickListener(this);

        idCardFrontLayout = findViewById(R.id.font_relative);
        idCardFrontUploadView = findViewById(R.id.identy_card_font_upload_image);
        idCardFrontUploadView.setOnClickListener(this);
        idCardFrontLookView = findViewById(R.id.identy_card_font_look_view);
        idCardFrontLookView.setOnClickListener(this);

        idCardBackLayout = findViewById(R.id.after_relative);
        idCardBackUploadView = findViewById(R.id.upload_image);
        idCardBackUploadView.setOnClickListener(this);
        idCardBackLookView = findViewById(R.id.look_view);
        idCardBackLookView.setOnClickListener(this);

        businessLicenceLayout = findViewById(R.id.yin_photo_relative);
        businessLicenceUploadView = findViewById(R.id.yin_photo_upload_image);
        businessLicenceUploadView.setOnClickListener(this);
        businessLicenceLookView = findViewById(R.id.yin_photo_look_view);
        businessLicenceLookView.setOnClickListener(this);

        qualificationLayout = findViewById(R.id.zizhi_relative);
        qualificationUploadView = findViewById(R.id.zizhi_upload_image);
        qualificationUploadView.setOnClickListener(this);
        qualificationLookView = findViewById(R.id.zizhi_look_view);
        qualificationLookView.setOnClickListener(this);

        seaAboardRow = findViewById(R.id.compay_layout_sea_aboard);
        seaAboardRow.setOnClickListener(this);
        seaAboardCheckImage = findViewById(R.id.check_compay_image_sea_aboard);
        seaAboardCheckImage.setOnClickListener(this);
        seaAboardImage = findViewById(R.id.company_action_sea_aboard);
        seaAboardImage.setOnClickListener(this);
        seaAboardLayout = findViewById(R.id.sea_aboard_relative);
        seaAboardUploadView = findViewById(R.id.sea_aboard_upload_image);
        seaAboardUploadView.setOnClickListener(this);
        seaAboardLookView = findViewById(R.id.sea_aboard_look_view);
        seaAboardLookView.setOnClickListener(this);

        chengbaoRow = findViewById(R.id.compay_layout_chengbao);
        chengbaoRow.setOnClickListener(this);
        chengbaoCheckImage = findViewById(R.id.check_compay_image_chengbao);
        chengbaoCheckImage.setOnClickListener(this);
        chengbaoImage = findViewById(R.id.company_action_chengbao);
        chengbaoImage.setOnClickListener(this);
        chengbaoLayout = findViewById(R.id.chengbao_relative);
        chengbaoUploadView = findViewById(R.id.chengbao_upload_image);
        chengbaoUploadView.setOnClickListener(this);
        chengbaoLookView = findViewById(R.id.ichengbao_look_view);
        chengbaoLookView.setOnClickListener(this);

        // The fixed name is set after the text watcher is attached, so setting it also calls
        // refreshButton.
        if (!TextUtils.isEmpty(commentUser)) {
            companyNameEdit.setText(commentUser);
            companyNameEdit.setFocusable(false);
            companyNameEdit.setFocusableInTouchMode(false);
        }
        // Both helpers are created after the views are bound, because the click handlers and
        // onActivityResult use them.
        photoSelectDialog = new AuthCompanyPopupWindow(this);
        takePhotoHelper = new ImageCaptureManager(this);

        // The broker check wins. When it passes, only the two ID card photos are prefilled and the
        // saved detail is not loaded, even if type is 3.
        if (UserManager.getInstance().isBrokerAuth()) {
            //如果已经通过经纪人的基本信息认证则自动拉取自己的基本信息，并填充表单
            loadAuthInfo();
        } else if (type == 3) {
            //type为3时拉取之前已填写的信息
            loadCompanyDetail();
        }

    }

    /**
     * Loads the saved company detail. parseJson builds the model when the code is 200, and
     * updateUI then fills the form from it. The error callback adds nothing to the base handling.
     */
    private void loadCompanyDetail() {
        GetFeedbackRequest mRequest = new GetFeedbackRequest();
        netUtil.request(mRequest, new ApiCallback() {
            @Override
            public void parseJson(JSONObject response, boolean fromCache) throws Exception {
                super.parseJson(response, fromCache);
                // mCode is set by the ApiCallback base class in super.parseJson, so this check has
                // to come after that call.
                if (mCode == 200) {
                    JSONObject data = response.optJSONObject("data");
                    companyDetail = new AuthCompanyDetailInfoModel(data);
                }
            }

            @Override
            public void updateUI(String errorMsg, boolean isCache) {
                super.updateUI(errorMsg, isCache);
                // Fills the form only when parseJson produced a model, so a failed or non-200
                // reply leaves the form as it was.
                if (mCode == 200 && companyDetail != null) {
                    fillForm(companyDetail);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }

    /**
     * 根据已经填写的信息自动填充表单
     *
     * @param detail
     */
    private void fillForm(AuthCompanyDetailInfoModel detail) {
        // Copies a saved detail into every field and photo slot, then restyles the submit button.
        // Empty strings clear the text fields, while empty photo URLs leave their slot untouched.
        if (detail == null) {
            return;
        }

        // Stored in fields, but collectFormData takes these three values from companyDetail, not
        // from these fields.
        userName = detail.getUserName();
        email = detail.getEmail();
        avatar = detail.getAvatar();

        String name = detail.getName();
        companyNameEdit.setText(!TextUtils.isEmpty(name) ? name : "");
        String shortName = detail.getShortName();
        shortNameEdit.setText(!TextUtils.isEmpty(shortName) ? shortName : "");

        // The ids are copied even when countryName is empty, so a submit can send ids while the
        // address field shows nothing.
        countryId = detail.getCountryId();
        areaId = detail.getAreaId();
        String countryName = detail.getCountryName();
        String areaName = detail.getAreaName();
        // For 中国 the area name is shown, for any other country the country name. For example,
        // country 中国 with area 上海 shows 上海, and any other country shows its own name with the area
        // ignored.
        if (!TextUtils.isEmpty(countryName)) {
            if (!"中国".equals(countryName)) {
                companyAddressView.setText(countryName);
            } else {
                companyAddressView.setText(TextUtils.isEmpty(areaName) ? "" : areaName);
            }
        }
        String address = detail.getAddress();
        detailAddressEdit.setText(!TextUtils.isEmpty(address) ? address : "");
        String telephone = detail.getTelephone();
        telephoneEdit.setText(TextUtils.isEmpty(telephone) ? "" : telephone);

        String idCardFrontPathUrl = detail.getIdCardFrontPath();
        String idCardBackPathUrl = detail.getIdCardBackPath();
        String businessLicencePathUrl = detail.getBusinessLicencePath();
        String qualificationPathUrl = detail.getQualificationPath();

        // A restored URL is set before toggleUploadLayout, which shows the uploaded-state layout
        // and disables clicks on the image.
        if (!TextUtils.isEmpty(idCardFrontPathUrl)) {
            idCardFrontPath = idCardFrontPathUrl;
            ImageLoader2.load(idCardFrontImage, idCardFrontPathUrl);
            toggleUploadLayout(idCardFrontImage, idCardFrontLayout, idCardFrontPath);
        }
        if (!TextUtils.isEmpty(idCardBackPathUrl)) {
            idCardBackPath = idCardBackPathUrl;
            ImageLoader2.load(idCardBackImage, idCardBackPathUrl);
            toggleUploadLayout(idCardBackImage, idCardBackLayout, idCardBackPath);
        }
        if (!TextUtils.isEmpty(businessLicencePathUrl)) {
            businessLicencePath = businessLicencePathUrl;
            ImageLoader2.load(businessLicenceImage, businessLicencePathUrl);
            toggleUploadLayout(businessLicenceImage, businessLicenceLayout, businessLicencePath);
        }

        if (!TextUtils.isEmpty(qualificationPathUrl)) {
            //有对外经营资质，显示上传布局
            qualificationPath = qualificationPathUrl;

            // The flip, not a plain assignment, ticks the box only because it starts unticked on a
            // fresh screen. The image has to be made visible before the saved URL is loaded into
            // it.
            qualificationChecked = !qualificationChecked;
            qualificationCheckImage.setImageResource(qualificationChecked ? R.drawable.icon_selected_square_blue : R.drawable.icon_unselected_square_solid_gray);
            qualificationImage.setVisibility(qualificationChecked ? View.VISIBLE : View.GONE);

            ImageLoader2.load(qualificationImage, qualificationPathUrl);
            toggleUploadLayout(qualificationImage, qualificationLayout, qualificationPath);
        }

        String sailorSendQualificationPathUrl = detail.getSailorSendQualificationPath();
        if (!TextUtils.isEmpty(sailorSendQualificationPathUrl)) {
            //有海员外派资格证，显示上传布局
            sailorSendQualificationPath = sailorSendQualificationPathUrl;

            // Same pattern as the first optional qualification: flip the tick, show the image,
            // then load the saved URL into it.
            seaAboardChecked = !seaAboardChecked;
            seaAboardCheckImage.setImageResource(seaAboardChecked ? R.drawable.icon_selected_square_blue : R.drawable.icon_unselected_square_solid_gray);
            seaAboardImage.setVisibility(seaAboardChecked ? View.VISIBLE : View.GONE);

            ImageLoader2.load(seaAboardImage, sailorSendQualificationPath);
            toggleUploadLayout(seaAboardImage, seaAboardLayout, sailorSendQualificationPath);
        }

        String foreignProjectContractQualificationPathUrl = detail.getForeignProjectContractQualificationPath();
        if (!TextUtils.isEmpty(foreignProjectContractQualificationPathUrl)) {
            //有承包工程资质，显示上传布局
            foreignProjectContractQualificationPath = foreignProjectContractQualificationPathUrl;
            // Same flip-and-show pattern for the third optional qualification slot.
            chengbaoChecked = !chengbaoChecked;
            chengbaoCheckImage.setImageResource(chengbaoChecked ? R.drawable.icon_selected_square_blue : R.drawable.icon_unselected_square_solid_gray);
            chengbaoImage.setVisibility(chengbaoChecked ? View.VISIBLE : View.GONE);

            ImageLoader2.load(chengbaoImage, foreignProjectContractQualificationPath);
            toggleUploadLayout(chengbaoImage, chengbaoLayout, foreignProjectContractQualificationPath);
        }

        // Called once at the end because the photo paths set above do not go through the text
        // watcher.
        refreshButton();
    }

    //初始化切换头部
    private void initTitleTabs() {
        // Only the first tab is styled as active. Nothing on this screen switches the tabs.
        oneTitle.setBackgroundResource(R.drawable.bg_intention_click_shape);
        oneTitle.setTextColor(getResources().getColor(R.color.master_white_color));
        oneTitleLine.setBackgroundColor(getResources().getColor(R.color.master_them_color));
        twoTitle.setBackgroundResource(R.drawable.bg_auth_company_them_color_stoke);
        twoTitle.setTextColor(getResources().getColor(R.color.master_them_color));
    }


    private ScrollView scrollView;
    private EditText companyNameEdit;
    private EditText shortNameEdit;
    private TextView companyAddressView;
    private EditText detailAddressEdit;
    private EditText telephoneEdit;
    private ImageView idCardFrontImage;
    private ImageView idCardBackImage;
    private ImageView businessLicenceImage;
    private ImageView qualificationImage;
    private ImageView qualificationCheckImage;
    private TextView submitButton;
    private RelativeLayout qualificationRow;
    /**
     * Tick state for the first optional qualification. When true, the image is shown and the box
     * uses the selected icon. It is also sent as the qualification flag on submit.
     */
    private boolean qualificationChecked = false;

    private ImageView seaAboardImage;
    private ImageView seaAboardCheckImage;
    private TextView seaAboardUploadView;
    private TextView seaAboardLookView;
    private boolean seaAboardChecked = false;
    private RelativeLayout seaAboardRow;
    private RelativeLayout seaAboardLayout;

    private ImageView chengbaoImage;
    private ImageView chengbaoCheckImage;
    private TextView chengbaoUploadView;
    private TextView chengbaoLookView;
    private boolean chengbaoChecked = false;
    private RelativeLayout chengbaoRow;
    private RelativeLayout chengbaoLayout;

    private RelativeLayout idCardFrontLayout;
    private TextView idCardFrontUploadView;
    private TextView idCardFrontLookView;

    private RelativeLayout idCardBackLayout;
    private TextView idCardBackUploadView;
    private TextView idCardBackLookView;

    private RelativeLayout businessLicenceLayout;
    private TextView businessLicenceUploadView;
    private TextView businessLicenceLookView;

    private RelativeLayout qualificationLayout;
    private TextView qualificationUploadView;
    private TextView qualificationLookView;


    /**
     * Location ids set by fillForm or by a NativePlaceEvent and copied into the submit model
     * without checks, so the default 0 is sent when neither ran.
     */
    private long countryId;
    private long areaId;
    /**
     * Upload URLs for the six photo slots, set from the upload reply, the saved detail or the
     * broker info. isFormComplete requires only the first three, meaning the ID card front, ID
     * card back and licence.
     */
    private String idCardFrontPath;
    private String idCardBackPath;
    private String businessLicencePath;
    private String qualificationPath;
    private String sailorSendQualificationPath;
    private String foreignProjectContractQualificationPath;

    //用于提交的数据模型
    private AuthCompanyInfoModel companyInfo = new AuthCompanyInfoModel();
    /**
     * Filled by fillForm; collectFormData reads companyDetail instead.
     */
    private String userName;
    private String email;
    private String avatar;

    /**
     * Checks the form in display order and stops at the first gap with a toast; only the text
     * fields also get focus. It builds a new companyInfo only when every check passes, so after a
     * failed check the old model stays in place.
     */
    private void collectFormData() {
        String companyName = companyNameEdit.getText().toString().trim();
        String shortName = shortNameEdit.getText().toString().trim();
        String companyAddress = companyAddressView.getText().toString().trim();
        String detailAddress = detailAddressEdit.getText().toString().trim();
        String telephone = telephoneEdit.getText().toString().trim();

        // Values are trimmed first, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(companyName)) {
            ToastUtils.getInstance().setMessage(getResources().getString(R.string.master_text_name_hint)).show();
            companyNameEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(shortName)) {
            ToastUtils.getInstance().setMessage(getResources().getString(R.string.master_text_name_hint_jian)).show();
            shortNameEdit.requestFocus();
            return;
        }
        // The area text is checked, not countryId or areaId.
        if (TextUtils.isEmpty(companyAddress)) {
            ToastUtils.getInstance().setMessage("请填写正确的公司所在地区").show();
            detailAddressEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(detailAddress)) {
            ToastUtils.getInstance().setMessage("请填写正确的详细地址").show();
            detailAddressEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(telephone)) {
            ToastUtils.getInstance().setMessage("请填写公司电话").show();
            telephoneEdit.requestFocus();
            return;
        }
        // The photo checks show a toast but move no focus, because the slots are images and not
        // text fields.
        if (TextUtils.isEmpty(idCardFrontPath)) {
            ToastUtils.getInstance().setMessage("请上传公司法人身份证正面照片").show();
            return;
        }
        if (TextUtils.isEmpty(idCardBackPath)) {
            ToastUtils.getInstance().setMessage("请上传公司法人身份证反面照片").show();
            return;
        }
        if (TextUtils.isEmpty(businessLicencePath)) {
            ToastUtils.getInstance().setMessage("请上传公司营业执照").show();
            return;
        }
        // A new model on each successful call, so nothing from an earlier submit carries over.
        companyInfo = new AuthCompanyInfoModel();
        companyInfo.name = companyName;
        companyInfo.shortName = shortName;
        companyInfo.countryId = countryId;
        companyInfo.areaId = areaId;
        companyInfo.address = detailAddress;
        companyInfo.telephone = telephone;
        companyInfo.businessLicencePath = businessLicencePath;
        // The flag follows the tick box, and the path is sent whether or not the box is ticked.
        companyInfo.qualification = qualificationChecked;
        companyInfo.qualificationPath = qualificationPath;

        companyInfo.idCardFrontPath = idCardFrontPath;
        companyInfo.idCardBackPath = idCardBackPath;

        companyInfo.sailorSendQualificationPath = this.sailorSendQualificationPath;
        companyInfo.foreignProjectContractQualificationPath = this.foreignProjectContractQualificationPath;
        // These three values come from the saved detail only, so they stay unset when the form was
        // prefilled from broker info or not at all.
        if (companyDetail != null) {
            companyInfo.userName = companyDetail.getUserName();
            companyInfo.email = companyDetail.getEmail();
            companyInfo.avatar = companyDetail.getAvatar();
        }

    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickGuard.isFastClick() is true, so that click is dropped.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // One intent is built up front and used only by the branches that open another screen.
        Intent intent = new Intent();
        // Opens the place picker; the field text and ids are written later by onCountyNativeEvent,
        // not from a result here.
        if (v == companyAddressView) {
            intent.setClass(this, NativeStatePlaceActivity.class);
            startActivity(intent);
        } else if (v == idCardFrontImage || v == idCardFrontUploadView) {
            // 添加照片
            if (!checkCameraPermission()) {
                return;
            }
            // Each photo branch sets up the shared popup in the same order: show it, turn on the
            // sample area, set the sample image and caption, then point the camera and picker
            // buttons at this slot's handlers.
            photoSelectDialog.show();
            photoSelectDialog.setIdentifyVisible(true);
            photoSelectDialog.setFontImage(R.drawable.auth_company_identy_font_image);
            photoSelectDialog.setFontText("身份证正面示例");
            // The popup's two buttons are rebound on every open, so they start the camera or the
            // picker with this slot's request code.
            photoSelectDialog.setCallOnClick(view -> onIdCardFrontTakePhoto(view));
            photoSelectDialog.setSaveOnClick(view -> onIdCardFrontPickImage(view));
        } else if (v == idCardBackImage || v == idCardBackUploadView) {
            //追加图片
            if (!checkCameraPermission()) {
                return;
            }
            photoSelectDialog.show();
            photoSelectDialog.setIdentifyVisible(true);
            photoSelectDialog.setFontImage(R.drawable.auth_company_identy_after_image);
            photoSelectDialog.setFontText("身份证反面示例");
            photoSelectDialog.setCallOnClick(view -> onIdCardBackTakePhoto(view));
            photoSelectDialog.setSaveOnClick(view -> onIdCardBackPickImage(view));
        } else if (v == businessLicenceImage || v == businessLicenceUploadView) {
            //追加图片
            if (!checkCameraPermission()) {
                return;
            }
            photoSelectDialog.show();
            photoSelectDialog.setIdentifyVisible(true);
            photoSelectDialog.setFontImage(R.drawable.auth_company_yingye_image);
            photoSelectDialog.setFontText("营业执照示例");
            photoSelectDialog.setCallOnClick(view -> onBusinessLicenceTakePhoto(view));
            photoSelectDialog.setSaveOnClick(view -> onBusinessLicencePickImage(view));
        } else if (v == qualificationImage || v == qualificationUploadView) {
            if (!checkCameraPermission()) {
                return;
            }
            photoSelectDialog.show();
            photoSelectDialog.setIdentifyVisible(true);
            photoSelectDialog.setFontImage(R.drawable.auth_company_zizhi);
            photoSelectDialog.setFontText("对外劳务合作经营资格证示例");
            photoSelectDialog.setCallOnClick(view -> onQualificationTakePhoto(view));
            photoSelectDialog.setSaveOnClick(view -> onQualificationPickImage(view));
        } else if (v == qualificationCheckImage || v == qualificationRow) {
            // Unticking only hides the image. qualificationPath keeps any uploaded URL and is
            // still sent on submit.
            qualificationChecked = !qualificationChecked;
            qualificationCheckImage.setImageResource(qualificationChecked ? R.drawable.icon_selected_square_blue : R.drawable.icon_unselected_square_solid_gray);
            qualificationImage.setVisibility(qualificationChecked ? View.VISIBLE : View.GONE);

            // The scroll is posted so it runs after the newly shown image has been laid out;
            // calling it straight away would scroll to the old bottom.
            if (qualificationChecked) {
                //自动滚动到底部
                netUtil.getHandler().post(() -> scrollToBottomAfterQualification());
            }
        } else if (v == seaAboardImage || v == seaAboardUploadView) {
            if (!checkCameraPermission()) {
                return;
            }
            photoSelectDialog.show();
            photoSelectDialog.setIdentifyVisible(true);
            photoSelectDialog.setFontImage(R.drawable.auth_company_haiwai_image);
            photoSelectDialog.setFontText("海员外派机构资格证书示例");
            photoSelectDialog.setCallOnClick(view -> onSeaAboardTakePhoto(view));
            photoSelectDialog.setSaveOnClick(view -> onSeaAboardPickImage(view));
        } else if (v == seaAboardCheckImage || v == seaAboardRow) {
            seaAboardChecked = !seaAboardChecked;
            seaAboardCheckImage.setImageResource(seaAboardChecked ? R.drawable.icon_selected_square_blue : R.drawable.icon_unselected_square_solid_gray);
            seaAboardImage.setVisibility(seaAboardChecked ? View.VISIBLE : View.GONE);

            if (seaAboardChecked) {
                //自动滚动到底部
                netUtil.getHandler().post(() -> scrollToBottomAfterSeaAboard());
            }
        } else if (v == chengbaoImage || v == chengbaoUploadView) {
            if (!checkCameraPermission()) {
                return;
            }
            photoSelectDialog.show();
            photoSelectDialog.setIdentifyVisible(true);
            photoSelectDialog.setFontImage(R.drawable.auth_company_chengbao_image);
            photoSelectDialog.setFontText("对外承包工程资格证书示例");
            // The two callbacks are set in the reverse order of the other slots, which changes
            // nothing because each one is set on its own.
            photoSelectDialog.setSaveOnClick(view -> onContractedPickImage(view));
            photoSelectDialog.setCallOnClick(view -> onContractedTakePhoto(view));
        } else if (v == chengbaoCheckImage || v == chengbaoRow) {
            chengbaoChecked = !chengbaoChecked;
            chengbaoCheckImage.setImageResource(chengbaoChecked ? R.drawable.icon_selected_square_blue : R.drawable.icon_unselected_square_solid_gray);
            chengbaoImage.setVisibility(chengbaoChecked ? View.VISIBLE : View.GONE);
            if (chengbaoChecked) {
                //自动滚动到底部
                netUtil.getHandler().post(() -> scrollToBottomAfterChengbao());
            }
        } else if (v == idCardFrontLookView && !TextUtils.isEmpty(idCardFrontPath)) {
            //进入查看页面
            intent.setClass(this, SelectImageActivity.class);
            // Each view link opens the viewer only when its slot has a path; with an empty path
            // the click matches no branch and nothing happens.
            intent.putExtra("PICPATH", idCardFrontPath);
            startActivity(intent);
        } else if (v == idCardBackLookView && !TextUtils.isEmpty(idCardBackPath)) {
            //进入查看页面
            intent.setClass(this, SelectImageActivity.class);
            intent.putExtra("PICPATH", idCardBackPath);
            startActivity(intent);
        } else if (v == businessLicenceLookView && !TextUtils.isEmpty(businessLicencePath)) {
            //进入查看页面
            intent.setClass(this, SelectImageActivity.class);
            intent.putExtra("PICPATH", businessLicencePath);
            startActivity(intent);
        } else if (v == qualificationLookView && !TextUtils.isEmpty(qualificationPath)) {
            //进入查看页面
            intent.setClass(this, SelectImageActivity.class);
            intent.putExtra("PICPATH", qualificationPath);
            startActivity(intent);
        } else if (v == seaAboardLookView && !TextUtils.isEmpty(sailorSendQualificationPath)) {
            //进入查看页面
            intent.setClass(this, SelectImageActivity.class);
            intent.putExtra("PICPATH", sailorSendQualificationPath);
            startActivity(intent);
        } else if (v == chengbaoLookView && !TextUtils.isEmpty(foreignProjectContractQualificationPath)) {
            //进入查看页面
            intent.setClass(this, SelectImageActivity.class);
            intent.putExtra("PICPATH", foreignProjectContractQualificationPath);
            startActivity(intent);
        } else if (v == submitButton) {
            // companyInfo starts as a new object and collectFormData only replaces it with another
            // one, so this guard does not stop a submit.
            if (companyInfo == null) {
                return;
            }
            EventTracker.trackPageClick("企业认证第二步", "公司详细信息提交");
            // collectFormData shows the detailed toast, and isFormComplete then blocks the step.
            // With a gap the user sees both toasts.
            collectFormData();
            // isFormComplete applies the same required checks as collectFormData, so a failed
            // check in collectFormData never reaches the next screen with a stale model.
            if (!isFormComplete()) {
                ToastUtils.getInstance().setMessage("请填写公司信息").show();
                return;
            }
            // The model travels in the intent extra under the key "company"; only the type passed
            // on differs between the two branches.
            intent.setClass(this, AuthApplyEmployeeActivity.class);
            intent.putExtra("company", companyInfo);
            if (type == 3) {
                intent.putExtra("type", 3);
                startActivity(intent);
            } else {
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }
    }

    /**
     * Camera entry for the ID card front. The popup is closed first, and permission is checked
     * again here because it can be revoked after the popup opened.
     */
    private void onIdCardFrontTakePhoto(View view) {
        photoSelectDialog.dismiss();
        if (!checkCameraPermission()) {
            return;
        }
        // The request code chosen here is the one onActivityResult switches on to choose the
        // upload prefix and target image.
        takePhoto(REQUEST_CODE_ID_CARD_FRONT);
    }

    /**
     * Picker entry for the ID card front. It asks for one photo and preselects the last returned
     * one, with the same request code as the camera path.
     */
    private void onIdCardFrontPickImage(View view) {
        photoSelectDialog.dismiss();
        if (!checkCameraPermission()) {
            return;
        }
        // Every picker call uses the same settings; only the request code differs, and that code
        // alone decides which slot the result goes to.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(false)
                .setSelected(selectedPhotos)
                .start(AuthCompanyInfoActivity.this, REQUEST_CODE_ID_CARD_FRONT);
    }

    private void onIdCardBackTakePhoto(View view) {
        photoSelectDialog.dismiss();
        if (!checkCameraPermission()) {
            return;
        }
        takePhoto(REQUEST_CODE_ID_CARD_BACK);
    }

    private void onIdCardBackPickImage(View view) {
        photoSelectDialog.dismiss();
        if (!checkCameraPermission()) {
            return;
        }
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(false)
                .setSelected(selectedPhotos)
                .start(AuthCompanyInfoActivity.this, REQUEST_CODE_ID_CARD_BACK);
    }

    private void onBusinessLicenceTakePhoto(View view) {
        photoSelectDialog.dismiss();
        if (!checkCameraPermission()) {
            return;
        }
        takePhoto(REQUEST_CODE_BUSINESS_LICENCE);
    }

    private void onBusinessLicencePickImage(View view) {
        photoSelectDialog.dismiss();
        if (!checkCameraPermission()) {
            return;
        }
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(false)
                .setSelected(selectedPhotos)
                .start(AuthCompanyInfoActivity.this, REQUEST_CODE_BUSINESS_LICENCE);
    }

    private void onQualificationTakePhoto(View view) {
        photoSelectDialog.dismiss();
        if (!checkCameraPermission()) {
            return;
        }
        takePhoto(REQUEST_CODE_QUALIFICATION);
    }

    private void onQualificationPickImage(View view) {
        photoSelectDialog.dismiss();
        if (!checkCameraPermission()) {
            return;
        }
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(false)
                .setSelected(selectedPhotos)
                .start(AuthCompanyInfoActivity.this, REQUEST_CODE_QUALIFICATION);
    }

    /**
     * Scrolls the page to its bottom so the newly shown qualification image is in view.
     */
    private void scrollToBottomAfterQualification() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void onSeaAboardTakePhoto(View view) {
        photoSelectDialog.dismiss();
        if (!checkCameraPermission()) {
            return;
        }
        takePhoto(REQUEST_CODE_SEA_ABOARD);
    }

    private void onSeaAboardPickImage(View view) {
        photoSelectDialog.dismiss();
        if (!checkCameraPermission()) {
            return;
        }
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(false)
                .setSelected(selectedPhotos)
                .start(AuthCompanyInfoActivity.this, REQUEST_CODE_SEA_ABOARD);
    }

    private void scrollToBottomAfterSeaAboard() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void onContractedPickImage(View view) {
        photoSelectDialog.dismiss();
        if (!checkCameraPermission()) {
            return;
        }
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(false)
                .setSelected(selectedPhotos)
                .start(AuthCompanyInfoActivity.this, REQUEST_CODE_CHENGBAO);
    }

    private void onContractedTakePhoto(View view) {
        photoSelectDialog.dismiss();
        if (!checkCameraPermission()) {
            return;
        }
        takePhoto(REQUEST_CODE_CHENGBAO);
    }

    private void scrollToBottomAfterChengbao() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Same required checks as collectFormData, without toasts or focus changes, so refreshButton
     * can call it on every keystroke. The three optional qualifications are never required.
     */
    private boolean isFormComplete() {
        String companyName = companyNameEdit.getText().toString().trim();
        String shortName = shortNameEdit.getText().toString().trim();
        String companyAddress = companyAddressView.getText().toString().trim();
        String detailAddress = detailAddressEdit.getText().toString().trim();
        String telephone = telephoneEdit.getText().toString().trim();

        if (TextUtils.isEmpty(companyName)) {
            return false;
        }
        if (TextUtils.isEmpty(shortName)) {
            return false;
        }
        if (TextUtils.isEmpty(companyAddress)) {
            return false;
        }
        if (TextUtils.isEmpty(detailAddress)) {
            return false;
        }
        if (TextUtils.isEmpty(idCardFrontPath)) {
            return false;
        }
        if (TextUtils.isEmpty(telephone)) {
            return false;
        }
        if (TextUtils.isEmpty(idCardBackPath)) {
            return false;
        }
        if (TextUtils.isEmpty(businessLicencePath)) {
            return false;
        }
        return true;
    }

    /**
     * Only swaps the background between the ready and not-ready look; the button stays clickable
     * and onClick checks the form again.
     */
    public void refreshButton() {
        boolean complete = isFormComplete();

        //刷新按钮
        submitButton.setBackgroundResource(complete ?
                R.drawable.enterprise_button_blue_bg_selector :
                R.drawable.enterprise_button_blue_bg_enable_100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, leaving the slot and selectedPhotos as they
        // were.
        if (resultCode != RESULT_OK) {
            return;
        }
        List<String> photos = null;

        // The picker returns its list under "SELECTED_PHOTOS". The camera may return a null
        // intent, in which case the helper's saved path is used instead.
        if (data != null) {
            photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
        } else {
            //拍照返回的data为空时，取拍照保存的图片路径
            if (takePhotoHelper == null) {
                takePhotoHelper = new ImageCaptureManager(this);
            }
            // Adds the captured file to the device gallery before its path is read.
            takePhotoHelper.galleryAddPic();
            String imagePath = takePhotoHelper.getCurrentPhotoPath();
            // An empty path means there is no file to upload, so the user is asked to pick again
            // and nothing is changed.
            if (TextUtils.isEmpty(imagePath)) {
                ToastUtils.getInstance().setMessage("图片出错，请重新选择").show();
                return;
            }
            photos = new ArrayList<>();
            photos.add(imagePath);
        }

        // Cleared even when photos is null, for example when the picker intent lacks the extra,
        // and then nothing is uploaded.
        selectedPhotos.clear();
        if (photos != null) {
            selectedPhotos.addAll(photos);
            // Only the first photo is used; every request asks for one photo.
            File file = new File(photos.get(0));
            String upLoadKey = "";
            ImageView targetImage = null;

            // Each request code chooses a storage prefix and the target image. Any other code
            // leaves the key empty and the target null.
            switch (requestCode) {
                case REQUEST_CODE_ID_CARD_FRONT: {
                    // The key joins prefix, path segment, current millis and file name. A file
                    // IMG_1.jpg picked at millis 123 gives
                    // idCardFrontPath/<segment>/123/IMG_1.jpg, so the same file name uploaded
                    // twice still gets a different key.
                    upLoadKey = String.format("%s/%s/%s/%s", "idCardFrontPath", DensityUtils.getUploadPathSegment(), System.currentTimeMillis(), file.getName());
                    targetImage = idCardFrontImage;
                    break;
                }
                case REQUEST_CODE_ID_CARD_BACK: {
                    upLoadKey = String.format("%s/%s/%s/%s", "idCardBackPath", DensityUtils.getUploadPathSegment(), System.currentTimeMillis(), file.getName());
                    targetImage = idCardBackImage;
                    break;
                }
                case REQUEST_CODE_BUSINESS_LICENCE: {
                    upLoadKey = String.format("%s/%s/%s/%s", "corplic", DensityUtils.getUploadPathSegment(), System.currentTimeMillis(), file.getName());
                    targetImage = businessLicenceImage;
                    break;
                }
                case REQUEST_CODE_QUALIFICATION: {
                    upLoadKey = String.format("%s/%s/%s/%s", "laborpic", DensityUtils.getUploadPathSegment(), System.currentTimeMillis(), file.getName());
                    targetImage = qualificationImage;
                    break;
                }
                case REQUEST_CODE_SEA_ABOARD: {
                    upLoadKey = String.format("%s/%s/%s/%s", "seafaresPic", DensityUtils.getUploadPathSegment(), System.currentTimeMillis(), file.getName());
                    targetImage = seaAboardImage;
                    break;
                }
                case REQUEST_CODE_CHENGBAO: {
                    upLoadKey = String.format("%s/%s/%s/%s", "contractedPic", DensityUtils.getUploadPathSegment(), System.currentTimeMillis(), file.getName());
                    targetImage = chengbaoImage;
                    break;
                }
            }

            // The target image is passed along so the upload callback can tell which path field to
            // set.
            onUpLoadImageView(file, upLoadKey, targetImage);
        }
    }

    /**
     * Fills only the two ID card slots from the broker certification data, then restyles the
     * submit button. The other fields stay as they were.
     */
    private void loadAuthInfo() {
        ApiClient.getInstance().certifyCompany()
                .subscribe(new ApiErrorObserver<AuthInfoRM>(this) {
                    @Override
                    protected void onSafeNext(AuthInfoRM data) {
                        super.onSafeNext(data);
                        fillAuthInfo(data);
                    }

                    // Loads and disables each slot even when its URL is empty; toggleUploadLayout
                    // then hides the layout.
                    protected void fillAuthInfo(AuthInfoRM data) {
                        idCardFrontPath = data.idCardFrontPath;
                        ImageLoader2.load(idCardFrontImage, idCardFrontPath);
                        toggleUploadLayout(idCardFrontImage, idCardFrontLayout, idCardFrontPath);

                        idCardBackPath = data.idCardBackPath;
                        ImageLoader2.load(idCardBackImage, idCardBackPath);
                        toggleUploadLayout(idCardBackImage, idCardBackLayout, idCardBackPath);

                        AuthCompanyInfoActivity.this.refreshButton();
                    }
                });
    }

    /**
     * Uploads one file under the given key and, on success, stores the returned "url" in the path
     * field for the target image. While the upload runs, the loading text is updated with the
     * percent.
     */
    public void onUpLoadImageView(File file, String upLoadKey, ImageView imageView) {

        // The upload callbacks touch views and fields directly, so the code assumes FileUploader
        // calls them on the main thread.
        new FileUploader(1).upload(file, upLoadKey, new FileUploader.UploadCallback() {
            @Override
            public void onProgress(String key, int percent) {
                super.onProgress(key, percent);
                // The loading text is refreshed on each progress step, for example "图片上传中40%" at
                // 40 percent.
                AuthCompanyInfoActivity.this.onStartLoading("图片上传中" + percent + "%");
            }

            @Override
            public void onSuccess(String key, ResponseInfo info, JSONObject response) {
                // A null response or a null target returns before the toast and before
                // onEndLoading.
                if (response == null) {
                    return;
                }
                if (imageView == null) {
                    return;
                }
                // Targets are matched by identity against the six slot images; the three required
                // slots also call refreshButton because isFormComplete reads their paths.
                if (imageView == idCardFrontImage) {
                    idCardFrontPath = response.optString("url");
                    ImageLoader2.load(idCardFrontImage, idCardFrontPath);
                    AuthCompanyInfoActivity.this.refreshButton();
                    toggleUploadLayout(idCardFrontImage, idCardFrontLayout, idCardFrontPath);
                } else if (imageView == idCardBackImage) {
                    idCardBackPath = response.optString("url");
                    ImageLoader2.load(idCardBackImage, idCardBackPath);
                    AuthCompanyInfoActivity.this.refreshButton();
                    toggleUploadLayout(idCardBackImage, idCardBackLayout, idCardBackPath);
                } else if (imageView == businessLicenceImage) {
                    businessLicencePath = response.optString("url");
                    ImageLoader2.load(businessLicenceImage, businessLicencePath);
                    AuthCompanyInfoActivity.this.refreshButton();
                    toggleUploadLayout(businessLicenceImage, businessLicenceLayout, businessLicencePath);
                } else if (imageView == qualificationImage) {
                    // Optional slots skip refreshButton because their paths do not count toward
                    // form completeness.
                    qualificationPath = response.optString("url");
                    ImageLoader2.load(qualificationImage, qualificationPath);
                    toggleUploadLayout(qualificationImage, qualificationLayout, qualificationPath);
                } else if (imageView == seaAboardImage) {
                    sailorSendQualificationPath = response.optString("url");
                    ImageLoader2.load(seaAboardImage, sailorSendQualificationPath);
                    toggleUploadLayout(seaAboardImage, seaAboardLayout, sailorSendQualificationPath);
                } else if (imageView == chengbaoImage) {
                    foreignProjectContractQualificationPath = response.optString("url");
                    ImageLoader2.load(chengbaoImage, foreignProjectContractQualificationPath);
                    toggleUploadLayout(chengbaoImage, chengbaoLayout, foreignProjectContractQualificationPath);
                }

                // Shown after whichever branch matched; the loading indicator is cleared only on
                // this path and in onFailure.
                ToastUtils.getInstance().setMessage("图片上传成功").show();
                AuthCompanyInfoActivity.this.onEndLoading();
            }

            @Override
            public void onFailure(String key, ResponseInfo info, JSONObject response) {
                super.onFailure(key, info, response);
                ToastUtils.getInstance().setMessage("图片上传失败，请重新上传").show();
                AuthCompanyInfoActivity.this.onEndLoading();
            }
        });
    }

    //有图片地址时显示上传布局并禁用点击，否则隐藏上传布局
    private void toggleUploadLayout(ImageView imageView, @Nullable RelativeLayout layout, String path) {
        // A null layout makes this a no-op. With a path, the slot shows its uploaded layout and
        // both the layout and the image stop taking clicks; nothing in this class enables them
        // again.
        if (layout == null) {
            return;
        }
        if (!TextUtils.isEmpty(path)) {
            layout.setVisibility(View.VISIBLE);
            layout.setEnabled(false);
            imageView.setEnabled(false);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event arrives while the activity is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onCountyNativeEvent(NativePlaceEvent event) {
        companyAddressView.setText(event.name);
        areaId = event.areaId;
        countryId = event.countryId;
    }


    @Subscribe
    public void onfinishEvent(MerchantExperienceRoot root) {
        finish();
    }


    /**
     * Starts the camera with a request code that onActivityResult uses to route the picture to its
     * slot.
     */
    private void takePhoto(int requestCode) {
        try {
            // The helper prepares the output file whose path onActivityResult reads back. If the
            // file cannot be created, or no camera app exists, the exception is printed and
            // nothing starts. The user is told with a toast.
            Intent intent = takePhotoHelper.dispatchTakePictureIntent();
            startActivityForResult(intent, requestCode);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.getInstance().setMessage("无法启动拍照，请重试").show();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.getInstance().setMessage("无法启动拍照，请重试").show();
        }
    }

    /**
     * One code per photo slot, shared by the camera and picker paths. They must stay distinct from
     * each other and from the permission code 200.
     */
    private static final int REQUEST_CODE_ID_CARD_FRONT = 105;
    private static final int REQUEST_CODE_ID_CARD_BACK = 106;
    private static final int REQUEST_CODE_BUSINESS_LICENCE = 107;
    private static final int REQUEST_CODE_QUALIFICATION = 108;
    private static final int REQUEST_CODE_SEA_ABOARD = 109;
    private static final int REQUEST_CODE_CHENGBAO = 110;

    private boolean checkCameraPermission() {
        // Returns true only when both camera and storage write are granted. Otherwise it requests
        // both and returns false, so the user has to tap again once access is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // Both branches make the same request, so asking again after a denial works the same
            // as the first time.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        } else {
            //申请相机及写存储权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Handles only code 200; other codes go to the base class.
        switch (requestCode) {
            case 200:
                // Only the last result is checked, which is the storage permission given the
                // request order. An empty result array, as after an interrupted request, counts as
                // a denial.
                int lastIndex = grantResults.length - 1;
                if (lastIndex >= 0 && grantResults[lastIndex] == PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                // Shown on denial. The photo action that asked for permission is not retried.
                ToastUtils.getInstance().setMessage("该功能需要相机和读写文件权限").show();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every watched field lands here, so the button style follows each edit.
        refreshButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-start and page-end tracking use the same page name in onResume and onPause so the
        // two events pair up.
        TCAgent.onPageStart(ZcqApplication.instance(), "填写公司认证信息页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page tracking started in onResume, under the same name.
        TCAgent.onPageEnd(ZcqApplication.instance(), "填写公司认证信息页");
    }
}

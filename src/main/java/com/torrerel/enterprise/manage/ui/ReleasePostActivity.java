/*
 * A single Android screen that lets a business user publish a new job post or edit an existing
 * one, then sends it to the server. The launch extras choose between the two modes. In edit mode
 * the post is fetched and written into the form by fillForm, and published posts have their money
 * and address fields locked. Pickers, popups, child activities and EventBus events each write both
 * a display text and a hidden value field, such as postIds, processCycleLow or interviewMode.
 * setSubmitData reads those fields back when the submit button is pressed, checks the required
 * ones in a fixed order, builds a parameter map, uploads media through UploadVideoAndImageFragment
 * when it is present, and then calls publishJob or editJob. Commission and promotion amounts are
 * requested again whenever the price, country or job type changes.
 */
package com.torrerel.enterprise.manage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.wheel.WheelItem;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.popupWindow.HintPopupWindow;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.KeyValueItem;
import com.torrerel.enterprise.base.widget.KeyValuePair;
import com.torrerel.enterprise.base.widget.SelectMultiSelectPopupWindow;
import com.torrerel.enterprise.base.widget.SelectWheelPopupWindow;
import com.torrerel.enterprise.jobdetails.model.JobDetailType;
import com.torrerel.enterprise.jobpreferences.model.JobSettModel;
import com.torrerel.enterprise.jobpreferences.ui.HopePostActivity;
import com.torrerel.enterprise.main.model.MediaCoversModel;
import com.torrerel.enterprise.main.model.PostInfoModel;
import com.torrerel.enterprise.main.model.PostInfoTagModel;
import com.torrerel.enterprise.manage.events.ManageRefreshEvent;
import com.torrerel.enterprise.manage.model.CommentType;
import com.torrerel.enterprise.manage.model.PublishPostType;
import com.torrerel.enterprise.manage.model.PublishRestTrictModel;
import com.torrerel.enterprise.manage.model.PublishSelectModel;
import com.torrerel.enterprise.manage.model.PublishSingaporeModel;
import com.torrerel.enterprise.manage.model.PublishVisaModel;
import com.torrerel.enterprise.manage.widget.DatePickerPopupWindow;
import com.torrerel.enterprise.manage.widget.JobTagPopupWindow;
import com.torrerel.enterprise.manage.widget.SelectPublishAgePopupWindow;
import com.torrerel.enterprise.postvideo.ui.UploadVideoAndImageFragment;
import com.torrerel.enterprise.postvideo.viewmodel.UploadVideoAndImageVM;
import com.torrerel.enterprise.replace.event.ReplacePlaceholderEvent;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.events.NativePlaceEvent;
import com.torrerel.enterprise.users.events.TimedSpan;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.ui.NativeStatePlaceActivity;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.utils.LogUtils2;
import com.torrerel.enterprise.utils.NumericUtils;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is the click listener for most form views. It is the text watcher and focus
 * listener only for priceEdit; depositEdit has its own watcher that re-runs updateFormVisibility.
 */
public class ReleasePostActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private String description;
    private SelectWheelPopupWindow wheelPopup;
    private JobTagPopupWindow ruleDialog;
    private SaveMessagePopupWindow exitDialog;
    private String postId;
    private TextView jobTypeText, workAddressText, visaTypeText, processCycleText;
    private TextView contractYearText, validityDateText, salaryText, ageText;
    private TextView educationText, descriptionText, genderText, postTagText;
    private TextView orderHintText;
    private ImageView agreeIcon;
    private TextView agreementText, entrustText;
    private CheckBox entrustCheckBox;
    private EditText depositEdit, priceEdit, titleEdit;
    private EditText consultFeeEdit;
    private BaseWhiteTitleBar titleBar;
    private TextView commissionText;
    private Button submitButton;
    private TextView interviewStartText, interviewEndText, interviewWayText;
    private TextView depositText, consultFeeText, totalFeeText;

    private TextView generalizePriceText;
    private LinearLayout generalizeLayout; //推广使用

    private String workAddress = "";
    private String countryId, provinceId, cityId;
    private JobSettModel jobSettings;
    /**
     * Both flags start from the launch extras and are replaced by the loaded post's values in edit
     * mode. is2BJob shows the consult fee row, makes the consult fee required on submit and adds
     * "rebate" to the request.
     */
    private boolean is2CJob, is2BJob;
    private boolean agreeChecked = true;
    private PostInfoModel postInfo;
    /**
     * Consult fee parsed from consultFeeEdit during setSubmitData. It is put into the request only
     * when is2BJob is true.
     */
    private int rebate;
    /**
     * Comma-separated 1-based positions in the release_post_interview_way array. For example,
     * "1,3" means the first and third entries. It is written by the multi-select popup and read
     * back in fillForm, and it is sent to the server unchanged.
     */
    private String interviewMode;                                       //面试方式
    /**
     * Job category ids joined by JobSettModel.getReleaseStringData and sent as "post". Submitting
     * is refused while this is empty, even if jobTypeText shows text.
     */
    private String postIds;
    /**
     * Numeric range bounds sent to the server, kept apart from the display texts, which carry unit
     * suffixes. setPopupTwoData or fillForm sets them, and they stay null until one of those runs.
     */
    private String processCycleLow, processCycleHigh, minSalary, maxSalary;
    /**
     * Written as a side effect of findVisaIdByName when a name matches.
     */
    private long visaId;
    /**
     * Both stay 0 until the age popup or a loaded post sets them, and they are sent as they are.
     */
    private int minAge, maxAge;
    private String placeholderText = "";
    private String otherPlaceholderText = "";
    /**
     * Set from the loaded post in fillForm and overwritten every time isMainlandAddress runs. The
     * commission setters call isMainlandAddress, so this flag follows the current country and
     * province after any commission refresh.
     */
    private boolean isMainLand;
    /**
     * Filled from the server in loadVisaTypes. findVisaIdByName searches it by exact name when
     * submitting.
     */
    private ArrayList<PublishVisaModel> visaList = new ArrayList<>();
    private PublishSingaporeModel singaporeDesc;
    /**
     * True when the work address text is exactly the Singapore name. It switches the description
     * between free text and the structured singaporeDesc form.
     */
    private boolean isSingapore;
    private int depositAmount;
    private boolean wholeGuarantee;
    private LinearLayout commissionLayout;
    private PublishRestTrictModel restrictModel;
    private ArrayList<String> tagNames, tagIds;
    private ArrayList<String> laborPositionNames, laborPositionIds;
    private String postTagIds;

    /**
     * Launch extra that makes loadEditPost call the three-argument listJobs overload with true.
     */
    private boolean checkPost = false;

    RelativeLayout visaLayout;
    View visaLine,zixunLayout;

    UploadVideoAndImageFragment mediaFragment;

    /**
     * Names in the same order as visaList. It feeds the visa wheel popup, whose chosen text is
     * then matched back to an id.
     */
    private ArrayList<String> visaNames = new ArrayList<>();
    /**
     * Holds the last visa name picked in the wheel. updateDescByCountry lets the study-visa entry
     * override the country placeholder.
     */
    private String visaTypeFilter = "";                //过滤描述
    /**
     * All four lists are replaced by loadRestrictLists. Their pickers ignore clicks while the
     * matching list is empty. setPopupTwoData parses the first and last entries as integer bounds,
     * so the entries must be numeric strings.
     */
    private ArrayList<String> salaryList = new ArrayList<>();
    private ArrayList<String> ageList = new ArrayList<>();
    private ArrayList<String> contractYearList = new ArrayList<>();

    private ArrayList<String> processCycleList = new ArrayList<>();
    private boolean isKaJob = false;

    UserModel currentUser;

    /**
     * Compared with countryId in isMainlandAddress. It stays null when no user is logged in.
     */
    String userCountryId;//用户现居住地国家id
    /**
     * Formats commission amounts with exactly two decimals, for example 12.5 becomes "12.50" and 3
     * becomes "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化金额
    /**
     * 页面类型，编辑、修改
     */
    private int pageType;

    @Override
    protected void getBundle() {
        // pageType and checkPost must be set here before initView runs, because initTitleBar
        // branches on pageType (7 means edit, any other value means publish) and loadEditPost
        // branches on checkPost. With no extras at all, postId stays null, pageType stays 0 and
        // both job flags stay false.
        super.getBundle();
        Bundle arguments = getIntent().getExtras();
        if (null != arguments) {
            is2CJob = arguments.getBoolean("toc");
            is2BJob = arguments.getBoolean("tob");
            postId = arguments.getString("wid", "");
            pageType = arguments.getInt("type", 0);
            checkPost = arguments.getBoolean("checkpost", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy. It lets the screen receive
        // NativePlaceEvent and TimedSpan after the address picker finishes.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_release_post);
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.title_bar);
        jobSettings = new JobSettModel();
        singaporeDesc = new PublishSingaporeModel();
        // The user must be loaded before bindViews, because bindViews ends in
        // updateFormVisibility, which reads currentUser. bindViews must run before initTitleBar,
        // which sets the submit button text and may start filling the form in edit mode.
        loadCurrentUser();
        bindViews();
        // The fragment is looked up from the layout. Every later use checks it for null first.
        mediaFragment = (UploadVideoAndImageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_post_upload);
        initTitleBar();
        setupAgreementText();
        // Both loads are asynchronous. Until they answer, the visa, age, salary, cycle and
        // contract pickers do nothing when clicked.
        loadVisaTypes();
        loadRestrictLists();

    }

    private void loadCurrentUser() {
        // With no logged-in user, userCountryId stays null and updateFormVisibility hides the
        // entrust option.
        currentUser = UserManager.getInstance().getUser();
        if (currentUser != null) {
            userCountryId = currentUser.countryId;
        }
    }

    private void updateKaJobView() {
        // Only the publish path calls this, and it only ever sets isKaJob to true. In edit mode
        // fillForm takes isKaJob from the loaded post instead.
        if (currentUser != null && currentUser.canPubKaJob) {
            isKaJob = currentUser.canPubKaJob;
            generalizeLayout.setVisibility(View.VISIBLE);
        } else {
            generalizeLayout.setVisibility(View.GONE);
        }
    }

    private void updateZixunVisibility() {
        // Run on the publish path with the launch flag, and again in fillForm with the flag taken
        // from the loaded post.
        zixunLayout.setVisibility(is2BJob ? View.VISIBLE : View.GONE);
    }

    private void lockEditingIfPublished() {
        // For the listed status values, switch status 2, or a post that has already passed
        // authorisation, the price, deposit, consult fee and address fields are disabled and
        // greyed. Because updateFormVisibility copies depositEdit's enabled state to entrustText,
        // the entrust option also stays locked afterwards.
        if (postInfo.getStatus() == 0 || postInfo.getStatus() == 7 || postInfo.getStatus() == 1 || postInfo.getSwitchStatus() == 2 || postInfo.haveBeenAuthPass) {
            priceEdit.setEnabled(false);
            priceEdit.setTextColor(ContextCompat.getColor(this, R.color.master_text_color_5));
            depositEdit.setEnabled(false);
            depositEdit.setTextColor(ContextCompat.getColor(this, R.color.master_text_color_5));
            consultFeeEdit.setEnabled(false);
            consultFeeEdit.setTextColor(ContextCompat.getColor(this, R.color.master_text_color_5));
            workAddressText.setEnabled(false);
            workAddressText.setTextColor(ContextCompat.getColor(this, R.color.master_text_color_5));
            entrustText.setEnabled(false);
        }
    }


    private void initTitleBar() {
        // The title bar's extra button opens the rules page, and its back button goes through the
        // same unsaved-input check as the hardware back key.
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText(getResources().getString(R.string.master_manage_rolue));
        titleBar.setSubmitOnClick(view -> openRulesPage(view));
        titleBar.setBackOnClick(view -> onBackClick(view));
        // Edit mode only starts the detail request here. The KA row and the consult row are set
        // later from the loaded post in fillForm, not from the launch extras.
        if (pageType == 7) {//编辑岗位
            titleBar.setTitle(getResources().getString(R.string.master_release_edit_post_title));
            submitButton.setText(getResources().getString(R.string.master_manage_release_edit));
            loadEditPost();
        } else {
            titleBar.setTitle(getResources().getString(R.string.master_release_post_title));
            submitButton.setText(getResources().getString(R.string.master_manage_release));
            updateZixunVisibility();
            updateKaJobView();
        }
    }

    private void openRulesPage(View view) {
        // Opens the rules page in the app's web view, passing the title and address as extras.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("h5_TITLE", getResources().getString(R.string.master_manage_rolue));
        intent.putExtra("h5_url", "http://www.jobsite.example/faqs/single-page/rankRules/addJobRules.html");
        startActivity(intent);
    }

    private void onBackClick(View view) {
        // Title-bar back uses the same exit check as the hardware back key in onKeyUp.
        confirmExit();
    }

    private void bindViews() {
        titleEdit = (EditText) findViewById(R.id.post_title);
        moveCursorToEnd(titleEdit);
        //推广
        generalizeLayout = (LinearLayout) findViewById(R.id.linear_generalize);
        generalizePriceText = (TextView) findViewById(R.id.tv_generalize_price);

        jobTypeText = (TextView) findViewById(R.id.name_tag_info);
        jobTypeText.setOnClickListener(this);
        workAddressText = (TextView) findViewById(R.id.post_state_info);
        workAddressText.setOnClickListener(this);
        visaLayout = (RelativeLayout) findViewById(R.id.livear_visa);
        visaLine = (View) findViewById(R.id.line_visa);

        visaTypeText = (TextView) findViewById(R.id.qianzheng_info);
        visaTypeText.setOnClickListener(this);
        processCycleText = (TextView) findViewById(R.id.banli_low_info);
        processCycleText.setOnClickListener(this);
        contractYearText = (TextView) findViewById(R.id.hetong_info);
        contractYearText.setOnClickListener(this);
        validityDateText = (TextView) findViewById(R.id.finish_time_info);
        validityDateText.setOnClickListener(this);
        salaryText = (TextView) findViewById(R.id.salary_low_edittext);
        salaryText.setOnClickListener(this);
        ageText = (TextView) findViewById(R.id.age_high_edittext);
        ageText.setOnClickListener(this);
        educationText = (TextView) findViewById(R.id.educate_info);
        educationText.setOnClickListener(this);
        descriptionText = (TextView) findViewById(R.id.post_dec_info);
        descriptionText.setOnClickListener(this);
        genderText = (TextView) findViewById(R.id.sex_info);
        genderText.setOnClickListener(this);

        // priceEdit uses this activity as its watcher, which enforces the maximum price in
        // onTextChanged. It also uses this activity as its focus listener, which asks for the
        // commission again when the field loses focus.
        priceEdit = (EditText) findViewById(R.id.zhi_price_info);
        priceEdit.addTextChangedListener(this);
        priceEdit.setOnFocusChangeListener(this);
        moveCursorToEnd(priceEdit);
        depositEdit = (EditText) findViewById(R.id.cash_info);
        // The deposit has its own watcher so that the entrust option is re-evaluated after every
        // edit; a deposit of "0" turns it off.
        depositEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFormVisibility();
            }
        });
        //标签
        postTagText = (TextView) findViewById(R.id.post_tag_info);
        postTagText.setOnClickListener(this);
        zixunLayout = (View) findViewById(R.id.zixun_relative);
        consultFeeEdit = (EditText) findViewById(R.id.zixun_info);
        moveCursorToEnd(consultFeeEdit);
        consultFeeEdit.setOnClickListener(this);
        //托管
        orderHintText = (TextView) findViewById(R.id.tv_order_hint);
        entrustText = (TextView) findViewById(R.id.tv_order);
        entrustText.setOnClickListener(this);
        entrustCheckBox = (CheckBox) findViewById(R.id.cb_tuoguan);
        //费用显示
        totalFeeText = (TextView) findViewById(R.id.releace_zhi_price_text);
        totalFeeText.setOnClickListener(this);
        depositText = (TextView) findViewById(R.id.releace_cash_text);
        depositText.setOnClickListener(this);
        consultFeeText = (TextView) findViewById(R.id.releace_zixun_text);
        consultFeeText.setOnClickListener(this);
        commissionLayout = (LinearLayout) findViewById(R.id.linear_chouyong);
        commissionText = (TextView) findViewById(R.id.chouyong_info);
        //协议
        agreementText = (TextView) findViewById(R.id.bao_zhen_xieyi_view);
        agreeIcon = (ImageView) findViewById(R.id.iv_confirm);
        agreeIcon.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        //面试
        interviewStartText = (TextView) findViewById(R.id.tv_interview_start_time);
        interviewStartText.setOnClickListener(this);
        interviewEndText = (TextView) findViewById(R.id.tv_interview_end_time);
        interviewEndText.setOnClickListener(this);
        interviewWayText = (TextView) findViewById(R.id.tv_interview_way);
        interviewWayText.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.post_button);
        submitButton.setOnClickListener(this);
        // Run last because it reads depositEdit and updates views bound above. Calling it earlier
        // would touch views that are still null.
        updateFormVisibility();
    }

    private void updateFormVisibility() {
        // Entrust and the commission row depend on the user's permissions. The visa row and the
        // whole-guarantee checkbox depend on isMainLand. The method is re-run after any change to
        // the deposit, address or entrust selection.
        String jobDepositStr = depositEdit.getText().toString().trim();
        if (currentUser != null) {
            wholeGuarantee = currentUser.wholeGuaranteeSwitch;

            // Users with the zero-commission privilege see the entrust option. Its hint is shown
            // only while the option is selected, and the same rule applies in both branches.
            if (currentUser.zeroJobPriv) {//0佣金权限
                entrustText.setVisibility(View.VISIBLE);
                if (isMainLand) {
                    orderHintText.setVisibility(entrustText.isSelected() ? View.VISIBLE : View.GONE);
                } else {
                    orderHintText.setVisibility(entrustText.isSelected() ? View.VISIBLE : View.GONE);
                }
                // Only the exact text "0" counts here. Any other deposit, for example "100",
                // leaves the option enabled exactly when depositEdit is enabled, so a locked
                // deposit also locks entrust.
                if (!StringUtils2.isBlank(jobDepositStr) && "0".equals(jobDepositStr)) {//保证金为0时，不允许托管
                    entrustText.setEnabled(false);
                    entrustText.setSelected(false);
                } else
                    entrustText.setEnabled(depositEdit.isEnabled());
            } else {
                entrustText.setVisibility(View.GONE);
                orderHintText.setVisibility(View.GONE);
                commissionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            entrustText.setVisibility(View.GONE);
            commissionLayout.setVisibility(View.VISIBLE);
        }

        // The visa row and its divider are hidden for mainland posts. setSubmitData likewise skips
        // the visa check when isMainLand is true.
        visaLayout.setVisibility(isMainLand ? View.GONE : View.VISIBLE);
        visaLine.setVisibility(!isMainLand ? View.VISIBLE : View.GONE);
        // For a mainland address with the whole-guarantee switch on, the checkbox is locked;
        // refreshMainlandState ticks it first. In every other case it is editable.
        if (isMainLand && wholeGuarantee) {
            entrustCheckBox.setEnabled(false);
        } else
            entrustCheckBox.setEnabled(true);
    }

    private void loadEditPost() {
        // onSafeNext passes the response to handleDetail. handleDetail calls the base handler,
        // then parses and fills the form. A parse or fill error is only printed, so the form keeps
        // whatever was filled before the error.
        ApiErrorObserver<JsonElement> detailObserver = new ApiErrorObserver<JsonElement>(this) {

            @Override
            protected void onSafeNext(@NonNull JsonElement t) {
                handleDetail(t);
            }

            protected void handleDetail(@NonNull JsonElement je) {
                super.onSafeNext(je);
                try {
                    postInfo = new PostInfoModel(je.getAsJsonObject());
                    fillForm(postInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // checkPost chooses the listJobs overload with the extra true argument; otherwise the
        // two-argument form is used with the same empty first argument and postId.
        if (checkPost) {
            ApiClient.getInstance().listJobs("", postId, true).subscribe(detailObserver);
        } else
            ApiClient.getInstance().listJobs("", postId).subscribe(detailObserver);

    }

    private void fillForm(PostInfoModel postInfo) {
        // Called with the freshly parsed post. It also stores derived values such as postIds, the
        // range bounds and isMainLand that setSubmitData later sends.
        if (null == postInfo) return;
        if (pageType == 7) {//编辑状态下
            // The lock runs before updateFormVisibility later in this method, so the disabled
            // deposit field also keeps the entrust option disabled.
            lockEditingIfPublished();
            is2BJob = postInfo.is2BJob();
            is2CJob = postInfo.is2CJob();
            if (is2BJob) {
                zixunLayout.setVisibility(View.VISIBLE);
                consultFeeEdit.setText(String.format("%s", postInfo.getRebate()));
                moveCursorToEnd(consultFeeEdit);
            } else
                zixunLayout.setVisibility(View.GONE);
        }
        updateZixunVisibility();
        // In edit mode the KA flag comes from the post itself, not from the user's permission as
        // on the publish path.
        isKaJob = postInfo.isKaJob();
        generalizeLayout.setVisibility(isKaJob ? View.VISIBLE : View.GONE);//是否显示推广佣金

        //职位标题
        titleEdit.setText(!TextUtils.isEmpty(postInfo.getName()) ? postInfo.getName() : "");
        moveCursorToEnd(titleEdit);
        //职位类别
        loadLaborPositionTags();
        jobTypeText.setText(jobSettings.getStringData(laborPositionNames));
        postIds = jobSettings.getReleaseStringData(laborPositionIds);
        //工作地点
        workAddressText.setText(postInfo.getWorkAddress());

        countryId = postInfo.getCountryId();
        this.workAddress = postInfo.getWorkAddress();
        provinceId = postInfo.getProvinceId();
        cityId = postInfo.getCityId();
        // isSingapore changes only for a real address. An empty address or the literal text "null"
        // keeps its previous value.
        if (!TextUtils.isEmpty(workAddress) && !"null".equals(workAddress)) {
            isSingapore = "新加坡".equals(workAddress);
        }
        //签证类型
        if (postInfo.getVisaTypeTagList().size() > 0)
            visaTypeText.setText(postInfo.getVisaTypeTagList().get(0).name);
        //办理周期
        if (postInfo.getProcessCycle() != 0 || postInfo.getProcessCycleHigh() != 0) {
            processCycleText.setText(String.format("%s天-%s天", postInfo.getProcessCycle(), postInfo.getProcessCycleHigh()));
            processCycleLow = "" + postInfo.getProcessCycle();
            processCycleHigh = "" + postInfo.getProcessCycleHigh();
        }
        //合同期限
        if (postInfo.getContractYear() != 0) {
            contractYearText.setText(String.format("%s个月", postInfo.getContractYear()));
        }
        //下架日期
        validityDateText.setText(postInfo.getValidityDate());
        //月薪
        if (postInfo.getMinSalary() != 0 || postInfo.getMaxSalary() != 0) {
            salaryText.setText(String.format("%s元-%s元", postInfo.getMinSalary(), postInfo.getMaxSalary()));
            minSalary = "" + postInfo.getMinSalary();
            maxSalary = "" + postInfo.getMaxSalary();
        }
        //性别
        genderText.setText(JobDetailType.getSex(postInfo.getGender()));
        //年龄
        if (postInfo.getMinAge() != 0 || postInfo.getMaxAge() != 0) {
            minAge = postInfo.getMinAge();
            maxAge = postInfo.getMaxAge();
            ageText.setText(String.format("%s岁-%s岁", minAge, maxAge));
        }
        //学历
        int size;
        // Maps the stored education value to its position in the value list, then shows the label
        // at the same position in the label list. A value not in the list gives -1 and falls back
        // to position 0.
        size = JobDetailType.getPublishEducationAllValues().indexOf(String.valueOf(postInfo.getEducation())) > 0 ? JobDetailType.getPublishEducationAllValues().indexOf(String.valueOf(postInfo.getEducation())) : 0;
        if (postInfo.getEducation() == 0) {
            educationText.setText("不限");
        } else
            educationText.setText(JobDetailType.getPublishEducationAll().get(size));
        //工价
        priceEdit.setText(postInfo.getListPrice());
        moveCursorToEnd(priceEdit);
        //保证金
        depositAmount = (int) postInfo.getDeposit();
        depositEdit.setText(String.format("%s", depositAmount));
        // isMainLand is set from the post, but refreshCommission can overwrite it at once through
        // isMainlandAddress. That happens immediately when the price is empty, or when the
        // commission response arrives.
        isMainLand = postInfo.isMainLand();
        refreshCommission();

        // Entrust is restored before updateFormVisibility, which still clears it when the restored
        // deposit is "0".
        entrustText.setSelected(postInfo.isDepositAutoRefund());
        entrustCheckBox.setChecked(postInfo.isWholeGuarantee());
        updateFormVisibility();
        //描述
        if (isSingapore) {
            singaporeDesc.passType = postInfo.getPassType();
            singaporeDesc.baseSalary = postInfo.getBaseSalary();
            singaporeDesc.jobClaim = postInfo.getJobClaim();
            singaporeDesc.workTime = postInfo.getWorkTime();
            singaporeDesc.workLocation = postInfo.getWorkLocation();
            singaporeDesc.otherRemark = postInfo.getOtherRemark();
            if (isDescEmpty(singaporeDesc)) {
                descriptionText.setHint("请填写岗位描述");
            } else if (isDescComplete(singaporeDesc)) {
                descriptionText.setHint("岗位描述完成");
                descriptionText.setHintTextColor(getResources().getColor(R.color.master_them_color));
            } else {
                descriptionText.setHint("岗位描述未完成");
                descriptionText.setHintTextColor(getResources().getColor(R.color.master_red_colo1));
            }
        } else {
            description = postInfo.getDescription();
            descriptionText.setText(description);
        }

        //面试时间
        interviewStartText.setText(!TextUtils.isEmpty(postInfo.getInterviewTimeStart()) ? postInfo.getInterviewTimeStart() : "");
        interviewEndText.setText(!TextUtils.isEmpty(postInfo.getInterviewTimeEnd()) ? postInfo.getInterviewTimeEnd() : "");
        //面试方式
        interviewMode = postInfo.getInterviewMode();
        if (!TextUtils.isEmpty(interviewMode)) {
            // Each stored position is 1-based, so "1,3" is shown as the first and third labels of
            // release_post_interview_way joined by commas. This matches the keys built in onClick,
            // where entry k gets the key k+1.
            String[] split = interviewMode.split(",");
            String[] manyWayArr = getResources().getStringArray(R.array.release_post_interview_way);
            ArrayList<String> manyWay = new ArrayList<>();
            if (split.length > 0) {
                for (int k = 0; k < split.length; k++) {
                    manyWay.add(manyWayArr[Integer.parseInt(split[k]) - 1]);
                }
            }
            interviewWayText.setText(FormatUtils.joinList(manyWay, ","));
        }
        //Tag
        loadPostTags();
        postTagIds = jobSettings.getReleaseStringData(tagIds);
        postTagText.setText(jobSettings.getStringData(tagNames));
        //媒资
        ArrayList<MediaCoversModel> mediaCoversList = postInfo.getMediaCoversList();
        // Rebuilds the media previews. Server tag 2 becomes a video item of type 1 with a cover,
        // and tag 1 becomes an image item of type 2. onMediaUploaded writes the same tags. The
        // fragment is updated only when the post has media.
        ArrayList<UploadVideoAndImageVM> videos = new ArrayList<>();//初始化空集合
        ArrayList<UploadVideoAndImageVM> images = new ArrayList<>();//初始化空集合

        if (mediaCoversList != null && mediaCoversList.size() > 0) {
            for (int j = 0; j < mediaCoversList.size(); j++) {
                MediaCoversModel mediaCoversModel = mediaCoversList.get(j);
                if (mediaCoversModel == null) return;
                int tag = mediaCoversModel.getTag();

                //加载视频
                if (tag == 2) {
                    UploadVideoAndImageVM preVm = new UploadVideoAndImageVM(1);

                    preVm.imageUrl = mediaCoversModel.getCoverUrl();
                    preVm.uploadUrl = mediaCoversModel.getContentUrl();

                    videos.add(preVm);
                }
                //加载图片
                if (tag == 1) {
                    UploadVideoAndImageVM preVm = new UploadVideoAndImageVM(2);
                    preVm.uploadUrl = mediaCoversModel.getContentUrl();

                    images.add(preVm);
                }
            }
            mediaFragment.setVideos(videos);
            mediaFragment.setImages(images);
        }


    }

    private void requestCommissionRate() {
        // Sends the typed price and the current countryId. Callers guard this so that neither
        // value is empty.
        Map<String, Object> map = new HashMap<>(2);
        map.put("listPrice", priceEdit.getText().toString());
        map.put("countryId", countryId);
        ApiClient.getInstance().calculateCommission(map)
                .subscribe(new ApiErrorObserver<JsonElement>(this) {

                    @Override
                    protected void onSafeNext(@NonNull JsonElement t) {
                        handleCommission(t);
                    }

                    protected void handleCommission(@NonNull JsonElement je) {
                        super.onSafeNext(je);
                        try {
                            JsonObject jsonObject = je.getAsJsonObject();
                            double aDouble = jsonObject.get("commission").getAsDouble();
                            // For KA jobs the returned amount goes to the promotion price and the
                            // commission is shown as 0; for other jobs it is the other way round.
                            // A missing or non-numeric "commission" field is caught and printed,
                            // and the old texts stay.
                            if (isKaJob) {
                                setDepositText(String.format("%s", decimalFormat.format(aDouble)));
                                setCommissionText("0");
                            } else {
                                setCommissionText(String.format("%s", decimalFormat.format(aDouble)));
                                setDepositText("0");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void setCommissionText(String commissionMoney) {
        // Mainland posts always show 0 with no tag. Otherwise the amount is both shown and stored
        // as the view's tag. This call also recomputes isMainLand as a side effect.
        if (isMainlandAddress()) {
            commissionText.setText("0");
            commissionText.setTag(null);
        } else {
            commissionText.setText(commissionMoney);
            commissionText.setTag(commissionMoney);
        }

    }

    private void setDepositText(String depositMoney) {
        // Same rule as setCommissionText, but it fills the promotion price view; the view's tag
        // carries the amount.
        if (isMainlandAddress()) {
            generalizePriceText.setText("0");
            generalizePriceText.setTag(null);
        } else {
            generalizePriceText.setText(depositMoney);
            generalizePriceText.setTag(depositMoney);
        }
    }

    private void refreshCommission() {
        // An empty price zeroes both amounts without a request. An empty countryId returns without
        // a request, so the last shown amounts stay until a country is chosen.
        if (TextUtils.isEmpty(priceEdit.getText())) {
            // The watcher is detached so that clearing the field here does not run the price limit
            // check in onTextChanged. It is re-attached before returning.
            priceEdit.removeTextChangedListener(this);
            priceEdit.setText("");
            if (isKaJob) {
                setDepositText("0");
                setCommissionText("0");
            } else {
                setCommissionText("0");
                setDepositText("0");
            }

            priceEdit.addTextChangedListener(this);
            return;
        }
        if (TextUtils.isEmpty(countryId)) return;
        requestCommissionRate();
    }


    private void loadRestrictLists() {//加载限制条件
        // Loads the option lists for the range and contract pickers. A parse error is only
        // printed, and the lists keep their earlier, initially empty, contents.
        ApiClient.getInstance().getJobRestrict()
                .subscribe(new ApiErrorObserver<JsonElement>(this) {

                    @Override
                    protected void onSafeNext(@NonNull JsonElement t) {
                        handleRestrict(t);
                    }

                    protected void handleRestrict(@NonNull JsonElement je) {
                        super.onSafeNext(je);
                        try {
                            restrictModel = new PublishRestTrictModel(je.getAsJsonObject());
                            salaryList = restrictModel.salaryList;
                            ageList = restrictModel.ageList;
                            contractYearList = restrictModel.contractYearList;
                            processCycleList = restrictModel.processCycleList;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void setupAgreementText() {
        // Each bracketed title is eight characters long, so offsets 0–8 and 8–16 each cover one
        // title. Changing either title means changing these offsets. LinkMovementMethod is what
        // makes the spans respond to taps.
        SpannableString ss = new SpannableString(new StringBuilder().append("《岗位发布规则》").append("《岗位服务规则》").toString());
        ss.setSpan(new AgreementSpan(this, true), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AgreementSpan(this, false), 8, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText("我已阅读并同意");
        agreementText.append(ss);
        agreementText.append("已知晓所有权利义务");
        updateAgreeIcon();
    }

    /**
     * Clickable span for one rules link. isRelease chooses between the publish rules page and the
     * service rules page.
     */
    class AgreementSpan extends ClickableSpan {
        private Context context;
        private boolean isRelease;

        public AgreementSpan(Context context, boolean isRelease) {
            this.context = context;
            this.isRelease = isRelease;
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link in the theme colour without an underline.
            ds.setColor(getResources().getColor(R.color.master_them_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(ReleasePostActivity.this, WebViewActivity.class);
            if (isRelease) {
                intent.putExtra("h5_TITLE", "岗位发布规则");
                intent.putExtra("h5_url", "https://www.jobsite.example/faqs/single-page/rankRules/jobPublishRules.html");
            } else {
                intent.putExtra("h5_TITLE", "岗位服务规则");
                intent.putExtra("h5_url", "https://www.jobsite.example/faqs/single-page/rankRules/jobServiceRules.html");
            }
            startActivity(intent);

        }
    }

    private void loadVisaTypes() { //加载签证类型

        // Builds visaList and visaNames in server order. visaNames is only appended to and never
        // cleared, and it is loaded once from initView.
        ApiClient.getInstance().getVisaTypes().subscribe(new ApiErrorObserver<JsonElement>(this) {
            @Override
            protected void onSafeNext(@NonNull JsonElement t) {
                handleVisaList(t);
            }

            protected void handleVisaList(JsonElement je) {
                super.onSafeNext(je);
                visaList = GsonUtils.parseJsonArrayWithGson(je.toString(), PublishVisaModel.class);

                if (visaList.size() == 0) return;

                if (visaList != null && visaList.size() > 0) {
                    for (int i = 0; i < visaList.size(); i++) {
                        visaNames.add(visaList.get(i).getName());
                    }
                }

            }
        });
    }

    private long findVisaIdByName(ArrayList<PublishVisaModel> visaList, String visaName) {
        // Linear search for the first visa whose name equals visaName exactly. It returns 0 when
        // the list is empty or null, when the name is empty, or when nothing matches, so a
        // mainland post with no visa chosen sends 0.
        if (visaList == null || visaList.size() == 0 || TextUtils.isEmpty(visaName))
            return 0;
        for (int i = 0; i < visaList.size(); i++) {
            if (visaName.equals(visaList.get(i).getName())) {
                visaId = visaList.get(i).getId();
                return visaId;
            }
        }
        return 0;
    }


    private void loadLaborPositionTags() {
        // Copies the post's category tags into the name and id lists, keeping at most the first
        // six of each. For example, eight tags keep tags one to six. The result is also stored in
        // jobSettings so the category picker opens with the same selection.
        if (postInfo != null) {

            ArrayList<PostInfoTagModel> tagList = postInfo.getPostTagList();

            if (tagList.size() != 0) {
                ArrayList<String> tags = new ArrayList<String>();
                for (int i = 0; i < tagList.size(); i++) {
                    tags.add(tagList.get(i).name);
                    int msize = Math.min(tags.size(), 6);
                    laborPositionNames = new ArrayList<String>();
                    laborPositionNames.addAll(tags.subList(0, msize));
                    jobSettings.setLaborPositionName(laborPositionNames);
                }

            }
            if (tagList.size() != 0) {
                ArrayList<String> tagIds = new ArrayList<String>();
                for (int i = 0; i < tagList.size(); i++) {
                    tagIds.add(String.valueOf(tagList.get(i).id));
                    int msize = Math.min(tagIds.size(), 6);
                    laborPositionIds = new ArrayList<String>();
                    laborPositionIds.addAll(tagIds.subList(0, msize));
                    jobSettings.setLaborPositionId(laborPositionIds);

                }
            }


        }
    }


    private void loadPostTags() {
        // Same as loadLaborPositionTags, but for the post's free tags and with a limit of three.
        // For example, five tags keep the first three names and ids.
        if (postInfo != null) {

            ArrayList<PostInfoTagModel> tagList = postInfo.getTagList();

            if (tagList.size() != 0) {
                ArrayList<String> tags = new ArrayList<String>();
                for (int i = 0; i < tagList.size(); i++) {
                    tags.add(tagList.get(i).name);
                    int msize = Math.min(tags.size(), 3);
                    tagNames = new ArrayList<String>();
                    tagNames.addAll(tags.subList(0, msize));
                    jobSettings.setPostTagName(tagNames);
                }

            }
            if (tagList.size() != 0) {
                ArrayList<String> tagIds = new ArrayList<String>();
                for (int i = 0; i < tagList.size(); i++) {
                    tagIds.add(String.valueOf(tagList.get(i).id));
                    int msize = Math.min(tagIds.size(), 3);
                    this.tagIds = new ArrayList<String>();
                    this.tagIds.addAll(tagIds.subList(0, msize));
                    jobSettings.setPostTagId(this.tagIds);

                }
            }


        }
    }

    private void updateAgreeIcon() {
        // agreeChecked starts true, so the box is shown ticked until the user taps it.
        if (agreeChecked) {
            agreeIcon.setImageResource(R.drawable.icon_selected_square_blue);
        } else {
            agreeIcon.setImageResource(R.drawable.icon_unselected_square_solid_gray);
        }
    }

    public void setSubmitData() {
        // Submission stops at the first failed check with a toast. The order is agreement, title,
        // type, address, visa (non-mainland only), cycle, contract, age, education, validity,
        // salary, description, gender, price, deposit, consult fee (2B only), interview dates and
        // mode, then the category ids.
        if (!agreeChecked) {//服务协议判断
            HintPopupWindow hintDialog = new HintPopupWindow(this);
            hintDialog.show();
            hintDialog.setMessage("请您阅读并且同意保证金协议");
            hintDialog.setOkListener(view -> {
                hintDialog.dismiss();
            });
            return;
        }

        String title = titleEdit.getText().toString().trim();
        if (checkEditTextEmpty(title, "请填写岗位标题", titleEdit))
            return;

        String tag = jobTypeText.getText().toString().trim();
        if (checkTextViewEmpty(tag, "请选择岗位类型类型", jobTypeText)) return;

        String country = workAddressText.getText().toString().trim();
        if (checkTextViewEmpty(country, "请选择工作的国家", workAddressText)) return;

        String visaType = visaTypeText.getText().toString().trim();
        if (!isMainLand && checkTextViewEmpty(visaType, "请填写签证类型", visaTypeText)) return;
        String processCycleStr = processCycleText.getText().toString().trim();
        if (checkTextViewEmpty(processCycleStr, "请填写办理周期", processCycleText)) return;
        String contractYear = contractYearText.getText().toString().trim();
        if (checkTextViewEmpty(contractYear, "请填写合同期限", contractYearText)) return;
        // The contract text is stored as a number of months plus the two-character month suffix,
        // for example "12个月". The suffix is removed so that only the number is sent.
        contractYear = FormatUtils.dropLastChars(contractYear, 2);

        String ageRange = ageText.getText().toString().trim();
        if (checkTextViewEmpty(ageRange, "请填写年龄范围", ageText)) return;

        String eduLowest = educationText.getText().toString().trim();
        // The education label's position in the label list is mapped to the server value at the
        // same position. An unknown label stays -1.
        int edu = JobDetailType.getPublishEducationAll().indexOf(eduLowest);
        if (edu >= 0)
            edu = Integer.parseInt(JobDetailType.getPublishEducationAllValues().get(edu));
        if (checkTextViewEmpty(eduLowest, "请选择学历范围", educationText)) return;

        String validity = validityDateText.getText().toString().trim();
        if (checkTextViewEmpty(validity, "请填写下架日期", validityDateText)) return;

        String highSalary = salaryText.getText().toString().trim();
        if (checkTextViewEmpty(highSalary, "请选择月薪范围", salaryText)) return;
        description = descriptionText.getText().toString();
        // A Singapore post is checked through singaporeDesc rather than the description text. That
        // text is cleared when Singapore is picked.
        if (!isSingapore) {
            if (checkTextViewEmpty(description, "请填写岗位描述", descriptionText)) return;
        } else if (!isDescComplete(singaporeDesc)) {
            ToastUtils.getInstance().setMessage("请填写岗位描述").show();
            return;
        }
        String targetSex = genderText.getText().toString().trim();
        if (checkTextViewEmpty(targetSex, "请选择性别", genderText)) return;

        // The gender label is looked up in CommentType.getSexAll, and the same position in
        // getSexAllVALUE gives the number sent as "gender".
        int sex = CommentType.getSexAll().indexOf(targetSex);
        if (sex < 0) {
            ToastUtils.getInstance().setMessage("请选择性别").show();
            return;
        } else {
            sex = sex <= 0 ? 0 : sex;
        }
        String price = priceEdit.getText().toString().trim();
        if (checkEditTextEmpty(price, getResources().getString((R.string.master_manage_release_zhi_price_hint)), priceEdit))
            return;
        String deposit = depositEdit.getText().toString().trim();
        // Deposit uses the TextView check, so an empty deposit shows a toast but does not move
        // focus to the field.
        if (checkTextViewEmpty(deposit, "请输入保证金", depositEdit)) return;

        Object promote = generalizePriceText.getTag() != null ? generalizePriceText.getTag() : Double.valueOf(0.0);
        Object commission = commissionText.getTag() != null ? commissionText.getTag() : Double.valueOf(0.0);

        if (is2BJob) {
            String consultFee = consultFeeEdit.getText().toString().trim();
            if (checkEditTextEmpty(consultFee, "请填写咨询服务费", consultFeeEdit))
                return;
            // Only all-digit fees pass, so for example "200" is accepted and "20.5" is rejected
            // before parseInt runs.
            if (!NumericUtils.isAllDigits(consultFee)) {
                ToastUtils.getInstance().setMessage("请输入合适金额数").show();
                return;
            }
            rebate = Integer.parseInt(consultFee);
        }

        String startTime = interviewStartText.getText().toString().trim();
        if (checkTextViewEmpty(startTime, "请选择最早面试日期", interviewStartText)) return;
        String endTime = interviewEndText.getText().toString().trim();
        if (checkTextViewEmpty(endTime, "请选择最晚面试日期", interviewEndText)) return;

        String interviewWay = interviewWayText.getText().toString().trim();
        if (checkTextViewEmpty(interviewWay, "请选择面试方式", interviewWayText)) return;

        // Checked separately because jobTypeText can show names while postIds is still empty.
        if (TextUtils.isEmpty(postIds)) {
            ToastUtils.getInstance().setMessage("请选择岗位的种类").show();
            return;
        }
        Map<String, Object> map = new HashMap<>(10);
        map.put("name", title);
        map.put("countryId", countryId);
        map.put("workAddress", workAddressText.getText().toString().trim());
        map.put("provinceId", provinceId);
        map.put("cityId", cityId);
        map.put("post", postIds);
        // The range fields come from the stored bounds, not from the display text, which carries
        // unit suffixes.
        map.put("processCycle", processCycleLow);
        map.put("processCycleHigh", processCycleHigh);
        map.put("contractYear", contractYear);
        // The chosen visa name is turned back into its id through visaList.
        map.put("visaType", findVisaIdByName(visaList, visaType));
        map.put("validityDate", validity);
        map.put("minSalary", minSalary);
        map.put("maxSalary", maxSalary);
        map.put("gender", Integer.parseInt(CommentType.getSexAllVALUE().get(sex)));
        map.put("minAge", minAge);
        map.put("maxAge", maxAge);
        map.put("education", edu);
        map.put("listPrice", price);
        map.put("deposit", deposit);
        map.put("description", description);
        map.put("tag", postTagIds);
        map.put("2BJob", is2BJob);
        map.put("2CJob", is2CJob);

        map.put("interviewTimeStart", startTime);
        map.put("interviewTimeEnd", endTime);
        // Sends the stored 1-based positions, not the labels shown in interviewWayText.
        map.put("interviewMode", interviewMode);//面试方式
        map.put("depositAutoRefund", entrustText.isSelected());//是否托管
        map.put("wholeGuarantee", entrustCheckBox.isChecked());//是否全包
        if (this.is2BJob) {
            map.put("rebate", rebate);
        }
        if (isSingapore) {
            map.put("passType", singaporeDesc.passType);
            map.put("baseSalary", singaporeDesc.baseSalary);
            map.put("jobClaim", singaporeDesc.jobClaim);
            map.put("workTime", singaporeDesc.workTime);
            map.put("workLocation", singaporeDesc.workLocation);
            map.put("otherRemark", singaporeDesc.otherRemark);
        }
        //新增媒资资源
        if (mediaFragment != null) {
            // When the media fragment exists, its images are uploaded first and the post is sent
            // from the upload callback. Without the fragment the post is sent straight away.
            uploadMediaAndSubmit(map);
        } else submitPost(map);
    }

    private void uploadMediaAndSubmit(Map<String, Object> params) {
        // params is captured by the callback, so the media list is added to the same map that
        // setSubmitData built.
        mediaFragment.uploadPostImages(this, (mediaList, code) -> onMediaUploaded(params, mediaList, code));
    }

    private void onMediaUploaded(Map<String, Object> params, ArrayList<String> mediaList, int code) {
        // Code 0 means the upload succeeded. Videos are taken from the fragment's current list
        // with their cover URL and tag 2. Each uploaded image URL is added with tag 1. Any other
        // code only shows a toast, and nothing is submitted.
        if (code == 0) {
            ArrayList<Map<String, Object>> arrayList = new ArrayList<>();
            ArrayList<UploadVideoAndImageVM> videos = mediaFragment.getVideos();
            for (UploadVideoAndImageVM vm : videos) {
                Map<String, Object> videoMap = new HashMap<>(2);
                videoMap.put("contentUrl", vm.uploadUrl);//链接
                videoMap.put("coverUrl", vm.imageUrl);//封面
                videoMap.put("tag", 2);
                arrayList.add(videoMap);
            }
            if (mediaList != null && !mediaList.isEmpty()) {
                for (String media : mediaList) {
                    Map<String, Object> mediaMap = new HashMap<>(2);
                    mediaMap.put("contentUrl", media);
                    mediaMap.put("tag", 1);
                    arrayList.add(mediaMap);
                }

            }

            params.put("mediaCovers", arrayList);
            submitPost(params);
        } else {
            ToastUtils.showToast("图片上传失败");
        }
    }

    private void submitPost(Map<String, Object> params) {
        // The loading message starts when the request is subscribed and ends in onFinish, whether
        // the request succeeds or fails.
        ApiErrorObserver<JsonElement> submitObserver = new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                onStartLoading("数据提交中，请稍后...");
            }

            @Override
            public void onComplete() {
                // On success both refresh events are posted so that other screens reload, and then
                // this screen closes.
                super.onComplete();
                ToastUtils.getInstance().setMessage("您的岗位发布成功").show();
                EventBus.getDefault().post(new ManageRefreshEvent());
                EventBus.getDefault().post(new ReplacePlaceholderEvent());
                finish();
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                onEndLoading();
            }
        };

        if (pageType == 7) {//编辑岗位
            // Only edit mode adds the post id and calls editJob. Every other pageType calls
            // publishJob.
            params.put("id", postId);
            ApiClient.getInstance().editJob(params).subscribe(submitObserver);
        } else {
            ApiClient.getInstance().publishJob(params).subscribe(submitObserver);
        }
    }

    /**
     * A null model counts as incomplete. isDescEmpty also returns false for null, so a null model
     * shows the unfinished hint.
     */
    private boolean isDescComplete(PublishSingaporeModel model) {
        if (model == null) return false;
        // The five structured fields must all be filled. otherRemark is optional.
        return !TextUtils.isEmpty(model.baseSalary) && !TextUtils.isEmpty(model.jobClaim) && !TextUtils.isEmpty(model.workLocation) && !TextUtils.isEmpty(model.workTime) && !TextUtils.isEmpty(model.passType);
    }

    private boolean isDescEmpty(PublishSingaporeModel model) {
        // True only when all six fields, including otherRemark, are empty. A model with only
        // otherRemark filled is therefore neither empty nor complete.
        if (model == null) return false;
        return TextUtils.isEmpty(model.baseSalary) && TextUtils.isEmpty(model.jobClaim) && TextUtils.isEmpty(model.workLocation) && TextUtils.isEmpty(model.workTime) && TextUtils.isEmpty(model.passType) && TextUtils.isEmpty(model.otherRemark);
    }

    private boolean checkEditTextEmpty(String str, String tipMsg, EditText editText) {
        // Shows the message and moves focus to the field. Callers return at once when this returns
        // true.
        if (TextUtils.isEmpty(str)) {
            ToastUtils.getInstance().setMessage(tipMsg).show();
            editText.requestFocus();
            return true;
        }
        return false;
    }

    private boolean checkTextViewEmpty(String str, String tipMsg, TextView textView) {
        // Same as checkEditTextEmpty but does not move focus, because the picker views open popups
        // instead of taking typing.
        if (TextUtils.isEmpty(str)) {
            ToastUtils.getInstance().setMessage(tipMsg).show();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        //双击处理
        if (ClickGuard.isFastClick()) {
            return;
        }

        // One intent is created for every tap. Only the branches that start another activity set
        // its target class.
        Intent intent = new Intent();
        if (v == submitButton) {
            EventTracker.reportUserEvent("发布岗位页", "发布表单页发布", 100024, null);

            // In edit mode the user must confirm first that the change will be reviewed.
            // setSubmitData then runs only from the OK button.
            if (pageType == 7) {//编辑判断

                SaveMessagePopupWindow repairPostDialog = new SaveMessagePopupWindow(this);
                repairPostDialog.show();
                repairPostDialog.setCancelable(false);
                repairPostDialog.setMessage("修改后平台会进行审核，不影响岗位继续招聘，确认修改吗？");
                repairPostDialog.setCancelText("取消");
                repairPostDialog.setOkText("确定");

                repairPostDialog.setCancelListener(view -> {
                    repairPostDialog.dismiss();
                });

                repairPostDialog.setOkListener(view -> {
                    repairPostDialog.dismiss();
                    setSubmitData();
                });
            } else {
                setSubmitData();
            }
            //岗位类别选择
        } else if (v == jobTypeText) {
            intent.setClass(this, HopePostActivity.class);
            // The current selection is passed in so the picker opens pre-selected. The result
            // returns under request code 3.
            intent.putExtra("CATEGORY_TYPE_MAX", 3);
            intent.putStringArrayListExtra("post", jobSettings.getLaborPositionName());
            intent.putStringArrayListExtra("postId", jobSettings.getLaborPositionId());
            startActivityForResult(intent, 3);
        } else if (v == descriptionText) {

            // Singapore uses the structured description screen with request code 8. Other
            // countries use the free-text screen with request code 9. onActivityResult matches
            // these codes.
            if (isSingapore) {
                intent.setClass(this, ReleasePostDescActivity.class);
                intent.putExtra("desc", singaporeDesc);
                intent.putExtra("type", 8);
                startActivityForResult(intent, 8);
            } else {
                intent.setClass(this, PublishPostDescActivity.class);
                intent.putExtra("desc", description);
                intent.putExtra("type", 7);
                startActivityForResult(intent, 9);
            }
        } else if (v == agreementText || v == agreeIcon) {
            // The checkbox icon and the agreement text both toggle the same flag.
            agreeChecked = !agreeChecked;
            updateAgreeIcon();
            //学历选择
        } else if (v == educationText) {
            hideKeyBoard();
            setPopupData("学历", JobDetailType.getPublishEducationAll(), educationText, null);
            //工作地点选择
        } else if (v == workAddressText) {
            // No result code is used here. The chosen place arrives through NativePlaceEvent or
            // TimedSpan on the EventBus.
            NativeStatePlaceActivity.onStartActivity(this, 5);     //发布页面回传，更新数据

        } else if (v == visaTypeText) {
            //签证类型选择
            if (visaList.size() > 0) {
                hideKeyBoard();
                setPopupData("签证类型", visaNames, visaTypeText, null);
            }
        } else if (v == genderText) {
            //性别选择
            hideKeyBoard();
            setPopupData("性别", CommentType.getSexAll(), genderText, null);
        } else if (v == validityDateText) {
            //日历选择
            hideKeyBoard();
            // The picker writes the chosen date directly into validityDateText.
            DatePickerPopupWindow datePicker = new DatePickerPopupWindow(this, 1);
            datePicker.show();
            datePicker.setTargetView(validityDateText);
            datePicker.setTitle("下架日期");

        } else if (v == contractYearText) {
            //合同期限选择

            if (contractYearList.size() > 0) {
                hideKeyBoard();

                String contractYearStr = contractYearText.getText().toString();
                // The "个月" suffix is cut from the shown text so that the wheel can pre-select the
                // bare number of months, for example "24个月" becomes "24".
                setPopupData("合同期限(单位：月)", contractYearList, contractYearText, !StringUtils2.isBlank(contractYearStr) ? contractYearStr.substring(0, contractYearStr.length() - 2) : null);
            }
        } else if (v == ageText) {
            //年龄选择

            if (ageList.size() > 0) {
                hideKeyBoard();
                // The unit passed in is used as the suffix on each option text.
                setPopupTwoData("年龄范围(单位：岁)", ageList, "岁");
            }
        } else if (v == salaryText) {
            //月薪选择

            if (salaryList.size() > 0) {
                hideKeyBoard();
                setPopupTwoData("月薪范围(月薪，单位：元 币种：人民币)", salaryList, "元");
            }
        } else if (v == processCycleText) {
            //办理周期选择

            if (processCycleList.size() > 0) {
                hideKeyBoard();
                setPopupTwoData("办理周期(单位：天)", processCycleList, "天");
            }
        } else if (v == postTagText) {
            //标签选择
            intent.setClass(this, PublishPostTagActivity.class);
            // Opens the tag picker with the current tag names and ids, using the picker's
            // maximum-count type.
            intent.putExtra("type", PublishPostType.POST_TAG_MAX);
            intent.putExtra("name", jobSettings.getPostTagName());
            intent.putExtra("id", jobSettings.getPostTagId());

            startActivityForResult(intent, PublishPostType.POST_TAG_RESULET);

        } else if (v == totalFeeText) {
            showInfoDialog("总费用", "商家实收的岗位总金额");

        } else if (v == depositText) {
            showInfoDialog("保证金", "为了保障商家权益，向求职者收取的面试保证金，确保求职者按约定参加面试。");
        } else if (v == entrustText) {
            //托管选择
            entrustText.setSelected(!entrustText.isSelected());
            // Flipping the selection also re-runs the visibility rules, which show or hide the
            // entrust hint.
            updateFormVisibility();
        } else if (v == consultFeeText) {
            showInfoDialog("咨询服务费", "有服务商代理岗位后完成订单，发岗商家需要支付的服务费。");
        } else if (v == interviewStartText) {
            hideKeyBoard();
            // Each interview date picker gets the other date as a limit: the start picker gets the
            // end date and the end picker gets the start date.
            DatePickerPopupWindow datePopupWindow = new DatePickerPopupWindow(this, 2);
            datePopupWindow.show();
            datePopupWindow.setTitle("最早面试日期");
            datePopupWindow.setTargetView(interviewStartText);
            datePopupWindow.setEndTime(interviewEndText.getText().toString().trim());
        } else if (v == interviewEndText) {
            hideKeyBoard();
            DatePickerPopupWindow datePopupWindow = new DatePickerPopupWindow(this, 2);
            datePopupWindow.show();
            datePopupWindow.setTitle("最晚面试日期");
            datePopupWindow.setTargetView(interviewEndText);
            datePopupWindow.setStartTime(interviewStartText.getText().toString().trim());
        } else if (v == interviewWayText) {//面试方式（多选）
            hideKeyBoard();
            // Builds key-value items whose keys are 1-based positions. A saved interviewMode such
            // as "2" pre-selects the second entry, and at most two entries can be chosen.
            ArrayList<String> manyWayArr = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.release_post_interview_way)));
            List<KeyValueItem> waysList = new ArrayList<>();

            for (int k = 0; k < manyWayArr.size(); k++) {
                waysList.add(new KeyValuePair("" + (k + 1), manyWayArr.get(k)));
            }
            SelectMultiSelectPopupWindow manyWayDialog = new SelectMultiSelectPopupWindow(this);
            manyWayDialog.show();
            manyWayDialog.setItems(waysList);
            if (!TextUtils.isEmpty(interviewMode)) {
                manyWayDialog.setSelectedValues(interviewMode);
            }
            manyWayDialog.setMaxCount(2);
            manyWayDialog.setTitle("面试方式/多选");
            manyWayDialog.setOnResultListener((selectedValues, selectedTexts) -> {
                manyWayDialog.dismiss();
                // The keys go into interviewMode for submission, and the labels are re-joined for
                // display.
                interviewMode = selectedValues;
                ArrayList<String> manyWay = new ArrayList<>(Arrays.asList(selectedTexts.split(",")));
                interviewWayText.setText(FormatUtils.joinList(manyWay, ","));
            });
        }

    }

    private void showInfoDialog(String titel, String info) {
        // Each call creates a new dialog and overwrites ruleDialog, so the OK button dismisses the
        // dialog it was created with.
        ruleDialog = new JobTagPopupWindow(this);
        ruleDialog.show();
        ruleDialog.setTitle(titel);
        ruleDialog.setCancelable(false);
        ruleDialog.setMessage(info);
        ruleDialog.setOkText("我知道了");
        ruleDialog.setOkListener(view -> {
            ruleDialog.dismiss();
        });
    }

    public void setPopupTwoData(String name, ArrayList<String> selectData, String unit) {
        // The first and last entries become the integer limits of the two-wheel popup. For
        // example, ["18","20",...,"60"] gives 18 to 60.
        int startMile = Integer.parseInt(selectData.get(0));
        int endMile = Integer.parseInt(selectData.get(selectData.size() - 1));
        SelectPublishAgePopupWindow chooseWhyPopupWindow = new SelectPublishAgePopupWindow(this, unit, startMile, endMile);
        chooseWhyPopupWindow.show();
        chooseWhyPopupWindow.setTitle(name);
        chooseWhyPopupWindow.setSalaryData(PublishSelectModel.getCycleValues(selectData, unit));
        chooseWhyPopupWindow.setOnSelectedListener((selectValueFirst, selectTextFirst, selectValueSecond, selectTextSecond) -> {
            // The result is routed by comparing the popup title. These title strings must stay the
            // same as the ones passed from onClick, or the selection is silently dropped.
            if ("办理周期(单位：天)".equals(name)) {
                processCycleLow = "" + selectValueFirst;
                processCycleHigh = "" + selectValueSecond;
                processCycleText.setText(String.format("%s-%s", selectTextFirst, selectTextSecond));
            } else if ("月薪范围(月薪，单位：元 币种：人民币)".equals(name)) {

                minSalary = "" + selectValueFirst;
                maxSalary = "" + selectValueSecond;

                salaryText.setText(String.format("%s-%s", selectTextFirst, selectTextSecond));
            } else if ("年龄范围(单位：岁)".equals(name)) {
                minAge = selectValueFirst;
                maxAge = selectValueSecond;

                ageText.setText(String.format("%s-%s", selectTextFirst, selectTextSecond));

            }

        });
    }


    public void setPopupData(String name, ArrayList<String> selectData, TextView textView, String contractYearStr) {
        // Wheel item ids are 1-based positions in selectData, so the third entry gets id 3. That
        // id becomes the target view's tag.
        List<WheelItem> eduItems = new ArrayList<>();
        for (int i = 0; i < selectData.size(); i++) {
            int j = i + 1;
            WheelItem mile = new WheelItem(selectData.get(i), j);
            eduItems.add(mile);

        }
        wheelPopup = new SelectWheelPopupWindow(this, eduItems);

        // The wheel is pre-selected with the given override when one is passed, otherwise with the
        // view's current text.
        wheelPopup.setSelectedText(StringUtils2.isBlank(contractYearStr) ? textView.getText().toString() : contractYearStr);
        wheelPopup.setOnResultListener(entry -> {

            String value = entry.getText();
            if ("合同期限(单位：月)".equals(name)) {
                contractYearText.setText(!TextUtils.isEmpty(value) ? String.format("%s个月", value) : "");
            } else if ("保证金选择(单位：元 币种：人民币)".equals(name)) {
                refreshCommission();
                textView.setText(entry.getText());
            } else if ("签证类型".equals(name)) {
                textView.setText(entry.getText());
                visaTypeFilter = entry.getText();
                updateDescByCountry();
            } else {
                textView.setText(entry.getText());
            }
            textView.setTag(((WheelItem) entry).id);

        });

        wheelPopup.show();
        wheelPopup.setBackText(name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the media fragment before the null-data check, so it also sees
        // cancelled picks.
        if (mediaFragment != null) {
            mediaFragment.onActivityResult(requestCode, resultCode, data);
        }
        LogUtils2.log("TAG", "===" + data);
        if (data == null) return;
        if (jobSettings == null) {
            jobSettings = new JobSettModel();
        }
        switch (requestCode) {
            case 9:
                // Free-text description returned from the request 9 screen.
                description = data.getStringExtra("desc");
                this.descriptionText.setText(description);
                break;
            case 8:
                // The structured Singapore description replaces singaporeDesc completely, and only
                // the hint shows its state.
                singaporeDesc = data.getParcelableExtra("statedesc");
                if (isDescEmpty(singaporeDesc)) {
                    descriptionText.setHint("请填写岗位描述");
                } else if (isDescComplete(singaporeDesc)) {
                    descriptionText.setHint("岗位描述完成");
                    descriptionText.setHintTextColor(getResources().getColor(R.color.master_them_color));
                } else {
                    descriptionText.setHint("岗位描述未完成");
                    descriptionText.setHintTextColor(getResources().getColor(R.color.master_red_colo1));
                }
                break;
            case 3:
                ArrayList<String> postNames = data.getStringArrayListExtra("post");
                ArrayList<String> post_id = data.getStringArrayListExtra("postId");
                //岗位类别列表为空
                if (postNames == null || postNames.size() == 0) return;
                // An empty category list returns early and keeps the previous selection. A new
                // selection refreshes postIds and the commission.
                jobSettings.setLaborPositionId(post_id);
                jobSettings.setLaborPositionName(postNames);
                postIds = jobSettings.getReleaseStringData(post_id);
                this.jobTypeText.setText(jobSettings.getStringData(postNames));
                refreshCommission();
                break;
            // New tags overwrite both the display text and postTagIds, which is sent as "tag".
            case PublishPostType.POST_TAG_RESULET://岗位标签回传
                ArrayList<String> tagNames = data.getStringArrayListExtra("name");
                ArrayList<String> tagIds = data.getStringArrayListExtra("id");
                //标签列表为空
                if (tagNames == null || tagIds.size() == 0) return;

                jobSettings.setPostTagId(tagIds);
                jobSettings.setPostTagName(tagNames);
                postTagIds = jobSettings.getReleaseStringData(tagIds);
                postTagText.setText(jobSettings.getStringData(tagNames));
                break;
            default:
                break;
        }

    }

    @Subscribe
    public void onRefreshStateEvent(NativePlaceEvent event) {
        countryId = "" + event.countryId;
        workAddress = event.address;
        provinceId = "";
        cityId = "";
        // The commission refresh runs before the address text is updated, and it uses the new
        // countryId.
        refreshCommission();
        if (!TextUtils.isEmpty(workAddress) && !"null".equals(workAddress)) {
            isSingapore = "新加坡".equals(workAddress);
            if (isSingapore) {
                if (isDescEmpty(singaporeDesc)) {
                    descriptionText.setHint("请填写岗位描述");
                } else if (isDescComplete(singaporeDesc)) {
                    descriptionText.setHint("岗位描述完成");
                    descriptionText.setHintTextColor(getResources().getColor(R.color.master_them_color));
                } else {
                    descriptionText.setHint("岗位描述未完成");
                    descriptionText.setHintTextColor(getResources().getColor(R.color.master_red_colo1));
                }
                // For Singapore, the free text is cleared and only the status hint remains. Other
                // countries get the placeholder text for that country instead.
                descriptionText.setText("");
            } else {
                updateDescByCountry();
            }
        }
        workAddressText.setText(!TextUtils.isEmpty(workAddress) ? workAddress : "");
        // Re-evaluates mainland status with the cleared province and then updates the form.
        refreshMainlandState();
    }


    @Subscribe
    public void onNowCityEvent(TimedSpan event) {
        workAddressText.setText(event.name);
        // A province and city are only picked inside China, so the address is no longer Singapore.
        workAddress = event.name;
        isSingapore = false;
        this.countryId = "" + event.end;
        this.provinceId = "" + event.start;
        this.cityId = "" + event.elapsed;

        refreshMainlandState();
        updateDescByCountry();
        refreshCommission();
    }

    private void moveCursorToEnd(EditText editText) {
        // Puts the cursor after the last character so that typing continues from the end of the
        // existing text.
        editText.setSelection(editText.getText().toString().length());
    }

    private void updateDescByCountry() {
        // The general placeholder is the default. Japan, Korea, or an address containing the
        // sea-route word picks its own text. A study-visa choice overrides all of these.
        placeholderText = getResources().getString(R.string.other_desc);
        if (TextUtils.equals("日本", workAddress)) {
            placeholderText = getResources().getString(R.string.riben_desc);
        } else if (TextUtils.equals("韩国", workAddress)) {
            placeholderText = getResources().getString(R.string.hanguo_desc);
        } else if (workAddress.contains("航线")) {
            placeholderText = getResources().getString(R.string.haiyuan_desc);
        }
        if (TextUtils.equals("留学签证", visaTypeFilter)) {
            placeholderText = getResources().getString(R.string.liuxue_desc);
        }
        // The placeholder becomes the description itself, so any description typed before is
        // replaced.
        description = placeholderText;
        descriptionText.setText(description);
    }

    private void refreshMainlandState() {
        // Mainland addresses tick the whole-guarantee checkbox before updateFormVisibility may
        // lock it.
        if (isMainlandAddress())
            entrustCheckBox.setChecked(true);
        updateFormVisibility();
    }

    private boolean isMainlandAddress() {
        // Mainland requires the job country to match the user's country, with both non-empty. The
        // listed province codes are then excluded, and one of them only together with the listed
        // country code. The result is stored in isMainLand as well as returned.
        if (StringUtils2.equalsNonEmpty(userCountryId, countryId)) {
            isMainLand = !(StringUtils2.equalsNonEmpty("513112", countryId) && StringUtils2.equalsNonEmpty(provinceId, "710000")) && !StringUtils2.equalsNonEmpty(provinceId, "810000") && !StringUtils2.equalsNonEmpty(provinceId, "820000");
        } else isMainLand = false;

        return isMainLand;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page start here and page end in onPause are paired for the analytics agent.
        TCAgent.onPageStart(ZcqApplication.instance(), "发布岗位页");
        EventTracker.reportUserEvent("发布岗位页", "发布表单页加载", 100022, null);

    }

    @Override
    protected void onPause() {
        super.onPause();

        TCAgent.onPageEnd(ZcqApplication.instance(), "发布岗位页");
        EventTracker.reportUserEvent("发布岗位页", "发布表单页切出", 100023, null);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super keeps events from reaching a screen that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit of priceEdit. An empty field is skipped. The value is parsed as a
        // whole number.
        if (TextUtils.isEmpty(s)) return;
        int jobPrice = Integer.parseInt(s.toString());
        // When the value goes over the limit, the last character is removed. For example, typing 5
        // after "1000000" gives "10000005", which is cut back to "1000000". Setting that text runs
        // this check again, and it passes.
        if (jobPrice > 1000000) {
            priceEdit.setText(s.subSequence(0, s.length() - 1));
            ToastUtils.getInstance().setMessage("总服务费必须小于等于1000000").show();
            priceEdit.setSelection(priceEdit.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void confirmExit() {
        // A second back press while the dialog is open is ignored.
        if (exitDialog != null && exitDialog.isShowing()) return;
        View layout = findViewById(R.id.container_layout);
        boolean hasInput = false;
        // Only the container's children and their direct children are checked. An EditText with
        // text counts as input, and so does any TextView with both a hint and text. A filled field
        // nested deeper is not detected.
        for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
            View group = ((ViewGroup) layout).getChildAt(i);
            if (group instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) group).getChildCount(); j++) {
                    View checkView = ((ViewGroup) group).getChildAt(j);
                    if (checkView instanceof EditText) {
                        if (!TextUtils.isEmpty(((EditText) checkView).getText())) {
                            hasInput = true;
                        }
                    }
                    if (checkView instanceof TextView) {
                        if (!TextUtils.isEmpty(((TextView) checkView).getHint()) && !TextUtils.isEmpty(((TextView) checkView).getText())) {
                            hasInput = true;
                        }
                    }
                }
            }
        }

        // A form with no input closes at once without asking.
        if (!hasInput) {
            finish();
            return;
        }

        exitDialog = new SaveMessagePopupWindow(this);
        exitDialog.show();
        exitDialog.setCancelable(true);
        exitDialog.setMessage("信息未保存，确认退出吗？");
        exitDialog.setCancelText("取消");
        exitDialog.setOkText("确认");

        exitDialog.setCancelListener(view -> {
            exitDialog.dismiss();
        });

        exitDialog.setOkListener(view -> {
            exitDialog.dismiss();
            finish();
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key goes through the unsaved-input check. Not calling super here skips the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //失去焦点时刷新佣金
        if (!hasFocus)
            refreshCommission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are forwarded to the media fragment, which requests its own
        // permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (mediaFragment != null) {
            mediaFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}

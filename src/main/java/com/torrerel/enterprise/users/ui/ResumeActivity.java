/*
 * Shows one job seeker's resume to the signed-in enterprise user and offers the actions on it:
 * contacting the seeker by call or chat, rejecting with feedback tags, claiming the resume, and
 * opening its PDF attachment or voice recording. Launch extras are copied into fields, then
 * initView binds the views, creates the two popups and calls loadResume, which picks one of three
 * endpoints by entryType and hands the parsed FriendModel to fillResumeData. resumeDetail stays
 * null until the first load succeeds, so most click handlers check it before acting. The activity
 * is registered on EventBus from onCreate to onDestroy: a UserModel2 event reloads the resume,
 * back navigation posts SimpleModel, and a successful claim or feedback posts IntOrText before or
 * after finishing.
 */
package com.torrerel.enterprise.users.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.PDFActivity;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PermissionConstants;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.CircleImageView;
import com.torrerel.enterprise.communal.widget.ConsultPopupWindow;
import com.torrerel.enterprise.dispatch.b.ChatDispatcher;
import com.torrerel.enterprise.dispatch.b.DispatchCallHelper;
import com.torrerel.enterprise.resume.ResumeDisplayHelper;
import com.torrerel.enterprise.resume.widget.BResumeCLosePopupWindow;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.adapter.ResumeVideoAdapter;
import com.torrerel.enterprise.users.events.IntOrText;
import com.torrerel.enterprise.users.events.SimpleModel;
import com.torrerel.enterprise.users.events.UserModel2;
import com.torrerel.enterprise.users.model.FriendModel;
import com.torrerel.enterprise.users.model.ResumeModel;
import com.torrerel.enterprise.users.model.ResumeVideoSM;
import com.torrerel.enterprise.users.viewmodel.ResumeCellVM;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.videos.ui.ResumeRecordingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Displays a resume and hosts every action on it; it also acts as the click listener for its own
 * bottom bar, PDF row and audio row.
 */
public class ResumeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of entryType, read from the RESUMEID_TYPE extra; loadResume chooses its request by
     * comparing against these.
     */
    public final static int TYPE_APPLY = 0;//应用简历
    public final static int TYPE_ONESELF = 1;//自己简历

    /**
     * Any entryType other than TYPE_APPLY or TYPE_DISPATCH, including TYPE_ONESELF, falls through
     * to loading by resumeId alone.
     */
    public final static int TYPE_DISPATCH = 2;//分发到自己的简历

    /**
     * Defaults to TYPE_APPLY when the intent has no extras or no RESUMEID_TYPE key.
     */
    private int entryType = TYPE_APPLY;

    private String applyType;
    private String resumeTypeId;
    private String resumeId;
    /**
     * Defaults to 1 and is sent as the "source" parameter of the dispatch-detail request only.
     */
    private int dispatchType;//投递方

    //视图
    private BResumeCLosePopupWindow closeResumePopup;

    private TextView messageTitle;
    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView phoneText;
    private TextView sexAgeText;

    private View messageInclude;
    private RelativeLayout stateLayout;
    private TextView stateText;
    private RelativeLayout addressLayout;
    private TextView addressText;
    private RelativeLayout educateLayout;
    private TextView educateText;
    private RelativeLayout englishLayout;
    private TextView englishText;
    private RelativeLayout abroadLayout;
    private TextView abroadText;
    private RelativeLayout visaLayout;
    private TextView visaText;
    private TextView emptyMessageText;
    private TextView messageHintText;

    private View intentionInclude;
    private TextView intentionTitle;
    private RelativeLayout hopePostLayout;
    private TextView hopePostText;
    private RelativeLayout hopeStateLayout;
    private TextView hopeStateText;
    private RelativeLayout hopeSalaryLayout;
    private TextView hopeSalaryText;

    private RelativeLayout skillLayout;
    private TextView skillText;
    private TextView intentionEmptyText;
    private TextView hintHintText;
    private RelativeLayout goAbroadLayout;
    private TextView goAbroadText;

    private TextView resumeStatusText;

    RelativeLayout pdfLayout;

    LinearLayout videoLayout;
    RecyclerView videoRecyclerView;
    ResumeVideoAdapter videoAdapter;
    /**
     * Shared with videoAdapter: the adapter is built over this same list and fillResumeData clears
     * and refills it on each load.
     */
    public ArrayList<ResumeCellVM> videoDatas = new ArrayList<>();

    LinearLayout audioLayout;
    LinearLayout audioPlayLayout;
    TextView audioDurationText;

    private TextView contactView;
    private TextView submitOneButton;
    private TextView contactOriginView;
    private TextView headhunterView;

    private LinearLayout bottomContactLayout;

    private LinearLayout recommendLayout;

    private ConsultPopupWindow contactPopupWindow;

    /**
     * Supplies the education value and label lists that fillResumeData uses to turn educationLevel
     * into display text.
     */
    private ResumeModel resumeModel;

    /**
     * Parsed result of the last successful load; null until then, so click handlers that read it
     * check it first.
     */
    private FriendModel resumeDetail;
    /**
     * Read without a default, so a missing RESUME_TYPE extra yields 0; values 4, 6 and 7 decide
     * whether empty sections, hints and the status line are shown.
     */
    private int resumeType;
    /**
     * When true together with sourceType 5 the recommend layout replaces the contact button; in
     * the fallback case it hides the phone number.
     */
    private boolean showBottom = false;//是否显示底部的bottom
    /**
     * Taken from the "type" extra; values 5, 6 and 7 select the bottom-bar layout in
     * updateBottomBar.
     */
    private int sourceType;
    /**
     * Forces the bottom contact bar to GONE after the own-resume check in updateBottomBar.
     */
    private boolean hideAllBottom = false;//是否隐藏底部布局
    private String fromChannel;

    @Override
    protected void getBundle() {
        super.getBundle();
        // All fields keep their declared defaults when the intent carries no extras; string extras
        // fall back to empty strings rather than null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            resumeId = extras.getString("ResumeId", "");
            entryType = extras.getInt("RESUMEID_TYPE", TYPE_APPLY);
            dispatchType = extras.getInt("RESUME_DISPATCH_TYPE", 1);
            resumeTypeId = extras.getString("RESUMEID_TYPE_ID", "");

            applyType = extras.getString("APPLY_TYPE", "");
            showBottom = extras.getBoolean("SHOWBOTTOM", false);
            hideAllBottom = extras.getBoolean("HIDALLBOTTOM", false);

            resumeType = extras.getInt("RESUME_TYPE");
            sourceType = extras.getInt("type", 0);

            fromChannel = extras.getString("index_channel", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so onRefrshEvent only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before bindViews and bindContactViews, since both look up views
        // in it.
        setContentView(R.layout.activity_c_resume_layout);
        initTitleBar();
        bindViews();
        bindContactViews();
        // Assigned before loadResume so that fillResumeData can read the education lists when the
        // response arrives.
        resumeModel = ResumeModel.getInstance();

        //pop
        contactPopupWindow = new ConsultPopupWindow(this);
        closeResumePopup = new BResumeCLosePopupWindow(this);

        // Both requests start on every creation; loadResume fills the screen while
        // requestResumeInfo only notifies the server.
        loadResume();
        requestResumeInfo();
    }

    private void initTitleBar() {
        BaseWhiteTitleBar titleBar = (BaseWhiteTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.master_text_complete_oneself));
        // Back from the title bar goes through the same path as the hardware back key in onKeyUp.
        titleBar.setBackOnClick((view) -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        // Posted before finishing so subscribers elsewhere learn that this resume screen was left.
        EventBus.getDefault().post(new SimpleModel());
        finish();
    }

    private void requestResumeInfo() {
        // Two independent requests keyed by resumeId whose responses are not read here; each
        // observer only passes through to ApiErrorObserver.
        ApiClient.getInstance().readSeekerResume(resumeId)
                .subscribe(new ApiErrorObserver<JsonElement>(this){
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
        ApiClient.getInstance().browseSeekerResume(resumeId)
                .subscribe(new ApiErrorObserver<JsonElement>(this){
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    private void bindContactViews() {
        // The bottom bar views are found here and their click listeners point to onClick, which
        // tells them apart by identity.
        bottomContactLayout = (LinearLayout) findViewById(R.id.bottom_b_contact_linear);
        contactOriginView = (TextView) findViewById(R.id.contact_origin_view);
        contactOriginView.setOnClickListener(this);
        recommendLayout = (LinearLayout) findViewById(R.id.b_tuijian_resume_linear);
        contactView = (TextView) findViewById(R.id.b_contact_view);
        contactView.setOnClickListener(this);
        submitOneButton = (TextView) findViewById(R.id.button_submit_one);
        submitOneButton.setOnClickListener(this);
        headhunterView = (TextView) findViewById(R.id.renling_view);
        headhunterView.setOnClickListener(this);
    }

    private void bindViews() {
        messageTitle = (TextView) findViewById(R.id.message_title);
        avatarImage = (CircleImageView) findViewById(R.id.avatar_image);
        nameText = (TextView) findViewById(R.id.message_name);
        phoneText = (TextView) findViewById(R.id.message_phone);
        sexAgeText = (TextView) findViewById(R.id.message_sex_age_view);

        messageInclude = findViewById(R.id.message_include);
        stateLayout = (RelativeLayout) messageInclude.findViewById(R.id.resume_state_relative);
        stateText = (TextView) messageInclude.findViewById(R.id.resume_state_text);
        addressLayout = (RelativeLayout) messageInclude.findViewById(R.id.resume_address_relative);
        addressText = (TextView) messageInclude.findViewById(R.id.resume_address_text);
        educateLayout = (RelativeLayout) messageInclude.findViewById(R.id.resume_educate_relative);
        educateText = (TextView) messageInclude.findViewById(R.id.resume_educate_text);
        englishLayout = (RelativeLayout) messageInclude.findViewById(R.id.resume_english_relative);
        englishText = (TextView) messageInclude.findViewById(R.id.resume_english_text);
        abroadLayout = (RelativeLayout) messageInclude.findViewById(R.id.resume_aboard_relative);
        abroadText = (TextView) messageInclude.findViewById(R.id.resume_baboard_text);
        visaLayout = (RelativeLayout) messageInclude.findViewById(R.id.resume_visa_relative);
        visaText = (TextView) messageInclude.findViewById(R.id.resume_visa_text);
        emptyMessageText = (TextView) messageInclude.findViewById(R.id.resume_message_empty_view);

        messageHintText = (TextView) findViewById(R.id.message_hint_view);

        intentionInclude = findViewById(R.id.intention_include);
        intentionTitle = (TextView) findViewById(R.id.intention_title);
        hopePostLayout = (RelativeLayout) intentionInclude.findViewById(R.id.resume_hope_post_relative);
        hopePostText = (TextView) intentionInclude.findViewById(R.id.resume_hope_post_text);
        hopeStateLayout = (RelativeLayout) intentionInclude.findViewById(R.id.resume_hope_state_relative);
        hopeStateText = (TextView) intentionInclude.findViewById(R.id.resume_hope_state_text);
        hopeSalaryLayout = (RelativeLayout) intentionInclude.findViewById(R.id.resume_hope_salary_relative);
        hopeSalaryText = (TextView) intentionInclude.findViewById(R.id.resume_hope_salary_text);

        skillLayout = (RelativeLayout) intentionInclude.findViewById(R.id.resume_skill_relative);
        skillText = (TextView) intentionInclude.findViewById(R.id.resume_skill_text);
        intentionEmptyText = (TextView) intentionInclude.findViewById(R.id.resume_intention_empty_view);
        hintHintText = (TextView) findViewById(R.id.hint_hint_view);
        goAbroadLayout = (RelativeLayout) intentionInclude.findViewById(R.id.resume_goaboard_relative);
        goAbroadText = (TextView) intentionInclude.findViewById(R.id.resume_goaboard_text);

        resumeStatusText = (TextView) findViewById(R.id.resume_resume_status_text);

        pdfLayout = (RelativeLayout) findViewById(R.id.pdfLayout);
        pdfLayout.setOnClickListener(this);

        videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
        videoRecyclerView = (RecyclerView) findViewById(R.id.videoRecyclerView);
        // Videos scroll horizontally in a single row.
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // The adapter holds videoDatas itself, so later changes to that list are what it renders.
        videoAdapter = new ResumeVideoAdapter(this,videoDatas);
        videoRecyclerView.setAdapter(videoAdapter);

        audioLayout = (LinearLayout) findViewById(R.id.audioLayout);
        audioPlayLayout = (LinearLayout) findViewById(R.id.audioPlayLayout);
        audioPlayLayout.setOnClickListener(this);
        audioDurationText = (TextView) findViewById(R.id.tv_resume_audio_duration);
    }


    /**
     * Tracks a page-view event first, then requests the resume through one of three endpoints
     * chosen by entryType; all three share one observer that shows a loading state, parses the
     * response and fills the views.
     */
    private void loadResume() {

        Map<String, Object> trackProperties = new HashMap<>();
        // fromChannel comes from the index_channel extra and is empty when absent.
        trackProperties.put("from_resume", fromChannel);

        EventTracker.trackAnalysysEvent("ResumeDetailsPageView", trackProperties);
        // Created with true as its second argument, unlike the plain observers in
        // requestResumeInfo.
        ApiErrorObserver apiErrorObserver = new ApiErrorObserver(this, true) {

            @Override
            protected void onSafeNext(Object data) {
                bindResume((JsonElement) data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // The loading indicator starts as soon as the request is subscribed and is cleared
                // in onFinish, whether the request succeeded or failed.
                onStartLoading("数据请求中，请稍后...");
            }

            protected void bindResume(JsonElement data) {
                // Any exception from parsing or from filling the views is caught and sent to
                // onError, so a malformed response ends in the observer's error path instead of
                // crashing the activity.
                super.onSafeNext(data);
                try {
                    // Replaces resumeDetail on every load, including reloads triggered by
                    // onRefrshEvent.
                    resumeDetail = new FriendModel(data.getAsJsonObject());
                    fillResumeData();
                    trackEvent("查看简历详情", "ResumeDetailsPageView");
                } catch (Exception e) {
                    // onError belongs to the observer, so the failure is reported through the same
                    // path as a network error.
                    onError(e);
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Pairs with onStartLoading in onSubscribe so the indicator is cleared once per
                // request.
                onEndLoading();
            }
        };
        // Only applied resumes use the apply endpoint; its single parameter uses resumeTypeId as
        // the key and applyType as the value.
        if (entryType == TYPE_APPLY) {
            Map<String, Object> params = new HashMap<>();
            params.put(resumeTypeId, applyType);
            ApiClient.getInstance().getApplyId(params).subscribe(apiErrorObserver);
        } else if (entryType == TYPE_DISPATCH) {
            Map<String, Object> params = new HashMap<>();
            // The dispatch request also keys resumeId under resumeTypeId and adds the dispatch
            // source, 1 unless the intent gave another value.
            params.put(resumeTypeId, resumeId);
            params.put("source", dispatchType);
            ApiClient.getInstance().getDispatchResumeDetail(params).subscribe(apiErrorObserver);
        } else {
            // Every other entryType, TYPE_ONESELF included, loads by resumeId alone.
            ApiClient.getInstance().getResumeById(resumeId).subscribe(apiErrorObserver);
        }
    }


    private void fillResumeData() {

        // The bottom bar and status line are set first because both depend only on who owns the
        // resume and on the launch flags, not on the resume content.
        updateBottomBar();

        updateResumeStatusVisibility();

        ResumeDisplayHelper.loadResumeImage(avatarImage, resumeDetail.profilePhoto, resumeDetail.gender);
        // The name is shortened by FormatUtils.ellipsize with a limit of 7 before display.
        nameText.setText(FormatUtils.ellipsize(7, resumeDetail.name));
        phoneText.setText(resumeDetail.contactPhone);

        //资料栏名称列表
        String ageString = (resumeDetail.age == 0) ? "" : String.format("%s岁 丨", com.torrerel.enterprise.users.util.StringUtils2.normalizeYear(resumeDetail.age));
        // An empty gender from setSex yields an empty segment; otherwise the gender text gets a
        // trailing space.
        String genderString = (TextUtils.isEmpty(resumeDetail.setSex())) ? "" : String.format("%s ", resumeDetail.setSex());
        String returnedPassportValues = resumeDetail.getPassportValues();
        String passportString = resumeDetail.getPassText(returnedPassportValues);
        // Passport and visa texts are prefixed with a separator only when present, so missing
        // values leave no stray separator.
        passportString = (TextUtils.isEmpty(passportString)) ? "" : String.format("丨 %s", passportString);
        int rejected = resumeDetail.rejected;
        String visaString = resumeDetail.getVisaText(rejected);
        visaString = (TextUtils.isEmpty(visaString)) ? "" : String.format("丨 %s", visaString);
        // The four segments are always joined with single spaces, so empty segments still leave
        // their spaces in the line.
        String sexAgeString = String.format("%s %s %s %s", ageString, genderString, passportString, visaString);
        sexAgeText.setText(sexAgeString);

        String residenceValue = resumeDetail.residenceAddress;
        // Each detail row below follows the same rule: a non-empty value makes its row visible and
        // sets its text, an empty value hides the row.
        if (!TextUtils.isEmpty(residenceValue)) {
            stateLayout.setVisibility(View.VISIBLE);
            stateText.setText(residenceValue);
        } else {
            stateLayout.setVisibility(View.GONE);
        }

        String presentAddressValue = resumeDetail.presentAddress;
        if (!TextUtils.isEmpty(presentAddressValue)) {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText((TextUtils.isEmpty(presentAddressValue) && "null".equals(presentAddressValue)) ? "" : presentAddressValue);
        } else {
            addressLayout.setVisibility(View.GONE);
        }

        // Looks up the position of the numeric education level in the value list; a level not
        // found (index -1) falls back to position 0, which selects the first label of
        // getEducationAll.
        int educateIndex = (resumeModel.getEducationAllValues().indexOf(String.valueOf(resumeDetail.educationLevel)) > 0) ?
                resumeModel.getEducationAllValues().indexOf(String.valueOf(resumeDetail.educationLevel)) : 0;
        // Level 0 means no education given, so the row is hidden and its text cleared regardless
        // of the lookup above.
        if (resumeDetail.educationLevel == 0) {
            educateLayout.setVisibility(View.GONE);
            educateText.setText("");
        } else {
            educateLayout.setVisibility(View.VISIBLE);
            educateText.setText(resumeModel.getEducationAll().get(educateIndex));
        }

        String languageValue = resumeDetail.getLanguaValues();
        // The language string goes through stripLastCharUnlessNo before the emptiness check, so
        // the check applies to the shortened text.
        languageValue = com.torrerel.enterprise.users.util.StringUtils2.stripLastCharUnlessNo(languageValue);
        if (!TextUtils.isEmpty(languageValue)) {
            englishLayout.setVisibility(View.VISIBLE);
            englishText.setText((TextUtils.isEmpty(languageValue) && "null".equals(languageValue)) ? "" : languageValue);
        } else {
            englishLayout.setVisibility(View.GONE);
        }

        resumeDetail.getWorkryId();
        String workNameValues = resumeDetail.getWorkNameValues();
        if (!TextUtils.isEmpty(workNameValues)) {
            abroadLayout.setVisibility(View.VISIBLE);
            abroadText.setText(com.torrerel.enterprise.users.util.StringUtils2.isNullOrEmpty(workNameValues) && "null".equals(workNameValues) ? "" : workNameValues);
        } else {
            abroadLayout.setVisibility(View.GONE);
        }

        resumeDetail.getVisaId();
        // The visa row is visible only when rejected equals 2, independent of whether a visa name
        // exists.
        visaLayout.setVisibility((rejected == 2) ? View.VISIBLE : View.GONE);
        String visaName = resumeDetail.getVisaNameValues();
        // The visa text is set only for a non-empty name other than "否"; otherwise the row keeps
        // its previous text.
        if (!TextUtils.isEmpty(visaName) && !"否".equals(visaName)) {
            visaText.setText((TextUtils.isEmpty(visaName) && "null".equals(visaName)) ? "" : visaName);
        }

        // Three outcomes for the basic-info section: every field filled shows the title without
        // hints, every field empty is handled by resume type below, and a partly filled section
        // shows a hint depending on type.
        if (!TextUtils.isEmpty(residenceValue) && !TextUtils.isEmpty(presentAddressValue) && !TextUtils.isEmpty(languageValue)
                && !TextUtils.isEmpty(workNameValues) && resumeDetail.educationLevel != 0 && !TextUtils.isEmpty(visaName)) {
            emptyMessageText.setVisibility(View.GONE);
            messageHintText.setVisibility(View.GONE);

            messageTitle.setVisibility(View.VISIBLE);
        } else {
            // With all fields empty, type 4 shows the empty placeholder only when the resume's
            // userId matches the signed-in user, types 6 and 7 always show it, and all other types
            // hide the whole section.
            if (TextUtils.isEmpty(residenceValue) && TextUtils.isEmpty(presentAddressValue) && TextUtils.isEmpty(languageValue)
                    && TextUtils.isEmpty(workNameValues) && resumeDetail.educationLevel == 0 && TextUtils.isEmpty(visaName)) {
                messageHintText.setVisibility(View.GONE);
                // For example, a type 4 resume owned by someone else hides the title, the
                // placeholder and the whole info block.
                if (resumeType == 4) {
                    if (!TextUtils.isEmpty(resumeDetail.userId) && resumeDetail.userId.equals(UserManager.getInstance().getZcqUid())) {
                        emptyMessageText.setVisibility(View.VISIBLE);
                        messageInclude.setVisibility(View.VISIBLE);
                        messageTitle.setVisibility(View.VISIBLE);
                    } else {
                        messageTitle.setVisibility(View.GONE);
                        emptyMessageText.setVisibility(View.GONE);
                        messageInclude.setVisibility(View.GONE);
                    }
                } else if (resumeType == 7 || resumeType == 6) {
                    emptyMessageText.setVisibility(View.VISIBLE);
                    messageInclude.setVisibility(View.VISIBLE);
                    messageTitle.setVisibility(View.VISIBLE);
                } else {
                    emptyMessageText.setVisibility(View.GONE);
                    messageInclude.setVisibility(View.GONE);
                    messageTitle.setVisibility(View.GONE);
                }
            } else {
                // Partly filled: the title always shows; the hint shows for type 4 only to the
                // owner, always for types 6 and 7, and never for other types.
                messageTitle.setVisibility(View.VISIBLE);
                emptyMessageText.setVisibility(View.GONE);
                if (resumeType == 4) {
                    messageHintText.setVisibility((!TextUtils.isEmpty(resumeDetail.userId)
                            && resumeDetail.userId.equals(UserManager.getInstance().getZcqUid())) ? View.VISIBLE : View.GONE);
                } else if (resumeType == 7 || resumeType == 6) {
                    messageHintText.setVisibility(View.VISIBLE);
                } else {
                    messageHintText.setVisibility(View.GONE);
                }
            }
        }

        //求职意向

        resumeDetail.getPostId();
        String postValue = resumeDetail.mPostName;
        if (!TextUtils.isEmpty(postValue)) {
            hopePostLayout.setVisibility(View.VISIBLE);
            hopePostText.setText(com.torrerel.enterprise.users.util.StringUtils2.stripLastCharUnlessNo(postValue));
        } else {
            hopePostLayout.setVisibility(View.GONE);
        }

        resumeDetail.getIntentinStateId();
        String stateValue =resumeDetail.mIntentionName;
        if (!TextUtils.isEmpty(stateValue)) {
            hopeStateLayout.setVisibility(View.VISIBLE);
            hopeStateText.setText(com.torrerel.enterprise.users.util.StringUtils2.stripLastCharUnlessNo(stateValue));
        } else {
            hopeStateLayout.setVisibility(View.GONE);
        }

        long minSalary = resumeDetail.expectSalary;
        long maxSalary = resumeDetail.expectSalaryHigh;
        // Salary is stored as two bounds: both 0 hides the row, both -1 means no limit, and
        // anything else is shown as a range.
        if (minSalary == 0 && maxSalary == 0) {
            hopeSalaryLayout.setVisibility(View.GONE);
        } else if (minSalary == -1 && maxSalary == -1) {
            hopeSalaryLayout.setVisibility(View.VISIBLE);
            hopeSalaryText.setText("不限");
        } else {
            hopeSalaryLayout.setVisibility(View.VISIBLE);
            // For example, bounds 5 and 10 display as "5万-10万".
            String salaryString = String.format("%s万-%s万", minSalary, maxSalary);
            hopeSalaryText.setText(salaryString);
        }

        // The literal string "null" is treated like an empty comment and hides the skills row.
        if (!TextUtils.isEmpty(resumeDetail.comment) && !"null".equals(resumeDetail.comment)) {
            skillLayout.setVisibility(View.VISIBLE);
            skillText.setText(resumeDetail.comment);
        } else {
            skillLayout.setVisibility(View.GONE);
        }

        // The intention section uses the same three-way rule as the basic-info section, counting
        // the section as complete only when both salary bounds are non-zero and the abroad status
        // is present.
        if (!TextUtils.isEmpty(resumeDetail.mPostName) && !TextUtils.isEmpty(stateValue) && !TextUtils.isEmpty(resumeDetail.comment)
                && minSalary != 0 && maxSalary != 0 && !TextUtils.isEmpty(resumeDetail.getAboardStatus())) {
            intentionEmptyText.setVisibility(View.GONE);
            hintHintText.setVisibility(View.GONE);
            intentionTitle.setVisibility(View.VISIBLE);
        } else {
            // All intention fields empty: the same owner and type checks as above decide whether
            // the empty placeholder shows.
            if (TextUtils.isEmpty(resumeDetail.mPostName) && TextUtils.isEmpty(stateValue) && TextUtils.isEmpty(resumeDetail.comment)
                    && minSalary == 0 && maxSalary == 0 && TextUtils.isEmpty(resumeDetail.getAboardStatus())) {
                hintHintText.setVisibility(View.GONE);
                if (resumeType == 4) {
                    if (!TextUtils.isEmpty(resumeDetail.userId) && resumeDetail.userId.equals(UserManager.getInstance().getZcqUid())) {
                        intentionTitle.setVisibility(View.VISIBLE);
                        intentionInclude.setVisibility(View.VISIBLE);
                        intentionEmptyText.setVisibility(View.VISIBLE);
                    } else {
                        intentionTitle.setVisibility(View.GONE);
                        intentionInclude.setVisibility(View.GONE);
                        intentionEmptyText.setVisibility(View.GONE);
                    }
                } else if (resumeType == 7 || resumeType == 6) {
                    intentionInclude.setVisibility(View.VISIBLE);
                    intentionEmptyText.setVisibility(View.VISIBLE);
                    intentionTitle.setVisibility(View.VISIBLE);
                } else {
                    intentionInclude.setVisibility(View.GONE);
                    intentionEmptyText.setVisibility(View.GONE);
                    intentionTitle.setVisibility(View.GONE);
                }
            } else {
                intentionTitle.setVisibility(View.VISIBLE);
                if (resumeType == 4) {
                    hintHintText.setVisibility((!TextUtils.isEmpty(resumeDetail.userId)
                            && resumeDetail.userId.equals(UserManager.getInstance().getZcqUid())) ? View.VISIBLE : View.GONE);
                } else if (resumeType == 7 || resumeType == 6) {
                    intentionEmptyText.setVisibility(View.GONE);
                    hintHintText.setVisibility(View.VISIBLE);
                } else {
                    intentionEmptyText.setVisibility(View.GONE);
                    hintHintText.setVisibility(View.GONE);
                }
            }
        }

        String aboardStatus = resumeDetail.getAboardStatus();//意向外派地区
        if (!TextUtils.isEmpty(aboardStatus)) {
            goAbroadLayout.setVisibility(View.VISIBLE);
            goAbroadText.setText(resumeDetail.getAboardStatus());
        } else {
            goAbroadLayout.setVisibility(View.GONE);
        }

        // Only status 2 shows the hidden label; status 1 and every other value show the open
        // label.
        if (resumeDetail.status == 2) {
            resumeStatusText.setText("简历状态：已隐藏");
        } else if (resumeDetail.status == 1) {
            resumeStatusText.setText("简历状态：已开放");
        } else {
            resumeStatusText.setText("简历状态：已开放");
        }


        //pdf
        if (StringUtils2.isBlank(resumeDetail.pdfUrl)) {
            pdfLayout.setVisibility(View.GONE);
        } else {
            pdfLayout.setVisibility(View.VISIBLE);
        }

        //video
        if (resumeDetail.videos != null && !resumeDetail.videos.isEmpty()) {
            videoLayout.setVisibility(View.VISIBLE);
            // Cleared first so that a reload replaces the previous videos instead of appending to
            // them.
            videoDatas.clear();
            for (ResumeVideoSM rv : resumeDetail.videos) {
                // Each video is wrapped in a cell view model created with 4 before being handed to
                // the adapter.
                ResumeCellVM rcvm = new ResumeCellVM(4);
                rcvm.videoSM = rv;
                videoDatas.add(rcvm);
            }
            videoAdapter.setItems(videoDatas);
        } else {
            videoLayout.setVisibility(View.GONE);
        }

        //audio
        if (StringUtils2.isBlank(resumeDetail.voiceUrl)) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
            // The duration label is only set when a voice URL exists.
            audioDurationText.setText(formatDuration(resumeDetail.voiceDuration));
        }

    }

    /**
     * Formats a duration given in seconds as minutes and seconds. For example 75 gives "1' 15''",
     * while 60 and anything below stay in seconds only, so 60 gives "60''".
     */
    private String formatDuration(int duration) {
        StringBuilder sb = new StringBuilder();
        if (duration > 60) {
            sb.append(duration / 60).append("'").append(" ").append(duration % 60).append("''");
        } else {
            sb.append(duration).append("''");
        }
        return sb.toString();
    }

    /**
     * Hides the contact bar when the resume belongs to the signed-in user, then lets the launch
     * flags and sourceType adjust it.
     */
    private void updateBottomBar() {
        //底部栏
        bottomContactLayout.setVisibility(UserManager.getInstance().getZcqUid().equals(resumeDetail.userId) ? View.GONE : View.VISIBLE);
        // Applied after the ownership check so it overrides that result.
        if (hideAllBottom) {
            bottomContactLayout.setVisibility(View.GONE);
        }
        // With showBottom set and sourceType 5, the recommend layout is shown and the original
        // contact button hidden.
        if (showBottom && sourceType == 5) {
            recommendLayout.setVisibility(View.VISIBLE);
            contactOriginView.setVisibility(View.GONE);
        } else if (showBottom && ((sourceType == 6)) || sourceType == 7) {
            recommendLayout.setVisibility(View.GONE);
            bottomContactLayout.setVisibility(View.VISIBLE);
            contactOriginView.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
            contactOriginView.setVisibility(View.VISIBLE);
            // In the fallback layout the phone number is hidden whenever the bottom bar was
            // requested.
            phoneText.setVisibility(showBottom ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The status line follows the same rule as the empty-section placeholders: type 4 shows it
     * only to the resume owner, types 6 and 7 always, other types never.
     */
    private void updateResumeStatusVisibility() {
        if (resumeType == 4) {
            if (!TextUtils.isEmpty(resumeDetail.userId) && resumeDetail.userId.equals(UserManager.getInstance().getZcqUid())) {
                resumeStatusText.setVisibility(View.VISIBLE);
            } else {
                resumeStatusText.setVisibility(View.GONE);
            }
        } else if (resumeType == 7 || resumeType == 6) {
            resumeStatusText.setVisibility(View.VISIBLE);
        } else {
            resumeStatusText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the contact popup and then attaches its three button listeners; each one dismisses the
     * popup and records a tracking event.
     */
    private void showContactOptions() {
        contactPopupWindow.show();

        contactPopupWindow.setCallClickListener((view) -> onPhoneCallClick(view));

        contactPopupWindow.setSaveClickListener((view) -> onOnlineChatClick(view));

        contactPopupWindow.setCancelClickListener((view) -> onCancelContactClick(view));
    }

    private void onPhoneCallClick(View view) {
        contactPopupWindow.dismiss();
        //拨打电话
        DispatchCallHelper.getInstance(this).checkCallQuota(resumeId, this, this);
        // Tracked after the quota check is started, so the event is recorded whatever that check
        // decides.
        trackEvent("立即联系_拨打电话", "ResumeConcat");
    }

    private void onOnlineChatClick(View view) {
        contactPopupWindow.dismiss();
        // Opening a chat with oneself is refused with a toast when the resume belongs to the
        // signed-in user.
        if (!UserManager.getInstance().getZcqUid().equals(resumeDetail.userId))
            ChatDispatcher.getInstance(this).openChat(resumeDetail.userId, resumeId, this);
        else
            ToastUtils.getInstance().setMessage("自己不能和自己互聊").show();
        trackEvent("立即联系_在线沟通", "ResumeConcat");
    }


    private void onCancelContactClick(View view) {
        contactPopupWindow.dismiss();
        trackEvent("立即联系_取消", "ResumeConcat");
    }

    /**
     * Claims the resume by its server id; on completion it shows a toast, posts IntOrText without
     * an id and closes the screen, while the loading indicator is managed by onSubscribe and
     * onFinish.
     */
    private void claimResume() {
        ApiClient.getInstance().claimResumes(resumeDetail.id)
                .subscribe(new ApiErrorObserver<JsonElement>(this,true){
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        onStartLoading("请稍后...");
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.getInstance().setMessage("操作成功").show();
                        // Posted before finish so listeners can refresh lists that showed this
                        // resume.
                        EventBus.getDefault().post(new IntOrText());
                        finish();
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        onEndLoading();
                    }
                });
    }


    /**
     * Sends the rejection feedback with its text and tag list; an empty report or the literal
     * "null" is sent as an empty string.
     */
    private void submitResumeFeedback(String report, String resumeId, ArrayList<Integer> arrayList) {
        Map<String, Object> params = new HashMap<>();
        params.put("resumeId", resumeId);
        params.put("content", ((TextUtils.isEmpty(report) || "null".equals(report)) ? "" : report));
        params.put("tagList", arrayList);
        ApiClient.getInstance().submitResumeFeedback(params)
                .subscribe(new ApiErrorObserver<JsonElement>(this,true){
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        onStartLoading("数据提交中，请稍后...");
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.getInstance().setMessage("操作成功").show();
                        // Unlike claimResume, finish comes first and the event carries the resume
                        // id.
                        finish();
                        EventBus.getDefault().post(new IntOrText(resumeId));
                    }
                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        onEndLoading();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are ignored before any branch runs.
        if (ClickGuard.isFastClick()) return;
        // Button branches are chosen by view identity; the contact, submit and claim buttons do
        // nothing until resumeDetail has loaded.
        if (v == contactView && resumeDetail != null) {
            trackEvent("不合适", "ResumeDetailsClick");
            //不合适点击
            closeResumePopup.show();
            // The submit listener is set each time the popup is shown, replacing any earlier one.
            closeResumePopup.setSubmitListener((view) -> submitPopupFeedback(view));
        } else if (v == submitOneButton && resumeDetail != null) {
            showContactOptions();
        } else if (v == contactOriginView && resumeDetail != null) {
            showContactOptions();
        } else if (v == headhunterView && resumeDetail != null) {
            trackEvent("认领人才", "ResumeDetailsClick");
            claimResume();
        } else if (v == pdfLayout) {
            trackEvent("查看附件人才", "ResumeDetailsClick");
            // The tracking call above runs even before the resume has loaded; trackEvent swallows
            // the resulting exception, so nothing is recorded then.
            if (resumeDetail == null) return;
            if (StringUtils2.isBlank(resumeDetail.pdfUrl)) return;
            // File permissions are requested each time; the PDF opens only if they are granted.
            new RxPermissions(this)
                    .request(PermissionConstants.FILE_PERMISSIONS)
                    .subscribe((Consumer<Boolean>) (permission) -> openPdf(permission));
        } else if (v == audioPlayLayout) {
            if (resumeDetail == null) return;
            if (StringUtils2.isBlank(resumeDetail.voiceUrl)) return;

            new RxPermissions(this)
                    .request(PermissionConstants.FILE_PERMISSIONS)
                    .subscribe((Consumer<Boolean>) (permission) -> openRecording(permission));
        }
    }

    /**
     * Reads the report text and four tag flags from the rejection popup, where 0 means the tag was
     * not chosen, and submits the non-zero ones in a fixed order. For example flags 0, 3, 0, 5
     * produce the list [3, 5], and all zeros produce an empty list.
     */
    private void submitPopupFeedback(View view) {
        String report = closeResumePopup.reportContent;

        int noAboardFlag = closeResumePopup.noAboardFlag;
        int aboardFlag = closeResumePopup.aboardFlag;
        int experienceFlag = closeResumePopup.experienceFlag;
        int visaFlag = closeResumePopup.visaFlag;

        if (noAboardFlag == 0 && aboardFlag == 0 && experienceFlag == 0 && visaFlag == 0) {
            submitResumeFeedback(report, resumeDetail.id, new ArrayList<Integer>());
        } else {
            ArrayList<Integer> arrayList = new ArrayList<>();
            if (noAboardFlag != 0) arrayList.add(noAboardFlag);
            if (aboardFlag != 0) arrayList.add(aboardFlag);
            if (experienceFlag != 0) arrayList.add(experienceFlag);
            if (visaFlag != 0) arrayList.add(visaFlag);
            submitResumeFeedback(report, resumeDetail.id, arrayList);
        }
    }

    /**
     * Runs on the permission result; a denial returns without opening anything. The file name is
     * the seeker's name followed by the fixed suffix.
     */
    private void openPdf(Boolean permission) throws Exception {
        if (!permission) return;
        PDFActivity.startActivity(this, resumeDetail.pdfUrl, resumeDetail.name + "简历.pdf", true);
    }

    private void openRecording(Boolean permission) throws Exception {
        if (!permission) return;
        ResumeRecordingActivity.startActivity(this, resumeDetail.voiceUrl);
    }

    /**
     * Sends an analytics event with the resume's id, name, gender, age, expected posts, channel
     * and passport values. Any exception, such as a null resumeDetail before loading finishes, is
     * caught and the event is dropped.
     */
    private void trackEvent(String buttonName, String eventId) {
        try {
            // A raw map is built so values of mixed types can go into one property set.
            Map properties = new HashMap();

            properties.put("resume_id", resumeId);
            properties.put("resumeName", resumeDetail.name);
            properties.put("button_name", buttonName);
            properties.put("work_address", resumeDetail.mIntentionName);
            properties.put("resume_gender", resumeDetail.setSex());
            properties.put("resume_age", "" + resumeDetail.age);
            properties.put("post_expect", FormatUtils.joinList(resumeDetail.mPostNameList, ","));
            properties.put("from_resume", fromChannel);
            properties.put("hasPassport", resumeDetail.getPassportValues());
            EventTracker.trackAnalysysEvent(eventId, properties);

        } catch (Exception e) {
        }
    }


    /**
     * Any UserModel2 posted on the default bus reloads and refills the whole screen.
     */
    @Subscribe
    public void onRefrshEvent(UserModel2 event) {
        loadResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key posts SimpleModel and finishes just like the title-bar back button,
        // returning false instead of passing the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new SimpleModel());
            finish();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts on every resume and ends in onPause, so the tracked time covers only
        // the foreground periods.
        TCAgent.onPageStart(ZcqApplication.instance(), "简历预览页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "简历预览页");
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the superclass teardown, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

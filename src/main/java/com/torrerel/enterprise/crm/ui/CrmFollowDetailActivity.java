/*
 * Shows one candidate's follow-up screen. The extras written by getBundle are read into fields
 * first, because initViews then uses the source type (JIANLIKU, GONGHAI or SIHAI) and the user's
 * company role to decide which panels and bottom buttons appear. Two requests start on open: the
 * resume detail fills friendModel and the header, and a paged request fills the shared records
 * list shown through the pull-refresh layout. The bottom buttons act by their shown text: they
 * open a chat, or ask for confirmation and then claim or release the candidate, which closes the
 * screen a second later. Child screens for adding a record (request 100) and editing the tag
 * (request 200) report back through onActivityResult, which posts EventBus events for the list
 * screens.
 */
package com.torrerel.enterprise.crm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.refreshlayout.IVerticalRefreshListener;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.crm.adapter.CrmFollowRecordAdapter;
import com.torrerel.enterprise.crm.servicemodel.CrmRecordSM;
import com.torrerel.enterprise.crm.tag.EmptyStub;
import com.torrerel.enterprise.crm.tag.TagPair;
import com.torrerel.enterprise.crm.viewmodel.CrmFollowRecordVM;
import com.torrerel.enterprise.crm.viewmodel.CustomTagModel;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.resume.ResumeDisplayHelper;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.FriendModel;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.ui.ResumeActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class CrmFollowDetailActivity extends BaseActivity {
    public static final int GONGHAI = 1;//企业公共人才库
    public static final int SIHAI = 2;//企业私海人才库
    public static final int JIANLIKU = 0;


    /**
     * Builds the extras that loadArguments reads back, so the keys here must match exactly. The
     * tag may be null, and the header then keeps its layout text. "from" is compared against the
     * three constants above.
     */
    public static Bundle getBundle(String resumeId, int from, String name, CustomTagModel tag) {
        Bundle bundle = new Bundle();
        bundle.putString("resumeId", resumeId);
        bundle.putInt("from", from);
        bundle.putString("name", name);
        bundle.putParcelable("tag", tag);
        return bundle;
    }

    BaseWhiteTitleBar titleBar;

    RoundedImageView headImageView;
    TextView nameTextView;
    TextView phoneTextView;
    TextView ageTextView;
    TextView descTextView;
    LinearLayout modifyLayout;//编辑操作
    LinearLayout releaseLayout;//释放layout
    TextView releaseTextView;//释放人
    TextView releaseDescTextView;//释放dec
    ImageView lineImageView;
    TextView tagTextView;
    LinearLayout addLayout;//添加跟进记录layout

    PullRefreshLayout refreshLayout;
    CrmFollowRecordAdapter recordAdapter;
    /**
     * Shared with recordAdapter and changed in place by loadRecords. Its size is also the offset
     * for the next load-more request.
     */
    ArrayList<CrmFollowRecordVM> records = new ArrayList<>();


    LinearLayout bottomLayout;
    TextView button1TextView;//左侧btn
    TextView button2TextView;//右侧btn

    /**
     * Stays 0 when no user is logged in. Only the value 1 changes the buttons, and only for
     * GONGHAI.
     */
    int userCompanyRole;//角色
    int sourceType;//JIANLIKU 0, GONGHAI 1, SIHAI 2
    String resumeId;
    String candidateName;
    CustomTagModel tagModel;//标签
    /**
     * Set in applyRoleVisibility and passed to ResumeActivity as "index_channel". It stays null if
     * the source type is none of the three constants.
     */
    String indexChannel;

    /**
     * These labels are both the button texts and the keys onButtonClick matches with equals, so
     * changing one string changes both the text and the action.
     */
    String contactLabel = "立即联系";
    String claimLabel = "认领人才";
    String releaseLabel = "释放人才";//释放人才

    /**
     * Null until the detail request has parsed. openChat and the add-record click check it before
     * use.
     */
    private FriendModel friendModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_activity_followdetail);
        // The order matters: applyRoleVisibility inside initViews reads sourceType and
        // userCompanyRole, and setupData writes into views that initViews looks up.
        loadArguments();
        initViews();
        setupData();
    }

    private void loadArguments() {
        Bundle bundle = getIntent().getExtras();
        // A missing "from" extra falls back to JIANLIKU, the mode with editing and the contact
        // button.
        sourceType = bundle.getInt("from", JIANLIKU);
        resumeId = bundle.getString("resumeId");
        candidateName = bundle.getString("name");
        tagModel = bundle.getParcelable("tag");
        UserModel userModel = UserManager.getInstance().getUser();
        if (userModel != null) {
            this.userCompanyRole = userModel.userCompanyRole;
        }
    }

    private void setupData() {
        //设置跟进人
        if (!StringUtils2.isBlank(candidateName)) {
            // The name shown in the release row comes from the extras, not from the detail
            // response.
            releaseTextView.setText(candidateName);
        }
        if (tagModel != null) {
            tagTextView.setText(tagModel.getName() + ":" + tagModel.getDescription());
        }
        loadDetail();
        loadRecords(true);
    }

    private void loadDetail() {
        // The loading indicator is shown in onSubscribe and hidden in onFinish, so it is cleared
        // on both success and failure.
        ApiClient.getInstance().getResumeById(resumeId)
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override
                    protected void onSafeNext(Object js) {
                        handleDetail((JsonElement) js);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        CrmFollowDetailActivity.this.onStartLoading("数据请求中，请稍后...");
                    }

                    protected void handleDetail(JsonElement js) {
                        super.onSafeNext(js);
                        try {
                            friendModel = new FriendModel(js.getAsJsonObject());
                            bindDetail();
                        } catch (Exception e) {
                            // A response that is not a JSON object, or that FriendModel cannot
                            // read, goes through the observer's error path instead of escaping
                            // from the callback.
                            onError(e);
                        }
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        CrmFollowDetailActivity.this.onEndLoading();
                    }
                });

    }

    private void bindDetail() {
        ResumeDisplayHelper.loadResumeImage(headImageView, friendModel.profilePhoto, friendModel.gender);
        nameTextView.setText(FormatUtils.ellipsize(7, friendModel.name));
        phoneTextView.setText(friendModel.contactPhone);
        StringBuilder stringBuilder = new StringBuilder();
        // An age of 0 counts as unknown and gives an empty part. The "  丨  " separator is added
        // only when both age and sex text are present. When only one is present, it appears alone.
        String age = friendModel.age == 0 ? "" : String.format("%s岁", com.torrerel.enterprise.users.util.StringUtils2.normalizeYear(friendModel.age));
        stringBuilder.append(age);
        String sex = "";
        if (!TextUtils.isEmpty(friendModel.setSex())) {
            sex = String.format("%s ", friendModel.setSex());
        }
        if (!StringUtils2.isBlank(age) && !StringUtils2.isBlank(sex)) {
            stringBuilder.append("  丨  ");
        }
        stringBuilder.append(sex);

        ageTextView.setText(stringBuilder.toString());

        StringBuilder descBuilder = new StringBuilder();
        String pass = friendModel.getPassText(friendModel.getPassportValues());
        descBuilder.append(pass);
        String visa = friendModel.getVisaText(friendModel.rejected);
        // The same rule applies here: passport and visa text are joined with "/" only when both
        // are non-blank.
        if (!StringUtils2.isBlank(pass) && !StringUtils2.isBlank(visa)) {
            descBuilder.append("/");
        }
        descBuilder.append(visa);
        descTextView.setText(descBuilder.toString());

    }

    private void initViews() {
        initTitleBar();

        headImageView = findViewById(R.id.headImageView);
        nameTextView = findViewById(R.id.nameTextView);
        phoneTextView = findViewById(R.id.phoneTextView);
        ageTextView = findViewById(R.id.ageTextView);
        descTextView = findViewById(R.id.descTextView);
        modifyLayout = findViewById(R.id.modifyLayout);
        releaseLayout = findViewById(R.id.releaseLayout);
        releaseTextView = findViewById(R.id.releaseTextView);
        releaseDescTextView = findViewById(R.id.releaseTextView2);
        lineImageView = findViewById(R.id.line);
        tagTextView = findViewById(R.id.tagTextView);
        addLayout = findViewById(R.id.addLayout);
        refreshLayout = findViewById(R.id.refreshLayout);

        // The adapter gets the same list object that loadRecords later clears and fills.
        recordAdapter = new CrmFollowRecordAdapter(this, records);
        refreshLayout.setAdapter(recordAdapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        bottomLayout = findViewById(R.id.bottomLayout);
        button1TextView = findViewById(R.id.btn1TextView);
        button2TextView = findViewById(R.id.btn2TextView);

        // These three views go through the base activity's click handling to onClick(int id). The
        // bottom buttons use buttonClickListener instead, because their action depends on their
        // text, not their id.
        findViewById(R.id.topLayout).setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        // buttonClickListener is a field initializer, so it is already set when onCreate runs.
        button1TextView.setOnClickListener(buttonClickListener);
        button2TextView.setOnClickListener(buttonClickListener);

        applyRoleVisibility();
    }

    private void applyRoleVisibility() {
        // The release row and its divider show only for GONGHAI and SIHAI, each with its own
        // caption.
        if (sourceType == JIANLIKU) {
            releaseLayout.setVisibility(View.GONE);
            lineImageView.setVisibility(View.GONE);
            indexChannel = "私有人才";
        } else if (sourceType == GONGHAI) {
            releaseLayout.setVisibility(View.VISIBLE);
            lineImageView.setVisibility(View.VISIBLE);
            releaseDescTextView.setText("释放人员");
            indexChannel = "公司公共";
        } else if (sourceType == SIHAI) {
            releaseLayout.setVisibility(View.VISIBLE);
            lineImageView.setVisibility(View.VISIBLE);
            releaseDescTextView.setText("跟进人员");
            indexChannel = "公司似海";
        }
        // Editing the tag and adding records are offered only for JIANLIKU.
        if (sourceType == JIANLIKU) {
            modifyLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.VISIBLE);
        } else {
            modifyLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.GONE);
        }

        // In JIANLIKU, the left button contacts and the right button releases.
        if (sourceType == JIANLIKU) {
            button1TextView.setVisibility(View.VISIBLE);
            button1TextView.setText(contactLabel);
            button2TextView.setText(releaseLabel);//释放人才
        } else {
            if (sourceType == GONGHAI) {
                // In GONGHAI, role 1 gets release on the left and claim on the right. Any other
                // role sees only the claim button.
                if (userCompanyRole == 1) {
                    button1TextView.setVisibility(View.VISIBLE);
                    button1TextView.setText(releaseLabel);
                    button2TextView.setText(claimLabel);
                } else {
                    button1TextView.setVisibility(View.GONE);
                    button2TextView.setText(claimLabel);
                }
            } else if (sourceType == SIHAI) {
                // For SIHAI, and for any unknown source type, the whole bottom bar is hidden
                // whatever the role.
                if (userCompanyRole == 1) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    private void loadRecords(boolean refresh) {
        // A refresh asks for offset 0, and a load-more asks from the current count. For example,
        // with 20 records shown, load-more requests from offset 20 and appends the results after
        // them.
        ApiClient.getInstance().getCrmRecords(resumeId, refresh ? 0 : records.size())
                .subscribe(new ApiErrorObserver(CrmFollowDetailActivity.this) {
                    @Override
                    protected void onSafeNext(Object js) {
                        handleRecords((List<CrmRecordSM>) js);
                    }

                    protected void handleRecords(List<CrmRecordSM> list) {
                        super.onSafeNext(list);
                        //清除数据
                        if (refresh) {
                            // Clearing happens only in the success callback, so a failed refresh
                            // leaves the old records on screen.
                            records.clear();
                        }

                        for (int i = 0; i < list.size(); i++) {
                            CrmFollowRecordVM recordVM = new CrmFollowRecordVM();
                            recordVM.data = list.get(i);
                            records.add(recordVM);
                        }
                        //刷新数据
                        recordAdapter.setItems(records);
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // Runs after success or failure, so the pull-refresh spinner always stops.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.crm_genjin));

        titleBar.adjustHeader(this);

        //返回
        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(int id) {
        super.onClick(id);
        switch (id) {
            case R.id.topLayout:
                Intent intent = new Intent(this, ResumeActivity.class);
                // These extras are read by ResumeActivity. Only "index_channel" changes with the
                // source type.
                intent.putExtra("ResumeId", resumeId);//被查看人
                intent.putExtra("RESUMEID_TYPE", 1);
                intent.putExtra("RESUMEID_TYPE_ID", "resumeId");
                intent.putExtra("SHOWBOTTOM", true);
                intent.putExtra("RESUME_TYPE", 3);
                intent.putExtra("type", 6);
                intent.putExtra("index_channel", indexChannel);
                startActivity(intent);
                break;
            case R.id.addLayout:
                // Request code 100 is handled in onActivityResult and reloads the records.
                // Does nothing until the detail request has filled friendModel.
                if (friendModel == null) {
                    break;
                }
                this.gotoActivity(CrmAddRecordActivity.class, CrmAddRecordActivity.getBundle(friendModel.name, resumeId), 100);

                break;
            case R.id.modifyLayout:
                // With no current tag, an empty id is sent. The chosen tag comes back as request
                // 200.
                String tagId = tagModel != null ? tagModel.getId() : "";
                this.gotoActivity(CustomTagActivity.class, CustomTagActivity.getBundle(tagId, resumeId), 200);
                break;
        }
    }

    /**
     * Pulling down reloads from the start, and loading more appends. The finish and scroll
     * callbacks do nothing.
     */
    IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onRefresh() {
            loadRecords(true);
        }

        @Override
        public void onLoadFinished(boolean hasMore) {

        }

        @Override
        public void onLoadMore() {
            loadRecords(false);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };


    private void onButtonClick(View v) {

        // Rapid repeated taps are dropped before any dialog or request starts.
        if (ClickGuard.isFastClick()) {
            return;
        }

        // Both buttons can carry different labels depending on the source type, so the text
        // decides the action. A text that matches no label does nothing.
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            if (text.equals(contactLabel)) {//查看联系方式
                EventTracker.trackPageClick("私有人才_跟进情况", "立即联系"
                );
                openChat();
            } else if (text.equals(claimLabel)) {//认领人才
                PromptDialog promptDialog = new PromptDialog(this);
                promptDialog.setBuilder(DialogBuilder.create().setTitle("温馨提示")
                        .setContent("确定要认领人才吗？")
                        .setCallBackListener((model, buttonIndex) -> onClaimConfirm(model, buttonIndex)));
                PopupHelper.showPopupInActivity(this, promptDialog, getRootView());
                EventTracker.trackPageClick("私有人才_跟进情况", "认领人才"
                );
            } else if (text.equals(releaseLabel)) {//释放人才
                EventTracker.trackPageClick("私有人才_跟进情况", "释放人才"
                );
                PromptDialog promptDialog = new PromptDialog(this);
                promptDialog.setBuilder(DialogBuilder.create().setTitle("温馨提示")
                        .setContent("确定要释放人才吗？")
                        .setCallBackListener((model, buttonIndex) -> onReleaseConfirm(model, buttonIndex)));
                PopupHelper.showPopupInActivity(this, promptDialog, getRootView());
            }
        }
    }

    private void onClaimConfirm(Object object, int buttonIndex) {
        // Index 0 counts as confirmation. Any other index closes the dialog without a request.
        if (buttonIndex == 0) {
            claimTalent();
        }
    }

    private void onReleaseConfirm(Object object, int buttonIndex) {
        if (buttonIndex == 0) {
            releaseTalent();
        }
    }

    View.OnClickListener buttonClickListener = (v) -> {
        onButtonClick(v);
    };


    private void openChat() {
        if (friendModel != null) {
            // Opens a conversation with the candidate's userId. A tap before the detail has loaded
            // does nothing.
            RongyunAppContext.getInstance().openConversation(this, friendModel.userId, "", ConversationActivity.getBundle(0), 0);

        }
    }


    private void releaseTalent() {
        // Success is shown in onComplete, not in a per-item callback. It shows a toast and then
        // closes the screen with a delay.
        ApiErrorObserver<JsonElement> errorObserver = new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.showToast("人才释放成功");
                finishAfterDelay();
            }
        };
        // A release from GONGHAI calls releaseToPlatform, while SIHAI and JIANLIKU call
        // releaseToCompany. Other source types send nothing.
        if (sourceType == GONGHAI) {//公共人才库
            ApiClient.getInstance().releaseToPlatform(resumeId).subscribe(errorObserver);
        } else if (sourceType == SIHAI || sourceType == JIANLIKU) {//私海人才库
            ApiClient.getInstance().releaseToCompany(resumeId).subscribe(errorObserver);
        }
    }

    private void claimTalent() {
        // Uses the same pattern as release: on completion, a toast and then a delayed close that
        // notifies list screens.
        ApiClient.getInstance().claimResumes(resumeId).subscribe(new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.getInstance().setMessage("人才认领成功").show();
                finishAfterDelay();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so cancelling a child screen changes nothing
        // here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // The records reload from offset 0, and an EmptyStub is posted, the same event
                // sent when this screen closes after a claim or release.
                loadRecords(true);
                EventBus.getDefault().post(new EmptyStub());
            } else if (requestCode == 200) {
                CustomTagModel customTagModel = data.getParcelableExtra("model");
                // If no "model" extra comes back, the current tag and its text stay as they were.
                if (customTagModel != null) {
                    this.tagModel = customTagModel;
                    tagTextView.setText(customTagModel.getName() + ":" + customTagModel.getDescription());
                    //列表更新数据
                    EventBus.getDefault().post(new TagPair(resumeId, tagModel, sourceType));
                }

            }
        }
    }

    public void finishAfterDelay() {//1秒钟后关闭
        // The Handler is created without an explicit Looper, so the delayed close runs on the
        // looper of the thread that calls this method.
        new Handler().postDelayed(() -> {
            finishWithRefresh();
        }, 1000);
    }

    private void finishWithRefresh() {
        // The event is posted before finish(), so subscribers are told of the change while this
        // screen closes.
        EventBus.getDefault().post(new EmptyStub());
        finish();
    }
}

/*
 * Shows one job posting and lets the user report it, share it, contact its publisher, and take up
 * or give up its agency. The bundle fields filled in getBundle decide which request loadPostInfo
 * sends. Each response rebuilds postInfo, sourceId, the button states and sharePopup, then a
 * second request attaches publisher data to the same model. Click handlers read this shared state
 * and do nothing while postInfo is null. Agency changes post EventBus events and reload. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, so changeVip can
 * trigger a reload.
 */
package com.torrerel.enterprise.communal.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.popupWindow.ConfirmPopup;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.communal.widget.ConsultPopupWindow;
import com.torrerel.enterprise.feedback.FeedBackEditActivity;
import com.torrerel.enterprise.jobdetails.model.JobPublishModel;
import com.torrerel.enterprise.live.event.JobEvent;
import com.torrerel.enterprise.main.model.PostInfoModel;
import com.torrerel.enterprise.merchantexperience.auth.MerchantAuthRouter;
import com.torrerel.enterprise.post.params.PostFilterParam;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.share.ShareBasePopupWindow;
import com.torrerel.enterprise.share.ShareItem;
import com.torrerel.enterprise.share.ShareParams;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.PostBaseTitleBar;
import com.torrerel.enterprise.vip.VipPermissionHelper;
import com.torrerel.enterprise.vip.event.MemberUpgradedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 岗位详情页面
 */
public class PostInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed unchanged as the first argument of every listJobs call; it stays empty when the extra
     * is absent.
     */
    private String type = "";
    /**
     * Read from the "wid" extra and used for requests, analytics and the share id fallback; it
     * stays null when the activity starts with no extras at all.
     */
    private String jobId;
    /**
     * Copied from each successfully parsed model; callPhone sends it to fetch the contact number,
     * so it is null until the first load succeeds.
     */
    private String sourceId;
    private String resumeId;
    /**
     * Empty when no user is logged in; compared with the post's user ids to hide reporting and to
     * pick the chat partner.
     */
    private String currentUserId;
    /**
     * Selects one of the request variants in loadPostInfo; isSnapshot takes precedence over it.
     */
    private boolean checkPost = false;
    /**
     * Picks the request that carries resumeId, and also makes bindButtons use its separate button
     * layout.
     */
    private boolean applyType;

    private PostInfoModel postInfo;//岗位详情
    private EvaluateAdapter adapter;//岗位详情适配器

    private PullRefreshLayout refreshLayout;//刷新控件
    private PostBaseTitleBar titleBar;//顶部栏
    private LinearLayout bottomLayout;
    private LinearLayout contactLayout;//联系布局
    private TextView cancelAgentView, agentPostView;

    /**
     * Defaults to 0; the values 14 and 9 make bindButtons hide share, report and the bottom bar.
     */
    private int infoType;//岗位来源 或者 岗位详情页状态
    private ConsultPopupWindow contactDialog;//联系招聘者弹窗
    private UserModel currentUser;//当前登录用户

    //分享弹窗  分享实例
    private ShareBasePopupWindow sharePopup;
    /**
     * Comes from the "H5_SHARE" extra; when present, setupShare uses it instead of the item it
     * builds from the post.
     */
    private ShareItem shareItem;
    /**
     * When true, loadPostInfo uses the job-details request and then hides the bottom bar and the
     * report and share icons.
     */
    private boolean isSnapshot;//是否是快照 true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for changeVip to receive events; onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        // With no extras, every field keeps its initial value.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            jobId = bundle.getString("wid", "");
            type = bundle.getString("type", "");
            infoType = bundle.getInt("postinfo", 0);
            checkPost = bundle.getBoolean("checkpost", false);
            applyType = bundle.getBoolean("APPLY_TYPE", false);
            resumeId = bundle.getString("ResumeId", "");
            shareItem = (ShareItem) bundle.getSerializable("H5_SHARE");
            isSnapshot = bundle.getBoolean("isSnapshot", false);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before initViews looks up views.
        setContentView(R.layout.activity_post_info);
        initViews();
        // These handlers can fire before the first load finishes, which is why both check postInfo
        // for null.
        titleBar.setReportImageOnClick(this::onReportClick);
        titleBar.setMenuImageOnClick(this::onShareClick);
        currentUser = UserManager.getInstance().getUser();
        // Falls back to an empty id, so the later equality checks with a post's user ids simply
        // fail.
        currentUserId = currentUser != null ? currentUser.userId : "";
        contactDialog = new ConsultPopupWindow(this);
        loadPostInfo();
    }

    private void onReportClick(View view) {
        // Rapid repeated taps are dropped, so only one feedback screen opens.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (postInfo != null) {
            Bundle bundle=new Bundle();
            // Opens feedback type 1 with the post's id and name.
            bundle.putInt("type",1);
            bundle.putString("feedback_id",postInfo.getId());
            bundle.putString("feedback_name",postInfo.getName());
            FeedBackEditActivity.onStartActivity(this,bundle);
            trackEvent("岗位举报");
        }
    }

    private void onShareClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // sharePopup is only created by setupShare after a successful load, so taps before that do
        // nothing.
        if (sharePopup != null && postInfo != null) {
            ShareParams shareParams = new ShareParams();
            // 代理岗位
            String id = !StringUtils2.isBlank(postInfo.getLowerJobId()) ? postInfo.getLowerJobId() : jobId;
            shareParams.setPostInfo(id, postInfo);
            sharePopup.setShareSource(shareParams);
            sharePopup.show();
            sharePopup.setShowMessage(true);
            trackEvent("岗位分享");
        }
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = (PostBaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("岗位详情");
        titleBar.setClickListener(this);
        titleBar.setReportIcon(R.drawable.icon_post_info_report);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.info_scroll);
        adapter = new EvaluateAdapter(this);
        refreshLayout.setAdapter(adapter);
        // Drag is turned off, so the list is not pull-to-refreshed; it only ever holds the single
        // detail item.
        refreshLayout.setAllowDragged(false);

        bottomLayout = (LinearLayout) findViewById(R.id.post_info_bottom);
        contactLayout = (LinearLayout) findViewById(R.id.post_frame_contact);
        contactLayout.setOnClickListener(this);
        cancelAgentView = (TextView) findViewById(R.id.post_info_cancle_agent);
        cancelAgentView.setOnClickListener(this);
        agentPostView = (TextView) findViewById(R.id.post_pool_agent_post);
        agentPostView.setOnClickListener(this);
    }

    /**
     * 获取岗位详情数据
     */
    private void loadPostInfo() {

        // A new observer is created for each load, so every response starts with a fresh items
        // list.
        ApiErrorObserver observer = new ApiErrorObserver(PostInfoActivity.this, true) {
            private ArrayList<Object> items;

            @Override
            protected void onSafeNext(Object t) {
                handleElement((JsonElement) t);
            }

            protected void handleElement(JsonElement element) {
                // The base handling runs first; a null element then leaves the adapter and
                // postInfo as they were.
                super.onSafeNext(element);
                items = new ArrayList<>();
                if (element == null) return;
                try {
                    // Any exception in the steps below, such as a non-object element, is caught
                    // and printed. The steps after the failing one are then skipped, though
                    // postInfo may already hold the new model.
                    postInfo = new PostInfoModel(element.getAsJsonObject());
                    sourceId = postInfo.getSourceId();
                    items.add(postInfo);
                    //绑定代理按钮
                    bindButtons(postInfo);
                    setupShare(postInfo);
                    // Replaces the adapter contents with the one-element list holding the model.
                    adapter.loadData(true, 15, refreshLayout, items);
                    //查询发布者及月薪信息
                    loadPublishModel(postInfo.isAgentJob() ? postInfo.getLowerJobId() : postInfo.getSourceId());

                    // Runs after bindButtons, so the snapshot view overrides whatever button state
                    // it set.
                    if (isSnapshot) {//快照
                        bottomLayout.setVisibility(View.GONE);
                        titleBar.hideReportIcon();
                        titleBar.hideShareIcon();
                        return;
                    }

                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        };

        // Flags are checked in this order: snapshot, checkPost, applyType, then the plain request.
        // For example, checkPost and applyType both true sends the checkPost variant.
        if (isSnapshot) {//快照
            ApiClient.getInstance().getJobDetails(jobId).subscribe(observer);
        } else if (checkPost) {
            ApiClient.getInstance().listJobs(type, jobId, true).subscribe(observer);
        } else if (applyType) {
            ApiClient.getInstance().listJobs(type, jobId, resumeId).subscribe(observer);
        } else {
            ApiClient.getInstance().listJobs(type, jobId).subscribe(observer);
        }
    }

    /**
     * 查询岗位相关信息
     */
    private void loadPublishModel(String jobId) {
        // Parsing failures are swallowed, and postInfo then keeps its previous publisher model.
        // The model is set on whatever postInfo holds when the response arrives.
        ApiClient.getInstance().getJobPublisher(jobId).subscribe(new ApiErrorObserver(this) {
            @Override
            protected void onSafeNext(Object t) {
                handleElement((JsonElement) t);
            }

            protected void handleElement(JsonElement element) {
                super.onSafeNext(element);
                try {
                    JobPublishModel publishModel = new JobPublishModel(element.getAsJsonObject());
                    postInfo.setJobPublishModel(publishModel);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * 绑定代理按钮
     */
    private void bindButtons(PostInfoModel item) {
        if (item == null) {
            return;
        }
        // Values 14 and 9 get the same stripped layout, with no share, report or bottom bar.
        if (infoType == 14) {  //不需要代理和联系功能
            titleBar.hideShareIcon();
            titleBar.hideReportIcon();
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        if (infoType == 9) {  //不需要代理和联系功能
            titleBar.hideShareIcon();
            titleBar.hideReportIcon();
            bottomLayout.setVisibility(View.GONE);
            return;
        }

        // Each server flag maps 1 to VISIBLE and any other value to GONE.
        int canUnAgent = item.getIsShowUnAgent() == 1 ? View.VISIBLE : View.GONE;
        int canAgent = item.getIsShowAgent() == 1 ? View.VISIBLE : View.GONE;
        int canContact = item.getIsShowContact() == 1 ? View.VISIBLE : View.GONE;

        boolean isOwnpost = item.isOwnerPost();

        //申请状态
        if (applyType) {

            if (TextUtils.equals(currentUserId, item.getUserId())) {
                titleBar.hideReportIcon();
            } else {
                titleBar.showReportIcon();
            }

            titleBar.showShareIcon();
            agentPostView.setVisibility(View.GONE);
            cancelAgentView.setVisibility(View.GONE);
            if (canContact != View.GONE) {
                bottomLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
                contactLayout.setVisibility(View.GONE);
            }
            return;
        }

        //分享按钮
        if (item.getIsShowShare() == 1) {
            titleBar.showShareIcon();
        } else {
            titleBar.hideShareIcon();
        }

        if (item.getIsShowReport() == 1) {
            titleBar.showReportIcon();
        } else {
            titleBar.hideReportIcon();
        }
        contactLayout.setVisibility(canContact);
        cancelAgentView.setVisibility(canUnAgent);
        //代理按钮
        if (canAgent != View.GONE) {
            agentPostView.setVisibility(View.VISIBLE);
            // On the user's own post, the agent button is still shown but disabled with the
            // inactive background.
            setAgentButtonDisabled(isOwnpost);
        } else {
            agentPostView.setVisibility(View.GONE);
        }

        // The bar is shown if any of the three buttons is visible. For example, unagent 0, agent 0
        // and contact 1 show the bar with only the contact button.
        if (canUnAgent != View.GONE || canContact != View.GONE || canAgent != View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * description:设置代理按钮状态，disabled=true 表示为自己的公司岗
     */
    private void setAgentButtonDisabled(boolean disabled) {
        // Toggles both the enabled state and the background, so the look matches whether the
        // button reacts.
        if (disabled) {
            agentPostView.setEnabled(false);
            agentPostView.setBackgroundResource(R.drawable.enterprise_button_blue_bg_enable_100);
        } else {
            agentPostView.setEnabled(true);
            agentPostView.setBackgroundResource(R.drawable.enterprise_button_blue_bg_selector);
        }
    }

    /**
     * description:设置分享信息
     */
    private void setupShare(PostInfoModel item) {
        ShareItem shareItem = new ShareItem();
        shareItem.shareTitle = item.getName();
        // The description is cut to 80 characters. A 120-character description yields its first
        // 80, while a 50-character one is used whole.
        if (item.getDescription().length() > 80) {
            shareItem.shareDesc = item.getDescription().substring(0, 80);
        } else {
            shareItem.shareDesc = item.getDescription();
        }
        shareItem.shareSingleDesc = shareItem.shareDesc;
        shareItem.ShareJobType = 203;
        shareItem.shareImageUrl = "https://cdn.example/logo/logo-b-120.png";

        titleBar.setMenuIcon(R.drawable.icon_post_info_share);
        // The web link uses the lower job id when it is non-blank, otherwise the post id, together
        // with the user's platform uid.
        if (!StringUtils2.isBlank(item.getLowerJobId())) {
            shareItem.setShareBWebUrl(item.getLowerJobId(), UserManager.getInstance().getZcqUid());
        } else {
            shareItem.setShareBWebUrl(item.getId(), UserManager.getInstance().getZcqUid());
        }
        // A share item passed in from the caller wins over the one built here. The popup is
        // rebuilt on every load, so it always reflects the latest model.
        ShareItem sharedItem = shareItem;
        if (this.shareItem != null) {
            sharedItem = this.shareItem;
        }
        sharePopup = new ShareBasePopupWindow(this, sharedItem);
    }

    /**
     * description:拨打电话
     */
    private void callPhone() {
        // Uses sourceId from the last load. The consult dialog closes as soon as a response
        // arrives, even when no number comes back.
        ApiClient.getInstance().getJobContact(sourceId).subscribe(new ApiErrorObserver(PostInfoActivity.this, true) {
            @Override
            protected void onSafeNext(Object t) {
                handleElement((JsonElement) t);
            }

            protected void handleElement(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);
                contactDialog.dismiss();
                JsonObject model = jsonElement.getAsJsonObject();
                final String phoneNum = GsonUtils.getString(model, "phoneNumber");
                // A blank number shows nothing; otherwise a confirm popup displays the number
                // before dialing.
                if (!StringUtils2.isBlank(phoneNum)) {
                    ConfirmPopup dialog = new ConfirmPopup(PostInfoActivity.this);
                    dialog.show();
                    dialog.setMessage(phoneNum);
                    dialog.setOkListener(v -> {
                        dialPhone(dialog, phoneNum, v);
                    });
                    dialog.setCancelListener(v -> {
                        dismissPopup(dialog, v);
                    });
                }
            }

            private void dialPhone(ConfirmPopup dialog, String phoneNum, View v) {
                dialog.dismiss();
                // ACTION_CALL dials directly and needs CALL_PHONE, which checkCallPermission
                // requests before callPhone is reached.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            private void dismissPopup(ConfirmPopup dialog, View v) {
                dialog.dismiss();
            }
        });
    }

    //==================================================================================

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // One guard covers all three bottom buttons, so a fast second tap on any of them is
        // ignored.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (view == contactLayout) {  //立即联系
            if (postInfo != null) {
                trackEvent("立即联系");
                // Listeners are reattached each time the dialog opens, after it is shown.
                contactDialog.show();
                contactDialog.setCallClickListener(this::checkCallPermission);
                contactDialog.setSaveClickListener(this::startChat);
                contactDialog.setCancelClickListener(this::cancelContact);
            }
        } else if (view == cancelAgentView) {  //取消代理
            if (postInfo != null) {
                showEndAgentDialog();
                trackEvent("取消代理");
            }
        } else if (view == agentPostView) {  //代理岗位
            //检测vip权限
            if (postInfo != null) {
                // Evaluation versions get the auth popup. Platform jobs are taken up directly; any
                // other job first goes through the VIP check with source 1. Analytics are recorded
                // in all three paths.
                if (!UserManager.getInstance().isEvaluationVersion()) {
                    if (postInfo.isPlatformJob()) {
                        agentJob(postInfo);
                    } else {
                        showVipDialog(1);
                    }
                } else {
                    MerchantAuthRouter.showAuthPopup(this);
                }
                trackEvent("代理岗位");
            }
        }
    }

    /**
     * 权限检测
     */
    private void checkCallPermission(View v) {
        contactDialog.dismiss();
        trackEvent("立即联系_拨打电话");
        // requestEach emits one Permission result per requested permission, here exactly one.
        new RxPermissions(this)
                .requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(this::handlePermissionResult);
    }

    /**
     * 检测是否开启拨打电话权限
     */
    private void handlePermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            callPhone();
        } else {
            // 用户拒绝且不再提示时引导去设置中开启
            if (!permission.shouldShowRequestPermissionRationale) {
                ToastUtils.showToast("请到设置中开启拨打电话权限");
            }
        }
    }

    private void startChat(View v) {
        trackEvent("立即联系_在线沟通");
        // When the current user is the source publisher, the chat opens with the post's user
        // instead, so the user never chats with themselves.
        Bundle bundle = ConversationActivity.getBundle(1, postInfo.getId());
        if (TextUtils.equals(currentUserId, postInfo.getSourceUserId())) {
            RongyunAppContext.getInstance().openConversation(PostInfoActivity.this, postInfo.getUserId(), "", bundle, 0);
        } else {
            RongyunAppContext.getInstance().openConversation(PostInfoActivity.this, postInfo.getSourceUserId(), "", bundle, 0);
        }
        contactDialog.dismiss();
    }

    private void cancelContact(View v) {
        contactDialog.dismiss();
        trackEvent("立即联系_取消");
    }

    /**
     * Any exception is swallowed and the event is dropped, for example when postInfo or its
     * publisher model is null.
     */
    private void trackEvent(String buttonName) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("jobid", jobId);
            map.put("button_name", buttonName);//按钮名称
            map.put("post_name", postInfo.getName());//岗位名称
            map.put("post_type", postInfo.getPostName());//岗位类型
            map.put("company_publish", postInfo.getJobPublishModel().getCompanyName());//发布公司
            map.put("work_address", postInfo.getWorkAddress());//工作地址
            map.put("deposit", postInfo.getDeposit());//岗位押金
            map.put("service_fee", postInfo.getRebate());//岗位返点
            map.put("salary_max", postInfo.getMaxSalary());//最大岗位工资
            map.put("salary_min", postInfo.getMinSalary());//最小岗位工资
            map.put("publishTime", postInfo.getCreateTime());//发布时间
            map.put("endTime", postInfo.getValidityDate());//结束时间
            EventTracker.trackAnalysysEvent("PostDetailsPageClick", map);
        } catch (Exception e) {
        }
    }

    /**
     * 发出代理岗位请求
     */
    private void agentJob(PostInfoModel model) {
        // Follow-up work runs only on successful completion. Filter and job listeners are
        // notified, then the page reloads to refresh the agency buttons.
        ApiClient.getInstance().agentJob(model.getId()).subscribe(new ApiErrorObserver<Object>(this, true) {
            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new PostFilterParam(true, false, model.getId()));
                EventBus.getDefault().post(new JobEvent(false, postInfo.getId(), postInfo.getName(), postInfo.getCompanyId()));
                loadPostInfo();
            }
        });
    }

    /**
     * 取消代理
     *
     * @param id 岗位id
     */
    private void cancelAgent(String id) {
        // The id passed in is the post's source id (see confirmEndAgent). On success, listeners
        // are notified, the model is marked as not an agent job, a reload starts, and the page
        // closes.
        ApiClient.getInstance().giveUpJob(id).subscribe(new ApiErrorObserver<Object>(this, true) {
            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new PostFilterParam(false, id));
                EventBus.getDefault().post(new JobEvent(false, postInfo.getId(), postInfo.getName(), postInfo.getCompanyId()));
                postInfo.setAgentJob(false);
                loadPostInfo();
                PostInfoActivity.this.finish();
            }
        });
    }

    /**
     * VIP检测
     *
     * @param source 2 取消代理  其他 申请代理
     */
    private void showVipDialog(final int source) {
        // Only result type 0 continues. Source 2 opens the end-agency confirmation; any other
        // source takes up the job. The shown code only calls this with 1.
        VipPermissionHelper.checkAgentPowerNum(this, (powerModel, type) -> {
            if (type == 0) {
                if (source == 2) {//取消代理
                    showEndAgentDialog();
                } else {
                    agentJob(postInfo);

                }
            }
        });
    }

    /**
     * 弹出岗位终止确认框
     */
    private void showEndAgentDialog() {
        // The popup is shown before its text and listeners are set.
        final SaveMessagePopupWindow dialog = new SaveMessagePopupWindow(this);
        dialog.show();
        dialog.setTitleHintHidden(false);
        dialog.setTitle("确定要结束该岗位的代理吗?");
        dialog.setCancelText("取消");
        dialog.setOkText("确定");
        dialog.setCancelListener(v -> {
            dismissDialog(dialog, v);
        });
        dialog.setOkListener(v -> {
            confirmEndAgent(dialog, v);
        });
    }

    private void confirmEndAgent(SaveMessagePopupWindow dialog, View v) {
        dialog.dismiss();
        // Agency is ended by source id, not by the displayed post id.
        cancelAgent(postInfo.getSourceId());
    }

    private static void dismissDialog(final SaveMessagePopupWindow dialog, View v) {
        dialog.dismiss();
    }

    //==================================================================================
    //分享回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share SDK results are forwarded to the popup, and ignored before the first load creates
        // it.
        super.onActivityResult(requestCode, resultCode, data);
        if (sharePopup != null) {
            sharePopup.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    //分享回调
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // As above, the popup only gets the intent once it exists.
        if (sharePopup != null) sharePopup.onNewIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: page start here, page end there, each with a user event that
        // carries jobId.
        TCAgent.onPageStart(ZcqApplication.instance(), "岗位详情页");
        EventTracker.reportUserEvent("岗位详情页", "岗位详情加载", 100001, EventTracker.toSingleMap("jobId", jobId));
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "岗位详情页");
        EventTracker.reportUserEvent("岗位详情页", "岗位详情切出", 100002, EventTracker.toSingleMap("jobId", jobId));
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before the base teardown, so no event reaches a destroyed page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread and reloads, so the button states reflect the upgraded membership.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeVip(MemberUpgradedEvent event) {
        loadPostInfo();
    }
}

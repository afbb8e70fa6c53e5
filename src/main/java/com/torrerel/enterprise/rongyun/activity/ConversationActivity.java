/*
 * Runs a one-to-one chat screen opened through a URI whose last path segment names the
 * conversation type and whose query carries the target id and title. Extras built with getBundle
 * and supplyBundle set the role, the peer's user id and a send type that can post a job, web-page
 * or agent card, or start a video or audio call shortly after opening. After reading these, the
 * activity connects to the IM server if needed and adds the conversation fragment. A header row
 * drives phone-number exchange, job recommendation, application records, resume viewing and calls,
 * using the shared fields userId, resumeId and exchangeStatus. An ActivityHandler runs the delayed
 * steps, and EventBus events refresh the exchange state.
 */
package com.torrerel.enterprise.rongyun.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.rongyun.RoleHelper;
import com.torrerel.commonbase.rongyun.message.BcApplyMessage;
import com.torrerel.commonbase.rongyun.message.BcApplyMessageModel;
import com.torrerel.commonbase.rongyun.message.ExchangePhoneMessage;
import com.torrerel.commonbase.rongyun.message.H5Message;
import com.torrerel.commonbase.rongyun.message.JobMessage;
import com.torrerel.commonbase.rongyun.message.NotifyExchangePhoneMessage;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PhoneUtils;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.chitchat.model.ChatH5Moedel;
import com.torrerel.enterprise.communal.model.PostTagModel;
import com.torrerel.enterprise.dispatch.b.DispatchCallHelper;
import com.torrerel.enterprise.main.model.WorkModel;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.rongyun.MessageRedHelper;
import com.torrerel.enterprise.rongyun.b.ExchangeEvent;
import com.torrerel.enterprise.rongyun.fragment.ConversationFragmentEx;
import com.torrerel.enterprise.rongyun.servicemodel.ExchangePhoneRM;
import com.torrerel.enterprise.rongyun.servicemodel.SearchJobVM;
import com.torrerel.enterprise.users.ui.ResumeActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.LogUtils2;

import io.rong.callkit.RongCallAction;
import io.rong.callkit.util.CallKitUtils;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag used only for the connect-failure log in connectRongIm.
     */
    private String logTag = ConversationActivity.class.getSimpleName();
    /**
     * Parsed from the URI's last path segment in initConversation; stays null when the activity is
     * started without URI data.
     */
    private Conversation.ConversationType conversationType;
    /**
     * Both come from the URI query parameters, not from the extras.
     */
    private String targetId, title;
    /**
     * Stays null until enterConversationFragment runs, which may happen later inside an async
     * connect callback.
     */
    private ConversationFragmentEx conversationFragment;
    /**
     * Request code passed when launching the video call screen.
     */
    public static final int TOVIDEO = 100;
    //详情头信息
    ImageView phoneImageView;
    TextView phoneTextView;
    LinearLayout topLayout;
    /**
     * Filled asynchronously by fetchResumeId; stays empty until that request succeeds, so the
     * resume and call buttons may see no id yet.
     */
    String resumeId;//简历id

    /**
     * Read from the RONGYUN_ROLE extra; 2 hides the header and settings icon, skips fetchPeerInfo
     * and picks the 客服 default title, and 1 also hides the header.
     */
    int userRole;
    /**
     * Peer user id from the RONGYUN_USERID extra; every server call for resume, exchange status
     * and job search uses it, and each of those steps does nothing useful while it is missing.
     */
    String userId;
    String companyName;
    private SharedPreferences preferences;
    BaseWhiteTitleBar titleBar;

    /**
     * Chooses the automatic action in readIntentExtras: 1 job card, 2 web-page card, 3 audio call,
     * 4 video call, 6 agent card; 0 when absent.
     */
    int sendType;

    //申请id
    String applyId;

    /**
     * Created in onCreate before initConversation, because readIntentExtras and initConversation
     * post delayed messages to it.
     */
    ConversationActivity.ActivityHandler handler;

    /**
     * Builds extras that set only the send type; pair with supplyBundle to add role and peer.
     */
    public static Bundle getBundle(int sendType) {
        Bundle bundle = new Bundle();
        bundle.putInt("RONGYUN_SEND", sendType);
        return bundle;
    }

    /**
     * The param is stored under a key chosen by sendType: for 1, a String goes in as a job id and
     * a WorkModel as a serialized job; 2 expects a Parcelable web model; 4 a String apply id; 6 a
     * serializable agent model. A null param or any other type yields a bundle holding only the
     * send type, and a param of the wrong class for 2, 4 or 6 throws ClassCastException at the
     * cast.
     */
    public static <T> Bundle getBundle(int sendType, T param) {
        Bundle bundle = new Bundle();
        bundle.putInt("RONGYUN_SEND", sendType);
        if (param == null) {
            return bundle;
        }
        if (sendType == 1) {
            if (param instanceof String) {
                bundle.putString("RONGYUN_SEND_JOB_ID", (String) param);
            } else if (param instanceof WorkModel) {
                bundle.putSerializable("RONGYUN_SEND_JOB", (Serializable) param);
            }
        } else if (sendType == 2) {
            bundle.putParcelable("RONGYUN_SEND_H5MODEL", (Parcelable) param);
        }else if (sendType == 4){
            bundle.putString("RONGYUN_SEND_APPLYID", (String)param);
        }else if (sendType == 6){//代理人信息
            bundle.putSerializable("RONGYUN_SEND_BCAPPLY_MODEL", (Serializable) param);
        }
        return bundle;
    }

    /**
     * @param role      角色
     * @param companyId 企业公司id
     */
    public static void supplyBundle(int role, String companyId, String companyName, Bundle bundle) {
        // Adds to the caller's bundle in place; the companyId argument is read back later as
        // userId, the peer whose resume and phone are queried.
        bundle.putInt("RONGYUN_ROLE", role);
        bundle.putString("RONGYUN_USERID", companyId);
        bundle.putString("RONGYUN_COMPANYNAME", companyName);
    }

    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initConversation because readIntentExtras sets the title and
        // toggles topLayout and the settings icon.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rongyun_activity_conversation);
        // Needed for refreshView to receive ExchangeEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        handler = new ActivityHandler(this);
        initViews();
        initConversation();
    }

    @Override
    protected boolean isTouchFoucs() {
        // Returns false, switching off the base class's touch-focus behaviour for this screen.
        return false;
    }

    /**
     * Looks up the title bar and header views and routes the five header buttons to onClick; the
     * settings icon opens the private chat settings.
     */
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.showRightImage();
        titleBar.adjustHeader(this);
        titleBar.setRightImageResource(R.drawable.rongyun_setting);
        titleBar.setTitleTextColor(getResources().getColor(R.color.master_text_color_1));
        titleBar.setRightImageOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrivateSettings();
            }
        });

        phoneImageView = findViewById(R.id.phoneImageView);
        phoneTextView = findViewById(R.id.phoneTextView);
        topLayout = findViewById(R.id.topLayout);
        findViewById(R.id.phoneLayout).setOnClickListener(this);
        findViewById(R.id.contactLayout).setOnClickListener(this);
        findViewById(R.id.recordLayout).setOnClickListener(this);
        findViewById(R.id.resumeLayout).setOnClickListener(this);
        findViewById(R.id.postLayout).setOnClickListener(this);
    }

    private void initConversation() {
        // Must be assigned before handleIntent, because reconnectIm reads the login token from it.
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        Intent intent = getIntent();
        // Without URI data nothing below runs, so conversationType stays null, no fragment is
        // added and no extras are read.
        if (intent == null || intent.getData() == null) {
            return;
        }
        targetId = intent.getData().getQueryParameter("targetId");
        // Example: a URI ending in /private gives PRIVATE; a segment that matches no enum constant
        // makes valueOf throw.
        conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        title = intent.getData().getQueryParameter("title");
        // The lookup always uses the PRIVATE type. If the conversation has 3 unread messages,
        // setRongyunCount(-3) is called so the app-wide badge drops by that amount; a count of 0
        // or null leaves the badge unchanged.
        RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleUnreadCount((Integer) o);
            }

            public void handleUnreadCount(Integer unreadCount) {
                LogUtils2.log("dandelion", "getUnreadCount="+unreadCount);
                if (unreadCount != null && unreadCount != 0) {
                    MessageRedHelper.setRongyunCount(-unreadCount);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        // Extras must be read before handleIntent, because enterConversationFragment passes
        // userRole to the fragment and the fetch calls below need userRole and userId.
        readIntentExtras();
        handleIntent(intent);
        // Calls bindAnnounceListener only for customer-service conversations.
        if (conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            bindAnnounceListener();
        }
        // Message 2 triggers saveUserInfo one second later, through the handler's weak reference.
        handler.sendEmptyMessageDelayed(2, 1 * 1000);
        fetchPeerInfo();
        fetchResumeId();
    }

    /**
     * Pushes the locally cached profile of the target back into the IM user cache; does nothing if
     * no profile is cached yet.
     */
    public void saveUserInfo() {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        if (userInfo != null) {
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }


    /**
     * Opens a server-side IM session with the peer, skipped for role 2 or an empty target. When
     * userId is blank, the target id with its role suffix trimmed by RoleHelper is used instead.
     * The response is ignored apart from the base observer's error handling.
     */
    private void fetchPeerInfo() {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        if (userRole == 2) {
            return;
        }
        ApiClient.getInstance().createImSession(StringUtils2.isBlank(userId) ? RoleHelper.trimSuffix(targetId) : userId)
                .subscribe(new ApiErrorObserver<JsonElement>(this) {
                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                    }
                });
    }

    private void readIntentExtras() {
        //send extras in Intent to be showed
        Bundle extras = getIntent().getExtras();
        // Without extras the method returns here, so the default title, header visibility and
        // exchange-status query are all skipped.
        if (extras == null) {
            return;
        }
        sendType = extras.getInt("RONGYUN_SEND", 0);
        userRole = extras.getInt("RONGYUN_ROLE", 0);
        userId = extras.getString("RONGYUN_USERID");
        companyName = extras.getString("RONGYUN_COMPANYNAME");
        // A full WorkModel is preferred; otherwise the job id string is sent, and the card is
        // built from the server's job data.
        if (sendType == 1) {
            WorkModel job = (WorkModel) extras.getSerializable("RONGYUN_SEND_JOB");
            if (job != null) {
                sendJobCardOnce(job);
            } else {
                sendJobCardOnce(extras.getString("RONGYUN_SEND_JOB_ID"));
            }
        }
        if (sendType == 2) {
            sendH5Message((ChatH5Moedel) extras.getParcelable("RONGYUN_SEND_H5MODEL"));
        }
        if (sendType == 6) {
            sendBcApplyMessage((BcApplyMessageModel) extras.getSerializable("RONGYUN_SEND_BCAPPLY_MODEL"));
        }
        // Video (what 0) and audio (what 1) calls are posted 500 ms later rather than started
        // directly, so they run from the handler after onCreate finishes.
        if (sendType == 4) {
            applyId = extras.getString("RONGYUN_SEND_APPLYID");
            handler.sendEmptyMessageDelayed(0,500);
        }
        if (sendType == 3){
            handler.sendEmptyMessageDelayed(1,500);
        }
        // title was set from the URI before this method runs; when it is empty the default depends
        // on the role.
        if (TextUtils.isEmpty(title)) {
            if (this.userRole == 2) {
                setTitleText("客服");
            } else {
                setTitleText("消息");
            }
        } else {
            setTitleText(title);
        }
        // Role 2 hides the header and settings icon, role 1 hides only the header, and any other
        // role shows the header only for PRIVATE conversations.
        if (conversationType != null) {
            if (userRole == 2) {
                topLayout.setVisibility(View.GONE);
                titleBar.hideRightImage();
            } else if (userRole == 1) {
                topLayout.setVisibility(View.GONE);
                titleBar.showRightImage();
            } else {
                titleBar.showRightImage();
                if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                    titleBar.showRightImage();
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.GONE);
                }
            }
        }
        //获取是否交换过手机号
        queryExchangeStatus();
    }

    /**
     * Builds a web-page card from the model; the live id is copied only when the model's type is
     * 1. Does nothing for a null model.
     */
    private void sendH5Message(ChatH5Moedel model) {
        if (model == null) {
            return;
        }
        H5Message h5Message = new H5Message();
        h5Message.setContent("[网页链接]");
        h5Message.setTitle(model.getTitle());
        h5Message.setDigest(model.getDigest());
        h5Message.setImage(model.getImage());
        h5Message.setUrl(model.getUrl());
        if (model.getType() == 1) {
            h5Message.setLiveId(model.getLiveId());
        }
        //h5链接固定显示文案"网页链接"
        RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, h5Message), "[网页链接]", null, sendCallback);
    }


    /**
     * 将该岗位名片发送一次(去重)
     */
    private <T extends Serializable> void sendJobCardOnce(final T job) {
        // jobId is the model's id, the string itself, or empty for any other type. With an empty
        // id no stored card matches, so a card is sent whenever sendJobCard accepts the type.
        final String jobId;
        if (job instanceof WorkModel) {
            jobId = ((WorkModel) job).getId();
        } else if (job instanceof String) {
            jobId = job.toString();
        } else {
            jobId = "";
        }
        //处理发送一次岗位消息名片
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleConversation((Conversation) o);
            }

            public void handleConversation(Conversation conversation) {
                if (conversation != null) {
                    RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                            targetId,
                            "zcq:job",
                            conversation.getLatestMessageId(),
                            100,
                            new RongIMClient.ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleHistory((List<Message>) o);

                                }

                                public void handleHistory(List<Message> messageList) {
                                    boolean sent = false;
                                    // The latest message is tested on its own, in addition to the
                                    // fetched list.
                                    if (conversation.getLatestMessage() != null
                                            && conversation.getLatestMessage() instanceof JobMessage
                                            && ((JobMessage) conversation.getLatestMessage()).getJobId().equals(jobId)) {
                                        sent = true;
                                    }
                                    if (messageList != null) {
                                        for (Message message : messageList) {
                                            MessageContent content = message.getContent();
                                            if (content != null && content instanceof JobMessage && ((JobMessage) content).getJobId().equals(jobId)) {
                                                sent = true;
                                            }
                                        }
                                    }
                                    if (!sent) {
                                        ConversationActivity.this.sendJobCard(job);
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {
                                    ConversationActivity.this.sendJobCard(job);
                                }
                            });
                } else {
                    ConversationActivity.this.sendJobCard(job);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                ConversationActivity.this.sendJobCard(job);
            }
        });

    }

    /**
     * Dispatches by type: a WorkModel is sent from local data, a String is fetched from the server
     * first, and anything else is dropped.
     */
    private <T extends Serializable> void sendJobCard(T job) {
        if (job instanceof WorkModel) {
            sendJobMessage((WorkModel) job);
        } else if (job instanceof String) {
            sendJobCardById(job.toString());
        }
    }

    /**
     * Fetches the job's JSON and sends it as a card. The response must contain name, id,
     * workAddress, salary, salaryHigh and tag, and both salary values must parse as ints. Example:
     * salary "5000" and salaryHigh "8000" give getStrThousand(5000) + "-" + getStrThousand(8000) +
     * "/年".
     */
    private void sendJobCardById(String jobId) {
        if (TextUtils.isEmpty(jobId)) {
            return;
        }
        ApiClient.getInstance().getImJob(jobId).subscribe(new ApiErrorObserver(this) {
            @Override
            protected void onSafeNext(Object o) {
                handleJobInfo((JsonElement) o);
            }

            protected void handleJobInfo(final JsonElement jobInfo) {
                super.onSafeNext(jobInfo);
                final JobMessage jobMessage = new JobMessage();
                jobMessage.setContent("[岗位消息]");
                JsonObject json = jobInfo.getAsJsonObject();
                String name = json.get("name").getAsString();
                jobMessage.setName(name);
                jobMessage.setJobId(json.get("id").getAsString());
                String location = json.get("workAddress").getAsString();
                jobMessage.setLocation(location);
                String salary = json.get("salary").getAsString();
                String salaryHigh = json.get("salaryHigh").getAsString();
                jobMessage.setPrice(PostListModel.getStrThousand(Integer.parseInt(salary)) + "-" + PostListModel.getStrThousand(Integer.parseInt(salaryHigh)) + "/年");
                jobMessage.setDesc(json.get("tag").getAsString());
                RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, jobMessage), "[岗位消息]", null, sendCallback);
            }
        });
    }

    /**
     * Builds the card from a local WorkModel. Unlike the id path, it also sets the job owner's
     * user id and builds the description from the system tag names instead of a server tag string.
     */
    private void sendJobMessage(WorkModel job) {
        if (job == null) {
            return;
        }
        JobMessage jobMessage = new JobMessage();
        jobMessage.setContent("[岗位消息]");
        jobMessage.setName(job.getName());
        jobMessage.setJobId(job.getId());
        jobMessage.setLocation(job.getWorkAddress());
        jobMessage.setPrice(PostListModel.getStrThousand(job.getSalary()) + "-" + PostListModel.getStrThousand(job.getSalaryHigh()) + "/年");

        // The tag names are joined with single spaces and the trailing space is removed, so tags A
        // and B give "A B"; an empty tag list gives an empty description.
        if (!job.getSystemTag().isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (PostTagModel item : job.getSystemTag()) {
                builder.append(item.getName()).append(" ");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            jobMessage.setDesc(builder.toString());
        } else {
            jobMessage.setDesc("");
        }
        jobMessage.setUserId(job.getUserId());
        RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, jobMessage), "[岗位消息]", null, sendCallback);
    }

    /**
     * Wraps the agent model in a BcApplyMessage and sends it with a fixed push text; a null model
     * sends nothing.
     */
    private void sendBcApplyMessage(BcApplyMessageModel model) {
        if (model == null) {
            return;
        }
        BcApplyMessage bcApplyMessage = new BcApplyMessage(model);
        bcApplyMessage.setContent("[代理送人消息]");
        RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, bcApplyMessage), "[代理送人消息]", null, sendCallback);
    }


    /**
     * Shared by every send in this class; each callback is empty, so send results and errors are
     * not acted on here.
     */
    IRongCallback.ISendMessageCallback sendCallback = new IRongCallback.ISendMessageCallback() {
        @Override
        public void onAttached(Message message) {
        }

        @Override
        public void onSuccess(Message message) {
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode e) {
        }
    };

    /**
     * Takes effect only if handleIntent has already created the fragment synchronously; a fragment
     * created later in a connect callback gets no listener.
     */
    private void bindAnnounceListener() {
        if (conversationFragment != null) {
            conversationFragment.setAnnounceListener(new ConversationFragmentEx.OnShowAnnounceListener() {
                @Override
                public void onAnnounce(final String url, String linkText) {
                    if (!TextUtils.isEmpty(linkText)) {
                    }
                }
            });
        }
    }


    /**
     * URIs with the rong scheme and an isFromPush parameter always reconnect when it is "true";
     * otherwise they reconnect only when disconnected. Other URIs, including rong URIs without the
     * parameter, wait 300 ms before reconnecting when disconnected. In every other case the
     * fragment is added at once.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("isFromPush") != null) {
            if (intent.getData().getQueryParameter("isFromPush").equals("true")) {

                reconnectIm();
            } else {
                if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                    reconnectIm();
                } else {
                    enterConversationFragment(conversationType, targetId);
                }
            }
        } else {
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reconnectIm();
                    }
                }, 300);
            } else {
                enterConversationFragment(conversationType, targetId);
            }
        }
    }

    /**
     * Reads the token saved under loginToken in the config preferences and skips connecting when
     * the stored value is "default".
     */
    private void reconnectIm() {
        String token = preferences.getString("loginToken", "");
        if (!token.equals("default")) {
            connectRongIm(token);
        }
    }

    /**
     * The fragment is added on both success and error, so the chat view appears even when the
     * connection fails; an incorrect token only logs and adds no fragment.
     */
    private void connectRongIm(final String token) {

        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e(logTag, "---onTokenIncorrect--");
            }

            @Override
            public void onSuccess(String o) {
                handleConnected(o);
            }

            public void handleConnected(String userId) {
                enterConversationFragment(conversationType, targetId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                enterConversationFragment(conversationType, targetId);
            }
        });
    }

    private void enterConversationFragment(Conversation.ConversationType conversationType, String mTargetId) {
        LogUtils2.log("rongyun", "enterFragment");
        conversationFragment = ConversationFragmentEx.newInstance(userRole);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("rongyun_activity_conversation")
                .appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        conversationFragment.setUri(uri);


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, conversationFragment);
        // State loss is allowed because this can run from an async connect callback after the
        // activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Empty titles are ignored, so the title bar keeps its current text.
     */
    private void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }


    /**
     * Opens settings only for PRIVATE conversations; request code 500 is matched in
     * onActivityResult.
     */
    private void openPrivateSettings() {

        if (conversationType == Conversation.ConversationType.PRIVATE) {
            Intent intent = new Intent(this, PrivateChatSettingActivity.class);
            intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE);
            intent.putExtra("TargetId", targetId);
            intent.putExtra("userId", userId);
            intent.putExtra("companyName", companyName);
            startActivityForResult(intent, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from settings (500) closes the chat. A job picked in SearchJobActivity
        // comes back under "data" and is sent by id directly, without the dedup check of
        // sendJobCardOnce.
        if (resultCode == RESULT_OK) {
            if (requestCode == 500) {
                finish();
            } else if (requestCode == SearchJobActivity.RESULT_BACK) {
                SearchJobVM job = data.getParcelableExtra("data");
                sendJobCardById(job.id);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the typing listener, drops the EventBus subscription made in onCreate, and
        // removes pending handler messages so delayed calls and the profile refresh never run
        // after destroy.
        RongIMClient.setTypingStatusListener(null);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        hideKeyBoard();
        // Each button first passes the ClickGuard fast-click check, so a rapid second tap is
        // ignored before tracking.
        switch (v.getId()) {
            case R.id.phoneLayout://换电话
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Status 2 shows the exchanged number, 1 asks the peer to exchange, and 0 means
                // the status has not loaded yet, so the tap only re-queries it.
                if (exchangeStatus == 2) {
                    showExchangedPhoneDialog();
                } else if (exchangeStatus == 1) {
                    requestExchangePhone();
                } else {
                    queryExchangeStatus();
                }
                //埋点
                EventTracker.trackPageClick("IM聊天", "IM换电话");
                break;

            case R.id.postLayout://推荐岗位
                if (ClickGuard.isFastClick()) {
                    return;
                }
                Intent intentJob = new Intent(this, SearchJobActivity.class);
                intentJob.putExtras(SearchJobActivity.getBundle(SearchJobActivity.SINGLE, userId));
                startActivityForResult(intentJob, SearchJobActivity.RESULT_BACK);
                //埋点
                EventTracker.trackPageClick("IM聊天", "IM推荐岗位");
                break;

            case R.id.recordLayout://应聘记录
                if (ClickGuard.isFastClick()) {
                    return;
                }
                Bundle bundleRecord = ApplyRecordActivity.getBundle(userId, ApplyRecordActivity.C2B);
                Intent intentRecord = new Intent(this, ApplyRecordActivity.class);
                intentRecord.putExtras(bundleRecord);
                startActivity(intentRecord);
                //埋点
                EventTracker.trackPageClick("IM聊天", "IM应聘记录");
                break;

            case R.id.resumeLayout://查看简历
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // If the resume id has not arrived yet, the tap only starts fetching it; a second
                // tap opens the resume once it is set.
                if (TextUtils.isEmpty(resumeId)) {
                    fetchResumeId();
                } else {
                    openResume();
                }
                //埋点
                EventTracker.trackPageClick("IM聊天", "IM查看简历");
                break;

            case R.id.contactLayout://打电话
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // resumeId may still be empty here if fetchResumeId has not finished.
                DispatchCallHelper.getInstance(getBaseContext()).checkCallQuota(resumeId, this,this);
                //埋点
                EventTracker.trackPageClick("IM聊天", "IM打电话");
                break;
            default:
                break;
        }
    }

    /**
     * Shows nothing until an exchanged number is known; confirming with choice 0 dials it through
     * onCallDialogChoice.
     */
    private void showExchangedPhoneDialog(){
        if(StringUtils2.isBlank(exchangeMobile)){
            return;
        }
        PromptDialog dialog = new PromptDialog(this);
        dialog.setBuilder(DialogBuilder.create()
                .setContent("已交换电话号码\n" + exchangeMobile)
                .setConfirmButton("立即拨打", 0)
                .setCallBackListener((Object object, int choice)->{onCallDialogChoice(object,choice);})
        );
        PopupHelper.showPopup(this, dialog);
    }

    private void onCallDialogChoice(Object object, int choice) {
        if(choice == 0){
            PhoneUtils.dialNumber(this, exchangeMobile);
        }
    }

    /**
     * 0 until the first query returns, then 1 for not exchanged or 2 for exchanged; exchangeMobile
     * is set only for status 2.
     */
    int exchangeStatus;
    String exchangeMobile;

    //查询是否已经交换电话号码
    private void queryExchangeStatus() {
        // Any status other than 2 is stored as 1. The header icon and label then switch between
        // the exchanged and not-exchanged forms, so the button's next tap follows the stored
        // status.
        ApiClient.getInstance().getExchangePhone(userId,2)
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleExchangeStatus((ExchangePhoneRM) o);
                    }

                    protected void handleExchangeStatus(ExchangePhoneRM exchangePhone) {
                        super.onSafeNext(exchangePhone);
                        if (exchangePhone.status == 2) {
                            exchangeStatus = 2;
                            //已交换电话号码
                            exchangeMobile = exchangePhone.mobile;
                        } else {
                            exchangeStatus = 1;
                        }
                        if (exchangeStatus == 2) {
                            phoneImageView.setImageResource(R.drawable.icon_im_ckdh);
                            phoneTextView.setText("查看电话");
                        } else if (exchangeStatus == 1) {//未交换电话
                            phoneImageView.setImageResource(R.drawable.icon_im_hdh);
                            phoneTextView.setText("换电话");
                        }
                    }
                });
    }

    //请求对方交换电话
    private void requestExchangePhone() {
        // Asks the server for an exchange. When the reply status is not 2, a notify message is
        // sent to the peer in the chat. exchangeStatus is not changed here; it updates on a later
        // query or ExchangeEvent.
        ApiClient.getInstance().askExchangePhone(userId,2)
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleExchangeRequest((ExchangePhoneRM) o);
                    }

                    protected void handleExchangeRequest(ExchangePhoneRM exchangePhone) {
                        super.onSafeNext(exchangePhone);
                        if (exchangePhone.status != 2) {
                            //其实是通知对方交换手机号
                            NotifyExchangePhoneMessage message = new NotifyExchangePhoneMessage();
                            message.setContent("[通知交换电话]");
                            RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, message), "[通知交换电话]", null, sendCallback);
                        }
                    }
                });
    }


    /**
     * Runs on the main thread for events whose userId equals targetId. Type 2 re-queries the
     * status; type 1 accepts the exchange, sends a message carrying both numbers (mobileB as the B
     * phone, mobile as the C phone), then re-queries so the header shows the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshView(ExchangeEvent event) {
        if (targetId.equals(event.userId)) {
            if (event.type == 2) {//被别人同意了
                queryExchangeStatus();
            } else if (event.type == 1) {//同意他
                ApiClient.getInstance().agreeExchangePhone(userId).subscribe(new ApiErrorObserver(this, true) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleExchangeSent((ExchangePhoneRM) o);
                    }

                    protected void handleExchangeSent(ExchangePhoneRM exchangePhone) {
                        super.onSafeNext(exchangePhone);
                        ExchangePhoneMessage message = new ExchangePhoneMessage();
                        message.setContent("[已交换电话]");
                        message.setBPhone(exchangePhone.mobileB);
                        message.setCPhone(exchangePhone.mobile);
                        RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, message), "[已交换电话]", null, sendCallback);
                        queryExchangeStatus();
                    }
                });
            }
        }
    }

    //查看简历
    private void openResume() {
        // Opens the resume viewer for resumeId with the viewer's bottom bars hidden.
        Intent intent = new Intent(this, ResumeActivity.class);
        intent.putExtra("ResumeId", resumeId);
        intent.putExtra("RESUMEID_TYPE", 1);
        intent.putExtra("RESUMEID_TYPE_ID", "resumeId");
        intent.putExtra("SHOWBOTTOM", false);
        intent.putExtra("HIDALLBOTTOM", true);
        intent.putExtra("RESUME_TYPE", 1);
        intent.putExtra("TEAM_ADMIN", false);
        startActivity(intent);
    }

    /**
     * Needs userId; stores the id field of the returned JSON into resumeId for the resume and call
     * buttons.
     */
    private void fetchResumeId() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ApiClient.getInstance().getMasterResumeByUid(userId).subscribe(new ApiErrorObserver(this) {
            @Override
            protected void onSafeNext(Object o) {
                handleResumeId((JsonElement) o);
            }

            protected void handleResumeId(JsonElement resumeIdJson) {
                super.onSafeNext(resumeIdJson);
                resumeId = resumeIdJson.getAsJsonObject().get("id").getAsString();
            }
        });
    }


    /**
     * Holds the activity weakly so delayed messages do not keep a finished activity alive. what 0
     * starts the video check, 1 the audio check, 2 the profile refresh; messages arriving after
     * the activity is collected are ignored.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<ConversationActivity> activityRef;

        public ActivityHandler(ConversationActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if(msg.what == 0){
                activityRef.get().checkVideo();
            }else if(msg.what == 1){
                activityRef.get().checkAudio();
            }else if(msg.what == 2){
                activityRef.get().saveUserInfo();
            }
        }
    }


    /*****************************融云 音视频相关**************************/

    public void checkAudio() {

        // Request code 101 is how onRequestPermissionsResult knows to resume the audio call.
        String[] permissions = CallKitUtils.getCallpermissions();
        if (PermissionCheckUtil.checkPermissions(this, permissions)) {
            startAudioCall();
        } else {
            PermissionCheckUtil.requestPermissions(this, permissions, 101);
        }
    }

    /**
     * Refuses to start while a call session has a positive active time, with a message chosen by
     * that call's media type. It then requires a connected, available network and VoIP enabled on
     * the account. Only PRIVATE conversations launch the call screen, through an implicit intent
     * limited to this app's package.
     */
    private void startAudioCall() {
        RongCallSession profile = RongCallClient.getInstance().getCallSession();

        //判断是否正在进行通话
        if (profile != null && profile.getActiveTime() > 0) {
            Toast.makeText(this, profile.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? getString(R.string.rc_voip_call_audio_start_fail) : getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        //判断网络是否可用
        ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connect.getActiveNetworkInfo();
        if (info == null || !info.isConnected() || !info.isAvailable()) {
            Toast.makeText(this, getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            if (RongCallClient.getInstance().isVoIPEnabled(this)) {
                if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                    Intent intent = new Intent("io.rong.intent.action.voip.SINGLEAUDIO");
                    intent.putExtra("conversationType", conversationType.getName().toLowerCase());
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                    intent.setPackage(getPackageName());
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, "该账号还没有开通视频通讯",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Exceptions from the VoIP check or launch are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Same permission flow as checkAudio, using request code 255 for video.
     */
    public void checkVideo() {
        String[] permissions = CallKitUtils.getCallpermissions();
        if (PermissionCheckUtil.checkPermissions(this, permissions)) {
            startVideoCall();
        } else {
            PermissionCheckUtil.requestPermissions(this, permissions, 255);
        }
    }

    /**
     * Same checks as startAudioCall, but launches the video call screen for a result with TOVIDEO.
     */
    private void startVideoCall() {
        RongCallSession profile = RongCallClient.getInstance().getCallSession();

        //判断是否正在进行通话
        if (profile != null && profile.getActiveTime() > 0) {
            Toast.makeText(this, profile.getMediaType() == RongCallCommon.CallMediaType.AUDIO ?
                    getString(R.string.rc_voip_call_audio_start_fail) : getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        //判断网络是否可用
        ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connect.getActiveNetworkInfo();
        if (info == null || !info.isConnected() || !info.isAvailable()) {
            Toast.makeText(this, getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (RongCallClient.getInstance().isVoIPEnabled(this)) {
                if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                    Intent intent = new Intent("io.rong.intent.action.voip.SINGLEVIDEO");
                    intent.putExtra("conversationType", conversationType.getName().toLowerCase(Locale.US));
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                    intent.setPackage(getPackageName());
                    startActivityForResult(intent, TOVIDEO);
                }
            } else {
                Toast.makeText(this, "该账号还没有开通音频通讯",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //提供查询功能的方法，如果都已经被允许则返回true，否则返回false
        if (PermissionCheckUtil.checkPermissions(this, permissions)) {
            if (requestCode == 101) {
                startAudioCall();
            } else if (requestCode == 255) {
                startVideoCall();
            }
        } else {
            Toast.makeText(this, "权限申请失败", Toast.LENGTH_SHORT).show();
        }
    }

}

/*
 * Connects the app to the RongIM chat SDK and serves as its listener for connection changes,
 * conversation-list taps, sending, receiving and user-info lookups. init builds the one instance,
 * and its constructor registers it with RongIM and swaps the default extension module. Login state
 * lives in static RongConfig fields and the RONGYUN_TOKEN preference: connect reads the stored
 * token, fetchRongToken and fetchRongUserInfo get it from the server, and logout clears it. Chats
 * open through startChat, which asks the server to begin a chat, updates the partner's cached
 * UserInfo and passes a role and title to RoleHelper. Server answers reach RongIM's user cache
 * through refreshUserInfoCache.
 */
package com.torrerel.enterprise.rongyun;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.rongyun.ProcessUtils;
import com.torrerel.commonbase.rongyun.RoleHelper;
import com.torrerel.commonbase.rongyun.RongConfig;
import com.torrerel.commonbase.rongyun.UnreadBadgeManager;
import com.torrerel.commonbase.rongyun.holder.IntBox;
import com.torrerel.commonbase.rongyun.holder.IntWrapper;
import com.torrerel.commonbase.rongyun.message.ExchangePhoneMessage;
import com.torrerel.commonbase.rongyun.message.extension.PluginExtensionModule;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.live.LiveChatManager;
import com.torrerel.enterprise.main.model.WorkModel;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.rongyun.b.ExchangeEvent;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.LogUtils2;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RongyunAppContext implements
        /**
         * 会话列表界面操作的监听器。
         */
        RongIM.ConversationListBehaviorListener,
        RongIM.OnSendMessageListener,
        RongIM.UserInfoProvider,
        RongIMClient.ConnectionStatusListener, //用于监听 RongIM SDK 的连接状态。
        RongIMClient.OnReceiveMessageListener


{

    /**
     * Context captured at init; the API observers and conversation-list taps use it instead of the
     * context they are given.
     */
    private Context context;
    /**
     * Set once by init; getInstance returns null until init has run.
     */
    private static RongyunAppContext instance = null;


    /**
     * Double-checked creation, so only the first context passed is kept and later calls do
     * nothing. The constructor registers the listeners, so this call is what hooks the object into
     * RongIM.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (RongyunAppContext.class) {
                if (instance == null) {
                    instance = new RongyunAppContext(context);
                }
            }
        }
    }

    public static RongyunAppContext getInstance() {
        return instance;
    }

    private RongyunAppContext(Context context) {
        this.context = context;
        initListeners();
    }

    private void initListeners() {
        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);
        //会话列表界面操作的监听器。
        RongIM.setConversationListBehaviorListener(this);
        //连接状态监听
        RongIM.setConnectionStatusListener(this);
        //用户信息的提供者
        RongIM.setUserInfoProvider(this, true);
        // 添加 ExtensionModule
        replaceExtensionModule();
        setReadReceiptTypes();
        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);
        RongIM.getInstance().setSendMessageListener(this);
    }

    private void setReadReceiptTypes() {
        // 启用sdk的已读回执功能
        Conversation.ConversationType[] conversationType = {Conversation.ConversationType.PRIVATE};
        // Only PRIVATE conversations are put in the read-receipt list.
        RongIM.getInstance().setReadReceiptConversationTypeList(conversationType);
    }

    /*
     * 替换 ExtensionModule
     */
    private void replaceExtensionModule() {
        // The receive listener is registered here, before the module list is checked, so it is set
        // even when no modules are found.
        RongIM.setOnReceiveMessageListener(this);
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                // Only the first DefaultExtensionModule found is replaced. If none is registered,
                // the list stays as it is and no PluginExtensionModule is added.
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                //移除默认的扩展模块，换成自定义模块
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new PluginExtensionModule(2));
            }
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        LogUtils2.log("rongyun", "onChanged--ConnectionStatus==" + connectionStatus.getMessage() + "/"
                + connectionStatus.getValue());
        // Reconnects only while RongConfig.userId holds a stored token. logout blanks it, so a
        // disconnect after logout does not reconnect.
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT ||
                connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
            if (!StringUtils2.isBlank(RongConfig.userId)) {
                getInstance().connect();
            }
        } else if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            // The toast runs on the top activity's UI thread. With no activity showing, the toast
            // is skipped but logout still runs.
            if (AppHelper.getTopActivity() != null) {
                AppHelper.getTopActivity().runOnUiThread(() -> showKickedOfflineToast());
            }
            UserManager.getInstance().logout(context);
        }

    }

    /**
     * 显示用户在别处登录提示
     */
    private static void showKickedOfflineToast() {
        ToastUtils.showToast(ZcqApplication.instance().getString(R.string.login_other_client));
    }

    /**
     * onSuccess stores the connected id as RONGYUN_ID and in RongConfig.token, then posts
     * IntBox(1). logout posts IntBox(2) as the counterpart.
     */
    public RongIMClient.ConnectCallback createConnectCallback() {
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                saveConnectedId(userId);
            }

            @Override
            public void onTokenIncorrect() {
                // A rejected token is only logged here; reconnecting happens in onChanged.
                LogUtils2.log("rongyun", "connect--onTokenIncorrect==");
            }

            public void saveConnectedId(String id) {
                PrefsHelper.getInstance().putString("RONGYUN_ID", id);
                // RongConfig.token therefore holds the RongIM user id, which onSend uses to look
                // up the sender's UserInfo.
                RongConfig.token = id;
                RongConfig.enabled = true;
                EventBus.getDefault().post(new IntBox(1));
                LogUtils2.log("rongyun", "connect--onSuccess==" + id);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogUtils2.log("rongyun", "connect--onError==" + e.getMessage());
            }
        };
    }

    /**
     * 建立与融云服务器的连接
     */
    public void connect() {
        // RONGYUN_TOKEN is written by fetchRongToken and fetchRongUserInfo, and blanked by logout.
        String token = PrefsHelper.getInstance().getString("RONGYUN_TOKEN", "");
        if (!StringUtils2.isBlank(token)) {
            RongConfig.userId = token;
            // Connects only in the app's main process, where the process name equals the package
            // name. In other processes the token is copied into RongConfig.userId but no
            // connection is made.
            if (ZcqApplication.instance().getPackageName().equals(ProcessUtils.getCurrentProcessName(ZcqApplication.instance()))) {
                LogUtils2.log("rongyun", "connect==");
                RongIM.connect(token, getInstance().createConnectCallback());
                // After connecting, the token is fetched again for the current user's uid. Because
                // that uid is not blank, the answer updates the stored token but does not call
                // connect again.
                fetchRongToken(UserManager.getInstance().getZcqUid());
            }
        } else {
            // With no stored token the token is fetched first, and the answer calls connect once
            // it holds one.
            requestTokenIfMissing();
        }
    }

    /**
     * Example: after logout the preference is "", so fetchRongToken("") runs; when a token is
     * already stored, nothing happens.
     */
    public void requestTokenIfMissing() {
        String token = PrefsHelper.getInstance().getString("RONGYUN_TOKEN", "");
        if (StringUtils2.isBlank(token)) {
            fetchRongToken("");
        }
    }

    /**
     * A blank uid stands for the current user. The answer then overwrites the stored token and, if
     * that token is not blank, calls connect.
     */
    public void fetchRongToken(String uid) {
        ApiClient.getInstance().getImUser(uid)
                .subscribe(new ApiErrorObserver(context, true) {
                    @Override
                    protected void onSafeNext(Object jsonElement) {
                        handleTokenResponse((JsonElement) jsonElement);
                    }

                    protected void handleTokenResponse(JsonElement jsonElement) {
                        super.onSafeNext(jsonElement);
                        JsonObject returnData = jsonElement.getAsJsonObject();
                        String name = GsonUtils.getString(returnData, "name");
                        String ryRegisterId = GsonUtils.getString(returnData, "ryRegisterId");
                        String ryToken = GsonUtils.getString(returnData, "ryToken");
                        String portrait = GsonUtils.getString(returnData, "portrait");
                        // The token fields change only when the answer belongs to the logged-in
                        // user, given as a blank uid or the user's own uid. Answers for other
                        // users only refresh the info cache.
                        if (UserManager.getInstance().getZcqUid().equals(uid) || StringUtils2.isBlank(uid)) {
                            RongConfig.userId = ryToken;
                            RongConfig.token = ryRegisterId;
                            PrefsHelper.getInstance().putString("RONGYUN_TOKEN", RongConfig.userId);
                        }
                        if (!StringUtils2.isBlank(name)) {
                            UserInfo userInfo = new UserInfo(ryRegisterId, name,
                                    Uri.parse(TextUtils.isEmpty(portrait) ? "" : portrait));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                        // Only the blank-uid path reconnects. connect calls this method with a
                        // real uid, so a fetch started by connect does not call connect again.
                        if (!StringUtils2.isBlank(RongConfig.userId) && StringUtils2.isBlank(uid)) {
                            RongyunAppContext.this.connect();
                        }
                    }
                });
    }

    /**
     * 请求当前用户融云信息（融云token和id、融云name、融云头像）
     *
     * @param listener
     */
    public void fetchRongUserInfo(CallBackListener<UserInfo> listener) {
        // Same request as fetchRongToken(""), but it always stores the returned token and reports
        // back to the listener instead of connecting.
        ApiClient.getInstance().getImUser("")
                .subscribe(new ApiErrorObserver(context, true) {
                    @Override
                    protected void onSafeNext(Object jsonElement) {
                        handleUserInfoResponse((JsonElement) jsonElement);
                    }

                    protected void handleUserInfoResponse(JsonElement jsonElement) {
                        super.onSafeNext(jsonElement);
                        JsonObject returnData = jsonElement.getAsJsonObject();
                        String name = GsonUtils.getString(returnData, "name");
                        String id = GsonUtils.getString(returnData, "ryRegisterId");
                        String token = GsonUtils.getString(returnData, "ryToken");
                        String portrait = GsonUtils.getString(returnData, "portrait");
                        RongConfig.userId = token;
                        RongConfig.token = id;
                        PrefsHelper.getInstance().putString("RONGYUN_TOKEN", RongConfig.userId);
                        // The listener gets code 0 and the info only when the name is not blank.
                        // With a blank name the listener is not called at all.
                        if (!StringUtils2.isBlank(name)) {
                            UserInfo userInfo = new UserInfo(id, name,
                                    Uri.parse(TextUtils.isEmpty(portrait) ? "" : portrait));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                            if (listener != null) {
                                listener.callBack(userInfo, 0);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        if (listener != null) {
                            // A failure is reported as code 1 with null info.
                            listener.callBack(null, 1);
                        }
                    }

                });
    }

    /**
     * 刷新指定用户的融云信息
     */
    public void refreshUserInfo(String userId) {
        // Only the user cache changes here; the token fields stay untouched, and a blank name
        // leaves the cache as it is.
        ApiClient.getInstance().findImUserByRegisterId(userId)
                .subscribe(new ApiErrorObserver(context, true) {
                    @Override
                    protected void onSafeNext(Object jsonElement) {
                        handleUserInfoResponse((JsonElement) jsonElement);
                    }

                    protected void handleUserInfoResponse(JsonElement jsonElement) {
                        super.onSafeNext(jsonElement);
                        JsonObject returnData = jsonElement.getAsJsonObject();
                        String name = GsonUtils.getString(returnData, "name");
                        String ryRegisterId = GsonUtils.getString(returnData, "ryRegisterId");
                        String portrait = GsonUtils.getString(returnData, "portrait");
                        if (!StringUtils2.isBlank(name)) {
                            UserInfo userInfo = new UserInfo(ryRegisterId, name,
                                    Uri.parse(TextUtils.isEmpty(portrait) ? "" : portrait));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }
                });
    }

    //获取服务号的融云信息
    public void fetchServiceUser() {
        // The cached service id is loaded first, so onReceived and startChat can recognise the
        // service account before this request answers.
        RongConfig.nickname = PrefsHelper.getInstance().getString("RONGYUN_SERVICE", "");
        ApiClient.getInstance().getCustomerImUser()
                .subscribe(new ApiErrorObserver(context) {
                    @Override
                    protected void onSafeNext(Object jsonElement) {
                        handleServiceResponse((JsonElement) jsonElement);
                    }

                    protected void handleServiceResponse(JsonElement jsonElement) {
                        super.onSafeNext(jsonElement);
                        JsonObject data = jsonElement.getAsJsonObject();
                        // Unlike the other handlers, these fields are read straight from the JSON
                        // with no blank checks. The ryRegisterId becomes RongConfig.nickname, and
                        // the raw JSON is saved under RONGYUN_SERVICE_DATA.
                        String name = data.get("name").getAsString();
                        String nickname = data.get("ryRegisterId").getAsString();
                        String token = data.get("ryToken").getAsString();
                        String portrait = data.get("portrait").getAsString();
                        RongConfig.nickname = nickname;
                        PrefsHelper.getInstance().putString("RONGYUN_SERVICE", nickname);
                        PrefsHelper.getInstance().putString("RONGYUN_SERVICE_DATA", data.toString());
                        UserInfo userInfo = new UserInfo(nickname, name,
                                Uri.parse(TextUtils.isEmpty(portrait) ? "" : portrait));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    }
                });
    }

    /**
     * 会话列表界面的点击 聊天
     */
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        // Uses userType 1, so the tapped target id is sent to the server as a ryRegisterId.
        Bundle bundle = ConversationActivity.getBundle(0);
        RongyunAppContext.getInstance().openConversation(getContext(), uiConversation.getConversationTargetId(),
                "", bundle, 1);
        return true;
    }

    /**
     * 接收消息的监听器
     *
     * @param message 接收到的消息。
     * @param left    还有多少条未拉取的消息。
     * @return
     */
    @Override
    public boolean onReceived(Message message, int left) {
        LogUtils2.log("rongyun", "onReceived-------------------");
        // A sender with no cached name triggers a fetch, but only for target ids containing
        // "@zcq". Other ids are left uncached.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getTargetId());
        if (userInfo == null || StringUtils2.isBlank(userInfo.getName())) {
            if (message.getTargetId().contains("@zcq")) {
                refreshUserInfo(message.getTargetId());
            }
        }
        // Chat-room messages go to the live chat handlers and private messages post events. Other
        // conversation types only get the user-info check above.
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
            //直播聊天
            LiveChatManager.notifyHandlers(0, message);
        } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            //IM聊天
            if (message.getContent() instanceof ExchangePhoneMessage) {
                // An ExchangePhoneMessage also posts ExchangeEvent(2, sender id), before the
                // unread event.
                EventBus.getDefault().post(new ExchangeEvent(2, message.getTargetId()));
            }
            IntWrapper unreadWrapper;
            // IntWrapper(1) marks a message from the service account, whose id fetchServiceUser
            // keeps in RongConfig.nickname. Any other private sender posts IntWrapper(0).
            if (message.getTargetId().equals(RongConfig.nickname)) {
                unreadWrapper = new IntWrapper(1);
            } else {
                unreadWrapper = new IntWrapper(0);
            }
            EventBus.getDefault().post(unreadWrapper);
        }
        return false;
    }

    /**
     * UserInfoProvider
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // Returns whatever is cached now, possibly null, and queues a server fetch for this id on
        // every call. The fetched info reaches RongIM later through refreshUserInfoCache.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        UserInfoRefresher.getInstance().enqueueUserInfoRefresh(userId);
        return userInfo;
    }

    /**
     * Example: portrait "" with a name gives the generated URL, and portrait "a/p.png" returns
     * that string. Null info, or an empty or null portrait with a null name, gives null.
     */
    public String getPortraitUrl(UserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.getPortraitUri() != null) {
                if (TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
                    if (userInfo.getName() != null) {
                        return UnreadBadgeManager.generatePortraitUrl(userInfo);
                    }
                } else {
                    return userInfo.getPortraitUri().toString();
                }
            } else if (userInfo.getName() != null) {
                return UnreadBadgeManager.generatePortraitUrl(userInfo);
            }
        }
        return null;
    }

    /**
     * Partner part of the beginChat answer: ryRegisterId is the RongIM id used to open the chat,
     * and uid goes into the conversation bundle.
     */
    public static class RongyunUserInfo implements Serializable {
        public String ryRegisterId;
        public String name;
        public String uid;
        public String portrait;
    }

    /**
     * Shape of the beginChat answer that startChat casts to. userType picks the role and whether
     * companyName goes before the title.
     */
    public static class BeginChatInfo implements Serializable {
        public int userType = 0;//0求职者，1招聘者
        public int source = 0;
        public String companyName = "";
        public String companyId = "";
        public RongyunUserInfo ryUser;
    }

    /**
     * Blanking RONGYUN_TOKEN and RongConfig.userId stops onChanged from reconnecting once the SDK
     * disconnects.
     */
    public void logout() {
        PrefsHelper.getInstance().putString("RONGYUN_TOKEN", "");
        RongConfig.userId = "";
        RongConfig.token = "";
        EventBus.getDefault().post(new IntBox(2));
        RongIM.getInstance().logout();
    }


    /**
     * 发送消息的监听器
     *
     * @param message 将要发送的消息。
     * @return 修改过后的消息。
     */
    @Override
    public Message onSend(Message message) {
        LogUtils2.log("rongyun", "onSend");
        //首先从融云缓存中 根据token取出这个用户的user信息
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(RongConfig.token);
        //此消息携带发送者的用户信息。
        message.getContent().setUserInfo(userInfo);
        return message;
    }

    /**
     * 发送消息的执行结果的回调
     *
     * @param message   消息发送的结果。
     * @param sentMessageErrorCode 发送消息错误码。
     * @return 发送消息的执行结果。
     */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // Logs only when an error code is present; every call returns false.
        if (sentMessageErrorCode != null) {
            LogUtils2.log("rongyun", "onSent===" + sentMessageErrorCode.getValue() + "===" + sentMessageErrorCode.getMessage());
        }

        return false;
    }

    /**
     * Same as startChat with no result listener.
     */
    public void openConversation(Context context, String uid, String uname, Bundle bundle, int userType) {
        startChat(context, uid, uname, bundle, userType, null);
    }

    /**
     * 与相关用户单聊 rest：开启聊天
     *
     * @param context
     * @param uid
     */
    public void startChat(Context context, String uid, String uname, Bundle bundle, int userType,
                          CallBackListener<Integer> listener) {

        Map<String, Object> params = new HashMap<>();
        // RONGYUN_SEND equal to 1 adds a jobId. It is taken from the WorkModel in
        // RONGYUN_SEND_JOB, or from RONGYUN_SEND_JOB_ID when that is absent.
        if (bundle.getInt("RONGYUN_SEND", 0) == 1) {
            WorkModel job = (WorkModel) bundle.getSerializable("RONGYUN_SEND_JOB");
            String jobId;
            if (job != null) {
                jobId = job.getId();
            } else {
                jobId = (String) bundle.getSerializable("RONGYUN_SEND_JOB_ID");
            }
            params.put("jobId", jobId);
        }
        // userType 0 sends uid as the app user id. Any other value sends it as the RongIM register
        // id, and the other field is left blank.
        if (userType == 0) {
            params.put("userId", uid);
            params.put("ryRegisterId", "");
        } else {
            params.put("userId", "");
            params.put("ryRegisterId", uid);
        }

        ApiClient.getInstance().beginChat(params)
        .subscribe(new ApiErrorObserver(context, true) {
            @Override
            protected void onSafeNext(Object jsonElement) {
                handleBeginChatResponse((BeginChatInfo) jsonElement);
            }

            protected void handleBeginChatResponse(BeginChatInfo info) {
                super.onSafeNext(info);
                // With no ryUser in the answer, no chat opens.
                if (info.ryUser == null) {
                    return;
                }
                String title = "";
                if (!StringUtils2.isBlank(info.ryUser.name)) {
                    title = info.ryUser.name;
                    if (!StringUtils2.isBlank(info.companyName) && info.userType == 1) {
                        // Recruiter titles get the company name in front, cut to five characters:
                        // company "ABCDEFGH" with name "X" gives "ABCDE...X", and "ABC" gives "ABC
                        // X".
                        title = (info.companyName.length() > 5 ? (info.companyName.substring(0, 5) + "...") : (info.companyName + " ")) +
                                info.ryUser.name;
                    }
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(info.ryUser.ryRegisterId);
                    // The cache is rewritten only when nothing is cached or the name or portrait
                    // path differs. A portrait that changes only in its query string counts as the
                    // same.
                    if (userInfo == null || !info.ryUser.name.equals(userInfo.getName())
                            || !isSamePortraitUrl(TextUtils.isEmpty(info.ryUser.portrait) ? "" : info.ryUser.portrait,
                            userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString())) {
                        userInfo = new UserInfo(info.ryUser.ryRegisterId, info.ryUser.name, Uri.parse(TextUtils.isEmpty(info.ryUser.portrait) ? "" : info.ryUser.portrait));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    }
                }
                // Role is 1 for userType 1, 0 for userType 0 and -1 otherwise. The service account
                // overrides this with role 2 and an empty title.
                int role = -1;
                if (info.userType == 1) {
                    role = 1;
                } else if (info.userType == 0) {
                    role = 0;
                }
                if (!StringUtils2.isBlank(info.ryUser.ryRegisterId) && info.ryUser.ryRegisterId.equals(RongConfig.nickname)) {
                    role = 2;
                    title = "";
                }
                ConversationActivity.supplyBundle(role, info.ryUser.uid, info.companyName, bundle);
                RoleHelper.startPrivateChat(context, info.ryUser.ryRegisterId, title, bundle);
            }
        });
    }

    /**
     * Compares only the parts before the first '?': "a.png?v=1" and "a.png?v=2" both give "a.png",
     * so they match.
     */
    private static boolean isSamePortraitUrl(String url1, String url2) {
        String temp1 = url1.contains("?") ? url1.split("\\?")[0] : url1;
        String temp2 = url2.contains("?") ? url2.split("\\?")[0] : url2;

        return temp1.equals(temp2);
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String uid) {
        return true;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String id) {
        return true;
    }
}

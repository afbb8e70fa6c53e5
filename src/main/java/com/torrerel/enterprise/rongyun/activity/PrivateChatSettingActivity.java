/*
 * Shows the settings for one private chat: the peer's portrait and name, pin-to-top and
 * do-not-disturb switches, a complaint entry and a delete-history button. getBundle fills the
 * target and type from the intent. initView looks up the cached peer info and calls
 * refreshChatInfo, which paints the header and asks the IM SDK for the current pin and
 * notification state before wiring the switch listeners. The activity is registered with EventBus
 * from onCreate to onDestroy, so a later UserInfo event for the same target repaints the screen.
 * Deleting history asks for confirmation, clears local and remote messages, then finishes with
 * RESULT_OK.
 */
package com.torrerel.enterprise.rongyun.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.popupWindow.ConfirmPopup;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.feedback.FeedBackEditActivity;
import com.torrerel.enterprise.rongyun.ConversationHelper;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.utils.ClickGuard;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 消息设置界面
 */
public class PrivateChatSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * targetId picks the peer whose info and messages are shown and deleted. userId is only passed
     * on as the complaint's feedback_id. companyName is put before the peer's name when it is not
     * blank.
     */
    private String targetId,userId,companyName;//对应融云的userID
    private Switch topSwitch,doNotDisturbSwitch;
    private TextView deleteButton,companyHintView;
    private ImageView companyImageView;
    private UserInfo userInfo;
    private View complainView;
    /**
     * Name shown in the header and sent as feedback_name; it keeps this placeholder until a peer
     * with a non-blank name is shown.
     */
    String defaultName = "示例用户";
    private Conversation.ConversationType conversationType;

    @Override
    protected void getBundle() {
        super.getBundle();
        targetId = this.getIntent().getStringExtra("TargetId");
        userId = this.getIntent().getStringExtra("userId");
        companyName = this.getIntent().getStringExtra("companyName");
        // Used only when deleting local messages; pin, mute and remote cleanup always use PRIVATE.
        conversationType = (Conversation.ConversationType) this.getIntent().getSerializableExtra("conversationType");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_chat_setting_layout);
        BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setTitle(getResources().getString(R.string.chat_set_text));


        companyImageView= (ImageView) this.findViewById(R.id.photo_compay_image);
        companyHintView = (TextView) this.findViewById(R.id.comapy_hint_values);
        topSwitch = (Switch) this.findViewById(R.id.chat_switch_top);
        doNotDisturbSwitch = (Switch) this.findViewById(R.id.chat_switch_no_message);
        complainView = findViewById(R.id.chat_complain);
        complainView.setOnClickListener(this);
        deleteButton= (TextView) this.findViewById(R.id.chat_delete_btn);
        deleteButton.setOnClickListener(this);
        // targetId must already hold the intent extra here; when it is empty the header and
        // switches keep their layout defaults. The cached info may be null, and then
        // refreshChatInfo does nothing until a matching UserInfo event arrives.
        if (!TextUtils.isEmpty(targetId)) {
            userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
            refreshChatInfo();
        }

    }

    /**
     * Installed only after the current status has been applied to the switch, so the first
     * setChecked does not echo back as a write.
     */
    private void setDoNotDisturbListener() {
        doNotDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes are skipped while the peer is unknown; the SDK call uses the peer's user
                // id from userInfo.
                if (userInfo != null) {
                    if (isChecked) {
                        //消息免打扰

                        ConversationHelper.setDoNotDisturb(PrivateChatSettingActivity.this, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), true);
                    } else {
                        //消息提醒


                        ConversationHelper.setDoNotDisturb(PrivateChatSettingActivity.this, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), false);
                    }
                }
            }
        });

    }

    /**
     * Same rule as the mute switch: attached after the pinned state is read, so loading the state
     * does not save it again.
     */
    private void setTopSwitchListener() {
        topSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (userInfo != null) {
                    if (isChecked) {
                        //消息置顶


                        ConversationHelper.setTop(PrivateChatSettingActivity.this, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), true);
                    } else {
                        //取消消息置顶



                        ConversationHelper.setTop(PrivateChatSettingActivity.this, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), false);
                    }
                }
            }
        });
    }

    private void refreshChatInfo() {
        if (userInfo != null) {
            showUserInfo();
            loadConversationStatus(userInfo.getUserId());
        }
    }

    //展示用户信息
    private void showUserInfo() {
        if (userInfo != null) {
            String portrait = RongyunAppContext.getInstance().getPortraitUrl(userInfo);
            ImageLoader2.load(companyImageView, portrait, R.drawable.icon_photo_image_fail);

            // Example: companyName "Shop" and name "Wang" give "Shop Wang"; a blank companyName
            // gives just "Wang"; a blank name keeps whatever defaultName held before.
            if (!StringUtils2.isBlank(userInfo.getName())) {

                if (StringUtils2.isBlank(companyName)) {
                    defaultName = userInfo.getName();
                } else {
                    defaultName = companyName + " " + userInfo.getName();
                }

            }
            companyHintView.setText(defaultName);
        }
    }

    private void loadConversationStatus(String  userId) {
        // The two queries run independently; each sets its own switch and then attaches that
        // switch's listener, so one may be ready before the other. An error leaves that switch
        // unchanged and without a listener.
        if ((userId != null) && (RongIM.getInstance() != null)) {
            RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, userId, new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    // A missing conversation leaves the pin switch untouched and without a
                    // listener, so toggling it writes nothing.
                    if (conversation == null) {
                        return;
                    }
                    if (conversation.isTop()) {
                        topSwitch.setChecked(true);
                    } else {
                        topSwitch.setChecked(false);
                    }
                    setTopSwitchListener();
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });

            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    // Any status other than DO_NOT_DISTURB counts as notifications on.
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        doNotDisturbSwitch.setChecked(true);
                    } else {
                        doNotDisturbSwitch.setChecked(false);
                    }
                    setDoNotDisturbListener();
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        //投诉，feedback_id 为我们自己的 userId

        if(v==complainView){
            // The complaint screen gets type 2, the userId extra as feedback_id and the name
            // currently shown as feedback_name.
            Bundle bundel = new Bundle();
            bundel.putInt("type",2);
            bundel.putString("feedback_id",userId);
            bundel.putString("feedback_name",defaultName);
            FeedBackEditActivity.onStartActivity(this,bundel);
        }else if(v==deleteButton){//删除记录
            // The delete runs only from the OK button; both buttons dismiss the popup first.
            final ConfirmPopup popup = new ConfirmPopup(this);
            popup.show();
            popup.setTitle("您确定要删除嘛？").setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    deleteChatHistory();
                }
            }).setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });

        }
    }

    private void deleteChatHistory(){
        // Local deletion uses the intent's conversationType and reports to the user; success also
        // sets RESULT_OK and closes the screen so the caller can react. The remote cleanup below
        // starts right after with no callback, for PRIVATE messages up to now, and its outcome is
        // not observed.
        RongIM.getInstance().deleteMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                ToastUtils.getInstance().setMessage("清除成功").show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtils.getInstance().setMessage("清除失败").show();
            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, System.currentTimeMillis(), null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing starts on resume and ends on pause under the same page name, so
        // the two names must match.
        TCAgent.onPageStart(ZcqApplication.instance(), "聊天设置页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "聊天设置页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(UserInfo userInfo) {
        /**
         *  会话界面，通过更新用户信息的事件，刷新界面。
         */
        if (userInfo != null) {
            // Events for other users are ignored; a matching one replaces the cached peer and
            // reruns the header and status load.
            if (userInfo.getUserId().equals(targetId)) {
                this.userInfo = userInfo;
                refreshChatInfo();
            }
        }
    }
}

/*
 * Runs the anchor's side of a live broadcast. It starts the stream controller, joins the room's
 * chat room, and turns incoming chat-room messages into list rows, banner notices, counters and
 * floating like animations. Messages reach handleMessage through `handler`, which LiveChatManager
 * holds once initViews registers it, and are dispatched by content type. Banner notices pass
 * through notifyQueue and chatNotifyHandler, which show them one at a time; notices from other
 * rooms pass through otherRedPacketQueue in the same way. onCreate must call bindViews before
 * initViews, because initViews reads views and controllers that bindViews creates. Separate REST
 * calls load post lists, the real-time rank (reloaded every 60 s) and the filtered text of sent
 * comments.
 */
package com.torrerel.enterprise.live.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.vcloud.video.effect.VideoEffect;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.rongyun.RoleHelper;
import com.torrerel.commonbase.rongyun.RongConfig;
import com.torrerel.commonbase.rongyun.holder.IntBox;
import com.torrerel.commonbase.rongyun.message.ChatroomAgentJob;
import com.torrerel.commonbase.rongyun.message.ChatroomAllSeeCount;
import com.torrerel.commonbase.rongyun.message.ChatroomAnchorNotification;
import com.torrerel.commonbase.rongyun.message.ChatroomBuyService;
import com.torrerel.commonbase.rongyun.message.ChatroomChangePost;
import com.torrerel.commonbase.rongyun.message.ChatroomEnd;
import com.torrerel.commonbase.rongyun.message.ChatroomFollow;
import com.torrerel.commonbase.rongyun.message.ChatroomLike;
import com.torrerel.commonbase.rongyun.message.ChatroomNotification;
import com.torrerel.commonbase.rongyun.message.ChatroomOtherRedPacket;
import com.torrerel.commonbase.rongyun.message.ChatroomRedPacket;
import com.torrerel.commonbase.rongyun.message.ChatroomResume;
import com.torrerel.commonbase.rongyun.message.ChatroomReward;
import com.torrerel.commonbase.rongyun.message.ChatroomShare;
import com.torrerel.commonbase.rongyun.message.ChatroomStart;
import com.torrerel.commonbase.rongyun.message.ChatroomUnConnected;
import com.torrerel.commonbase.rongyun.message.ChatroomUserBan;
import com.torrerel.commonbase.rongyun.message.ChatroomUserBlock;
import com.torrerel.commonbase.rongyun.message.ChatroomUserQuit;
import com.torrerel.commonbase.rongyun.message.ChatroomUserUnBan;
import com.torrerel.commonbase.rongyun.message.ChatroomWelcome;
import com.torrerel.commonbase.rongyun.receiver.Observer;
import com.torrerel.commonbase.rongyun.receiver.PhoneCallStateObserver;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.RomUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewAnimUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.popupWindow.ConfirmPopup;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.live.LiveChatManager;
import com.torrerel.enterprise.live.adapter.LiveRoomAdapter;
import com.torrerel.enterprise.live.model.LivePublishParam;
import com.torrerel.enterprise.live.model.LiveSeeModel;
import com.torrerel.enterprise.live.view.LiveAnchorInfoDialog;
import com.torrerel.enterprise.live.view.LiveFilterDialog;
import com.torrerel.enterprise.live.view.LiveMyPostListDialog;
import com.torrerel.enterprise.live.view.LivePostListDialog;
import com.torrerel.enterprise.live.view.LiveTalkDialog;
import com.torrerel.enterprise.live.viewmodel.LiveAnchorInfoVM;
import com.torrerel.enterprise.live.viewmodel.LiveMyPostListVM;
import com.torrerel.enterprise.live.viewmodel.LivePostListVM;
import com.torrerel.enterprise.live.widget.LiveRealTimeTopPopupWindow;
import com.torrerel.enterprise.post.model.PostModel;
import com.torrerel.enterprise.postvideo.model.PostVideoJobListRM;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.share.ShareBasePopupWindow;
import com.torrerel.enterprise.share.ShareItem;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.utils.LogUtils2;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间.
 */
public class LiveStreamingActivity extends BaseActivity implements Handler.Callback {

    /**
     * Action codes for controller menu items. Within this class only POST is read, as the single
     * entry of postTypes.
     */
    public static final int SHARE = 0;
    public static final int FILTER = 1;
    public static final int SWITCH = 2;
    public static final int REDPACKET = 3;
    public static final int POST = 4;
    public static final int VOICE = 5;

    /**
     * The extra key "data" must match the one onCreate reads with getSerializableExtra, so
     * LivePublishParam has to be Serializable.
     */
    public static void startActivity(Context context, LivePublishParam livePublishParam) {
        Intent intent = new Intent(context, LiveStreamingActivity.class);
        intent.putExtra("data", livePublishParam);
        context.startActivity(intent);
    }

    /**
     * Holds the chat rows and also a set of highlighted user ids, which showBanDialog and
     * handleMessage use to track users banned in this room.
     */
    private LiveRoomAdapter chatAdapter;
    RecyclerView chatListView;//聊天消息列表
    LinearLayoutManager chatLayoutManager;
    RelativeLayout roomInfoLayout;//直播间信息(主播)
    ImageView anchorHeader;//主播头像
    TextView anchorNickname;//主播昵称
    TextView audienceCountText;//观众数
    ImageView closeButton;//关闭button
    LinearLayout talkLayout;//评论
    RelativeLayout likeAnimLayout;//点赞动画
    RelativeLayout talkListLayout;//评论列表layout
    ImageView controllerButton;//主播控制界面button
    ImageView soundOffIcon;
    ImageView cameraSwitchIcon;
    TextView clearText;
    ImageView shareButton;
    ImageView redPacketButton;
    TextView likeNumText;//点赞数
    /**
     * Running total of likes for the label: each ChatroomLike adds its counts, e.g. 10 then 5
     * gives 15. It is separate from pendingLikeCount, which only counts hearts still to animate.
     */
    int likeCount;//点赞数
    private TextView realTimeTopView;//实时榜
    private LiveRealTimeTopPopupWindow realTimeTopPopup;//实时榜弹窗
    private ImageView postListIcon;//职位列表icon
    private LinearLayout audienceEnterLayout;
    private ImageView audienceEnterIcon;
    private TextView audienceEnterName;
    public LivePublishParam publishParam;
    /**
     * Created with this activity as its Callback, so chat messages that LiveChatManager posts to
     * it land in handleMessage. The same handler posts delayed main-thread work: the first post
     * load, scrolling after the talk dialog closes, and like bubbles from background threads.
     */
    private Handler handler = new Handler(this);
    LiveTalkDialog talkDialog;
    /**
     * Set true in onResume and false in onPause.
     */
    boolean resumed;
    /**
     * Created and started in bindViews. The activity reads and writes its finishHandled and
     * liveStopped flags and routes the camera, audio, touch, filter and stop dialog through it.
     */
    LiveStreamController streamer;
    /**
     * Filled in bindViews from R.array.live_like_array; spawnFloatingHeart draws a random entry
     * for each heart.
     */
    ArrayList<Integer> likeIconIds = new ArrayList<>();
    private int audienceCount = 0;
    /**
     * Parallel arrays with one entry each: index i gives the icon, label and action code of one
     * controller menu item.
     */
    int[] controllerIcons = new int[]{R.drawable.live_icon_controller_post};
    String[] postLabels = new String[]{"选岗"};
    int[] postTypes = new int[]{POST};
    /**
     * Layer index returned by saveLayer in the decoration's onDraw and passed to restoreToCount in
     * onDrawOver of the same pass, so the two callbacks share it.
     */
    private int saveLayerCount;
    /**
     * A vertical ramp from fully transparent at y=0 to opaque black at y=100 px, clamped beyond
     * that. With DST_IN it scales the list's alpha and fades rows out toward the top.
     */
    private LinearGradient topGradient;
    private Paint gradientPaint;

    /**
     * Created in bindViews after the streamer. It answers duplicate checks for incoming red
     * packets, opens the publish dialog, and is released in onDestroy.
     */
    LiveRedPacketController redPacketManager;
    /**
     * Becomes true only in the enter-room success callback. It keeps joinChatRoom and rongyunEvent
     * from joining twice and tells onDestroy whether to leave the room.
     */
    boolean joinedChatRoom;

    /**
     * 显示通知
     */
    public static final int SHOWNOTIFY = 10000;
    /**
     * 隐藏通知
     */
    public static final int HIDDENNOTIFY = 10001;
    /**
     * 是否有其他红包提示正在展示
     */
    private boolean otherRedPacketShowing = false;
    /**
     * 接收到的其他的红包提醒,队列(队列头部为下一个待显示红包)
     */
    private List<ChatroomOtherRedPacket> otherRedPacketQueue = new LinkedList<>();
    /**
     * Banner notices waiting to be shown. Index 0 is the notice on screen or the next one to show.
     * It is removed on HIDDENNOTIFY after being shown, or at once if its text comes out blank.
     */
    private ArrayList<MessageContent> notifyQueue = new ArrayList<>();
    /**
     * A two-state loop on the main thread. SHOWNOTIFY shows the queue head only when the banner is
     * GONE. HIDDENNOTIFY, sent 2 s later, drops the head and fades the banner out, then sends
     * SHOWNOTIFY for the next notice. Because a visible banner blocks SHOWNOTIFY, every enqueue
     * can send SHOWNOTIFY without showing two notices at once.
     */
    Handler chatNotifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWNOTIFY:
                    synchronized (LivePlayActivity.class) {
                        if (!notifyQueue.isEmpty()) {
                            // While a banner is visible this message does nothing; that banner's
                            // HIDDENNOTIFY cycle sends SHOWNOTIFY again after its fade-out.
                            if (audienceEnterLayout.getVisibility() == View.GONE) {
                                synchronized (LivePlayActivity.class) {
                                    MessageContent content = notifyQueue.get(0);
                                    // Stays empty for a content type with no branch below, which
                                    // sends it to the else branch that drops it.
                                    String text = "";
                                    if (content instanceof ChatroomWelcome) {
                                        ChatroomWelcome welcome = (ChatroomWelcome) content;
                                        // Only the welcome notice runs the name through
                                        // buildSenderName's role formatting; the other branches
                                        // use the raw name.
                                        text = buildSenderName(welcome.getUserInfo()) + " 进入直播间";
                                        audienceEnterName.setText(text);
                                        audienceEnterLayout.setBackgroundResource(R.drawable.violet_transparent_bg_100);
                                        audienceEnterIcon.setImageResource(R.drawable.live_icon_play_notify_audience);
                                    } else if (content instanceof ChatroomLike) {
                                        ChatroomLike like = (ChatroomLike) content;
                                        text = like.getUserInfo().getName() + " 点了赞";
                                        audienceEnterName.setText(text);
                                        audienceEnterLayout.setBackgroundResource(R.drawable.green_transparent_bg_100);
                                        audienceEnterIcon.setImageResource(R.drawable.live_icon_play_notify_like);
                                    } else if (content instanceof ChatroomResume) {
                                        ChatroomResume resume = (ChatroomResume) content;
                                        text = resume.getUserInfo().getName() + " 投递了简历";
                                        audienceEnterName.setText(text);
                                        audienceEnterLayout.setBackgroundResource(R.drawable.green_transparent_bg_100);
                                        audienceEnterIcon.setImageResource(R.drawable.live_icon_play_notify_resume);
                                    } else if (content instanceof ChatroomRedPacket) {
                                        ChatroomRedPacket packet = (ChatroomRedPacket) content;
                                        // Fixed text; none of the packet's fields are read.
                                        text = "主播发了一个红包，3分钟后可领取";
                                        audienceEnterName.setText("主播发了一个红包，3分钟后可领取");
                                        audienceEnterLayout.setBackgroundResource(R.drawable.red_transparent_bg_100);
                                        audienceEnterIcon.setImageResource(R.drawable.live_icon_play_notify_red_packet);
                                    } else if (content instanceof ChatroomAgentJob) {
                                        ChatroomAgentJob agentJob = (ChatroomAgentJob) content;
                                        text = agentJob.getUserInfo().getName() + " 代理了岗位";
                                        audienceEnterName.setText(text);
                                        audienceEnterLayout.setBackgroundResource(R.drawable.yellow_transparent_bg_100);
                                        audienceEnterIcon.setImageResource(R.drawable.live_icon_play_notify_agent_job);
                                    } else if (content instanceof ChatroomFollow) {
                                        ChatroomFollow follow = (ChatroomFollow) content;
                                        // A positive points value adds the reward suffix, e.g.
                                        // points 5 gives "… 关注了主播，获得积分+5"; zero or less shows the
                                        // plain follow text.
                                        if (follow.getPoints() > 0) {
                                            text = follow.getUserInfo().getName() + " 关注了主播，获得积分+" + follow.getPoints();
                                        } else {
                                            text = follow.getUserInfo().getName() + " 关注了主播";
                                        }
                                        audienceEnterName.setText(text);
                                        audienceEnterLayout.setBackgroundResource(R.drawable.pink_transparent_bg_100);
                                        audienceEnterIcon.setImageResource(R.drawable.live_icon_play_notify_follow);
                                    } else if (content instanceof ChatroomShare) {
                                        ChatroomShare share = (ChatroomShare) content;
                                        if (share.getPoints() > 0) {
                                            text = share.getUserInfo().getName() + " 分享了直播间，获得积分+" + share.getPoints();
                                        } else {
                                            text = share.getUserInfo().getName() + " 分享了直播间";
                                        }
                                        audienceEnterName.setText(text);
                                        audienceEnterLayout.setBackgroundResource(R.drawable.blue_transparent_bg_100);
                                        audienceEnterIcon.setImageResource(R.drawable.live_icon_play_notify_share);
                                    } else if (content instanceof ChatroomReward) {
                                        ChatroomReward reward = (ChatroomReward) content;
                                        UserInfo userInfo = reward.getUserInfo();
                                        // A null user info falls back to the generic text,
                                        // although handleMessage only queues rewards that carry
                                        // user info.
                                        if (reward.getUserInfo() != null) {
                                            // The amount is formatted with %s, so its toString
                                            // form appears as is.
                                            text = String.format("%s 赞赏了主播%s元", userInfo.getName(), reward.getAmount());
                                        } else {
                                            text = "赞赏了主播";
                                        }
                                        audienceEnterName.setText(text);
                                        audienceEnterLayout.setBackgroundResource(R.drawable.shape_live_play_reward_msg);
                                        audienceEnterIcon.setImageResource(R.drawable.ic_live_play_reward_msg);
                                    } else if (content instanceof ChatroomBuyService) {
                                        ChatroomBuyService buyService = (ChatroomBuyService) content;
                                        text = buyService.getMessage();
                                        audienceEnterName.setText(text);
                                        audienceEnterLayout.setBackgroundResource(R.drawable.shape_live_play_service_msg);
                                        audienceEnterIcon.setImageResource(R.drawable.ic_live_service);
                                    }
                                    // Blank text comes from a content type with no branch or from
                                    // a buy-service message with an empty body.
                                    if (!StringUtils2.isBlank(text)) {
                                        // The start value passed in grows with the text, e.g. 10
                                        // characters gives -DensityUtils.dp2px(10*14+50) =
                                        // -DensityUtils.dp2px(190).
                                        ViewAnimUtils.slideFadeIn(audienceEnterLayout, 500, -DensityUtils.dp2px(text.length() * 14 + 50), 0);
                                        // Sent 2000 ms after the 500 ms slide-in starts, so each
                                        // notice stays fully shown for about 1.5 s before it
                                        // fades.
                                        chatNotifyHandler.sendEmptyMessageDelayed(HIDDENNOTIFY, 2000);
                                    } else {
                                        // Drops the blank head and retries at once, so one empty
                                        // notice cannot stall the items behind it.
                                        notifyQueue.remove(0);
                                        chatNotifyHandler.sendEmptyMessage(SHOWNOTIFY);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case HIDDENNOTIFY:
                    synchronized (LivePlayActivity.class) {
                        if (!notifyQueue.isEmpty()) {
                            // Acts only on a banner that is actually shown, so a stray
                            // HIDDENNOTIFY cannot drop a notice that was never displayed.
                            if (audienceEnterLayout.getVisibility() == View.VISIBLE) {
                                synchronized (LivePlayActivity.class) {
                                    notifyQueue.remove(0);
                                    // The head is removed before the fade, so the SHOWNOTIFY that
                                    // showNextNotify sends after the fade shows the following
                                    // notice.
                                    ViewAnimUtils.fadeOutWithListener(audienceEnterLayout, 500, this::showNextNotify);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Listener for the fade-out end; restarts the show step for the next queued notice.
        private void showNextNotify() {
            chatNotifyHandler.sendEmptyMessage(SHOWNOTIFY);
        }
    };

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status-bar styling runs before super.onCreate. Screens with a notch get an opaque black
        // bar that the layout fits below; other screens get a transparent bar.
        immersionBar(true);
        if (com.gyf.barlibrary.ImmersionBar.hasNotchScreen(this)) {
            com.gyf.barlibrary.ImmersionBar.with(this)
                    .statusBarColor(R.color.black)
                    .fitsSystemWindows(true)
                    .init();
        } else {
            com.gyf.barlibrary.ImmersionBar.with(this)
                    .transparentStatusBar()
                    .init();
        }

        super.onCreate(savedInstanceState);
        // Keeps the screen on while streaming and sets this window's brightness to half.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams w = getWindow().getAttributes();
        w.screenBrightness = 0.5f;
        getWindow().setAttributes(w);
        // Registered with true here and unregistered with false in onDestroy, so the two calls
        // must stay paired.
        PhoneCallStateObserver.getInstance().registerObserver(phoneCallObserver, true);
        setContentView(R.layout.live_activity_streaming);
        // Must be read before bindViews and initViews. initViews dereferences
        // publishParam.liveRoomData without a null check on publishParam.
        publishParam = (LivePublishParam) getIntent().getSerializableExtra("data");
        // Enables rongyunEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        bindViews();
        initViews();

        //延迟1秒获取数据
        scheduleInitialLoad();
        // true starts the self-repeating 60 s rank refresh; clicks on the rank view pass false so
        // that no second loop starts.
        loadRealTimeRank(true);
    }

    private void scheduleInitialLoad() {
        // One second after creation, loads recommended posts silently, only to decide whether the
        // post list icon should show.
        handler.postDelayed(this::refreshPostList, 1000);
    }

    private void refreshPostList() {
        loadRecommendedPosts(false);
    }

    /**
     * Fetches the pushed job list as a JSON array and wraps each element in a LivePostListVM. An
     * element that fails to parse is skipped. The count of valid posts drives the post list icon.
     * With showResult, used for the icon click, it also shows the dialog, or a toast when nothing
     * came back.
     */
    private void loadRecommendedPosts(boolean showResult) {
        ApiClient.getInstance().getPushJobList()
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object m) {
                        handleRecommended((JsonElement) m);
                    }

                    protected void handleRecommended(JsonElement m) {
                        // The helper calls the base onSafeNext itself, so the base observer's
                        // handling still runs before the parsing.
                        super.onSafeNext(m);
                        ArrayList<LivePostListVM> postList = new ArrayList<>();
                        JsonArray resultArr = m.getAsJsonArray();
                        for (int i = 0; i < resultArr.size(); ++i) {
                            try {
                                LivePostListVM livePostListVM = new LivePostListVM();
                                livePostListVM.data = new PostModel(resultArr.get(i).getAsJsonObject());
                                postList.add(livePostListVM);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Counts only elements that parsed, e.g. 3 items with 1 bad one gives 2
                        // and the icon shows.
                        updatePostListIcon(postList.size());
                        if (showResult) {
                            if (postList.isEmpty()) {
                                ToastUtils.showToast("暂时没有推荐");
                            } else {
                                showPostListDialog(postList);
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as loadRecommendedPosts but for this room's own jobs, looked up by the room's
     * client value. It stops early when room data is missing.
     */
    private void loadMyPosts(boolean showResult) {
        if (checkDataEmpty()) {
            return;
        }
        ApiClient.getInstance().findJobs(publishParam.liveRoomData.client)
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object m) {
                        handleMyPosts((PostVideoJobListRM) m);
                    }

                    protected void handleMyPosts(PostVideoJobListRM m) {
                        super.onSafeNext(m);
                        ArrayList<LiveMyPostListVM> postList = new ArrayList<>();
                        for (int i = 0; i < m.content.size(); ++i) {
                            try {
                                LiveMyPostListVM livePostListVM = new LiveMyPostListVM();
                                livePostListVM.data = m.content.get(i);
                                postList.add(livePostListVM);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty job list hides the post list icon as well as giving the toast
                        // when showResult is set.
                        updatePostListIcon(postList.size());
                        if (showResult) {
                            if (postList.isEmpty()) {
                                ToastUtils.showToast("您还没有岗位可以添加");
                            } else {
                                showMyPostListDialog(postList);
                            }
                        }
                    }
                });
    }

    /**
     * Animates only on a change of state: the icon appears when the count goes above 0 while it is
     * GONE, and hides at 0 or below while it is VISIBLE. Repeated calls with the same sign do
     * nothing. The talk bar's left margin moves between DensityUtils.dp2px(9) and DensityUtils.dp2px(56)
     * over the same 500 ms.
     */
    private void updatePostListIcon(int postCount) {
        if (postCount > 0) {
            if (postListIcon.getVisibility() == View.GONE) {
                ViewAnimUtils.scaleXFadeIn(postListIcon, 500);
                ValueAnimator animator = ValueAnimator.ofInt(DensityUtils.dp2px(9.0f), DensityUtils.dp2px(56.0f));
                animator.addUpdateListener(this::setTalkLeftMarginOnShow);
                animator.setDuration(500);
                animator.start();
            }
        } else {
            if (postListIcon.getVisibility() == View.VISIBLE) {
                ViewAnimUtils.scaleXFadeOut(postListIcon, 500);
                ValueAnimator animator = ValueAnimator.ofInt(DensityUtils.dp2px(56.0f), DensityUtils.dp2px(9.0f));
                animator.addUpdateListener(this::setTalkLeftMargin);
                animator.setDuration(500);
                animator.start();
            }
        }
    }

    /**
     * Runs on every animation frame: it writes the animated int into talkLayout's left margin and
     * reapplies the params so the bar moves. It has the same body as setTalkLeftMargin, and both
     * assume a RelativeLayout parent.
     */
    private void setTalkLeftMarginOnShow(ValueAnimator valueAnimator) {
        int leftMargin = (int) valueAnimator.getAnimatedValue();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) talkLayout.getLayoutParams();
        lp.leftMargin = leftMargin;
        talkLayout.setLayoutParams(lp);
    }

    private void setTalkLeftMargin(ValueAnimator valueAnimator) {
        int leftMargin = (int) valueAnimator.getAnimatedValue();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) talkLayout.getLayoutParams();
        lp.leftMargin = leftMargin;
        talkLayout.setLayoutParams(lp);
    }

    /**
     * Opens the recommended-post dialog for this channel; it returns without showing anything when
     * room data is missing.
     */
    private void showPostListDialog(ArrayList<LivePostListVM> postList) {
        if (checkDataEmpty()) {
            return;
        }
        LivePostListDialog livePostListDialog = new LivePostListDialog(this, publishParam.liveRoomData.channelId);
        livePostListDialog.setPostList(postList);
        PopupHelper.showPopupWindow(this, livePostListDialog);
    }

    private void showMyPostListDialog(ArrayList<LiveMyPostListVM> postList) {
        if (checkDataEmpty()) {
            return;
        }
        // onMyPostSelected receives the dialog's result actions.
        LiveMyPostListDialog livePostListDialog = new LiveMyPostListDialog(this, publishParam.liveRoomData.channelId, this::onMyPostSelected);
        livePostListDialog.setPostList(postList);
        PopupHelper.showPopupWindow(this, livePostListDialog);
    }

    /**
     * Only action 0 is tracked, as a post-selection submit event; other actions are ignored.
     */
    private void onMyPostSelected(Object o, int action) {
        if (action == 0) {
            analytics("选岗提交");
        }
    }

    /**
     * The guard every method uses before dereferencing liveRoomData: true when either the param or
     * its room data is null.
     */
    public boolean checkDataEmpty() {
        return publishParam == null || publishParam.liveRoomData == null;
    }

    /**
     * Sets up the chat list, then, only when the room has a chat room id, registers `handler`,
     * joins the room and fills the header. Without a chat room id no handler is registered, so no
     * chat messages arrive, and the avatar, name and red-packet button keep their layout defaults.
     */
    private void initViews() {
        chatListView = findViewById(R.id.chat_listview);
        chatAdapter = new LiveRoomAdapter(this, null);
        chatLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Stacks rows from the bottom, so short histories sit next to the input bar like a chat.
        chatLayoutManager.setStackFromEnd(true);
        chatListView.setLayoutManager(chatLayoutManager);
        // Adds the fading decoration before the adapter is attached.
        doTopGradualEffect();
        chatListView.setAdapter(chatAdapter);
        chatAdapter.setOnItemClickListener(this::onChatItemAction);
        if (publishParam.liveRoomData != null && !StringUtils2.isBlank(publishParam.liveRoomData.chatRoomId)) {
            LiveChatManager.addHandler(handler);
            // The signed-in IM user must already be cached; if it is not, the activity finishes,
            // because messages sent later would have no sender.
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(RongConfig.userId);
            if (userInfo == null) {
                ToastUtils.showToast("聊天室出现错误");
                finish();
                return;
            }
            // The name is replaced with the room's user name before setCurrentUser, so outgoing
            // messages carry the room's display name.
            userInfo.setName(publishParam.liveRoomData.userName);
            LiveChatManager.setCurrentUser(userInfo, 1);
            joinChatRoom();
            ImageLoader2.load(this, anchorHeader, publishParam.liveRoomData.userCover, R.drawable.icon_photo_image_fail);
            anchorNickname.setText(userInfo.getName());
            audienceCountText.setText("0人观看");
            // The red-packet button is shown only when redSwitchStatus is exactly 1.
            redPacketButton.setVisibility(publishParam.liveRoomData.redSwitchStatus == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Any chat row click goes to the ban dialog; showBanDialog filters out rows that cannot be
     * banned.
     */
    private void onChatItemAction(LiveRoomAdapter adapter, io.rong.imlib.model.Message message, int position) {
        showBanDialog(message);
    }

    /**
     * Loads the anchor's rank. Nothing happens when the room has no userId or when client is 1,
     * and then the 60 s loop never starts. When fromTimer is set, onFinish schedules the next load
     * 60 s later whether or not the call failed, so the loop keeps going once started.
     */
    private void loadRealTimeRank(boolean fromTimer) {
        if (checkDataEmpty() || TextUtils.isEmpty(publishParam.liveRoomData.userId)) {
            return;
        }
        if (publishParam.liveRoomData.client == 1) {
            return;
        }
        ApiClient.getInstance()
                .getLiveSeeDetail(publishParam.liveRoomData.userId)
                .subscribe(new ApiErrorObserver(mContext) {
                    // Set in onSafeNext and read in onFinish, so a failed call leaves it null and
                    // the rank view is hidden.
                    LiveSeeModel seeModel;

                    @Override
                    protected void onSafeNext(Object m) {
                        handleSeeModel((LiveSeeModel) m);
                    }

                    protected void handleSeeModel(LiveSeeModel m) {
                        super.onSafeNext(m);
                        seeModel = m;
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // The rank view shows only when the result has a non-empty vos list.
                        if (seeModel != null && seeModel.vos != null && seeModel.vos.size() > 0) {
                            realTimeTopView.setVisibility(View.VISIBLE);
                            // Null until the rank view is first clicked; afterwards each load
                            // refreshes the popup's data.
                            if (realTimeTopPopup != null) {
                                realTimeTopPopup.setData(seeModel);
                            }
                            // A positive sort shows the place, e.g. sort 3 gives "实时榜第3名"; zero or
                            // below shows only the label.
                            if (seeModel.sort > 0) {
                                realTimeTopView.setText(String.format("实时榜第%s名", seeModel.sort));
                            } else {
                                realTimeTopView.setText("实时榜");
                            }
                        } else {
                            realTimeTopView.setVisibility(View.GONE);
                        }
                        if (fromTimer && realTimeTopView != null) {
                            // 60000 ms is one minute between reloads.
                            realTimeTopView.postDelayed(() -> {
                                refreshRealTimeRank();
                            }, 60000);
                        }
                    }

                    private void refreshRealTimeRank() {
                        loadRealTimeRank(true);
                    }
                });
    }

    /**
     * Offers a ban only for text messages whose sender is not role 2 or 3 (read from the sender's
     * extra JSON), not the current user, and not already highlighted. Any failure along the way,
     * such as extra that is not valid JSON, is caught and no dialog appears.
     */
    private void showBanDialog(io.rong.imlib.model.Message message) {
        try {
            MessageContent content = message.getContent();
            if (!(content instanceof TextMessage)) return;
            //这里是发消息的人的信息，不是自己的信息
            UserInfo userInfo = message.getContent().getUserInfo();
            JSONObject extra = new JSONObject(userInfo.getExtra());
            int role = extra.optInt("role");
            boolean isAssistant = role == 2;
            boolean isAnchor = role == 3;
            // The own user id is passed through RoleHelper.addSuffix before it is compared with the sender
            // id, while showNextOtherRedPacket compares UserManager's id directly.
            boolean isSelf = TextUtils.equals(RoleHelper.addSuffix(UserManager.getInstance().getZcqUid()), userInfo.getUserId());
            // Highlights hold the ids banned in this room: added when a ban from here completes and
            // when a ChatroomUserBan arrives, removed on ChatroomUserUnBan.
            boolean isHighlight = chatAdapter.getHighlights().contains(userInfo.getUserId());
            if (isAssistant || isAnchor || isSelf || isHighlight) {
                return;
            }
            // The popup is shown first and configured after.
            ConfirmPopup confirmPopup = new ConfirmPopup(mContext);
            confirmPopup.show();
            confirmPopup.setTitleHintHidden(true);
            confirmPopup.setTitleGravity(Gravity.LEFT);
            confirmPopup.setTitle("确定禁言吗？\n禁言后该用户在本场直播将无法发言");
            confirmPopup.setCancelText("取消");
            confirmPopup.setOkText("确定");
            // The OK button dismisses the popup and bans the sender of this exact message.
            confirmPopup.setOkListener(view -> confirmBanMessage(confirmPopup, content, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * content is always a TextMessage here, since showBanDialog returns earlier for every other
     * type.
     */
    private void confirmBanMessage(ConfirmPopup confirmPopup, MessageContent content, View view) {
        confirmPopup.dismiss();
        banChatUser((TextMessage) content);
    }

    /**
     * Sends the ban request with room id, sender id and message text. When the request observable
     * completes, it broadcasts a ChatroomUserBan to the room and highlights the user locally.
     * RxJava does not call onComplete after an error, so a failed request neither broadcasts nor
     * highlights.
     */
    private void banChatUser(TextMessage message) {
        String chatRoomId = publishParam.liveRoomData.chatRoomId;
        String uid = message.getUserInfo().getUserId();
        String content = message.getContent();
        ApiClient.getInstance().banUser(chatRoomId, uid, content).subscribe(new ApiErrorObserver<JsonElement>(mContext) {
            @Override
            public void onComplete() {
                super.onComplete();
                String uid = message.getUserInfo().getUserId();
                ChatroomUserBan banMsg = new ChatroomUserBan();
                banMsg.setId(uid);
                LiveChatManager.sendChatroomMessage(banMsg);
                chatAdapter.addHighlight(uid);
            }
        });
    }

    /**
     * Does nothing once joined. On success it shows the room's content as a local notice row,
     * broadcasts ChatroomStart and only then sets joinedChatRoom. On failure it leaves the flag
     * false, so a later retry or IntBox event can join again.
     */
    private void joinChatRoom() {
        if (joinedChatRoom) {
            return;
        }
        LiveChatManager.enterChatRoom(publishParam.liveRoomData.chatRoomId,
                -1, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        // The notice row is only added to the adapter here, not sent to the room.
                        if (!StringUtils2.isBlank(publishParam.liveRoomData.content)) {
                            ChatroomNotification chatroomNotification = new ChatroomNotification();
                            chatroomNotification.setContent(publishParam.liveRoomData.content);
                            io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(publishParam.liveRoomData.chatRoomId,
                                    Conversation.ConversationType.CHATROOM, chatroomNotification);
                            chatAdapter.addMessage(message);
                        }
                        LiveChatManager.sendChatroomMessage(new ChatroomStart());
                        joinedChatRoom = true;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtils2.log("LiveStreamingActivity", "聊天室加入失败! errorCode = " + errorCode);
                        ChatroomUnConnected unconnectedMsg = new ChatroomUnConnected(this::retryJoin);
                        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(publishParam.liveRoomData.chatRoomId,
                                Conversation.ConversationType.CHATROOM, unconnectedMsg);
                        chatAdapter.addMessage(message);
                        analytics("joinChatRoomError", "errorCode=" + errorCode
                                + "//chatRoomId=" + publishParam.liveRoomData.chatRoomId);
                    }

                    // Rejoins directly when RongConfig.enabled is true; otherwise it asks the app
                    // context to reconnect, and rongyunEvent rejoins when an IntBox with value 1
                    // arrives.
                    private void retryJoin(Object o, int position) {
                        if (RongConfig.enabled) {
                            joinChatRoom();
                        } else {
                            RongyunAppContext.getInstance().connect();
                        }
                    }
                });
    }

    /**
     * 处理listView顶部渐变
     */
    public void doTopGradualEffect() {
        // Fades the top of the chat list. onDraw opens an offscreen layer before the rows are
        // drawn, and onDrawOver draws the gradient over the top 30 dp with DST_IN and merges the
        // layer. Both callbacks skip lists shorter than 155 dp, so saveLayer and restoreToCount
        // stay paired. Example: at density 3, 30 dp is 90 px, so the rect covers 0–90 of the 100
        // px ramp and row alpha rises from 0 at the top to about 0.9 at its lower edge.
        if (chatListView == null) return;
        gradientPaint = new Paint();
        final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        gradientPaint.setXfermode(xfermode);
        //创建顶部渐变
        topGradient = new LinearGradient(0, 0, 0, 100,
                new int[]{0x00000000, 0xFF000000},
                null, Shader.TileMode.CLAMP);

        chatListView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                //当parent高度小于155dp的时候不画顶部遮罩
                if (parent.getMeasuredHeight() >= DensityUtils.dp2px(155.0f)) {
                    //画顶部渐变
                    gradientPaint.setXfermode(xfermode);
                    gradientPaint.setShader(topGradient);
                    c.drawRect(0, 0, parent.getRight(), DensityUtils.dp2px(30.0f), gradientPaint);
                    gradientPaint.setXfermode(null);
                    //把离屏缓存层合并到原来的画布上
                    c.restoreToCount(saveLayerCount);
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                if (parent.getMeasuredHeight() >= DensityUtils.dp2px(155.0f)) {
                    //新建一个图层
                    saveLayerCount = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(),
                            gradientPaint, Canvas.ALL_SAVE_FLAG);
                }
            }

            // Adds no item offsets; it only calls the base method.
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
    }

    View statusBarView;

    /**
     * Sizes a placeholder view to the system status bar height, so content under a transparent bar
     * starts below it. The view's parent must be a RelativeLayout.
     */
    private void setupStatusBar() {
        statusBarView = findViewById(R.id.statusBarView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = RomUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
    }

    private void bindViews() {
        setupStatusBar();
        // Collects the resource id of each entry in the like icon array; an entry without one is
        // stored as -1. The TypedArray is recycled afterwards.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.live_like_array);
        for (int i = 0; i < typedArray.length(); i++) {
            likeIconIds.add(typedArray.getResourceId(i, -1));
        }
        typedArray.recycle();
        roomInfoLayout = findViewById(R.id.rl_live_streaming_room_info);
        anchorHeader = findViewById(R.id.iv_live_streaming_header);
        anchorNickname = findViewById(R.id.tv_live_streaming_nickname);
        audienceCountText = findViewById(R.id.tv_live_streaming_audience_num);
        closeButton = findViewById(R.id.iv_live_streaming_close);
        talkLayout = findViewById(R.id.ll_live_streaming_talk);
        audienceEnterLayout = findViewById(R.id.ll_live_streaming_audience_enter);
        audienceEnterIcon = findViewById(R.id.iv_live_streaming_audience_enter_icon);
        audienceEnterName = findViewById(R.id.tv_live_streaming_audience_enter_name);
        realTimeTopView = findViewById(R.id.tv_live_real_time_top);
        // Views registered with this activity as click listener are handled by id in onClick(int).
        realTimeTopView.setOnClickListener(this);
        postListIcon = findViewById(R.id.iv_live_post_list);
        talkListLayout = findViewById(R.id.rl_live_streaming_talk_list);
        controllerButton = findViewById(R.id.iv_live_streaming_controller);
        findViewById(R.id.iv_live_streaming_chose_post).setOnClickListener(this);
        likeAnimLayout = findViewById(R.id.rl_live_streaming_like_anim);
        likeNumText = findViewById(R.id.tv_live_streaming_like_num);
        ViewUtils.setNumberFont(likeNumText);
        cameraSwitchIcon = findViewById(R.id.iv_live_setting_switch);
        findViewById(R.id.ll_live_setting_switch).setOnClickListener(this);
        findViewById(R.id.ll_live_setting_filter).setOnClickListener(this);
        shareButton = findViewById(R.id.iv_live_streaming_share);
        findViewById(R.id.ll_live_setting_clear).setOnClickListener(this);
        clearText = findViewById(R.id.tv_clear);
        findViewById(R.id.ll_live_setting_sound_off).setOnClickListener(this);
        soundOffIcon = findViewById(R.id.iv_live_setting_sound_off);
        soundOffIcon.setBackgroundResource(R.drawable.live_icon_controller_voice);
        redPacketButton = findViewById(R.id.iv_live_streaming_red_packet);
        closeButton.setOnClickListener(this);
        roomInfoLayout.setOnClickListener(this);
        talkLayout.setOnClickListener(this);
        controllerButton.setOnClickListener(this);
        postListIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        redPacketButton.setOnClickListener(this);

        // The streamer starts live capture as soon as the views are bound, and the red-packet
        // controller is created right after it.
        streamer = new LiveStreamController(this);
        streamer.startLive();

        redPacketManager = new LiveRedPacketController(this);
    }


    /**
     * Dispatches clicks by view id. Most branches record an analytics event before opening a
     * dialog or calling the streamer.
     */
    @Override
    public void onClick(int id) {
        super.onClick(id);
        switch (id) {
            case R.id.iv_live_streaming_close: {
                analytics("关闭");
                streamer.showStopDialog();
                break;
            }
            case R.id.tv_live_real_time_top: {
                // A new popup is built on each click and kept in realTimeTopPopup, so the
                // following load with false can fill it without scheduling another refresh.
                realTimeTopPopup = new LiveRealTimeTopPopupWindow(mContext, publishParam.liveRoomData.userId);
                new com.lxj.xpopup.XPopup.Builder(mContext)
                        .hasStatusBarShadow(false)
                        .asCustom(realTimeTopPopup)
                        .show();
                loadRealTimeRank(false);
                analytics("rankingcurrent", "实时榜点击");
                break;
            }
            case R.id.rl_live_streaming_room_info: {
                // Opens the anchor info card in view-only mode; its callback is a no-op.
                LiveAnchorInfoDialog infoDialog = new LiveAnchorInfoDialog(this, LiveStreamingActivity::onAnchorInfoAction);
                LiveAnchorInfoVM livePlayInfoVM = new LiveAnchorInfoVM(publishParam.liveRoomData);
                livePlayInfoVM.isOnlySee = true;
                infoDialog.bind(livePlayInfoVM);
                PopupHelper.showPopupWindow(this, infoDialog);
                analytics("头像");
                break;
            }
            case R.id.ll_live_streaming_talk: {
                analytics("评论");
                // The talk dialog is built once and reused; later clicks only request input focus
                // again before showing it.
                if (talkDialog == null) {
                    talkDialog = new LiveTalkDialog(this, this::onTalkSent);
                } else {
                    talkDialog.requestInputFocus();
                }
                PopupWindow popupWindow = PopupHelper.showPopupWindowAnimated(this, talkDialog, false);
                if (popupWindow != null) {
                    popupWindow.setOnDismissListener(this::onTalkDismiss);
                }
                break;
            }
            case R.id.iv_live_post_list: {
                loadRecommendedPosts(true);
                break;
            }
            case R.id.iv_live_streaming_chose_post: {
                loadMyPosts(true);
                analytics("选岗");
                break;
            }
            case R.id.ll_live_setting_switch: {
                analytics("照相机");
                streamer.switchCamera();
                break;
            }
            case R.id.ll_live_setting_filter: {
                showFilterDialog();
                break;
            }
            case R.id.ll_live_setting_sound_off: {
                analytics("麦克风");
                // toggleAudio's result picks the icon: true shows the open mic, false the muted
                // one.
                if (streamer.toggleAudio()) {
                    soundOffIcon.setBackgroundResource(R.drawable.live_icon_controller_voice);
                } else {
                    soundOffIcon.setBackgroundResource(R.drawable.live_icon_voice_close);
                }
                break;
            }
            case R.id.iv_live_streaming_share: {
                shareLive();
                break;
            }
            case R.id.iv_live_streaming_red_packet: {
                redPacketManager.showPublishDialog();
                break;
            }
        }
    }

    /**
     * Action 0 is a send: it closes the keyboard and dialog, passes the text through the server's
     * sensitive-word filter and sends the filtered "result" string to the room as a TextMessage.
     */
    private void onTalkSent(Object data, int action) {
        if (action == 0) {
            talkDialog.hideKeyboard();
            PopupHelper.dismissTopPopup();
            String s = data.toString();

            ApiClient.getInstance().filterSensitive(s).subscribe(new ApiErrorObserver(this) {
                @Override
                protected void onSafeNext(Object m) {
                    handleSentText((JsonElement) m);
                }

                protected void handleSentText(JsonElement m) {
                    super.onSafeNext(m);
                    LiveChatManager.sendChatroomMessage(TextMessage.obtain(GsonUtils.getString(m.getAsJsonObject(), "result")));
                }
            });
        }
    }

    /**
     * Detaches the dialog's layout listener and, when there is more than one row, scrolls to the
     * last row after 50 ms.
     */
    private void onTalkDismiss() {
        if (talkDialog != null) {
            talkDialog.removeLayoutListener();
        }
        if (chatAdapter != null && chatAdapter.getItemCount() > 1) {
            handler.postDelayed(this::scrollToBottom, 50);
        }
    }

    private void scrollToBottom() {
        // Integer.MIN_VALUE is LinearLayoutManager's invalid-offset value, so this acts like
        // scrollToPosition and only brings the last row into view.
        chatLayoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, Integer.MIN_VALUE);
    }

    /**
     * Preselects the filter saved in publishParam.
     */
    private void showFilterDialog() {
        analytics("美颜");
        LiveFilterDialog filterDialog = new LiveFilterDialog(this, this::applyFilter);
        filterDialog.selectFilter(publishParam.filterType);
        PopupHelper.showPopupWindow(this, filterDialog);
    }

    /**
     * Only action 0 applies the choice; it is saved in publishParam first so the next filter
     * dialog preselects it.
     */
    private void applyFilter(VideoEffect.FilterType filterType, int action) {
        if (action == 0) {
            publishParam.filterType = filterType;
            streamer.setFilterType(publishParam.filterType);
        }
    }

    /**
     * Builds the share card from room data, using the room's live URL as the web link, and opens
     * the share window with in-app message sharing on and copy-link off.
     */
    private void shareLive() {
        if (checkDataEmpty()) {
            return;
        }
        ShareItem shareItem = new ShareItem();
        shareItem.shareTitle = "我正在示例APP直播" + publishParam.liveRoomData.name;
        shareItem.shareDesc = "点击进入直播间观看";
        shareItem.shareSingleDesc = "点击进入直播间观看";
        shareItem.shareImageUrl = publishParam.liveRoomData.cliveCover;
        shareItem.setShareWebUrl(publishParam.liveRoomData.liveUrl);
        shareItem.ryShareType = 1;
        shareItem.liveId = publishParam.liveRoomData.channelId;
        shareItem.name = publishParam.liveRoomData.name;
        shareItem.liveType = 1;
        final ShareBasePopupWindow shareWindow = new ShareBasePopupWindow(this, shareItem);
        shareWindow.show();
        shareWindow.setShowMessage(true);
        shareWindow.setShowCopyLink(false);
    }

    @Override
    protected void onPause() {
        Log.i("LiveStreamingActivity", "Activity onPause");
        // When enableBackground returns true and the live has not finished, it tells the room the
        // anchor has stepped away. onResume sends the matching "back" text.
        if (streamer.enableBackground() && !streamer.finishHandled) {
            LiveChatManager.sendChatroomMessage(TextMessage.obtain("暂时离开，不要走开哦~"));
        }
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i("LiveStreamingActivity", "Activity onResume");
        super.onResume();
        resumed = true;
        // Mirrors onPause: a true result from resumeEncode while the live is still running posts
        // the return message.
        if (streamer.resumeEncode() && !streamer.finishHandled) {
            LiveChatManager.sendChatroomMessage(TextMessage.obtain("回来啦，精彩继续~"));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes such as rotation to the streamer.
        streamer.onConfigChanged();
    }

    @Override
    protected void onDestroy() {
        Log.i("LiveStreamingActivity", "activity onDestroy");
        // Teardown order: the streamer first, then the like counter is cleared so running like
        // threads exit, then red packets. The chat handler is removed inside the leave
        // callbacks if the join succeeded, otherwise right away.
        streamer.release();
        super.onDestroy();

        //clear last like message count;
        synchronized (this) {
            // Uses the same monitor as takePendingLike, so a thread between its check and its
            // decrement cannot push the count below zero after this reset.
            pendingLikeCount = 0;
        }

        redPacketManager.release();

        // Both leave callbacks remove the handler, whichever way leaving ends.
        if (joinedChatRoom) {
            LiveChatManager.leaveChatRoom(new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    LiveChatManager.removeHandler(handler);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LiveChatManager.removeHandler(handler);
                    Log.i("LiveStreamingActivity", "errorCode = " + errorCode);
                }
            });
        } else {
            LiveChatManager.removeHandler(handler);
        }
        EventBus.getDefault().unregister(this);
        // false unregisters the observer added in onCreate.
        PhoneCallStateObserver.getInstance().registerObserver(phoneCallObserver, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The streamer decides whether each touch is consumed.
        return streamer.handleTouch(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the stream as stopped after the base back handling.
        streamer.liveStopped = true;
    }

    /**
     * Both what codes 0 and 1 carry an IM Message in obj, dispatched by content class. Some types
     * only add a row, some also queue a banner (only when they carry user info, except
     * buy-service, which is always queued), and some only update counters or state. Every message
     * then refreshes the whole list and scrolls to the end. Returning false lets Handler's own
     * empty handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        io.rong.imlib.model.Message message;
        switch (msg.what) {
            case 0:
            case 1:
                message = (io.rong.imlib.model.Message) msg.obj;
                MessageContent msgContent = message.getContent();
                if (msgContent instanceof ChatroomWelcome) {
                    ChatroomWelcome welcome = (ChatroomWelcome) msgContent;
                    if (welcome.getUserInfo() != null) {
                        // A welcome without user info still gets a list row but no banner.
                        notifyQueue.add(welcome);
                        chatNotifyHandler.sendEmptyMessage(SHOWNOTIFY);
                    }

                    chatAdapter.addMessage((io.rong.imlib.model.Message) msg.obj);
                } else if (msgContent instanceof ChatroomAllSeeCount) {
                    ChatroomAllSeeCount chatroomAllSeeCount = (ChatroomAllSeeCount) msgContent;
                    // The count replaces the old value rather than adding to it; formatWan formats
                    // it for the label.
                    audienceCount = chatroomAllSeeCount.getCounts();
                    audienceCountText.setText(String.format("%s人观看", FormatUtils.formatWan(audienceCount)));
                } else if (msgContent instanceof ChatroomUserQuit) {
                    // Quit and block messages change nothing beyond the list refresh at the end.
                    ChatroomUserQuit chatroomUserQuit = (ChatroomUserQuit) msgContent;
                } else if (msgContent instanceof ChatroomLike) {
                    ChatroomLike like = (ChatroomLike) msgContent;
                    likeCount += like.getCounts();
                    likeNumText.setText(FormatUtils.formatWan(likeCount));
                    synchronized (this) {
                        // Replaces rather than adds to the pending count, then starts one more
                        // draining thread for this message. Each unit still produces one heart
                        // because takePendingLike decrements under the lock. Example: counts 5
                        // gives five hearts about 100 ms apart; if a count of 3 arrives while 2
                        // remain, 3 hearts are left in total.
                        pendingLikeCount = like.getCounts();
                    }
                    new Thread(this::runLikeAnimationLoop).start();
                    chatAdapter.addMessage((io.rong.imlib.model.Message) msg.obj);
                } else if (msgContent instanceof ChatroomUserBlock) {
                } else if (msgContent instanceof ChatroomUserBan) {
                    ChatroomUserBan userBan = (ChatroomUserBan) msgContent;
                    // Marks the banned user so their rows are highlighted and the ban dialog is no
                    // longer offered for them.
                    chatAdapter.addHighlight(userBan.getId());
                } else if (msgContent instanceof ChatroomUserUnBan) {
                    ChatroomUserUnBan userUnBan = (ChatroomUserUnBan) msgContent;
                    chatAdapter.removeHighlight(userUnBan.getId());
                } else if (msgContent instanceof TextMessage) {
                    chatAdapter.addMessage((io.rong.imlib.model.Message) msg.obj);
                } else if (msgContent instanceof ChatroomEnd) {
                    // The room reported the live has ended, so the streamer runs its finish flow.
                    streamer.finishLive();
                } else if (msgContent instanceof ChatroomRedPacket) {
                    ChatroomRedPacket chatroomRedPacket = (ChatroomRedPacket) msgContent;
                    // Packets are deduplicated by id; a repeat gets neither a controller update
                    // nor a row.
                    if (!redPacketManager.containsRedPacket(chatroomRedPacket.getId())) {
                        redPacketManager.onRedPacketReceived(chatroomRedPacket);
                        chatAdapter.addMessage((io.rong.imlib.model.Message) msg.obj);
                    }

                } else if (msgContent instanceof ChatroomResume) {
                    ChatroomResume chatroomResume = (ChatroomResume) msgContent;
                    //收到投递简历消息
                    if (chatroomResume.getUserInfo() != null) {
                        notifyQueue.add(chatroomResume);
                        chatNotifyHandler.sendEmptyMessage(SHOWNOTIFY);
                    }

                    chatAdapter.addMessage((io.rong.imlib.model.Message) msg.obj);
                } else if (msgContent instanceof ChatroomChangePost) {
                    ChatroomChangePost chatroomChangePost = (ChatroomChangePost) msgContent;
                    // The post count carried by the message decides whether the post list icon
                    // shows or hides.
                    updatePostListIcon(chatroomChangePost.getCounts());
                } else if (msgContent instanceof ChatroomUnConnected) {
                    chatAdapter.addMessage((io.rong.imlib.model.Message) msg.obj);
                } else if (msgContent instanceof ChatroomAgentJob) {
                    ChatroomAgentJob chatroomAgentJob = (ChatroomAgentJob) msgContent;
                    if (chatroomAgentJob.getUserInfo() != null) {
                        notifyQueue.add(chatroomAgentJob);
                        chatNotifyHandler.sendEmptyMessage(SHOWNOTIFY);
                    }

                    chatAdapter.addMessage((io.rong.imlib.model.Message) msg.obj);
                } else if (msgContent instanceof ChatroomAnchorNotification) {
                    ChatroomAnchorNotification notification = (ChatroomAnchorNotification) msgContent;
                    // Shown only with non-blank content, as a one-button prompt; a blank title
                    // falls back to the default "温馨提示".
                    if (!StringUtils2.isBlank(notification.getContent())) {
                        PromptDialog promptDialog = new PromptDialog(this);
                        DialogBuilder dialogBuilder = DialogBuilder.create();
                        if (!StringUtils2.isBlank(notification.getTitle())) {
                            dialogBuilder.setTitle(notification.getTitle());
                        } else {
                            dialogBuilder.setTitle("温馨提示");
                        }
                        dialogBuilder.setContent(notification.getContent());
                        dialogBuilder.hideCancel().setConfirmButton("我知道了", 0);
                        promptDialog.setDialogBuilder(dialogBuilder);
                        PopupHelper.showPopupAtView(this, promptDialog, getWindow().getDecorView().getRootView());
                    }
                } else if (msgContent instanceof ChatroomFollow) {
                    ChatroomFollow chatroomFollow = (ChatroomFollow) msgContent;
                    //有人关注
                    if (chatroomFollow.getUserInfo() != null) {
                        notifyQueue.add(chatroomFollow);
                        chatNotifyHandler.sendEmptyMessage(SHOWNOTIFY);
                    }

                    chatAdapter.addMessage((io.rong.imlib.model.Message) msg.obj);
                } else if (msgContent instanceof ChatroomShare) {
                    ChatroomShare chatroomShare = (ChatroomShare) msgContent;
                    //有人分享
                    if (chatroomShare.getUserInfo() != null) {
                        notifyQueue.add(chatroomShare);
                        chatNotifyHandler.sendEmptyMessage(SHOWNOTIFY);
                    }

                    chatAdapter.addMessage((io.rong.imlib.model.Message) msg.obj);
                } else if (msgContent instanceof ChatroomReward) {
                    ChatroomReward reward = (ChatroomReward) msgContent;
                    //有人赞赏
                    if (reward.getUserInfo() != null) {
                        notifyQueue.add(reward);
                        chatNotifyHandler.sendEmptyMessage(SHOWNOTIFY);
                    }

                    chatAdapter.addMessage((io.rong.imlib.model.Message) msg.obj);
                } else if (msgContent instanceof ChatroomBuyService) {
                    ChatroomBuyService buyService = (ChatroomBuyService) msgContent;
                    //有人购买服务
                    notifyQueue.add(buyService);
                    chatNotifyHandler.sendEmptyMessage(SHOWNOTIFY);

                    chatAdapter.addMessage((io.rong.imlib.model.Message) msg.obj);
                }
                else if(msgContent instanceof ChatroomOtherRedPacket){
                    //收到其他直播间有人发红包的消息
                    otherRedPacketQueue.add((ChatroomOtherRedPacket)msgContent);
                    showNextOtherRedPacket();
                }

                break;
            default:
                break;
        }

        // Runs for every message, including the types that add no row.
        chatAdapter.notifyDataSetChanged();
        if (chatAdapter != null && chatAdapter.getItemCount() > 1) {
            chatLayoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, Integer.MIN_VALUE);
        }
        return false;
    }

    /**
     * Runs on a background thread. Every 100 ms it takes one pending like and posts a heart to the
     * main thread, because views may only be touched there. It stops when the volatile count
     * reaches 0, for example after the reset in onDestroy, or when interrupted.
     */
    private void runLikeAnimationLoop() {
        while (pendingLikeCount > 0) {
            try {
                Thread.sleep(100);
                if (takePendingLike()) {
                    handler.post(this::emitLikeBubble);
                }
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * The check and decrement happen together under the activity's monitor, so threads draining
     * the same count never spend one unit twice.
     */
    private synchronized boolean takePendingLike() {
        if (pendingLikeCount > 0) {
            --pendingLikeCount;
            return true;
        }
        return false;
    }

    /**
     * Runs on the main thread through `handler`.
     */
    private void emitLikeBubble() {
        //展示点赞动画
        spawnFloatingHeart();
    }

    /**
     * Shows one notice from the queue head at a time. The head stays in the queue until
     * dismissOtherRedPacket removes it, which happens after 10 s on screen plus a 500 ms
     * slide-out; then the next one shows. When the sender id matches the current user, it shows a
     * confirmation text and hides the name and the "me too" button.
     */
    private void showNextOtherRedPacket() {
        LogUtils2.log("LiveStreamingActivity","==========showOtherRedPacketMessage=========="+otherRedPacketShowing);
        //正在显示的话 就不再显示
        if (otherRedPacketShowing) {
            return;
        }
        //列表为空 没有排队的红包
        if (otherRedPacketQueue.size() <= 0) {
            return;
        }
        otherRedPacketShowing = true;
        ChatroomOtherRedPacket otherRedPacket = otherRedPacketQueue.get(0);
        RelativeLayout otherRedPacketView = findViewById(R.id.rl_other_redpack_view);
        TextView nameTxt = otherRedPacketView.findViewById(R.id.tv_chat_name);
        TextView messageTxt = otherRedPacketView.findViewById(R.id.tv_chat_message);
        TextView confirmTxt = otherRedPacketView.findViewById(R.id.tv_chat_confirm);
        //复位
        nameTxt.setVisibility(View.VISIBLE);
        confirmTxt.setVisibility(View.VISIBLE);

        if (TextUtils.equals(otherRedPacket.getUserId(), UserManager.getInstance().getZcqUid())) {
            messageTxt.setText("你的土豪红包已成功发出，观众正在路上");
            confirmTxt.setVisibility(View.GONE);
            nameTxt.setVisibility(View.GONE);
        } else {
            nameTxt.setText(otherRedPacket.getUserName());
            messageTxt.setText("在直播间发了一个土豪红包");
        }
        confirmTxt.setText("我也发一个");
        confirmTxt.setOnClickListener(this::onGiveRedEnvelope);
        // Slides in from one screen width off to the left.
        ViewAnimUtils.slideFadeIn(otherRedPacketView, 500, -DensityUtils.getScreenWidth(), 0);
        // After 10000 ms the notice slides out to the right.
        otherRedPacketView.postDelayed(() -> hideOtherRedPacket(otherRedPacketView), 10000);
    }

    /**
     * The "me too" button opens the red-packet publish dialog and records the click.
     */
    private void onGiveRedEnvelope(View view) {
        redPacketManager.showPublishDialog();
        analytics("GiveRedEnvelope", "其他直播间提示红包-我也发一个");
    }

    private void hideOtherRedPacket(RelativeLayout otherRedPacketView) {
        ViewAnimUtils.slideFadeOut(otherRedPacketView, 500, 0, DensityUtils.getScreenWidth(), this::dismissOtherRedPacket);
    }

    /**
     * Runs when the slide-out ends. It drops the shown notice, clears the flag and shows the next
     * queued one, if any.
     */
    private void dismissOtherRedPacket() {
        otherRedPacketQueue.remove(0);
        otherRedPacketShowing = false;
        showNextOtherRedPacket();
    }

    /**
     * Formats a name with the role read from the extra JSON's "role" field. Blank extra, invalid
     * JSON or a missing field all use role 0, since optInt returns 0 when the field is absent.
     */
    private String buildSenderName(UserInfo userInfo) {
        if (userInfo != null) {
            String extra = userInfo.getExtra();
            if (StringUtils2.isBlank(extra)) {
                return RoleHelper.getRoleName(userInfo.getName(), 0);
            } else {
                try {
                    JSONObject json = new JSONObject(extra);
                    int role = json.optInt("role");
                    return RoleHelper.getRoleName(userInfo.getName(), role);
                } catch (JSONException e) {
                    return RoleHelper.getRoleName(userInfo.getName(), 0);
                }
            }
        }
        return RoleHelper.getRoleName(userInfo.getName(), 0);
    }

    /**
     * Spawns one floating heart. It draws r from 0–19 and shows a heart only when r is below the
     * icon count, e.g. with 8 icons 8 of 20 draws (40%) make a heart. Sideways drift falls in [-15
     * dp, 15 dp), the rise in [150 dp, 200 dp), and start and end rotation in [-90, 89] degrees.
     * Each heart fades, grows to 1.5× and is hidden after 1500 ms.
     */
    private void spawnFloatingHeart() {
        synchronized (LiveStreamingActivity.class) {
            Random random = new Random();
            int r = random.nextInt(20);
            if (r < likeIconIds.size()) {
                RoundedImageView imageView = new RoundedImageView(this);
                imageView.setOval(true);
                imageView.setImageResource(likeIconIds.get(r));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(32.0f), DensityUtils.dp2px(32.0f));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.leftMargin = DensityUtils.dp2px(20.0f);
                imageView.setLayoutParams(params);
                //上浮距离(最小150dp,最大200dp),左右浮动(左右各半,含负数(-左浮动,+右浮动))
                int leftRight = random.nextInt(DensityUtils.dp2px(30.0f)) - DensityUtils.dp2px(15.0f);
                int upFloatDistance = random.nextInt(DensityUtils.dp2px(50.0f)) + DensityUtils.dp2px(150.0f);
                imageView.setRotation(random.nextInt(180) - 90);
                int endRotation = random.nextInt(180) - 90;
                ViewAnimUtils.getInstance().animate(imageView)
                        .addToParent(likeAnimLayout)
                        .setDuration(1500)
                        .setVisibleOnStart(true)
                        .setGoneOnEnd(true)
                        .alpha(1f, 0f)
                        .scale(1f, 1.5f)
                        .translationX(0f, leftRight)
                        .translationY(0f, -upFloatDistance)
                        .rotation(0f, endRotation)
                        .start();
            }
        }
    }

    /**
     * Likes still to be animated. It is written under the activity's monitor and read without the
     * lock in the drain loop, which is why it is volatile.
     */
    volatile int pendingLikeCount;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the stop dialog and is consumed here, so the key does not simply close the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            streamer.showStopDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Records a page-click event with the room id, name and user name plus the button name. It is
     * skipped without room data, and any tracking failure is ignored.
     */
    public void analytics(String name) {
        if (checkDataEmpty()) {
            return;
        }
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("mediaid", publishParam.liveRoomData.id);
            data.put("page_title", publishParam.liveRoomData.name);
            data.put("companyname", publishParam.liveRoomData.userName);
            data.put("button_name", name);
            EventTracker.trackAnalysysEvent("VideoPageClick", data);
        } catch (Exception ignored) {

        }
    }

    /**
     * Variant with a named event and description, sent under the live event category; skipped
     * without room data, with failures ignored.
     */
    public void analytics(String name, String desc) {
        if (checkDataEmpty()) {
            return;
        }
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("eventname", name);
            data.put("mediaid", publishParam.liveRoomData.id);
            data.put("channelfrom", "live20191205_b");
            data.put("name", publishParam.liveRoomData.name);
            data.put("desc", desc);
            data.put("username", publishParam.liveRoomData.userName);
            EventTracker.trackAnalysysEvent("live20191205", data);
        } catch (Exception ignored) {

        }
    }

    /**
     * Same as the two-argument variant, with a price field added.
     */
    public void analytics(String name, String desc, String price) {
        if (checkDataEmpty()) {
            return;
        }
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("eventname", name);
            data.put("mediaid", publishParam.liveRoomData.id);
            data.put("channelfrom", "live20191205_b");
            data.put("name", publishParam.liveRoomData.name);
            data.put("desc", desc);
            data.put("price", price);
            data.put("username", publishParam.liveRoomData.userName);
            EventTracker.trackAnalysysEvent("live20191205", data);
        } catch (Exception ignored) {

        }
    }

    /**
     * 通话状态改变监听
     */
    private Observer<Integer> phoneCallObserver = LiveStreamingActivity::logPhoneCallState;

    /**
     * Only logs states other than 0 and 1; phone calls do not otherwise affect the stream here.
     */
    private static void logPhoneCallState(Integer state) {
        if (state != 0 && state != 1) {
            Log.i("LiveStreamingActivity", "localPhoneObserver onEvent " + state);
        }
    }

    /**
     * Delivered on the main thread. Value 1 triggers a join when the room has not been joined yet;
     * other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rongyunEvent(IntBox intBox) {
        if (intBox.value == 1) {
            if (!joinedChatRoom) {
                joinChatRoom();
            }
        }
    }

    /**
     * The latest count from ChatroomAllSeeCount, or 0 before any has arrived.
     */
    public int getViewNum() {
        return audienceCount;
    }

    /**
     * Empty callback for the anchor info dialog, which this screen opens in view-only mode.
     */
    private static void onAnchorInfoAction(LiveAnchorInfoVM liveAnchorInfoVM, int action) {

    }
}

/*
 * Runs the viewer screen of a live stream. Startup loads the room record from the API. A status of
 * 0 starts the player, binds the chat helper to the control page and refreshes red packets. Any
 * other status hands off to the finish screen. Chat events reach the PlayChatListener callbacks:
 * notification messages are queued in pendingMessages and shown one banner at a time by mHandler,
 * like taps are batched through CLICKLIKE, and other rooms' red packets pass through their own
 * queue. EventBus events keep follow state, agented jobs, share results and payments in step with
 * the chat room, and checkEmpty guards room state until it loads.
 */
package com.torrerel.enterprise.live.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonElement;
import com.gyf.barlibrary.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.rongyun.RongConfig;
import com.torrerel.commonbase.rongyun.RoleHelper;
import com.torrerel.commonbase.rongyun.holder.IntBox;
import com.torrerel.commonbase.rongyun.message.ChatroomAgentJob;
import com.torrerel.commonbase.rongyun.message.ChatroomAllSeeCount;
import com.torrerel.commonbase.rongyun.message.ChatroomBuyService;
import com.torrerel.commonbase.rongyun.message.ChatroomEditNum;
import com.torrerel.commonbase.rongyun.message.ChatroomFollow;
import com.torrerel.commonbase.rongyun.message.ChatroomLike;
import com.torrerel.commonbase.rongyun.message.ChatroomOtherRedPacket;
import com.torrerel.commonbase.rongyun.message.ChatroomRedPacket;
import com.torrerel.commonbase.rongyun.message.ChatroomResume;
import com.torrerel.commonbase.rongyun.message.ChatroomReward;
import com.torrerel.commonbase.rongyun.message.ChatroomShare;
import com.torrerel.commonbase.rongyun.message.ChatroomWelcome;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.RomUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewAnimUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.PagerViewAdapter;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.egent.model.Content;
import com.torrerel.enterprise.live.LiveChatManager;
import com.torrerel.enterprise.live.event.FlagMessage;
import com.torrerel.enterprise.live.event.JobEvent;
import com.torrerel.enterprise.live.event.LiveEvent;
import com.torrerel.enterprise.live.event.RedPacketHolder;
import com.torrerel.enterprise.live.model.LivePlayParam;
import com.torrerel.enterprise.live.model.LiveRoomRM;
import com.torrerel.enterprise.live.view.LiveAnchorInfoDialog;
import com.torrerel.enterprise.live.view.LiveFollowDialog;
import com.torrerel.enterprise.live.view.LivePlayPostListDialog;
import com.torrerel.enterprise.live.view.LiveTalkDialog;
import com.torrerel.enterprise.live.viewmodel.LiveAnchorInfoVM;
import com.torrerel.enterprise.live.viewmodel.LivePlayPostListVM;
import com.torrerel.enterprise.live.viewmodel.LiveRedPacketVM;
import com.torrerel.enterprise.live.widget.LivePlayRewardPopupWindow;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.share.ShareBasePopupWindow;
import com.torrerel.enterprise.share.ShareItem;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.utils.LogUtils2;
import com.torrerel.zcqapp.paylibrary.event.PayRequestEvent;
import com.torrerel.zcqapp.paylibrary.event.PayResultEvent;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Handler.Callback lets mHandler deliver its four message codes to handleMessage on
 * the main thread. DialogCallBackListener receives job-list item clicks for analytics.
 * PlayChatListener is the interface through which PlayChatHelper reports each chat room event.
 */
public class LivePlayActivity extends BaseActivity implements Handler.Callback, DialogCallBackListener<LivePlayPostListVM>, PlayChatHelper.PlayChatListener
{
    public static final String TAG = "LivePlayActivity";
    /**
     * The four what-codes handled by handleMessage are distinct, so removeMessages on one code
     * leaves the others queued.
     */
    public static final int SHOWNOTIFY = 10000;
    public static final int HIDDENNOTIFY = 10001;
    public static final int CLICKLIKE = 10002;
    public static final int NOTIFYFOLLOW = 10003;

    /**
     * This request code is compared in onRequestPermissionsResult, so results for other requests
     * are ignored there.
     */
    private final int permissionRequestCode = 100;

    /**
     * Target of the blurred cover bitmap produced by showBlurredCover, shown behind the video
     * while the stream loads.
     */
    public ImageView ivFirst;
    private ImageView closeButton;

    private RelativeLayout roomInfoLayout;
    private ImageView headerImage;
    private TextView nicknameText;
    private TextView audienceNumText;
    private ImageView followButton;
    private LinearLayout enterLayout;
    private ImageView enterIcon;
    private TextView enterNameText;
    private RelativeLayout postInfoLayout;
    private TextView postNameText;
    private TextView postSalaryText;
    private ImageView postListButton;
    private TextView talkButton;
    private RelativeLayout forbiddenLayout;
    private TextView forbiddenTimeText;
    private ImageView shareButton;
    private RelativeLayout likeAnimLayout;
    private ImageView likeButton;
    private TextView likeNumText;

    /**
     * Two pages: controlView at index 0 and an empty View at index 1, so swiping away the overlay
     * leaves the bare video.
     */
    ViewPager viewPager;
    PagerViewAdapter pagerAdapter;
    View controlView;

    /**
     * All three helpers are constructed at the end of initViews; onResume reads
     * playController.player to decide whether the room must be loaded again.
     */
    PlayLiveHelper playController;
    PlayChatHelper chatHelper;
    LiveRedPacketHelper redPacketHelper;

    /**
     * Same list instance that is handed to the adapter in initViews.
     */
    List<View> pageViews = new ArrayList<>();

    /**
     * channelId is filled from the intent in onCreate; liveRoomData stays null until loadRoomInfo
     * succeeds, which is what checkEmpty tests.
     */
    public LivePlayParam livePlayParam;

    /**
     * Drawable ids read from R.array.live_like_array; showLikeAnimation picks icons from this list
     * by random index.
     */
    ArrayList<Integer> likeResIds = new ArrayList<>();
    /**
     * Rebuilt on every successful loadPostList; element 0 feeds the post info banner.
     */
    List<LivePlayPostListVM> postListVms = new ArrayList<>();
    LivePlayPostListDialog postListDialog;

    /**
     * Guards the banner's zoom-in and auto-hide so they run only on the first refreshPostInfo of
     * this activity.
     */
    boolean firstPostInfoShow = true;
    boolean resumed;
    /**
     * Set when a share starts from the red packet popup and cleared in shareSuccess, so only that
     * share opens the pending packet afterwards.
     */
    private boolean shareRedPacketPending = false;

    View statusBarView;
    /**
     * Sizes the placeholder view to the status bar height so the overlay starts below it. The cast
     * requires statusBarView to sit inside a RelativeLayout.
     */
    private void initStatusBar() {
        statusBarView = findViewById(R.id.statusBarView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = RomUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
    }

    /**
     * Without a coverUrl extra, no blurred placeholder appears until bindRoomInfo supplies the
     * room's own cover.
     */
    public static void startActivity(Context context, String channelId) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("channelId", channelId);
        context.startActivity(intent);
    }
    /**
     * The coverUrl extra is blurred by initRoomAndPlay at once, before the room request returns.
     */
    public static void startActivity(Context context, String channelId,String coverUrl) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("channelId", channelId);
        intent.putExtra("coverUrl", coverUrl);
        context.startActivity(intent);
    }
    /**
     * On API 23 and later, a missing WRITE_EXTERNAL_STORAGE grant triggers a request and a false
     * return. The answer arrives in onRequestPermissionsResult, which retries initRoomAndPlay.
     * Earlier API levels grant at install time, so the method returns true.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionList.size() != 0) {
                ActivityCompat.requestPermissions(this,permissionList.toArray(new String[0]), permissionRequestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            initRoomAndPlay();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersionBar(true);
        if (ImmersionBar.hasNotchScreen(this)) {
            ImmersionBar.with(this).statusBarColor(R.color.black).fitsSystemWindows(true).init();
        } else {
            ImmersionBar.with(this).transparentStatusBar().init();
        }
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.live_activity_play);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        livePlayParam = new LivePlayParam();
        livePlayParam.channelId = getIntent().getStringExtra("channelId");

        // Registered before any request starts so events posted during loading are delivered;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        initViews();

        initRoomAndPlay();
    }

    /**
     * Called from onCreate and again after a permission grant. loadingRoom stops a second
     * concurrent getLive, and checkEmpty skips the fetch once room data exists. The job list and
     * quick phrases are refetched on each call. The intent cover is blurred even when permission
     * is still pending.
     */
    private void initRoomAndPlay() {
        if (checkStoragePermission()) {
            if (!loadingRoom && checkEmpty()) {
                loadRoomInfo();
            }
            loadPostList(false);
            loadTopComments();
        }
        String coverUrl = getIntent().getStringExtra("coverUrl");
        showBlurredCover(coverUrl);
    }

    /**
     * Records an optType 0 operation for this room. loadRoomInfo calls it only after liveRoomData
     * is set, since liveRoomData.id is read here. The response is not used.
     */
    private void reportEnter() {
        if (livePlayParam == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("optType", 0);
        params.put("liveId", livePlayParam.liveRoomData.id);
        ApiClient.getInstance().recordOperation(params)
            .subscribe(new ApiErrorObserver<JsonElement>(this) {
                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
    }

    /**
     * On success, postListVms is replaced with one view model per job, each forwarding item clicks
     * to clickCallBack. showList is true only from the post list button, so the dialog opens only
     * after that fresh load. onFinish runs after success and failure, so a failed request still
     * refreshes the banner from the previous list.
     */
    private void loadPostList(boolean showList) {
        if (livePlayParam == null) return;

        ApiClient.getInstance().getLiveJobList(livePlayParam.channelId)
            .subscribe(new ApiErrorObserver<List<Content>>(this) {
                @Override
                protected void onSafeNext(List<Content> contents) {
                    super.onSafeNext(contents);
                    postListVms.clear();
                    for (Content model : contents) {
                        LivePlayPostListVM modelVM = new LivePlayPostListVM();
                        modelVM.data = model;
                        modelVM.listener = (viewModel, index) -> LivePlayActivity.this.clickCallBack(viewModel, index);
                        postListVms.add(modelVM);
                    }
                    if (showList) {
                        showPostListDialog();
                    }
                }

                @Override
                protected void onFinish(boolean hasError) {
                    super.onFinish(hasError);
                    refreshPostInfo();
                }
            });
    }

    /**
     * An empty list shows the "no related jobs" toast instead of a dialog. The dialog is created
     * once with the room id, then reused with its list replaced on each call.
     */
    private void showPostListDialog() {
        if (postListVms == null || postListVms.isEmpty()) {
            ToastUtils.showToast("没有相关岗位");
            return;
        }
        if (checkEmpty()) return;
        if (postListDialog == null) {
            postListDialog = new LivePlayPostListDialog(this, livePlayParam.liveRoomData.id);
        }
        postListDialog.setPostList(postListVms);
        PopupHelper.showPopupWindow(this, postListDialog);
    }

    /**
     * An empty list hides both the list button and the banner. Otherwise the banner shows job 0
     * with salary as "low-high/年", a yearly range, and keeps the view model as its tag for the
     * click handler. The first call zooms it in from its left edge, 60dp down, over 500ms, and
     * hides it 6000ms later; later calls only update its text.
     */
    private void refreshPostInfo() {
        if (postListVms == null || postListVms.isEmpty()) {
            postListButton.setVisibility(View.GONE);
            postInfoLayout.setVisibility(View.GONE);
            return;
        }
        LivePlayPostListVM postListVM = postListVms.get(0);
        postNameText.setText(postListVM.data.getName());
        String salary = PostListModel.getStrThousand(postListVM.data.getSalary());
        String salaryHigh = PostListModel.getStrThousand(postListVM.data.getSalaryHigh());
        postSalaryText.setText(String.format("%s-%s/年", salary, salaryHigh));
        postInfoLayout.setTag(postListVM);
        if (firstPostInfoShow) {
            firstPostInfoShow = false;
            postInfoLayout.setPivotX(0);
            postInfoLayout.setPivotY(DensityUtils.dpToPx(60));
            ViewAnimUtils.zoomIn(postInfoLayout, 500);
            mHandler.postDelayed(() -> hidePostInfo(), 6000);
        }
        updatePostListButton(postListVms.size());
    }

    private void hidePostInfo() {
        ViewAnimUtils.zoomOut(postInfoLayout, 500);
    }

    /**
     * Animates only on a change of visibility. When the button appears, it fades in while the talk
     * button and mute indicator slide their left margin from 12dp to 72dp to make room. When it
     * disappears, the same slide runs in reverse.
     */
    private void updatePostListButton(int itemCount) {
        if (itemCount > 0) {
            if (postListButton.getVisibility() == View.GONE) {
                ViewAnimUtils.scaleXFadeIn(postListButton, 500);
                ValueAnimator valueAnimator = ValueAnimator.ofInt(DensityUtils.dpToPx(12), DensityUtils.dpToPx(72));
                valueAnimator.addUpdateListener((ValueAnimator animation) -> moveButtonsIn(animation));
                valueAnimator.setDuration(500);
                valueAnimator.start();
            }
        } else {
            if (postListButton.getVisibility() == View.VISIBLE) {
                ViewAnimUtils.scaleXFadeOut(postListButton, 500);
                ValueAnimator valueAnimator = ValueAnimator.ofInt(DensityUtils.dpToPx(72), DensityUtils.dpToPx(12));
                valueAnimator.addUpdateListener((ValueAnimator animation) -> moveButtonsOut(animation));
                valueAnimator.setDuration(500);
                valueAnimator.start();
            }
        }
    }

    /**
     * Applies the current animated value as the left margin of both views on every frame, so the
     * talk button and the mute indicator stay aligned whichever one is visible.
     */
    private void moveButtonsIn(ValueAnimator animation) {
        int margin = (int) animation.getAnimatedValue();
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (RelativeLayout.LayoutParams) talkButton.getLayoutParams();
        layoutParams.leftMargin = margin;
        talkButton.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) forbiddenLayout.getLayoutParams();
        layoutParams.leftMargin = margin;
        forbiddenLayout.setLayoutParams(layoutParams);
    }

    /**
     * Same per-frame margin update, used by the 72dp to 12dp animation.
     */
    private void moveButtonsOut(ValueAnimator animation) {
        int margin = (int) animation.getAnimatedValue();
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (RelativeLayout.LayoutParams) talkButton.getLayoutParams();
        layoutParams.leftMargin = margin;
        talkButton.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) forbiddenLayout.getLayoutParams();
        layoutParams.leftMargin = margin;
        forbiddenLayout.setLayoutParams(layoutParams);
    }

    /**
     * True while a getLive request is in flight. Both onCreate and onResume can start a load, and
     * this flag lets the second caller skip it.
     */
    private boolean loadingRoom = false;
    /**
     * The order matters: liveRoomData is stored first because reportEnter, bindRoomInfo and the
     * helpers all read it. Then the player is set up, the chat helper binds to the control page,
     * and red packets refresh. Any other status opens LivePlayFinishActivity with the same
     * parameters and closes this screen.
     */
    private void loadRoomInfo() {
        if (livePlayParam == null) return;
        loadingRoom = true;
        ApiClient.getInstance().getLive(livePlayParam.channelId)
            .subscribe(new ApiErrorObserver<LiveRoomRM>(this) {
                @Override
                protected void onSafeNext(LiveRoomRM liveRoomData) {
                    super.onSafeNext(liveRoomData);
                    livePlayParam.liveRoomData = liveRoomData;
                    if (liveRoomData.status == 0) {
                        reportEnter();
                        bindRoomInfo();
                        playController.setupPlayer();
                        chatHelper.bindView(controlView);
                        redPacketHelper.refresh();
                    } else {
                        LivePlayFinishActivity.startActivity(LivePlayActivity.this, livePlayParam);
                        LivePlayActivity.this.finish();
                    }
                    // loadingRoom is cleared here and also in onFinish, which runs after failures too.
                    loadingRoom = false;
                }

                @Override
                protected void onFinish(boolean hasError) {
                    super.onFinish(hasError);
                    loadingRoom = false;
                }
            });
    }

    /**
     * Fills the header, nickname and audience count, which goes through formatWan followed by
     * "人观看" (watching). When the viewer does not follow the anchor, NOTIFYFOLLOW is queued
     * 3*60*1000 = 180000ms ahead; following or releaseResources removes it. The room's coverc then
     * replaces any cover blurred from the intent.
     */
    private void bindRoomInfo() {
        ImageLoader2.load(this, headerImage, livePlayParam.liveRoomData.userCover,R.drawable.icon_photo_image_fail);
        nicknameText.setText(livePlayParam.liveRoomData.userName);
        audienceNumText.setText(FormatUtils.formatWan(livePlayParam.liveRoomData.seeNum) + "人观看");
        refreshLikeNum();
        refreshFollowIcon();
        if (!livePlayParam.liveRoomData.isAtt) {
            // 3分钟后弹出关注弹窗
            mHandler.sendEmptyMessageDelayed(NOTIFYFOLLOW, 3 * 60 * 1000);
        }
        showBlurredCover(livePlayParam.liveRoomData.coverc);
    }
    
    /**
     * Blank URLs are skipped. Glide decodes the image to a bitmap, and Blurry scales it down by 4
     * before blurring with radius 5. It lays a black tint of alpha 166 out of 255, about 65
     * percent, over it and writes the result into ivFirst off the main thread.
     */
    private void showBlurredCover(String coverUrl) {
        if (!StringUtils2.isBlank(coverUrl)) {
            Glide.with(this)
                .asBitmap()
                .load(coverUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Blurry.with(LivePlayActivity.this.mContext)
                            .radius(5)
                            .sampling(4)
                            .color(Color.argb(166, 0, 0, 0))
                            .async()
                            .from(resource)
                            .into(ivFirst);
                    }
                });
        }
    }

    /**
     * Entries that are not resources yield -1 from getResourceId and are still added. The
     * TypedArray is recycled right after reading.
     */
    protected void initViews() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.live_like_array);
        for (int i = 0; i < typedArray.length(); i++) {
            likeResIds.add(typedArray.getResourceId(i, -1));
        }
        typedArray.recycle();

        initStatusBar();

        ivFirst = findViewById(R.id.iv_live_play_first);
        closeButton = findViewById(R.id.iv_live_play_close);

        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new PagerViewAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        // The control overlay is inflated without a parent because the pager adapter attaches it.
        // All overlay widgets below must be looked up in controlView rather than in the activity
        // layout.
        controlView = LayoutInflater.from(this).inflate(R.layout.live_layout_play_control, null);
        pageViews.add(controlView);
        pageViews.add(new View(this));
        pagerAdapter.setViews(pageViews);

        roomInfoLayout = controlView.findViewById(R.id.rl_live_play_room_info);
        headerImage = controlView.findViewById(R.id.iv_live_play_header);
        nicknameText = controlView.findViewById(R.id.tv_live_play_nickname);
        audienceNumText = controlView.findViewById(R.id.tv_live_play_audience_num);
        followButton = controlView.findViewById(R.id.iv_live_play_audience_follow);
        enterLayout = controlView.findViewById(R.id.ll_live_play_audience_enter);
        enterIcon = controlView.findViewById(R.id.iv_live_play_audience_enter_icon);
        enterNameText = controlView.findViewById(R.id.tv_live_play_audience_enter_name);
        postInfoLayout = controlView.findViewById(R.id.rl_live_play_post_info);
        postNameText = controlView.findViewById(R.id.tv_live_play_post_info_name);
        postSalaryText = controlView.findViewById(R.id.tv_live_play_post_info_price);
        postInfoLayout.setVisibility(View.GONE);
        postListButton = controlView.findViewById(R.id.iv_live_play_post_list);
        Glide.with(this).load(R.drawable.live_icon_play_post_2).into(postListButton);
        talkButton = controlView.findViewById(R.id.tv_live_play_talk);
        forbiddenLayout = controlView.findViewById(R.id.rl_live_play_forbidden);
        forbiddenTimeText = controlView.findViewById(R.id.tv_live_play_forbidden_time);
        shareButton = controlView.findViewById(R.id.iv_live_play_share);
        likeAnimLayout = controlView.findViewById(R.id.rl_live_play_like_anim);
        likeButton = controlView.findViewById(R.id.iv_live_play_like);
        likeNumText = controlView.findViewById(R.id.tv_live_play_like_num);

        ImageView rewardButton = controlView.findViewById(R.id.iv_live_play_reward);
        rewardButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        roomInfoLayout.setOnClickListener(this);
        postInfoLayout.setOnClickListener(this);
        postListButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        forbiddenLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The like button gets its own listener so taps can be batched; every other control routes
        // through onClick(int).
        likeButton.setOnClickListener(likeClickListener);

        // Created last so they can rely on the views above. loadRoomInfo, onResume and
        // releaseResources all assume these three are non-null.
        playController = new PlayLiveHelper(this);
        chatHelper = new PlayChatHelper(this, this);
        redPacketHelper = new LiveRedPacketHelper(this);
    }

    /**
     * Requires liveRoomData to be loaded; the callers reach it only after checkEmpty or
     * loadRoomInfo has ensured that.
     */
    private void refreshLikeNum() {
        likeNumText.setText(FormatUtils.formatWan(livePlayParam.liveRoomData.likeNum));
    }

    /**
     * Reloads red packet state after follow changes.
     */
    private void refreshRedPacketStatus() {
        if (redPacketHelper != null) {
            redPacketHelper.loadRedPackets();
        }
    }

    /**
     * Draws an index in 0..19 and animates only when it falls inside likeResIds. With ten icons,
     * for example, about half the calls show nothing. The icon is a 32dp oval at the bottom-left
     * of likeAnimLayout, 19dp in. Over 1500ms it fades from 1 to 0, grows to 1.5x, drifts sideways
     * and upward, turns by a second random angle, and is gone at the end. It creates views, so it
     * must run on the main thread.
     */
    private void showLikeAnimation() {
        synchronized (LivePlayActivity.class) {
            Random random = new Random();
            int resIndex = random.nextInt(20);
            if (resIndex < likeResIds.size()) {
                RoundedImageView img = new RoundedImageView(this);
                img.setOval(true);
                img.setImageResource(likeResIds.get(resIndex));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(32), DensityUtils.dpToPx(32));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.leftMargin = DensityUtils.dpToPx(19);
                img.setLayoutParams(layoutParams);

                // 0～30
                int translateX = random.nextInt(DensityUtils.dpToPx(30));
                // -15~15
                translateX = translateX - DensityUtils.dpToPx(15);

                // 150~200
                int translateY = random.nextInt(DensityUtils.dpToPx(50)) + DensityUtils.dpToPx(150);

                // Starting tilt in -90..89 degrees, drawn separately from the end rotation below.
                int startRotate = random.nextInt(180) - 90;
                img.setRotation(startRotate);
                // -90~90
                int rotate = random.nextInt(180) - 90;

                ViewAnimUtils.getInstance().animate(img)
                    .addToParent(likeAnimLayout)
                    .setDuration(1500)
                    .setVisibleOnStart(true)
                    .setGoneOnEnd(true)
                    .alpha(new float[]{1.0f,0.0f})
                    .scale(1.0f, 1.5f)
                    .translationX(0,translateX)
                    .translationY(0,-translateY)
                    .rotation(0,rotate)
                    .start();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!checkEmpty()) {
                ApiClient.getInstance().leaveLive(livePlayParam.liveRoomData.id)
                    .subscribe(new ApiErrorObserver<JsonElement>(this) {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
            }
            playController.release();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(int id) {
        super.onClick(id);
        switch (id) {
            case R.id.iv_live_play_audience_follow:
                if (checkEmpty()) return;
                if (livePlayParam.liveRoomData.isAtt) return;
                ApiClient.getInstance().followAnchor(livePlayParam.liveRoomData.userId)
                    .subscribe(new ApiErrorObserver<JsonElement>(this, true) {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            ToastUtils.showToast("关注成功");
                            livePlayParam.liveRoomData.isAtt = true;
                            playFollowAnimation();
                            sendFollowMessage();
                            mHandler.removeMessages(NOTIFYFOLLOW);
                            refreshRedPacketStatus();
                        }
                    });
                analytics("follow", "关注");
                analyticsFollow();
                break;
            // Same leave, release and finish sequence as the Back key.
            case R.id.iv_live_play_close:
                if (!checkEmpty()) {
                    ApiClient.getInstance().leaveLive(livePlayParam.liveRoomData.id)
                        .subscribe(new ApiErrorObserver<JsonElement>(this) {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                            }
                        });
                }
                playController.release();
                finish();
                break;
            case R.id.iv_live_play_post_list:
                loadPostList(true);
                analytics("jobpackage", "岗位");
                break;
            case R.id.iv_live_play_share:
                shareRoom();
                analytics("share", "分享");
                break;
            case R.id.iv_live_play_reward:
                if (livePlayParam == null) return;
                // The reward popup receives the loaded room data and is shown through XPopup.
                LivePlayRewardPopupWindow rewardPopupWindow = new LivePlayRewardPopupWindow(this, livePlayParam.liveRoomData);
                new XPopup.Builder(this)
                    .asCustom(rewardPopupWindow)
                    .show();
                analytics("praise", "赞赏");
                break;
            case R.id.rl_live_play_room_info:
                if (checkEmpty()) return;
                // Dialog action 6 and action 8 only log analytics. Action 7 copies the follow flag
                // from the dialog's view model, animates, broadcasts the follow and reloads red
                // packets.
                LiveAnchorInfoDialog liveAnchorInfoDialog = new LiveAnchorInfoDialog(this,
                    (LiveAnchorInfoVM viewModel, int action) -> {
                        if (action == 6) {
                            analytics("report", "主播简介举报");
                        } else if (action == 7) {
                            livePlayParam.liveRoomData.isAtt = viewModel.isAtt;
                            playFollowAnimation();
                            sendFollowMessage();
                            refreshRedPacketStatus();
                            analytics("follow", "主播简介关注");
                        } else if (action == 8) {
                            analytics("principal", "主播简介主页");
                        }
                    });
                LiveAnchorInfoVM modelVM = new LiveAnchorInfoVM(livePlayParam.liveRoomData);
                liveAnchorInfoDialog.bind(modelVM);
                PopupHelper.showPopupWindow(this, liveAnchorInfoDialog);
                analytics("headsculpture", "主播头像");
                break;
            case R.id.rl_live_play_post_info:
                // The tag is the view model stored by refreshPostInfo; with none set, the tap does
                // nothing. The job id is passed to PostInfoActivity under "wid".
                LivePlayPostListVM tag = (LivePlayPostListVM) postInfoLayout.getTag();
                if (tag == null || tag.data == null) return;
                Intent intent = new Intent(this, PostInfoActivity.class);
                intent.putExtra("wid", tag.data.getId());
                startActivity(intent);
                analytics("jobpackage", "岗位");
                break;
            case R.id.tv_live_play_talk:
                showTalkDialog();
                analytics("comment", "评论");
                break;
        }
    }

    /**
     * An empty page label marks a share from the share button; showSharePopupWindow passes
     * "抢红包弹窗", the red packet popup, instead.
     */
    private void shareRoom() {
        shareLive("");
    }
    /**
     * Builds the share from room data: title and single description from the room name, image from
     * coverb, web URL from liveUrl, liveType 2 and the page label. The message and copy-link
     * options are switched off after show().
     */
    private void shareLive(String pageStr){
        if (checkEmpty()) return;
        ShareItem shareItem = new ShareItem();
        shareItem.shareDesc = "我正在星程看" + livePlayParam.liveRoomData.userName + "的直播，一起来看出国工作那些事儿";
        shareItem.shareTitle = livePlayParam.liveRoomData.name;
        shareItem.shareSingleDesc = livePlayParam.liveRoomData.name;
        shareItem.shareImageUrl = livePlayParam.liveRoomData.coverb;
        shareItem.liveId = livePlayParam.channelId;
        shareItem.name = livePlayParam.liveRoomData.name;
        shareItem.liveType = 2;
        shareItem.page = pageStr;
        shareItem.setShareWebUrl(livePlayParam.liveRoomData.liveUrl);
        ShareBasePopupWindow shareBasePopupWindow = new ShareBasePopupWindow(this, shareItem);
        shareBasePopupWindow.show();
        shareBasePopupWindow.setShowMessage(false);
        shareBasePopupWindow.setShowCopyLink(false);
    }

    /**
     * Points are 0, so receivers take the plain "关注了主播" branch of handleMessage rather than the
     * points-awarded text.
     */
    private void sendFollowMessage() {
        ChatroomFollow chatroomFollow = new ChatroomFollow();
        chatroomFollow.setPoints(0);
        LiveChatManager.sendChatroomMessage(chatroomFollow);
    }

    /**
     * Pulses the follow icon 1 to 0.8 to 1 over 500ms. The checked drawable is set only when the
     * animation ends.
     */
    private void playFollowAnimation() {
        ViewAnimUtils.getInstance().animate(followButton)
            .setDuration(500)
            .scale(1.0f,0.8f,1.0f)
            .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    followButton.setImageResource(R.drawable.live_icon_play_follow_check);
                }

                @Override public void onAnimationCancel(Animator animation) { }

                @Override public void onAnimationRepeat(Animator animation) { }
            }).start();

    }

    /**
     * Created on first use and reused. The quick-phrase view is attached only at creation, and
     * later openings just refocus the input. Action 0 hides the keyboard, closes the top popup and
     * sends the text. On dismiss, the layout listener is removed and the chat list is scrolled to
     * the bottom.
     */
    LiveTalkDialog talkDialog;
    private void showTalkDialog() {
        if (talkDialog == null) {
            talkDialog = new LiveTalkDialog(this, (content, action) -> {
                if (action == 0) {
                    talkDialog.hideKeyboard();
                    PopupHelper.dismissTopPopup();
                    sendComment(content.toString());
                }
            });
            talkDialog.addTopView(talkTopView);
        } else {
            talkDialog.requestInputFocus();
        }
        PopupWindow popupWindow = PopupHelper.showPopupWindowAnimated(this, talkDialog, false);
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(() -> {
                if (talkDialog != null) {
                    talkDialog.removeLayoutListener();
                }
                chatHelper.scrollToBottomDelayed();
            });
        }
    }

    /**
     * The text goes through filterSensitive first. The string under "result" in the response is
     * what gets sent as the chat TextMessage, so the raw input is never posted by this path.
     */
    private void sendComment(String content) {
        ApiClient.getInstance()
            .filterSensitive(content)
            .subscribe(new ApiErrorObserver<JsonElement>(this){
                @Override
                protected void onSafeNext(JsonElement jsonObject) {
                    super.onSafeNext(jsonObject);
                    TextMessage message = TextMessage.obtain(GsonUtils.getString(jsonObject.getAsJsonObject(), "result"));
                    LiveChatManager.sendChatroomMessage(message);
                }
            });
    }

    /**
     * Quick-phrase row built by showTopComments. It stays null when no phrases came back.
     */
    private View talkTopView;
    /**
     * True until loadRoomInfo has stored room data; most handlers return early on it because they
     * dereference liveRoomData.
     */
    public boolean checkEmpty() {
        return (livePlayParam == null || livePlayParam.liveRoomData == null);
    }

    /**
     * Only a non-empty phrase list builds the top view.
     */
    private void loadTopComments() {
        ApiClient.getInstance().getChatQuickInputs()
            .subscribe(new ApiErrorObserver<List<String>>(mContext, true) {
                @Override
                protected void onSafeNext(List<String> phrases) {
                    super.onSafeNext(phrases);
                    if (phrases.size() > 0) {
                        showTopComments(phrases);
                    }
                }
            });
    }

    /**
     * Adds one TextView per phrase, all sharing a single LayoutParams with a 10px right margin.
     * setMargins takes pixels, not dp. A tap sends the phrase directly as a TextMessage, without
     * passing through filterSensitive as sendComment does, then hides the keyboard and top popup.
     */
    private void showTopComments(List<String> phrases) {
        if (phrases == null || phrases.size() == 0) return;
        talkTopView = LayoutInflater.from(mContext).inflate(R.layout.input_dialog_top_view, null);
        LinearLayout linear_add_view = (LinearLayout) talkTopView.findViewById(R.id.linear_add_view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < phrases.size(); i++) {
            TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.input_dialog_top_textview, null);
            layoutParams.setMargins(0, 0, 10, 0);
            textView.setLayoutParams(layoutParams);
            textView.setText(phrases.get(i));
            linear_add_view.addView(textView);
            textView.setOnClickListener((view) -> {
                LiveChatManager.sendChatroomMessage(TextMessage.obtain(textView.getText().toString()));
                talkDialog.hideKeyboard();
                PopupHelper.dismissTopPopup();
            });
        }
    }

    /**
     * Each tap raises the pending likeCount and the displayed total, then plays an animation at
     * once. Removing the queued CLICKLIKE and posting a new one 1500ms out coalesces a burst into
     * one report. For example, five taps 300ms apart send a single CLICKLIKE with arg1 = 5, 1500ms
     * after the last tap.
     */
    View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkEmpty()) return;
            synchronized (LivePlayActivity.class) {
                LivePlayActivity.this.likeCount++;
                livePlayParam.liveRoomData.likeNum++;
                refreshLikeNum();
                mHandler.removeMessages(CLICKLIKE);
                Message msg = Message.obtain();
                msg.what = CLICKLIKE;
                msg.arg1 = LivePlayActivity.this.likeCount;
                mHandler.sendMessageDelayed(msg, 1500);
                LivePlayActivity.this.showLikeAnimation();
                analytics("like", "点赞");
            }
        }
    };

    /**
     * Taps since the last CLICKLIKE report; reset to 0 when that message is handled.
     */
    int likeCount;

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        resumed = true;
        try {
            if (!loadingRoom && (playController == null || playController.player == null)) {
                loadRoomInfo();
            } else {
                playController.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        boolean backMain = AppHelper.getActivityStack().lastElement() == mContext;
        if (backMain) {
            playController.onStop();
        } else {
            playController.onStop();
            releaseResources();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        releaseResources();
    }

    /**
     * Zeroing pendingLikeAnim under the same lock animateLikeLoop uses ends any running like loop.
     * Queued notifications are dropped, the enter banner is hidden and the follow prompt is
     * cancelled before the player, chat room and red packet helper are released.
     */
    private void releaseResources() {
        synchronized (this) {
            pendingLikeAnim = 0;
        }
        mHandler.removeMessages(SHOWNOTIFY);
        mHandler.removeMessages(HIDDENNOTIFY);
        enterLayout.setVisibility(View.GONE);
        mHandler.removeMessages(NOTIFYFOLLOW);
        playController.release();
        chatHelper.leaveChatRoom();
        redPacketHelper.release();
    }

    /**
     * The role comes from the "role" key of the user's JSON extra; optInt yields 0 when the key is
     * absent. A blank extra or unparseable JSON also falls back to role 0 for
     * RoleHelper.getRoleName.
     */
    private String buildSenderName(UserInfo userInfo) {
        if (userInfo != null) {
            String userInfoStr = userInfo.getExtra();
            if (StringUtils2.isBlank(userInfoStr)) return RoleHelper.getRoleName(userInfo.getName(), 0);
            try {
                JSONObject userInfoJson = new JSONObject(userInfoStr);
                int role = userInfoJson.optInt("role");
                return RoleHelper.getRoleName(userInfo.getName(), role);
            } catch (JSONException e) {
                return RoleHelper.getRoleName(userInfo.getName(), 0);
            }
        } else {
            return RoleHelper.getRoleName(userInfo.getName(), 0);
        }
    }

    /**
     * FIFO of banner messages. The element at index 0 is the one on screen and is removed only by
     * HIDDENNOTIFY.
     */
    private ArrayList<MessageContent> pendingMessages = new ArrayList<>();
    /**
     * Constructed with this activity as its callback on the thread that creates the activity, so
     * handleMessage and everything posted to it run on the main thread.
     */
    public Handler mHandler = new Handler(this);
    @Override
    public boolean handleMessage(@NonNull Message message) {
        switch (message.what) {
            case SHOWNOTIFY:
                synchronized (LivePlayActivity.class) {
                    if (pendingMessages.isEmpty()) break;
                    if (enterLayout.getVisibility() == View.GONE) {
                        synchronized (LivePlayActivity.class) {
                            MessageContent peek = pendingMessages.get(0);
                            String name = "";
                            if (peek instanceof ChatroomWelcome) {
                                ChatroomWelcome welcomeMessage = (ChatroomWelcome) peek;
                                String senderName = buildSenderName(welcomeMessage.getUserInfo());
                                name = senderName + " 进入直播间";
                                enterNameText.setText(name);
                                enterLayout.setBackgroundResource(R.drawable.violet_transparent_bg_100);
                                enterIcon.setImageResource(R.drawable.live_icon_play_notify_audience);
                            } else if (peek instanceof ChatroomLike) {
                                ChatroomLike likeMessage = (ChatroomLike) peek;
                                name = likeMessage.getUserInfo().getName() + " 点了赞";
                                enterNameText.setText(name);
                                enterLayout.setBackgroundResource(R.drawable.green_transparent_bg_100);
                                enterIcon.setImageResource(R.drawable.live_icon_play_notify_like);
                            } else if (peek instanceof ChatroomResume) {
                                ChatroomResume resumeMessage = (ChatroomResume) peek;
                                name = resumeMessage.getUserInfo().getName() + " 投递了简历";
                                enterNameText.setText(name);
                                enterLayout.setBackgroundResource(R.drawable.green_transparent_bg_100);
                                enterIcon.setImageResource(R.drawable.live_icon_play_notify_resume);
                            } else if (peek instanceof ChatroomRedPacket) {
                                ChatroomRedPacket redPacketMessage = (ChatroomRedPacket) peek;
                                // Fixed text: the anchor sent a red packet that can be claimed
                                // after 3 minutes.
                                name = "主播发了一个红包，3分钟后可领取";
                                enterNameText.setText("主播发了一个红包，3分钟后可领取");
                                enterLayout.setBackgroundResource(R.drawable.red_transparent_bg_100);
                                enterIcon.setImageResource(R.drawable.live_icon_play_notify_red_packet);
                            } else if (peek instanceof ChatroomAgentJob) {
                                ChatroomAgentJob agentJobMessage = (ChatroomAgentJob) peek;
                                name = agentJobMessage.getUserInfo().getName() + " 代理了岗位";
                                enterNameText.setText(name);
                                enterLayout.setBackgroundResource(R.drawable.yellow_transparent_bg_100);
                                enterIcon.setImageResource(R.drawable.live_icon_play_notify_agent_job);
                            } else if (peek instanceof ChatroomFollow) {
                                ChatroomFollow followMessage = (ChatroomFollow) peek;
                                if (followMessage.getPoints() > 0) {
                                    name = followMessage.getUserInfo().getName() + " 关注了主播，获得积分+" + followMessage.getPoints();
                                } else {
                                    name = followMessage.getUserInfo().getName() + " 关注了主播";
                                }
                                enterNameText.setText(name);
                                enterLayout.setBackgroundResource(R.drawable.pink_transparent_bg_100);
                                enterIcon.setImageResource(R.drawable.live_icon_play_notify_follow);
                            } else if (peek instanceof ChatroomShare) {
                                ChatroomShare shareMessage = (ChatroomShare) peek;
                                if (shareMessage.getPoints() > 0) {
                                    name = shareMessage.getUserInfo().getName() + " 分享了直播间，获得积分+" + shareMessage.getPoints();
                                } else {
                                    name = shareMessage.getUserInfo().getName() + " 分享了直播间";
                                }
                                enterNameText.setText(name);
                                enterLayout.setBackgroundResource(R.drawable.blue_transparent_bg_100);
                                enterIcon.setImageResource(R.drawable.live_icon_play_notify_share);
                            } else if (peek instanceof ChatroomReward) {
                                ChatroomReward rewardMessage = (ChatroomReward) peek;
                                UserInfo userInfo = rewardMessage.getUserInfo();
                                if (rewardMessage.getUserInfo() != null) {
                                    // The amount is inserted with %s, so it appears in whatever
                                    // form getAmount's value prints.
                                    name = String.format("%s 赞赏了主播%s元", userInfo.getName(), rewardMessage.getAmount());
                                } else {
                                    name = "赞赏了主播";
                                }
                                enterNameText.setText(name);
                                enterLayout.setBackgroundResource(R.drawable.shape_live_play_reward_msg);
                                enterIcon.setImageResource(R.drawable.ic_live_play_reward_msg);
                            } else if (peek instanceof ChatroomBuyService) {
                                ChatroomBuyService serviceMessage = (ChatroomBuyService) peek;
                                name = serviceMessage.getMessage();
                                enterNameText.setText(name);
                                enterLayout.setBackgroundResource(R.drawable.shape_live_play_service_msg);
                                enterIcon.setImageResource(R.drawable.ic_live_service);
                            }
                            if (!StringUtils2.isBlank(name)) {
                                // Slides in from -(50 + length*14)dp, scaled to the text. A
                                // 10-character line, for example, starts at -190dp.
                                ViewAnimUtils.slideFadeIn(enterLayout, 500, -DensityUtils.dpToPx(50+name.length()*14), 0);
                                mHandler.sendEmptyMessageDelayed(HIDDENNOTIFY, 2000);
                            }
                        }
                    }
                }
                break;
            case HIDDENNOTIFY:
                synchronized (LivePlayActivity.class) {
                    if (pendingMessages.isEmpty()) break;
                    if (enterLayout.getVisibility() == View.VISIBLE) {
                        synchronized (LivePlayActivity.class) {
                            pendingMessages.remove(0);
                            ViewAnimUtils.fadeOutWithListener(enterLayout, 500, () -> scheduleNotify());
                        }
                    }
                }
                break;
            case CLICKLIKE:
                // The field is reset before the request, so taps during it start a new batch. The
                // local likeCount holds this batch's total from arg1 and is captured by the
                // observer.
                LivePlayActivity.this.likeCount = 0;
                int likeCount = message.arg1;
                Map<String, Object> params = new HashMap<>();
                params.put("optType", 1);
                params.put("num", likeCount);
                params.put("liveId", livePlayParam.liveRoomData.id);
                ApiClient.getInstance().recordOperation(params)
                    .subscribe(new ApiErrorObserver<JsonElement>(this) {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Broadcast only after the server accepts the record; other viewers
                            // apply the counts in receiveLikeMessage.
                            ChatroomLike like = new ChatroomLike();
                            like.setCounts(likeCount);
                            LiveChatManager.sendChatroomMessage(like);
                        }
                    });
                break;
            case NOTIFYFOLLOW:
                // With no room data, the follow prompt is dropped.
                if (checkEmpty()) return false;
                LiveFollowDialog liveFollowDialog = new LiveFollowDialog(this,
                    (viewModel, action) -> onFollowDialogAction(viewModel, action));
                liveFollowDialog.bind(new LiveAnchorInfoVM(livePlayParam.liveRoomData));
                PopupHelper.showPopupWindow(this, liveFollowDialog);
                break;
        }
        return false;
    }

    /**
     * Posting through the handler instead of calling handleMessage directly lets the fade-out
     * finish before the next banner starts.
     */
    private void scheduleNotify() {
        mHandler.sendEmptyMessage(SHOWNOTIFY);
    }

    /**
     * Mirrors action 7 of the anchor info dialog without analytics. NOTIFYFOLLOW has already fired
     * by the time this dialog exists, so nothing is removed from the handler.
     */
    private void onFollowDialogAction(LiveAnchorInfoVM viewModel, int action) {
        if (action == 7) {
            livePlayParam.liveRoomData.isAtt = viewModel.isAtt;
            playFollowAnimation();
            sendFollowMessage();
            refreshRedPacketStatus();
        }
    }

    /**
     * At most one popup shows at a time. Its packet stays at index 0 of otherRedPacketQueue until
     * dismissOtherRedPacket removes it.
     */
    private boolean otherRedPacketShowing = false;
    private List<ChatroomOtherRedPacket> otherRedPacketQueue = new LinkedList<>();
    /**
     * Shows the queue head in the overlay's rl_other_redpack_view, sliding in from one screen
     * width to the left. The confirm button opens that packet's room. The view hides itself after
     * 10*1000 = 10000ms whether or not it was tapped.
     */
    private void showOtherRedPacket() {
        LogUtils2.debug(TAG, "==========showOtherRedPacketMessage==========" + otherRedPacketShowing);
        //正在展示直接return
        if (otherRedPacketShowing) return;
        //没有数据return
        if (otherRedPacketQueue.size() <= 0)  return;
        otherRedPacketShowing = true;
        ChatroomOtherRedPacket packet = otherRedPacketQueue.get(0);
        // 弹出
        RelativeLayout redPacketView = controlView.findViewById(R.id.rl_other_redpack_view);
        TextView nameText = redPacketView.findViewById(R.id.tv_chat_name);
        TextView messageText = redPacketView.findViewById(R.id.tv_chat_message);
        TextView confirmText = redPacketView.findViewById(R.id.tv_chat_confirm);
        nameText.setText(packet.getUserName());
        messageText.setText("在直播间发了一个土豪红包");
        confirmText.setText("立即开抢");
        confirmText.setOnClickListener(v -> {
            grabOtherRedPacket(packet, v);
        });
        ViewAnimUtils.slideFadeIn(redPacketView, 500, -DensityUtils.getScreenWidth(), 0);
        redPacketView.postDelayed(() -> {
            hideOtherRedPacket(redPacketView);
        }, 10*1000);
    }

    /**
     * Starts a new LivePlayActivity for the packet's channel on top of this one. This screen's
     * onStop then sees it is no longer on top and releases its resources.
     */
    private void grabOtherRedPacket(ChatroomOtherRedPacket packet, View v) {
        // 抢红包，跳到另外一个直播间
        LivePlayActivity.startActivity(mContext, packet.getChannelId());
        analytics("GrabRedEnvelope", "其他直播间提示红包-立即开抢");
    }

    /**
     * Slides out to the right over 500ms; the end callback advances the queue.
     */
    private void hideOtherRedPacket(RelativeLayout redPacketView) {
        ViewAnimUtils.slideFadeOut(redPacketView, 500, 0, DensityUtils.getScreenWidth(), () -> dismissOtherRedPacket());
    }

    /**
     * Removing the head before clearing the flag means the recursive call shows the next queued
     * packet, or returns when the queue is empty.
     */
    private void dismissOtherRedPacket() {
        otherRedPacketQueue.remove(0);
        otherRedPacketShowing = false;
        showOtherRedPacket();
    }

    //被禁言
    @Override
    public void changeForbidden(boolean forbidden) {
        if (forbidden) {
            forbiddenLayout.setVisibility(View.VISIBLE);
            talkButton.setVisibility(View.GONE);
        } else {
            forbiddenLayout.setVisibility(View.GONE);
            talkButton.setVisibility(View.VISIBLE);
        }
    }

    // 欢迎消息
    @Override
    public void receiveWelcomeMessage(ChatroomWelcome chatroomWelcome) {
        if (chatroomWelcome.getUserInfo() != null) {
            pendingMessages.add(chatroomWelcome);
            mHandler.sendEmptyMessage(SHOWNOTIFY);
        }
    }

    // 同步人数消息
    @Override
    public void receiveSyncNumMessage(ChatroomAllSeeCount chatroomAllSeeCount) {
        if (livePlayParam == null || livePlayParam.liveRoomData == null) return;
        livePlayParam.liveRoomData.seeNum = chatroomAllSeeCount.getCounts();
        audienceNumText.setText(String.format("%s人观看", FormatUtils.formatWan(livePlayParam.liveRoomData.seeNum)));
    }

    // 购买服务消息
    @Override
    public void receiveBuyServiceMessage(ChatroomBuyService chatroomBuyService) {
        pendingMessages.add(chatroomBuyService);
        mHandler.sendEmptyMessage(SHOWNOTIFY);
    }

    // 其他直播间红包消息
    @Override
    public void receiveGoRedPacketMessage(ChatroomOtherRedPacket chatroomOtherRedPacket) {
        String channelId = chatroomOtherRedPacket.getChannelId();
        // 过滤掉本直播间的，直接return
        if (TextUtils.equals(channelId, livePlayParam.channelId)) return;
        otherRedPacketQueue.add(chatroomOtherRedPacket);
        showOtherRedPacket();
    }

    // 点赞消息
    volatile int pendingLikeAnim;
    @Override
    public void receiveLikeMessage(ChatroomLike chatroomLike, String token) {
        if (livePlayParam == null || livePlayParam.liveRoomData == null) {
            return;
        }
        // 如果是自己发的，直接忽略
        if (RongConfig.token.equals(token)) {
            return;
        }
        livePlayParam.liveRoomData.likeNum += chatroomLike.getCounts();
        refreshLikeNum();
        synchronized (this) {
            pendingLikeAnim = chatroomLike.getCounts();
        }
        new Thread(() -> animateLikeLoop()).start();
    }
    /**
     * Runs off the main thread. Every 200ms it rechecks the counter under the lock, because
     * releaseResources or another loop may have zeroed it, then decrements and posts one animation
     * to the main thread. A count of 5 plays five icons over about one second. An interrupt ends
     * the loop.
     */
    private void animateLikeLoop() {
        while (pendingLikeAnim > 0) {
            try {
                Thread.sleep(200);
                synchronized (this) {
                    if (pendingLikeAnim <= 0) break;
                    --pendingLikeAnim;
                }
                mHandler.post(() -> playOneLike());
            } catch (InterruptedException e) {
                break;
            }
        }
    }
    private void playOneLike() {
        showLikeAnimation();
    }

    /**
     * Same queue-and-show path as the other banner messages; messages without user info are
     * dropped.
     */
    public void receiveResumeMessage(ChatroomResume chatroomResume) {
        if (chatroomResume.getUserInfo() != null) {
            pendingMessages.add(chatroomResume);
            mHandler.sendEmptyMessage(SHOWNOTIFY);
        }
    }

    // 红包消息
    @Override
    public boolean receiveRedPacketMessage(ChatroomRedPacket redPacket) {
        boolean contains = redPacketHelper.containsRedPacket(redPacket.getId());
        if (contains == false) {
            redPacketHelper.onRedPacketMessage(redPacket);
            if (redPacket.getUserInfo() != null) {
                if (pendingMessages.size() > 2) {
                    pendingMessages.add(1, redPacket);
                } else {
                    pendingMessages.add(redPacket);
                }
                mHandler.sendEmptyMessage(SHOWNOTIFY);
            }
            return true;
        } else {
            return false;
        }
    }

    // 开播消息
    @Override
    public void receiveStartLiveMessage() {
        playController.startPlayback();
    }

    // 人数编辑消息
    @Override
    public void receiveChangeNumMessage(ChatroomEditNum chatroomEditNum) {
        if (chatroomEditNum.getCounts() > 0) {
            livePlayParam.liveRoomData.seeNum = chatroomEditNum.getCounts();
            audienceNumText.setText(FormatUtils.formatWan(livePlayParam.liveRoomData.seeNum) + "人观看");
        }
    }

    // 代理工作消息
    @Override
    public void receiveAgentJobMessage(ChatroomAgentJob chatroomAgentJob) {
        if (chatroomAgentJob.getUserInfo() != null) {
            pendingMessages.add(chatroomAgentJob);
            mHandler.sendEmptyMessage(SHOWNOTIFY);
        }
    }

    // 关注消息
    @Override
    public void receiveFollowMessage(ChatroomFollow chatroomFollow) {
        if (chatroomFollow.getUserInfo() != null) {
            pendingMessages.add(chatroomFollow);
            mHandler.sendEmptyMessage(SHOWNOTIFY);
        }
    }

    // 分享消息
    @Override
    public void receiveShareMessage(ChatroomShare chatroomShare) {
        if (chatroomShare.getUserInfo() != null) {
            pendingMessages.add(chatroomShare);
            mHandler.sendEmptyMessage(SHOWNOTIFY);
        }
    }

    // 赞赏消息
    @Override
    public void receiveRewardMessage(ChatroomReward chatroomReward) {
        if (chatroomReward.getUserInfo() != null) {
            pendingMessages.add(chatroomReward);
            mHandler.sendEmptyMessage(SHOWNOTIFY);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshJobList(JobEvent event) {
        if (postListDialog != null) {
            postListDialog.updateAgentedById(event.flag, event.jobId);
            if (event.flag) {
                Map<String, Object> params = new HashMap<>();
                params.put("optType", 4);
                params.put("jobId", event.jobId);
                params.put("jobName", event.jobName);
                params.put("jobCompany", event.jobCompany);
                params.put("liveId", livePlayParam.liveRoomData.id);
                ApiClient.getInstance().recordOperation(params)
                    .subscribe(new ApiErrorObserver<JsonElement>(this) {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollow(FlagMessage event) {
        if (!checkEmpty()) {
            if (livePlayParam.liveRoomData.userId.equals(event.message)) {
                livePlayParam.liveRoomData.isAtt = event.flag;
                refreshFollowIcon();
                if (livePlayParam.liveRoomData.isAtt) {
                    sendFollowMessage();
                    mHandler.removeMessages(NOTIFYFOLLOW);
                }
            }
            refreshRedPacketStatus();
        }
    }

    // 支付成功后，发送赞赏消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PayResultEvent event) {
        if (event.resultCode == 200) {
            ToastUtils.showToast("赞赏成功，感谢您对主播的支持~");
            ChatroomReward chatroomReward = new ChatroomReward();
            chatroomReward.setAmount(new BigDecimal(event.price).doubleValue());
            LiveChatManager.sendChatroomMessage(chatroomReward);
        }
    }

    /**
     * Set through setOtherAmount; chooses the qrcodetype label, random amount or fixed amount, in
     * the payment analytics.
     */
    private boolean randomAmount;
    @Subscribe
    public void payButtonClick(PayRequestEvent payRequestEvent) {
        if (checkEmpty()) return;
        if (payRequestEvent.sourceType == 1000) {
            try {
                Map<String, Object> builder_analysys = new HashMap<>();
                builder_analysys.put("eventname", "livePraisePay");
                builder_analysys.put("mediaid", livePlayParam.liveRoomData.id);
                builder_analysys.put("channelfrom", "live20191205_b");
                builder_analysys.put("name", livePlayParam.liveRoomData.name);
                builder_analysys.put("desc", "赞赏支付弹窗点击支付");
                builder_analysys.put("price", payRequestEvent.price);
                builder_analysys.put("type", "直播");
                builder_analysys.put("username", livePlayParam.liveRoomData.userName);
                builder_analysys.put("qrcodetype", randomAmount ? "随机金额" : "固定金额");
                EventTracker.trackAnalysysEvent("live20191205", builder_analysys);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void setOtherAmount(boolean otherAmount) {
        randomAmount = otherAmount;
    }

    /**
     * Sets the icon without animation, for the initial bind and for follow changes made elsewhere.
     */
    private void refreshFollowIcon() {
        if (livePlayParam.liveRoomData.isAtt) {
            followButton.setImageResource(R.drawable.live_icon_play_follow_check);
        } else {
            followButton.setImageResource(R.drawable.live_icon_play_follow_uncheck);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareSuccess(LiveEvent liveEvent) {
        if (!checkEmpty()) {
            if (livePlayParam.channelId.equals(liveEvent.channelId)) {
                if (liveEvent.type == 2) {
                    ChatroomShare chatroomShare = new ChatroomShare();
                    chatroomShare.setPoints(0);
                    LiveChatManager.sendChatroomMessage(chatroomShare);
                }
            }
        }
        // 从抢红包弹窗发起的分享，还要打开红包
        if (shareRedPacketPending && pendingRedPacketVM != null) {
            redPacketHelper.openRedPacket(pendingRedPacketVM);
        }
        shareRedPacketPending = false;
    }

    /**
     * Packet saved by showSharePopupWindow; shareSuccess opens it only while shareRedPacketPending
     * is set.
     */
    private LiveRedPacketVM pendingRedPacketVM;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSharePopupWindow(RedPacketHolder redPacketHolder) {
        pendingRedPacketVM = redPacketHolder.viewModel;
        shareRedPacketPending = true;
        shareLive("抢红包弹窗");
    }

    /**
     * Does nothing before the room loads; any exception while building or tracking the event is
     * swallowed.
     */
    public void analytics(String eventName, String desc) {
        if (checkEmpty()) return;
        try {
            Map<String, Object> builder_analysys = new HashMap<>();
            builder_analysys.put("eventname", eventName);
            builder_analysys.put("mediaid", livePlayParam.liveRoomData.id);
            builder_analysys.put("channelfrom", "live20191205_b");
            builder_analysys.put("name", livePlayParam.liveRoomData.name);
            builder_analysys.put("desc", desc);
            builder_analysys.put("type", "直播");
            builder_analysys.put("username", livePlayParam.liveRoomData.userName);
            EventTracker.trackAnalysysEvent("live20191205", builder_analysys);
        } catch (Exception e) {}
    }

    /**
     * Same event as the two-argument form with an added price field.
     */
    public void analytics(String eventName, String desc, String price) {
        if (checkEmpty()) return;
        try {
            Map<String, Object> builder_analysys = new HashMap<>();
            builder_analysys.put("eventname", eventName);
            builder_analysys.put("mediaid", livePlayParam.liveRoomData.id);
            builder_analysys.put("channelfrom", "live20191205_b");
            builder_analysys.put("name", livePlayParam.liveRoomData.name);
            builder_analysys.put("desc", desc);
            builder_analysys.put("type", "直播");
            builder_analysys.put("price", price);
            builder_analysys.put("username", livePlayParam.liveRoomData.userName);
            EventTracker.trackAnalysysEvent("live20191205", builder_analysys);
        } catch (Exception e) {}
    }

    /**
     * Adds the job's id, name and company name to the common room fields.
     */
    public void analyticsJob(String eventName, String desc, Content model) {
        if (checkEmpty()) return;
        try {
            Map<String, Object> builder_analysys = new HashMap<>();
            builder_analysys.put("eventname", eventName);
            builder_analysys.put("mediaid", livePlayParam.liveRoomData.id);
            builder_analysys.put("channelfrom", "live20191205_b");
            builder_analysys.put("name", livePlayParam.liveRoomData.name);
            builder_analysys.put("desc", desc);
            builder_analysys.put("type", "直播");
            builder_analysys.put("jobid", model.getId());
            builder_analysys.put("jobname", model.getName());
            builder_analysys.put("companyname", model.getCompanyName());
            builder_analysys.put("username", livePlayParam.liveRoomData.userName);
            EventTracker.trackAnalysysEvent("live20191205", builder_analysys);
        } catch (Exception e) {

        }
    }
    
    /**
     * Has no checkEmpty guard; an exception from missing room data is caught and swallowed like
     * any other.
     */
    public void analyticsFollow() {
        try {
            Map<String, Object> builder_analysys = new HashMap<>();
            builder_analysys.put("name", livePlayParam.liveRoomData.userName);
            builder_analysys.put("page", "播放");
            EventTracker.trackAnalysysEvent("LiveAnchorFollow", builder_analysys);
        } catch (Exception e) {

        }
    }

    @Override
    public void clickCallBack(LivePlayPostListVM obj, int type) {
        if (type == 0) {
            analyticsJob("toJobDetail", "岗位列表跳转岗位详情", obj.data);
        } else if (type == 1) {
            analyticsJob("agent", "点击代理", obj.data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rongyunEvent(IntBox integer) {
        if (integer.value == 1 && !chatHelper.joined) {
            chatHelper.joinChatRoom();
        }
    }
}

/*
 * Plays back a recorded live broadcast. The activity reads a replay id and status from its
 * launching intent and, on API 23 and up, makes sure storage write permission is held. It then
 * fetches the replay record; when that arrives it logs a view, fills the anchor header, blurs the
 * cover into the background, starts playback through PlayLiveHelper2 and quietly loads the job
 * list, so the job button shows only when jobs exist. Clicks on the header, follow, job, share and
 * close views go through onClick(int), and all but close send a tracking event. EventBus messages
 * keep the follow state and the open job dialog in sync, and the player is released on close, back
 * and destroy.
 */
package com.torrerel.enterprise.live.ui;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.RomUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewAnimUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.egent.model.Content;
import com.torrerel.enterprise.live.event.FlagMessage;
import com.torrerel.enterprise.live.event.JobEvent;
import com.torrerel.enterprise.live.model.LiveRePlayParam;
import com.torrerel.enterprise.live.model.LiveReplayRM;
import com.torrerel.enterprise.live.view.LiveAnchorInfoDialog;
import com.torrerel.enterprise.live.view.LivePlayPostListDialog;
import com.torrerel.enterprise.live.viewmodel.LiveAnchorInfoVM;
import com.torrerel.enterprise.live.viewmodel.LivePlayPostListVM;
import com.torrerel.enterprise.share.ShareBasePopupWindow;
import com.torrerel.enterprise.share.ShareItem;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.retrofit.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also receives job list item clicks through DialogCallBackListener, which are turned into job
 * tracking events in clickCallBack.
 */
public class LiveRePlayActivity extends BaseActivity implements DialogCallBackListener<LivePlayPostListVM> {
    public static final String TAG = "LiveRePlayActivity";

    /**
     * Created in initViews, which onCreate runs before any load starts, so the helper exists by
     * the time loadReplayInfo calls initPlayer and onResume forwards to it.
     */
    PlayLiveHelper2 lifecycleHelper;

    /**
     * Shared state for the screen. replayId and status come from the intent, liveReplayRM is null
     * until loadReplayInfo succeeds, and isMyReply is set in bindReplayInfo. checkEmpty() tests
     * the first two of these.
     */
    public LiveRePlayParam liveRePlayParam;

    /**
     * Background image that receives the blurred cover from loadCoverBlur.
     */
    public ImageView ivFirst;
    private ImageView closeView;
    private RelativeLayout roomInfoLayout;
    private ImageView headerView;
    private TextView nicknameView;

    private TextView audienceNumView;
    private ImageView followView;
    private ImageView postListView;


    private ImageView shareView;

    View statusBarView;

    /**
     * True between onResume and onPause.
     */
    boolean isResumed;
    @Override
    protected boolean slideFinish() {
        return false;
    }

    public Handler mHandler = new Handler();

    /**
     * Ties the request made in ensureStoragePermission to the result handled in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 100;

    /**
     * Status defaults to 1, which makes initViews show the share button.
     */
    public static void startActivity(Context context, String replayId) {
        Intent intent = new Intent(context, LiveRePlayActivity.class);
        intent.putExtra("replayId", replayId);
        intent.putExtra("status", 1);
        context.startActivity(intent);
    }

    /**
     * Also passes a cover URL, so the blurred background can appear before the replay record
     * loads.
     */
    public static void startActivity(Context context, String replayId, String coverUrl) {
        Intent intent = new Intent(context, LiveRePlayActivity.class);
        intent.putExtra("replayId", replayId);
        intent.putExtra("status", 1);
        intent.putExtra("coverUrl", coverUrl);
        context.startActivity(intent);
    }

    /**
     * The caller picks the status; any value other than 1 hides the share button.
     */
    public static void startActivity(Context context, String replayId, int status) {
        Intent intent = new Intent(context, LiveRePlayActivity.class);
        intent.putExtra("replayId", replayId);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    /**
     * Returns true when write access is already held or the device is below API 23. Otherwise it
     * starts a permission request and returns false, and loading resumes from
     * onRequestPermissionsResult. With a single permission to check, the list holds either zero or
     * one entry.
     */
    private boolean ensureStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<String> needGranted = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needGranted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (needGranted.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        needGranted.toArray(new String[0]), permissionRequestCode);
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }

            loadReplayData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        Log.i(TAG, "onCreate");
        setContentView(R.layout.live_activity_replay);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().register(this);

        // Must be built before initViews, which reads status to decide the share button's
        // visibility.
        liveRePlayParam = new LiveRePlayParam();
        liveRePlayParam.replayId = getIntent().getStringExtra("replayId");
        liveRePlayParam.status = getIntent().getIntExtra("status", 1);

        // Views and the player helper must exist before loading, because the cover blur targets
        // ivFirst and a successful load calls lifecycleHelper.initPlayer.
        initViews();

        loadReplayData();
    }

    private void loadReplayData() {
        // When the permission is missing, the record fetch is deferred until the permission result
        // arrives.
        if (ensureStoragePermission()) {
            loadReplayInfo();
        }

        // Runs whether or not permission is held, so the intent's cover shows while the request is
        // pending; bindReplayInfo later replaces it with the record's cover.
        loadCoverBlur(getIntent().getStringExtra("coverUrl"));
    }

    /**
     * Reports a view of this replay, with optType 5 and the record id. Only the observer's default
     * handling is applied to the response.
     */
    private void recordView() {
        if (checkEmpty()) return;

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("optType", 5);
        paramMap.put("videoId", liveRePlayParam.liveReplayRM.id);
        ApiClient.getInstance().recordOperation(paramMap)
                .subscribe(new ApiErrorObserver<JsonElement>(this) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * isOpen is true from the job button and false for the silent load after the record arrives.
     * The list is rebuilt only on success, so a failed call keeps the previous items.
     */
    private void loadPostList(final boolean isOpen) {
        if (liveRePlayParam == null) return;

        ApiClient.getInstance().getVideoJobList(liveRePlayParam.replayId)
                .subscribe(new ApiErrorObserver<List<Content>>(this) {
                    @Override
                    protected void onSafeNext(List<Content> dataList) {
                        super.onSafeNext(dataList);

                        postItems.clear();
                        for (Content data : dataList) {
                            LivePlayPostListVM vm = new LivePlayPostListVM();
                            // isMyReply is set in bindReplayInfo before loadPostList(false) runs,
                            // so on the anchor's own replay each item gets isEdit false.
                            vm.isEdit = !liveRePlayParam.isMyReply;
                            vm.data = data;
                            vm.listener = LiveRePlayActivity.this::clickCallBack;

                            postItems.add(vm);
                        }

                        if(isOpen) {
                            showPostListDialog();
                        }
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // onFinish runs after both success and error, so the job button always
                        // matches whatever postItems holds at that point.
                        updatePostListVisibility();
                    }
                });
    }

    /**
     * Created on first show with the record id of that moment and reused afterwards with each
     * fresh list. JobEvent updates are forwarded to it.
     */
    LivePlayPostListDialog postListDialog;
    List<LivePlayPostListVM> postItems = new ArrayList<>();

    private void showPostListDialog() {
        // An empty list shows a "no related jobs" toast instead of opening the dialog.
        if (postItems == null || postItems.isEmpty()) {
            ToastUtils.showToast("没有相关岗位");
            return;
        }

        if (liveRePlayParam == null) return;

        if (postListDialog == null) {
            postListDialog = new LivePlayPostListDialog(this, liveRePlayParam.liveReplayRM.id);
        }

        postListDialog.setPostList(postItems);
        PopupHelper.showPopupWindow(this, postListDialog);
    }

    private void updatePostListVisibility() {
        if (postItems == null || postItems.isEmpty()) {
            postListView.setVisibility(View.GONE);
        } else {
            postListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the replay record by replayId. On error, the server's display message is shown as a
     * toast.
     */
    private void loadReplayInfo() {
        if (liveRePlayParam == null) return;

        ApiClient.getInstance().getLiveReplay(liveRePlayParam.replayId)
                .subscribe(new ApiErrorObserver<LiveReplayRM>(this) {
                    @Override
                    protected void onSafeNext(LiveReplayRM liveRoom) {
                        super.onSafeNext(liveRoom);

                        // Stored first, because recordView, bindReplayInfo, the player and the job
                        // list all read it.
                        liveRePlayParam.liveReplayRM = liveRoom;

                        recordView();

                        // Must run before loadPostList, because it sets isMyReply, which the job
                        // items depend on.
                        bindReplayInfo();

                        lifecycleHelper.initPlayer();

                        loadPostList(false);
                    }

                    @Override
                    protected void apiError(ApiException e) {
                        super.apiError(e);
                        ToastUtils.showToast(e.getDisplayMessage());
                    }
                });
    }

    private void bindReplayInfo() {
        ImageLoader2.load(this, headerView, liveRePlayParam.liveReplayRM.anchorAvatar,
                R.drawable.icon_photo_image_fail);

        nicknameView.setText(liveRePlayParam.liveReplayRM.anchorName);
        // The view count goes through FormatUtils.formatWan and is followed by "people watching".
        audienceNumView.setText(FormatUtils.formatWan(liveRePlayParam.liveReplayRM.seeNum) + "人观看");

        loadCoverBlur(liveRePlayParam.liveReplayRM.cover);

        // The replay counts as the user's own when the anchor id equals the current user's id.
        // That decision disables following and read-only mode in the anchor dialog.
        liveRePlayParam.isMyReply = liveRePlayParam.liveReplayRM.anchorId.equals(com.torrerel.enterprise.users.UserManager.getInstance().getZcqUid());

        updateFollowButton();
    }

    /**
     * Blank URLs are skipped. Glide decodes the image as a bitmap, and Blurry blurs it off the
     * main thread with radius 5 after downsampling by 4. It then lays a black tint at alpha 166 of
     * 255 (about 65%) over it and puts the result into ivFirst.
     */
    private void loadCoverBlur(String coverUrl) {
        if (StringUtils2.isBlank(coverUrl)) return;

        Glide.with(this)
                .asBitmap()
                .load(coverUrl)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        Blurry.with(LiveRePlayActivity.this).radius(5).sampling(4).color(Color.argb(166, 0, 0, 0)).async().from(resource)
                                .into(ivFirst);
                    }
                });
    }

    /**
     * Sets a placeholder view to the real status bar height so the content sits below the
     * transparent bar. The cast assumes its parent is a RelativeLayout.
     */
    private void initStatusBar() {
        statusBarView = findViewById(R.id.statusBarView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = RomUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
    }

    /**
     * Looks up all views and sets the activity itself as their click listener, with the handling
     * in onClick(int). The helper is created last, with the activity passed in.
     */
    protected void initViews() {
        initStatusBar();

        ivFirst = findViewById(R.id.iv_live_replay_first);

        closeView = findViewById(R.id.iv_live_replay_close);
        roomInfoLayout = findViewById(R.id.rl_live_replay_room_info);
        headerView = findViewById(R.id.iv_live_replay_header);
        nicknameView = findViewById(R.id.tv_live_replay_nickname);

        audienceNumView = findViewById(R.id.tv_live_replay_audience_num);
        followView = findViewById(R.id.iv_live_replay_audience_follow);

        postListView = findViewById(R.id.iv_live_replay_post_list);
        Glide.with(this)
                .load(R.drawable.live_icon_play_post_2)
                .into(postListView);

        shareView = findViewById(R.id.iv_live_replay_share);
        // Status 1 is the only value that shows sharing.
        if(liveRePlayParam.status == 1){
            shareView.setVisibility(View.VISIBLE);
        }else{
            shareView.setVisibility(View.GONE);
        }

        roomInfoLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
        followView.setOnClickListener(this);
        postListView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        lifecycleHelper = new PlayLiveHelper2(this);
    }

    @Override
    public void onClick(int viewId) {
        super.onClick(viewId);
        switch (viewId) {
            case R.id.iv_live_replay_close:
                // The player is released before finishing; the back key does the same.
                lifecycleHelper.releasePlayer();
                finish();
                break;

            case R.id.rl_live_replay_room_info:
                if (checkEmpty()) return;

                // The dialog reports report, follow and homepage actions back through
                // onAnchorInfoAction. isOnlySee is true on the user's own replay.
                LiveAnchorInfoDialog infoDialog = new LiveAnchorInfoDialog(this, this::onAnchorInfoAction);
                LiveAnchorInfoVM vm = new LiveAnchorInfoVM(liveRePlayParam.liveReplayRM);
                vm.isOnlySee = liveRePlayParam.isMyReply;
                infoDialog.bind(vm);
                PopupHelper.showPopupWindow(this, infoDialog);
                analytics("headsculpture", "主播头像");
                break;

            case R.id.iv_live_replay_audience_follow:
                if (checkEmpty()) return;
                // Does nothing when the user already follows. Otherwise a successful request marks
                // the record followed and plays the animation.
                if (liveRePlayParam.liveReplayRM.isAtt) return;

                ApiClient.getInstance().followAnchor(liveRePlayParam.liveReplayRM.anchorId)
                        .subscribe(new ApiErrorObserver<JsonElement>(this, true) {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                ToastUtils.showToast("关注成功");
                                liveRePlayParam.liveReplayRM.isAtt = true;
                                playFollowAnimation();
                            }
                        });
                // These tracking calls run at tap time, before the follow request has returned.
                analytics("follow", "关注");
                analyticsFollow();
                break;

            case R.id.iv_live_replay_post_list:
                // Fetches the job list again and opens the dialog once it arrives.
                loadPostList(true);
                analytics("jobpackage", "岗位");
                break;

            case R.id.iv_live_replay_share:
                if (checkEmpty()) return;
                //分享
                ShareItem shareItem = new ShareItem();
                shareItem.shareDesc = "了解出国工作那些事儿，我推荐看这个视频。";
                shareItem.shareTitle = liveRePlayParam.liveReplayRM.name;
                shareItem.shareSingleDesc = liveRePlayParam.liveReplayRM.name;
                shareItem.shareImageUrl = liveRePlayParam.liveReplayRM.cover;
                shareItem.liveId = liveRePlayParam.replayId;
                shareItem.name = liveRePlayParam.liveReplayRM.name;
                // The share item carries liveType 3 together with the record's title, cover and
                // share URL. Message and copy-link options are switched off after the window is
                // shown.
                shareItem.liveType = 3;
                shareItem.setShareWebUrl(liveRePlayParam.liveReplayRM.shareUrl);
                ShareBasePopupWindow shareBasePopupWindow = new ShareBasePopupWindow(LiveRePlayActivity.this, shareItem);
                shareBasePopupWindow.show();
                shareBasePopupWindow.setShowMessage(false);
                shareBasePopupWindow.setShowCopyLink(false);
                analytics("share", "分享");
                break;

            default:
                break;
        }
    }

    /**
     * Action codes: 6 is report, 7 is a follow change made inside the dialog (its isAtt is copied
     * into the record), and 8 is the anchor homepage. Any other code is ignored.
     */
    private void onAnchorInfoAction(LiveAnchorInfoVM vm, int actionType) {
        if (actionType == 6) {
            analytics("report", "主播简介举报");
        } else if (actionType == 7) {
            liveRePlayParam.liveReplayRM.isAtt = vm.isAtt;
            playFollowAnimation();
            analytics("follow", "主播简介关注");
        } else if (actionType == 8) {
            analytics("principal", "主播简介主页");
        }
    }

    /**
     * Runs for 500 ms, scaling the follow icon from 1 down to 0.8 and back. The checked icon is
     * set only once the animation ends, without reading isAtt.
     */
    private void playFollowAnimation() {
        ViewAnimUtils.getInstance().animate(followView)
                .setDuration(500)
                .scale(1f, .8f, 1f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        followView.setImageResource(R.drawable.live_icon_play_follow_check);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();
    }

    /**
     * True until the replay record has loaded; handlers that read the record return early while it
     * holds.
     */
    public boolean checkEmpty() {
        return liveRePlayParam == null || liveRePlayParam.liveReplayRM == null;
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
        isResumed = true;
        // Playback resume and stop are delegated to the helper, which was created in onCreate.
        lifecycleHelper.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        lifecycleHelper.onActivityStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                lifecycleHelper.releasePlayer();
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Matches the register call in onCreate; the player is also released here for exits that
        // skip the close and back paths.
        EventBus.getDefault().unregister(this);
        lifecycleHelper.releasePlayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshJobList(JobEvent event) {
        if (postListDialog != null) {
            postListDialog.updateAgentedById(event.flag, event.jobId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollow(FlagMessage flag) {
        if (checkEmpty()) return;
        if (liveRePlayParam.liveReplayRM.anchorId.equals(flag.message)) {
            liveRePlayParam.liveReplayRM.isAtt = flag.flag;
            updateFollowButton();
        }
    }

    /**
     * On the user's own replay the button is disabled with its own icon. Otherwise the icon
     * reflects isAtt.
     */
    private void updateFollowButton() {
        followView.setVisibility(View.VISIBLE);
        if (liveRePlayParam.isMyReply) {
            followView.setEnabled(false);
            followView.setImageResource(R.drawable.live_icon_play_follow_encheck);
        } else {
            followView.setEnabled(true);
            if (liveRePlayParam.liveReplayRM.isAtt) {
                followView.setImageResource(R.drawable.live_icon_play_follow_check);
            } else {
                followView.setImageResource(R.drawable.live_icon_play_follow_uncheck);
            }
        }
    }

    /**
     * Every event carries the same channel and type ("replay") fields along with the record's id,
     * name and anchor. No event is sent before the record loads, and any exception is swallowed so
     * tracking cannot disturb the screen.
     */
    public void analytics(String eventName, String desc) {
        if (checkEmpty()) return;
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("eventname", eventName);
            params.put("mediaid", liveRePlayParam.liveReplayRM.id);
            params.put("channelfrom", "live20191205_b");
            params.put("name", liveRePlayParam.liveReplayRM.name);
            params.put("desc", desc);
            params.put("type", "回放");
            params.put("username", liveRePlayParam.liveReplayRM.anchorName);
            EventTracker.trackAnalysysEvent("live20191205", params);
        } catch (Exception e) {

        }
    }

    /**
     * Same fields as analytics, plus the id, name and company of the clicked job.
     */
    public void analyticsJob(String eventName, String desc, Content post) {
        if (checkEmpty()) return;
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("eventname", eventName);
            params.put("mediaid", liveRePlayParam.liveReplayRM.id);
            params.put("channelfrom", "live20191205_b");
            params.put("name", liveRePlayParam.liveReplayRM.name);
            params.put("desc", desc);
            params.put("type", "回放");
            params.put("jobid", post.getId());
            params.put("jobname", post.getName());
            params.put("companyname", post.getCompanyName());
            params.put("username", liveRePlayParam.liveReplayRM.anchorName);
            EventTracker.trackAnalysysEvent("live20191205", params);
        } catch (Exception e) {

        }
    }

    /**
     * Has no checkEmpty guard of its own; its call in onClick comes after that check, and any
     * exception is swallowed.
     */
    public void analyticsFollow() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("name", liveRePlayParam.liveReplayRM.anchorName);
            params.put("page", "回放");
            EventTracker.trackAnalysysEvent("LiveAnchorFollow", params);
        } catch (Exception e){

        }
    }

    @Override
    public void clickCallBack(LivePlayPostListVM vm, int type) {
        if (type == 0) {
            analyticsJob("toJobDetail", "岗位列表跳转岗位详情", vm.data);
        }else if (type == 1) {
            analyticsJob("agent", "点击代理", vm.data);
        }
    }
}

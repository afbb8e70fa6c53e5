/*
 * Drives a pre-broadcast setup screen: it asks for camera, microphone and storage permissions,
 * opens a local camera preview through the media capture engine, loads the live room's details
 * from the API, and then asks the server to create the room before handing off to
 * LiveStreamingActivity. All user choices (quality, filter, camera facing) build up in one
 * LivePublishParam, which is passed on to the streaming screen. Preview start is guarded by
 * previewStarted, so the delayed per-permission callbacks and the start button can all call it
 * safely. The capture engine is released before the handoff and again on destroy, and the second
 * release does nothing because mediaCapture is null by then.
 */
package com.torrerel.enterprise.live.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.rongyun.RongConfig;
import com.torrerel.commonbase.util.AppSettingsUtils;
import com.torrerel.commonbase.util.NetworkUtils;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.RomUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.ConfirmPopup;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.live.model.LivePublishParam;
import com.torrerel.enterprise.live.model.LiveRoomRM;
import com.torrerel.enterprise.live.view.LiveFilterDialog;
import com.torrerel.enterprise.live.view.LiveQualityDialog;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.share.ShareBasePopupWindow;
import com.torrerel.enterprise.share.ShareItem;

import io.rong.imkit.userInfoCache.RongUserInfoManager;

/**
 * 直播设置页面
 */
public class LiveSettingActivity extends BaseActivity implements lsMessageHandler {
    /**
     * Stays null until startPreview builds it. releaseCapture sets it back to null, so callers
     * null-check it before use.
     */
    private lsMediaCapture mediaCapture = null; // 音视频采集引擎
    private lsMediaCapture.LiveStreamingPara liveStreamingPara;

    /**
     * Set once the preview has been set up. It makes startPreview run only once, and the switch
     * and filter buttons are ignored until it is true.
     */
    private boolean previewStarted = false;
    private boolean isFilterOn;//滤镜是否开启
    /**
     * Combined with livePublishParam.useFilter in startPreview. While this is false, the filter
     * follows useFilter alone.
     */
    private boolean isFilterBlocked = false;
    
    //参数
    LivePublishParam livePublishParam;

    //布局控件
    ImageView closeButton;//关闭
    ImageView clearButton;//清晰度、码率设置
    ImageView switchButton;//摄像头切换
    TextView qualityText;
    LinearLayout nameLayout;
    ImageView roomNameIcon;//编辑“直播主题”按钮
    TextView roomNameText;//直播主题
    LinearLayout filterLayout;//美颜
    TextView startButton;//开始直播
    ProgressBar loadingBar;
    TextView tipsText;
    View statusBarView;
    
    /**
     * True only between onResume and onPause.
     */
    boolean resumed;

    /**
     * Main-thread handler used for the delayed preview start. onDestroy clears it so a pending
     * start cannot run after the screen is gone.
     */
    Handler handler = new Handler();

    /**
     * The extra key "liveAskId" must match the key that onCreate reads into
     * livePublishParam.liveAskId.
     */
    public static void startActivity(Context context, String liveAskId) {
        Intent intent = new Intent(context, LiveSettingActivity.class);
        intent.putExtra("liveAskId", liveAskId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate; the two branches differ only in the
        // ImmersionBar.hasNotchScreen check.
        immersionBar(true);
        if (ImmersionBar.hasNotchScreen(this)) {
            ImmersionBar.with(this).statusBarColor(R.color.black)
                    .fitsSystemWindows(true)
                    .init();
        } else {
            ImmersionBar.with(this).transparentStatusBar()
                    .init();
        }
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Besides keeping the screen on, this pins this window's brightness at half, whatever the
        // system setting is.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 0.5f;
        getWindow().setAttributes(lp);

        setContentView(R.layout.live_activity_setting);

        // A fresh parameter object per screen instance. Any of its defaults that the user does not
        // change are what startPreview and startLive use.
        livePublishParam = new LivePublishParam();
        livePublishParam.liveAskId = getIntent().getStringExtra("liveAskId");
        initViews();
        
        // Runs after initViews, so roomNameText and startButton already exist when the response
        // callbacks touch them.
        loadRoomInfo();
    }


    /**
     * 获取直播间信息
     */
    private void loadRoomInfo() {
        // Fetches room info for the ask id. A blank server name leaves the title text unchanged,
        // and the response object is kept because share and startLive both return early while
        // liveRoomData is null.
        ApiClient.getInstance()
                .showLiveInfo(livePublishParam.liveAskId)
                .subscribe(new ApiErrorObserver<LiveRoomRM>(this) {
                    @Override
                    protected void onSafeNext(LiveRoomRM liveRoomData) {
                        super.onSafeNext(liveRoomData);
                        if (!StringUtils2.isBlank(liveRoomData.name)) {
                            roomNameText.setText(liveRoomData.name);
                        }
                        livePublishParam.liveRoomData = liveRoomData;//直播流参数
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        // onFinish runs on success and on error alike. So the start button is
                        // always re-evaluated: it is enabled only if the title text is non-blank,
                        // e.g. still disabled when the request failed and no name was filled in.
                        super.onFinish(hasError);
                        onRoomDataLoaded();
                        startButton.setEnabled(hasRoomName());
                    }
                });
        //获取融云账号信息
        if (RongUserInfoManager.getInstance().getUserInfo(RongConfig.userId) == null) {
            // Runs only when the IM user-info cache has no entry for the current user id. No
            // callback is passed, so nothing here waits for the result.
            RongyunAppContext.getInstance().fetchRongUserInfo(null);
        }
    }

    /**
     * 状态栏
     */
    private void initStatusBar() {
        // Sizes a placeholder view to the device status bar height so content sits below it. The
        // cast requires the view's parent to be a RelativeLayout.
        statusBarView = findViewById(R.id.statusBarView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        lp.height = RomUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(lp);
    }

    /**
     * 初始化控件并设置点击监听
     */
    @SuppressLint("CheckResult")
    private void initViews() {
        // requestEach emits one Permission result per permission, so handlePermissionResult can
        // run up to three times. Each granted one schedules its own delayed preview start.
        new RxPermissions(mContext)
                .requestEach(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                // 权限回调
                .subscribe(this::handlePermissionResult);
        
        //状态栏
        initStatusBar();
        
        //直播间头部编辑
        closeButton = findViewById(R.id.iv_live_setting_close);
        clearButton = findViewById(R.id.iv_live_setting_clear);
        switchButton = findViewById(R.id.iv_live_setting_switch);
        qualityText = findViewById(R.id.tv_clear);
        nameLayout = findViewById(R.id.ll_live_setting_name);
        roomNameIcon = findViewById(R.id.iv_live_setting_room_name);
        roomNameText = findViewById(R.id.et_live_setting_room_name);
        filterLayout = findViewById(R.id.ll_live_setting_filter);
        startButton = findViewById(R.id.tv_live_setting_start);
        loadingBar = findViewById(R.id.pb_live_setting_loading);
        tipsText = findViewById(R.id.tv_live_setting_tips);
        
        findViewById(R.id.ll_live_setting_share).setOnClickListener(this);
        findViewById(R.id.ll_live_setting_clear).setOnClickListener(this);
        findViewById(R.id.ll_live_setting_switch).setOnClickListener(this);
        closeButton.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        tipsText.setOnClickListener(this);
        
        // The spinner stays visible until startPreview hides it, which happens only after a
        // granted permission's delayed call runs.
        loadingBar.setVisibility(View.VISIBLE);
        
    }

    /**
     * 校验RxPermission各种权限
     * @throws Exception
     */
    private void handlePermissionResult(Permission permission) throws Exception {
        // Each granted permission posts startPreview 1.5 s later, and the previewStarted guard
        // turns any extra posts into no-ops. A denial that may still show a rationale does
        // nothing. A permanent denial opens a popup whose only action leads to the app settings.
        if (permission.granted) {
            handler.postDelayed(this::startPreview, 1500);
        } else if (!permission.shouldShowRequestPermissionRationale) {
            //被拒绝，并勾选不再提示
            ConfirmPopup operateDialog = new ConfirmPopup(mContext);
            operateDialog.show();
            operateDialog.hideCancel(true)
                    .setMessage("开始直播，需调取摄像头、录音及读写权限")
                    .setOkText("去开启")
                    .setOkHighlight(true);
            operateDialog.setOkListener(v -> onPermissionDialogSettings(operateDialog, v));
        }
    }

    /**
     * 权限弹窗“去开启”按钮监听
     */
    private void onPermissionDialogSettings(ConfirmPopup operateDialog, View v) {
        operateDialog.dismiss();
        AppSettingsUtils.openAppSettings(mContext);
    }

    /**
     * Trims the title and checks it is non-blank, while holding the lock on the class object. Both
     * the start flow and the button enabling use this check.
     */
    private boolean hasRoomName() {
        synchronized (LiveSettingActivity.class) {
            return !StringUtils2.isBlank(roomNameText.getText().toString().trim());
        }
    }

    /**
     * Dispatches by view id. The share case needs loaded room data and a non-blank title;
     * switching camera and opening the filter dialog need a started preview; start runs its own
     * permission check first.
     */
    @Override
    public void onClick(int id) {
        super.onClick(id);
        switch (id) {
            case R.id.iv_live_setting_close:
                //关闭页面
                finish();
                break;
            case R.id.ll_live_setting_share:
                //分享
                if(livePublishParam.liveRoomData == null){
                    return;
                }
                String roomName = roomNameText.getText().toString().trim();
                if (StringUtils2.isBlank(roomName)) {
                    ToastUtils.showToast("请填写直播标题");
                    return;
                }
                ShareItem info = new ShareItem();
                // The share title is a fixed prefix plus the trimmed room title, e.g. title "Demo"
                // gives the prefix followed by "Demo". The image, web URL and channel id come from
                // the loaded room data.
                info.shareTitle = "我正在走出趣APP直播" + roomName;
                info.shareDesc = "点击进入直播间观看";
                info.shareSingleDesc = "点击进入直播间观看";
                info.shareImageUrl = livePublishParam.liveRoomData.cliveCover;
                info.setShareWebUrl(livePublishParam.liveRoomData.liveUrl);
                info.ryShareType = 1;
                info.liveId = livePublishParam.liveRoomData.channelId;
                info.name = livePublishParam.liveRoomData.name;
                info.liveType = 1;
                ShareBasePopupWindow shareBasePopupWindow = new ShareBasePopupWindow(this, info);
                shareBasePopupWindow.show();
                shareBasePopupWindow.setShowMessage(true);
                shareBasePopupWindow.setShowSavePicture(false);
                break;
            case R.id.ll_live_setting_clear:
                //清晰度、码率设置
                LiveQualityDialog qualityDialog = new LiveQualityDialog(this, this::onQualitySelected);
                // The quality dialog reports back through onQualitySelected. The choice only
                // updates livePublishParam and the label; the running preview is not reconfigured.
                PopupHelper.showPopupAtView(mContext, qualityDialog, getRootView());
                break;
            case R.id.ll_live_setting_switch:
                if (!previewStarted) {
                    return;
                }
                //摄像头切换
                switchCamera();
                break;
            case R.id.ll_live_setting_filter:
                if (!previewStarted) {
                    return;
                }
                //美颜滤镜切换
                LiveFilterDialog filterDialog = new LiveFilterDialog(this, this::onFilterSelected);
                // Preselects the filter already stored, so reopening the dialog shows the last
                // saved choice.
                filterDialog.selectFilter(livePublishParam.filterType);
                PopupHelper.showPopupWindow(this, filterDialog);
                break;
            case R.id.tv_live_setting_start:
                // requestEachCombined emits a single Permission for all three, granted only if
                // every one is granted. checkPermissionAndStart therefore runs once per tap.
                new RxPermissions(mContext)
                        .requestEachCombined(
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        // 权限回调
                        .subscribe(this::checkPermissionAndStart);//开始直播
                break;
            case R.id.tv_live_setting_tips:
                // Shows the fixed tips text in a left-aligned dialog with no cancel button.
                PromptDialog promptDialog = new PromptDialog(this);
                promptDialog.setConfig(
                        DialogBuilder.create()
                                .setTitle("温馨提示")
                                .setContent("1、为保证您的直播质量，请您不要长时间离开直播界面。\n" +
                                        "2、直播中请勿拨打电话，确保网络通畅。")
                                .setGravity(Gravity.LEFT)
                                .hideCancel()
                );
                PopupHelper.showPopupAtView(this, promptDialog, getWindow().getDecorView().getRootView());
                break;
        }
    }

    /**
     * 清晰度、码率设置监听
     */
    private void onQualitySelected(lsMediaCapture.VideoQuality quality, int which) {
        // Only which == 0 saves. MEDIUM, HIGH and SUPER each set their own label, and any other
        // value is still saved but leaves the label unchanged.
        if (which == 0) {//保存清晰度设置
            livePublishParam.videoQuality = quality;
            if (quality == lsMediaCapture.VideoQuality.MEDIUM) {
                qualityText.setText("标清");
            } else if (quality == lsMediaCapture.VideoQuality.HIGH) {
                qualityText.setText("高清");
            } else if (quality == lsMediaCapture.VideoQuality.SUPER) {
                qualityText.setText("超清");
            }
        }
    }

    /**
     * 美颜滤镜选择监听
     */
    private void onFilterSelected(VideoEffect.FilterType filterType, int which) {
        // The type is always stored for later. It is applied at once only if the engine exists;
        // otherwise startPreview applies it, and only when isFilterOn is true.
        if (which == 0) {//保存并应用选择的美颜滤镜
            livePublishParam.filterType = filterType;
            if (mediaCapture != null) {
                mediaCapture.setFilterType(filterType);
            }
        }
    }

    /**
     * 权限校验
     * @throws Exception
     */
    private void checkPermissionAndStart(Permission permission) throws Exception {
        // When granted, this makes sure the preview exists, then quietly stops if the title is
        // blank. Only NETWORK_MOBILE triggers the confirm dialog before startLive. A permanent
        // denial shows the same settings popup as handlePermissionResult.
        if (permission.granted) {
            if (!previewStarted) {
                //开启摄像头画面预览
                startPreview();
            }
            if (!hasRoomName()) {
                return;
            }
            // Only NETWORK_MOBILE gets the non-Wifi confirmation. Any other value goes straight to
            // startLive.
            if (NetworkUtils.getNetworkType() != NetworkUtils.NETWORK_MOBILE) {
                //开始直播、走开始直播的网络请求
                startLive();
            } else {
                //非Wifi环境提示
                PromptDialog promptDialog = new PromptDialog(mContext);
                // startLive runs from this dialog only when the callback reports which == 0, as
                // handled in onWifiConfirmed.
                promptDialog.setConfig(
                        DialogBuilder.create()
                                .setTitle("当前是非Wifi环境")
                                .setContent("是否继续播放？")
                                .setCallBackListener((view, which) -> onWifiConfirmed(view, which))
                );
                PopupHelper.showPopupAtView(mContext, promptDialog, getWindow().getDecorView().getRootView());
            }

        } else if (!permission.shouldShowRequestPermissionRationale) {
            //被拒绝，并勾选不再提示
            ConfirmPopup operateDialog = new ConfirmPopup(mContext);
            // Only the OK action is left, and it dismisses the popup before opening the app
            // settings.
            operateDialog.show();
            operateDialog.hideCancel(true)
                    .setMessage("开始直播，需调取摄像头、录音及读写权限")
                    .setOkText("去开启")
                    .setOkHighlight(true);
            operateDialog.setOkListener(v -> onPermissionDialogConfirmed(operateDialog, v));
        }
    }

    /**
     * Any which other than 0 closes the dialog without starting.
     */
    private void onWifiConfirmed(Object view, int which) {
        if (which == 0) {//开始直播
            startLive();
        }
    }

    /**
     * 权限弹框“去开启”按钮事件
     */
    private void onPermissionDialogConfirmed(ConfirmPopup operateDialog, View v) {
        operateDialog.dismiss();
        AppSettingsUtils.openAppSettings(mContext);
    }

    /**
     * 开始直播，走开始直播的网络请求
     */
    private void startLive() {
        // Needs the room data from loadRoomInfo, since its userName goes into the create request.
        // Before that data arrives, a tap does nothing.
        if (livePublishParam.liveRoomData == null) {
            return;
        }
        // Removes every character outside the allowed ranges in illegalCharPattern. For example,
        // an emoji is stored as two surrogate code units, which are not in any listed range, so
        // both are stripped from the title.
        String roomName = roomNameText.getText().toString().trim().replaceAll(illegalCharPattern, "");
        // Maps the chosen quality to the request code: MEDIUM gives 0, HIGH gives 1, SUPER gives
        // 2. A null or other value keeps the default 1.
        int quality = 1;
        if (livePublishParam.videoQuality == lsMediaCapture.VideoQuality.MEDIUM) {
            quality = 0;
        } else if (livePublishParam.videoQuality == lsMediaCapture.VideoQuality.HIGH) {
            quality = 1;
        } else if (livePublishParam.videoQuality == lsMediaCapture.VideoQuality.SUPER){
            quality = 2;
        }
        // Disabled for the whole request so repeated taps cannot send duplicate create calls.
        // onFinish turns it back on whether the call worked or failed.
        startButton.setEnabled(false);
        //开始直播、发的网络请求
        ApiClient.getInstance()
                .createLiveRoom(quality, roomName, livePublishParam.liveRoomData.userName, livePublishParam.liveAskId)
                .subscribe(new ApiErrorObserver<LiveRoomRM>(this, true) {

                    @Override
                    protected void onSafeNext(LiveRoomRM liveRoomData) {
                        super.onSafeNext(liveRoomData);
                        // The preview engine is released before the next screen opens. The server
                        // response then replaces liveRoomData, so the streaming screen gets the
                        // created room rather than the pre-loaded one.
                        releaseCapture();//释放
                        livePublishParam.liveRoomData = liveRoomData;
                        LiveStreamingActivity.startActivity(LiveSettingActivity.this, livePublishParam);
                        finish();
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        startButton.setEnabled(true);
                    }

                });
    }

    /**
     * 开启摄像头
     */
    private void startPreview() {
        // Several callers can reach this: the delayed posts and the start flow. The guard lets
        // only the first build an engine.
        if (previewStarted) {
            return;
        }
        // 隐藏加载进度
        loadingBar.setVisibility(View.GONE);
        // Uses the non-short-circuit &, so both operands are always evaluated. The result is the
        // same as &&.
        isFilterOn = livePublishParam.useFilter & !isFilterBlocked;

        lsMediaCapture.LsMediaCapturePara mediaCapturePara = new lsMediaCapture.LsMediaCapturePara();
        mediaCapturePara.setContext(getApplicationContext());//AppContext
        mediaCapturePara.setMessageHandler(this);
        mediaCapturePara.setLogLevel(lsLogUtil.LogLevel.INFO);
        mediaCapturePara.setUploadLog(livePublishParam.uploadLog);
        // The engine gets the application context and this activity as its message handler, with
        // INFO logging and log upload taken from livePublishParam.
        mediaCapture = new lsMediaCapture(mediaCapturePara);
        liveStreamingPara = new lsMediaCapture.LiveStreamingPara();

        liveStreamingPara.setStreamType(livePublishParam.streamType);
        liveStreamingPara.setFormatType(livePublishParam.formatType);
        liveStreamingPara.setRecordPath(livePublishParam.recordPath);//录制路径
        liveStreamingPara.setQosOn(livePublishParam.qosEnable);//码率控制

        //本地显示画面
        NeteaseView videoView = findViewById(R.id.videoview);
        boolean isFrontCam = livePublishParam.frontCamera;
        boolean isScale_16x9 = livePublishParam.isScale_16x9;
        // An audio-only stream skips the video preview. previewStarted is still set below, so the
        // switch and filter buttons become active with no video.
        if (livePublishParam.streamType != lsMediaCapture.StreamType.AUDIO) {
            mediaCapture.startVideoPreview(videoView, isFrontCam, isFilterOn, livePublishParam.videoQuality, isScale_16x9); // 启动视频采集预览
        }
        previewStarted = true;
        
        // When filtering is on, it fixes beauty level 5 and filter strength 0.5, and applies the
        // stored filter type.
        if (isFilterOn) {//滤镜设置
            mediaCapture.setBeautyLevel(5);//美颜
            mediaCapture.setFilterStrength(0.5f);//滤镜强度
            mediaCapture.setFilterType(livePublishParam.filterType);//美颜滤镜
        }
    }

    /**
     * Engine messages are received here and ignored.
     */
    @Override
    public void handleMessage(int what, Object data) {

    }



    /**
     * Character class of allowed ranges plus CR and LF, negated so that replaceAll in startLive
     * deletes everything outside them.
     */
    String illegalCharPattern = "[^\\u0020-\\u007E\\u00A0-\\u00BE\\u2E80-\\uA4CF\\uF900-\\uFAFF\\uFE30-\\uFE4F\\uFF00-\\uFFEF\\u0080-\\u009F\\u2000-\\u201f\r\n]";
    
    /**
     * The flag is flipped only when an engine exists, so livePublishParam.frontCamera follows the
     * real camera when it is passed to the streaming screen.
     */
    private void switchCamera() {
        if (mediaCapture != null ) {
            mediaCapture.switchCamera();
            livePublishParam.frontCamera = !livePublishParam.frontCamera;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any startPreview still pending from the 1.5 s posts before the capture is
        // released.
        handler.removeCallbacksAndMessages(null);
        releaseCapture();
    }

    private void releaseCapture() {
        // Requires both an engine and a started preview. Because mediaCapture is set to null, a
        // second call after startLive's release does nothing.
        if (mediaCapture != null && previewStarted) {
            mediaCapture.stopVideoPreview();
            mediaCapture.destroyVideoPreview();
            mediaCapture.uninitLsMediaCapture(true);
            mediaCapture = null;
        }
    }

    /**
     * Called from loadRoomInfo's onFinish before the start button is re-evaluated. Its body is
     * empty, so it has no effect.
     */
    private void onRoomDataLoaded() {

    }
}

/*
 * Runs a live push stream for a LiveStreamingActivity, reading all settings from the activity's
 * publishParam. startLive builds the capture object, starts the camera preview and schedules the
 * push itself 500 ms later. The SDK reports events through handleMessage, which logs errors,
 * tracks the streaming flag and, after a push-URL or init error, stops and re-pushes. The flags
 * streaming, liveRunning and reconnecting are shared by the UI thread, the SDK callback and the
 * reconnect and graffiti threads. release tears down whatever was started and may broadcast
 * "LiveStreamingStopFinished", with an extra telling which teardown ran.
 */
package com.torrerel.enterprise.live.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.google.gson.JsonElement;
import com.netease.LSMediaCapture.lsAudioCaptureCallback;
import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.LSMediaCapture.video.VideoCallback;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.rongyun.message.ChatroomStartLive;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.NetworkUtils;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.live.LiveChatManager;
import com.torrerel.enterprise.utils.LogUtils2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 处理直播逻辑
 */
public class LiveStreamController implements lsMessageHandler {

    private static final String TAG = "d";

    /**
     * Delay in milliseconds before the what=1000 message that startLive posts for video streams.
     */
    private final int messageDelay = 1000;

    //直播相关控制变量
    private String pushUrl = null;
    /**
     * Volatile because the graffiti and reconnect threads read it while release or startLive
     * replace it on another thread.
     */
    private volatile lsMediaCapture mediaCapture = null;
    private lsMediaCapture.LiveStreamingPara liveStreamingPara;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the controller. It serves the delayed start, the reconnect stop, the toast timers and
     * message 45.
     */
    private Handler handler = new Handler();

    /**
     * Last log time of an audio error; handleMessage logs such errors at most once every 10
     * seconds.
     */
    private long lastAudioErrorTime;
    /**
     * Same 10-second throttle as lastAudioErrorTime, for video errors.
     */
    private long lastVideoErrorTime;
    /**
     * One intent reused by every broadcast; each putExtra overwrites the same key with 1 or 2.
     */
    private Intent stopIntent = new Intent("LiveStreamingStopFinished");

    /**
     * Frames loaded from the assets folder "dynamicWaterMark". The graffiti thread also cycles
     * through them.
     */
    Bitmap[] dynamicWaterMarkBitmaps;
    /**
     * When true, startLive installs a raw video callback and turns the beauty filter off.
     */
    private boolean videoRawCallbackEnabled;
    private boolean audioRawCallbackEnabled;

    private String saveDir = "/sdcard/";
    private String snapshotFileName = "capture.jpg";

    /**
     * Mute state flipped by toggleAudio. For video streams, resumeEncode resumes audio only while
     * this is true.
     */
    private boolean audioEnabled = true;
    /**
     * Stop flag polled by the graffiti thread; volatile so a clear on another thread is seen.
     */
    private volatile boolean graffitiRunning;
    private boolean watermarkEnabled;
    private boolean graffitiEnabled;
    private boolean filterEnabled;

    /**
     * Set true after a successful push start or message 24, and false on message 25 or in release.
     * Background and resume calls do nothing while it is false.
     */
    private boolean streaming = false;
    private boolean previewStarted;
    private Thread graffitiThread;
    /**
     * Result of the last initLiveStream. release uses a false value to pick its last teardown
     * branch.
     */
    private boolean initialized = false;
    /**
     * Set by stopForReconnect. Message 25 then restarts the push instead of broadcasting, and
     * message 24 clears it.
     */
    boolean reconnecting;
    /**
     * Reset by startLive; enableBackground refuses to act while it is true.
     */
    public boolean liveStopped = false;

    public LiveStreamController(LiveStreamingActivity activity) {
        this.activity = activity;
        init();
    }

    private void init() {

    }

    /**
     * Returns without creating anything if there is no room data or the push URL is blank.
     * Otherwise it copies the feature flags, builds the capture object with this controller as
     * message handler, starts the preview and defers the push by 500 ms.
     */
    public void startLive() {
        if (activity.publishParam.liveRoomData == null || (StringUtils2.isBlank(activity.publishParam.liveRoomData.pushUrl))) {
            return;
        }
        pushUrl = activity.publishParam.liveRoomData.pushUrl;
        // The beauty filter is used only when requested and the raw video callback is off.
        filterEnabled = activity.publishParam.useFilter && !videoRawCallbackEnabled;
        watermarkEnabled = activity.publishParam.watermark;
        graffitiEnabled = activity.publishParam.graffitiOn;
        streaming = false;
        liveStopped = false;
        lsMediaCapture.LsMediaCapturePara mediaCapturePara = new lsMediaCapture.LsMediaCapturePara();
        mediaCapturePara.setContext(activity);
        mediaCapturePara.setMessageHandler(this);
        mediaCapturePara.setLogLevel(lsLogUtil.LogLevel.INFO);
        mediaCapturePara.setUploadLog(activity.publishParam.uploadLog);//控制是否允许上报日志
        mediaCapture = new lsMediaCapture(mediaCapturePara);

        liveStreamingPara = new lsMediaCapture.LiveStreamingPara();
        liveStreamingPara.setStreamType(activity.publishParam.streamType);
        liveStreamingPara.setFormatType(activity.publishParam.formatType);
        liveStreamingPara.setRecordPath(activity.publishParam.recordPath);
        liveStreamingPara.setQosOn(activity.publishParam.qosEnable);
        NeteaseView videoView = activity.findViewById(R.id.videoview);
        boolean isRear = activity.publishParam.frontCamera;
        boolean isScreenScaling = activity.publishParam.isScale_16x9;
        lsMediaCapture.StreamType type = activity.publishParam.streamType;
        // Audio-only streams get no camera preview.
        if (type != lsMediaCapture.StreamType.AUDIO) {
            mediaCapture.startVideoPreview(videoView, isRear, filterEnabled, activity.publishParam.videoQuality, isScreenScaling);
        }
        // Set even for audio-only streams, so release takes a preview-teardown path whenever
        // mediaCapture exists.
        previewStarted = true;
        //设置美颜等级、滤镜强度和滤镜类型
        if (filterEnabled) {
            // Fixed beauty level 5 and filter strength 0.5; only the filter type comes from
            // publishParam.
            mediaCapture.setBeautyLevel(5);
            mediaCapture.setFilterStrength(0.5f);
            mediaCapture.setFilterType(activity.publishParam.filterType);
        }

        //**********测试采集数据回调**********
        if (videoRawCallbackEnabled) {
            mediaCapture.setCaptureRawDataCB(new VideoCallback() {
                @Override
                public int onVideoCapture(byte[] rawData, int type, int width, int height, int rotate) {
                    // Zeroes width*height/4 bytes from the start of the frame. For 1280x720 that
                    // is 230400 bytes, a quarter of the 921600-byte Y plane.
                    int half_y_size = width * height / 4;
                    for (int i = 0; i < half_y_size; i++) { //选取视频y数据部分的1/4处理
                        rawData[i] = (byte) 0;
                    }
                    return 0;
                }
            });
        }
        if (audioRawCallbackEnabled) {
            mediaCapture.setAudioRawDataCB(new lsAudioCaptureCallback() {
                int callCount = 0;

                @Override
                public void onAudioCapture(byte[] rawData, int dataSize) {
                    // Every tenth buffer, counting from the first (calls 0, 10, 20, ...), has its
                    // first 1000 bytes set to zero.
                    if (callCount % 10 == 0) {
                        for (int i = 0; i < 1000; ++i)
                            rawData[i] = (byte) 0;
                    }
                    ++callCount;
                }
            });
        }

        //**********测试采集数据回调**********
        if (activity.publishParam.streamType != lsMediaCapture.StreamType.AUDIO) {
            // Message what=1000 is posted after messageDelay (1000 ms), for non-audio streams
            // only.
            handler.sendEmptyMessageDelayed(1000, messageDelay);
        }
        // The push starts 500 ms after the preview is set up.
        handler.postDelayed(this::delayedStart, 500);
    }

    private void delayedStart() {
        startLiveStreaming();
    }

    /**
     * Called by delayedStart, by the reconnect loop and by message 25 while reconnecting. It
     * returns true once init and start succeed, and false when the preconditions fail or init
     * fails. Any exception finishes the activity and returns false.
     */
    public boolean startLiveStreaming() {
        try {
            if (mediaCapture != null && liveStreamingPara != null && !StringUtils2.isBlank(pushUrl)) {
                initialized = mediaCapture.initLiveStream(liveStreamingPara, pushUrl);
                // mediaCapture is checked again because release may null it while initLiveStream
                // runs. In that case the method returns initialized (true) without starting.
                if (mediaCapture != null && initialized) {
                    mediaCapture.startLiveStreaming();
                    streaming = true;
                    // Watermarks and graffiti are set up again on every successful start,
                    // including reconnects. startGraffiti returns early once its thread exists.
                    if (watermarkEnabled) {
                        setupWaterMark();
                        setupDynamicWaterMark();
                    }
                    if (graffitiEnabled) {
                        startGraffiti();
                    }
                    // Only the first start records startTime, so after reconnects the analytics
                    // durations still count from the original start.
                    if (activity.publishParam.startTime == 0) {
                        activity.publishParam.startTime = System.currentTimeMillis();
                    }
                    return true;
                }
                return initialized;
            }

        } catch (Exception e) {
            activity.finish();
        }
        return false;
    }

    /**
     * Clears the graffiti flag and joins that thread first. Since the thread sleeps 1000 ms
     * between frames, the join can block for about a second before the push stops.
     */
    public void stopStreaming() {
        graffitiRunning = false;
        if (graffitiThread != null) {
            try {
                graffitiThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mediaCapture != null) {
            mediaCapture.stopLiveStreaming();
        }
    }

    /**
     * Enables screenshots before asking for confirmation. A screenshot result arrives as message
     * 37 and is written by saveSnapshot.
     */
    public void showStopDialog() {
        enableScreenShot();
        PromptDialog prompt = new PromptDialog(activity);
        prompt.setDialogBuilder(DialogBuilder.create()
                .setTitle("确定结束直播吗?")
                .setCallBackListener((o, which) -> onStopConfirmed(o, which)));
        PopupHelper.showPopupInActivity(activity, prompt, activity.getWindow().getDecorView().getRootView());
    }

    private void onStopConfirmed(Object o, int which) {
        // Button index 0 is the confirm choice. The end-live request is sent and finishLive runs
        // at once, without waiting for the response.
        if (which == 0) {//确定结束
            ApiClient.getInstance().endLive(activity.publishParam.liveRoomData.channelId)
                    .subscribe(new ApiErrorObserver<JsonElement>(activity) {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
            finishLive();
        }
    }

    /**
     * Returns early when activity.checkDataEmpty() is true. Under the class-level lock, only the
     * first call records the audience count and end time, opens the finish screen and closes this
     * activity. The inner lock takes the same monitor again, which Java allows.
     */
    public void finishLive() {
        if (activity.checkDataEmpty())
            return;
        synchronized (LiveStreamController.class) {
            if (!finishHandled) {
                finishHandled = true;
                synchronized (LiveStreamController.class) {
                    activity.publishParam.audienceNum = activity.getViewNum();
                    activity.publishParam.endTime = System.currentTimeMillis();
                    LiveFinishActivity.startActivity(activity, activity.publishParam);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Flips the mute state, pauses or resumes the audio stream to match, and returns the new
     * state. It requires mediaCapture to be non-null.
     */
    public boolean toggleAudio() {
        audioEnabled = !audioEnabled;
        if (audioEnabled) {
            mediaCapture.resumeAudioLiveStream();
        } else {
            mediaCapture.pauseAudioLiveStream();
        }
        return audioEnabled;
    }

    /**
     * Acts only while streaming and not stopped. Video streams move both encoders to background
     * mode, audio-only streams only audio. The return value tells whether anything was done.
     */
    public boolean enableBackground() {
        if (mediaCapture != null && !liveStopped && streaming) {
            if (liveStreamingPara.getStreamType() != lsMediaCapture.StreamType.AUDIO) {
                mediaCapture.backgroundVideoEncode();
                mediaCapture.backgroundAudioEncode();
            } else {
                mediaCapture.backgroundAudioEncode();
            }
            return true;
        }
        return false;
    }

    /**
     * For video streams, audio is resumed only if not muted. Audio-only streams always resume
     * audio, whatever audioEnabled holds.
     */
    public boolean resumeEncode() {
        if (mediaCapture != null && streaming) {
            if (liveStreamingPara.getStreamType() != lsMediaCapture.StreamType.AUDIO) {
                mediaCapture.resumeVideoEncode();
                if (audioEnabled) {
                    mediaCapture.resumeAudioEncode();
                }
            } else {
                mediaCapture.resumeAudioEncode();
            }
            return true;
        }
        return false;
    }

    public void onConfigChanged() {
        if (mediaCapture != null) {
            mediaCapture.onConfigurationChanged();
        }
    }

    /**
     * Picks one of three teardowns. Case one: streaming was active, so stop the push, drop the
     * preview, uninit with false and broadcast extra 2. Case two: preview only, so uninit with
     * true and broadcast 1. Case three: never initialized, so broadcast 1. Clearing liveRunning
     * also keeps init errors from starting a reconnect.
     */
    public void release() {
        liveRunning = false;
        if (mediaCapture != null && streaming) {
            stopStreaming();

            if (previewStarted) {
                mediaCapture.stopVideoPreview();
                mediaCapture.destroyVideoPreview();
            }
            mediaCapture.uninitLsMediaCapture(false);
            mediaCapture = null;
            stopIntent.putExtra("LiveStreamingStopFinished", 2);
            activity.sendBroadcast(stopIntent);
        } else if (mediaCapture != null && previewStarted) {
            mediaCapture.stopVideoPreview();
            mediaCapture.destroyVideoPreview();
            mediaCapture.uninitLsMediaCapture(true);
            mediaCapture = null;
            stopIntent.putExtra("LiveStreamingStopFinished", 1);
            activity.sendBroadcast(stopIntent);
        } else if (!initialized) {
            stopIntent.putExtra("LiveStreamingStopFinished", 1);
            activity.sendBroadcast(stopIntent);
            if (mediaCapture != null) {
                mediaCapture.uninitLsMediaCapture(true);
            }
        }
        if (streaming) {
            streaming = false;
        }
    }


    public void switchCamera() {
        if (mediaCapture != null) {
            mediaCapture.switchCamera();
        }
    }


    private void enableScreenShot() {
        if (mediaCapture != null) {
            mediaCapture.enableScreenShot();
        }
    }

    /**
     * Requires mediaCapture to be non-null.
     */
    public void setFilterType(VideoEffect.FilterType type) {
        mediaCapture.setFilterType(type);
    }

    private void setupWaterMark() {
        if (mediaCapture != null) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.water);
            // Static watermark drawn at the left top with offsets 120 and 60.
            mediaCapture.setWaterMarkPara(bitmap, VideoEffect.Rect.leftTop, 120, 60);
        }
    }

    private void setupDynamicWaterMark() {
        if (mediaCapture != null) {
            try {
                // Every file in the assets folder becomes one frame, in the order list returns. An
                // IOException leaves the frames that loaded before it and skips setting the
                // dynamic watermark.
                String[] files = activity.getAssets().list("dynamicWaterMark");
                dynamicWaterMarkBitmaps = new Bitmap[files.length];
                for (int i = 0; i < files.length; ++i) {
                    files[i] = "dynamicWaterMark/" + files[i];
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try (InputStream in = activity.getAssets().open(files[i])) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        dynamicWaterMarkBitmaps[i] = bitmap;
                    }
                }
                // Frames are shown centred with offsets 0 and 0; the last two arguments are 1 and
                // true.
                mediaCapture.setDynamicWaterMarkPara(dynamicWaterMarkBitmaps, VideoEffect.Rect.center, 0, 0, 1, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts at most one thread per controller. It hands each watermark frame to setGraffitiPara
     * at 180,180, one per second, until the flag is cleared or the frames or mediaCapture become
     * null.
     */
    private void startGraffiti() {
        if (graffitiThread != null) {
            return;
        }
        graffitiRunning = true;
        graffitiThread = new Thread() {
            @Override
            public void run() {
                while (graffitiRunning && dynamicWaterMarkBitmaps != null && mediaCapture != null) {
                    for (Bitmap bitmap : dynamicWaterMarkBitmaps) {
                        if (!graffitiRunning)
                            break;
                        SystemClock.sleep(1000);
                        if (mediaCapture != null) {
                            mediaCapture.setGraffitiPara(bitmap, 180, 180);
                        }
                    }
                }
            }
        };
        graffitiThread.start();
    }


    /**
     * -1 means no pinch baseline yet. The first two-finger move only records the distance.
     */
    private float lastPinchDistance = -1;
    private int maxZoom = 0;
    private int zoomLevel = 0;
    private float pinchDistance;


    /**
     * A down event triggers a single focus. A two-finger move changes zoom by 2 each time the
     * finger distance moves more than 5 px from the baseline, clamped to [0, maxZoom]. From 200 px
     * to 207 px, zoom 10 becomes 12 and 207 becomes the new baseline. It always returns true.
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mediaCapture != null) {
                    mediaCapture.setCameraFocus(); // 单次手动聚焦
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    pinchDistance = (float) Math.sqrt(x * x + y * y);
                    if (lastPinchDistance < 0) {
                        lastPinchDistance = pinchDistance;
                        break;
                    }
                    if (mediaCapture != null) {
                        // Both values are read fresh from the camera, so the step of 2 is applied
                        // to the current zoom.
                        maxZoom = mediaCapture.getCameraMaxZoomValue();
                        zoomLevel = mediaCapture.getCameraZoomValue();
                    }
                    if (pinchDistance - lastPinchDistance > 5) {
                        zoomLevel += 2; // 更大一点
                        if (zoomLevel > maxZoom)
                            zoomLevel = maxZoom;
                        if (mediaCapture != null) {
                            mediaCapture.setCameraZoomPara(zoomLevel);
                        }
                        lastPinchDistance = pinchDistance;
                    } else if (lastPinchDistance - pinchDistance > 5) {
                        zoomLevel -= 2;
                        if (zoomLevel < 0)
                            zoomLevel = 0;
                        if (mediaCapture != null) {
                            mediaCapture.setCameraZoomPara(zoomLevel);
                        }
                        lastPinchDistance = pinchDistance;
                    }
                }
                break;
        }
        return true;
    }

    //************************* 直播状态处理 *********************/
    LiveStreamingActivity activity;
    /**
     * True while the push counts as alive. reconnect clears it, and message 24 sets it again to
     * end the retry loop.
     */
    boolean liveRunning = true;
    public boolean finishHandled;

    /**
     * Shows a toast if there is no network, clears liveRunning and starts the retry loop on a new
     * thread.
     */
    private void reconnect() {
        if (!NetworkUtils.isNetworkConnected(true)) {
            ToastUtils.showToast("当前网络状况不佳，直播中断，尝试重新连接");
        }
        LogUtils2.log(TAG, "reConnected");
        liveRunning = false;
        new Thread(this::reconnectLoop).start();
    }

    // 每10秒尝试一次重新推流，直到推流成功
    private void reconnectLoop() {
        // Each pass sleeps 10 s and then calls startLiveStreaming. The loop ends when message 24
        // sets liveRunning or when mediaCapture becomes null; an interrupt only restarts the wait.
        while (!liveRunning && mediaCapture != null) {
            try {
                Thread.sleep(10 * 1000);
                startLiveStreaming();
            } catch (InterruptedException e) {
                continue;
            }
        }
    }
    /************************* 直播状态处理 *********************/

    @Override
    public void handleMessage(int msgType, Object content) {
        // Dispatches SDK event codes. Most codes only log; the cases below change state.
        switch (msgType) {
            case 0:
            case 1:
            case 2:
                //直播初始化SDK出错处理
                LogUtils2.log(TAG, "初始化直播出错，正在退出当前界面");
                // Only when liveRunning is set, so a repeat error during reconnection does not
                // start a second retry loop.
                if (liveRunning)
                    reconnect();
                break;
            case 3://开始直播出错
                LogUtils2.log(TAG, "开始直播出错：" + content);
                break;
            case 4:
                if (streaming) {
                    LogUtils2.log(TAG, "MSG_STOP_LIVESTREAMING_ERROR  停止直播出错");
                }
                break;
            case 5:
                // Logs at most once per 10 seconds, and only while streaming.
                if (streaming && System.currentTimeMillis() - lastAudioErrorTime >= 10000) {
                    LogUtils2.log(TAG, "音频处理出错");
                    lastAudioErrorTime = System.currentTimeMillis();
                }
                break;
            case 6:
                if (streaming && System.currentTimeMillis() - lastVideoErrorTime >= 10000) {
                    LogUtils2.log(TAG, "视频处理出错");
                    lastVideoErrorTime = System.currentTimeMillis();

                }
                break;
            case 7:
                LogUtils2.log(TAG, "无法打开相机，可能没有相关的权限或者自定义分辨率不支持");
                break;
            case 8:
                LogUtils2.log(TAG, "MSG_RTMP_URL_ERROR，推流已停止,正在退出当前界面");
                // One second later stopForReconnect sets reconnecting and stops the push. The
                // message 25 that follows then restarts it.
                handler.postDelayed(this::stopForReconnect, 1000);
                // Reports the network type, the seconds since startTime as formatted by DateUtils
                // and the push URL.
                activity.analytics("liveUnconnected", "net=" + NetworkUtils.getNetworkType() + "//time=" + DateUtils.formatDuration((int) ((System.currentTimeMillis() - activity.publishParam.startTime) / 1000)) + "//pushUrl=" + activity.publishParam.liveRoomData.pushUrl);
                break;
            case 9:
                LogUtils2.log(TAG, "MSG_URL_NOT_AUTH  直播地址不合法");
                break;
            case 12:
                LogUtils2.log(TAG, "无法开启；录音，可能没有相关的权限");
                // Shows a toast and closes the activity after 3 seconds.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("无法开启录音，可能没有相关的权限");
                        activity.finish();
                    }
                }, 3000);
                break;

            case 13:
                Log.i(TAG, "test: in handleMessage, MSG_AUDIO_SAMPLE_RATE_NOT_SUPPORT_ERROR");
                break;
            case 14:
                Log.i(TAG, "test: in handleMessage, MSG_AUDIO_PARAMETER_NOT_SUPPORT_BY_HARDWARE_ERROR");
                break;
            case 15:
                Log.i(TAG, "test: in handleMessage, MSG_NEW_AUDIORECORD_INSTANCE_ERROR");
                break;
            case 16:
                Log.i(TAG, "test: in handleMessage, MSG_AUDIO_START_RECORDING_ERROR");
                break;

            case 17:
                Log.i(TAG, "test: in handleMessage, MSG_QOS_TO_STOP_LIVESTREAMING");
                break;

            case 28:
                Log.i(TAG, "test: in handleMessage: MSG_STOP_AUDIO_CAPTURE_FINISHED");
                break;

            case 26:
                Log.i(TAG, "test: in handleMessage: MSG_STOP_VIDEO_CAPTURE_FINISHED");
                break;

            case 24:
                Log.i(TAG, "test: MSG_START_LIVESTREAMING_FINISHED");
                // Message 24 marks the push as live. After a reconnect it also notifies the chat
                // room and logs analytics, and setting liveRunning ends any retry loop.
                streaming = true;
                if (reconnecting) {
                    ToastUtils.showToast("重连成功");
                    LiveChatManager.sendChatroomMessage(new ChatroomStartLive());
                    activity.analytics("liveReconnected", "time=" + DateUtils.formatDuration((int) ((System.currentTimeMillis() - activity.publishParam.startTime) / 1000)));
                } else {
                    ToastUtils.showToast("开始直播");
                }
                reconnecting = false;
                liveRunning = true;
                break;

            case 25:
                Log.i(TAG, "test: MSG_STOP_LIVESTREAMING_FINISHED");
                // Message 25 clears streaming. During a reconnect it starts the push again instead
                // of broadcasting the stop.
                streaming = false;

                //断网后要求重连
                if (reconnecting) {
                    startLiveStreaming();
                    break;
                }
                stopIntent.putExtra("LiveStreamingStopFinished", 1);
                activity.sendBroadcast(stopIntent);
                break;

            case 23:
                Log.i(TAG, "test: MSG_START_PREVIEW_FINISHED");
                break;

            case 45:
                // Message 45 is re-posted to the handler with the same what value and content.
                Message uiMessage = Message.obtain(handler, msgType);
                uiMessage.obj = content;
                handler.sendMessage(uiMessage);
                break;
            case 37: //android截图成功消息
                // Message 37 carries the screenshot bitmap.
                saveSnapshot((Bitmap) content);
                break;
            default:
                break;
        }
    }


    /**
     * reconnecting must be set before stopLiveStreaming, so the resulting message 25 restarts the
     * push. The toast shows whenever the network type is not NETWORK_MOBILE.
     */
    private void stopForReconnect() {
        reconnecting = true;
        if (NetworkUtils.getNetworkType() != NetworkUtils.NETWORK_MOBILE) {
            ToastUtils.showToast("当前为为非wifi状态，请注意流量消耗");
        }
        if (mediaCapture != null) {
            mediaCapture.stopLiveStreaming();
        }
    }

    /**
     * Writes the bitmap as PNG at quality 100 to saveDir plus snapshotFileName, i.e.
     * "/sdcard/capture.jpg". Each call overwrites the same file. Errors are printed, and the
     * stream is closed in finally whenever it was opened.
     */
    public void saveSnapshot(Bitmap bitmap) {
        String fileName = saveDir + snapshotFileName;
        FileOutputStream fileOS = null;
        try {
            fileOS = new FileOutputStream(String.format(fileName));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOS != null) {
                try {
                    fileOS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

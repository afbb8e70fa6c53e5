/*
 * Records a video of up to 180 seconds through the camera view, or takes one picked from the
 * device, then plays it in a looping preview and uploads it, returning the resulting URL as the
 * activity result. Once the permission callback in initViews has set up the camera and player, the
 * start button runs startRecording and then stopRecording, which fills videoPath and switches the
 * screen through setUiState. setUiState(2) tears down the camera and shows the player, and
 * setUiState(3) rebuilds the camera and clears videoPath. videoPath and videoDuration are shared
 * by the recording path, the picker path in onActivityResult, playRecordedVideo and upload.
 */
package com.torrerel.enterprise.postvideo.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrerel.commonbase.util.FileUtils2;
import com.torrerel.commonbase.util.PhoneUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.LogUtils2;
import com.torrerel.retrofit.QiniuUploadManager;
import com.torrerel.retrofit.upload.FileTypeEnum;

import java.io.File;
import java.io.IOException;

import me.lake.librestreaming.ws.StreamLiveCameraView;

public class PostVideoRecordActivity extends AppCompatActivity implements View.OnClickListener{
    public static final int REQUEST_CODE = 1200;

    StreamLiveCameraView cameraView;
    ImageView switchImage;
    ImageView closeImage;
    ProgressBar progressBar;
    TextView timeText;
    TextView descText;
    ImageView startImage;
    TextView cancelText;
    ImageView chooseImage;
    TextView uploadText;
    RelativeLayout uploadLayout;
    TextView progressText;

    /**
     * Only read by initVedioView; while it is false the player is configured for file playback and
     * honours the start-pos extra.
     */
    private boolean liveStreaming = false;

    private PLVideoTextureView videoView;

    ProgressBar uploadProgressBar;
    private MediaExtractor mediaExtractor;
    me.lake.librestreaming.ws.StreamAVOption liveStreamer;
    /**
     * Set by stopRecording or onActivityResult and reset to "" by setUiState(3); a blank value
     * makes onResume skip playback and makes upload return at once.
     */
    String videoPath;
    /**
     * Duration in milliseconds; playRecordedVideo divides it by 1000 to size the progress bar in
     * seconds.
     */
    int videoDuration;
    /**
     * Created with the looper of the thread that constructs the activity; the delayed duration
     * reads and playback starts are posted here.
     */
    Handler handler = new Handler();
    /**
     * When this extra is non-empty, a finished upload neither sets a result nor closes the screen.
     */
    String resumeId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity_record);
        super.onCreate(savedInstanceState);
        resumeId = getIntent().getStringExtra("resumeId");
        initViews();
    }

    /**
     * 初始化控件
     */
    @SuppressLint("CheckResult")
    private void initViews() {
        cameraView = findViewById(R.id.cameraView);
        videoView = findViewById(R.id.VideoView);
        //初始化
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    // Setup continues if every permission was granted, or if only the camera was
                    // granted; for example, camera allowed with storage denied gives granted
                    // false, but isGranted(CAMERA) is true.
                    if (!granted && !new RxPermissions(this).isGranted(Manifest.permission.CAMERA)) {
                        ToastUtils.getInstance().setMessage("需要相机权限").show();
                        finish();
                        return;
                    }
                    // Any exception from camera or player setup ends in a toast and closes the
                    // screen instead of leaving a half-built view.
                    try {
                        initLiveConfig();
                        initVedioView();
                    } catch (Exception e) {
                        ToastUtils.getInstance().setMessage("初始化出现问题").show();
                        finish();
                    }
                });
        // cameraView and videoView are looked up before the permission request because the grant
        // callback passes them to initLiveConfig and initVedioView; these views are needed only by
        // click handling.
        this.closeImage = findViewById(R.id.closeImageView);
        this.switchImage = findViewById(R.id.switchImageView);
        this.progressBar = findViewById(R.id.progressBar);
        this.timeText = this.findViewById(R.id.timeTextView);
        this.descText = this.findViewById(R.id.descTextView);
        this.startImage = this.findViewById(R.id.startImageView);
        this.cancelText = this.findViewById(R.id.cancelTextView);
        this.chooseImage = this.findViewById(R.id.chooseImageView);
        this.uploadText = this.findViewById(R.id.uploadTextView);
        this.uploadLayout = this.findViewById(R.id.uploadLayout);
        this.progressText = this.findViewById(R.id.progressTextView);
        uploadProgressBar = findViewById(R.id.uploadProgressBar);
        this.switchImage.setOnClickListener(this);
        this.closeImage.setOnClickListener(this);
        this.startImage.setOnClickListener(this);
        this.cancelText.setOnClickListener(this);
        this.chooseImage.setOnClickListener(this);
        this.uploadText.setOnClickListener(this);
        this.uploadLayout.setOnClickListener(this);
        this.timeText.setText("剩余时间：" + COUNT + "秒");
    }

    /**
     * setUiState(3) calls this again after a take is discarded, so a new StreamAVOption is created on every
     * call.
     */
    public void initLiveConfig() {
        liveStreamer = new me.lake.librestreaming.ws.StreamAVOption();
        cameraView.init(PostVideoRecordActivity.this, liveStreamer);
    }

    public void initVedioView() {
        // The extra defaults to 0 and is handed unchanged to the player's "mediacodec" option.
        int mediaCodec = getIntent().getIntExtra("mediaCodec", 0);
        AVOptions options = new AVOptions();

        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", liveStreaming ? 1 : 0);

        options.setInteger("mediacodec", mediaCodec);

        if (!liveStreaming) {
            // 起始播放位置，传入的秒数换算为毫秒
            options.setInteger("start-position", getIntent().getIntExtra("start-pos", 0) * 1000);
        }

        videoView.setAVOptions(options);

        // Every method of mediaController is empty, so the player gets no visible controls from
        // it.
        videoView.setMediaController(mediaController);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(videoSizeListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setDisplayAspectRatio(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A path exists only after a recording has stopped or a picked video has passed the
        // duration check, so the camera stage never starts the player.
        if(!StringUtils2.isBlank(videoPath)) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused here so the preview does not keep playing in the background; onResume starts it
        // again if a path is set.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * 视频总时长
     */
    private static final int COUNT = 180;
    /**
     * Created for each take in startRecording and cancelled in stopRecording and onDestroy, so no
     * tick updates views after recording ends or after the screen closes.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // setUiState(2) may already have destroyed the camera view before this runs.
        cameraView.destroy();
        videoView.stopPlayback();
        videoView = null;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are dropped, so one tap cannot both start and stop a
        // recording.
        if (ClickGuard.isFastClick()) return;
        switch (v.getId()) {
            case R.id.closeImageView:
                this.finish();
                break;
            case R.id.switchImageView:
                // The camera cannot be switched while cameraView reports streaming; the same guard
                // protects the start button below.
                if (cameraView == null || cameraView.isStreaming()) return;
                cameraView.swapCamera();
                break;
            case R.id.startImageView:
                if (cameraView == null || cameraView.isStreaming()) return;
                // The same button starts and stops; cameraView.isRecord() selects which.
                if (!cameraView.isRecord()) {
                    this.startRecording();
                } else {
                    this.stopRecording();
                }
                break;
            case R.id.cancelTextView:
                // Discards the current take or picked video and goes back to the camera.
                this.setUiState(3);
                break;
            case R.id.chooseImageView:
                // The picked video comes back through onActivityResult under
                // PhoneUtils.REQUEST_PICK_VIDEO.
                PhoneUtils.openVideoPicker(this);
                break;
            case R.id.uploadTextView:
                upload();
                break;
        }
    }

    /**
     * Shows the upload overlay and pauses the preview, opens the file with MediaExtractor to walk
     * its tracks, then uploads it as FileTypeEnum.SMALL_VIDEO. Progress drives uploadProgressBar,
     * success hands back the URL, and failure hides the overlay and resumes the preview.
     */
    public void upload() {
        if(StringUtils2.isBlank(videoPath)) return;
        uploadLayout.setVisibility(View.VISIBLE);
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(videoPath);
            for (int trackIndex = 0; trackIndex < mediaExtractor.getTrackCount(); trackIndex++) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(trackIndex);
                String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("video/")) {
                    mimeType.contains("hevc");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Released in finally, so the extractor is freed even when setDataSource throws an
            // IOException.
            mediaExtractor.release();
        }
        File file = new File(videoPath);
        QiniuUploadManager.getInstance().uploadImage(FileTypeEnum.SMALL_VIDEO, file, 
                new QiniuUploadManager.AbsQiniuUploadCallBack() {
            @Override
            public void onProgress(int progress, int index, int total) {
                uploadProgressBar.setProgress(progress);
            }

            @Override
            public void onComplete(String imageUrl, int index, int total) {
                // With no resumeId, the URL goes back under the "url" extra with RESULT_OK and the
                // screen closes; with a resumeId, the screen stays open and the overlay stays
                // visible.
                if(TextUtils.isEmpty(resumeId)) {
                    Intent intent = new Intent();
                    intent.putExtra("url", imageUrl);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
            @Override
            public void onError(String msg, int index) {
                super.onError(msg, index);
                // Upload errors are reported as a toast, and the preview is shown again.
                ToastUtils.showToast(msg);
                uploadLayout.setVisibility(View.GONE);
                if (videoView != null) {
                    videoView.start();
                }
            }
        });
    }

    /**
     * Starts camera recording, switches to state 1 with the stop button disabled, and counts down
     * COUNT seconds in ticks of 1000 ms; the timer calls stopRecording itself when time runs out.
     */
    private void startRecording() {
        cameraView.startRecord();
        this.setUiState(1);
        //倒计时
        this.countDownTimer = new CountDownTimer(COUNT * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed seconds, matching the max of COUNT set in setUiState(1); for example,
                // 170000 ms remaining gives (180000 - 170000) / 1000 = 10.
                progressBar.setProgress((int) ((COUNT * 1000L - millisUntilFinished) / 1000));
                timeText.setText("剩余时间:  " + millisUntilFinished / 1000 + "秒");
                // The stop button is enabled once more than 10000 ms have passed, so a take lasts
                // longer than 10 seconds, the same lower bound the picker path checks. At 170000
                // ms remaining the elapsed time is exactly 10000 and the button stays disabled; at
                // 169000 it is enabled.
                if(!startImage.isEnabled()) {
                    if(COUNT * 1000L - millisUntilFinished > 10000) {
                        startImage.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFinish() {
                // When the full 180 seconds have run, the take is stopped just as if the stop
                // button had been pressed.
                PostVideoRecordActivity.this.stopRecording();
            }
        };
        this.countDownTimer.start();
    }

    /**
     * Cancels the countdown, takes the file path that stopRecord returns, switches to state 2, and
     * one second later reads the duration and starts playback on the handler's thread.
     */
    private void stopRecording() {
        if (null != this.countDownTimer) this.countDownTimer.cancel();
        //获取视频地址
        this.videoPath = cameraView.stopRecord();
        LogUtils2.debug("dandelion", "stopRecord===" + this.videoPath);
        this.setUiState(2);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // If the metadata is missing, parseInt throws and the exception is caught, so
                    // videoDuration keeps its previous value (0 before any take).
                    videoDuration = Integer.parseInt(duration);
                } catch (Exception e) {

                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                    }
                }
                try {
                    // Playback failures are caught here, so the posted runnable never throws on
                    // the handler thread.
                    playRecordedVideo();
                } catch (Exception e) {

                }
            }
        }, 1000);
    }

    private void showStreamInfo() {
        String stat = videoView.getVideoBitrate() / 1024 + "kbps, " + videoView.getVideoFps() + "fps";
    }

    /**
     * Sizes the progress bar in whole seconds so the playback ticks in infoListener fit it; for
     * example, 95000 ms gives a max of 95.
     */
    private void playRecordedVideo() {
        this.progressBar.setMax(this.videoDuration / 1000);
        this.videoView.setVideoPath(this.videoPath);
        this.videoView.start();
    }

    @RequiresApi
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the video picker's request code is handled; other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhoneUtils.REQUEST_PICK_VIDEO) {
                // The content URI from the picker is turned into a file path, which the metadata
                // retriever, player and upload all need.
                this.videoPath = FileUtils2.getPathFromUri(this, data.getData());
                // Stays 0 if the duration cannot be read, so that video fails the range check
                // below.
                int duration = 0;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(this.videoPath);
                    String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    duration = Integer.parseInt(durationStr);
                } catch (Exception e) {

                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                    }
                }
                LogUtils2.debug("dandelion", "duration==" + duration);
                // Accepts 10000 to 183000 ms inclusive; for example, 182500 passes and 9000 or
                // 183001 are rejected. The upper limit is 3 seconds above the 180 named in the
                // toast.
                if (duration < 10000 || duration > 183000) {
                    ToastUtils.getInstance().setMessage("视频不符合规范 需要10-180秒以内").show();
                } else {
                    this.videoDuration = duration;
                    // The player is started 200 ms after switching to state 2, not right away.
                    this.setUiState(2);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playRecordedVideo();
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * 设置UI显示状态
     *
     * @param type 1：录制中，2：录制结束播放中，3：取消选择播放的
     */
    private void setUiState(int type) {
        switch (type) {
            case 1:
                //录制中
                this.progressBar.setMax(COUNT);
                this.startImage.setImageResource(R.drawable.video_icon_stop);
                // Disabled at the start of each take; onTick enables it again after 10 seconds.
                this.startImage.setEnabled(false);
                this.timeText.setVisibility(View.VISIBLE);
                this.timeText.setText("剩余时间:  180秒");
                this.descText.setVisibility(View.GONE);
                this.chooseImage.setVisibility(View.GONE);
                break;
            // This calls cameraView.destroy() after hiding the camera view; onDestroy calls it as well.
            case 2:
                //录制接束播放中
                this.descText.setVisibility(View.GONE);
                this.chooseImage.setVisibility(View.GONE);
                this.startImage.setVisibility(View.INVISIBLE);
                this.cancelText.setVisibility(View.VISIBLE);
                this.uploadText.setVisibility(View.VISIBLE);
                this.switchImage.setVisibility(View.GONE);
                this.videoView.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.GONE);
                cameraView.destroy();
                break;
            case 3:
                this.videoView.pause();
                this.videoView.setVisibility(View.GONE);
                //取消录制 重新录制
                cameraView.setVisibility(View.VISIBLE);
                // The camera view was destroyed in state 2, so it is set up again with a new
                // option object before it can record.
                initLiveConfig();
                // Clearing the path makes onResume skip playback and upload do nothing until a new
                // video exists.
                this.videoPath = "";
                this.progressBar.setProgress(0);
                this.startImage.setVisibility(View.VISIBLE);
                this.startImage.setImageResource(R.drawable.video_icon_start);
                this.chooseImage.setVisibility(View.VISIBLE);
                this.descText.setVisibility(View.VISIBLE);
                this.cancelText.setVisibility(View.GONE);
                this.uploadText.setVisibility(View.GONE);
                this.timeText.setText("剩余时间:  180秒");
                this.switchImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 错误监听
     */
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // Code -3 returns false after its toast, while every other code returns true.
            switch (errorCode) {
                case -3:
                    ToastUtils.showToast("IO错误!");
                    return false;
                case -2:
                    ToastUtils.showToast("未能打开播放器 !");
                    break;
                case -4:
                    ToastUtils.showToast("失败的寻求 !");
                    break;
                default:
                    ToastUtils.showToast("播放出错啦 !");
                    break;
            }
            return true;
        }
    };
    /**
     * 播放完成监听
     */
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            // Restarting on completion makes the preview loop until it is paused or the screen is
            // left.
            PostVideoRecordActivity.this.videoView.start();
        }
    };
    /**
     * 缓冲进度监听
     */
    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int precent) {
        }
    };
    /**
     * 视频宽高变化监听
     */
    private PLOnVideoSizeChangedListener videoSizeListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            LogUtils2.debug("dandelion", "onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };
    /**
     * 状态变化监听
     */
    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case 10005:
                    // 播放进度回调，extra 按毫秒换算为秒显示
                    if (timeText != null && videoView.isPlaying()) {
                        // For example, extra 42500 gives 42 s, which fits the max that
                        // playRecordedVideo set from the duration.
                        int seconds = extra / 1000;
                        progressBar.setProgress(seconds);
                        timeText.setText("播放时间:  " + seconds + "s");
                    }
                    break;
                case 20001:
                case 20002:
                    showStreamInfo();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Passed to the player in initVedioView; isShowing always reports false and every other method
     * does nothing.
     */
    IMediaController mediaController = new IMediaController() {

        @Override
        public void hide() {

        }

        @Override
        public boolean isShowing() {
            return false;
        }

        @Override
        public void setAnchorView(View view) {

        }

        @Override
        public void setEnabled(boolean enabled) {

        }

        @Override
        public void setMediaPlayer(MediaPlayerControl player) {

        }

        @Override
        public void show() {

        }

        @Override
        public void show(int timeout) {

        }
    };
}

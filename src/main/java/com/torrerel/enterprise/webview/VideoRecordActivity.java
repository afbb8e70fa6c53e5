/*
 * Lets the user record a video with the camera for up to 180 seconds, or pick one of 10 to 183
 * seconds from the gallery. The video then replays in a looping player and can be uploaded, with
 * the resulting URL handed back to the caller. The camera preview and player are set up only after
 * the permission result arrives. updateUiForState switches the views between recording (1),
 * playback (2) and reset (3); entering playback destroys the camera, so reset must initialise it
 * again. videoPath is the shared state: stopRecording or the picker result sets it, playback and
 * upload read it, and reset clears it.
 */
package com.torrerel.enterprise.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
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
import com.torrerel.commonbase.util.PhoneUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.FileUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.net.NetUtil;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.LogUtils2;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.retrofit.QiniuUploadManager;
import com.torrerel.retrofit.upload.FileTypeEnum;

import io.reactivex.functions.Consumer;

import java.io.File;

import me.lake.librestreaming.ws.StreamLiveCameraView;

public class VideoRecordActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int REQUEST_CODE = 1111;
    StreamLiveCameraView cameraView;
    me.lake.librestreaming.ws.StreamAVOption liveConfig;
    /**
     * Length of the current video in milliseconds, read from its metadata; playback turns it into
     * the progress bar maximum in seconds.
     */
    int recordDuration;

    ImageView switchButton;
    ImageView closeButton;
    ProgressBar progressBar;
    TextView timeTextView;
    TextView descTextView;
    ImageView startButton;
    TextView cancelTextView;
    ImageView chooseButton;
    TextView uploadTextView;
    RelativeLayout uploadLayout;
    TextView progressTextView;
    ProgressBar uploadProgressBar;
    NetUtil dataHelper;
    String resumeId;


    /**
     * Enforces the 180-second recording limit; it is cancelled on stop and in onDestroy, so no
     * tick touches views afterwards.
     */
    CountDownTimer recordTimer;
    String videoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before setContentView adds content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity_record);
        super.onCreate(savedInstanceState);
        dataHelper = new NetUtil();
        // May be absent; it only decides whether a finished upload returns the URL and closes the
        // screen.
        resumeId = getIntent().getStringExtra("resumeId");
        initViews();
    }

    @SuppressLint("CheckResult")
    private void initViews() {
        cameraView = findViewById(R.id.cameraView);
        // Bound here but configured only in initVedioView, after the permission result.
        videoView = findViewById(R.id.VideoView);

        //申请相机和存储权限
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe((Consumer<Boolean>) granted -> onPermissionResult(granted));

        closeButton = findViewById(R.id.closeImageView);
        switchButton = findViewById(R.id.switchImageView);

        progressBar = findViewById(R.id.progressBar);
        timeTextView = findViewById(R.id.timeTextView);

        descTextView = findViewById(R.id.descTextView);
        startButton = findViewById(R.id.startImageView);
        cancelTextView = findViewById(R.id.cancelTextView);

        chooseButton = findViewById(R.id.chooseImageView);
        uploadTextView = findViewById(R.id.uploadTextView);

        uploadLayout = findViewById(R.id.uploadLayout);
        progressTextView = findViewById(R.id.progressTextView);
        uploadProgressBar = findViewById(R.id.uploadProgressBar);


        switchButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        uploadTextView.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);

        timeTextView.setText("剩余时间：180秒");

    }

    private void onPermissionResult(Boolean granted) throws Exception {
        // The request emits one combined result, so false can still mean the camera was granted
        // and only storage was refused, and that case continues. Only a refused camera closes the
        // screen.
        if (!granted && !new RxPermissions(this).isGranted(Manifest.permission.CAMERA)) {
            ToastUtils.getInstance().setMessage("需要相机权限").show();
            finish();
            return;
        }
        // Any failure while initialising the camera or the player also closes the screen.
        try {
            initLiveConfig();
            initVedioView();
        } catch (Exception e) {
            ToastUtils.getInstance().setMessage("初始化出现问题").show();
            finish();
        }
    }

    public void initLiveConfig() {
        // Builds a fresh default option set on each call; reset calls this again because playback
        // destroyed the camera.
        liveConfig = new me.lake.librestreaming.ws.StreamAVOption();
        cameraView.init(this, liveConfig);
    }

    public void initVedioView() {
        // Codec and start position come from optional extras and default to 0.
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        AVOptions options = new AVOptions();
        // Timeout of 10 * 1000 = 10000 ms.
        options.setInteger("timeout", 10 * 1000);

        options.setInteger("live-streaming", liveStreaming ? 1 : 0);
        options.setInteger("mediacodec", codec);


        // liveStreaming is never set to true in this class, so start-position is always applied: a
        // start-pos extra of 5 (seconds) becomes 5000 ms.
        if (!liveStreaming) {
            options.setInteger("start-position", getIntent().getIntExtra("start-pos", 0) * 1000);
        }
        videoView.setAVOptions(options);
        // The controller's methods do nothing, so the player shows no built-in controls.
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
        // Resumes playback only when a video exists; on a fresh or reset screen videoPath is null
        // or empty.
        if (!StringUtils2.isBlank(videoPath)) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        // Releases the camera and the player; the camera may already have been destroyed when
        // playback began.
        cameraView.destroy();
        videoView.stopPlayback();
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.closeImageView:
                finish();
                break;
            case R.id.cancelTextView:
                updateUiForState(3);
                break;
            case R.id.switchImageView:
                // Switching and recording are refused while the camera view reports that it is
                // streaming.
                if (cameraView == null || cameraView.isStreaming()) {
                    return;
                }
                cameraView.swapCamera();
                break;
            case R.id.uploadTextView:
                upload();
                break;

            case R.id.chooseImageView:
                PhoneUtils.openVideoPicker(this);
                break;
            case R.id.startImageView:
                if (cameraView == null || cameraView.isStreaming()) {
                    return;
                }
                // The start button toggles: it starts a recording and, while one runs, stops it.
                if (!cameraView.isRecord()) {
                    startRecording();
                } else {
                    stopRecording();
                }
                break;
            default:
                break;
        }
    }

    public void upload() {
        // Nothing happens until a video has been recorded or picked.
        if (StringUtils2.isBlank(videoPath)) {
            return;
        }
        uploadLayout.setVisibility(View.VISIBLE);
        if (videoView.isPlaying()) {
            videoView.pause();

        }
        File file = new File(videoPath);
        String fileName = String.format("%s/%s/%s/%s", "resumeVedio", DensityUtils.getUserId(), System.currentTimeMillis(), file.getName());
        QiniuUploadManager.getInstance().uploadImage(FileTypeEnum.SMALL_VIDEO, file,
                new QiniuUploadManager.AbsQiniuUploadCallBack() {
                    @Override
                    public void onProgress(int progress, int index, int total) {
                        uploadProgressBar.setProgress(progress);
                    }

                    @Override
                    public void onComplete(String urlTmp, int completeCount, int totalCount) {
                        // Only when no resumeId was passed is the uploaded URL returned under
                        // "url" with RESULT_OK and the screen closed.
                        if (TextUtils.isEmpty(resumeId)) {
                            Intent intent = new Intent();
                            intent.putExtra("url", urlTmp);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    }
                });
    }

    private void startRecording() {
        // Recording starts before the countdown, and state 1 disables the start button so the
        // recording cannot be stopped at once.
        cameraView.startRecord();
        updateUiForState(1);
        recordTimer = new CountDownTimer(180 * 1000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time drives the bar in seconds: with 170000 ms left, elapsed is 10000,
                // so the bar shows 10 and the text shows 170.
                long elapsed = 180 * 1000L - millisUntilFinished;
                progressBar.setProgress((int) (elapsed / 1000));
                timeTextView.setText("剩余时间:  " + (millisUntilFinished / 1000) + "秒");
                // The button is re-enabled on the first tick past 10000 ms elapsed (169000 ms left
                // gives 11000), so a recording shorter than about 10 seconds cannot be stopped by
                // hand.
                if (!startButton.isEnabled() && elapsed > 10000) {
                    startButton.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {
                // At 180 seconds the recording stops the same way as a tap on the button.
                stopRecording();
            }
        };

        recordTimer.start();
    }

    private void stopRecording() {
        // Null before any recording; cancelling covers a manual stop before the countdown ends.
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        // stopRecord returns the file path that playback and upload then use, and it runs before
        // state 2 destroys the camera view.
        videoPath = cameraView.stopRecord();
        LogUtils2.d("VideoRecord", "stopRecord===" + videoPath);
        updateUiForState(2);
        // Reads the duration and starts playback one second later, on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        // If the file cannot be read, recordDuration keeps its previous value and
                        // playback still starts.
                        retriever.setDataSource(videoPath);
                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        recordDuration = Integer.parseInt(duration);
                    } finally {
                        retriever.release();
                    }
                } catch (Exception ex) {
                }
                try {
                    playRecordedVideo();
                } catch (Exception ex) {

                }

            }
        }, 1000);

    }

    private void playRecordedVideo() {
        // Bar maximum in whole seconds, e.g. 45300 ms gives 45; the info listener then moves the
        // bar during playback.
        progressBar.setMax(recordDuration / 1000);
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    private void logVideoInfo() {
        String info = videoView.getVideoBitrate() / 1024 + "kbps, " + videoView.getVideoFps() + "fps";
    }


    private void updateUiForState(int state) {
        // Values other than 1, 2 and 3 change nothing.
        switch (state) {
            //开始录制
            case 1: {
                progressBar.setMax(180);
                startButton.setImageResource(R.drawable.video_icon_stop);
                startButton.setEnabled(false);
                timeTextView.setVisibility(View.VISIBLE);
                timeTextView.setText("剩余时间:  180秒");
                descTextView.setVisibility(View.GONE);
                chooseButton.setVisibility(View.GONE);
            }

            break;
            //开始播放
            case 2: {
                descTextView.setVisibility(View.GONE);
                chooseButton.setVisibility(View.GONE);
                startButton.setVisibility(View.INVISIBLE);

                cancelTextView.setVisibility(View.VISIBLE);
                uploadTextView.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);

                cameraView.setVisibility(View.GONE);
                // The camera is destroyed, not just hidden, so case 3 has to run initLiveConfig
                // again.
                cameraView.destroy();
            }
            break;
            //取消录制 初始状态
            case 3: {
                videoView.pause();
                videoView.setVisibility(View.GONE);
                cameraView.setVisibility(View.VISIBLE);
                initLiveConfig();

                // Clearing the path makes upload and onResume do nothing until a new video exists.
                videoPath = "";
                progressBar.setProgress(0);
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(R.drawable.video_icon_start);
                chooseButton.setVisibility(View.VISIBLE);
                descTextView.setVisibility(View.VISIBLE);
                cancelTextView.setVisibility(View.GONE);
                uploadTextView.setVisibility(View.GONE);
                timeTextView.setText("剩余时间:  180秒");
                switchButton.setVisibility(View.VISIBLE);
            }
            break;

        }
    }

    @Override
    @RequiresApi
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the picker opened by PhoneUtils.openVideoPicker; other requests and cancelled
        // picks are ignored.
        if (resultCode == RESULT_OK && requestCode == PhoneUtils.REQUEST_PICK_VIDEO) {
            Uri selectedVideo = data.getData();
            videoPath = FileUtils2.getPathFromUri(this, selectedVideo);
            // Stays 0 when the metadata cannot be read, and the range check below then rejects the
            // video.
            int duration = 0;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    String duration_ = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    duration = Integer.parseInt(duration_);
                } finally {
                    retriever.release();
                }
            } catch (Exception ex) {

            }
            LogUtils2.d("VideoRecord", "duration==" + duration);
            // Accepts 10000 to 183000 ms inclusive: 9999 is refused and 183000 accepted, which is
            // 3 seconds beyond the 180-second recording limit.
            if (duration < 10000 || duration > (180 + 3) * 1000) {
                ToastUtils.getInstance().setMessage("视频不符合规范 需要10-180秒以内").show();
                return;
            }
            // Stored only for accepted videos, then used by playRecordedVideo after the one-second
            // delay.
            recordDuration = duration;
            updateUiForState(2);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecordedVideo();
                }
            }, 1000);

        }

    }

    /**
     * Created while the activity is constructed on the main thread, so the runnables it is given
     * run on that thread.
     */
    Handler handler = new Handler();

    private boolean liveStreaming = false;

    private PLVideoTextureView videoView;

    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            // For code 10005 the code treats extra as the playback position in milliseconds, so
            // 12500 shows 12 on the bar and in the text; these updates happen only while the video
            // is playing.
            switch (what) {
                //播放进度
                case 10005:
                    if (timeTextView != null && videoView.isPlaying()) {
                        progressBar.setProgress(extra / 1000);
                        timeTextView.setText("播放时间:  " + extra / 1000 + "s");
                    }
                    break;
                case 20001:
                case 20002:
                    logVideoInfo();
                    break;
                default:
                    break;
            }
        }
    };

    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // Every code shows a toast; only -3 returns false, and all others return true.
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
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            // Restarting on completion makes the preview loop until upload or cancel pauses it.
            videoView.start();
        }
    };
    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int precent) {
        }
    };

    private PLOnVideoSizeChangedListener videoSizeListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            LogUtils2.d("VideoRecord", "onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };

    /**
     * Every method is empty and isShowing reports false.
     */
    IMediaController mediaController = new IMediaController() {
        @Override
        public void setMediaPlayer(IMediaController.MediaPlayerControl control) {
        }

        @Override
        public void show(int timeout) {
        }

        @Override
        public void show() {
        }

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
    };


}

/*
 * A full-screen player screen that loads one video path into a PLVideoTextureView, configured from
 * intent extras, and drives a small custom UI with play/pause, close, elapsed and total time
 * labels and a progress bar. The player hands its control object to the inline IMediaController.
 * The info and prepared listeners write the position and duration, in milliseconds, into shared
 * fields. The labels, the progress bar and the seek after resuming all read those fields.
 * Lifecycle callbacks pause, start and stop the view, completion starts playback again, and most
 * errors close the screen after a toast.
 */
package com.torrerel.enterprise.videos.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.LogUtils2;
import com.torrerel.enterprise.videos.widget.ISHideViewCallBack;
import com.torrerel.enterprise.videos.widget.MediaController;

public class VideoPlayActivity extends VideoPlayerBaseActivity implements ISHideViewCallBack {
    private static final String TAG = "dandelion";

    /**
     * Only the id and the path are passed, so the other extras read in onCreate take their
     * defaults: live streaming on, mediacodec option 0, no start position and no looping.
     */
    public static void startActivity(Context context, String id, String path) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("videoPath", path);
        context.startActivity(intent);
    }

    private int mRotation = 0;
    private int mDisplayAspectRatio = 1;
    private boolean mIsLiveStreaming;
    PLVideoTextureView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity_upload);
        super.onCreate(savedInstanceState);
        mVideoView = findViewById(R.id.VideoView);
        timeTextView = findViewById(R.id.timeTextView);
        totalTextView = findViewById(R.id.totalTextView);
        closeImageView = findViewById(R.id.closeImageView);
        playImageView = findViewById(R.id.playImageView);
        // The layout's original drawable is kept so the button can switch back to it from the play
        // icon when playback resumes.
        final Drawable playingDrawable = playImageView.getDrawable();
        progressBar = findViewById(R.id.progressBar);
        closeImageView.setOnClickListener(v -> VideoPlayActivity.this.finish());
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // control stays null until the player calls setMediaPlayer on the inline
                // controller, so taps made before that do nothing.
                if (control != null) {
                    if (mVideoView.isPlaying()) {
                        playImageView.setImageResource(R.drawable.video_icon_play);
                        mVideoView.pause();
                    } else {
                        playImageView.setImageDrawable(playingDrawable);
                        mVideoView.start();
                        // After resuming, the seek back to the last reported position (in milliseconds)
                        // is posted 200 ms later instead of being issued together with start.
                        handler.postDelayed(() -> control.seekTo(currentTime), 200);
                    }
                }
            }
        });
        id = getIntent().getStringExtra("id");
        videoPath = getIntent().getStringExtra("videoPath");
        // A missing liveStreaming extra counts as 1, so playback is treated as live unless a
        // caller passes another value.
        mIsLiveStreaming = getIntent().getIntExtra("liveStreaming", 1) == 1;
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        AVOptions options = new AVOptions();
        // All option values are integers, and the timeout here is 10 * 1000 = 10000.
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", mIsLiveStreaming ? 1 : 0);
        options.setInteger("mediacodec", codec);
        if (!mIsLiveStreaming) {
            // The start position applies only to non-live playback, and the extra is multiplied by
            // 1000, so 5 becomes 5000.
            int startPos = getIntent().getIntExtra("start-pos", 0);
            options.setInteger("start-position", startPos * 1000);
        }
        mVideoView.setAVOptions(options);
        // The inline controller keeps whatever control the player passes to setMediaPlayer, and
        // the button, the seek after resuming and onPrepared read it.
        mVideoView.setMediaController(controller);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setLooping(getIntent().getBooleanExtra("loop", false));

        mVideoView.setDisplayAspectRatio(2);

        // The path is set last, so every option and listener is in place before loading begins.
        mVideoView.setVideoPath(videoPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs right after onCreate as well as on each return to the foreground, so it also
        // starts the first playback.
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mVideoView.stopPlayback();
    }

    public void onClickRotate(View v) {
        // Rotates in steps of 90 degrees: 0, 90, 180, 270, then back to 0.
        mRotation = (mRotation + 90) % 360;
        mVideoView.setDisplayOrientation(mRotation);
    }

    public void onClickSwitchScreen(View v) {
        // Cycles the aspect ratio mode through 0 to 4; from the field's starting value of 1, the
        // first tap selects 2.
        mDisplayAspectRatio = (mDisplayAspectRatio + 1) % 5;
        mVideoView.setDisplayAspectRatio(mDisplayAspectRatio);
        switch (mVideoView.getDisplayAspectRatio()) {
            default:
                break;
        }
    }

    private void updateStatInfo() {
        long bitrate = (mVideoView.getVideoBitrate()) / 1024;
        String res = bitrate + "kbps, " + mVideoView.getVideoFps() + "fps";
    }

    private PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            LogUtils2.debug(TAG, "extra==" + extra);
            switch (what) {
                case 340:
                    LogUtils2.debug(TAG, mVideoView.getMetadata().toString());
                    break;
                case 10005:
                    // For code 10005 the position arrives in extra, in milliseconds. It is saved
                    // for the seek after resuming and shown in whole seconds: 125000 gives
                    // progress 125 and the label 2:05.
                    currentTime = extra;
                    if (timeTextView != null){
                        progressBar.setProgress(extra / 1000);
                        timeTextView.setText((extra / 1000) / 60 + ":" + String.format("%02d",(extra / 1000) % 60));
                    }
                    break;
                case 20001:
                case 20002:
                    updateStatInfo();
                    break;
                default:
                    break;
            }
        }
    };
    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // Code -3 shows its toast and returns false without closing the screen; every other
            // code shows its toast, finishes the activity and returns true.
            switch (errorCode) {
                case -4:
                    ToastUtils.showToast("失败的寻求 !");
                    break;
                case -3:
                    ToastUtils.showToast("IO错误!");
                    return false;
                case -2:
                    ToastUtils.showToast("未能打开播放器 !");
                    break;
                default:
                    ToastUtils.showToast("播放出错啦 !");
                    break;
            }
            finish();
            return true;
        }
    };
    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            // Playback is started again on completion instead of leaving the screen stopped at the
            // end.
            mVideoView.start();
        }
    };
    private PLOnBufferingUpdateListener mOnBufferingUpdateListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int precent) {
        }
    };
    private PLOnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
        }
    };
    private MediaController.OnClickSpeedAdjustListener mOnClickSpeedAdjustListener = new MediaController.OnClickSpeedAdjustListener() {
        @Override
        public void onClickNormal() {
            mVideoView.setPlaySpeed(65537);
        }

        @Override
        public void onClickFaster() {
            mVideoView.setPlaySpeed(131073);
        }

        @Override
        public void onClickSlower() {
            mVideoView.setPlaySpeed(65538);
        }
    };

    private PLOnPreparedListener mOnPreparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int prepareTime) {
            // Reads the duration in milliseconds through control, which must already be set by
            // setMediaPlayer. The bar's max and the total label use whole seconds, so 90000 gives
            // a max of 90 and the label 1:30.
            totalTime = control.getDuration();
            progressBar.setMax((int) (totalTime / 1000));
            totalTextView.setText (totalTime / 1000  / 60 + ":" + String.format("%02d",totalTime / 1000  % 60));
        }
    };


    /**
     * The player control captured by the inline controller; it is null until setMediaPlayer runs.
     */
    IMediaController.MediaPlayerControl control;
    /**
     * This handler is created along with the activity on the main thread, so the delayed seek it
     * posts runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Only setMediaPlayer has an effect here; show, hide, setEnabled and setAnchorView do nothing,
     * and isShowing always returns false.
     */
    IMediaController controller = new IMediaController() {
        @Override
        public void setMediaPlayer(IMediaController.MediaPlayerControl player) {
            control = player;

        }




        @Override
        public void show() {

        }

        @Override
        public void show(int timeout) {

        }

        @Override
        public void hide() {

        }

        @Override
        public boolean isShowing() {
            return false;
        }

        @Override
        public void setEnabled(boolean enabled) {

        }

        @Override
        public void setAnchorView(View view) {

        }
    };
    String id;
    String videoPath;
    /**
     * Both visibility callbacks do nothing on this screen.
     */
    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    TextView timeTextView;
    TextView totalTextView;

    ImageView closeImageView;

    ImageView playImageView;

    ProgressBar progressBar;

    /**
     * The last reported position in milliseconds, written by the info listener and used for the
     * seek after resuming.
     */
    long currentTime;

    /**
     * The duration in milliseconds, set once the player is prepared.
     */
    long totalTime;
}

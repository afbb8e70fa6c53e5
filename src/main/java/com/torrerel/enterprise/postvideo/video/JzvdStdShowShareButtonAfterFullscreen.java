package com.torrerel.enterprise.postvideo.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.postvideo.view.VideoSeekBar;

public class JzvdStdShowShareButtonAfterFullscreen extends BaseJzvdStd {

    private TextView progressTimeText, totalTimeText;
    private RelativeLayout progressTimeLayout;
    private VideoSeekBar seekBar;
    private boolean seeking = false;
    private boolean clickPlay = false;//点击播放，默认false
    private int videoWidth, videoHeight;
    private VideoStateListener videoStateListener;

    public JzvdStdShowShareButtonAfterFullscreen(Context context) {
        super(context);
    }

    public JzvdStdShowShareButtonAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        seekBar = findViewById(R.id.video_seekbar);
        progressTimeLayout = findViewById(R.id.rl_progress_time_layout);
        progressTimeText = findViewById(R.id.tv_progress_time);
        totalTimeText = findViewById(R.id.tv_total_time);
        seekBar.setOnSeekBarChangeListener(new VideoSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                try {
                    seeking = true;
                    progressTimeLayout.setVisibility(VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    String totalDuration = DateUtils.formatDuration(Jzvd.CURRENT_JZVD.getDuration());
                    // Progress is read on a 0–10000 scale: progress 2500 with a duration of 120000
                    // gives 30000.
                    String currentDuration = DateUtils.formatDuration((long) (Jzvd.CURRENT_JZVD.getDuration() * (progress / 10000f)));
                    progressTimeText.setText(currentDuration);
                    totalTimeText.setText(totalDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // The seek happens only on release; clearing seeking afterwards lets playback
                    // updates drive the bar again.
                    long time = (long) (Jzvd.CURRENT_JZVD.getDuration() * (seekBar.getProgress() / 10000f));
                    mediaInterface.seekTo(time);
                    seeking = false;
                    progressTimeLayout.setVisibility(GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbPro, int bottomPro, int retryLayout) {
        topContainer.setVisibility(topCon);
        // The bottom container and bottom progress bar are always INVISIBLE, whatever bottomCon and
        // bottomPro hold.
        bottomContainer.setVisibility(View.INVISIBLE);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        posterImageView.setVisibility(thumbPro);
        bottomProgressBar.setVisibility(View.INVISIBLE);
        mRetryLayout.setVisibility(retryLayout);
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // Skipped while the user drags, so playback updates do not move the thumb away from the
        // finger.
        if (!seeking) {
            // Position over duration on the bar's 0–10000 scale, e.g. 30000 of 120000 gives 2500; a
            // zero duration gives NaN, which the int cast turns into 0.
            int p = (int) (position * 1F / duration * VideoSeekBar.MAX);
            seekBar.setTwoProgress(p);
            seekBar.setProgress(p);
        }
    }

    // Remote videos on a non-wifi connection ask for confirmation first
    @Override
    public void startVideo() {
        if (ZcqApplication.instance().isInitComplete()) {
            super.startVideo();
            return;
        } else {
            String url = jzDataSource.getCurrentUrl().toString();
            // The dialog is asked for only when the URL starts with neither "file" nor "/", wifi is
            // not connected and the wifi tip has not been shown yet.
            if (!url.startsWith("file") && !url.startsWith("/") && !JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                showWifiDialog();
                return;
            }
        }
        super.startVideo();
    }

    private boolean mobileDataAllowed;

    @Override
    public void showWifiDialog() {
        if (mobileDataAllowed) {
            super.startVideo();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("当前为非wifi环境，是否继续播放？");
        builder.setPositiveButton("确定", (dialog, id) -> {
            dialog.dismiss();
            // Marking init complete makes later startVideo() calls go straight to super.startVideo() without asking
            // again.
            ZcqApplication.instance().setInitComplete();
            super.startVideo();
            WIFI_TIP_DIALOG_SHOWED = true;
        });
        builder.setNegativeButton("取消", (dialog, id) -> {
            mobileDataAllowed = false;
            dialog.dismiss();
        });
        // Back or outside touch only closes the dialog; playback does not start.
        builder.setOnCancelListener(DialogInterface::dismiss);
        builder.create().show();
    }

    public int getState() {
        return state;
    }

    public void togglePlay() {
        // Only playing (4) pauses and paused (5) resumes; any other state does nothing.
        if (state == STATE_PLAYING) {
            goOnPlayOnPause();
        } else if (state == STATE_PAUSE) {
            goOnPlayOnResume();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onClickUiToggle() {
        // With clickPlay set, a tap toggles playback and hides the bottom seek progress instead of
        // toggling the controls, and the listener is not told.
        if (clickPlay) {
            togglePlay();
            View seekProgressView = findViewById(R.id.bottom_seek_progress);
            seekProgressView.setVisibility(View.GONE);
        } else {
            super.onClickUiToggle();
            // The listener hears single and double taps only when the player is not full screen.
            if (screen != SCREEN_FULLSCREEN) {
                if (videoStateListener != null) {
                    videoStateListener.touchSingleUp();
                }
            }
        }
    }

    @Override
    public void onDoubleClick() {
        super.onDoubleClick();
        if (screen != SCREEN_FULLSCREEN) {
            if (videoStateListener != null) {
                videoStateListener.touchDoubleUp();
            }
        }
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        this.videoWidth = width;
        this.videoHeight = height;
        Log.d("VideoDebug", "width"+width+"height"+height);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        if (videoStateListener != null) {
            // The listener gets 1 for the normal screen and 2 for full screen; the back button is
            // hidden here and shown in full screen.
            videoStateListener.videoState(1);
        }
        fullscreenButton.setVisibility(View.GONE);
        backButton.setVisibility(View.INVISIBLE);
        tinyBackImageView.setVisibility(View.INVISIBLE);
        Log.d("VideoDebug", "setScreenNormal"+videoWidth+"height"+videoHeight);
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        if (videoStateListener != null) {
            videoStateListener.videoState(2);
        }
        fullscreenButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        tinyBackImageView.setVisibility(View.INVISIBLE);
        Log.d("VideoDebug", "setScreenFullscreen"+videoWidth+"height"+videoHeight);
    }

    @Override
    public void gotoScreenNormal() {
        super.gotoScreenNormal();
        if (videoStateListener != null) {
            videoStateListener.gotoScreenNormal();
        }
    }

    public interface VideoStateListener {
        void videoState(int state);

        void touchSingleUp();

        void touchDoubleUp();

        void gotoScreenNormal();
    }

    public void setVideoStateListener(VideoStateListener videoStateListener) {
        this.videoStateListener = videoStateListener;
    }

    /**
     * Must be set before taps arrive, since onClickUiToggle() reads it on each tap.
     */
    public void setClickPlay(boolean clickPlay) {
        this.clickPlay = clickPlay;
    }

    /**
     * 此方法必须实现，填充初始化view的layout
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_std_with_share_button;
    }

}

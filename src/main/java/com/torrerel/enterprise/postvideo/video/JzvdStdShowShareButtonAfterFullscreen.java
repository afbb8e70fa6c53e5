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

import cn.jzvd.Jzvd;
import cn.jzvd.d;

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
    public void a(Context context) {
        super.a(context);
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
                    String totalDuration = DateUtils.formatDuration(Jzvd.a.getDuration());
                    // Progress is read on a 0–10000 scale: progress 2500 with a duration of 120000
                    // gives 30000.
                    String currentDuration = DateUtils.formatDuration((long) (Jzvd.a.getDuration() * (progress / 10000f)));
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
                    long time = (long) (Jzvd.a.getDuration() * (seekBar.getProgress() / 10000f));
                    q.seekTo(time);
                    seeking = false;
                    progressTimeLayout.setVisibility(GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    @Override
    public void a(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbPro, int bottomPro, int retryLayout) {
        C.setVisibility(topCon);
        // D and ad are always INVISIBLE, whatever bottomCon and bottomPro hold.
        D.setVisibility(View.INVISIBLE);
        w.setVisibility(startBtn);
        ae.setVisibility(loadingPro);
        ag.setVisibility(thumbPro);
        ad.setVisibility(View.INVISIBLE);
        ap.setVisibility(retryLayout);
    }

    @Override
    public void a(int progress, long position, long duration) {
        super.a(progress, position, duration);
        // Skipped while the user drags, so playback updates do not move the thumb away from the
        // finger.
        if (!seeking) {
            // Percentage of position over duration, e.g. 30000 of 120000 gives 25; a zero duration
            // gives NaN, which the int cast turns into 0.
            int p = (int) (position * 1F / duration * 100);
            seekBar.setTwoProgress(p);
            seekBar.setProgress(p);
        }
    }

    // Remote videos on a non-wifi connection ask for confirmation first
    @Override
    public void j() {
        if (ZcqApplication.instance().isInitComplete()) {
            super.j();
        } else {
            String url = m.a().toString();
            // The dialog is asked for only when the URL starts with neither "file" nor "/", d.a
            // returns false and g is not yet set.
            if (!url.startsWith("file") && !url.startsWith("/") && !d.a(getContext()) && !g) {
                v();
                return;
            }
        }
        super.j();
    }

    private boolean mobileDataAllowed;

    @Override
    public void v() {
        if (mobileDataAllowed) {
            super.j();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("当前为非wifi环境，是否继续播放？");
        builder.setPositiveButton("确定", (dialog, id) -> {
            dialog.dismiss();
            // Marking init complete makes later j() calls go straight to super.j() without asking
            // again.
            ZcqApplication.instance().setInitComplete();
            super.j();
            g = true;
        });
        builder.setNegativeButton("取消", (dialog, id) -> {
            mobileDataAllowed = true;
            dialog.dismiss();
        });
        // Back or outside touch only closes the dialog; playback does not start.
        builder.setOnCancelListener(DialogInterface::dismiss);
        builder.create().show();
    }

    public int getState() {
        return k;
    }

    public void togglePlay() {
        // Only k values 4 and 5 act: 4 calls A(), 5 calls z(), any other value does nothing.
        if (k == 4) {
            A();
        } else if (k == 5) {
            z();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void D() {
        // With clickPlay set, a tap toggles playback and hides the bottom seek progress instead of
        // running super.D(), and the listener is not told.
        if (clickPlay) {
            togglePlay();
            View seekProgressView = findViewById(R.id.bottom_seek_progress);
            seekProgressView.setVisibility(View.GONE);
        } else {
            super.D();
            // The listener hears single and double taps only when l is not 1.
            if (l != 1) {
                if (videoStateListener != null) {
                    videoStateListener.touchSingleUp();
                }
            }
        }
    }

    @Override
    public void E() {
        super.E();
        if (l != 1) {
            if (videoStateListener != null) {
                videoStateListener.touchDoubleUp();
            }
        }
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void e() {
        super.e();
    }

    @Override
    public void c(int width, int height) {
        super.c(width, height);
        this.videoWidth = width;
        this.videoHeight = height;
        Log.d("VideoDebug", "width"+width+"height"+height);
    }

    @Override
    public void r() {
        super.r();
        if (videoStateListener != null) {
            // The listener gets 1 from r() and 2 from s(); af is hidden here and shown in s().
            videoStateListener.videoState(1);
        }
        y.setVisibility(View.GONE);
        af.setVisibility(View.INVISIBLE);
        ai.setVisibility(View.INVISIBLE);
        Log.d("VideoDebug", "setScreenNormal"+videoWidth+"height"+videoHeight);
    }

    @Override
    public void s() {
        super.s();
        if (videoStateListener != null) {
            videoStateListener.videoState(2);
        }
        y.setVisibility(View.GONE);
        af.setVisibility(View.VISIBLE);
        ai.setVisibility(View.INVISIBLE);
        Log.d("VideoDebug", "setScreenFullscreen"+videoWidth+"height"+videoHeight);
    }

    @Override
    public void q() {
        super.q();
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
     * Must be set before taps arrive, since D() reads it on each tap.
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

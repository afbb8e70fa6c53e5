// Stand-in for the JiaoZi video player (cn.jzvd): the standard player with its controls (back,
// title, poster, loading and bottom progress, retry), shown per state; a tap toggles the controls,
// a double tap plays or pauses; a remote video off wifi asks first.
package cn.jzvd;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class JzvdStd extends Jzvd {
    public ImageView backButton;
    public ProgressBar bottomProgressBar;
    public ProgressBar loadingProgressBar;
    public TextView titleTextView;
    public ImageView posterImageView;
    public ImageView tinyBackImageView;
    public ViewGroup mRetryLayout;

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        backButton = findViewByName("back");
        bottomProgressBar = findViewByName("bottom_progress");
        loadingProgressBar = findViewByName("loading");
        titleTextView = findViewByName("title");
        posterImageView = findViewByName("poster");
        tinyBackImageView = findViewByName("back_tiny");
        mRetryLayout = findViewByName("retry_layout");
        if (posterImageView != null) {
            posterImageView.setOnClickListener(this);
        }
        if (mRetryLayout != null) {
            mRetryLayout.setOnClickListener(this);
        }
        GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleClick();
                return true;
            }
        });
        if (textureViewContainer != null) {
            textureViewContainer.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        }
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen, Class<?> mediaInterfaceClass) {
        super.setUp(jzDataSource, screen, mediaInterfaceClass);
        if (titleTextView != null) {
            titleTextView.setText(jzDataSource.title);
        }
        if (screen == SCREEN_FULLSCREEN) {
            setScreenFullscreen();
        } else {
            setScreenNormal();
        }
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        setVisibility(topContainer, topCon);
        setVisibility(bottomContainer, bottomCon);
        setVisibility(startButton, startBtn);
        setVisibility(loadingProgressBar, loadingPro);
        setVisibility(posterImageView, posterImg);
        setVisibility(bottomProgressBar, bottomPro);
        setVisibility(mRetryLayout, retryLayout);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, GONE);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, GONE);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Controls are hidden as soon as playback starts and stay hidden until a tap, while
        // JiaoZi's JzvdStd shows them and hides them after a short timer.
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, GONE);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, GONE);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, GONE);
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (bottomProgressBar != null && progress != 0) {
            bottomProgressBar.setProgress(progress);
        }
    }

    /** A single tap on the picture shows or hides the controls while a video is playing or paused. */
    public void onClickUiToggle() {
        if (state != STATE_PLAYING && state != STATE_PAUSE) {
            return;
        }
        boolean shown = bottomContainer != null && bottomContainer.getVisibility() == VISIBLE;
        int controls = shown ? INVISIBLE : VISIBLE;
        setAllControlsVisiblity(controls, controls, controls, INVISIBLE, INVISIBLE, shown ? VISIBLE : INVISIBLE, GONE);
    }

    /** A double tap on the picture plays or pauses. */
    public void onDoubleClick() {
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            onClick(startButton);
        }
    }

    private boolean needsWifiTip() {
        String url = String.valueOf(jzDataSource == null ? "" : jzDataSource.getCurrentUrl());
        return !url.startsWith("file") && !url.startsWith("/") && !JZUtils.isWifiConnected(getContext())
                && !WIFI_TIP_DIALOG_SHOWED;
    }

    @Override
    public void onClick(View v) {
        if (v == posterImageView || (v == startButton && state == STATE_NORMAL)) {
            if (jzDataSource == null) {
                return;
            }
            if (state == STATE_NORMAL && needsWifiTip()) {
                showWifiDialog();
                return;
            }
            if (v == posterImageView && state != STATE_NORMAL) {
                onClickUiToggle();
                return;
            }
            startVideo();
        } else if (v == mRetryLayout) {
            startVideo();
        } else {
            super.onClick(v);
        }
    }

    public void showWifiDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage("You are not on wifi. Play anyway?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    WIFI_TIP_DIALOG_SHOWED = true;
                    startVideo();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        setVisibility(backButton, GONE);
        setVisibility(tinyBackImageView, INVISIBLE);
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        setVisibility(backButton, VISIBLE);
        setVisibility(tinyBackImageView, INVISIBLE);
        if (backButton != null) {
            backButton.setOnClickListener(v -> backPress());
        }
    }
}

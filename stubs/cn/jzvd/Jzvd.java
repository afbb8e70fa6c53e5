// Stand-in for the JiaoZi video player (cn.jzvd): the player view. It inflates the layout its
// subclass names, finds its controls by their ids (start, bottom_seek_progress, fullscreen, current,
// total, surface_container, layout_top, layout_bottom), drives the JZMediaInterface class given to
// setUp, and moves through the states normal, preparing, playing, pause, auto complete and error as
// the decoder reports. One player plays at a time (CURRENT_JZVD); full screen moves the view into
// the window's content and back.
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public abstract class Jzvd extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "JZVD";
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;
    private static final long PROGRESS_INTERVAL = 300;

    public static Jzvd CURRENT_JZVD;
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    public int state = STATE_IDLE;
    public int screen = SCREEN_NORMAL;
    public JZDataSource jzDataSource;
    public Class<?> mediaInterfaceClass;
    public JZMediaInterface mediaInterface;

    public ImageView startButton;
    public SeekBar progressBar;
    public ImageView fullscreenButton;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING && mediaInterface != null) {
                long position = getCurrentPositionWhenPlaying();
                long duration = getDuration();
                int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
                onProgress(progress, position, duration);
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public Jzvd(Context context) {
        super(context);
        init(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /** Finds a view of this player's layout by its id name; null when the layout has none. */
    protected <T extends View> T findViewByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = findViewByName("start");
        progressBar = findViewByName("bottom_seek_progress");
        fullscreenButton = findViewByName("fullscreen");
        currentTimeTextView = findViewByName("current");
        totalTimeTextView = findViewByName("total");
        textureViewContainer = findViewByName("surface_container");
        topContainer = findViewByName("layout_top");
        bottomContainer = findViewByName("layout_bottom");
        if (startButton != null) {
            startButton.setOnClickListener(this);
        }
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(this);
        }
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(this);
        }
    }

    public void setUp(JZDataSource jzDataSource, int screen, Class<?> mediaInterfaceClass) {
        this.jzDataSource = jzDataSource;
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        onStateNormal();
    }

    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        releaseMediaInterface();
        try {
            mediaInterface = (JZMediaInterface) mediaInterfaceClass.getConstructor(Jzvd.class).newInstance(this);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "no media interface " + mediaInterfaceClass, e);
            onStateError();
            return;
        }
        addTextureView();
        onStatePreparing();
        mediaInterface.prepare();
    }

    private void addTextureView() {
        if (textureViewContainer == null) {
            return;
        }
        textureViewContainer.removeAllViews();
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mediaInterface != null) {
                    mediaInterface.setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Called by the media interface when its data source is ready: playback starts. */
    public void onPrepared() {
        if (mediaInterface == null) {
            return;
        }
        mediaInterface.start();
        onStatePlaying();
    }

    /** Called by the media interface when playback reached the end. */
    public void onAutoCompletion() {
        long duration = getDuration();
        onProgress(100, duration, duration);
        onStateAutoComplete();
    }

    /** Called by the media interface when its data source could not be played. */
    public void onError(int what, int extra) {
        Log.w(TAG, "onError " + what + " - " + extra);
        releaseMediaInterface();
        onStateError();
    }

    public void onVideoSizeChanged(int width, int height) {
        if (textureViewContainer != null) {
            textureViewContainer.requestLayout();
        }
    }

    public void onStateNormal() {
        state = STATE_NORMAL;
        handler.removeCallbacks(progressUpdate);
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
    }

    public void onStatePlaying() {
        state = STATE_PLAYING;
        handler.removeCallbacks(progressUpdate);
        handler.post(progressUpdate);
    }

    public void onStatePause() {
        state = STATE_PAUSE;
        handler.removeCallbacks(progressUpdate);
    }

    public void onStateError() {
        state = STATE_ERROR;
        handler.removeCallbacks(progressUpdate);
    }

    public void onStateAutoComplete() {
        state = STATE_AUTO_COMPLETE;
        handler.removeCallbacks(progressUpdate);
    }

    public void onProgress(int progress, long position, long duration) {
        if (progressBar != null && progress != 0) {
            progressBar.setProgress(progress);
        }
        if (currentTimeTextView != null) {
            currentTimeTextView.setText(JZUtils.stringForTime(position));
        }
        if (totalTimeTextView != null) {
            totalTimeTextView.setText(JZUtils.stringForTime(duration));
        }
    }

    public long getDuration() {
        return mediaInterface == null ? 0 : mediaInterface.getDuration();
    }

    public long getCurrentPositionWhenPlaying() {
        if (mediaInterface == null || (state != STATE_PLAYING && state != STATE_PAUSE)) {
            return 0;
        }
        return mediaInterface.getCurrentPosition();
    }

    private void releaseMediaInterface() {
        if (mediaInterface != null) {
            mediaInterface.release();
            mediaInterface = null;
        }
    }

    /** Stops playback and goes back to the normal state, keeping the data source. */
    public void reset() {
        releaseMediaInterface();
        if (textureViewContainer != null) {
            textureViewContainer.removeAllViews();
        }
        if (CURRENT_JZVD == this) {
            CURRENT_JZVD = null;
        }
        onStateNormal();
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            if (state == STATE_NORMAL || state == STATE_ERROR || state == STATE_AUTO_COMPLETE) {
                startVideo();
            } else if (state == STATE_PLAYING) {
                mediaInterface.pause();
                onStatePause();
            } else if (state == STATE_PAUSE) {
                mediaInterface.start();
                onStatePlaying();
            }
        } else if (v == fullscreenButton) {
            if (screen == SCREEN_FULLSCREEN) {
                gotoScreenNormal();
            } else {
                gotoScreenFullscreen();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && currentTimeTextView != null) {
            currentTimeTextView.setText(JZUtils.stringForTime(getDuration() * progress / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdate);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaInterface != null && (state == STATE_PLAYING || state == STATE_PAUSE)) {
            mediaInterface.seekTo(getDuration() * seekBar.getProgress() / 100);
            if (state == STATE_PLAYING) {
                handler.post(progressUpdate);
            }
        }
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * This only moves the view into the activity's content view, while JiaoZi's Jzvd also hides
     * the status bar and turns the screen to landscape when going full screen.
     */
    public void gotoScreenFullscreen() {
        Activity activity = findActivity();
        if (activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setScreenFullscreen();
    }

    public void gotoScreenNormal() {
        if (normalParent != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            normalParent.addView(this, normalIndex, normalParams);
            normalParent = null;
        }
        setScreenNormal();
    }

    public void setScreenNormal() {
        screen = SCREEN_NORMAL;
    }

    public void setScreenFullscreen() {
        screen = SCREEN_FULLSCREEN;
    }

    /** Leaves full screen if the playing view is in it; true when the back press was used so. */
    public static boolean backPress() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.screen == SCREEN_FULLSCREEN) {
            CURRENT_JZVD.gotoScreenNormal();
            return true;
        }
        return false;
    }

    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PLAYING) {
            CURRENT_JZVD.mediaInterface.pause();
            CURRENT_JZVD.onStatePause();
        }
    }

    public static void goOnPlayOnResume() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PAUSE) {
            CURRENT_JZVD.mediaInterface.start();
            CURRENT_JZVD.onStatePlaying();
        }
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }
}

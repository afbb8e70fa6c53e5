/*
 * Drives replay playback of a recorded live stream for LiveRePlayActivity. It finds the activity's
 * views and builds a VodPlayer for the activity's replay URL. It then wires the seek bar, the
 * tap-to-pause layout and a phone call observer to that player. The activity is expected to call
 * initPlayer after construction, forward resume and stop, and call releasePlayer at the end.
 * Player callbacks arrive through vodPlayerObserver, which hides the loading bar on the first
 * frame and refreshes the progress views. The paused and seeking flags are shared by the touch
 * handlers, the observer callbacks and the phone observer, so each respects what the others did.
 */
package com.torrerel.enterprise.live.ui;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.netease.neliveplayer.playerkit.sdk.PlayerManager;
import com.netease.neliveplayer.playerkit.sdk.VodPlayer;
import com.netease.neliveplayer.playerkit.sdk.VodPlayerObserver;
import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo;
import com.netease.neliveplayer.playerkit.sdk.model.StateInfo;
import com.netease.neliveplayer.playerkit.sdk.model.VideoBufferStrategy;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode;
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceTextureView;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.rongyun.receiver.Observer;
import com.torrerel.commonbase.rongyun.receiver.PhoneCallStateObserver;
import com.torrerel.commonbase.util.NetworkUtils;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.services.PlayerService;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.LogUtils2;

import java.util.Locale;

/**
 * Description 点播辅助类
 */

public class PlayLiveHelper2 {

    /**
     * Owning activity: initViews looks up its views, and it supplies checkEmpty, the replay URL,
     * analytics and finish.
     */
    LiveRePlayActivity activity;

    /**
     * Null until initPlayer builds it and again after releasePlayer, so every handler checks it
     * before use.
     */
    protected VodPlayer player;

    private FrameLayout renderLayout;
    private AdvanceTextureView textureView;
    private ImageView replayButton;
    private RangeSeekBar seekBar;
    private TextView progressTimeView;
    private TextView endTimeView;
    private ProgressBar progressBar;
    private MediaInfo mediaInfo;

    /**
     * 默认软解
     */
    private boolean hardwareDecode = false;

    /**
     * True by default, which turns off long background play in the player options and makes the
     * three PlayerService methods return at once.
     */
    protected boolean disableBackgroundPlay = true;


    /**
     * paused holds the user's tap toggle so that the end of a phone call does not resume a video
     * the user stopped. seeking is true from the start of a seek bar drag until the player reports
     * onSeekCompleted, and blocks progress updates meanwhile.
     */
    boolean paused,seeking;


    /**
     * The phone call observer is registered here, before the views exist. releasePlayer removes it.
     */
    public PlayLiveHelper2(LiveRePlayActivity activity) {
        this.activity = activity;
        PhoneCallStateObserver.getInstance().registerObserver(phoneCallObserver, true);
        // The activity's layout must already be set, since initViews dereferences the looked-up
        // views right away.
        initViews();
    }

    private void initViews() {
        textureView = (AdvanceTextureView) activity.findViewById(R.id.live_texture);
        replayButton = (ImageView) activity.findViewById(R.id.iv_live_replay_play);
        seekBar = (RangeSeekBar) activity.findViewById(R.id.seekbar_live_replay);
        progressTimeView = (TextView) activity.findViewById(R.id.tv_live_replay_progress_time);
        endTimeView = (TextView) activity.findViewById(R.id.tv_live_replay_end_time);
        renderLayout = (FrameLayout) activity.findViewById(R.id.render_layout);
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);

        // The loading indicator stays until onFirstVideoRendered hides it, and the replay button
        // shows only while paused.
        progressBar.setVisibility(View.VISIBLE);
        replayButton.setVisibility(View.GONE);
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                if (progressTimeView != null && player != null) {
                    // The seek bar runs 0–100 as a percent of duration. For example, leftValue = 25
                    // on a 3,600,000 ms video shows 00:15:00.
                    progressTimeView.setText(formatTime((long) (player.getDuration() * leftValue / 100)));
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
                // Suppresses onCurrentPlayProgress updates so the thumb is not pulled back to the
                // player position while the user drags.
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
                if (player != null) {
                    // Converts the left thumb percent back to milliseconds, e.g. 40 on a 600,000
                    // ms video seeks to 240,000. seeking stays true until onSeekCompleted.
                    player.seekTo((long) (player.getDuration() * seekBar.getLeftSeekBar().getProgress() / 100));
                }
            }
        });
        // Tapping the video area toggles between pause and play.
        renderLayout.setOnClickListener(this::onRenderLayoutClick);
    }

    private void onRenderLayoutClick(View view) {
        // Taps that ClickGuard reports as too fast are dropped, so a quick double tap does not
        // pause and resume at once.
        if (ClickGuard.isFastClick()) return;
        if (player == null || replayButton == null){
            return;
        }
        // The flag flips before the player call, and the phone observer reads it to decide whether
        // to resume.
        paused = !paused;
        if (paused) {
            replayButton.setVisibility(View.VISIBLE);
            player.pause();
        }else {
            replayButton.setVisibility(View.GONE);
            resumePlayer();
        }
    }

    private void resumePlayer() {
        // If start throws any exception, the activity is finished.
        try {
            player.start();
        } catch (Exception e) {
            if (activity != null){
                activity.finish();
            }
        }
    }


    public void initPlayer() {
        // checkEmpty is tested before liveRePlayParam.liveReplayRM.url is read, so missing replay
        // info shows a toast and closes the screen without building a player.
        if (activity.checkEmpty()){
            ToastUtils.showToast("\u7f3a\u5c11\u64ad\u653e\u4fe1\u606f");
            activity.finish();
            return;
        }
        VideoOptions options = new VideoOptions();
        options.hardwareDecode = hardwareDecode;
        options.isPlayLongTimeBackground = !disableBackgroundPlay;
        options.bufferStrategy = VideoBufferStrategy.ANTI_JITTER;
        player = PlayerManager.buildVodPlayer(activity, activity.liveRePlayParam.liveReplayRM.url, options);
        // The render view is attached before startPlayback calls start.
        player.setupRenderView(textureView, VideoScaleMode.FULL);
        startPlayerService();
        // Shown at most once per process. The shared AppHelper.isTestMode flag is set the first
        // time getNetworkType returns NETWORK_MOBILE, and later calls skip the toast.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_MOBILE && !AppHelper.isTestMode){
            AppHelper.isTestMode = true;
            ToastUtils.showToast("\u5f53\u524d\u4e3a\u975ewifi\u73af\u5883\uff0c\u8bf7\u6ce8\u610f\u6d41\u91cf\u6d88\u8017");
        }
        startPlayback();
    }

    public void startPlayback() {
        // Returns quietly when initPlayer has not built a player or releasePlayer has already
        // cleared it.
        if (player == null) {
            return;
        }
        LogUtils2.log("PlayLiveHelper", "start===========================");
        replayButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The observer is registered before start so the callbacks of this start reach it.
        player.registerPlayerObserver(vodPlayerObserver, true);
        player.start();
        // The open event is sent only when the activity still has replay info.
        if (activity.checkEmpty()){
            return;
        }
        activity.analytics("VideoOpen", "\u5f00\u59cb\u64ad\u653e");
    }

    public void onActivityResume() {
        if (player != null) {
            player.onActivityResume(false);
        }
    }

    public void onActivityStop() {
        // The service hook runs before the player is told the activity stopped. With background
        // play disabled it does nothing.
        pausePlayerService();
        if (player != null) {
            player.onActivityStop(false);
        }
    }

    /**
     * A second call only removes the phone call observer again because player is null afterwards.
     * The close event is sent only when a player existed.
     */
    public void releasePlayer(){
        PhoneCallStateObserver.getInstance().registerObserver(phoneCallObserver, false);
        if (player == null) {
            return;
        }
        Log.i("PlayLiveHelper", "releasePlayer");
        // The observer is removed before stop, so callbacks during shutdown do not reach the
        // handlers.
        player.registerPlayerObserver(vodPlayerObserver, false);
        // The render view is detached from the player before its surface is released and the
        // reference dropped.
        player.setupRenderView(null, VideoScaleMode.NONE);
        textureView.releaseSurface();
        textureView = null;
        player.stop();
        player = null;
        stopPlayerService();

        activity.analytics("VideoClose", "\u7ed3\u675f\u64ad\u653e");
    }

    private VodPlayerObserver vodPlayerObserver = new VodPlayerObserver() {
        @Override
        public void onPreparing() {
        }

        @Override
        public void onPrepared(MediaInfo mediaInfo) {
            PlayLiveHelper2.this.mediaInfo = mediaInfo;
        }

        @Override
        public void onError(int code, int extra) {

        }

        @Override
        public void onFirstVideoRendered() {
            LogUtils2.log("PlayLiveHelper", "onFirstVideoRendered");
            // The loading indicator stays up until the first frame is drawn.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFirstAudioRendered() {

        }

        @Override
        public void onCompletion() {
            LogUtils2.log("dandelion","onCompletion");
            // At the end of the video start is called again through resumePlayer, unless the
            // player was already released.
            if (player == null){
                return;
            }
            resumePlayer();
        }

        @Override
        public void onSeekCompleted() {
            LogUtils2.log("dandelion","onSeekCompleted");
            // Re-enables the progress updates that were blocked when the drag began.
            seeking = false;
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingEnd() {

        }

        @Override
        public void onBuffering(int percent) {

        }

        @Override
        public void onAudioVideoUnsync() {

        }

        @Override
        public void onNetStateBad() {

        }

        @Override
        public void onVideoDecoderOpen(int value) {

        }

        @Override
        public void onCurrentPlayProgress(long pos, long buffer, float percent, long total) {
            // While dragging, the thumb and time label follow the user, not the player position.
            if (seeking){
                return;
            }
            // Values are read back from the player in updateProgress, not taken from the callback
            // arguments.
            updateProgress();
        }

        @Override
        public void onStateChanged(StateInfo stateInfo) {

        }

        @Override
        public void onDecryption(int what) {

        }

        @Override
        public void onHttpResponseInfo(int code, String responseHeader) {

        }
    };

    private void updateProgress() {
        if (player == null){
            return;
        }
        // Positions are narrowed to int, which holds up to about 24.8 days in milliseconds.
        int currentPosition = (int) player.getCurrentPosition();
        int durationPosition = (int) player.getDuration();

        // The multiply is done in long, so 100 times a large position cannot overflow int. For
        // example, 90,000 of 3,600,000 ms gives 2, a truncated integer percent. A zero duration
        // skips the bar, so nothing divides by zero.
        if (seekBar != null && durationPosition > 0) {
            seekBar.setProgress((int) (currentPosition * 100L / durationPosition));
        }
        if (endTimeView != null && durationPosition > 0) {
            endTimeView.setText(formatTime(durationPosition));
        } else {
            // An unknown or zero duration shows a placeholder instead of a time.
            endTimeView.setText("--:--:--");
        }
        if (progressTimeView != null) {
            progressTimeView.setText(formatTime(currentPosition));
        }

    }


    /**
     * Rounds to the nearest whole second, then splits the result into hours, minutes and seconds,
     * and hours are not wrapped at 24. For example, 3,725,400 ms gives 3725.9, truncated to 3725
     * s, shown as 01:02:05. Likewise 1,500 ms rounds to 2 s.
     */
    private static String formatTime(long milliseconds) {
        // 传入的数值单位是毫秒，先转换成秒
        int seconds = (int) (milliseconds / 1000.0 + 0.5);
        int second = seconds % 60;
        int minute = (seconds / 60) % 60;
        int hour = seconds / 3600;
        String text = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        return text;
    }

    /**
     * Registered in the constructor and removed in releasePlayer. Events that arrive before
     * initPlayer or after release are ignored by the null check.
     */
    private Observer<Integer> phoneCallObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer data) {
            if (player == null) {
                return;
            }
            // 0 resumes unless the user paused, 1 pauses the player, any other value is only logged.
            if (data == 0) {
                if (!paused) {
                    resumePlayer();
                }
            } else if (data == 1) {
                player.pause();
            } else {
                Log.i("PlayLiveHelper", "localPhoneObserver onEvent " + data);
            }
        }
    };

    /**
     * 以下内容使用了后台播放，
     */
    private void startPlayerService() {
        // These three service methods do nothing when hardware decoding is on or background play
        // is disabled, which is the case with the default field values.
        if (hardwareDecode || disableBackgroundPlay) {
            return;
        }
        PlayerService.start(activity);
    }

    private void stopPlayerService() {
        if (hardwareDecode || disableBackgroundPlay) {
            return;
        }
        PlayerService.stop(activity);
        player = null;
    }

    private void pausePlayerService() {
        if (hardwareDecode || disableBackgroundPlay) {
            return;
        }
        // Hands the current player to PlayerService when the activity stops.
        PlayerService.setPlayer(player);
    }
}

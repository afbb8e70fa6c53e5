/*
 * Runs live-stream playback for LivePlayActivity with the NetEase player kit. setupPlayer builds a
 * low-latency LivePlayer for the room's RTMP pull URL, binds it to the texture view, starts
 * PlayerService when flags allow, and calls startPlayback. Player callbacks hide the spinner, log
 * analytics, show network toasts and restart on one buffering cause code, while a phone-call
 * observer registered in the constructor starts or stops the player. The activity has to forward
 * onResume, onStop and release; release unregisters the observers, frees the surface and stops the
 * player and the service.
 */
package com.torrerel.enterprise.live.ui;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.netease.neliveplayer.playerkit.sdk.LivePlayer;
import com.netease.neliveplayer.playerkit.sdk.LivePlayerObserver;
import com.netease.neliveplayer.playerkit.sdk.PlayerManager;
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
import com.torrerel.enterprise.utils.LogUtils2;

public class PlayLiveHelper {
    LivePlayActivity activity;

    /**
     * Null until setupPlayer and again after release; the public entry points and the phone
     * observer check it before use.
     */
    protected LivePlayer player;
    /**
     * Together with hardwareDecode, decides whether PlayerService is started, stopped and given
     * the player, and sets the long-background option.
     */
    protected boolean backgroundPlayDisabled;  //后台播放禁用

    private ImageView playButton;
    private ProgressBar progressBar;
    private AdvanceTextureView textureView;

    /**
     * Passed to the player options and also gates PlayerService, which runs only with software
     * decoding.
     */
    private boolean hardwareDecode = false;  //是否开启硬解

    /**
     * Set when the player reports it is prepared.
     */
    private MediaInfo mediaInfo;  //流媒体信息

    public PlayLiveHelper(LivePlayActivity activity) {
        this.activity = activity;
        // Registered for the whole life of the helper, so release must run to unregister it.
        PhoneCallStateObserver.getInstance().registerObserver(phoneCallObserver, true);
        initViews();
    }

    private void initViews() {
        textureView = activity.findViewById(R.id.live_texture);
        playButton = activity.findViewById(R.id.iv_live_play_play);
        progressBar = activity.findViewById(R.id.progressBar);
    }

    /**
     * 准备播放器参数
     **/
    public void setupPlayer() {
        // Without room data there is nothing to play, so the activity is closed after a toast.
        if (activity.checkEmpty()){
            ToastUtils.showToast("缺少播放信息");
            activity.finish();
            return;
        }
        VideoOptions options = new VideoOptions();
        options.hardwareDecode = hardwareDecode;
        options.isPlayLongTimeBackground = !backgroundPlayDisabled;
        options.bufferStrategy = VideoBufferStrategy.LOW_LATENCY;  //设置超低延时
        // Plays the room's RTMP pull URL with the options built above.
        player = PlayerManager.buildLivePlayer(activity, activity.livePlayParam.liveRoomData.rtmpPullUrl, options);  //直播播放
        player.setupRenderView(textureView, VideoScaleMode.FULL);
        startService();

        //如果使用2G/3G/4G网络，进行流量提醒
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_MOBILE && !AppHelper.dataUsageToastShown) {
            AppHelper.dataUsageToastShown = true;
            ToastUtils.showToast("当前为非wifi环境，请注意流量消耗");
        }

        startPlayback();
    }

    /**
     * 开始播放
     **/
    public void startPlayback() {
        if (player == null) {
            return;
        }
        LogUtils2.debug("PlayLiveHelper", "start===========================");
        playButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Registered on every start and removed again only in release.
        player.registerPlayerObserver(playerObserver, true);
        doStart();

        // The open event is logged only when the activity still has room data.
        if (activity.checkEmpty()){
            return;
        }
        activity.analytics("VideoOpen","开始播放");
    }

    private void doStart() {
        // If start throws, the activity is closed instead of leaving a player that never started.
        try {
            player.start();
        } catch (Exception e) {
            //网易云的播放start()函数，有异常时抛出异常
            if (activity != null)
                activity.finish();
        }
    }

    /**
     * 恢复播放
     */
    public void onResume() {
        if (player != null) {
            player.onActivityResume(true);
        }
    }

    /**
     * 停止播放
     */
    public void onStop() {
        // Hands the player to PlayerService before the activity stops, when the flags allow
        // background playback.
        bindPlayerService();
        if (player != null) {
            player.onActivityStop(true);
        }
    }

    /**
     * 释放播放器
     */
    public void release() {
        try {
            // The phone-call observer is registered in the constructor, so it goes even without a
            // player.
            PhoneCallStateObserver.getInstance().registerObserver(phoneCallObserver, false);
            if (player == null) {
                return;
            }
            Log.i("PlayLiveHelper", "releasePlayer");
            player.registerPlayerObserver(playerObserver, false);
            // The render view is detached before the surface is released.
            player.setupRenderView(null, VideoScaleMode.NONE);
            if (textureView != null) {
                textureView.releaseSurface();
                textureView = null;
            }

            player.stop();
            player = null;
            stopService();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when a player existed, since the early return skips it; a caught exception
        // still falls through to it.
        activity.analytics("VideoClose","结束播放");
    }

    private void startService() {
        // The service runs only with software decoding and background playback allowed.
        if (!hardwareDecode && !backgroundPlayDisabled) {
            PlayerService.start(activity);
        }
    }

    private void stopService() {
        if (!hardwareDecode && !backgroundPlayDisabled) {
            PlayerService.stop(activity);
            player = null;
        }
    }

    private void bindPlayerService() {
        if (!hardwareDecode && !backgroundPlayDisabled) {
            PlayerService.setPlayer(player);
        }
    }


    private LivePlayerObserver playerObserver = new LivePlayerObserver() {
        @Override
        public void onPreparing() {
            LogUtils2.debug("PlayLiveHelper", "onPreparing");
        }

        @Override
        public void onPrepared(MediaInfo mediaInfo) {
            PlayLiveHelper.this.mediaInfo = mediaInfo;
        }

        @Override
        public void onError(int code, int extra) {
            LogUtils2.debug("PlayLiveHelper", "onError=" + code);
            activity.analytics("livePlayError","errorCode="+code);
        }

        @Override
        public void onFirstVideoRendered() {
            LogUtils2.debug("PlayLiveHelper", "onFirstVideoRendered");
            // The spinner shown by startPlayback is hidden once the first video frame is drawn.
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public void onFirstAudioRendered() {
            LogUtils2.debug("PlayLiveHelper", "onFirstAudioRendered");
        }

        @Override
        public void onBufferingStart() {
            LogUtils2.debug("PlayLiveHelper", "onBufferingStart");

        }

        @Override
        public void onBufferingEnd() {
            LogUtils2.debug("PlayLiveHelper", "onBufferingEnd");
        }

        //百分比缓冲
        @Override
        public void onBuffering(int percent) {
            Log.d("PlayLiveHelper", "缓冲中..." + percent + "%");
        }

        @Override
        public void onStateChanged(StateInfo stateInfo) {
            if (stateInfo == null) {
                return;
            }
            try {
                //断网
                if (stateInfo.getCauseCode() == -10103) {
                    ToastUtils.showToast("网络已断开");
                    LogUtils2.error("PlayLiveHelper", "PlayLiveHelper-------网络已断开,错误码：" + (-10103));
                }

                //缓冲自动重连
                if (stateInfo.getCauseCode() == -1004) {
                    // Restarting goes through startPlayback, which shows the spinner again and
                    // starts the player.
                    startPlayback();
                    LogUtils2.error("PlayLiveHelper", "PlayLiveHelper-------缓冲失败，自动重连，错误码：" + (-1004));
                }

                //连接失败，请检查网络
                if (stateInfo.getCauseCode() == -1002) {
                    ToastUtils.showToast("连接失败，请检查网络");
                    LogUtils2.error("PlayLiveHelper", "PlayLiveHelper-------RTMP连接失败，错误码：" + (-1002));
                }

                // Every non-null state change is logged with its cause code, whether or not a
                // branch above matched.
                activity.analytics("livePlayUnconnected","onStateChanged="+stateInfo.getCauseCode());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHttpResponseInfo(int code, String liveUrl) {
            Log.i("PlayLiveHelper", "onHttpResponseInfo,code:" + code + " header:" + liveUrl);
        }

        @Override
        public void onVideoDecoderOpen(int value) {

        }

    };

    /**
     * 来电监听
     */
    private Observer<Integer> phoneCallObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer state) {
            // State 0 starts the player, state 1 stops it, and any other state is only logged.
            if (player == null) {
                return;
            }
            if (state == 0) {
                doStart();
            } else if (state == 1) {
                player.stop();
            } else {
                Log.i("PlayLiveHelper", "localPhoneObserver onEvent " + state);
            }
        }
    };
}

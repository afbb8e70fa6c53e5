// Stand-in for the NetEase live player kit (neliveplayer playerkit): a player of a live stream.
package com.netease.neliveplayer.playerkit.sdk;

import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode;
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceTextureView;

public interface LivePlayer {
    void setupRenderView(AdvanceTextureView renderView, VideoScaleMode scaleMode);

    void registerPlayerObserver(LivePlayerObserver observer, boolean register);

    void start();

    void stop();

    void onActivityResume(boolean resumePlay);

    void onActivityStop(boolean stopPlay);
}

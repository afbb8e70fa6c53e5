// Stand-in for the NetEase live player kit (neliveplayer playerkit): a player of a recorded video.
package com.netease.neliveplayer.playerkit.sdk;

public interface VodPlayer extends LivePlayer {
    void registerPlayerObserver(VodPlayerObserver observer, boolean register);

    void pause();

    void seekTo(long position);

    long getDuration();

    long getCurrentPosition();
}

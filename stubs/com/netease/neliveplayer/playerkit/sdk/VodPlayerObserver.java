// Stand-in for the NetEase live player kit (neliveplayer playerkit): what an on-demand player reports.
package com.netease.neliveplayer.playerkit.sdk;

public interface VodPlayerObserver extends LivePlayerObserver {
    void onCompletion();

    void onSeekCompleted();

    void onAudioVideoUnsync();

    void onNetStateBad();

    void onDecryption(int what);

    void onCurrentPlayProgress(long currentPosition, long cachedPosition, float percent, long duration);
}

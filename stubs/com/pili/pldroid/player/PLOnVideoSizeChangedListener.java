// Stand-in for the PLDroid player (com.pili.pldroid.player): listener told of the size of the video.
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}

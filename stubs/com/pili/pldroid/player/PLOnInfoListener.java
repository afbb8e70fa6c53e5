// Stand-in for the PLDroid player (com.pili.pldroid.player): listener told of playback information.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}

// Stand-in for the PLDroid player (com.pili.pldroid.player): listener told of a player's buffering progress.
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}

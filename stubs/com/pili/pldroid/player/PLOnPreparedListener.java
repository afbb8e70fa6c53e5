// Stand-in for the PLDroid player (com.pili.pldroid.player): listener told of a prepared video.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}

// Stand-in for the PLDroid player (com.pili.pldroid.player): listener told of a playback error.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}

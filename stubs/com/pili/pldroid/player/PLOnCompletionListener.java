// Stand-in for the PLDroid player (com.pili.pldroid.player): listener told of the end of playback.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}

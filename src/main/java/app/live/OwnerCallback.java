/*
 * Binds a LiveStreamImpl owner to MusicPlayer.ConnectionListener, declaring no methods.
 */
package app.live;

public class OwnerCallback implements MusicPlayer.ConnectionListener {
    public final LiveStreamImpl owner;

    public OwnerCallback(LiveStreamImpl owner) {
        this.owner = owner;
    }
}

package app.live;

/**
 * 伴音播放(MusicPlayer)的接收者
 */
public interface PlaybackListener {
}

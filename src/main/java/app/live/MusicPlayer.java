/*
 * Holds a MediaPlayer and the data source string it plays, as public fields with no logic.
 */
package app.live;

import android.media.MediaPlayer;

/**
 * 伴音播放器：播放的文件及其 MediaPlayer
 */
public class MusicPlayer {
    /**
     * 播放状态的接收者
     */
    public interface ConnectionListener {
    }

    public MediaPlayer mediaPlayer;
    public String dataSource;
}

// Stand-in for the JiaoZi video player (cn.jzvd): the decoder a player drives. A subclass opens the
// player's data source and tells the player (on the main thread) when it is prepared, complete or
// failed.
package cn.jzvd;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public abstract class JZMediaInterface {
    public final Jzvd jzvd;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setSurface(Surface surface);
}

/*
 * Holds the video capture state that CameraCapturer calls back into. setView must run first,
 * because it creates the capturer and the VideoDecimator that stopCapture and updateCaptureFormat
 * use. BackgroundThread ticks at a given frame rate and counts input frames on the shared
 * qosController. stopBackgroundThread ends that thread and waits for it.
 */
package app.live.video;

import android.content.Context;
import android.os.SystemClock;

import app.live.CameraStateListener;
import app.live.QosController;

import com.netease.vcloud.video.capture.VideoDecimator;
import com.netease.vcloud.video.render.NeteaseView;

/**
 * 视频采集：相机、预览视图、采集尺寸与帧率；后台推流时用 BackgroundThread 按帧率补帧
 */
public class VideoManager {
    public CameraStateListener listener;
    public boolean sizeRatioSupported = true;
    public CameraCapturer capturer;
    public int width;
    public int height;
    public int fps;
    public int captureWidth;
    public int captureHeight;
    public final boolean filterEnabled;
    public QosController qosController;
    public VideoDecimator decimator;
    public BackgroundThread backgroundThread;
    private final Context context;
    private final boolean frontCamera;
    private NeteaseView view;

    public VideoManager(Context context, boolean filterEnabled, boolean frontCamera) {
        this.context = context;
        this.filterEnabled = filterEnabled;
        this.frontCamera = frontCamera;
    }

    /**
     * Each call builds a new capturer and decimator, so settings such as setSupportedSizeRatio
     * made on an earlier capturer are lost.
     */
    public void setView(NeteaseView view) {
        this.view = view;
        capturer = new CameraCapturer(this, frontCamera);
        decimator = new VideoDecimator();
    }

    public void updateCaptureFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        // The capture size always matches the output size written just above.
        captureWidth = width;
        captureHeight = height;
        // The decimator is null until setView has run; the size and fps are still stored.
        if (decimator != null) {
            decimator.setTargetFrameRate(fps);
        }
    }

    public void stopCapture() {
        if (capturer != null) {
            capturer.stopCapture();
        }
    }

    public void stopBackgroundThread() {
        // Copied to a local so a concurrent reset of the field cannot null it between the check
        // and the join.
        BackgroundThread thread = backgroundThread;
        if (thread != null) {
            thread.running = false;
            try {
                // At 15 fps a tick sleeps 66 ms, so the thread sees running=false within one tick.
                // At 1 fps a tick lasts a full second and the join can time out; the field is
                // cleared either way.
                thread.join(1000L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
            backgroundThread = null;
        }
    }

    /**
     * 后台推流时代替相机的节拍线程：按帧率计数送入编码的帧
     */
    public class BackgroundThread extends Thread {
        public volatile boolean running;
        private final int frameRate;

        public BackgroundThread(int frameRate) {
            super("VideoManager_background");
            this.frameRate = frameRate;
        }

        @Override
        public void run() {
            // The interval is integer milliseconds per frame, and a rate of 0 or below falls back
            // to 15. For example, 20 fps gives 50 ms and 15 fps gives 66 ms.
            long interval = 1000L / (frameRate > 0 ? frameRate : 15);
            while (running) {
                // The controller is read once per tick, and no frame is counted while it is null
                // or paused.
                QosController qos = qosController;
                if (qos != null && !qos.paused) {
                    qos.inputFrameCount++;
                }
                SystemClock.sleep(interval);
            }
        }
    }
}

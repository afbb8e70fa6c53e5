/*
 * startCapture leaves capturing false and reports onOpenCameraError through the manager's listener
 * when one is set. Because capturing is only ever set to false, changeCaptureFormat never forwards
 * to VideoManager.updateCaptureFormat.
 */
package app.live.video;

/**
 * 相机采集。这里没有可用的相机：开始采集时报告相机无法打开
 */
public class CameraCapturer {
    private final VideoManager manager;
    private final boolean frontCamera;
    private boolean sizeRatioSupported = true;
    private boolean capturing;

    CameraCapturer(VideoManager manager, boolean frontCamera) {
        this.manager = manager;
        this.frontCamera = frontCamera;
    }

    public void setSupportedSizeRatio(boolean supported) {
        sizeRatioSupported = supported;
    }

    public void startCapture(int width, int height, int fps) {
        capturing = false;
        // With no listener set, the failure is reported to no one.
        if (manager.listener != null) {
            manager.listener.onOpenCameraError();
        }
    }

    public void changeCaptureFormat(int width, int height, int fps) {
        if (capturing) {
            manager.updateCaptureFormat(width, height, fps);
        }
    }

    public void stopCapture() {
        capturing = false;
    }
}

/*
 * CameraCapturer.startCapture invokes this through VideoManager.listener when capture cannot
 * begin.
 */
package app.live;

/**
 * 相机状态回调：相机无法打开时通知推流
 */
public interface CameraStateListener {
    void onOpenCameraError();
}

package app.live;

/**
 * 视频编码参数控制，码率控制(QosController)回调的对象
 */
public interface VideoControl {
}

package app.live;

/**
 * 音视频输出(推流与录制)控制
 */
public interface MediaControl {
}

package app.live;

/**
 * 音频采集与编码控制
 */
public interface AudioControl {
}

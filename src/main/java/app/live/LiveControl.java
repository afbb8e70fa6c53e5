package app.live;

/**
 * 直播推流控制(开始、停止、重连)
 */
public interface LiveControl {
}

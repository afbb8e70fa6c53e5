package app.live;

/**
 * 推流底层事件的接收者
 */
public interface NativeEventListener {
}

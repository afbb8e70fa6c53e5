package app.live;

/**
 * 资源释放完成的接收者
 */
public interface ReleaseListener {
}

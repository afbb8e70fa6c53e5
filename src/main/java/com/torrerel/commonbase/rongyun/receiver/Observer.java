package com.torrerel.commonbase.rongyun.receiver;

import java.io.Serializable;

/**
 * 订阅者
 */
public interface Observer<T> extends Serializable {
    /**
     * 事件回调方法
     *
     * @param message t
     */
    void onEvent(T message);
}

/*
 * Single-method callback that passes a data item and an int position.
 */
package com.torrerel.commonbase.listener;

/**
 * view回调接口 T为需要回调的数据类型 position为点击的view
 */
public interface ViewCallBackListener<T> {

    void clickCallBack(T info, int position);

}

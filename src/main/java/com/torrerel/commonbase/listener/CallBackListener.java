/*
 * Single-method callback that passes a data item and its position.
 */
package com.torrerel.commonbase.listener;

/**
 * 回调监听器 T为需要回调的数据类型 position为当前位置，为点击其他position的数据需要position。
 */

public interface CallBackListener<T>{

    void callBack(T data, int position);

}

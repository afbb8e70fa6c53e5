package com.torrerel.commonbase.listener;

/**
 * The value argument carries the cancelValue or confirmValue configured on DialogBuilder.
 */
public interface DialogCallBackListener<T> {
    /**
     * 点击回调
     * @param data 需要回调的数据
     * @param value 点击确认或取消按钮的值
     */
    void clickCallBack(T data, int value);
}

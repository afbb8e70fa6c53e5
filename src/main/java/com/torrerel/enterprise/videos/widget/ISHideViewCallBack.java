/*
 * Two no-argument callbacks, fired when the player's UI is hidden or shown.
 */
package com.torrerel.enterprise.videos.widget;

/**
 * 加载视频播放器UI隐藏显示接口
 */
public interface ISHideViewCallBack {

    void onHide();

    void onShow();
}

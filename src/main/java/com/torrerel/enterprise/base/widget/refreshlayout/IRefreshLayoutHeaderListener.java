package com.torrerel.enterprise.base.widget.refreshlayout;

/**
 * 刷新布局头部监听-下拉的时候联动
 */
public interface IRefreshLayoutHeaderListener {

    /**
     * @param pullDistance Header 下拉的距离
     * @param refreshState 刷新状态
     */
    void onRefreshProgress(float pullDistance, int refreshState);
}

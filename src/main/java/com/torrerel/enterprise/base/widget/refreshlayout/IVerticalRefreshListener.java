/*
 * Callbacks from PullRefreshLayout for a release past the header's lock height, the list nearing
 * its end, forwarded RecyclerView scroll events and finishLoading.
 */
package com.torrerel.enterprise.base.widget.refreshlayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖向刷新监听器，包括下拉刷新和上拉加载
 */
public interface IVerticalRefreshListener {
    /**
     * 下拉刷新
     */
    void onRefresh();

    /**
     * 上拉加载
     */
    void onLoadMore();

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onLoadFinished(boolean hasMore);
}

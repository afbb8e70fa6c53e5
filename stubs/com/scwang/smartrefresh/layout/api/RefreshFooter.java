// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the view under the content that a pull up shows.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** Shows or clears the "no more data" state; returns whether the footer supports it. */
    boolean setNoMoreData(boolean noMoreData);
}

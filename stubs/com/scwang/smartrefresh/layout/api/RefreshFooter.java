// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the view under the content that a pull up shows.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}

// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the view above the content that a pull down shows.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}

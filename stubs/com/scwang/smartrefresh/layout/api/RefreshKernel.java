// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the layout's side handed to a header or footer when it is laid out.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}

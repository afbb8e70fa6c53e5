/*
 * Calls an ItemAdapter makes on its list host while applying data: stop refreshing, freeze and
 * unfreeze layout, report load completion, and scroll.
 */
package com.torrerel.enterprise.base.widget.refreshlayout;

public interface RefreshController {

    void setRefreshing(boolean refreshing);

    void freezeLayout();

    void unfreezeLayout();

    void finishLoading(boolean hasMore);

    void scrollToPositionWithOffset(int position, int offset);

    void smoothScrollToPosition(int position);
}

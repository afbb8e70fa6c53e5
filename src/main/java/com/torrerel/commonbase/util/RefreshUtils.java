package com.torrerel.commonbase.util;

import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class RefreshUtils {

    /**
     * 更新刷新、加载更多状态
     *
     * @param mIsRefreshing   刷新状态
     * @param mRefreshLayout  刷新控件
     * @param list            列表
     * @param mTvEmptyView    空数据提示
     */
    public static <T> void updateRefreshState(boolean mIsRefreshing, SmartRefreshLayout mRefreshLayout, ArrayList<T> list, TextView mTvEmptyView) {
        // Delegates with the extra flag set to false.
        updateRefreshState(mIsRefreshing, mRefreshLayout, list, mTvEmptyView, false);
    }

    private static void finishRefresh(SmartRefreshLayout mRefreshLayout) {
        mRefreshLayout.finishRefresh();
    }

    /**
     * 更新刷新、加载更多状态
     *
     * @param mIsRefreshing   刷新状态
     * @param mRefreshLayout  刷新控件
     * @param list            列表
     * @param mTvEmptyView    空数据提示
     */
    public static <T> void updateRefreshState(boolean mIsRefreshing, SmartRefreshLayout mRefreshLayout, ArrayList<T> list, TextView mTvEmptyView, boolean forceFirstPageSwipeLoadEnable) {
        if (mRefreshLayout != null) {
            if (mIsRefreshing) {
                // finishRefresh() is posted to run 1000 ms later rather than at once.
                mRefreshLayout.postDelayed(() -> {
                    finishRefresh(mRefreshLayout);
                }, 1000);
            } else {
                mRefreshLayout.finishLoadMore();
            }

            // More than 8 items passes true; 8 or fewer, or a null list, passes false.
            if (list != null && list.size() > 8) {
                mRefreshLayout.setEnableLoadMore(true);
            } else {
                mRefreshLayout.setEnableLoadMore(false);
            }
        }

        // The empty hint shows for a null or empty list and hides otherwise.
        if (mTvEmptyView != null) {
            if (list != null && !list.isEmpty()) {
                mTvEmptyView.setVisibility(View.GONE);
            } else {
                mTvEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

}

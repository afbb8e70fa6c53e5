/*
 * Sets up a RecyclerView and swaps the placeholder view of a BaseQuickAdapter between loading,
 * empty, error and network-error layouts inflated with the application context. The empty and
 * error variants then check connectivity and switch to the network-error layout when offline,
 * while the loading variant does not. A null adapter is ignored.
 */
package com.torrerel.commonbase.util;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.base.R;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.retrofit.util.NetworkUtil;

public class RecyclerUtils {

    /**
     * 初始化
     *
     * @param recyclerView 列表
     * @param layoutManager  布局管理
     */
    public static void setupRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
    /**
     * 展示空白布局
     *
     * @param adapter 适配器
     */
    public static void showEmptyView(BaseQuickAdapter adapter) {
        if (adapter == null) {
            return;
        }
        adapter.setEmptyView(LayoutInflater.from(AppHelper.app).inflate(R.layout.empty_view, null));
        // Must follow setEmptyView, because the check takes its Context from the empty view just
        // set.
        showNetworkErrorIfOffline(adapter);
    }

    /**
     * 展示错误布局
     *
     * @param adapter 适配器
     */
    public static void showErrorView(BaseQuickAdapter adapter) {
        if (adapter == null) {
            return;
        }
        adapter.setEmptyView(LayoutInflater.from(AppHelper.app).inflate(R.layout.error_view, null));
        showNetworkErrorIfOffline(adapter);
    }

    /**
     * 展示加载布局
     *
     * @param adapter 适配器
     */
    public static void showLoadingView(BaseQuickAdapter adapter) {
        if (adapter == null) {
            return;
        }
        adapter.setEmptyView(LayoutInflater.from(AppHelper.app).inflate(R.layout.loading_view, null));
    }

    /**
     * 网络不可用时展示网络错误布局
     * @param adapter 适配器
     */
    private static void showNetworkErrorIfOffline(BaseQuickAdapter adapter) {
        // Connectivity is tested with the empty view's context; with no empty view set, the
        // adapter is left unchanged.
        if(adapter.getEmptyView() != null && !NetworkUtil.isNetConnected(adapter.getEmptyView().getContext())) {
            adapter.setEmptyView(LayoutInflater.from(AppHelper.app).inflate(R.layout.network_error_view, null));
        }
    }

}

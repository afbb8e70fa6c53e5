/*
 * Provides the order search screen on top of BaseSearchActivity: it supplies the adapter,
 * preference key and hint, and runs each search in setBaseData, paging results into mAdapter. The
 * type extra read in getBundle selects both the adapter's mode and which list endpoint is called.
 * Tapping a result opens ApplyDetailsActivity with that order's detail id.
 */
package com.torrerel.enterprise.apply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.adapter.ApplyOrderListAdapter;
import com.torrerel.enterprise.apply.model.ApplyOrderListModel;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseSearchActivity;

import java.util.List;

/**
 * Searches orders by name or phone number. type 2 uses listAllApply; every other value uses
 * listApplyToMe.
 */
public class ApplySearchOrderActivity extends BaseSearchActivity {
    int pageIndex = 0;
    /**
     * Stays -1 when the extra is missing; onStartActivity always supplies it.
     */
    int type = -1;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", -1);
        }
    }

    public static void onStartActivity(Context context, int type) {
        Intent intent = new Intent(context, ApplySearchOrderActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public BaseQuickAdapter baseQuickAdapter() {
        // The adapter gets the same type that chooses the endpoint, so rows match the list they
        // came from.
        return new ApplyOrderListAdapter(R.layout.apply_adapter_order_list_item_layout, type);
    }

    @Override
    public String preferenceKey() {
        return "KEY_APPLY_ORDER_SEARCH_VALUES";
    }

    @Override
    public String editHint() {
        return "搜索姓名/手机号";
    }

    @Override
    public void setBaseData(String message) {
        // isRefresh comes from the base class; a refresh restarts from page 0 so the handler
        // replaces the list.
        if (isRefresh) {
            pageIndex = 0;
        }
        // Empty text or the literal string null shows a toast and sends no request.
        if (TextUtils.isEmpty(message) || "null".equals(message)) {
            ToastUtils.showToast("请填写搜索内容");
            return;
        }
        ApiErrorObserver<List<ApplyOrderListModel>> callback = new ApiErrorObserver<List<ApplyOrderListModel>>(this, true) {
            @Override
            protected void onSafeNext(List<ApplyOrderListModel> result) {
                handleResult(result);
            }

            protected void handleResult(List<ApplyOrderListModel> result) {
                super.onSafeNext(result);
                // Page 0 replaces the rows, later pages append, and an empty later page ends
                // load-more; pageIndex then moves to the next page.
                if (pageIndex == 0) {
                    mAdapter.setNewData(result);
                } else {
                    mAdapter.addData(result);
                    mAdapter.loadMoreComplete();
                    if (result.size() == 0) {
                        mAdapter.loadMoreEnd();
                    }
                }
                pageIndex++;
            }

            @Override
            protected void onFinish(boolean hasError) {
                // On error the error view is shown and, past the first page, load-more is marked
                // failed; on success the empty view is set.
                super.onFinish(hasError);
                refreshLayout.finishRefresh();
                if (hasError) {
                    RecyclerUtils.showErrorView(mAdapter);
                    if (pageIndex != 0) mAdapter.loadMoreFail();
                } else {
                    RecyclerUtils.showEmptyView(mAdapter);
                }
            }
        };

        if (type == 2) {
            // Both endpoints take the page index first and the search text last, with the same
            // fixed 0 and 1 arguments between.
            ApiClient.getInstance().listAllApply(pageIndex, 0, 1, "", "", message).subscribe(callback);
        } else {
            ApiClient.getInstance().listApplyToMe(pageIndex, 0, 1, "", message).subscribe(callback);
        }
        // The background follows the parity of the adapter's current row count: 4 rows give white,
        // 3 give gray, and an empty list leaves it unchanged.
        if (mAdapter.getData().size() > 0) {
            if (mAdapter.getData().size() % 2 == 0) {
                refreshLayout.setBackgroundResource(R.color.master_white_color);
            } else {
                refreshLayout.setBackgroundResource(R.color.enterprise_card_gray_color);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Navigation happens only when both the row and its apply detail are non-null.
        ApplyOrderListModel applyOrderListModel = (ApplyOrderListModel) adapter.getData().get(position);
        if (applyOrderListModel == null) {
            return;
        }
        ApplyOrderListModel.ApplyDetailBean applyDetailBean = applyOrderListModel.getApplyDetail();
        if (applyDetailBean == null) {
            return;
        }
        ApplyDetailsActivity.onStartActivity(this, applyDetailBean.getToCApplyId());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }
}

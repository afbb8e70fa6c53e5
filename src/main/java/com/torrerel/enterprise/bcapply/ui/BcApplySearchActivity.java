/*
 * Runs a text search over order lists and shows the results with paging. The launcher passes a
 * "type" extra, which getBundle reads back with -1 as the default. That value picks the item
 * layout in baseQuickAdapter and the endpoint in setBaseData: 0 searches sent orders, 1 searches
 * received orders, and anything else shows the history view without a request. Paging keeps its
 * own offset, which is cleared on refresh and advanced by each loaded page.
 */
package com.torrerel.enterprise.bcapply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseSearchActivity;
import com.torrerel.enterprise.bcapply.adapter.BcApplySendReceiveOrderListAdapter;
import com.torrerel.enterprise.bcapply.model.BcApplyOrderListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:搜索
 */
public class BcApplySearchActivity extends BaseSearchActivity {

    /**
     * Cursor sent with each request. It starts at 0 and grows by 10 after every loaded page, so
     * the third page asks for cursor 20.
     */
    int offset = 0;
    int type = -1;//0发布单1接受单
    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type",-1);
        }
    }

    /**
     * The caller passes its current tab index; values other than 0 or 1 make a search show only
     * history.
     */
    public static void onStartActivity(Context context,int type){
        Intent intent = new Intent(context,BcApplySearchActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    public String preferenceKey() {
        return "KEY_BCAPPLY_SEARCH_VALUES";
    }

    @Override
    public String editHint() {
        return "搜索公司/岗位/订单号";
    }

    @Override
    public BaseQuickAdapter baseQuickAdapter() {

        // Any type other than 0, including the -1 default, gets the receive layout.
        return new BcApplySendReceiveOrderListAdapter(this,type == 0 ? R.layout.bcapply_item_send_order_layout : R.layout.bcapply_item_receive_order_layout);
    }

    @Override
    public void setBaseData(String text) {

        // The reset comes before the empty-text check, so an empty query on refresh still clears
        // the cursor.
        if (isRefresh) {
            offset = 0;
        }
        if (TextUtils.isEmpty(text) || "null".equals(text)) {
            ToastUtils.showToast("请填写搜索内容");
            return;
        }
        // The dates are left empty, and searchType and type are fixed; only the query text and the
        // cursor vary.
        Map<String, Object> options = new HashMap<>();
        options.put("startTime", "");
        options.put("endTime", "");
        options.put("searchType", 6);
        options.put("searchCount", text);
        options.put("cursor", offset);
        options.put("type", 1);
        ApiErrorObserver<List<BcApplyOrderListModel>> observer = new ApiErrorObserver<List<BcApplyOrderListModel>>(this, true) {

            @Override
            protected void onSafeNext(List<BcApplyOrderListModel> models) {
                onPageLoaded(models);
            }

            // An offset of 0 marks a first page, which replaces the list; later pages append. An
            // empty page ends load-more, and the offset still advances by 10 even when fewer rows
            // came back.
            protected void onPageLoaded(List<BcApplyOrderListModel> models) {
                super.onSafeNext(models);
                refreshLayout.finishRefresh();
                if (offset==0) {
                    mAdapter.setNewData(models);
                }else{
                    mAdapter.addData(models);
                    mAdapter.loadMoreComplete();
                }
                if (models.size() == 0) {
                    mAdapter.loadMoreEnd();
                }
                //将offset+page，做下次请求的偏移量
                offset = offset+10;
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                refreshLayout.finishRefresh();
                // 展示空布局
                if (hasError) {
                    RecyclerUtils.showErrorView(mAdapter);
                    if (offset != 0) mAdapter.loadMoreFail();
                } else {
                    RecyclerUtils.showEmptyView(mAdapter);
                }
            }
        };
        if (type==0){
            ApiClient.getInstance().listBcSent(options).subscribe(observer);
        }else if (type == 1){
            ApiClient.getInstance().listBcReceived(options).subscribe(observer);
        }else{
            // Without a valid type nothing is fetched, and the history view stays in place of
            // results.
            refreshLayout.setVisibility(View.GONE);
            scrollViewHistory.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }
}

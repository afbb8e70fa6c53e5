/*
 * Shows VIP purchase history as a paged list with pull-to-refresh and load-more. onCreate inflates
 * the layout, connects the RecyclerView to an adapter that shares the activity's dataList, and
 * requests the first page. Refresh and load-more both go through requestHistory. It wraps each
 * returned VipBuyHistorySM in a VipBuyHistoryVM and appends it to dataList, clearing the list
 * first on a refresh. RefreshUtils then settles the refresh layout and the empty text once the
 * call ends.
 */
package com.torrerel.enterprise.vip.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torrerel.commonbase.util.RefreshUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.vip.adapter.VipBuyHistoryAdapter;
import com.torrerel.enterprise.vip.servicemodel.VipBuyHistorySM;
import com.torrerel.enterprise.vip.viewmodel.VipBuyHistoryVM;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：升级VIP历史记录
 */

public class VipBuyHistoryActivity extends BaseActivity {

    BaseWhiteTitleBar titleBar;
    TextView emptyTextView;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    VipBuyHistoryAdapter adapter;
    /**
     * This list is shared with the adapter and grows with each loaded page. Its size is the offset
     * for the next load-more request.
     */
    ArrayList<VipBuyHistoryVM> dataList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_activity_buyhistory);
        // initViews runs first so that the adapter, refresh layout and empty view exist before any
        // response can reach the handler.
        initViews();
        loadData();
    }

    /**
     * Static entry point that needs no extras, because the screen loads all of its content from
     * the API.
     */
    public static void onStartActivity(Context context) {
        Intent intent = new Intent(context, VipBuyHistoryActivity.class);
        context.startActivity(intent);
    }

    private void loadData() {
        requestHistory(true);
    }

    private void initViews() {
        initTitleBar();
        emptyTextView = (TextView) findViewById(R.id.emptyTextView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.fengexianheng));
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new VipBuyHistoryAdapter(this, dataList);
        recyclerView.setAdapter(adapter);

        // Pull-down restarts from offset 0, while pull-up continues after the rows already held.
        // The listener's layout argument is not used by either path.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> refreshHistory(refreshLayout)); //刷新数据
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> loadMoreHistory(refreshLayout));//加载更多
    }

    //加载更多
    private void loadMoreHistory(RefreshLayout refreshLayout) {
        requestHistory(false);
    }

    //刷新数据
    private void refreshHistory(RefreshLayout refreshLayout) {
        requestHistory(true);
    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.vip_buy_history_title));
        titleBar.adjustHeader(this);
        // The back button only finishes this activity.
        titleBar.setBackOnClick(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    //请求数据
    private void requestHistory(boolean isRefresh) {
        // pageNum is a row offset, not a page index. A refresh asks from 0, while load-more passes
        // the current row count: with 20 rows loaded, the next request uses 20.
        int pageNum = 0;
        if (!isRefresh) {
            pageNum = dataList.size();
        }
        ApiClient.getInstance().getVipBuyHistory(pageNum)
                .subscribe(new ApiErrorObserver(this) {
                    @Override protected void onSafeNext(Object o) {
                        handleHistory((List<VipBuyHistorySM>) o);
                    }

                    //处理数据
                    protected void handleHistory(List<VipBuyHistorySM> list) {
                        super.onSafeNext(list);
                        // The list is cleared only inside the success handler. If a refresh fails,
                        // the old rows stay on screen.
                        if (isRefresh) {
                            dataList.clear();
                        }
                        for (VipBuyHistorySM sm : list) {
                            VipBuyHistoryVM vm = new VipBuyHistoryVM();
                            vm.data = sm;
                            dataList.add(vm);
                        }
                        // The whole accumulated list goes back to the adapter, not just the newly
                        // received page.
                        adapter.setItems(dataList);
                    }

                    @Override protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // onFinish receives a hasError flag, so this also runs after failed
                        // requests. isRefresh, the layout, dataList and the empty view are passed
                        // to RefreshUtils to settle the spinner and the empty state.
                        RefreshUtils.updateRefreshState(isRefresh, refreshLayout, dataList, emptyTextView);
                    }
                });
    }
}

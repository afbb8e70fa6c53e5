/*
 * Shows one paged list of orders, fetched from the sent-order or received-order endpoint depending
 * on role and filtered by the order type given at creation. Pull-to-refresh and first visibility
 * reset the cursor to zero and bump a generation counter, while scrolling to the end asks for the
 * next page from the current cursor. Each request captures the generation and cursor at send time.
 * The response handler drops results from an older generation, so a slow reply that arrives after
 * a newer refresh cannot overwrite the list. The cursor advances by 10 after each accepted page.
 */
package com.torrerel.enterprise.bcapply.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.bcapply.adapter.BcApplySendReceiveOrderListAdapter;
import com.torrerel.enterprise.bcapply.model.BcApplyOrderListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BcApplyOrderListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BcApplySendReceiveOrderListAdapter adapter;
    /**
     * These constants serve only as case labels; the switch in loadList sends the matching number.
     * An orderType outside 1..7 leaves "type" out of the request map.
     */
    private final int typeFirst = 1;
    private final int typeSecond = 2;
    private final int typeThird = 3;
    private final int typeFourth = 4;
    private final int typeFifth = 5;
    private final int typeSixth = 6;
    private final int typeSeventh = 7;
    private int orderType;
    /**
     * Cursor sent with the next request, where 0 means the first page; each accepted response adds
     * 10, for example 0 → 10 → 20.
     */
    private int pageOffset = 0;
    private int role;
    /**
     * Incremented on every refresh so responses can tell whether a newer refresh has started since
     * they were sent.
     */
    private int refreshGeneration = 0;

    /**
     * Values are stored both in fields and in the arguments Bundle; initView rereads the Bundle,
     * so they survive when the framework recreates the fragment without calling this method.
     */
    public static BcApplyOrderListFragment newInstance(int type, int role) {
        BcApplyOrderListFragment fragment = new BcApplyOrderListFragment();
        fragment.orderType = type;
        fragment.role = role;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("role", role);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bcapply_fragment_send_receive_list_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        if (getArguments() != null) {
            // The field values serve only as defaults when a key is absent.
            orderType = getArguments().getInt("type", orderType);
            role = getArguments().getInt("role", role);
        }
        refreshLayout = findView(R.id.srl_bcapply_leave_apply_list_refresh);
        recyclerView = findView(R.id.rv_apply_leave_apply_list);
        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getBaseActivity()));
        // Role 1 selects the send item layout and the listBcSent endpoint; any other role uses the
        // receive layout and listBcReceived.
        if (role == 1) {
            adapter = new BcApplySendReceiveOrderListAdapter(getBaseActivity(), R.layout.bcapply_item_send_order_layout);
        } else {
            adapter = new BcApplySendReceiveOrderListAdapter(getBaseActivity(), R.layout.bcapply_item_receive_order_layout);
        }
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
    }

    /**
     * 下拉刷新
     */
    private void onRefresh(RefreshLayout layout) {
        reload();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        loadList(false);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The first page is requested from this hook rather than from initView.
        reload();
    }

    private void reload() {
        loadList(true);
    }

    private void loadList(boolean isRefresh) {
        // Only a refresh resets the cursor and starts a new generation; load-more keeps both.
        if (isRefresh) {
            pageOffset = 0;
            refreshGeneration++;
        }
        // Captured copies let the callbacks compare against the live fields; for example, a
        // request sent under generation 2 whose reply arrives after another refresh set the
        // counter to 3 is ignored.
        final int generation = refreshGeneration;
        final int requestCursor = pageOffset;

        Map<String, Object> map = new HashMap<>();
        // Time and search filters are always sent as empty strings; only cursor and type vary.
        map.put("startTime", "");
        map.put("endTime", "");
        map.put("searchType", "");
        map.put("searchCount", "");
        map.put("cursor", pageOffset);
        switch (orderType) {
            case typeFirst:
                map.put("type", 1);
                break;
            case typeSecond:
                map.put("type", 2);
                break;
            case typeThird:
                map.put("type", 3);
                break;
            case typeFourth:
                map.put("type", 4);
                break;
            case typeFifth:
                map.put("type", 5);
                break;
            case typeSixth:
                map.put("type", 6);
                break;
            case typeSeventh:
                map.put("type", 7);
                break;
        }


        ApiErrorObserver<List<BcApplyOrderListModel>> observer = new ApiErrorObserver<List<BcApplyOrderListModel>>(getBaseActivity(), true) {
            @Override
            protected void onSafeNext(List<BcApplyOrderListModel> bcApplyOrderListModels) {
                handleOrders(bcApplyOrderListModels);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                RecyclerUtils.showLoadingView(adapter);
            }

            protected void handleOrders(List<BcApplyOrderListModel> bcApplyOrderListModels) {
                super.onSafeNext(bcApplyOrderListModels);
                // Stale reply from a superseded refresh: nothing is shown and the cursor is not
                // advanced.
                if (generation != refreshGeneration) {
                    return;
                }
                // Replace versus append is decided from the live cursor; after a refresh it stays
                // 0 until this reply adds 10.
                if (pageOffset == 0) {
                    adapter.setNewData(bcApplyOrderListModels);
                    refreshLayout.finishRefresh();
                } else {
                    adapter.addData(bcApplyOrderListModels);
                    adapter.loadMoreComplete();
                    // An empty page marks the end, so the adapter stops offering further loads.
                    if (bcApplyOrderListModels.size() == 0) {
                        adapter.loadMoreEnd();
                    }
                }
                pageOffset += 10;
            }

            @Override
            protected void onFinish(boolean isError) {
                super.onFinish(isError);
                // Stops the pull-to-refresh animation and lets RecyclerUtils show the empty view
                // when there is no data.
                refreshLayout.finishRefresh();
                RecyclerUtils.showEmptyView(adapter);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RecyclerUtils.showErrorView(adapter);
                // Load-more failure is signalled only for a non-first page of the current
                // generation, so a failed refresh or stale request does not disturb the footer.
                if (requestCursor != 0 && generation == refreshGeneration) {
                    adapter.loadMoreFail();
                }
            }
        };

        if (role == 1) {
            ApiClient.getInstance().listBcSent(map).subscribe(observer);
        } else {
            ApiClient.getInstance().listBcReceived(map).subscribe(observer);
        }
    }
}

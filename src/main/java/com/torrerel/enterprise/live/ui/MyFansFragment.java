/*
 * Shows a fans list in a pull-to-refresh view that pages twelve rows at a time. The first visible
 * pass and each pull-down load from offset zero. Load-more asks for the page that starts at the
 * current list size. Each reply is wrapped into LiveMyFansVM rows in the shared fans list, which
 * both the adapter and the refresh helper read.
 */
package com.torrerel.enterprise.live.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.RefreshUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.live.adapter.LiveMyFansAdapter;
import com.torrerel.enterprise.live.model.MyFansFollowListRM;
import com.torrerel.enterprise.live.model.MyFansFollowRM;
import com.torrerel.enterprise.live.viewmodel.LiveMyFansVM;

import java.util.ArrayList;

public class MyFansFragment extends BaseFragment{

    TextView emptyView;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LiveMyFansAdapter adapter;
    /**
     * Backing list for the adapter and the refresh helper; it grows across pages and is emptied
     * only when a refresh reply arrives.
     */
    ArrayList<LiveMyFansVM> fans = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return  R.layout.live_fragment_myfans;
    }

    @Override
    protected void initView() {
        super.initView();
        emptyView = (TextView) this.findView(R.id.emptyTextView);
        adapter = new LiveMyFansAdapter(getContext(), fans);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadList(true);
    }

    private void onLoadMore(RefreshLayout refresh) {
        loadList(false);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        loadList(true);
    }

    private void loadList(final boolean refresh) {
        // Offset is 0 on refresh, otherwise the current row count: with 24 rows loaded, load-more
        // asks for rows from offset 24, at most 12 of them.
        ApiClient.getInstance().getLiveFansList(refresh ? 0 : fans.size(), 12).subscribe(new ApiErrorObserver(getContext()) {

            @Override
            protected void onSafeNext(Object o) {
                onListLoaded((MyFansFollowListRM) o);
            }

            protected void onListLoaded(MyFansFollowListRM response) {
                super.onSafeNext(response);
                // Clearing waits for the reply, so a refresh that fails keeps the old rows on
                // screen.
                if (refresh) {
                    fans.clear();
                }
                for (MyFansFollowRM fan : response.data) {
                    LiveMyFansVM vm = new LiveMyFansVM();
                    vm.data = fan;
                    fans.add(vm);
                }

                adapter.setItems(fans);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Called with hasError either way, so the list and empty view reach the refresh
                // helper after each request.
                RefreshUtils.updateRefreshState(refresh, refreshLayout, fans, emptyView);
            }
        });
    }

}

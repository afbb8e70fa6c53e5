/*
 * Shows the followed accounts in a pull-to-refresh list paged twelve at a time, reusing the fans
 * layout. Loading works as in the fans list: offset zero on refresh, the current size on
 * load-more. Each row's view model carries a callback to cancelFollow. That method unfollows the
 * anchor, drops the row, toggles the empty view and posts a FlagMessage with false and the anchor
 * id on the default EventBus.
 */
package com.torrerel.enterprise.live.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.RefreshUtils;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.live.adapter.LiveMyFollowAdapter;
import com.torrerel.enterprise.live.event.FlagMessage;
import com.torrerel.enterprise.live.model.MyFansFollowListRM;
import com.torrerel.enterprise.live.model.MyFansFollowRM;
import com.torrerel.enterprise.live.viewmodel.LiveMyFollowVM;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MyFollowFragment extends BaseFragment implements CallBackListener {

    TextView emptyView;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LiveMyFollowAdapter adapter;
    /**
     * Shared by the adapter, the refresh helper and cancelFollow; an unfollow removes rows by
     * passing the same item object to remove.
     */
    ArrayList<LiveMyFollowVM> follows = new ArrayList<>();

    @Override
    public void callBack(Object o, int code) {
        cancelFollow((LiveMyFollowVM) o, code);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_fragment_myfans;
    }

    @Override
    protected void initView() {
        super.initView();
        emptyView = (TextView) this.findView(R.id.emptyTextView);
        adapter = new LiveMyFollowAdapter(getContext(), follows);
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
        // Offset is 0 on refresh, else the current count, with page size 12; for example, 12 rows
        // loaded means load-more requests from offset 12.
        ApiClient.getInstance().getLiveFollowList(refresh ? 0 : follows.size(), 12).subscribe(new ApiErrorObserver(getContext()) {

            @Override
            protected void onSafeNext(Object o) {
                onListLoaded((MyFansFollowListRM) o);
            }

            protected void onListLoaded(MyFansFollowListRM response) {
                super.onSafeNext(response);
                if (refresh) {
                    follows.clear();
                }
                for (MyFansFollowRM follow : response.data) {
                    LiveMyFollowVM vm = new LiveMyFollowVM();
                    // Each row gets a method reference to cancelFollow, so the adapter row can
                    // start the unfollow for its own item.
                    vm.listener = MyFollowFragment.this::cancelFollow;
                    vm.data = follow;
                    follows.add(vm);
                }

                adapter.setItems(follows);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Called with hasError, so the list and empty view reach the refresh helper after
                // each request.
                RefreshUtils.updateRefreshState(refresh, refreshLayout, follows, emptyView);
            }
        });
    }

    public void cancelFollow(final LiveMyFollowVM item, final int position) {
        // The list changes only in onComplete, so an unfollow that fails leaves the row in place.
        ApiClient.getInstance().unfollowAnchor(item.data.anchorId).subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {
            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.showToast("取消关注成功");
                follows.remove(item);
                adapter.setItems(follows);
                // The empty view is toggled here directly because no refresh cycle runs after an
                // unfollow; removing the last row makes it visible.
                if (follows != null && !follows.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Broadcasts the anchor id with false so listeners on the default EventBus learn
                // that the follow was dropped.
                EventBus.getDefault().post(new FlagMessage(false, item.data.anchorId));
            }
        });
    }
}

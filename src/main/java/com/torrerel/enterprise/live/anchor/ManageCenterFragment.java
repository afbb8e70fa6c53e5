/*
 * Lists the current user's own live videos ten per page, and wraps each VideoOwnRM in a
 * LiveManageCenterVM before handing it to the adapter. initView loads the first page, and
 * load-more moves pageOffset on by 10. The fragment stays registered on the default EventBus from
 * onCreate to onDestroy, and each LiveSentinel event reloads from the first page after 800 ms.
 */
package com.torrerel.enterprise.live.anchor;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.live.event.LiveSentinel;
import com.torrerel.enterprise.live.adapter.LiveManageCenterAdapter;
import com.torrerel.enterprise.live.model.VideoOwnListRM;
import com.torrerel.enterprise.live.model.VideoOwnRM;
import com.torrerel.enterprise.live.viewmodel.LiveManageCenterVM;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ManageCenterFragment extends BaseFragment {
    private RecyclerView recyclerView;
    LiveManageCenterAdapter adapter;
    ArrayList<LiveManageCenterVM> videoList = new ArrayList<>();
    private int pageOffset = 0;
    RelativeLayout emptyLayout;
    TextView emptyTextView;

    public static ManageCenterFragment newInstance() {
        return new ManageCenterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        emptyLayout = findView(R.id.rl_empty_layout);
        emptyTextView = findView(R.id.emptyTextView);

        adapter = new LiveManageCenterAdapter(videoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        loadList(true);

    }


    private void loadMore() {
        pageOffset += 10;
        loadList(false);
    }

    private void loadList(boolean isRefresh) {
        if (isRefresh) pageOffset = 0;
        // The offset is captured per request, so adding or replacing data and the rollback follow
        // the offset this request was sent with, even if a refresh or load-more changes pageOffset
        // before it returns.
        final int requestOffset = pageOffset;
        ApiClient.getInstance().getLiveVideoOwnList(pageOffset, 10)
                .subscribe(new ApiErrorObserver(context, true) {
                    @Override
                    protected void onSafeNext(Object data) {
                        VideoOwnListRM model = (VideoOwnListRM) data;
                        handleVideoList(model);

                    }

                    protected void handleVideoList(VideoOwnListRM data) {
                        super.onSafeNext(data);
                        ArrayList<LiveManageCenterVM> list = new ArrayList();
                        for (VideoOwnRM rm : data.data) {
                            LiveManageCenterVM vm = new LiveManageCenterVM();
                            vm.data = rm;
                            list.add(vm);
                        }
                        // Offset 0 replaces the list; later pages are appended and end the
                        // load-more spinner.
                        if (requestOffset == 0) adapter.setNewData(list);
                        else {
                            adapter.addData(list);
                            adapter.loadMoreComplete();
                        }
                        // An empty page ends load-more.
                        if (list.size() == 0) adapter.loadMoreEnd();
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        if (hasError && requestOffset != 0) {
                            // The rollback happens only if no newer load has moved pageOffset.
                            // Example: a request at 20 fails while pageOffset is still 20, so the
                            // offset goes back to 10 and the next load-more asks for 20 again.
                            if (pageOffset == requestOffset) pageOffset -= 10;
                            adapter.loadMoreFail();
                        }
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.live_fragment_anchor_or_center_manage_list_layout;
    }

    private void reloadData() {
        loadList(true);
    }

    @Subscribe
    public void refreshData(LiveSentinel sentinel) {
        // The Handler uses the looper of the thread that delivers the event, and the reload runs
        // 800 ms later as a fresh first-page load.
        new Handler().postDelayed(this::reloadData, 800);
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the register call in onCreate, so EventBus stops delivering to
        // this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}

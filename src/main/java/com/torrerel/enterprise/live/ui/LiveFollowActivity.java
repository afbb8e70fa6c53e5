/*
 * Shows the anchors the user follows as a paged list with pull-to-refresh and load-more. Every
 * load goes through loadFollows. A refresh asks for the first page of 12 and replaces the list;
 * load-more passes the current item count and appends. An empty page ends paging, and the empty
 * view is attached once a request finishes. Item child clicks can follow the anchor, open the
 * anchor page, or open a live or replay page with analytics. The activity is registered with
 * EventBus between onCreate and onDestroy, and each FlagMessage reloads the list.
 */
package com.torrerel.enterprise.live.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.live.adapter.LiveFollowAdapter;
import com.torrerel.enterprise.live.event.FlagMessage;
import com.torrerel.enterprise.live.model.MyFansFollowListRM;
import com.torrerel.enterprise.live.model.MyFansFollowRM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播 关注列表
 */

public class LiveFollowActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /***************************************************************************
     ** 成员变量
     ***************************************************************************/
    BaseWhiteTitleBar titleBar;
    /**
     * Drives both pull-to-refresh and load-more. Its spinners are stopped in each request's
     * onFinish.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Starts with null data. loadFollows fills it, and its item count is the start value for
     * load-more requests.
     */
    private LiveFollowAdapter adapter;

    /**
     * Inflated and labelled in initViews. It is handed to the adapter only in onFinish, so it is
     * not attached before the first response arrives.
     */
    private View emptyView;
    private TextView emptyTextView;
    private TextView emptyContentView;

    /***************************************************************************
     ** 变量
     ***************************************************************************/
    ArrayList<MyFansFollowRM> followList = new ArrayList<>();

    /***************************************************************************
     ** 系统函数方法
     ***************************************************************************/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_herald);
        // Must be paired with the unregister in onDestroy. refreshFollow receives the FlagMessage
        // events.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        /**
         * 设置公共导航栏
         */
        initTitleBar();
        // Inflated with no parent because the adapter hosts it as its empty view.
        emptyView = LayoutInflater.from(getBaseContext()).inflate(R.layout.empty_live_view, null);
        emptyTextView = emptyView.findViewById(R.id.emptyTextView);
        ViewUtils.setTopDrawable(emptyTextView, R.drawable.empty_view);
        emptyTextView.setText("你还没有关注的人");
        emptyContentView = emptyView.findViewById(R.id.emptyTextView_content);
        emptyContentView.setText("关注后，可以这里查看主播的最新动态哦～");
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveFollowAdapter(R.layout.live_item_follow, null);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);

        // Both listeners ignore the layout argument and just call loadFollows with the matching
        // refresh flag.
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> refreshData(layout));
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> loadMore(layout));

        // The first load runs as a refresh, starting at 0.
        loadFollows(true);
    }

    private void refreshData(RefreshLayout layout) {
        loadFollows(true);
    }

    private void loadMore(RefreshLayout layout) {
        loadFollows(false);
    }

    private void loadFollows(boolean refresh) {

        // On refresh the first argument is 0; otherwise it is the number of items already shown.
        // For example, after two full pages of 12 it is 24. The second argument is the page size,
        // 12.
        ApiClient.getInstance()
                .getFollowingPage2(
                        refresh ? 0 : adapter.getData().size()
                        , 12)
                .subscribe(new ApiErrorObserver<MyFansFollowListRM>(getBaseContext()) {
                    @Override
                    protected void onSafeNext(MyFansFollowListRM result) {
                        handleFollowList(result);
                    }

                    protected void handleFollowList(MyFansFollowListRM result) {
                        // Calls the parent onSafeNext from this helper, because onSafeNext is
                        // overridden to delegate here.
                        super.onSafeNext(result);
                        if (refresh) {
                            // setNewData replaces the whole list. The load-more branch appends and
                            // then marks that load-more round complete on the adapter.
                            adapter.setNewData(result.data);
                        } else {
                            adapter.addData(result.data);
                            adapter.loadMoreComplete();
                        }
                        // An empty page marks the end of load-more. This also happens on a refresh
                        // that returns nothing, so the empty view shows and further loads stop.
                        if (result.data.size() == 0) {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    protected void onFinish(boolean isError) {
                        super.onFinish(isError);
                        // Runs after both success and error, so the empty view is set on every
                        // finished request.
                        adapter.setEmptyView(emptyView);
                        if (refresh) {
                            // The refresh spinner closes after 1000 ms, while the load-more footer
                            // closes at once.
                            refreshLayout.postDelayed(() -> stopRefresh(), 1000);
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    private void stopRefresh() {
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the parent's error handling, RecyclerUtils shows an error view
                        // over the adapter.
                        RecyclerUtils.showErrorView(adapter);
                    }
                });

    }

    private void initTitleBar() {
        /**
         * 设置公共导航栏
         */
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.live_follow));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(view -> onBackClick(view));
        // The title bar's submit button, labelled "关注列表", opens LiveMyFansActivity through
        // onSubmitClick.
        titleBar.setSubmitButtonText("关注列表");
        titleBar.setSubmitOnClick(view -> onSubmitClick(view));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * @param view 跳转关注列表页面
     */
    private void onSubmitClick(View view) {
        LiveMyFansActivity.startActivity(this,0);
    }

    @Override
    public void onClick(int id) {
        super.onClick(id);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the adapter passed in, which hides the field of the same name. Position indexes
        // that adapter's data.
        MyFansFollowRM item = (MyFansFollowRM) adapter.getData().get(position);
        switch (view.getId()) {
            case R.id.sbt_follow:
                // The toast shows only in onComplete. The list itself is not reloaded here.
                ApiClient.getInstance()
                        .followAnchor(item.anchorId)
                        .subscribe(new ApiErrorObserver<JsonElement>(getBaseContext(), true) {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                ToastUtils.showToast("关注成功");
                            }
                        });
                break;
            case R.id.rl_anchor:
                // Opens the anchor page, then records the click as the avatar of the "我的关注" page.
                LiveAnchorActivity.startActivity(this, item.anchorId);
                EventTracker.trackPageClick("我的关注", "主播头像");
                break;
            case R.id.rl_live:
                // Type 0 opens the live player and sends analytics type 5. Type 1 opens the replay
                // and sends type 6. Any other type does nothing.
                if (item.type == 0) {
                    LivePlayActivity.startActivity(this, item.liveOrVideoId, item.cover);
                    analyticsClick(item.liveOrVideoId, item.liveOrVideoName, 5, position);
                } else if (item.type == 1) {
                    LiveRePlayActivity.startActivity(this, item.liveOrVideoId, item.cover);
                    analyticsClick(item.liveOrVideoId, item.liveOrVideoName, 6, position);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * MAIN thread mode runs loadFollows and the adapter updates on the UI thread. Every
     * FlagMessage reloads from 0, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollow(FlagMessage msg) {
        loadFollows(true);
    }

    /**
     * 埋点
     */
    public void analyticsClick(String label, String name, int type, int position) {
        // label is sent as "mediaid" and position as "index". For example, tapping the third row
        // sends index 2. The event is "zcqMediaClick" with the fixed category and channel values
        // below.
        try {
            Map<String, Object> properties = new HashMap<>();
            properties.put("mediaid", label);//跳转的相关id
            properties.put("title", name);//名字
            properties.put("type", type);
            properties.put("channelfrom", "live20191205_c");
            properties.put("category", "我的关注");//版块名字
            properties.put("index", position);//跳转id所在点击页顺序
            EventTracker.trackAnalysysEvent("zcqMediaClick", properties);
        } catch (Exception e) {
            // 埋点失败不影响页面
        }

    }
}

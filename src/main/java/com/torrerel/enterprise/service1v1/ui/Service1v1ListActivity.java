/*
 * Shows the user's one-to-one services in a pull-to-refresh list and launches the publish screen.
 * The list loads once in initView, again on pull-to-refresh, and again when an EventBus String
 * equal to this class's name arrives; the adapter and the publish screen post that string after a
 * successful change. The subscription lasts from onCreate to onDestroy. Publishing a new service
 * is refused once five listed items are present.
 */
package com.torrerel.enterprise.service1v1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.service1v1.adapter.Service1v1ListAdapter;
import com.torrerel.enterprise.service1v1.model.Service1v1ListMyModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 1对1咨询服务列表
 */
public class Service1v1ListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    Service1v1ListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, Service1v1ListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service1v1_activity_service1v1_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before loadData so that emptyView exists when a request finishes and onFinish
        // installs it.
        initEmptyView();
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycle_view);

        findViewById(R.id.linear_service1v1_list_publish).setOnClickListener(this);

        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(this));
        adapter = new Service1v1ListAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener((RefreshLayout layout) -> {
            onRefresh(layout);
        });

        adapter.setOnItemChildClickListener(this);

        loadData();

    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    private void loadData() {
        // The loading view stands in for the list while the request is running.
        RecyclerUtils.showLoadingView(adapter);

        ApiErrorObserver observer = new ApiErrorObserver(this, true) {

            @Override
            protected void onSafeNext(Object o) {
                handleList((List<Service1v1ListMyModel>) o);
            }

            protected void handleList(List<Service1v1ListMyModel> results) {
                super.onSafeNext(results);
                // The whole list is replaced with each response, and loadMoreEnd marks that no
                // further pages follow, because the endpoint returns every item at once.
                adapter.setNewData(results);
                adapter.loadMoreEnd();
            }


            @Override
            protected void onFinish(boolean isError) {
                super.onFinish(isError);
                // The refresh spinner is stopped on both success and error.
                refreshLayout.finishRefresh();
                // On error the error view replaces the list; on success the empty view is
                // installed, and the adapter shows it only when the data is empty.
                if (isError) {
                    RecyclerUtils.showErrorView(adapter);
                } else {
                    adapter.setEmptyView(emptyView);
                }
            }

        };
        ApiClient.getInstance().getServiceList()
                .subscribe(observer);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_service1v1_list_publish:
                //限制发布不能超过5个
                List<Service1v1ListMyModel> data = adapter.getData();
                // Only status 1 items count. With 5 listed and 3 delisted items the count is 5 and
                // publishing is blocked; with 4 listed items it is allowed.
                int count = 0;
                for (int i = 0; i < data.size(); i++) {
                    // 已上架count 限制5个
                    int status = data.get(i).getStatus();
                    if (status == 1) {
                        count++;
                    }
                }

                if (count >= 5) {
                    ToastUtils.showToast("最多可提交5个已上架咨询服务");
                    return;
                }
                Service1v1PublishActivity.start(this);
                break;
        }
    }


    private View emptyView;

    private void initEmptyView() {
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        ImageView imgEmpty = emptyView.findViewById(R.id.iv_empty);
        TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
        imgEmpty.setImageResource(R.drawable.live_empty);
        tvEmpty.setText("发布一条1对1咨询服务吧～");
    }

    @Subscribe
    public void onRefreshOrder(String targetName) {
        // EventBus delivers every posted String to every String subscriber, so only the string
        // matching this class name triggers a reload.
        if (TextUtils.equals(getClass().getName(), targetName)) {
            // The reload is posted to run 1.5 seconds later through the recycler view's message
            // queue.
            recyclerView.postDelayed(() -> loadData(), 1500);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends the subscription that onCreate began.
        EventBus.getDefault().unregister(this);
    }
}

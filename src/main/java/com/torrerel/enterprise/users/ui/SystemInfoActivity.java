/*
 * System messages screen. initView sets up a PullRefreshLayout with dragging off and calls
 * loadPushMessages. That method passes a new PushMsgModel to ObjectCache.putAsync under
 * KEY_PUSH_MSG on the network handler. The object handed to the callback becomes the only list
 * row, and a null result shows the empty view. It also queues a reset of the notice count and
 * posts a PushMsgHolder on the default EventBus. Page start and end go to TCAgent.
 */
package com.torrerel.enterprise.users.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ObjectCache;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseTitleBar;
import com.torrerel.enterprise.base.widget.refreshlayout.IVerticalRefreshListener;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.push.holder.PushMsgHolder;
import com.torrerel.enterprise.push.model.PushMsgModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统消息
 */

public class SystemInfoActivity extends BaseActivity {

    private PullRefreshLayout refreshLayout;

    private SystemMsgAdapter adapter;

    private TextView emptyView;

    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_system_info);

        BaseTitleBar baseTitleBar = findViewById(R.id.title_bar);
        baseTitleBar.setTitle(getResources().getString(R.string.master_mine_sys));
        refreshLayout = findViewById(R.id.listview);
        emptyView = findViewById(R.id.empty_view);

        adapter = new SystemMsgAdapter(this);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        baseTitleBar.setGotoTop(refreshLayout);
        // The adapter is attached before loadPushMessages, so the callback's addItems fills the
        // list already on screen.
        refreshLayout.setAdapter(adapter);
        refreshLayout.setAllowDragged(false);
        loadPushMessages();
    }

    private void loadPushMessages() {
        // The model stored under KEY_PUSH_MSG is read on the network executor; the empty model is
        // only the default when none is stored. Whatever the callback receives decides what the
        // list shows.
        PushMsgModel emptyModel = new PushMsgModel();

        ObjectCache.putAsync("KEY_PUSH_MSG", emptyModel,
                ZcqApplication.instance().getNetUtil().getHandler(), new ObjectCache.ObjectCallback() {
                    @Override
                    protected void uiCallBack(Object resultData) {
                        // The cast expects a PushMsgModel or null; any other type throws
                        // ClassCastException here.
                        showPushMessage((PushMsgModel) resultData);
                    }

                    protected void showPushMessage(PushMsgModel resultData) {
                        super.uiCallBack(resultData);
                        if (resultData != null) {
                            // Wrapped in a one-element list because addItems takes a List, so each
                            // load adds at most one row.
                            List<PushMsgModel> models = new ArrayList<>();
                            models.add(resultData);
                            adapter.addItems(models);

                        } else {
                            // The empty view is shown and handed to the refresh layout only when
                            // no model comes back.
                            emptyView.setVisibility(View.VISIBLE);
                            refreshLayout.setEmptyView(emptyView);
                        }
                    }
                });
        // Resetting the count to 0 is queued on the network handler instead of running here on the
        // UI thread.
        netUtil.getHandler().postIfNotCancelled(new Runnable() {
            @Override
            public void run() {
                PushMsgModel.updateNoticeCount(0);
            }
        });
        // Posts a newly built model inside a PushMsgHolder so any PushMsgHolder subscriber is told
        // this screen loaded.
        EventBus.getDefault().post(new PushMsgHolder(new PushMsgModel()));
    }

    public void refreshListData() {

    }

    // 刷新
    private final IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadFinished(boolean hasMore) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onLoadMore() {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same page name as onPageEnd in onPause so the two calls pair up.
        TCAgent.onPageStart(ZcqApplication.instance(), "系统消息页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "系统消息页");
    }
}

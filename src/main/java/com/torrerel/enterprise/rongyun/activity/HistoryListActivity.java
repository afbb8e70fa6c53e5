/*
 * Lists private conversations from the RongIM client page by page, using sent time as the cursor,
 * and leaves out the conversation whose target id equals RongConfig.nickname. Refresh and
 * load-more both call loadConversations, whose callback ends the spinner, rebuilds or extends the
 * shared conversations list, shows or hides the empty view and hands the list to the adapter.
 * Load-more is switched off when 100 or fewer conversations are held after a result.
 */
package com.torrerel.enterprise.rongyun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torrerel.commonbase.rongyun.RongConfig;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.rongyun.adapter.HistoryListAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class HistoryListActivity extends BaseActivity {

    BaseWhiteTitleBar titleBar;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyView;
    HistoryListAdapter adapter;

    /**
     * Accumulates across load-more calls; only a successful refresh clears it.
     */
    ArrayList<Conversation> conversations = new ArrayList<>();
    /**
     * Passed as the page size of each getConversationListByPage call.
     */
    int pageSize = 300;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rongyun_activity_historylist);
        initViews();
        loadFirstPage();
    }

    private void loadFirstPage() {
        loadConversations(true);
    }

    private void initViews() {
        initTitleBar();
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.emptyTextView);
        adapter = new HistoryListAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadConversations(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadConversations(false);
            }
        });
    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setTitle("历史消息");
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadConversations(boolean refresh) {
        // A refresh starts from the current time, and load-more starts from the sent time of the
        // last conversation held, so the next page follows it; with an empty list load-more also
        // starts from now.
        long lastTime =  System.currentTimeMillis();
        if (!refresh && conversations.size() > 0) lastTime = conversations.get(conversations.size()-1).getSentTime();
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The result is cast unchecked to a list of Conversation.
                handleConversations((List<Conversation>) o);
            }

            public void handleConversations(List<Conversation> data) {
                // The spinner is ended first so it stops even when the result is empty or null.
                if (refresh) refreshLayout.finishRefresh();
                else refreshLayout.finishLoadMore();
                // Clearing here rather than before the call keeps the old list on screen until the
                // new page arrives.
                if (refresh) conversations.clear();
                if (data != null) {
                    for (Conversation item : data) {
                        // RongConfig.nickname must not be null, or this comparison throws.
                        if (!RongConfig.nickname.equals(item.getTargetId())) conversations.add(item);
                    }
                    emptyView.setVisibility(conversations.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    // A null result with items already shown means no more pages, and a toast says
                    // so; with nothing shown, the empty view appears instead.
                    if(conversations.size()>0) ToastUtils.getInstance().setMessage("已经到最后了").show();
                    else emptyView.setVisibility(View.VISIBLE);
                }
                adapter.setItems(conversations);
                // Example: a page of 300 where 299 are kept leaves load-more on, while 80 kept
                // turns it off, and no line in this class turns it back on.
                if (conversations.size() <= 100) refreshLayout.setEnableLoadMore(false);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error only the spinner stops; the list, the empty view and load-more stay as
                // they were.
                if(refresh) refreshLayout.finishRefresh();
                else refreshLayout.finishLoadMore();
            }
        }, lastTime, pageSize, Conversation.ConversationType.PRIVATE);
    }
}

/*
 * Loads notices page by page into the notices list and hands it to HelpAdapter, which shows each
 * as a ChatHelpCardView. Refresh passes -1 and replaces the list; load more passes the id of the
 * last notice held and appends. Each response updates the empty text and turns load more off when
 * a page adds nothing, and onFinish closes whichever spinner started the request.
 */
package com.torrerel.enterprise.chitchat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.chitchat.model.ChatHelpModel;
import com.torrerel.enterprise.chitchat.widget.ChatHelpCardView;
import com.torrerel.enterprise.chitchat.widget.OnCardClickListener;
import com.torrerel.enterprise.main.model.AdverType;

import java.util.ArrayList;

/**
 * The assistant's notices, newest first. Pull to refresh reads the first page again; loading more
 * asks for the notices before the last one shown. A tap opens what the notice points to.
 */
public class ChatHelpActivity extends BaseActivity implements OnCardClickListener {

    private SmartRefreshLayout refreshLayout;
    private TextView emptyView;
    private HelpAdapter adapter;
    /**
     * The single list every page is added to; its last element supplies the cursor for the next
     * load more.
     */
    private final ArrayList<ChatHelpModel> notices = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chitchat_activity_help);
        BaseWhiteTitleBar titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle("重要通知");
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(view -> finish());
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyView = findViewById(R.id.emptyTextView);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HelpAdapter(this, this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener((@NonNull RefreshLayout layout) -> loadNotices(true));
        refreshLayout.setOnLoadMoreListener((@NonNull RefreshLayout layout) -> loadNotices(false));
        // The first load runs as a refresh, so it reads the first page.
        loadNotices(true);
    }

    private void loadNotices(final boolean refresh) {
        // Refresh or an empty list sends -1; otherwise the last notice's id is the cursor, so with
        // notices 30, 29 and 28 held, load more sends 28.
        long lastId = refresh || notices.isEmpty() ? -1L : notices.get(notices.size() - 1).getId();
        ApiClient.getInstance().getMessageList(lastId).subscribe(new ApiErrorObserver<JsonElement>(this) {
            @Override
            protected void onSafeNext(JsonElement element) {
                super.onSafeNext(element);
                if (refresh) {
                    // Clearing happens only once a response arrives, so a failed refresh leaves
                    // the old notices on screen.
                    notices.clear();
                }
                // getAsJsonObject throws IllegalStateException if the response is not a JSON
                // object; a missing or non-array records simply adds nothing.
                JsonElement records = element.getAsJsonObject().get("records");
                int added = 0;
                if (records != null && records.isJsonArray()) {
                    JsonArray array = records.getAsJsonArray();
                    for (int i = 0; i < array.size(); i++) {
                        try {
                            // Each bad record is skipped alone: in a page of five where one lacks
                            // an id, four are added.
                            notices.add(new ChatHelpModel(array.get(i).getAsJsonObject()));
                            added++;
                        } catch (RuntimeException e) {
                            // A record without an id is skipped.
                        }
                    }
                }
                adapter.setItems(notices);
                emptyView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
                // Load more stays on while a page adds at least one notice; an empty page, or one
                // whose every record failed, turns it off until a refresh adds something.
                refreshLayout.setEnableLoadMore(added > 0);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // The refresh flag captured with this request picks which spinner to close.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onClickData(ChatHelpModel data, int pos) {
        // A null notice is ignored; otherwise AdverType.intentData decides where it leads.
        if (data != null) {
            AdverType.intentData(data, this);
        }
    }

    private static class HelpAdapter extends ItemAdapter<ChatHelpModel> {
        private final OnCardClickListener listener;

        HelpAdapter(Context context, OnCardClickListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected BaseCardView createCardView(Context context, int viewType) {
            // Every view type gets a ChatHelpCardView wired to the activity's click listener.
            return new ChatHelpCardView(context, listener);
        }

        @Override
        protected void bindCardView(int layoutPosition, BaseCardView cardView, Object object) {
        }
    }
}

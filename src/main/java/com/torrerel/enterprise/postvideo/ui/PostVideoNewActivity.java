/*
 * Lists video messages page by page with pull-to-refresh and load-more, building one view model
 * per record. Paging works through a shared list that a refresh clears and load-more extends
 * before it goes to the adapter. Any call to finish, including the back button, posts a
 * CommentQuery over EventBus and then asks the server to mark all video messages read.
 */
package com.torrerel.enterprise.postvideo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.RefreshUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.postvideo.adapter.PostVideoNewAdapter;
import com.torrerel.enterprise.postvideo.model.VideoNewListRM;
import com.torrerel.enterprise.postvideo.model.VideoNewRM;
import com.torrerel.enterprise.postvideo.query.CommentQuery;
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoNewVM;
import com.torrerel.enterprise.utils.Pager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PostVideoNewActivity extends BaseActivity {

    PostVideoNewAdapter adapter;
    BaseWhiteTitleBar titleBar;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyTextView;
    Pager pager;

    /**
     * Backing list shared with the adapter; loadVideos changes it in place.
     */
    ArrayList<PostVideoNewVM> videos = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_activity_video_new);
        // This 12 is also the page size sent with each request.
        pager = new Pager(12);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyTextView = findViewById(R.id.emptyTextView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PostVideoNewAdapter(this, videos);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> refresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> loadMore(layout));
        // The first load counts as a refresh.
        loadVideos(true);
    }

    private void refresh(RefreshLayout layout) {
        loadVideos(true);
    }

    private void loadMore(RefreshLayout layout) {
        loadVideos(false);
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.post_video_new_message));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(view -> goBack(view));
    }


    private void goBack(View view) {
        finish();
    }

    private void loadVideos(boolean isRefresh) {
        // Pager derives the page index from the current list and the refresh flag.
        ApiClient.getInstance().listVideoMessages(pager.getPageIndex(videos, isRefresh), pager.pageSize)
                .subscribe(new ApiErrorObserver<VideoNewListRM>(this) {
                    @Override
                    protected void onSafeNext(VideoNewListRM rm) {
                        super.onSafeNext(rm);
                        // A refresh replaces rows while load-more appends, so after a full first
                        // page of 12 the next page starts at position 12.
                        if (isRefresh) {
                            videos.clear();
                        }
                        // Records are read from recordList, and each one becomes one row.
                        for (VideoNewRM item : rm.recordList) {
                            videos.add(new PostVideoNewVM(item));
                        }
                        adapter.setItems(videos);
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // The state update uses the list as it stands, and rows are only cleared
                        // on success, so a failed refresh keeps the earlier rows.
                        RefreshUtils.updateRefreshState(isRefresh, refreshLayout, videos, emptyTextView);
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // The event carries 3 and page index 0; super.finish only schedules the close, so the
        // activity is still usable for the request that follows.
        EventBus.getDefault().post(new CommentQuery(3).setPageIndex(0));
        markAllRead();
    }

    private void markAllRead() {
        // The reply is not used; the observer only overrides onFinish, and that just defers to the
        // base class.
        ApiClient.getInstance().markVideoMessagesRead().subscribe(new ApiErrorObserver<JsonElement>(this) {
            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
            }
        });
    }
}

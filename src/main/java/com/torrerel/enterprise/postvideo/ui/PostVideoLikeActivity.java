/*
 * Shows the users who liked one video as a paged list with pull-to-refresh and load-more. A static
 * launcher puts the video id into the intent, and onCreate reads it back, sets a page size of 12
 * and builds the views, which starts the first load. Both refresh and load-more go through
 * loadVideos. It replaces or extends the shared videos list, hands that list to the adapter, and
 * then lets RefreshUtils settle the refresh layout and the empty-state text.
 */
package com.torrerel.enterprise.postvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.RefreshUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.postvideo.adapter.PostVideoLikeAdapter;
import com.torrerel.enterprise.postvideo.model.VideoLikeListRM;
import com.torrerel.enterprise.postvideo.model.VideoLikeRM;
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoLikeVM;
import com.torrerel.enterprise.utils.Pager;

import java.util.ArrayList;

public class PostVideoLikeActivity extends BaseActivity {

    PostVideoLikeAdapter adapter;
    BaseWhiteTitleBar titleBar;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyTextView;
    Pager pager;

    String videoId;

    /**
     * Backing list shared with the adapter; loadVideos changes it in place and sets it on the
     * adapter again after each page.
     */
    ArrayList<PostVideoLikeVM> videos = new ArrayList<>();

    public static void startActivity(Context context, String videoId) {
        Intent intent = new Intent(context, PostVideoLikeActivity.class);
        // The key "videoId" must match the one read in onCreate; without the extra, videoId is
        // null when the request is sent.
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_activity_video_like);
        // This 12 is also sent as the request's page size in loadVideos.
        pager = new Pager(12);
        // Read before initViews, because initViews already starts the first request with videoId.
        videoId = getIntent().getStringExtra("videoId");
        initViews();
    }


    private void initViews() {
        initTitleBar();
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyTextView = findViewById(R.id.emptyTextView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list instance that loadVideos fills.
        adapter = new PostVideoLikeAdapter(this, videos);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> refresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> loadMore(layout));
        // The first load counts as a refresh, so the list starts from a cleared state.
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
        titleBar.setTitle(getResources().getString(R.string.post_video_like));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(view -> goBack(view));
    }


    private void goBack(View view) {
        finish();
    }

    private void loadVideos(boolean isRefresh) {
        // Pager works out the page index from the current list and the refresh flag; the page size
        // is the one set in onCreate.
        ApiClient.getInstance().getPraiseHeadImages(videoId, pager.getPageIndex(videos, isRefresh), pager.pageSize)
                .subscribe(new ApiErrorObserver<VideoLikeListRM>(this) {
                    @Override
                    protected void onSafeNext(VideoLikeListRM rm) {
                        super.onSafeNext(rm);
                        // A refresh replaces the rows while load-more appends, so after a full
                        // first page of 12 the next page's rows land at positions 12 to 23.
                        if (isRefresh) {
                            videos.clear();
                        }
                        for (VideoLikeRM item : rm.records) {
                            videos.add(new PostVideoLikeVM(item));
                        }
                        adapter.setItems(videos);
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        RefreshUtils.updateRefreshState(isRefresh, refreshLayout, videos, emptyTextView);
                    }
                });
    }

}

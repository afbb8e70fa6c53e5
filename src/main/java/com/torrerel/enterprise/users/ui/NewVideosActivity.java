/*
 * Shows a user's video feed as a pull-to-refresh list that pages through the server with a cursor.
 * initView reads the user id from the intent, builds the list and requests the first page with
 * cursor -1. For each response, parseJson stores the records, the total and the next cursor in the
 * activity's field. updateUI then sets the title count, the empty view and the adapter contents.
 * Refresh resets the cursor to -1, while load-more reuses whatever cursor the latest successful
 * response stored.
 */
package com.torrerel.enterprise.users.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseTitleBar;
import com.torrerel.enterprise.base.widget.refreshlayout.IVerticalRefreshListener;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.users.model.NewCompanyImageModel;
import com.torrerel.enterprise.users.request.UserFeedRequest;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewVideosActivity extends BaseActivity {

    private TextView  emptyView;
    /**
     * Defaults to an empty string when the extra is missing, and stays null when the intent
     * carries no extras at all.
     */
    private String userId;
    private BaseTitleBar titleBar;

    private PullRefreshLayout refreshLayout;
    private NewVideosAdapter adapter;

    /**
     * cursor -1 marks a first-page request; after each successful response it holds the server's
     * next cursor. total is only taken from first-page responses.
     */
    private long cursor = -1, total;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_new_videos);


        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("视频");

        emptyView = (TextView) findViewById(R.id.empty_view);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.listView);
        adapter = new NewVideosAdapter(this);

        //监听我要置顶
        titleBar.setGotoTop(refreshLayout);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        loadVideos(cursor);
    }

    /**
     * The cursor parameter shadows the field. Inside the callbacks the bare name is the value this
     * request was sent with, while NewVideosActivity.this.cursor is the field that parseJson
     * advances.
     */
    private void loadVideos(long cursor) {
        onStartLoading("数据请求中，请稍后...");
        UserFeedRequest request = new UserFeedRequest(userId, 3, cursor);
        netUtil.request(request, new ApiCallback() {
            ArrayList<NewCompanyImageModel> videos;
            @Override
            public void parseJson(JSONObject json, boolean isNewVersion) throws Exception {
                super.parseJson(json, isNewVersion);
                if (mCode == 200){
                    JSONObject data = json.optJSONObject("data");
                    videos = GsonUtils.parseJsonArrayWithGson(data.optJSONArray("records").toString(), NewCompanyImageModel.class);
                    // Only a first-page response supplies the total used in the title; later pages
                    // keep the earlier count.
                    if (NewVideosActivity.this.cursor == -1)
                        total = data.optLong("total");
                    NewVideosActivity.this.cursor = data.optLong("cursor");
                }
            }

            @Override
            public void updateUI(String result, boolean isNewVersion) {
                super.updateUI(result, isNewVersion);
                if (mCode == 200){
                    if (total > 0){
                        emptyView.setVisibility(View.GONE);
                        // A total of 12, for example, gives the title 视频(12).
                        titleBar.setTitle(String.format("视频(%s)", total));
                    }else {
                        titleBar.setTitle("视频");
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setEmptyView(emptyView);
                    }
                    // Uses the request-time cursor, so the flag is true only for a request sent
                    // with -1. The field has already been advanced by parseJson at this point.
                    adapter.loadData(cursor == -1, 15, refreshLayout, videos);
                    onEndLoading();
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Hides both the loading dialog and the pull indicator so a failed request does
                // not leave the list in its loading state.
                onEndLoading();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to -1 makes the next response refresh the total and count as the first
            // page.
            cursor = -1;
            loadVideos(cursor);
        }

        @Override
        public void onLoadMore() {
            // Continues from the cursor stored by the last successful response.
            loadVideos(cursor);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onLoadFinished(boolean openCloseFlag) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end use the same label so the analytics SDK can pair the page visit.
        TCAgent.onPageStart(ZcqApplication.instance(), "视频列表页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "视频列表页");
    }
}

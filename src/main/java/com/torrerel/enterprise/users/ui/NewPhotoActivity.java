/*
 * Paged list of a user's album posts. getBundle reads the user id from the intent, and initView
 * attaches the adapter and refresh listener, then requests the first page with cursor -1. Each
 * successful response stores the next cursor in a field, so load-more continues from it, while
 * pull-to-refresh resets it to -1. The total shown in the title is read only from first-page
 * responses.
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

public class NewPhotoActivity extends BaseActivity {

    private PullRefreshLayout refreshLayout;

    /**
     * A value of -1 requests the first page; otherwise the field holds the cursor returned by the
     * last successful response.
     */
    private long cursor = -1;

    private String userId;
    private NewPhotoAdapter photoAdapter;
    private BaseTitleBar titleBar;
    private TextView emptyView;

    /**
     * Set only from first-page responses and used for the title and the empty view.
     */
    private long totalCount;


    @Override
    protected void getBundle() {
        super.getBundle();

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = extras.getString("userId", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_new_photo);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("相册");
        emptyView = findViewById(R.id.empty_view);

        refreshLayout = findViewById(R.id.listView);
        photoAdapter = new NewPhotoAdapter(this);
        titleBar.setGotoTop(refreshLayout);

        refreshLayout.setAdapter(photoAdapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        loadPhotos(cursor);
    }

    /**
     * The parameter shadows the field: inside the callback, cursor is the value this request was
     * sent with, while NewPhotoActivity.this.cursor is the field.
     */
    private void loadPhotos(long cursor) {
        // The loading indicator is ended in updateUI on code 200 or in onError.
        onStartLoading("数据请求中，请稍后...");

        final UserFeedRequest request = new UserFeedRequest(userId, 2, cursor);
        netUtil.request(request, new ApiCallback() {
            @Override
            public void parseJson(JSONObject jsonData, boolean hasPermission) throws Exception {
                super.parseJson(jsonData, hasPermission);
                if (mCode == 200) {
                    final JSONObject data = jsonData.optJSONObject("data");
                    photos = GsonUtils.parseJsonArrayWithGson(data.optJSONArray("records").toString(), NewCompanyImageModel.class);
                    // The field is checked before it is overwritten below, so the total is kept
                    // only from first-page responses.
                    if (NewPhotoActivity.this.cursor == -1) {
                        totalCount = data.optLong("total");
                    }
                    NewPhotoActivity.this.cursor = data.optLong("cursor");
                }
            }

            // Filled by parseJson on code 200 and handed to the adapter in updateUI.
            ArrayList<NewCompanyImageModel> photos;

            @Override
            public void updateUI(String responseBody, boolean isCache) {
                super.updateUI(responseBody, isCache);

                if (mCode == 200) {
                    if (totalCount > 0) {
                        emptyView.setVisibility(View.GONE);
                        titleBar.setTitle(String.format("相册(%s)", totalCount));
                    } else {
                        titleBar.setTitle("相册");
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setEmptyView(emptyView);
                    }
                    // Uses the request's own cursor parameter, so the first argument is true only
                    // for a request sent with -1. For example, a refresh gives true and a
                    // load-more sent with cursor 42 gives false, even though parseJson has already
                    // replaced the field.
                    photoAdapter.loadData(cursor == -1, 15, refreshLayout, photos);

                    onEndLoading();
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onEndLoading();
                refreshLayout.setRefreshing(false);
            }
        });


    }

    /**
     * Refresh resets the field to -1 before requesting; load-more reuses whatever cursor the last
     * response stored.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onRefresh() {
            cursor = -1;
            loadPhotos(cursor);
        }

        @Override
        public void onLoadMore() {
            loadPhotos(cursor);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onLoadFinished(boolean canLoadMore) {

        }
    };


    /**
     * Paired with onPause under the same page label so each visit is reported as a start and end
     * event.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //TCAgent 页面统计
        TCAgent.onPageStart(ZcqApplication.instance(), "相册列表页");
    }

    @Override
    protected void onPause() {
        super.onPause();

        //TCAgent 页面统计
        TCAgent.onPageEnd(ZcqApplication.instance(), "相册列表页");
    }


}

/*
 * Shows the user's balance detail records as a pull-to-refresh list that loads more pages on
 * demand. initView and the refresh listener set the shared page counter and call loadPage.
 * loadPage parses each page's "data.content" array into MoneyDetailModel items. A successful reply
 * either shows the empty view (first page with no items) or passes the items to the adapter. A
 * network error on a later page rolls the counter back so the next load-more asks for that page
 * again.
 */
package com.torrerel.enterprise.users.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.refreshlayout.IVerticalRefreshListener;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.users.model.MoneyDetailModel;
import com.torrerel.enterprise.users.request.PagedListRequest;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：余额明细页面
 */
public class MoneyDetailActivity extends BaseActivity{
    private BaseWhiteTitleBar titleBar;
    private TextView emptyView;
    private PullRefreshLayout refreshLayout;
    private MoneyDetailAdapter adapter;
    /**
     * Current page index, 0-based once initView runs. It is shared by the refresh listener and the
     * error rollback in loadPage.
     */
    private int page = 1;

    @Override
    protected void getBundle() {
        super.getBundle();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_detail_layout);

        titleBar = findViewById(R.id.title_bar);
        emptyView = findViewById(R.id.empty_view);
        refreshLayout = findViewById(R.id.money_detail_listview);
        titleBar.setGotoTop(refreshLayout);

        adapter = new MoneyDetailAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        // Loading starts at page 0, replacing the field's initial value of 1.
        page = 0;
        loadPage(page);
    }

    /**
     * 功能描述：拉取余额明细
     */
    private void loadPage(final int page) {
        // The blocking loading dialog appears only for the first page. Later pages rely on the
        // refresh layout's own indicator.
        if (page == 0) {
            onStartLoading("数据请求中，请稍后...");
        }
        final PagedListRequest request = new PagedListRequest(page);
        netUtil.request(request, new ApiCallback() {
            // Filled only when the reply code is 200. If "data" is missing it stays an empty list,
            // so a first page then shows the empty view.
            ArrayList<MoneyDetailModel> models;

            @Override
            public void parseJson(JSONObject response, boolean isLocal) throws Exception {
                super.parseJson(response, isLocal);
                if (mCode == 200) {
                    models = new ArrayList<>();
                    JSONObject dataJson = response.optJSONObject("data");
                    if (dataJson == null) {
                        return;
                    }
                    JSONArray jsonArray = dataJson.optJSONArray("content");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MoneyDetailModel model = new MoneyDetailModel(jsonArray.getJSONObject(i));
                            models.add(model);
                        }
                    }
                }
            }

            @Override
            public void updateUI(String response, boolean isLocal) {
                super.updateUI(response, isLocal);
                if (mCode == 200) {
                    // Only an empty first page switches to the empty view. An empty later page
                    // still goes to the adapter, so it can end loading more.
                    if (page == 0 && models.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        // The first argument tells the adapter to replace its data (page 0) or
                        // append. 15 and the refresh layout are passed along with the parsed
                        // items.
                        adapter.loadData(page == 0, 15, refreshLayout, models);
                    }
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }
                refreshLayout.setRefreshing(false);
                onEndLoading();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // The rollback happens only if the counter still equals the failed page. For
                // example, a failed page 3 sets the counter to 2. If a refresh has since reset it
                // to 0, it is left alone. A failed page 0 is never changed.
                if (page > 0 && MoneyDetailActivity.this.page == page) {
                    MoneyDetailActivity.this.page = page - 1;
                }
                refreshLayout.setRefreshing(false);
                onEndLoading();
            }
        });
    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull refresh always restarts from page 0, and the adapter then replaces its data.
            page = 0;
            loadPage(page);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onLoadMore() {
            // The page number advances before the request and is rolled back if the request
            // fails with a network error.
            page++;
            loadPage(page);
        }

        @Override
        public void onLoadFinished(boolean hasMore) {

        }
    };
}

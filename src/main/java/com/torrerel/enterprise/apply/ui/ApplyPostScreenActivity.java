/*
 * Lets the user pick a job post to filter by. Posts are paged from getManageJobs using a keyword,
 * hope ids, city ids and a salesman id, and shown in a pull-to-refresh list with load-more. Filter
 * values come from the search box or from EventBus events of type 3, matching the type given to
 * the filter view, and each change reloads from page 0. Tapping a row posts a PostNameEvent with
 * the post's id and name and closes the screen; the all-posts button posts one with empty strings.
 * Registration with EventBus in onCreate is paired with unregistering in onDestroy.
 */
package com.torrerel.enterprise.apply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.ClickUtils;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyFilterEvent;
import com.torrerel.enterprise.apply.event.PostNameEvent;
import com.torrerel.enterprise.apply.adapter.ApplyPostScreenAdapter;
import com.torrerel.enterprise.apply.view.ApplyPostFilterView;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.post.params.PostCityParam;
import com.torrerel.enterprise.post.params.PostStringListParam;
import com.torrerel.enterprise.postmanage.model.PostListModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ApplyPostScreenActivity extends BaseActivity implements TextWatcher, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private ApplyPostScreenAdapter adapter;
    SmartRefreshLayout refreshLayout;
    /**
     * Index of the next page to request; reset to 0 on refresh and incremented after each page is
     * handled.
     */
    private int pageIndex = 0;
    private EditText searchInput;
    private ApplyPostFilterView filterView;
    /**
     * These filter strings are read on every request; they start empty and are replaced only by
     * the matching event handler.
     */
    private String hopeIds = "";
    private String cityIds = "";
    private String salesmanId = "";
    private String keyword = "";

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ApplyPostScreenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the views exist means a filter event could reach the handlers early;
        // they only write fields and call requestPosts.
        EventBus.getDefault().register(this);
        setContentView(R.layout.apply_activity_post_screen);

        findViewById(R.id.title_bar_back).setOnClickListener(this);
        findViewById(R.id.title_bar_search).setOnClickListener(this);
        findViewById(R.id.tv_all_post).setOnClickListener(this);
        initViews();
    }

    private void initViews() {
        searchInput = findViewById(R.id.et_input);
        searchInput.setOnFocusChangeListener(focusChangeListener);
        searchInput.addTextChangedListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(mContext));
        filterView = findViewById(R.id.apply_post_filter);
        // Type 3 ties this view to the event handlers below, which ignore events of any other
        // type.
        filterView.setType(3);
        refreshLayout = findViewById(R.id.srl_refresh);
        adapter = new ApplyPostScreenAdapter();
        recyclerView.setAdapter(adapter);
        // The lambda's parameter shadows the field; refreshData ignores it and just reloads page
        // 0.
        refreshLayout.setOnRefreshListener(refreshLayout -> refreshData(refreshLayout));
        // Load-more asks for the next page without resetting pageIndex.
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        adapter.setOnItemClickListener(this);
        // The first page is requested as soon as the list and adapter are ready.
        requestPosts(true);
    }


    /**
     * Any focus change, gained or lost, closes the filter popups so they do not cover the keyboard
     * area.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            filterView.dismissPopups();
        }
    };

    private void refreshData(RefreshLayout refreshlayout) {
        requestPosts(true);
    }

    private void loadMore() {
        requestPosts(false);
    }

    /**
     * A refresh resets pageIndex so handleResponse replaces the list; load-more keeps it and
     * appends. Example: after the first page pageIndex is 1, load-more requests page 1, appends
     * it, and pageIndex becomes 2.
     */
    private void requestPosts(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
        }
        // The current values of all four filter fields are captured at the moment the request is
        // made.
        ApiClient.getInstance().getManageJobs(pageIndex, keyword, hopeIds, cityIds, salesmanId)
                .subscribe(new ApiErrorObserver<JsonElement>(this, true) {
                    List<PostListModel> postList;

                    @Override
                    protected void onSafeNext(JsonElement result) {
                        handleResponse(result);
                    }

                    protected void handleResponse(JsonElement result) {
                        super.onSafeNext(result);
                        // The post list is read from the content array of the response object.
                        JsonArray jsonArray = result.getAsJsonObject().get("content").getAsJsonArray();
                        if (jsonArray == null) {
                            return;
                        }
                        postList = GsonUtils.parseJsonArrayWithGson(jsonArray.toString(), PostListModel.class);
                        // Page 0 replaces the adapter data; later pages append, and an empty later
                        // page ends load-more.
                        if (pageIndex == 0) {
                            adapter.setNewData(postList);
                        } else {
                            adapter.addData(postList);
                            adapter.loadMoreComplete();
                            if (postList.size() == 0) {
                                adapter.loadMoreEnd();
                            }
                        }
                        // Incremented only after a page is handled, so pageIndex always points at
                        // the next page to fetch.
                        pageIndex++;
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        refreshLayout.finishRefresh();
                        if (hasError) {
                            RecyclerUtils.showErrorView(adapter);
                            if (pageIndex != 0) adapter.loadMoreFail();
                        } else {
                            RecyclerUtils.showEmptyView(adapter);
                        }
                    }
                });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The keyword is stored on every edit, but only non-blank text triggers a reload; clearing
        // the box leaves the shown results until the next request.
        keyword = s.toString();
        if (!StringUtils2.isBlank(keyword)) {
            requestPosts(true);
        }
    }

    @Subscribe
    public void postHopeData(PostStringListParam param) {
        // Joins the selected options with commas and no trailing comma, for example a, b, c gives
        // "a,b,c"; an empty list gives "".
        if (param.type == 3) {
            StringBuilder options = new StringBuilder();
            for (int i = 0; i < param.options.size(); i++) {
                if (i == param.options.size() - 1) {
                    options.append(param.options.get(i));
                } else {
                    options.append(param.options.get(i)).append(",");
                }
            }
            hopeIds = options.toString();
            requestPosts(true);
        }
    }

    @Subscribe
    public void postCityData(PostCityParam param) {
        // Builds cityIds the same way from each city's id.
        if (param.type == 3) {
            StringBuilder options = new StringBuilder();
            for (int i = 0; i < param.cities.size(); i++) {
                if (i == param.cities.size() - 1) {
                    options.append(param.cities.get(i).id);
                } else {
                    options.append(param.cities.get(i).id).append(",");
                }
            }
            cityIds = options.toString();
            requestPosts(true);
        }
    }

    @Subscribe
    public void postSalesman(ApplyFilterEvent event) {
        // Only salesman events change salesmanId; other ApplyFilterEvent types are ignored.
        if (event.type == ApplyFilterEvent.TYPE_SALESMAN) {
            salesmanId = event.value;
            requestPosts(true);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Popups are closed after unregistering so no further events can reopen a load.
        if (filterView != null) {
            filterView.dismissPopups();
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_search:
                // Unlike afterTextChanged, this path trims the text, and a blank result shows a
                // toast without sending a request.
                keyword = searchInput.getText().toString().trim();
                if (StringUtils2.isBlank(keyword)) {
                    ToastUtils.showToast("请输入岗位名称");
                    return;
                }
                requestPosts(true);
                break;
            case R.id.tv_all_post:
                // Empty id and name stand for no post filter.
                EventBus.getDefault().post(new PostNameEvent("", ""));
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null row is ignored and the screen stays open.
        PostListModel post = (PostListModel) adapter.getData().get(position);
        if (post == null) {
            return;
        }
        EventBus.getDefault().post(new PostNameEvent(post.getId(), post.getName()));
        finish();
    }
}

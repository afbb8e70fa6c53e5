/*
 * Shows a company's job postings as a paged list inside a pull-refresh layout and acts as the
 * scroll container for an enclosing scrollable layout. The id given to newInstance is stored in
 * the arguments and read back in onCreate; initView then sets up the adapter and requests page 0.
 * Load-more raises currentPage and requests the next page, and a failed request rolls the counter
 * back so the same page is asked for again. An empty first page shows an empty view instead of the
 * list. While created, the fragment is registered on the default EventBus and raises a job's
 * comment count when an EvaluateHolder event names that job.
 */
package com.torrerel.enterprise.users.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.view.scrollablelayout.ScrollableHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.widget.refreshlayout.IVerticalRefreshListener;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.communal.holder.EvaluateHolder;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新版公司热岗位
 */
public class NewHotJobFragment extends BaseFragment implements View.OnClickListener, ScrollableHelper.ScrollableContainer {

    private TextView emptyView;

    private PullRefreshLayout refreshLayout;

    /**
     * Read back from the arguments in onCreate, so it survives when the system recreates the
     * fragment and restores only its arguments.
     */
    private String companyId;//公司Id

    private HotJobAdapter adapter;

    /**
     * Index of the page last requested, starting at 0.
     */
    private int currentPage = 0;

    private View upLayout;
    private TextView backToTopView;//返回顶部

    /**
     * companyId is kept in this field and in fragment arguments.
     */
    public static NewHotJobFragment newInstance(String companyId) {
        NewHotJobFragment fragment = new NewHotJobFragment();
        fragment.companyId = companyId;
        Bundle args = new Bundle();
        args.putString("companyId", companyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            companyId = getArguments().getString("companyId");
        }
        // Paired with unregister in onDestroy; EventBus rejects registering the same subscriber
        // twice.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_job_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        emptyView = (TextView) findView(R.id.empty_view);

        refreshLayout = (PullRefreshLayout) findView(R.id.hot_job_pullRefresh);
        upLayout = (View) findView(R.id.up_include_layout);
        backToTopView = upLayout.findViewById(R.id.up_to_bottom_view);
        backToTopView.setOnClickListener(this);

        // The adapter is given the company id too, besides the list data it receives per page.
        adapter = new HotJobAdapter(getBaseActivity(), companyId);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setAllowDragged(false);//禁止拖曳

        // Each fresh view starts again from the first page.
        currentPage = 0;
        loadData(currentPage);
    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Advanced before the request; onFinish rolls it back if this page fails, so the next
            // load-more retries the same page.
            currentPage += 1;
            loadData(currentPage);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onLoadFinished(boolean anyData) {
        }
    };

    private void loadData(final int page) {
        // Only the first page shows the refreshing indicator; onFinish clears it after every
        // request.
        if (page == 0) {
            refreshLayout.setRefreshing(true);
        }
        ApiClient.getInstance()
                .getUserJobs(companyId, page)
                .subscribe(new ApiErrorObserver(getContext()) {
                    @Override
                    protected void onSafeNext(Object data) {
                        handleResponse((JsonElement) data);
                    }

                    protected void handleResponse(JsonElement result) {
                        super.onSafeNext(result);
                        //处理item数据
                        ArrayList<Object> postHotList = new ArrayList<>();
                        // Expects an object holding a records array; a record that cannot be
                        // turned into a PostListModel is skipped rather than failing the whole
                        // page.
                        JsonArray records = result.getAsJsonObject().get("records").getAsJsonArray();
                        for (int i = 0; i < records.size(); ++i) {
                            try {
                                PostListModel model = new PostListModel(records.get(i).getAsJsonObject());
                                postHotList.add(model);
                            } catch (Exception ignored) {
                            }
                        }
                        // Only an empty first page switches to the empty view; later pages, even
                        // empty ones, go to the adapter together with whether this is page 0.
                        if (page == 0 && postHotList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            refreshLayout.setEmptyView(emptyView);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            adapter.loadData(page == 0, 15, refreshLayout, postHotList);
                        }
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        refreshLayout.setRefreshing(false);
                        // Rolls back only if no newer load has moved currentPage; e.g. page 3
                        // fails while currentPage is still 3, so it becomes 2 and the next
                        // load-more asks for 3 again.
                        if (hasError && page > 0 && currentPage == page) {
                            currentPage = page - 1;
                        }
                    }
                });
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onRefreshEvaluate(final EvaluateHolder event) {
        adapter.updateItems(new ItemAdapter.ItemUpdater<Object>() {
            @Override
            public boolean matches(int index, Object item) {
                // A job matches when its id equals the event's job id; an event without an
                // evaluate matches nothing.
                return event.evaluate != null &&
                        item != null &&
                        item instanceof PostListModel &&
                        ((PostListModel) item).getId().equals(event.evaluate.getJobId());
            }

            @Override
            public void update(int oldPosition, Object item) {

                if (item != null) {
                    PostListModel listModel = (PostListModel) item;
                    // The matched job's comment count goes up by one before the default update
                    // runs for that position.
                    listModel.setComment(listModel.getComment() + 1);
                }
                super.update(oldPosition, item);
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Paired with the page end in onInvisible, so tracking follows the fragment's visibility.
        TCAgent.onPageStart(ZcqApplication.instance(), "公司热招岗位页");
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        //离开页面
        TCAgent.onPageEnd(ZcqApplication.instance(), "公司热招岗位页");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v == backToTopView) {
            // Back to top scrolls the list up, hides the button and reloads from page 0.
            refreshLayout.smoothScrollToPosition(0);
            backToTopView.setVisibility(View.GONE);
            currentPage = 0;
            loadData(currentPage);
        }
    }


    @Override
    public View getScrollableView() {
        // Gives the enclosing scrollable layout the inner RecyclerView, so it can coordinate its
        // own scrolling with the list.
        return refreshLayout.getRecyclerView();
    }
}

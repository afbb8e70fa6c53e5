/*
 * Shows the visitor's list of serving jobs with pull-to-refresh and paged load-more. initView
 * wires the list, divider and listeners, then starts the first refresh. Refresh and load-more both
 * go through loadData, which fetches page pageIndex from ApiClient and either replaces or appends
 * the adapter's data. Tapping a row opens PostInfoActivity for that job.
 */
package com.torrerel.enterprise.visitor;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.view.DividerDecoration;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.egent.model.Content;
import com.torrerel.enterprise.egent.model.Data;
import com.torrerel.enterprise.users.model.CompanyType;
import com.torrerel.enterprise.visitor.adapter.VisitorJobAdapter;

public class JobFragment extends BaseFragment {
    private VisitorJobAdapter jobAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Next page to request; a refresh resets it to 0 and each accepted reply advances it, e.g. a
     * refresh fetches page 0 and sets it to 1, then load-more fetches page 1 and sets it to 2.
     */
    private int pageIndex = 0;

    /** Goes up on each refresh so that replies to earlier requests can be told apart. */
    private int requestGeneration = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.visitor_fragment_job;
    }

    @Override
    protected void initView() {
        super.initView();
        ((BaseWhiteTitleBar) findView(R.id.titlebar)).getBackButtonButton().setVisibility(View.INVISIBLE);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);

        jobAdapter = new VisitorJobAdapter();
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycle_view);
        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(context));
        recyclerView.setAdapter(jobAdapter);

        DividerDecoration divider = new DividerDecoration(context, DividerDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.item_decoration_f6f6f6));
        recyclerView.addItemDecoration(divider);

        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        // Load-more calls loadData(false), which keeps the current requestGeneration and
        // pageIndex.
        jobAdapter.setOnLoadMoreListener((BaseQuickAdapter.RequestLoadMoreListener) () -> loadMore(), recyclerView);
        jobAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        // The initial load counts as a refresh, so it starts at page 0 and sets requestGeneration
        // to 1.
        loadData(true);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadData(true);
    }

    private void loadMore() {
        loadData(false);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes the adapter's data list directly; the job id goes to PostInfoActivity
        // as "wid" and CompanyType.VISITOR_STATE as "postinfo".
        Content content = (Content) jobAdapter.getData().get(position);
        if (content == null) return;
        Intent intent = new Intent(context, PostInfoActivity.class);
        intent.putExtra("wid", content.getId());
        intent.putExtra("postinfo", CompanyType.VISITOR_STATE);
        view.getContext().startActivity(intent);
    }

    private void loadData(boolean refresh) {
        if (refresh) {
            pageIndex = 0;
            requestGeneration++;
        }
        // Captured per request: a load-more started before a later refresh keeps the older number,
        // so its reply is dropped in onDataLoaded instead of appending a stale page to fresh data.
        final int generation = requestGeneration;
        RecyclerUtils.showLoadingView(jobAdapter);
        ApiClient.getInstance()
                .listServingJobs(pageIndex)
                .subscribe(new ApiErrorObserver(context) {
                    @Override
                    protected void onSafeNext(Object o) {
                        onDataLoaded((Data) o);
                    }

                    protected void onDataLoaded(Data data) {
                        super.onSafeNext(data);
                        // Replies from an earlier generation are ignored entirely, including the
                        // pageIndex increment.
                        if (generation != requestGeneration) return;
                        if (refresh) {
                            jobAdapter.setNewData(data.getContent());
                        } else {
                            jobAdapter.addData(data.getContent());
                            jobAdapter.loadMoreComplete();
                        }
                        // An empty page, on refresh or load-more, tells the adapter there is
                        // nothing more to load; pageIndex still advances.
                        if (data.getContent().size() == 0) jobAdapter.loadMoreEnd();
                        pageIndex++;
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        // onFinish runs for every request, stale generations included, so the
                        // refresh spinner stops and the empty view is applied whenever any request
                        // ends.
                        super.onFinish(hasError);
                        refreshLayout.finishRefresh();
                        RecyclerUtils.showEmptyView(jobAdapter);
                        // Only a failed load-more marks load-more as failed; a failed refresh
                        // leaves the current list as it was.
                        if (hasError && !refresh) jobAdapter.loadMoreFail();
                    }
                });
    }
}

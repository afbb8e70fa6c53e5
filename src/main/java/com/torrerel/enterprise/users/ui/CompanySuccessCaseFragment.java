/*
 * Shows a company's paged list of case records in a pull-to-refresh list, loaded from the server
 * once a company is bound. bindCompany resets pageIndex to 0 and requests the first page, and the
 * list's load-more callback advances pageIndex and requests the next one. Each response is parsed
 * into DynamicModel items and handed to the RankingListAdapter. The first page also chooses
 * between the empty view and the total-count label. A failed later page rolls pageIndex back, and
 * visibility changes report page start and end to TCAgent under one label.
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
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.homepage.model.DynamicModel;
import com.torrerel.enterprise.ranking.ui.RankingListAdapter;
import com.torrerel.enterprise.users.model.CompanyModel;
import com.torrerel.enterprise.users.model.NewComPanyModel;

import java.util.ArrayList;
import java.util.List;

public class CompanySuccessCaseFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    private PullRefreshLayout refreshLayout;
    private RankingListAdapter adapter;
    private String companyId;
    private TextView emptyView, totalView;
    /**
     * Zero-based index of the page last requested. Load-more advances it, bindCompany resets it,
     * and onFinish steps it back when that page fails.
     */
    private int pageIndex=0;

    public static CompanySuccessCaseFragment newInstance() {
        CompanySuccessCaseFragment fragment = new CompanySuccessCaseFragment();
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Does nothing when the model or its nested company is null, so the previous companyId and
     * list stay. refreshLayout and the adapter are created in initView, so this must only be
     * called after the view is built.
     */
    public void bindCompany(NewComPanyModel companyInfoNewModel) {
        if (companyInfoNewModel == null) return;
        CompanyModel company = companyInfoNewModel.companyModel;
        if (company == null) return;
        // Restarting at page 0 makes loadData show the refresh indicator and pass true as the
        // first argument to adapter.loadData.
        pageIndex = 0;
        companyId = company.getId();
        loadData(pageIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vactory_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        emptyView = (TextView) findView(R.id.empty_view);
        refreshLayout = (PullRefreshLayout) findView(R.id.vactory_pullRefresh);
        adapter = new RankingListAdapter(getBaseActivity());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setAllowDragged(false);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        totalView = (TextView) findView(R.id.total_view_num);
    }

    /**
     * Only onLoadMore acts. The other callbacks are left empty, so pull-to-refresh and scroll
     * events trigger nothing here.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Incremented before the request is sent. If that request fails, onFinish undoes it,
            // e.g. 2 becomes 3, then returns to 2 on error, so the next load-more asks for page 3
            // again.
            pageIndex++;
            loadData(pageIndex);
        }

        @Override
        public void onLoadFinished(boolean noMore) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    // Loads one page (15 items) of the company's cases; the first page also shows the total count.
    private void loadData(final int pageNumber) {
        // On the first page, the refresh indicator shows while the request is out.
        if (pageNumber == 0) {
            refreshLayout.setRefreshing(true);
        }
        // Asks for 15 records per page for companyId. The same 15 is passed to adapter.loadData
        // below.
        ApiClient.getInstance().getUserPage(companyId, pageNumber, 15).subscribe(new ApiErrorObserver(getContext(), true) {
            @Override
            protected void onSafeNext(Object o) {
                // Delegates to handleRecords, which still calls the superclass onSafeNext before
                // parsing.
                handleRecords((JsonElement) o);
            }

            protected void handleRecords(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);
                ArrayList<DynamicModel> list = new ArrayList<>();
                // The response is read as an object holding a "records" array and a numeric
                // "total".
                JsonArray feedRecords = jsonElement.getAsJsonObject().get("records").getAsJsonArray();
                long total = jsonElement.getAsJsonObject().get("total").getAsLong();
                if (feedRecords != null) {
                    for (int i = 0; i < feedRecords.size(); i++) {
                        // A record that fails to convert is dropped on its own, so the rest of the
                        // page still shows. The list can therefore hold fewer than 15 items.
                        try {
                            DynamicModel remindModel = new DynamicModel(feedRecords.get(i).getAsJsonObject());
                            remindModel.setMPersonal(false);
                            list.add(remindModel);
                        } catch (Exception e) {

                        }
                    }
                }
                // The empty view is used only when page 0 yields no usable items. An empty later
                // page goes to the else branch and reaches the adapter as an empty list.
                if (pageNumber==0&&list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setEmptyView(emptyView);
                    totalView.setVisibility(View.GONE);
                } else {
                    if (pageNumber==0){
                        totalView.setVisibility(View.VISIBLE);
                        // The count comes from the response's total, not the list size. For
                        // example, a total of 42 shows 42 even though only 15 items are loaded.
                        totalView.setText(String.format("共%s个", total));
                    }
                    emptyView.setVisibility(View.GONE);
                    // The first argument is true only for page 0, which is how the adapter tells
                    // the first page from later ones.
                    adapter.loadData((pageNumber == 0), 15, refreshLayout, list);
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Runs after both success and error, so the indicator turned on for page 0 is
                // always cleared.
                refreshLayout.setRefreshing(false);
                // The rollback applies only while the failed page is still the current one. If a
                // newer load-more has already moved pageIndex, it is left alone, e.g. page 3 fails
                // while pageIndex is 3, so pageIndex becomes 2.
                if (hasError && pageNumber > 0 && pageNumber == pageIndex) {
                    pageIndex--;
                }
            }


        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Uses the same label as onInvisible so the start and end events pair up.
        TCAgent.onPageStart(ZcqApplication.instance(), "公司成功案例页");
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        TCAgent.onPageEnd(ZcqApplication.instance(), "公司成功案例页");
    }

    @Override
    public View getScrollableView() {
        // Exposes the inner RecyclerView so the enclosing ScrollableHelper container can track its
        // scroll position.
        return refreshLayout.getRecyclerView();
    }
}

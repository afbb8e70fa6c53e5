/*
 * Shows a paged list of phone records in a pull-to-refresh RecyclerView. Loading starts when the
 * fragment first becomes visible or when refresh() is called, and the pull-down and load-more
 * gestures call loadRecords with true or false. Each response is wrapped into PhoneRecordVM items
 * in the shared records list, which the adapter is built around and is handed again after every
 * update. A refresh clears the list before appending, while load-more only appends. When the
 * request finishes, RefreshUtils gets the refresh flag, layout, list and empty view.
 */
package com.torrerel.enterprise.resume.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torrerel.commonbase.util.RefreshUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.resume.adapter.PhoneRecordAdapter;
import com.torrerel.enterprise.resume.model.PhoneRecordListRM;
import com.torrerel.enterprise.resume.model.PhoneRecordRM;
import com.torrerel.enterprise.resume.viewmodel.PhoneRecordVM;
import com.torrerel.enterprise.utils.Pager;

import java.util.ArrayList;

public class PhoneRecordFragment extends BaseFragment {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyView;

    PhoneRecordAdapter adapter;

    /**
     * Backing list shared by the adapter and pageHelper.getPage; it is only cleared and appended
     * to in place, never replaced.
     */
    ArrayList<PhoneRecordVM> records = new ArrayList<>();
    Pager pageHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructed with 12; loadRecords sends its pageSize with every request.
        pageHelper = new Pager(12);
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        emptyView = (TextView) findView(R.id.emptyTextView);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_empty_view_image);
        // setCompoundDrawables draws a drawable only with bounds already set, so the bounds are
        // fixed here at 80% of the minimum size, truncated to int; e.g. 100x80 becomes 80x64.
        drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 0.8f), (int) (drawable.getMinimumHeight() * 0.8f));
        emptyView.setCompoundDrawables(null, drawable, null, null);

        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PhoneRecordAdapter(getContext(), records);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener((OnRefreshListener) (it) -> onRefresh(it));
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) (it) -> onLoadMore(it));
    }

    private void onRefresh(RefreshLayout it) {
        loadRecords(true);
    }

    private void onLoadMore(RefreshLayout it) {
        loadRecords(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.resume_fragment_communicate_record;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        refresh();
    }

    public void refresh() {
        // Returns without loading when called before initView has assigned the views, because the
        // load and its finish step use refreshLayout and the adapter.
        if (refreshLayout == null) return;
        loadRecords(true);
    }

    private void loadRecords(boolean refresh) {
        ApiErrorObserver subscriber = new ApiErrorObserver(getContext()) {
            @Override
            protected void onSafeNext(Object value) {
                handleRecords((PhoneRecordListRM) value);
            }

            protected void handleRecords(PhoneRecordListRM value) {
                super.onSafeNext(value);
                // A refresh replaces the list; load-more keeps the existing rows and appends the
                // new page after them.
                if (refresh) records.clear();
                for (PhoneRecordRM cm : value.list) {
                    PhoneRecordVM vm = new PhoneRecordVM();
                    vm.data = cm;
                    records.add(vm);
                }
                adapter.setItems(records);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                RefreshUtils.updateRefreshState(refresh, refreshLayout, records, emptyView);
            }
        };

        // The page to request is worked out from the records as they stand and the refresh flag,
        // before the response changes the list.
        ApiClient.getInstance().getPhoneRecordList(pageHelper.getPage(records, refresh), pageHelper.pageSize)
                .subscribe(subscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

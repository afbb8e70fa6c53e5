/*
 * Shows a paged list of communication records in a RecyclerView inside a pull-to-refresh layout.
 * The first time the fragment is visible, a pull-to-refresh, and the public refresh() all call
 * loadRecords(true); load-more calls loadRecords(false). Each response is wrapped into view models
 * and put into the records list that the adapter was built with. When each request finishes,
 * RefreshUtils updates the refresh layout and the empty text.
 */
package com.torrerel.enterprise.resume.ui.fragment;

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
import com.torrerel.enterprise.resume.adapter.CommunicateRecordAdapter;
import com.torrerel.enterprise.resume.model.CommunicateRecordListRM;
import com.torrerel.enterprise.resume.model.CommunicateRecordRM;
import com.torrerel.enterprise.resume.viewmodel.CommunicateRecordVM;
import com.torrerel.enterprise.utils.Pager;

import java.util.ArrayList;

public class CommunicateRecordFragment extends BaseFragment {
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyTextView;

    CommunicateRecordAdapter adapter;

    Pager pager;
    /**
     * Same list instance the adapter was built with; it is cleared only when a refresh response
     * arrives, so old rows stay visible while the request is pending.
     */
    ArrayList<CommunicateRecordVM> records = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page size 12 is used both when Pager works out the page and as the pageSize request
        // argument.
        pager = new Pager(12);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.resume_fragment_communicate_record;
    }

    @Override
    protected void initView() {
        super.initView();

        refreshLayout = findView(R.id.refreshLayout);
        emptyTextView = findView(R.id.emptyTextView);
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CommunicateRecordAdapter(getContext(), records);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> onRefresh(layout));
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> onLoadMore(layout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadRecords(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadRecords(false);
    }


    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        refresh();
    }

    public void refresh() {
        // refreshLayout is assigned only in initView, so a call made before the views exist loads
        // nothing.
        if (refreshLayout == null) {
            return;
        }
        loadRecords(true);
    }

    private void loadRecords(boolean refresh) {

        // The page to request comes from Pager, given the current records and whether this is a
        // refresh.
        ApiClient.getInstance().getCommunicateRecordList(pager.getPage(records, refresh), pager.pageSize).subscribe(
                new ApiErrorObserver(getContext()) {
                    @Override
                    protected void onSafeNext(Object data) {
                        CommunicateRecordListRM rm = (CommunicateRecordListRM) data;
                        handleRecords(rm);
                    }

                    // On refresh the response replaces the whole list; otherwise its rows are
                    // appended after the existing ones.
                    protected void handleRecords(CommunicateRecordListRM rm) {
                        super.onSafeNext(rm);
                        if (refresh) {
                            records.clear();
                        }
                        for (CommunicateRecordRM record : rm.list) {
                            CommunicateRecordVM recordVM = new CommunicateRecordVM();
                            recordVM.data = record;
                            records.add(recordVM);
                        }
                        adapter.setItems(records);
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // Runs with hasError ignored, so the refresh and empty state are updated
                        // from whatever records hold, after both success and failure.
                        RefreshUtils.updateRefreshState(refresh, refreshLayout, records, emptyTextView);
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows work statistics for a whole staff list over one of three date ranges, picked by the "type"
 * argument. newInstance stores the type, onCreate reads it back, and initView finds the four total
 * views, the empty label and the pull-to-refresh list. The first time the fragment is visible, and
 * on each pull-to-refresh, loadData asks for the range's statistics list. The response refills
 * staffStatistics, the list shared with the adapter, and sets the four totals. onFinish then stops
 * the refresh spinner and shows the empty label or hides it.
 */
package com.torrerel.enterprise.crm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.widget.refreshlayout.IVerticalRefreshListener;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.crm.adapter.CrmStaffStatisticsAdapter;
import com.torrerel.enterprise.crm.servicemodel.CrmStatisticalListSM;
import com.torrerel.enterprise.crm.servicemodel.CrmStatisticalSM;
import com.torrerel.enterprise.crm.viewmodel.CrmStaffStatisticsVM;

import java.util.ArrayList;

public class AllWorkStatisticsFragment extends BaseFragment {

    /**
     * The type goes into the arguments Bundle so it survives fragment re-creation; onCreate reads
     * it back under the same "type" key.
     */
    public static AllWorkStatisticsFragment newInstance(int typeId) {
        AllWorkStatisticsFragment fragment = new AllWorkStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Picks the date range: 0 the first, 1 the second, and any other value the third.
     */
    int type;

    TextView browseCountView;
    TextView chatCountView;
    TextView callCountView;
    TextView applyCountView;
    PullRefreshLayout refreshLayout;
    CrmStaffStatisticsAdapter adapter;
    TextView emptyView;

    /**
     * The same instance is passed to the adapter and to setItems, and bindStatistics clears and
     * refills it in place.
     */
    ArrayList<CrmStaffStatisticsVM> staffStatistics = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to be built through newInstance, since getArguments() returns null
        // when no arguments were set; a missing key falls back to 0.
        type = getArguments().getInt("type", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        browseCountView = (TextView) findView(R.id.checkTextView);
        chatCountView = (TextView) findView(R.id.communicateTextView);
        callCountView = (TextView) findView(R.id.phoneTextView);
        applyCountView = (TextView) findView(R.id.completeTextView);
        emptyView = (TextView) findView(R.id.emptyTextView);
        refreshLayout = (PullRefreshLayout) findView(R.id.refreshLayout);
        adapter = new CrmStaffStatisticsAdapter(getContext(), staffStatistics);
        refreshLayout.setAdapter(adapter);
        // Pull-to-refresh reaches loadData through refreshListener.
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        loadData();
    }

    /**
     * 默认数据加载方法
     */
    private void loadData() {
        // Always passes refresh = true, so each load replaces the list instead of appending to it.
        loadStatistics(true);
    }

    private void loadStatistics(final boolean refresh) {
        String[] time;
        // For example, type 2 or type 5 both fall to the third range, because only 0 and 1 are
        // tested.
        if (type == 0) {
            time = DateUtils.getFirstPeriodRange();
        } else if (type == 1) {
            time = DateUtils.getSecondPeriodRange();
        } else {
            time = DateUtils.getThirdPeriodRange();
        }

        // Sends an empty first argument followed by the first two entries of the range array.
        ApiClient.getInstance().getWorkStatisticsList("", time[0], time[1]).subscribe(new ApiErrorObserver(getContext()) {
            @Override
            protected void onSafeNext(Object obj) {
                // The response is cast to CrmStatisticalSM, so a response of any other type throws
                // ClassCastException here.
                bindStatistics((CrmStatisticalSM) obj);
            }


            protected void bindStatistics(CrmStatisticalSM userInfo) {
                super.onSafeNext(userInfo);
                if (refresh) {
                    staffStatistics.clear();
                }

                // Each record is wrapped in a view model, so after a refresh 3 records leave
                // exactly 3 items.
                for (CrmStatisticalListSM staffStatistic : userInfo.recordList) {
                    CrmStaffStatisticsVM vm = new CrmStaffStatisticsVM();
                    vm.data = staffStatistic;
                    staffStatistics.add(vm);
                }
                adapter.setItems(staffStatistics);

                // Appending "" turns each count into a String, so setText(CharSequence) is called
                // and not the int overload that takes a resource id.
                browseCountView.setText(userInfo.totalBrowseResumeCount + "");
                chatCountView.setText(userInfo.totalChatCount + "");
                callCountView.setText(userInfo.totalCallCount + "");
                applyCountView.setText(userInfo.totalApplyCount + "");
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Gets hasError, so it runs after a failed request too; the list then keeps its
                // earlier items and the empty label follows those.
                refreshLayout.setRefreshing(false);
                if (staffStatistics.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only onRefresh does anything, reloading from scratch; the load-more and scroll callbacks are
     * empty, so the list is never paged.
     */
    IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onLoadFinished(boolean isNoMoreData) {

        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {

        }

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.crm_fragment_allworkstatistics;
    }
}

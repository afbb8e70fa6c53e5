/*
 * Shows a paged, pull-to-refresh list of rebates and keeps it in step with the server. The
 * arguments from newInstance are read in onCreate, and initView binds the adapter to the shared
 * rebateList. Pull-to-refresh, load-more, search and RebateChangeEvent all lead to loadList, which
 * picks the endpoint and the page offset. The observer's callbacks then clear rebateList when
 * refreshing, append the converted rows, and update the refresh layout and the empty view.
 * Registration on the default EventBus in onCreate is paired with unregistering in onDestroy, so
 * events arrive for the fragment's whole life, even before initView.
 */
package com.torrerel.enterprise.rebate;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.RefreshUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.rebate.adapter.RebateListAdapter;
import com.torrerel.enterprise.rebate.event.RebateChangeEvent;
import com.torrerel.enterprise.rebate.servicemodel.RebateSM;
import com.torrerel.enterprise.rebate.viewmodel.RebateVM;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One list of rebates for a given type and status; type 0 loads from listPayRebates, any other type
 * from listReceiveRebates.
 */
public class RebateListFragment extends BaseFragment {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyTextView;
    RebateListAdapter listAdapter;

    int type;//0 应付 1 应收
    int status;
    /**
     * The adapter holds this same list; the request observer changes it and hands it back to the
     * adapter after each load.
     */
    ArrayList<RebateVM> rebateList = new ArrayList<>();
    /**
     * Sent with every request; it stays empty until search sets it and is then reused by later
     * refreshes and load-mores.
     */
    String keyword = "";

    public static RebateListFragment newInstance(int type, int status){
        RebateListFragment fragment=new RebateListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        bundle.putInt("status",status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, both type and status stay 0.
            status = bundle.getInt("status", 0);
            type=bundle.getInt("type",0);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        emptyTextView = (TextView) findView(R.id.emptyTextView);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new RebateListAdapter(getContext(), rebateList);
        recyclerView.setAdapter(listAdapter);

        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout){
        loadList(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout){
        loadList(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rebate_fragment_list;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        refreshData();
    }

    public void refreshData(){
        // Calls that come before initView, such as an early event, do nothing; the first load
        // comes from onFirstVisible.
        if(refreshLayout==null){
            return;
        }
        loadList(true);
    }

    public void search(String keyword){
        if(refreshLayout==null){
            return;
        }
        // Because of the early return above, a search made before the views exist is dropped and
        // its keyword is not kept.
        this.keyword = keyword;
        loadList(true);
    }

    private void loadList(boolean refresh){
        // Load-more uses the number of rows already shown as the offset: with 20 rows loaded it
        // asks for skip=20, while a refresh always asks for skip=0.
        int skip = (refresh ? 0 : rebateList.size());

        ApiErrorObserver apiObserver = new ApiErrorObserver(getContext(), true) {
            @Override
            protected void onSafeNext(Object data) {
                super.onSafeNext(data);
                // The cast assumes both list endpoints emit an ArrayList of RebateSM.
                showRebates((ArrayList<RebateSM>)data);
            }

            protected void showRebates(ArrayList<RebateSM> list){
                if(refresh){
                    // Rows are cleared only on refresh, so load-more appends to what is already
                    // shown.
                    rebateList.clear();
                }
                for(RebateSM data : list){
                    RebateVM vm = new RebateVM();
                    vm.data = data;
                    // Each row gets this fragment's type and status along with the server record.
                    vm.type = type;
                    vm.status = status;
                    rebateList.add(vm);
                }
                listAdapter.setItems(rebateList);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Runs after both success and error, passing whether this was a refresh, the
                // current rows and the empty view.
                RefreshUtils.updateRefreshState(refresh, refreshLayout, rebateList, emptyTextView);
            }
        };

        if(type == 0){
            ApiClient.getInstance().listPayRebates(status, keyword, skip)
                    .subscribe(apiObserver);
        }else{
            ApiClient.getInstance().listReceiveRebates(status, keyword, skip)
                    .subscribe(apiObserver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rebateEvent(RebateChangeEvent event){
        // Kinds 0 and 1 both reload from the first page, other kinds are ignored, and flag is not
        // read.
        if(event.kind == 0){
            refreshData();
        }else if(event.kind == 1){
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

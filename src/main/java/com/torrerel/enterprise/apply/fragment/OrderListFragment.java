/*
 * Shows one tab's paged list of application orders. Page 0 loads on first visibility, load-more
 * appends pages, and pull-to-refresh resets to page 0 and re-counts. currentType is copied from
 * the parent ApplyOrderFragment and selects which list and count endpoints are called; type 2 also
 * sends saleName. Filter fields change through EventBus events, and each change reloads from page
 * 0 and posts an ApplyCountEvent that the parent uses to retitle this tab. pageIndex is shared
 * between building the request and the observer that decides whether to replace or append.
 */
package com.torrerel.enterprise.apply.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyCountEvent;
import com.torrerel.enterprise.apply.event.ApplyFilterEvent;
import com.torrerel.enterprise.apply.event.ApplyListRefreshEvent;
import com.torrerel.enterprise.apply.event.PostNameEvent;
import com.torrerel.enterprise.apply.adapter.ApplyOrderListAdapter;
import com.torrerel.enterprise.apply.model.ApplyOrderListModel;
import com.torrerel.enterprise.apply.ui.ApplyDetailsActivity;
import com.torrerel.enterprise.apply.ui.ApplyOrderListActivity;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ApplyOrderListAdapter adapter;
    int orderType;


    /**
     * Zero-based page to request next. A refresh resets it, and every successful response
     * increments it.
     */
    private int pageIndex = 0;
    private int orderCount = 0;
    /**
     * Stays 0 when there is no parent fragment.
     */
    private int currentType;
    private String postName;
    /**
     * Sent with every list and count request. Starts empty and is never reassigned in this class.
     */
    private String keyword="";
    /**
     * Stays 0 until an ApplyFilterEvent of the deal-status type arrives.
     */
    private int dealType;
    private String saleName;

    public static OrderListFragment newInstance(int orderType) {
        OrderListFragment fragment = new OrderListFragment();
        fragment.orderType = orderType;
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.apply_fragment_order_list_layout;
    }

    @Override
    protected void initView() {
        super.initView();

        recyclerView = (RecyclerView) findView(R.id.rv_base);
        refreshLayout = (SmartRefreshLayout) findView(R.id.srl_refresh);
        // Must run before the adapter is created, because the adapter is given currentType.
        if(getParentFragment()!= null){
            currentType = ((ApplyOrderFragment)getParentFragment()).type;
        }


        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getActivity()));

        adapter = new ApplyOrderListAdapter(R.layout.apply_adapter_order_list_item_layout, currentType);

        recyclerView.setAdapter(adapter);


        refreshLayout.setOnRefreshListener(layout -> onPullRefresh(layout));
        adapter.setOnLoadMoreListener(() -> onLoadMore(), recyclerView);
        adapter.setOnItemClickListener(this);
    }


    private void onPullRefresh(RefreshLayout refreshLayout) {
        // Refresh reloads page 0 and also re-posts this tab's count to the parent.
        loadList(true);

        loadCounts();
    }

    private void onLoadMore() {
        loadList(false);
    }

    private void loadList(boolean isRefresh) {

        // Reset before the request is built, because pageIndex is both the page argument and the
        // observer's replace-or-append test.
        if (isRefresh)
            pageIndex = 0;

        ApiErrorObserver<List<ApplyOrderListModel>> observer = new ApiErrorObserver<List<ApplyOrderListModel>>(getContext(), true) {
            @Override
            protected void onSafeNext(List<ApplyOrderListModel> dataArray) {
                handleOrders(dataArray);
            }

            protected void handleOrders(List<ApplyOrderListModel> dataArray) {
                super.onSafeNext(dataArray);

                // After a refresh, page 0 replaces the data and pageIndex becomes 1. The next
                // load-more then requests page 1 and appends it.
                if (pageIndex == 0) {
                    adapter.setNewData(dataArray);
                } else {
                    adapter.addData(dataArray);
                    adapter.loadMoreComplete();

                    // An empty page ends load-more, but pageIndex is still incremented below.
                    if (dataArray.size() == 0) {
                        adapter.loadMoreEnd();
                    }
                }

                pageIndex++;
            }

            @Override
            protected void onFinish(boolean isError) {
                super.onFinish(isError);

                // Stops the pull-to-refresh indicator on both success and error.
                refreshLayout.finishRefresh();
                if(isError){
                    RecyclerUtils.showErrorView(adapter);
                    // A load-more failure is reported only past the first page; a failed page 0
                    // just shows the error view.
                    if (pageIndex != 0) adapter.loadMoreFail();
                }else{
                    RecyclerUtils.showEmptyView(adapter);
                }

            }
        };
        // type 2 also filters by sale name
        if(currentType ==2){
            ApiClient.getInstance().listAllApply(pageIndex, orderType,dealType,postName,saleName,keyword).subscribe(observer);
        }else{
            // Types other than 2 call the to-me endpoint, which does not take saleName.
            ApiClient.getInstance().listApplyToMe(pageIndex, (orderType),dealType,postName,keyword).subscribe(observer);
        }

        // Uses the item count held at the moment of the call. An even count such as 4 gives white,
        // an odd count such as 3 gives card gray, and an empty list leaves the background
        // unchanged.
        if(adapter.getData().size()>0){
            if(adapter.getData().size()%2==0){
                refreshLayout.setBackgroundResource(R.color.master_white_color);
            }else{
                refreshLayout.setBackgroundResource(R.color.enterprise_card_gray_color);
            }
        }
    }

    /**
     * Posts this tab's count with currentType and orderType, so the parent can ignore other hosts
     * and pick tab orderType - 1.
     */
    private void loadCounts() {

        ApiErrorObserver<JsonElement> countsObserver = new ApiErrorObserver<JsonElement>(getContext(), true) {
            @Override
            protected void onSafeNext(JsonElement obj) {
                handleCount(obj);
            }
            protected void handleCount(JsonElement obj) {
                super.onSafeNext(obj);

                JsonObject countObj = obj.getAsJsonObject();
                // The count is read from the "data" key of the response object.
                orderCount = countObj.get("data").getAsInt();
                EventBus.getDefault().post(new ApplyCountEvent(currentType,orderType, orderCount));
            }
        };

        if(currentType ==2){
            ApiClient.getInstance().countAllApply( (orderType),dealType,postName,saleName,keyword).subscribe(countsObserver);
        }else{
            ApiClient.getInstance().countApplyToMe( (orderType),dealType,postName,keyword).subscribe(countsObserver);
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        // Only the list is loaded here; the initial tab counts come from the parent's own request.
        loadList(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Reads from the adapter passed to the listener, which shadows the field of the same name.
        ApplyOrderListModel model = (ApplyOrderListModel) adapter.getData().get(position);
        if (model == null)
            return;

        ApplyOrderListModel.ApplyDetailBean applyDetail = model.getApplyDetail();
        if (applyDetail == null)
            return;

        // The final flag is true for every type except 2.
        ApplyDetailsActivity.onStartActivity(getBaseActivity(), applyDetail.getToCApplyId(),currentType != 2);

    }

    @Subscribe
    public void onRefreshPostName(PostNameEvent event) {
        // A child without a parent has no filter view to update, so the event is dropped.
        if(getParentFragment() ==null) return;

        // The activity's currentType decides which host reacts. All five children of the matching
        // host pass this check and each reloads.
        if(((ApplyOrderListActivity)context).currentType != currentType)
            return;

        // The id is stored as the postName filter for requests; the display name goes to the
        // parent's filter view.
        this.postName = event.postId;

        ((ApplyOrderFragment)getParentFragment()).filterView.setPostName(event.postName);

        loadList(true);

        loadCounts();
    }

    @Subscribe
    public void onRefreshSaleAndDeal(ApplyFilterEvent event) {
        if(getParentFragment() ==null) return;

        if(((ApplyOrderListActivity)context).currentType != currentType)
            return;

        // A salesman event sets saleName. A deal-status event parses its value, with a blank value
        // giving 1: "" becomes 1 and "3" becomes 3, while a non-numeric value makes parseInt throw
        // NumberFormatException.
        if(event.type == ApplyFilterEvent.TYPE_SALESMAN){
            this.saleName = event.value;
        }else if(event.type == ApplyFilterEvent.TYPE_DEAL_STATUS){
            this.dealType = Integer.parseInt(!StringUtils2.isBlank(event.value) ? event.value : "1");
        }

        loadList(true);

        loadCounts();

    }

    @Subscribe
    public void onRefreshOrderListData(ApplyListRefreshEvent event) {
        // Only the list reloads; the parent's handler for the same event refreshes all counts.
        loadList(true);
    }

    @Override
    public void onDestroy() {
        // Unregisters before base teardown so later events skip this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

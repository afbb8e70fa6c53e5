/*
 * Shows one paged staff list for the logged-in user's company, filtered by the status given to
 * newInstance. onCreate reads the company id and the status and registers on EventBus. initView
 * connects pull-to-refresh and load-more to loadList, and the first time the fragment becomes
 * visible it loads page one. Each response is turned into StaffManageVM rows in staffList, which
 * the adapter also holds. StaffEvent posts from the cards make the affected tabs reload, and the
 * EventBus registration made in onCreate is released in onDestroy.
 */
package com.torrerel.enterprise.staff;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.staff.adapter.StaffManageAdapter;
import com.torrerel.enterprise.staff.event.StaffEvent;
import com.torrerel.enterprise.staff.servicemodel.StaffListSM;
import com.torrerel.enterprise.staff.viewmodel.StaffManageVM;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.utils.Pager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：  员工管理
 */
public class StaffManageFragment extends BaseFragment {
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyView;
    StaffManageAdapter adapter;
    /**
     * Turns the current row count and the refresh flag into the page number to request; it is
     * created with 10 as its page size.
     */
    Pager pager;
    String companyId;
    int status;
    /**
     * Owned here and handed to the adapter, so clearing or appending here changes what the adapter
     * holds.
     */
    ArrayList<StaffManageVM> staffList = new ArrayList<>();

    /**
     * The fragment must be created through this factory, because onCreate reads the status from
     * getArguments() without checking it for null.
     */
    public static StaffManageFragment newInstance(int status) {
        StaffManageFragment fragment = new StaffManageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status",status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new Pager(10);
        // With no logged-in user, companyId stays null and loadList then sends no request.
        UserModel userModel = UserManager.getInstance().getUser();
        if (userModel != null) {
            companyId = userModel.companyId;
        }
        status = getArguments().getInt("status",0);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = findView(R.id.refreshLayout);
        emptyView = findView(R.id.emptyTextView);
        recyclerView = findView(R.id.recycle_view);

        // Both gestures go through loadList and only the flag differs: refresh restarts at the
        // first page and load-more asks for the next one.
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));

        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(context));
        adapter = new StaffManageAdapter(getContext(), staffList);
        recyclerView.setAdapter(adapter);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadList(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadList(false);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.staff_fragment_manage;
    }

    /**
     * 刷新
     */
    public void reloadData() {
        // An event can arrive before initView has run, and then the call is dropped;
        // onFirstVisible loads the list later.
        if (refreshLayout == null) { return; }
        loadList(true);
    }

    /**
     * 请求数据
     */
    private void loadList(boolean refresh) {
        if (StringUtils2.isBlank(companyId)) { return; }
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);
        // Every parameter is sent as a string, which is why each number is joined with "".
        params.put("status", status+"");
        params.put("pageNumber", pager.getPageNumber(staffList, refresh)+"");
        params.put("pageSize", pager.pageSize+"");

        ApiClient.getInstance()
                .listDepartments(params)
                .subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {
            @Override
            protected void onSafeNext(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);

                // Old rows are cleared only when the response arrives, so they stay visible while
                // a refresh is running; a load-more keeps them and appends the new page.
                if (refresh) {
                    staffList.clear();
                }
                JsonArray content = jsonElement.getAsJsonObject().get("content").getAsJsonArray();
                if (content != null) {
                    ArrayList<StaffListSM> temp = GsonUtils.parseJsonArrayWithGson(content.toString(), StaffListSM.class);
                    for (StaffListSM staffListSM : temp) {
                        StaffManageVM staffManageVM = new StaffManageVM();
                        staffManageVM.data = staffListSM;
                        // Every row gets the fragment's own status, and the adapter uses it as the
                        // view type, so one list shows only one kind of card.
                        staffManageVM.status = status;
                        staffList.add(staffManageVM);
                    }
                    adapter.setItems(staffList);
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Receives hasError but does not branch on it, so both indicators stop whatever
                // the outcome, and the empty text follows whatever staffList holds after the call.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (staffList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void staffEvent(StaffEvent staffEvent) {
        // Delivered on the main thread, so the list can be changed directly. An accept (type 1)
        // reloads the status 1 and status 2 tabs, a refusal (type 2) only the status 1 tab, and
        // type 3 only the status 2 tab; any other combination is ignored.
        if (staffEvent.type == 1 && (status == 1 || status ==2)) {//同意
            reloadData();
        } else if (staffEvent.type == 2 && status==1) {//拒绝
            reloadData();
        } else if (staffEvent.type == 3 && status == 2) {
            reloadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

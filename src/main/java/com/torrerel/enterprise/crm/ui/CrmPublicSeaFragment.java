/*
 * Shows a paged list of resumes from either the public pool or the private pool, chosen by an int
 * argument read in onCreate, and lets the user search, select all, assign or claim them. initView
 * wires the views and listeners. First visibility, pull-to-refresh, search text changes, the
 * search button, an EmptyStub event and a successful claim all lead to loadResumes(true); reaching
 * the list end leads to loadResumes(false). Those calls share pageCursor, keyword and
 * loadGeneration: a refresh resets the cursor and bumps the generation, so callbacks from older
 * requests are ignored. The fragment stays registered on the default EventBus from onCreate until
 * onDestroy.
 */
package com.torrerel.enterprise.crm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.widget.refreshlayout.RecycleRefreshLayout;
import com.torrerel.enterprise.crm.adapter.CrmPublicSeaAdapter;
import com.torrerel.enterprise.crm.tag.EmptyStub;
import com.torrerel.enterprise.crm.viewmodel.PersonResumeModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 公海 OR 私海
 */
public class CrmPublicSeaFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the RecyclerView; loadResumes returns early while this is still null, which covers an
     * EventBus event arriving between onCreate and initView.
     */
    private RecycleRefreshLayout refreshLayout;

    /**
     * Owns the list data and the row selection; getSelectedKeys supplies the ids that assign and
     * claim join with commas.
     */
    private CrmPublicSeaAdapter adapter;

    private EditText searchEditText;
    private ImageView clearSearchIcon;
    //分配
    private TextView assignButton;
    //领取
    private TextView claimButton;
    private TextView selectAllButton;

    private TextView searchButton;

    //cursor
    private int pageCursor = 0;
    //类型 0：公海 1：私海
    private int seaType = 0;

    /**
     * Sent as the "name" query value on every load; it changes only through setSearchKeyword,
     * which also restarts the list.
     */
    private String keyword = "";

    //incremented on every refresh; responses from earlier requests are ignored
    private int loadGeneration = 0;

    /**
     * Every edit, including the clear icon emptying the field, restarts the list, so typing fires
     * one request per change; the generation counter drops the responses of the earlier ones.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }



        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }



        @Override
        public void afterTextChanged(Editable s) {
            String searchKeyword = s.toString();
            // The clear icon is shown only while the text is not blank.
            if(StringUtils2.isBlank(searchKeyword))clearSearchIcon.setVisibility(View.GONE);
            else clearSearchIcon.setVisibility(View.VISIBLE);
            // Unlike the search button, blank text is accepted here, so emptying the field reloads
            // the list with an empty keyword.
            setSearchKeyword(searchKeyword);
        }
    };

    /**
     * Stores the pool type under "extra_key" for onCreate to read; per the seaType field, 0 is the
     * public pool and 1 the private pool.
     */
    public static CrmPublicSeaFragment newInstance(int seaType) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key", seaType);
        CrmPublicSeaFragment fragment = new CrmPublicSeaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Same result as newInstance(0).
     */
    public static CrmPublicSeaFragment createDefault() {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key", 0);
        CrmPublicSeaFragment fragment = new CrmPublicSeaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens before initView, which is why the event handler and loadResumes
        // both check for views that may not exist yet.
        EventBus.getDefault().register(this);

        // With no arguments seaType keeps its default 0.
        if (getArguments() != null) seaType = getArguments().getInt("extra_key");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.crm_fragment_public_sea_layout;
    }

    @Override
    protected void initView() {
        super.initView();

        searchEditText = findView(R.id.title_bar_search);
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchButton = findView(R.id.tv_search);
        searchButton.setOnClickListener(this);
        clearSearchIcon = findView(R.id.icon_close_image);
        clearSearchIcon.setOnClickListener(this);

        //分配简历按钮
        assignButton = findView(R.id.fenpei);
        assignButton.setOnClickListener(this);
        //领取简历按钮
        claimButton = findView(R.id.renling);
        claimButton.setOnClickListener(this);

        selectAllButton = findView(R.id.cb_all_select);
        selectAllButton.setOnClickListener(this);

        // When no user is stored, model is null and the assign button stays visible.
        UserModel model = UserManager.getInstance().getUser();
        //私海没有领取按钮
        if (seaType == 1) {
            claimButton.setVisibility(View.GONE);
            // 分配按钮: 蓝底白字
            assignButton.setBackgroundResource(R.drawable.enterprise_button_blue_bg_selector);
            assignButton.setTextColor(getResources().getColor(R.color.master_white_color));

        }
        //只有管理员才会有分配按钮
        if (null != model && model.userCompanyRole != 1) {
            assignButton.setVisibility(View.GONE);
        }

        // Starts with an empty list that loadResumes later replaces or appends to.
        adapter = new CrmPublicSeaAdapter(this, new ArrayList<>(), seaType);

        refreshLayout = findView(R.id.pullList);
        refreshLayout.requestFocus();
        refreshLayout.setAdapter(adapter);

        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        // Reaching the bottom of the RecyclerView calls loadMoreListener, which loads the next
        // page without resetting the cursor.
        adapter.setOnLoadMoreListener(loadMoreListener, refreshLayout.getRecyclerView());
        adapter.setEmptyView(R.layout.empty_view, refreshLayout.getRecyclerView());

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PersonResumeModel model = (PersonResumeModel) adapter.getData().get(position);
                if (model == null) return;

                Intent intent = new Intent(getBaseActivity(), CrmFollowDetailActivity.class);
                // The public pool opens the detail screen with mode 1 and freedUserName, the
                // private pool with mode 2 and userName; resumeId and tag are passed in both
                // cases.
                intent.putExtras(seaType == 0 ? CrmFollowDetailActivity.getBundle(model.resumeId, 1, model.freedUserName, model.tag)
                        : CrmFollowDetailActivity.getBundle(model.resumeId, 2, model.userName, model.tag));
                getBaseActivity().startActivity(intent);
            }
        });

    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The first request is delayed until the fragment is first shown.
        loadResumes(true);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps on any of the buttons are dropped.
        if (ClickGuard.isFastClick())
            return;
        if (v == searchButton) {
            // This local shadows the keyword field; the field changes only inside
            // setSearchKeyword.
            String keyword = searchEditText.getText().toString();
            if (StringUtils2.isBlank(keyword)) {
                ToastUtils.showToast("请填写搜索内容");
                return;
            }
            // The text watcher has already loaded this same keyword, so pressing search runs
            // another refresh with it.
            setSearchKeyword(keyword);

            EventTracker.trackPageClick(seaType == 1 ? "私海" : "公海", "搜索");
        } else if (v == clearSearchIcon) {
            // Emptying the field triggers the watcher, which hides this icon and reloads with an
            // empty keyword.
            searchEditText.setText("");
        } else if (v == assignButton) {
            //分配简历
            //需要判断简历tab是否已经选择过
            Map<String, String> map = adapter.getSelectedKeys();
            if (map.size() <= 0) {
                ToastUtils.getInstance().setMessage("请选择要分配的简历").show();
                return;
            }
            // Selected values are joined with commas, e.g. "a" and "b" become "a,b", and the pool
            // type is passed on.
            CrmAssignResumeActivity.startActivity(getContext(), com.torrerel.enterprise.users.util.StringUtils2.joinMapValues(map, ","), seaType);

            EventTracker.trackPageClick(seaType == 1 ? "私海" : "公海", "分配简历");
        } else if (v == claimButton) {
            //领取简历
            claimResumes();

            EventTracker.trackPageClick(seaType == 1 ? "私海" : "公海", "认领简历");
        } else if (v == selectAllButton) {
            //全选
            boolean selected = !selectAllButton.isSelected();
            selectAllButton.setSelected(selected);
            adapter.setSelectAll(selected);

            EventTracker.trackPageClick(seaType == 1 ? "私海" : "公海", "全选");
        }
    }

    private void loadResumes(final boolean refresh) {
        // Before initView there is nothing to show results in, so the call is ignored.
        if (refreshLayout == null) return;
        if (refresh) {
            refreshLayout.setRefreshing(true);
            pageCursor = 0;
            // Incrementing the generation here marks any request still in flight as stale; its
            // callbacks compare their captured value against the new one.
            loadGeneration++;

            // Deselects the button and clears the adapter directly, the same state a user tap
            // leaves.
            if (selectAllButton.isSelected()) {
                selectAllButton.setSelected(false);
                adapter.setSelectAll(false);
            }
        }
        // Captured per request, so the observer knows which refresh it belongs to.
        final int generation = loadGeneration;
        ApiErrorObserver<List<PersonResumeModel>> httpResult = new ApiErrorObserver<List<PersonResumeModel>>(getContext()) {

            @Override
            protected void onSafeNext(List<PersonResumeModel> data) {
                handleResumes(data);
            }

            protected void handleResumes(List<PersonResumeModel> data) {
                super.onSafeNext(data);
                // A stale response changes neither the list nor the cursor.
                if (generation != loadGeneration) return;
                // A refresh replaces the whole list and a load-more appends; only an empty page
                // ends load-more, while a short non-empty page leaves it open.
                if (refresh) adapter.setNewData(data);
                else adapter.addData(data);

                adapter.loadMoreComplete();
                if (data.size() == 0) {
                    adapter.loadMoreEnd();
                }
                // The cursor grows by 10 for every current successful response, whatever its size;
                // after three loads it is 30.
                pageCursor += 10;
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Runs for stale responses too; the select-all button is hidden whenever the list
                // has no rows.
                if(adapter.getData().isEmpty()) {
                    selectAllButton.setVisibility(View.GONE);
                }
                else {
                    selectAllButton.setVisibility(View.VISIBLE);
                }
                // Only the newest request stops the spinner, so an older one finishing cannot hide
                // the spinner of a newer refresh.
                if (generation == loadGeneration) refreshLayout.setRefreshing(false);
                // A failed refresh does not mark load-more as failed; only a failed, current
                // load-more does.
                if (hasError && !refresh && generation == loadGeneration) adapter.loadMoreFail();
            }
        };

        Map<String, Object> queryMap = new HashMap<>(5);
        // The cursor goes both into the query map and, below, as the first argument of the API
        // call.
        queryMap.put("cursor", String.valueOf(pageCursor));
        queryMap.put("name", keyword);
        queryMap.put("userId", "");
        queryMap.put("intention", "");
        queryMap.put("source", "");
        queryMap.put("tag", "");

        // The public pool queries company resumes and the private pool queries allocated resumes,
        // with the same parameters.
        if (seaType == 0)
            ApiClient.getInstance().getCompanyResumes(pageCursor, queryMap).subscribe(httpResult);
        else {
            ApiClient.getInstance().getAllocationResumes(pageCursor, queryMap).subscribe(httpResult);
        }
    }

    private void claimResumes() {
        //需要判断简历tab是否已经选择过
        Map<String, String> map = adapter.getSelectedKeys();
        // With nothing selected a toast is shown and no request is made.
        if (map.size() <= 0) {
            ToastUtils.getInstance().setMessage("请选择要认领的简历").show();
            return;
        }
        String resumeIds = com.torrerel.enterprise.users.util.StringUtils2.joinMapValues(map, ",");
        ApiErrorObserver<JsonElement> httpResult = new ApiErrorObserver<JsonElement>(getContext(), true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // The host activity's loading indicator starts on subscription and stops in
                // onFinish, after success or error.
                getBaseActivity().onStartLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // After a successful claim the list reloads from cursor 0, which also clears the
                // select-all state.
                loadResumes(true);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                getBaseActivity().onEndLoading();
            }

        };
        ApiClient.getInstance().claimResumes(resumeIds).subscribe(httpResult);
    }

    private RecycleRefreshLayout.OnRefreshListener refreshListener = new RecycleRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadResumes(true);
        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            loadResumes(false);
        }
    };

    /**
     * Any EmptyStub posted on the default bus clears the row selection and restarts the list; the
     * null check covers an event that arrives before initView.
     */
    @Subscribe
    public void refreshResumeList(EmptyStub event) {
        if (adapter != null)
            adapter.clearSelection();
        loadResumes(true);
    }

    /**
     * Changes only the button state and leaves the adapter selection untouched, unlike a tap on
     * the button.
     */
    public void setSelectAllChecked(boolean checked) {
        selectAllButton.setSelected(checked);
    }

    /**
     * Shared by the watcher and the search button; each call reloads from cursor 0.
     */
    public void setSearchKeyword(String keyword) {
        this.keyword = keyword;
        loadResumes(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

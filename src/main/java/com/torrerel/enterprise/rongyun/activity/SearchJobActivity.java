/*
 * Lets the user pick one or several recommended jobs, with a keyword box and a job-species filter
 * panel, and returns the choice to the caller. onCreate reads the mode and user id, builds the
 * views and the filter fragment, then loads page 0 from ApiClient. Each keystroke, clear, species
 * pick or pull-to-refresh starts a new search, while load-more appends the next page; a sequence
 * number drops replies from superseded searches. A single pick arrives through callBack from an
 * item and returns that item; in multiple mode the select-all button returns the whole loaded
 * list.
 */
package com.torrerel.enterprise.rongyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.widget.refreshlayout.IVerticalRefreshListener;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.egent.ui.AgentSpeciesFragment;
import com.torrerel.enterprise.egent.widget.JobSpeciesListener;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.postmanage.model.PostSearchModel;
import com.torrerel.enterprise.rongyun.adapter.SearchJobAdapter;
import com.torrerel.enterprise.rongyun.servicemodel.SearchJobVM;

import java.util.ArrayList;

// 搜索岗位
public class SearchJobActivity extends BaseActivity implements View.OnClickListener,CallBackListener<SearchJobVM>, JobSpeciesListener {

    ImageView backImageView;
    ImageView clearImageView;
    EditText searchEditText;
    TextView allChooseTextView;
    LinearLayout typeLayout;
    TextView typeTextView;
    ImageView typeImageView;
    TextView emptyTextView;
    FrameLayout jobLayout;
    FrameLayout contentLayout;
    SearchJobAdapter adapter;
    PullRefreshLayout refreshLayout;
    PostSearchModel searchModel;
    /**
     * Read from the "type" extra; values other than SINGLE and MULTIPLE leave the select-all
     * button as the layout sets it.
     */
    int jobType;//0单选 1多选
    String userId;
    /**
     * Next page to request; reset to 0 by a new search and increased after each page that arrives.
     */
    int pageIndex;
    /**
     * Increased by each new search; a reply is kept only if this still equals the value captured
     * when its request was sent.
     */
    int requestSeq;
    private AgentSpeciesFragment speciesFragment;
    ArrayList<SearchJobVM> jobList = new ArrayList<>();
    public static final int SINGLE = 0;
    public static final int MULTIPLE = 1;
    public static final int RESULT_BACK = 1000;
    public static final String RESULT_SINGLE = "data";
    public static final String RESULT_MULTIPLE = "datas";

    /**
     * Builds the extras that readArguments reads, so the keys must match: "type" holding SINGLE or
     * MULTIPLE, and "userId".
     */
    public static Bundle getBundle(int type, String userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("userId", userId);
        return bundle;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchjob);
        readArguments();
        // Order matters: initViews creates searchModel through setupSpeciesFragment, and loadJobs
        // reads searchModel.postId, so loading before the views are set up would dereference a
        // null searchModel.
        initViews();
        loadInitialData();
    }

    private void readArguments() {
        jobType = getIntent().getIntExtra("type", 0);
        userId = getIntent().getStringExtra("userId");
    }

    private void loadInitialData() {
        loadJobs(true);
    }

    private void initViews() {
        backImageView = (ImageView) findViewById(R.id.backImageView);
        clearImageView = (ImageView) findViewById(R.id.clearImageView);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        allChooseTextView = (TextView) findViewById(R.id.allChooseTextView);
        typeLayout = (LinearLayout) findViewById(R.id.typeLayout);
        typeTextView = (TextView) findViewById(R.id.typeTextView);
        typeImageView = (ImageView) findViewById(R.id.typeImageView);
        emptyTextView = (TextView) findViewById(R.id.emptyTextView);
        jobLayout = (FrameLayout) findViewById(R.id.jobLayout);
        contentLayout = (FrameLayout) findViewById(R.id.contentLayout);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refreshLayout);

        backImageView.setOnClickListener(this);
        clearImageView.setOnClickListener(this);
        allChooseTextView.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        searchEditText.addTextChangedListener(searchWatcher);
        adapter = new SearchJobAdapter(this, jobList);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        searchEditText.setOnTouchListener((v, e) -> onSearchTouch(v, e));
        setupSpeciesFragment();
        if (jobType == SINGLE) {
            allChooseTextView.setVisibility(View.GONE);
        } else if (jobType == MULTIPLE) {
            allChooseTextView.setVisibility(View.VISIBLE);
        }
    }

    private boolean onSearchTouch(View v, MotionEvent e) {
        jobLayout.setVisibility(View.GONE);
        // Returning false lets the EditText still handle the touch, so focus and cursor keep
        // working; the filter panel is only closed first.
        return false;
    }

    private void loadJobs(boolean isNewData) {
        // A new search starts from page 0 with an empty list and a new sequence number; load-more
        // keeps all three.
        if (isNewData) {
            pageIndex = 0;
            jobList.clear();
            requestSeq++;
        }
        // Example: typing "a" then "ab" sends requests with seq 1 and 2; if the "a" reply arrives
        // last, 1 no longer equals requestSeq 2 and it is dropped, so it cannot append to the "ab"
        // list. Load-more keeps the number, so its reply is kept unless a new search started
        // meanwhile.
        final int seq = requestSeq;
        ApiClient.getInstance()
                .listImRecommendJobs(pageIndex, 2, keyword, searchModel.postId, userId)
                .subscribe(new ApiErrorObserver(this,true) {
                    @Override
                    protected void onSafeNext(Object o) {
                       if (seq != requestSeq) return;
                       onJobsLoaded((JsonElement) o);
                    }
                    protected void onJobsLoaded(JsonElement o) {
                        super.onSafeNext(o);
                        refreshLayout.setRefreshing(false);

                        // The job array is read from the "content" field of the reply.
                        JsonElement jsonElement = o.getAsJsonObject().get("content");
                        JsonArray jobSummaryVMs = jsonElement.getAsJsonArray();
                        if (jobSummaryVMs != null) {
                            for (int i = 0; i < jobSummaryVMs.size(); i++) {
                                // Each item is parsed on its own; one that fails is logged and
                                // skipped while the rest are kept.
                                try {
                                    PostListModel jobListModel = new PostListModel(jobSummaryVMs.get(i).getAsJsonObject());
                                    SearchJobVM jobVM = new SearchJobVM(jobListModel, SearchJobActivity.this);
                                    jobList.add(jobVM);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // pageIndex moves on even when the page was empty.
                        pageIndex++;
                        adapter.notifyDataSetChanged();
                        // The list and the empty label swap visibility based on everything loaded
                        // so far, not just this page.
                        if (jobList.isEmpty()) {
                            refreshLayout.setVisibility(View.GONE);
                            emptyTextView.setVisibility(View.VISIBLE);
                        } else {
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyTextView.setVisibility(View.GONE);
                        }
                    }
                });
    }


    @Override
    public void onClick(int viewId) {

        switch (viewId){
            case R.id.backImageView:
                finish();
                break;
            case R.id.clearImageView:
                // The keyword is reset before the box is cleared; clearing a non-empty box also
                // fires the watcher, which starts its own search besides the one here.
                keyword = "";
                searchEditText.getText().clear();
                clearImageView.setVisibility(View.GONE);
                loadJobs(true);
                break;
            case R.id.allChooseTextView:
                // Select-all needs at least one loaded job; otherwise a toast asks for one and the
                // screen stays open.
                if (jobList.isEmpty()) {
                    ToastUtils.getInstance().setMessage("请选择一个岗位").show();
                    return;
                }
                // Each item's listener is cleared before the list goes into the result, so the
                // returned items carry no reference to this screen's listener.
                for (SearchJobVM vm : jobList) {
                    vm.listener = null;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(RESULT_MULTIPLE, jobList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.typeLayout:
                // No break: after hiding the keyboard, a tap on the type row falls through and
                // toggles the filter panel like a tap on jobLayout.
                hideKeyBoard();
            case R.id.jobLayout:
                if (jobLayout.getVisibility() == View.VISIBLE) {

                    jobLayout.setVisibility(View.GONE);
                } else {
                    jobLayout.setVisibility(View.VISIBLE);

                }
                refreshFilterLabel();
                break;
        }
    }

    /**
     * Same toggle as the click branch; after a species pick it closes the open panel and refreshes
     * the label.
     */
    private void toggleJobLayout() {
        if (jobLayout.getVisibility() == View.VISIBLE) {
            jobLayout.setVisibility(View.GONE);
        } else {
            jobLayout.setVisibility(View.VISIBLE);
        }
        refreshFilterLabel();
    }

    private void setupSpeciesFragment() {
        speciesFragment = AgentSpeciesFragment.Companion.newInstance(this);
        speciesFragment.setOnChangeListener(this);
        searchModel = new PostSearchModel();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.contentLayout, speciesFragment, "job");
        ft.commit();
    }

    /**
     * Joins the picked species ids with commas, so [3, 7, 12] gives "3,7,12" and an empty list
     * gives "", then starts a new search with that filter.
     */
    @Override
    public void onJobSpeciesData(ArrayList<Integer> speciesIds, String speciesNames) {
        StringBuilder postId = new StringBuilder();
        for (int i = 0, size = speciesIds.size(); i < size; i++) {
            postId.append(speciesIds.get(i));
            if (i + 1 < size) {
                postId.append(",");
            }
        }
        searchModel.postId = postId.toString();
        searchModel.postName = speciesNames;
        toggleJobLayout();
        loadJobs(true);
    }

    //岗位数据回调
    public void onJobAddressData(String addressNames) {

    }

    public void onJobTagData(ArrayList<Long> tags) {

    }

    public void onJobOtherData(int otherMoney, String custom, String other, String other2) {

    }

    /**
     * Label style: highlighted with an up arrow while the panel is open; when closed, highlighted
     * with a down arrow if a species filter is set, grey otherwise. The text always comes from the
     * search model.
     */
    private void refreshFilterLabel() {
        if (searchModel == null) return;
        if (jobLayout.getVisibility() == View.VISIBLE) {
            typeTextView.setTextColor(getResources().getColor(R.color.master_them_color));
            typeImageView.setImageResource(R.drawable.icon_up_arrows_blue);
        } else {
            if (!TextUtils.isEmpty(searchModel.postId)) {
                typeTextView.setTextColor(getResources().getColor(R.color.master_them_color));
                typeImageView.setImageResource(R.drawable.icon_down_arrows_blue);
            } else {
                typeTextView.setTextColor(getResources().getColor(R.color.master_text_color_4));
                typeImageView.setImageResource(R.drawable.icon_down_arrows_gray);
            }
        }
        typeTextView.setText(searchModel.getBChoosePostName());
    }

    String keyword = "";
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The trimmed text becomes the keyword; every change starts a new search, so each
            // keystroke sends a request and the sequence number keeps only the newest reply.
            keyword = s.toString().trim();
            loadJobs(true);
            if (TextUtils.isEmpty(keyword)) {
                clearImageView.setVisibility(View.GONE);
            } else {
                clearImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onRefresh() {
            loadJobs(true);
        }

        @Override
        public void onLoadMore() {
            loadJobs(false);
        }

        @Override
        public void onLoadFinished(boolean isEmpty) {

        }
    };

    @Override
    public void callBack(SearchJobVM model, int type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        model.listener = null;
        bundle.putParcelable(RESULT_SINGLE, model);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}

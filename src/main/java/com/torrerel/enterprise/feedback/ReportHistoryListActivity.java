package com.torrerel.enterprise.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.feedback.adapter.ReportHistoryAdapter;
import com.torrerel.enterprise.feedback.model.ComplaintDetailModel;

import java.util.ArrayList;

/**
 * Lists the history entries of one complaint. The complaint id arrives under FEEDBACK_ID.
 */
public class ReportHistoryListActivity extends BaseActivity {
    public static final String FEEDBACK_ID = "feedback_id";
    private BaseWhiteTitleBar titleBar;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private int pageNo = 0;
    private ReportHistoryAdapter adapter;
    private String feedbackId;

    public static void onStartActivity(Context ctx, Bundle bundle) {
        Intent mIntent = new Intent(ctx, ReportHistoryListActivity.class);
        if (bundle != null)
            mIntent.putExtras(bundle);
        ctx.startActivity(mIntent);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // feedbackId stays null when the activity is started without extras.
            feedbackId = bundle.getString(FEEDBACK_ID);
        }
    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_report_history_list_layout);
        initTitleBar();
        refreshLayout = findViewById(R.id.srl_list_refresh);
        recyclerView = findViewById(R.id.mRecycleView);
        // The adapter starts with no data. The first request at the end of initView fills it.
        adapter=new ReportHistoryAdapter(R.layout.feedback_item_history_list,null,this);
        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Load-more is bound to recyclerView. It runs the same request as a refresh.
        adapter.setOnLoadMoreListener(this::onLoadMore, recyclerView);
        getHistoryList(true);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        getHistoryList(true);
    }

    private void onLoadMore() {
        getHistoryList(false);
    }

    /**
     * Refresh and load-more send the same request, keyed only by feedbackId. The response replaces
     * the adapter data and loadMoreEnd stops further paging, so the list is always one page.
     */
    public void getHistoryList(boolean isRefresh) {
        if (isRefresh)
            pageNo = 0;
        ApiClient.getInstance().getComplaintHistory(feedbackId).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object o) {
                // The observer hands over a raw Object. A JSON array of ComplaintDetailModel is
                // expected.
                handleResult((JsonElement) o);
            }

            protected void handleResult(JsonElement result) {
                super.onSafeNext(result);
                ArrayList<ComplaintDetailModel> list = GsonUtils.parseJsonArrayWithGson(result.toString(), ComplaintDetailModel.class);
                adapter.setNewData(list);
                adapter.loadMoreEnd();
            }
            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                refreshLayout.finishRefresh();
                if(hasError){
                    RecyclerUtils.showErrorView(adapter);
                }else{
                    RecyclerUtils.showEmptyView(adapter);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

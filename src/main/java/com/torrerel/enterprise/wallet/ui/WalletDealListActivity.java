/*
 * Lists wallet transactions for one account, filtered by a date range and an in/out
 * classification, with pull-to-refresh and cursor-based paging. The type from the intent, 1 for
 * company, picks the company or the personal list endpoint. initView sets the default last-30-days
 * range and loads the first page. Refresh, date changes and classification changes reload from
 * cursor 0. The adapter's load-more callback fetches the next page from the cursor the previous
 * response returned. Tapping a row opens WalletDealDetailActivity.
 */
package com.torrerel.enterprise.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.wheel.WheelEntry;
import com.torrerel.commonbase.view.wheel.WheelItem;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.widget.SelectWheelPopupWindow;
import com.torrerel.enterprise.manage.widget.SelectTimeWheelPopupWindow;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.wallet.adapter.WalletDealAdapter;
import com.torrerel.enterprise.wallet.servicemodel.WalletDealListModel;

import java.util.Arrays;
import java.util.List;

/**
 * 交易明细
 */
public class WalletDealListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    int type;// 1--公司，其他--个人

    /**
     * Paging position sent to the server: 0 asks for the first page, and after each response it
     * holds the cursor that response returned, ready for the next load-more.
     */
    int cursor;
    private TextView dateView;
    private TextView classifyView;
    private SmartRefreshLayout refreshLayout;
    private WalletDealAdapter dealAdapter;
    private SelectTimeWheelPopupWindow timePopup;
    private SelectWheelPopupWindow classifyPopup;

    private String startDate;
    private String endDate;
    /**
     * Classification sent with each query; the default 0 matches the first picker entry, which
     * covers all records.
     */
    private int classifyId;

    public static void onStartActivity(Context context, int type) {
        Intent intent = new Intent(context, WalletDealListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // A missing type falls back to 0, which selects the personal list.
            type = bundle.getInt("type", 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.wallet_activity_deal_list_layout);

        dateView = findViewById(R.id.tv_wallet_deal_date);
        classifyView = findViewById(R.id.tv_wallet_deal_classify);
        dateView.setOnClickListener(this);
        classifyView.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refresh_layout);
        // The refresh layout handles only pull-to-refresh; paging comes from the adapter's
        // load-more listener set below.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);

        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(mContext));
        dealAdapter = new WalletDealAdapter();
        recyclerView.setAdapter(dealAdapter);
        dealAdapter.setOnLoadMoreListener(WalletDealListActivity.this::onLoadMore, recyclerView);
        dealAdapter.setOnItemClickListener(this);

        initDate();

        // The first page uses the default dates and classification 0.
        loadDeals(true);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadDeals(true);
    }

    private void onLoadMore() {
        loadDeals(false);
    }

    private void initDate() {
        // 默认查询最近30天
        startDate = DateUtils.format(System.currentTimeMillis() - 3600L * 24 * 30 * 1000, "yyyy-MM-dd");
        endDate = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        dateView.setText(startDate + " 至 " + endDate);
    }

    private void loadDeals(boolean isRefresh) {
        // Stops any refresh spinner at once; onFinish stops it again when the request ends.
        refreshLayout.finishRefresh();
        if (isRefresh) {
            // A refresh restarts paging, while load-more keeps the cursor from the last response.
            cursor = 0;
        }
        ApiErrorObserver observer = new ApiErrorObserver<JsonElement>(this, true) {

            List<WalletDealListModel> records;

            @Override
            protected void onSafeNext(JsonElement data) {
                handleRecords(data);
            }

            protected void handleRecords(JsonElement result) {
                super.onSafeNext(result);

                JsonObject object = result.getAsJsonObject();
                JsonArray jsonArray = object.get("records").getAsJsonArray();
                if (jsonArray != null)
                    records = GsonUtils.parseJsonArrayWithGson(jsonArray.toString(), WalletDealListModel.class);

                // Cursor 0 here means this was a first-page request, so the page replaces the
                // list. Otherwise the page is appended, and an empty page ends load-more.
                if (cursor == 0) {
                    dealAdapter.setNewData(records);
                } else {
                    dealAdapter.addData(records);
                    dealAdapter.loadMoreComplete();
                    if (records.size() == 0)
                        dealAdapter.loadMoreEnd();
                }
                // The cursor is taken from the response only after the page is applied, so the
                // branch above still sees the cursor the request was made with.
                cursor = object.get("cursor").getAsInt();
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                refreshLayout.finishRefresh();
                // On error the adapter shows its error view, and a failed next-page request is
                // also reported to the adapter as a load-more failure.
                if (hasError) {
                    RecyclerUtils.showErrorView(dealAdapter);
                    if (cursor != 0) dealAdapter.loadMoreFail();
                } else {
                    // After a successful load, the adapter is given its empty view through
                    // RecyclerUtils.
                    RecyclerUtils.showEmptyView(dealAdapter);
                }
            }
        };
        // type 1 queries getCompanyIncomeList and any other type getIncomeList, both with the
        // same cursor, dates and classification.
        if (type == 1) {
            ApiClient.getInstance().getCompanyIncomeList(cursor, startDate, endDate, classifyId).subscribe(observer);
        } else {
            ApiClient.getInstance().getIncomeList(cursor, startDate, endDate, classifyId).subscribe(observer);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Filter clicks are tracked under a title that names the account type.
        String pageTitle = type == 1 ? "账单-公司账户余额" : "账单-我的账户余额";
        switch (v.getId()) {
            case R.id.tv_wallet_deal_date:
                timePopup = new SelectTimeWheelPopupWindow(this);
                timePopup.setOnSuccessListener(this::onDateSelected);
                timePopup.show();
                // The dates are set after show, so the picker starts on the current range.
                timePopup.setDates(startDate, endDate);
                EventTracker.trackPageClick(pageTitle, "时间筛选");
                break;
            case R.id.tv_wallet_deal_classify:
                // The entries pair each label with the classification id sent to the server: 0 for
                // all, 1 for incoming, 2 for outgoing.
                List<WheelEntry> data = Arrays.asList(new WheelEntry[]{
                        new WheelItem("全部", 0),
                        new WheelItem("进账", 1),
                        new WheelItem("出账", 2),
                });
                classifyPopup = new SelectWheelPopupWindow(this, data);
                // Preselects the entry whose text matches the current classification label.
                classifyPopup.setSelectedText(classifyView.getText().toString());
                classifyPopup.setOnResultListener(this::onClassifySelected);
                classifyPopup.show();
                classifyPopup.setBackText("分类");
                EventTracker.trackPageClick(pageTitle, "分类筛选");
                break;
        }
    }

    /**
     * A new range updates the label and both date fields, then reloads from the first page.
     */
    private void onDateSelected(String startDate, String endDate) {
        timePopup.dismiss();
        dateView.setText(startDate + " 至 " + endDate);
        this.startDate = startDate;
        this.endDate = endDate;
        loadDeals(true);
    }


    private void onClassifySelected(WheelEntry item) {
        String text = item.getName();
        classifyView.setText(text);
        // The entries built in onClick are WheelItem instances, so the cast yields their id.
        classifyId = ((WheelItem) item).id;
        loadDeals(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row data is read from the adapter's list at the tapped position.
        WalletDealListModel model = (WalletDealListModel) adapter.getData().get(position);
        if (null == model) {
            return;
        }
        WalletDealDetailActivity.onStartActivity(this, model);
        EventTracker.trackPageClick(type == 1 ? "公司账户余额" : "我的账户余额","进入账单详情");
    }
}

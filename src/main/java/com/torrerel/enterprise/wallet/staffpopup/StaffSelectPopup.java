/*
 * A slide-up popup that loads staff wallets from getStaffWallet using cursor-based paging. The
 * shared cursor field is reset to 0 on pull-to-refresh and replaced with the server's "cursor"
 * after each successful response, so the next load-more continues from there. A response at cursor
 * 0 replaces the list, and later responses are appended, with load-more ended once a page comes
 * back empty. Tapping a row dismisses the popup and then passes that row's balance to the
 * registered SelectListener.
 */
package com.torrerel.enterprise.wallet.staffpopup;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.wallet.adapter.WalletStaffPopupAdapter;
import com.torrerel.enterprise.wallet.servicemodel.WalletStaffPopupModel;

import java.util.List;

/**
 * Paged list from getStaffWallet with pull-to-refresh and load-more; tapping a row passes its
 * balance to the SelectListener.
 */
public class StaffSelectPopup<T> extends SlidePopupWindow implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private WalletStaffPopupAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the cursor of the request in flight until its response overwrites it with the server's
     * next cursor.
     */
    private int cursor;
    private TextView titleView;
    private SelectListener listener;

    public StaffSelectPopup(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_popupwindow_staff_layout;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected void onViewCreated() {
        // Background taps are handled here explicitly, because shouldDismissOnClick returns false.
        this.contentView.findViewById(R.id.bg).setOnClickListener(this::onBackgroundClick);
        titleView = contentView.findViewById(R.id.tv_title);
        this.recyclerView = (RecyclerView) this.contentView.findViewById(R.id.recycle_view);
        RecyclerUtils.setupRecyclerView(this.recyclerView, new LinearLayoutManager(getContext()));
        this.adapter = new WalletStaffPopupAdapter();
        this.recyclerView.setAdapter(this.adapter);
        this.refreshLayout = (SmartRefreshLayout) this.contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        this.adapter.setOnLoadMoreListener(this::loadMore, this.recyclerView);
        adapter.setOnItemClickListener(this);
        // The first page is requested as soon as the views exist, so the popup starts loading when
        // it is created.
        this.requestData(true);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        this.requestData(true);
    }

    private void loadMore() {
        this.requestData(false);
    }

    private void onBackgroundClick(View v) {
        this.dismiss();
    }

    /**
     * needRefresh rewinds paging to the start; load-more keeps the cursor left by the last
     * response.
     */
    private void requestData(boolean needRefresh) {
        if (needRefresh) {
            this.cursor = 0;
        }
        ApiClient.getInstance().getStaffWallet(this.cursor).subscribe(new ApiErrorObserver<JsonElement>(this.getContext(), true) {
            List<WalletStaffPopupModel> records;

            @Override
            protected void onSafeNext(JsonElement map) {
                this.parseRecords(map);
            }

            protected void parseRecords(JsonElement map) {
                // The base handler runs first, before any records are parsed.
                super.onSafeNext(map);
                JsonObject jsonObject = map.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("records");
                this.records = GsonUtils.parseJsonArrayWithGson(jsonArray.toString(), WalletStaffPopupModel.class);

                // This check reads the cursor the request was made with, so it must stay before
                // the line that stores the new cursor.
                if (StaffSelectPopup.this.cursor == 0) {
                    StaffSelectPopup.this.adapter.setNewData(this.records);
                } else {
                    StaffSelectPopup.this.adapter.addData(this.records);
                    StaffSelectPopup.this.adapter.loadMoreComplete();
                    // An empty page after the first marks the list as fully loaded and stops
                    // further load-more calls.
                    if (this.records.size() == 0) {
                        StaffSelectPopup.this.adapter.loadMoreEnd();
                    }
                }
                // The response must carry a "cursor" field; the next request uses it.
                StaffSelectPopup.this.cursor = jsonObject.get("cursor").getAsInt();
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // The refresh spinner is stopped whether the request succeeded or failed.
                StaffSelectPopup.this.refreshLayout.finishRefresh();
                if (hasError) {
                    RecyclerUtils.showErrorView(StaffSelectPopup.this.adapter);
                    // The load-more footer is only told of failure when the failed request was not
                    // the first page.
                    if (StaffSelectPopup.this.cursor != 0) StaffSelectPopup.this.adapter.loadMoreFail();
                } else {
                    RecyclerUtils.showEmptyView(StaffSelectPopup.this.adapter);
                }
            }
        });
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    /**
     * Only takes effect after onViewCreated has set titleView; a blank title falls back to the
     * default "选择提现账号".
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(StringUtils2.isBlank(title) ? "选择提现账号" : title);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null entry in the adapter data is ignored and leaves the popup open.
        WalletStaffPopupModel item = (WalletStaffPopupModel) adapter.getData().get(position);
        if (item == null) return;
        // The popup is dismissed before the listener runs, so the listener sees it already closed.
        this.dismiss();
        if (listener != null) {
            listener.selectModelData(item.balance);
        }
    }

    /**
     * Optional; without a listener, a tap only closes the popup.
     */
    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }
}

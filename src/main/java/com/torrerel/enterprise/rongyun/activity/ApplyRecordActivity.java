/*
 * Shows a paged list of apply records for one conversation target, in one of two kinds chosen by
 * the type extra. onCreate reads the extras, wires the refresh layout, then loads the first page.
 * Pull-to-refresh and load-more both go through loadRecords, which builds an observer and calls
 * the matching ApiClient endpoint. The observer parses each reply into ApplyRecordVM items
 * appended to the shared records list, and onFinish hands that list to the adapter and updates the
 * refresh state. C2B pages by pageIndex, while ALL pages by the number of records already held.
 */
package com.torrerel.enterprise.rongyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.RefreshUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.rongyun.adapter.ApplyRecordAdapter;
import com.torrerel.enterprise.rongyun.servicemodel.ApplyAllListSM;
import com.torrerel.enterprise.rongyun.servicemodel.ApplyC2BListSM;
import com.torrerel.enterprise.rongyun.viewmodel.ApplyRecordVM;

import java.util.ArrayList;
import java.util.List;

public class ApplyRecordActivity extends BaseActivity {

    /**
     * Values for the type extra; loadRecords treats any value other than C2B as ALL.
     */
    public static final int C2B = 0;
    public static final int ALL = 1;
    /**
     * 会话目标 id
     */
    String targetId;

    /**
     * 记录类型：C2B 或 ALL
     */
    int type;

    BaseWhiteTitleBar titleBar;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyTextView;
    ApplyRecordAdapter adapter;
    /**
     * Only advanced by C2B replies that contain at least one record.
     */
    int pageIndex; //page number.
    /**
     * Shared between requests: a refresh clears it, each reply appends to it, and the same list is
     * handed to the adapter.
     */
    ArrayList<ApplyRecordVM> records = new ArrayList<>();

    /**
     * Builds the extras read back by initIntentData, so the keys must match; a missing type reads
     * as 0, which is C2B.
     */
    public static Bundle getBundle(String targetId, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("targetId", targetId);
        bundle.putInt("type", type);
        return bundle;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rongyun_activity_applyrecord);
        initIntentData();
        initViews();
        loadFirstPage();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        this.targetId = intent.getStringExtra("targetId");
        this.type = intent.getIntExtra("type", 0);
    }

    private void initViews() {
        titleBar = findViewById(R.id.baseTitleBar);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyTextView = findViewById(R.id.emptyTextView);

        titleBar.setTitle(getResources().getString(R.string.app_apply_record_name));
        titleBar.adjustHeader(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ApplyRecordAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> this.onRefresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> this.onLoadMore(layout));
    }

    private void onRefresh(RefreshLayout layout) {
        loadRecords(true);
    }

    private void onLoadMore(RefreshLayout layout) {
        loadRecords(false);
    }

    private void loadFirstPage() {
        loadRecords(true);
    }

    /**
     * With refresh true the list starts over from the first page; with false the next page is
     * appended to records.
     */
    private void loadRecords(boolean refresh) {
        if(refresh) {
            // Reset before the request is sent, so the C2B call asks for page 0 and the ALL call
            // uses offset 0.
            pageIndex = 0;
            records.clear();
        }
        ApiErrorObserver observer = new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object e) {
                handleElement((JsonElement) e);
            }

            protected void handleElement(JsonElement e) {
                super.onSafeNext(e);
                // C2B replies are an object holding a records array, while ALL replies are a bare
                // array.
                if(type == C2B) parseC2B(e);
                else parseAll(e);
            }

            private void parseC2B(JsonElement e) {
                JsonArray jsonArray = e.getAsJsonObject().get("records").getAsJsonArray();
                // An empty page leaves pageIndex unchanged, so the next load-more asks for the
                // same page again.
                if (jsonArray == null || jsonArray.size()==0) { return;  }
                // Example: page 0 comes back with items, pageIndex becomes 1, and the next
                // load-more requests page 1.
                pageIndex++;
                List<ApplyC2BListSM> temps = GsonUtils.parseJsonArrayWithGson(jsonArray.toString(), ApplyC2BListSM.class);
                for (ApplyC2BListSM item : temps) {
                    ApplyRecordVM vm = new ApplyRecordVM(item);
                    records.add(vm);
                }
            }

            private void parseAll(JsonElement e) {
                JsonArray jsonArray = e.getAsJsonArray();
                // No page counter is kept here, because the ALL request uses records.size() as its
                // offset.
                if (jsonArray == null || jsonArray.size()==0) {return; }
                List<ApplyAllListSM> temps = GsonUtils.parseJsonArrayWithGson(jsonArray.toString(), ApplyAllListSM.class);
                for (ApplyAllListSM item : temps) {
                    ApplyRecordVM vm = new ApplyRecordVM(item);
                    records.add(vm);
                }
            }
            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // The adapter gets the full accumulated list, not only the latest page.
                adapter.setItems(records);
                RefreshUtils.updateRefreshState(refresh, refreshLayout, records, emptyTextView);
            }
        };
        // Example for ALL: with 20 records loaded, load-more passes 20 as the offset, and after a
        // refresh it passes 0.
        if(this.type == C2B) ApiClient.getInstance().getC2bApplyList(this.targetId, pageIndex).subscribe(observer);
        else ApiClient.getInstance().getApplyRecordToMe(this.targetId, records.size()).subscribe(observer);
    }
}

/*
 * Shows a pull-to-refresh, load-more list of system messages. The first visible moment, a
 * pull-down and a load-more all call loadMessages. It sends a request value derived from the
 * current list size, converts each SystemMessageRM into a SystemMessage and passes the shared
 * messages list to the adapter. onItemClick routes a tapped item by its type to a fans list, a
 * video player or the report/complaint screen, using ids read from the item's exta JSON.
 */
package com.torrerel.enterprise.feedback.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.RefreshUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.feedback.ReprotComplaintActivity;
import com.torrerel.enterprise.feedback.adapter.SystemMessageAdapter;
import com.torrerel.enterprise.feedback.model.FeedBackListModel;
import com.torrerel.enterprise.feedback.model.SystemMessage;
import com.torrerel.enterprise.feedback.model.SystemMessageRM;
import com.torrerel.enterprise.live.ui.LiveMyFansActivity;
import com.torrerel.enterprise.postvideo.ui.PostVideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */

public class SystemMessageFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyTextView;
    SystemMessageAdapter adapter;
    /**
     * Holds all rows loaded so far; its size also drives the next request value.
     */
    ArrayList<SystemMessage> messages = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyTextView = findView(R.id.emptyTextView);
        adapter = new SystemMessageAdapter(getBaseActivity());
        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> onRefresh(refreshLayout));

        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> onLoadMore(refreshLayout));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_fragment_system;
    }

    /**
     * Request parameter: 0 for a refresh, otherwise the count of messages already held.
     */
    private int pageIndex = 0;

    private void onRefresh(RefreshLayout refreshLayout) {
        loadMessages(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMessages(false);
    }


    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        loadMessages(true);
    }

    private void loadMessages(final boolean refresh) {

        if (refresh) {
            pageIndex = 0;
        } else {
            // Derived from the list rather than incremented. With 15 rows loaded, load-more sends
            // 15; if that call returns 0 rows, the next one sends 15 again.
            pageIndex = messages.size();
        }

        ApiClient.getInstance().getSystemMessages(pageIndex)
                .subscribe(new ApiErrorObserver(getContext(), true) {

                    @Override
                    public void onSafeNext(Object o) {
                        handleMessages((List<SystemMessageRM>) o);
                    }

                    public void handleMessages(List<SystemMessageRM> data) {
                        super.onSafeNext(data);

                        if (refresh) {
                            // Cleared only when the refresh response is delivered, so the old rows
                            // remain until then.
                            messages.clear();
                        }

                        for (int i = 0; i < data.size(); i++) {
                            SystemMessage sys = new SystemMessage(data.get(i));
                            messages.add(sys);
                        }
                        adapter.setItems(messages);
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // Runs whatever the value of hasError, letting RefreshUtils settle the
                        // refresh layout and the empty view from the current list.
                        RefreshUtils.updateRefreshState(refresh, refreshLayout, messages, emptyTextView);
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        FeedBackListModel model = (FeedBackListModel) baseQuickAdapter.getData().get(position);
        String exta = model.getExta();
        String logId = null;
        String mv = null;
        // If mv is missing, getString throws before logId is read, so both ids can stay null and
        // the exception is only printed.
        try {
            JSONObject object = new JSONObject(exta);
            mv = object.getString("mv");
            logId = object.getString("logId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The type checks run in order, and each one opens its screen and returns. LIVE_ANCHOR_ATT
        // opens the fans list with argument 1 and does not use the JSON ids.
        if (model.getType().equals("LIVE_ANCHOR_ATT")) {
            LiveMyFansActivity.startActivity(getBaseActivity(), 1);
            return;
        }
        if (model.getType().equals("VIDEO_RECOM")) {
            PostVideoPlayActivity.start(getBaseActivity(), mv, "");
            return;
        }
        Bundle bundle = new Bundle();
        // logId wins when present; otherwise mv is sent and hasReply is false. For example, exta
        // with only mv yields feedback_id = mv and hasReply = false.
        bundle.putString("feedback_id", StringUtils2.isBlank(logId) ? mv : logId);
        bundle.putString("feedback_type", model.getType());
        bundle.putBoolean("hasReply",!StringUtils2.isBlank(logId));
        ReprotComplaintActivity.onStartActivity(getBaseActivity(), bundle);
    }
}

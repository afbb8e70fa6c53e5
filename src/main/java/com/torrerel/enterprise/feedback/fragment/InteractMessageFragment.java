/*
 * Shows a paged, pull-to-refresh list of interact messages with a one-time hint image. Loading
 * starts when the fragment is first visible and again on each pull-down or load-more gesture. All
 * three go through loadMessages, which fetches one page from ApiClient, wraps each record in an
 * InteractMessageVM and hands the shared messages list to the adapter. The pageIndex field is the
 * only paging state, and it must be reset before a refresh request is sent. The hint's dismissed
 * flag lives in PrefsHelper, so dismissing it also hides it on later visits.
 */
package com.torrerel.enterprise.feedback.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torrerel.commonbase.util.ClickUtils;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.RefreshUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.feedback.adapter.InteractMessageAdapter;
import com.torrerel.enterprise.feedback.model.InteractMessageRM;
import com.torrerel.enterprise.feedback.model.InteractMessageVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互动消息
 */

public class InteractMessageFragment extends BaseFragment implements View.OnClickListener {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyTextView;
    InteractMessageAdapter adapter;
    /**
     * Accumulates every loaded page. It is cleared only when a refresh response arrives, so the
     * old rows stay in place until new data replaces them.
     */
    ArrayList<InteractMessageVM> messages = new ArrayList<>();
    /**
     * Next page number to request. It advances by one only after a non-empty page, so a load-more
     * that returns nothing asks for the same page again next time.
     */
    int pageIndex;

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyTextView = findView(R.id.emptyTextView);

        adapter = new InteractMessageAdapter(getContext());
        recyclerView.setAdapter(adapter);

        setupHint();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadMessages(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMessages(false);
            }
        });
    }



    @Override
    protected int getLayoutId() {
        return R.layout.message_fragment_interact;
    }

    ImageView hintImageView;
    private void setupHint(){
        hintImageView = findView(R.id.img_hint);
        hintImageView.setOnClickListener(this);
        // The flag defaults to false, so the hint shows until it has been dismissed once.
        boolean isShowHint = PrefsHelper.getInstance().getBoolean("isShowSystemMessageHint",false);
        hintImageView.setVisibility(isShowHint ? View.GONE : View.VISIBLE);
    }


    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        loadMessages(true);
    }

    private void loadMessages(final boolean refresh) {

        if (refresh) {
            // Reset before the request so a refresh always asks for page 0. For example, after
            // pages 0 and 1 the index is 2; a pull-down sends 0 and leaves the index at 1 once a
            // non-empty page returns.
            pageIndex = 0;
        }

        ApiClient.getInstance().getInteractMessages(pageIndex)
                .subscribe(new ApiErrorObserver(getContext()) {

                    @Override
                    protected void onSafeNext(Object o) {
                        handleMessages((List<InteractMessageRM>) o);
                    }

                    protected void handleMessages(List<InteractMessageRM> data) {
                        super.onSafeNext(data);

                        if (refresh) {
                            messages.clear();
                        }

                        if (!data.isEmpty()) {
                            pageIndex++;
                        }

                        for (InteractMessageRM ins : data) {
                            InteractMessageVM cvm = new InteractMessageVM();
                            cvm.data = ins;
                            messages.add(cvm);
                        }
                        adapter.setItems(messages);
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // onFinish receives hasError, and the refresh layout and empty view are
                        // updated from the current list whatever its value.
                        RefreshUtils.updateRefreshState(refresh, refreshLayout, messages, emptyTextView);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps within ClickUtils' interval are ignored.
        if (ClickUtils.isFastDoubleClick()){
            return;
        }
        switch (view.getId()){
            case R.id.img_hint:{
                // Persisting true makes setupHint hide the image on every later initView.
                PrefsHelper.getInstance().putBoolean("isShowSystemMessageHint",true);
                hintImageView.setVisibility(View.GONE);
                //上报点击事件
                reportHintClick();
            }break;
        }
    }

    /**
     * 引导图点击上报
     */
    private void reportHintClick(){
        // Any exception from building or sending the analytics event is swallowed, so a tracking
        // failure does not propagate out of onClick.
        try {
            Map<String,Object> extra = new HashMap<>();
            extra.put("page","互动消息");
            extra.put("product","互动消息新手引导");
            extra.put("button_name","互动消息新手引导_我知道了");
            EventTracker.trackAnalysysEvent("Button_click", extra);
        }catch (Exception ignored){}
    }

}

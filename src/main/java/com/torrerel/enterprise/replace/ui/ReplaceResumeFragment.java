/*
 * Lists resume tasks in pages of 10, using the number of items already loaded as the cursor, with
 * pull-to-refresh, a ReplaceMarkerEvent reload and a custom empty message. offset advances by the
 * size of each accepted response. loadGeneration lets a restart from cursor 0 invalidate any
 * responses still in flight. Tapping the user text view opens ReplaceResumeCreateActivity, with
 * rapid repeat taps dropped.
 */
package com.torrerel.enterprise.replace.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.widget.refreshlayout.RecycleRefreshLayout;
import com.torrerel.enterprise.replace.event.ReplaceMarkerEvent;
import com.torrerel.enterprise.replace.adapter.ReplaceChildResumeAdapter;
import com.torrerel.enterprise.replace.model.ReplaceResumeModel;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 应聘者列表页
 */
public class ReplaceResumeFragment extends BaseFragment implements View.OnClickListener {

    private RecycleRefreshLayout refreshLayout;
    private TextView userView;

    private ReplaceChildResumeAdapter adapter;

    /**
     * Count of resumes loaded so far; it serves as the cursor of the next request and is reset to
     * 0 for a full reload.
     */
    private long offset = 0L;

    /**
     * Bumped by every request from cursor 0; a response from an older generation is ignored.
     */
    private int loadGeneration = 0;

    public static ReplaceResumeFragment newInstance() {
        ReplaceResumeFragment fragment = new ReplaceResumeFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.replace_fragment_resume_list_layout;
    }

    @Override
    protected void initView() {
        super.initView();

        refreshLayout = (RecycleRefreshLayout) findView(R.id.listview);
        userView = (TextView) findView(R.id.tv_user);
        userView.setOnClickListener(this);
        adapter = new ReplaceChildResumeAdapter();
        refreshLayout.setAdapter(adapter);

        refreshLayout.setOnVerticalRefreshListener(new RecycleRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0L;
                loadResumes(offset);
            }
        });

        adapter.setOnLoadMoreListener(() -> loadNextPage(), refreshLayout.getRecyclerView());

        // Inflated without a parent so that its text can be changed to this screen's message
        // before it is handed to the adapter.
        View emptyView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.replace_include_empty_view, null);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText("抱歉，您还没有可以输送的应聘者！");
        adapter.setEmptyView(emptyView);

        offset = 0L;
        loadResumes(offset);
    }

    /**
     * No increment is needed here because bindResumes has already advanced offset by the size of
     * the last page.
     */
    private void loadNextPage() {
        loadResumes(offset);
    }

    private void loadResumes(long cursor) {
        // Example: a refresh bumps the generation from 1 to 2. A load-more that started under
        // generation 1 is then dropped in bindResumes, so its rows cannot be appended to the new
        // list.
        final int generation = cursor == 0L ? ++loadGeneration : loadGeneration;
        // Requests up to 10 items starting at the given cursor.
        ApiClient.getInstance().listResumeTasks(cursor, 10)
                .subscribe(new ApiErrorObserver(getBaseActivity(), true) {

                    List<ReplaceResumeModel> resumes;

                    @Override
                    protected void onSafeNext(Object o) {
                        bindResumes((List<ReplaceResumeModel>) o);
                    }

                    // super.onSafeNext runs before the generation check, so the base observer sees
                    // every response, stale ones included.
                    protected void bindResumes(List<ReplaceResumeModel> list) {
                        super.onSafeNext(list);
                        if (generation != loadGeneration) {
                            return;
                        }
                        resumes = list;
                        // Example: the first page returns 10 items, so offset becomes 10 and the
                        // next load-more asks for cursor 10.
                        offset += resumes.size();

                        // cursor is this call's own argument, so a reload replaces the rows and a
                        // continuation appends them.
                        if (cursor == 0L) {
                            adapter.getData().clear();
                            adapter.setNewData(resumes);
                        } else {
                            adapter.addData(resumes);
                            adapter.loadMoreComplete();
                        }

                        // An empty page ends load-more; after a reload this leaves the empty view
                        // visible.
                        if (list.size() == 0) {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        refreshLayout.setRefreshing(false);
                        if (hasError && cursor != 0L) adapter.loadMoreFail();
                    }
                });

    }

    @Subscribe
    public void onRefreshResumeData(ReplaceMarkerEvent event) {
        offset = 0L;
        loadResumes(offset);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops taps that arrive too soon after the previous one, so the creation
        // screen is not opened twice.
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (v == userView) {

            Intent intent = new Intent(getBaseActivity(), ReplaceResumeCreateActivity.class);
            getBaseActivity().startActivity(intent);
        }
    }
}

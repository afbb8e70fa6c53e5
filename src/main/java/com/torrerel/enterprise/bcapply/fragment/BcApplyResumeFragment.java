/*
 * Shows the user's resumes as a paged list with pull-to-refresh and load-more. The add button and
 * the empty-view button open resume creation, and tapping an item opens the same activity with
 * that resume's id. The fragment registers on the default EventBus in onCreate and unregisters in
 * onDestroy. A RefreshResumeListEvent schedules a first-page reload after 2 seconds through a
 * Handler whose pending callbacks are cleared on destroy. Scroll state changes and nonzero
 * vertical scrolls are forwarded to an optional callBackListener.
 */
package com.torrerel.enterprise.bcapply.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.bcapply.event.RefreshResumeListEvent;
import com.torrerel.enterprise.bcapply.adapter.BcApplyResumeListAdapter;
import com.torrerel.enterprise.bcapply.ui.BcApplyCreateResumeActivity;
import com.torrerel.enterprise.resume.model.ResumeListModel;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BcApplyResumeFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView addImage;
    private BcApplyResumeListAdapter adapter;
    /**
     * Cursor for the next request: 0 means the first page, and each successful page adds 10.
     */
    private int pageOffset = 0;
    private LinearLayout bottomLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so events reach this
        // fragment for its whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bcapply_fragment_resume_list_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = findView(R.id.srl_bcapply_resume_list_refresh);
        recyclerView = findView(R.id.rv_bcapply_resume_list);
        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getBaseActivity()));
        addImage = findView(R.id.img_add_resume);
        addImage.setOnClickListener(this);
        adapter = new BcApplyResumeListAdapter();
        // The empty view is inflated without a parent, and its bottom button gets the same click
        // handler as the add image; the null check covers a layout without that id.
        View emptyHolder = LayoutInflater.from(getBaseActivity()).inflate(R.layout.bcapply_empty_view, null);
        bottomLayout = emptyHolder.findViewById(R.id.linear_bottom);
        if (bottomLayout != null) {
            bottomLayout.setOnClickListener(this);
        }
        adapter.setEmptyView(emptyHolder);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        adapter.setOnItemClickListener(this);
        // The first page is requested as soon as the views are wired, not on first visibility.
        reloadFirstPage();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Forwards the raw RecyclerView scroll state, where 0 is idle, 1 dragging and 2
                // settling, so 3 below cannot be confused with a real state.
                if (callBackListener != null) {
                    callBackListener.callBack(null, newState);
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The dy check skips horizontal-only moves and the zero-delta callbacks
                // RecyclerView issues after layout.
                if (callBackListener != null && dy != 0) {
                    callBackListener.callBack(null, 3);
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        reloadFirstPage();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        loadList(false);
    }

    private void reloadFirstPage() {
        loadList(true);
    }

    private void loadList(boolean isRefresh) {
        if (isRefresh) {
            pageOffset = 0;
        }

        // The cursor is read when the request is built; the callbacks below read the live field
        // again.
        ApiClient.getInstance().listResumesByCursor(pageOffset).subscribe(new ApiErrorObserver<List<ResumeListModel>>(getBaseActivity(), true) {
            @Override
            protected void onSafeNext(List<ResumeListModel> list) {
                handleResumes(list);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.finishRefresh();
                // Load-more failure is shown only for later pages, since a failed first page has
                // no load-more footer to reset.
                if (pageOffset != 0) {
                    adapter.loadMoreFail();
                }
            }

            protected void handleResumes(List<ResumeListModel> resumeListModels) {
                super.onSafeNext(resumeListModels);
                // Refresh is finished on every success, so the spinner also stops after load-more
                // replies.
                refreshLayout.finishRefresh();
                if (pageOffset == 0) {
                    adapter.setNewData(resumeListModels);
                } else {
                    adapter.addData(resumeListModels);
                    adapter.loadMoreComplete();
                    // An empty page ends load-more and stops further cursor requests from the
                    // adapter.
                    if (resumeListModels.size() == 0) {
                        adapter.loadMoreEnd();
                    }
                }
                // The cursor advances even when the page is empty.
                pageOffset += 10;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored, so the creation screen cannot be opened twice.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v == addImage || v == bottomLayout) {
            // A null bundle opens the creation screen for a new resume rather than an existing
            // one.
            BcApplyCreateResumeActivity.onStartActivity(getBaseActivity(), null);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter parameter shadows the field; a missing item ends the tap without navigation.
        ResumeListModel listModel = (ResumeListModel) adapter.getItem(position);
        if (listModel == null) return;
        Bundle bundle = new Bundle();
        // The resume id is passed under "id" so the activity can open that resume.
        bundle.putString("id", listModel.id);
        BcApplyCreateResumeActivity.onStartActivity(getBaseActivity(), bundle);

    }

    /**
     * Set from outside this class; while it is null, scroll events are not forwarded.
     */
    CallBackListener callBackListener;


    @Subscribe
    public void onRefreshResumeList(RefreshResumeListEvent event) {
        // The reload runs 2000 ms after the event rather than at once.
        handler.postDelayed(() -> refreshAfterDelay(), 2000L);
    }

    private void refreshAfterDelay() {
        reloadFirstPage();
    }

    /**
     * Created when the fragment is constructed and bound to that thread's looper, which runs the
     * delayed reload.
     */
    Handler handler = new Handler();

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // A null token removes every pending callback, so a delayed reload cannot fire after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}

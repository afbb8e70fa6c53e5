/*
 * Shows a paged, pull-to-refresh list of post videos for one list type, fetched through the API
 * client and wrapped one per row in view models for the adapter. Pull-down and the first showing
 * reload from the start, and pull-up appends the next page. Event bus messages keep the list in
 * step with actions taken elsewhere. Some schedule a full reload 800 ms later on a shared handler,
 * and others patch or remove rows in place. Bus registration starts in onCreate and ends in
 * onDestroy, which also cancels pending reloads.
 */
package com.torrerel.enterprise.postvideo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.RefreshUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.post.params.PostRefreshEvent;
import com.torrerel.enterprise.postvideo.adapter.PostVideoListAdapter;
import com.torrerel.enterprise.postvideo.model.PostVideoRM;
import com.torrerel.enterprise.postvideo.query.CommentQuery;
import com.torrerel.enterprise.postvideo.query.IntBox;
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoListVM;
import com.torrerel.enterprise.utils.Pager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostVideoListFragment extends BaseFragment {
    /**
     * Decides which remote list is fetched and which bus events this instance reacts to; stays 0
     * without arguments and falls back to 1 when the key is missing.
     */
    int type;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyTextView;
    PostVideoListAdapter adapter;
    /**
     * Single list shared with the adapter: refreshes clear it, load-more appends to it, and event
     * handlers edit it in place before passing it back through setItems.
     */
    ArrayList<PostVideoListVM> items = new ArrayList<>();
    Pager pager;
    Handler handler = new Handler();

    /**
     * Stores the type in the arguments bundle so it survives fragment recreation and is read back
     * in onCreate.
     */
    public static PostVideoListFragment newInstance(int type) {
        PostVideoListFragment fragment = new PostVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 1);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.post_fragment_video_list;
    }

    @Override
    protected void initView() {
        super.initView();
        pager = new Pager(12);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        emptyTextView = (TextView) findView(R.id.emptyTextView);
        emptyTextView.setText("岗位上传视频会增加报名量，赶紧上传吧~");
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PostVideoListAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(refreshlayout -> onRefresh(refreshlayout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        loadList(true);
    }

    private void onLoadMore(RefreshLayout refreshlayout) {
        loadList(false);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        loadList(true);
    }

    /**
     * The page number comes from the pager, given the current rows and the refresh flag. On a
     * refresh the old rows are cleared only when data arrives, so a failed refresh keeps them.
     */
    private void loadList(boolean refresh) {
        ApiClient.getInstance().findVideos(type,pager.getPage(items, refresh), pager.pageSize)
                .subscribe(new ApiErrorObserver(getContext()) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleItems((List<PostVideoRM>) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Only refresh loads announce themselves on the bus, at subscribe time,
                        // before any data returns.
                        if (refresh) {
                            EventBus.getDefault().post(new CommentQuery(2));
                        }
                    }

                    // Each returned record gets a fresh view model; a refresh clears the old rows
                    // first, load-more keeps them and appends.
                    protected void handleItems(List<PostVideoRM> data) {
                        super.onSafeNext(data);
                        if (refresh) {
                            items.clear();
                        }
                        for (int i = 0; i < data.size(); i++) {
                            PostVideoListVM vm = new PostVideoListVM();
                            vm.data = data.get(i);
                            items.add(vm);
                        }
                        adapter.setItems(items);
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // Runs after success and failure alike, so the indicator and empty view
                        // are always updated from the current rows.
                        RefreshUtils.updateRefreshState(refresh, refreshLayout, items, emptyTextView);
                    }
                });
    }


    @Subscribe
    public void refreshPostList(PostRefreshEvent event) {
        if (type == 2) {
            handler.postDelayed(() -> reloadDelayed(), 800);
        }
    }

    private void reloadDelayed(){
        loadList(true);
    }

    // 视频添加评论删除评论等操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostVideoEvent(CommentQuery query) {
        if (query.type == 1) {
            if (type == 1)
                handler.postDelayed(() -> reloadPostsDelayed(), 800);
        } else if (query.type == 5) {//// 视频操作回调
            // Codes 2, 4 and 6 match type 1, 5 matches type 2 and 7 matches type 3; other pairs do
            // nothing. The comment branch below uses the same mapping.
            if ((query.pageSize == 2 || query.pageSize == 4 || query.pageSize == 6)
                    && type == 1) {
                removeVideo(query);
            } else if (query.pageSize == 5
                    && type == 2) {
                removeVideo(query);
            } else if (query.pageSize == 7
                    && type == 3) {
                removeVideo(query);
            }
        } else if (query.type == 4) {//// 添加意向
            // Only types 1 and 3 accept a job; just the first row with the matching id gets the
            // job, its id and jobStatus 1.
            if ((type == 1 || type == 3) && query.job != null && !StringUtils2.isBlank(query.extra)) {
                for (PostVideoListVM vm : items) {
                    if (query.extra.equals(vm.data.id)) {
                        vm.data.job = query.job;
                        vm.data.jobId = query.job.id;
                        vm.data.jobStatus = 1;
                        break;
                    }
                }
                adapter.setItems(items);
            }
        } else if (query.type == 6) {//// 操作评论
            if ((query.pageSize == 2 || query.pageSize == 4 || query.pageSize == 6)
                    && type == 1) {
                updateCommentCount(query);
            } else if (query.pageSize == 5
                    && type == 2) {
                updateCommentCount(query);
            } else if (query.pageSize == 7
                    && type == 3) {
                updateCommentCount(query);
            }
        }
    }

    private void reloadPostsDelayed(){
        loadList(true);
    }

    @Subscribe
    public void refreshOperateData(IntBox box) {
        if (box.value == 3 ||
                box.value == 4 ||
                box.value == 2 ||
                box.value == 5) {
            handler.postDelayed(() -> reload(), 800);
        }
    }

    private void reload(){
        loadList(true);
    }

    /**
     * query.sortType is a signed delta for the first row whose id equals query.extra. A negative
     * delta applies only if the count can absorb it: with 3 comments, -2 gives 1 but -5 leaves 3.
     * A blank id returns before the adapter is touched.
     */
    private void updateCommentCount(CommentQuery query) {
        if (StringUtils2.isBlank(query.extra)) return;
        for (PostVideoListVM vm : items) {
            if (query.extra.equals(vm.data.id)) {
                if (query.sortType >= 0) {//// 新增评论
                    vm.data.commentCount += query.sortType;
                } else if (vm.data.commentCount >= Math.abs(query.sortType)) {
                    vm.data.commentCount += query.sortType;
                }
                break;
            }
        }
        adapter.setItems(items);
    }

    /**
     * Breaking right after remove stops the for-each loop from iterating further over the list it
     * just changed.
     */
    private void removeVideo(CommentQuery query) {
        for (PostVideoListVM vm : items) {
            if (vm.data.id.equals(query.extra)) {
                items.remove(vm);
                break;
            }
        }
        adapter.setItems(items);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops every delayed reload still queued, so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}

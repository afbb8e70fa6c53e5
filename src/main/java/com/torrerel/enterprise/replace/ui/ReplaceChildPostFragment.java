/*
 * Shows a paged, pull-to-refresh list of posts from the post list endpoint and opens a post detail
 * screen when a row is tapped. The page counter field is shared by all loading paths: the first
 * load, pull-to-refresh and a ReplacePlaceholderEvent set it to 0, and scrolling to the end
 * increments it. Each request's callback first parses the JSON into PostModel objects in parseJson
 * and then replaces or appends the adapter data in updateUI. A failed later page rolls the counter
 * back so that the same page is requested again. The fragment registers with EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.torrerel.enterprise.replace.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.widget.refreshlayout.RecycleRefreshLayout;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.post.request.PostListRequest;
import com.torrerel.enterprise.post.model.PostModel;
import com.torrerel.enterprise.replace.event.ReplacePlaceholderEvent;
import com.torrerel.enterprise.replace.adapter.ReplaceChildPostAdapter;
import com.torrerel.enterprise.users.UserManager;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职位列表页
 */
public class ReplaceChildPostFragment extends BaseFragment {

    private RecycleRefreshLayout refreshLayout;

    private ReplaceChildPostAdapter adapter;
    /**
     * Zero-based index of the page last requested; it is reset to 0 for a full reload and
     * incremented before each load-more.
     */
    private int page;
    /**
     * Set through newInstance and kept in the arguments; 1 and 2 build requests differing only in
     * the fourth argument (2 vs 3).
     */
    private int type;

    /**
     * Writes the type both to the field and to the arguments Bundle, so onCreate can restore it
     * when the system recreates the fragment from its arguments.
     */
    public static ReplaceChildPostFragment newInstance(int type) {
        ReplaceChildPostFragment fragment = new ReplaceChildPostFragment();
        fragment.type  = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Uses the current field as the default, so a missing key keeps whatever newInstance
            // set.
            type = getArguments().getInt("type", type);
        }
        // Subscribes onRefreshData; the matching unregister in onDestroy keeps the bus from
        // holding a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.replace_fragment_child_post_layout;
    }

    @Override
    protected void initView() {
        super.initView();

        refreshLayout = (RecycleRefreshLayout) findView(R.id.listview);
        adapter = new ReplaceChildPostAdapter();
        // Pull-to-refresh restarts from page 0, which makes updateUI replace the list instead of
        // appending to it.
        refreshLayout.setOnVerticalRefreshListener(new RecycleRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadPosts(page);
            }
        });

        adapter.setOnLoadMoreListener(() -> loadNextPage(), refreshLayout.getRecyclerView());
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        refreshLayout.setAdapter(adapter);

        // Shown by the adapter whenever its data list is empty, for example after page 0 returns
        // no posts.
        adapter.setEmptyView(R.layout.replace_include_empty_view, refreshLayout.getRecyclerView());
        page = 0;
        loadPosts(page);
    }

    /**
     * The counter is advanced before the request; updateUI and onError undo this increment if that
     * page fails.
     */
    private void loadNextPage() {
        page++;
        loadPosts(page);
    }

    /**
     * getItem can return null for a position outside the data, so the click is ignored in that
     * case.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PostModel postModel = (PostModel) adapter.getItem(position);
        if (postModel == null) {
            return;
        }

        Intent intent = new Intent(getBaseActivity(), PostInfoActivity.class);
        // Passes a fixed value under "postinfo" and the clicked post's id under "wid" to
        // PostInfoActivity.
        intent.putExtra("postinfo", 9);
        intent.putExtra("wid", postModel.getId());
        startActivity(intent);
    }

    /**
     * The parameter shadows the field, so the callbacks below compare the page they requested with
     * the current field value.
     */
    private void loadPosts(int page) {
        // The blocking loading message appears only for a first-page load; onEndLoading is still
        // called after every response or error.
        if (page == 0) {
            getBaseActivity().onStartLoading("数据加载中，请稍后...");
        }

        PostListRequest postListRequest = null;
        if (type == 2) {
            postListRequest = new PostListRequest(ApiConstants.POST_LIST_URL, page, 1, 3, 3, "", UserManager.getInstance().getZcqUid());
        } else if (type == 1) {
            postListRequest = new PostListRequest(ApiConstants.POST_LIST_URL, page, 1, 2, 3, "", UserManager.getInstance().getZcqUid());
        }

        getNetUtil().request(postListRequest, new ApiCallback() {

            ArrayList<PostModel> posts;

            @Override
            public void parseJson(JSONObject json, boolean isFromCache) throws Exception {
                super.parseJson(json, isFromCache);
                // posts is filled only when the response code is 200, and updateUI reads it only
                // under the same check.
                if (mCode == 200) {
                    posts = new ArrayList<>();
                    JSONArray jsonArray = json.optJSONObject("data").getJSONArray("content");
                    if(jsonArray!=null){
                        for (int i=0;i<jsonArray.length();i++){
                            PostModel postModel=new PostModel(jsonArray.optJSONObject(i));
                            posts.add(postModel);
                        }
                    }
                }
            }

            @Override
            public void updateUI(String response, boolean isFromCache) {
                super.updateUI(response, isFromCache);
                if (mCode == 200) {
                    // Page 0 discards the old rows and installs the new list; any later page is
                    // appended and the load-more footer is reset.
                    if (page == 0) {
                        adapter.getData().clear();
                        adapter.setNewData(posts);
                    } else {
                        adapter.addData(posts);
                        adapter.loadMoreComplete();
                    }

                    // An empty page stops further load-more calls; this also applies when a
                    // refresh returns 0 posts.
                    if (posts.size() == 0) {
                        adapter.loadMoreEnd();
                    }
                } else if (page != 0) {
                    if (ReplaceChildPostFragment.this.page == page) ReplaceChildPostFragment.this.page--;
                    adapter.loadMoreFail();
                }

                getBaseActivity().onEndLoading();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);

                getBaseActivity().onEndLoading();
                refreshLayout.setRefreshing(false);
                // Same rollback as in updateUI, applied to a network-level failure of a later
                // page.
                if (page != 0) {
                    if (ReplaceChildPostFragment.this.page == page) ReplaceChildPostFragment.this.page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    @Subscribe
    public void onRefreshData(ReplacePlaceholderEvent event) {
        // An external ReplacePlaceholderEvent reloads the list from the first page.
        page = 0;
        loadPosts(page);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

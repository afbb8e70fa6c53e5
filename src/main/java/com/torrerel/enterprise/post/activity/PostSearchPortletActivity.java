/*
 * Search screen over the user's own jobs, filtered by the "type" extra with a default of 2. Each
 * page arrives as raw JSON and is parsed into PostModel items tagged with the search type. Paging
 * follows BaseSearchActivity: page 0 replaces the list, later pages append, and the index moves
 * forward after success. A row click opens PostInfoActivity, adding "checkpost" for statuses 3 and
 * 4. Collect and see clicks close the screen and post the job's id and name, then an int, over
 * EventBus; the connect click only shows a toast.
 */
package com.torrerel.enterprise.post.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseSearchActivity;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.main.events.IntHolder;
import com.torrerel.enterprise.post.adapter.PostServeAdapter;
import com.torrerel.enterprise.post.model.PostModel;
import com.torrerel.enterprise.users.events.StringPair;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PostSearchPortletActivity extends BaseSearchActivity {

    /**
     * The default of 2 holds only when the intent has no extras; extras without "type" give 0 from
     * getInt.
     */
    private int searchType = 2;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            searchType = bundle.getInt("type");
        }
    }

    public static void onStartActivity(Context context, int type) {
        Intent intent = new Intent(context, PostSearchPortletActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public BaseQuickAdapter baseQuickAdapter() {
        // The adapter starts with no data; rows arrive through setBaseData.
        return new PostServeAdapter(R.layout.post_item_serve, null, null);
    }


    @Override
    public void setBaseData(String keyword) {
        ApiClient.getInstance().listMyJobs(
                mPageIndex, keyword, searchType
        ).subscribe(new ApiErrorObserver(getBaseContext()) {
            @Override
            protected void onSafeNext(Object o) {
                handleElement((JsonElement) o);
            }

            protected void handleElement(JsonElement element) {
                super.onSafeNext(element);
                ArrayList<PostModel> models = new ArrayList<>();
                // Expects an object holding a "content" array; any other shape throws inside the
                // observer instead of filling the list.
                JsonArray jsonArray = element.getAsJsonObject().get("content").getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    // A malformed entry is logged and skipped, so a page can hold fewer rows than
                    // the server sent.
                    try {
                        PostModel model = new PostModel(jsonArray.get(i).getAsJsonObject());
                        // Each model's status is set to searchType, and onItemClick later reads it
                        // through getStatus to decide on checkpost.
                        model.setStatus(searchType);
                        models.add(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Index 0 replaces the rows; later pages append, and an empty appended page ends
                // load-more.
                if (mPageIndex == 0) {
                    mAdapter.setNewData(models);
                } else {
                    mAdapter.addData(models);
                    mAdapter.loadMoreComplete();
                    if (models.size() == 0) {
                        mAdapter.loadMoreEnd();
                    }
                }
                // Advances after every successful page, empty ones included.
                mPageIndex++;
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                refreshLayout.finishRefresh();
                if (hasError) {
                    RecyclerUtils.showErrorView(mAdapter);
                    if (mPageIndex != 0) mAdapter.loadMoreFail();
                } else {
                    RecyclerUtils.showEmptyView(mAdapter);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PostModel model = (PostModel) adapter.getData().get(position);
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), PostInfoActivity.class);
        intent.putExtra("wid", model.getId());
        int status = model.getStatus();
        // A status of 3 or 4 adds checkpost true; any other status leaves the extra out.
        if (status == 3 || status == 4) {
            intent.putExtra("checkpost", true);
        }
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        PostModel post = (PostModel) mAdapter.getData().get(position);
        switch (view.getId()) {
            case R.id.ll_post_collect://去收藏
                // The screen closes first, then the id and name pair is posted ahead of the
                // IntHolder value 3.
                finish();
                EventBus.getDefault().post(new StringPair(post.getId(), post.getName()));
                EventBus.getDefault().post(new IntHolder(3));
                break;
            case R.id.ll_post_connect:
                // Only a toast is shown; the list and screen stay as they are.
                ToastUtils.getInstance().setMessage("数据仅供展示，暂时不可查看").show();
                break;
            case R.id.ll_post_see:
                // Same sequence as the collect branch, but the IntHolder carries 2.
                finish();
                EventBus.getDefault().post(new StringPair(post.getId(), post.getName()));
                EventBus.getDefault().post(new IntHolder(2));
                break;
        }
    }

    @Override
    public String editHint() {
        return "输入岗位名称关键词搜索";
    }

    @Override
    public String preferenceKey() {
        return "KEY_POST_MY_SEARCH_VALUES";
    }

}

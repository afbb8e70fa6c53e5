/*
 * Search screen listing jobs that can be taken on as agent, filtered by an int read from the
 * "type" extra. BaseSearchActivity drives it: setBaseData fetches page mPageIndex for the keyword.
 * Page 0 replaces the list, later pages append to it, and the index moves forward after each
 * successful page. A child click first checks agent quota through VipPermissionHelper, then calls
 * agentJob. On success the row is removed and refresh events are posted. A row click opens
 * PostInfoActivity for that job.
 */
package com.torrerel.enterprise.post.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseSearchActivity;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.egent.model.Content;
import com.torrerel.enterprise.egent.model.Data;
import com.torrerel.enterprise.post.adapter.PostAgentAdapter;
import com.torrerel.enterprise.post.model.CompanyPowerNumModel;
import com.torrerel.enterprise.post.params.PostRefreshEvent;
import com.torrerel.enterprise.vip.VipPermissionHelper;
import com.torrerel.enterprise.vip.event.MemberUpgradedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 岗位的代理搜索页
 */

public class PostSearchAgentActivity extends BaseSearchActivity {

    /**
     * Read from the "type" extra in getBundle, and 0 when it is absent; it is also passed to the
     * adapter and the request, and it decides the "postinfo" extra.
     */
    private int searchType;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            searchType = bundle.getInt("type");
        }
    }

    /**
     * The type given here becomes searchType on the new screen.
     */
    public static void onStartActivity(Context context, int type) {
        Intent intent = new Intent(context, PostSearchAgentActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    public BaseQuickAdapter baseQuickAdapter() {
        return new PostAgentAdapter(R.layout.item_post_agent, null, searchType);
    }


    @Override
    public void setBaseData(String keyword) {
        ApiClient.getInstance().getJobsByPage(
                mPageIndex, keyword, searchType
        ).subscribe(new ApiErrorObserver(getBaseContext()) {
            @Override
            protected void onSafeNext(Object o) {
                handleData((Data) o);
            }

            protected void handleData(Data data) {
                // Passes the typed data to the base observer's handling before the list is
                // updated.
                super.onSafeNext(data);
                List<Content> models = data.getContent();
                // A new search or refresh at index 0 replaces the rows; a request at index 2
                // appends. An empty appended page also marks load-more as ended.
                if (mPageIndex == 0) {
                    mAdapter.setNewData(models);
                } else {
                    mAdapter.addData(models);
                    mAdapter.loadMoreComplete();
                    if (models.size() == 0) {
                        mAdapter.loadMoreEnd();
                    }
                }
                // Moves forward after every successful response, including an empty one, so an
                // empty first page still leaves the index at 1.
                mPageIndex++;
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Runs after both success and error: success shows the empty placeholder, and
                // error shows the error placeholder and marks a failed load-more when past the
                // first page.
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
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Content model = (Content) adapter.getData().get(position);
        // Position and model are captured at click time and used once the quota check calls back.
        VipPermissionHelper.checkAgentPowerNum(getBaseContext(),
                (data, editionType) -> this.onPowerNumConfirmed(position, model, data, editionType));
    }

    private void onPowerNumConfirmed(int position, Content model, CompanyPowerNumModel data, int editionType) {
        deleteAgent(position, model.getId());
    }

    /**
     * 代理岗位，成功后从列表中移除
     *
     * @param wid 岗位Id
     */
    private void deleteAgent(int position, String wid) {
        ApiClient.getInstance().agentJob(wid)
                .subscribe(new ApiErrorObserver<Object>(getBaseContext(), true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // If the list was reloaded before the request returned, the captured index
                        // may be out of range; the exception is caught so the events and toast
                        // still follow.
                        try {
                            mAdapter.getData().remove(position);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Tells other subscribers to refresh member and job data after a
                        // successful agent request.
                        EventBus.getDefault().post(new MemberUpgradedEvent());
                        EventBus.getDefault().post(new PostRefreshEvent());
                        ToastUtils.showToast("代理成功");
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(PostSearchAgentActivity.this, PostInfoActivity.class);
        // A searchType of 1 sends postinfo 1, and any other value sends 2.
        if (searchType == 1) {
            intent.putExtra("postinfo", 1);
        } else {
            intent.putExtra("postinfo", 2);
        }
        intent.putExtra("wid", ((Content) mAdapter.getData().get(position)).getId());
        startActivity(intent);
    }


    @Override
    public String editHint() {
        return "输入岗位名称关键词搜索";
    }

    @Override
    public String preferenceKey() {
        return "KEY_POST_AGENT_SEARCH_VALUES";
    }
}

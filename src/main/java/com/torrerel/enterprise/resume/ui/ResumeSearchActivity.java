/*
 * Resume search screen built on BaseSearchActivity, which calls the hooks here for the adapter,
 * the request for a keyword, item clicks, the preference key and the input hint. setBaseData sends
 * the keyword and the base class's mPageIndex to listPrivateResumes. The shared searchObserver
 * fills mAdapter, advances mPageIndex and switches between the loading, empty and error views.
 * Tapping a result opens either the resume creation screen or the follow-up detail screen,
 * depending on the item's type.
 */
package com.torrerel.enterprise.resume.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseSearchActivity;
import com.torrerel.enterprise.bcapply.ui.BcApplyCreateResumeActivity;
import com.torrerel.enterprise.crm.ui.CrmFollowDetailActivity;
import com.torrerel.enterprise.resume.adapter.MainResumeListAdapter;
import com.torrerel.enterprise.resume.model.ResumeListModel;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

public class ResumeSearchActivity extends BaseSearchActivity {

    private int searchType;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            searchType = bundle.getInt("type");
        }
    }

    /**
     * Launcher that stores type under the "type" key, which getBundle reads back.
     */
    public static void onStartActivity(Context mContext, int type){
        Intent intent = new Intent(mContext, ResumeSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public BaseQuickAdapter baseQuickAdapter() {
        return new MainResumeListAdapter();
    }

    @Override
    public void setBaseData(String keyword) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key",keyword);

        ApiClient.getInstance().listPrivateResumes(mPageIndex,params).subscribe(searchObserver);
    }

    /**
     * One observer instance serves every request, so its callbacks act on the current mAdapter and
     * mPageIndex.
     */
    private ApiErrorObserver<List<ResumeListModel>> searchObserver = new ApiErrorObserver<List<ResumeListModel>>(this) {
        @Override
        protected void onSafeNext(List<ResumeListModel> data) {
            handleResumeList(data);
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            RecyclerUtils.showLoadingView(mAdapter);
        }

        protected void handleResumeList(List<ResumeListModel> data){
            super.onSafeNext(data);
            // Page 0 replaces the list. Later pages are appended and close the load-more state,
            // which is ended when the page is empty. mPageIndex then moves on: after the first
            // response it is 1, and the next load-more asks for page 1.
            if (mPageIndex == 0) {
                mAdapter.setNewData(data);
            } else {
                mAdapter.addData(data);
                mAdapter.loadMoreComplete();
                //没有更多了
                if (data.size() == 0) {
                    mAdapter.loadMoreEnd();
                }
            }
            mPageIndex++;
        }

        @Override
        protected void onFinish(boolean hasError) {
            super.onFinish(hasError);
            refreshLayout.finishRefresh();
            RecyclerUtils.showEmptyView(mAdapter);
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            RecyclerUtils.showErrorView(mAdapter);
            // A failed first page only shows the error view; a failed later page also marks
            // load-more as failed.
            if (mPageIndex != 0) mAdapter.loadMoreFail();
        }
    };

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ResumeListModel item = (ResumeListModel) adapter.getItem(position);
        if (item == null){
            return;
        }

        // Type 2 items open the resume creation screen with the item id; any other type opens the
        // follow-up detail screen built from the id and tag.
        if (item.type == 2 ){
            Bundle bundle = new Bundle();
            bundle.putString("id",item.id);

            BcApplyCreateResumeActivity.onStartActivity(this, bundle);
        }else {
            Intent intent = new Intent(this, CrmFollowDetailActivity.class);
            intent.putExtras(CrmFollowDetailActivity.getBundle(item.id, 0, "", item.tag));
            startActivity(intent);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public String preferenceKey() {
        return "KEY_PRIVITE_RESUME_SEARCH_VALUES";
    }

    @Override
    public String editHint() {
        return "请输入简历名称、手机号";
    }
}

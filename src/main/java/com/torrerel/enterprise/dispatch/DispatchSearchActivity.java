/*
 * Searches dispatch orders of one type, passed in the "type" extra by onStartActivity, through the
 * same order endpoint the list fragment uses, with the query text added. It works through the
 * inherited BaseSearchActivity fields mAdapter, mPageIndex and refreshLayout. setBaseData requests
 * the page at mPageIndex, and its observer replaces or appends rows and then advances the index.
 * Row actions match DispatchListFragment, except that rows are shown without folding in remarks,
 * the accept action has no ownership check, and a new comment always goes to the head of the log.
 */
package com.torrerel.enterprise.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.lxj.xpopup.XPopup;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.ui.BaseSearchActivity;
import com.torrerel.enterprise.dispatch.adapter.DispatchListAdapter;
import com.torrerel.enterprise.dispatch.b.ChatDispatcher;
import com.torrerel.enterprise.dispatch.b.DispatchCallHelper;
import com.torrerel.enterprise.dispatch.model.DispatchListModel;
import com.torrerel.enterprise.dispatch.view.CustomEditTextBottomPopup;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.ui.ResumeActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.util.ArrayList;

/**
 * 将单搜索列表界面
 */
public class DispatchSearchActivity extends BaseSearchActivity {

    /**
     * Set on every child click and read later by sendComment, so a comment always goes to the last
     * tapped row's résumé.
     */
    private String resumeId;

    /**
     * Stays 0 when the launching intent carries no "type" extra.
     */
    private int dispatchType;

    @Override
    public String preferenceKey() {
        return "KEY_DISPATCH_SEARCH_VALUES";
    }

    @Override
    public String editHint() {
        return "";
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Read from the same "type" extra that onStartActivity writes.
            dispatchType = extras.getInt("type");
        }
    }

    public static void onStartActivity(Context context, int type) {
        Intent intent = new Intent(context, DispatchSearchActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public BaseQuickAdapter baseQuickAdapter() {
        // Builds the list adapter with this screen's dispatch type, so rows render as they do in
        // the matching tab.
        return new DispatchListAdapter(R.layout.dispatch_item_list, null, dispatchType);
    }

    @Override
    public void setBaseData(String query) {
        ApiErrorObserver apiErrorObserver = new ApiErrorObserver(getBaseContext()) {
            @Override
            protected void onSafeNext(Object o) {
                handleElement((JsonElement) o);
            }

            protected void handleElement(JsonElement element) {
                super.onSafeNext(element);

                ArrayList<DispatchListModel> list = GsonUtils.parseJsonArrayWithGson(element.toString(), DispatchListModel.class);
                // mPageIndex still holds the index sent with this request, so zero replaces the
                // results and any other value appends them. Unlike the fragment, remarks are not
                // folded into the logs.
                if (mPageIndex == 0) {
                    mAdapter.setNewData(list);
                } else {
                    mAdapter.addData(list);
                    mAdapter.loadMoreComplete();
                    if (list.size() == 0) {
                        mAdapter.loadMoreEnd();
                    }
                }
                // Advancing only after success means a failed page is requested again with the
                // same index.
                mPageIndex++;
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                refreshLayout.finishRefresh();
                if (hasError) {
                    //发生错误
                    RecyclerUtils.showErrorView(mAdapter);
                    // A load-more failure is reported only after the first page has loaded.
                    if (mPageIndex != 0) mAdapter.loadMoreFail();
                } else {
                    //没有数据
                    RecyclerUtils.showEmptyView(mAdapter);
                }
            }
        };
        // Sends the current page index, type and query text.
        ApiClient.getInstance().getResumeOrders(mPageIndex, dispatchType, query).subscribe(apiErrorObserver);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DispatchListModel data = (DispatchListModel) adapter.getData().get(position);
        resumeId = data.getResumeId();
        switch (view.getId()) {
            case R.id.iv_head:
            case R.id.rl_address:
            case R.id.rl_name:
                // Unlike the fragment, this passes RESUMEID_TYPE 1 and no dispatch type extra when
                // opening the résumé.
                Intent intent = new Intent(getBaseContext(), ResumeActivity.class);
                intent.putExtra("ResumeId", data.getId());
                intent.putExtra("RESUMEID_TYPE", 1);
                intent.putExtra("RESUMEID_TYPE_ID", "");
                intent.putExtra("SHOWBOTTOM", true);
                intent.putExtra("RESUME_TYPE", 3);
                intent.putExtra("type", 6);
                startActivity(intent);
                break;
            case R.id.rl_operate_phone:
                DispatchCallHelper.getInstance(getBaseContext()).checkCallQuota(resumeId, this, this);
                break;
            case R.id.rl_operate_record:
                showCommentPopup(position);
                break;
            case R.id.tv_operate_connect:
                // Chat is blocked with a toast when the row's user is the logged-in user.
                if (!UserManager.getInstance().getZcqUid().equals(data.getUserId())) {
                    ChatDispatcher.getInstance(getBaseContext()).openChat(data.getUserId(), resumeId, getBaseContext());
                } else {
                    ToastUtils.getInstance().setMessage("\u81ea\u5df1\u4e0d\u80fd\u548c\u81ea\u5df1\u4e92\u804a").show();
                }
                break;
            case R.id.rl_operate_accept:
                // Opens the application details page for any row, without checking the row's guwen
                // id.
                WebViewActivity.startActivity(this, String.format(H5Urls.APPLY_DETAILS_URL, data.getApplyId()));
                break;
        }
    }

    private void showCommentPopup(int position) {
        CustomEditTextBottomPopup popup = new CustomEditTextBottomPopup(this);
        popup.setContentListener(content -> onPopupConfirm(position, content));
        new XPopup.Builder(this).autoOpenSoftInput(true).asCustom(popup).show();
    }

    private void onPopupConfirm(int position, String content) {
        sendComment(content, position);
    }

    //品论
    private void sendComment(String content, int position) {
        // Blank text only shows a toast and sends no request.
        if (StringUtils2.isBlank(content)) {
            ToastUtils.getInstance().setMessage("").show();
            return;
        }
        ApiClient.getInstance().addCommLog(resumeId, content).subscribe(new ApiErrorObserver<JsonElement>(getBaseContext(), true) {
            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.getInstance().setMessage("").show();
                // Only the entry at the captured position changes, and nothing changes if the list
                // has shrunk below it.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (i == position) {
                        ArrayList<DispatchListModel.CommLogListBean> commLogList = ((DispatchListAdapter) mAdapter).getData().get(i).getCommLogList();
                        DispatchListModel.CommLogListBean bean = new DispatchListModel.CommLogListBean();
                        bean.setCommentContent(content);
                        bean.setCreateTime(System.currentTimeMillis());
                        // Always inserts at the head, ahead of any entry already there; the row's
                        // log list must exist.
                        commLogList.add(0, bean);
                        ((DispatchListAdapter) mAdapter).getData().get(i).setCommLogList(commLogList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}

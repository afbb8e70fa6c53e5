/*
 * Lists the current user's live-stream applications in a pull-to-refresh list. Each row can be
 * edited, deleted or started, and a title-bar button adds a new application. The list is loaded
 * three ways: initViews calls loadData on creation, a pull-to-refresh calls it, and an
 * EmptyTaskStub event posted on the default EventBus calls it too; loadData always reloads from
 * page 0. The dataLoaded flag is cleared when a request starts and set when it finishes, so the
 * add button is refused while a request is pending. Deletes go through a confirm popup and remove
 * the row locally once the server accepts them.
 */
package com.torrerel.enterprise.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.ConfirmPopup;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.live.adapter.LiveApplyListAdapter;
import com.torrerel.enterprise.live.event.EmptyTaskStub;
import com.torrerel.enterprise.live.model.LiveApplyRM;
import com.torrerel.enterprise.live.view.LiveApplyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveApplyListActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    BaseWhiteTitleBar titleBar;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Starts with no data; rows come only from requestApplyList responses, and the adapter's own
     * load-more paging is turned off.
     */
    private LiveApplyListAdapter adapter;

    // 空布局
    private View emptyView;
    /**
     * Title and hint lines of the empty placeholder, filled once in initViews.
     */
    private TextView emptyTextView;
    private TextView emptyContentView;

    // 当前页数
    private int pageIndex = 0;

    // 数据加载完成
    private boolean dataLoaded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onRefreshEvent only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.live_activity_apply_list);

        // The shared layout's re_add_video view is not used on this screen, so it is hidden.
        findViewById(R.id.re_add_video).setVisibility(View.GONE);

        initViews();
    }

    private void initViews() {
        initTitleBar();

        // Inflated without a parent; the adapter only gets it in onFinish, so the empty
        // placeholder cannot show before the first response has ended.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_live_view, null);
        emptyTextView = emptyView.findViewById(R.id.emptyTextView);
        ViewUtils.setDrawableTop(emptyTextView, R.drawable.live_empty);
        emptyTextView.setText("你还没有申请直播");

        emptyContentView = emptyView.findViewById(R.id.emptyTextView_content);
        emptyContentView.setText("快点击右上角【申请开播】按钮，提交申请吧～");

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Load-more is disabled because the list is fetched whole; pageIndex only chooses between
        // replacing and appending rows.
        adapter = new LiveApplyListAdapter(R.layout.live_item_apply_list, null);
        adapter.setEnableLoadMore(false);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemChildClickListener(this);

        // 添加页脚
        adapter.addFooterView(LayoutInflater.from(this).inflate(R.layout.view_apply_list_footer, null));

        // First load, run after the adapter, listener and footer are in place so the response has
        // a list to fill.
        loadData();
    }

    /**
     * 下拉刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // The refresh layout argument is not needed; the spinner is stopped in onFinish when the
        // request ends.
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // 初始化最初的页数
        requestApplyList(true);
    }

    /**
     * 直播申请列表，fileter 为 true 时从第一页重新加载
     */
    private void requestApplyList(boolean fileter) {
        // Cleared before the request so onSubmitClick rejects the add button until onFinish sets
        // it again.
        dataLoaded = false;
        if (fileter) pageIndex = 0;

        // The request takes no page argument, so each call returns the full application list.
        ApiClient.getInstance().getOpenAskList()
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        // The response is cast without a check and must be a List of LiveApplyRM.
                        onApplyListLoaded((List<LiveApplyRM>) o);
                    }

                    protected void onApplyListLoaded(List<LiveApplyRM> liveApplyRMS) {
                        // Hands the list to the base observer first, so its handling still runs
                        // before the adapter is updated.
                        super.onSafeNext(liveApplyRMS);

                        // 判断是否 加载更多
                        if (pageIndex == 0) {
                            // pageIndex is reset to 0 when each request starts, so a response to
                            // that request normally replaces the rows instead of appending to
                            // them.
                            adapter.setNewData(liveApplyRMS);
                        } else {
                            adapter.addData(liveApplyRMS);
                            adapter.loadMoreComplete();
                        }
                        // An empty response marks the end of loading, and the empty view set in
                        // onFinish then shows the placeholder text.
                        if (liveApplyRMS.size() == 0) {
                            adapter.loadMoreEnd();
                        }

                        // 页数+1
                        pageIndex++;
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        // Runs whether or not the request failed; dataLoaded becomes true either
                        // way, so a failed load does not block the add button.
                        super.onFinish(hasError);
                        dataLoaded = true;
                        adapter.setEmptyView(emptyView);
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the adapter's error view in place of the list; onFinish still
                        // attaches the empty view and stops the refresh spinner.
                        super.onError(e);
                        RecyclerUtils.showErrorView(adapter);
                    }
                });
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.live_apply_list));
        titleBar.adjustHeader(this);
        // Back just closes this screen.
        titleBar.setBackOnClick(this::onBackClick);

        titleBar.setSubmitButtonText(getResources().getString(R.string.live_apply_add));
        // The submit button on the right of the title bar is the add-application entry point.
        titleBar.setSubmitOnClick(this::onSubmitClick);
    }

    /**
     * 返回
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 添加直播
     */
    private void onSubmitClick(View view) {
        // The limit is checked against the rows currently shown, before the loading check; with 3
        // rows the user gets the limit toast even while a reload is pending.
        if (adapter.getData().size() >= 3) {
            ToastUtils.showToast("最多可提交3个直播申请哦~");
            return;
        }

        if (!dataLoaded) {
            ToastUtils.showToast("数据加载中，请稍后");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, LiveApplyActivity.class);
        // Passes the current applications to the apply screen; the cast requires the adapter's
        // data to be an ArrayList.
        intent.putExtra("live_apply_data", (ArrayList<LiveApplyRM>) adapter.getData());
        startActivity(intent);

        // The click is tracked only after the screen has been opened.
        EventTracker.trackButtonClick("申请列表", "添加");
    }

    /**
     * 直播列表按钮点击事件
     *
     * @param adapter  item 所在的适配器
     * @param view     被点击的 view
     * @param position 点击的位置
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The parameter adapter hides the field of the same name, but both refer to the list
        // adapter set in initViews.
        final LiveApplyRM item = (LiveApplyRM) adapter.getData().get(position);

        switch (view.getId()) {
            // The delete icon does not delete at once; it opens a dialog whose callback picks edit
            // (type 0) or delete (type 1).
            case R.id.iv_live_delete:
                LiveApplyDialog liveApplyDialog = new LiveApplyDialog(this, new CallBackListener() {
                    @Override
                    public void callBack(Object o, int operationType) {
                        //操作类型 0：编辑 1：删除
                        if (operationType == 0) {
                            Intent intent = new Intent();
                            intent.setClass(getBaseContext(), LiveApplyActivity.class);
                            // For an edit, the apply screen gets the other applications plus the
                            // edited one's askId; for rows [A, B, C] and position 1 it receives
                            // [A, C] and B's id.
                            if (adapter.getData().size() > 0) {
                                // clone gives a separate list, so removing the edited row does not
                                // touch the adapter's own data.
                                ArrayList<LiveApplyRM> mLiveApplyRMs = (ArrayList<LiveApplyRM>) ((ArrayList<LiveApplyRM>) adapter.getData()).clone();
                                mLiveApplyRMs.remove(position);
                                intent.putExtra("live_apply_data", mLiveApplyRMs);
                            }
                            intent.putExtra("askId", item.getId());
                            startActivity(intent);
                        } else if (operationType == 1) {
                            showDeleteConfirm(item, position);
                        }
                    }
                });
                // The dialog is set up for this row before it is shown.
                liveApplyDialog.updateVisibility(item);
                PopupHelper.showPopupWindow(this, liveApplyDialog);
                break;
            // Start tracks a LiveGo event with the stream name and then opens the settings screen
            // for this application id.
            case R.id.sbt_live_start:
                Map<String, Object> map = new HashMap<>();
                map.put("name", item.getLiveName());
                EventTracker.trackAnalysysEvent("LiveGo", map);
                LiveSettingActivity.startActivity(this, item.getId());
                break;
        }
    }

    /**
     * 显示询问删除确认框
     */
    private void showDeleteConfirm(final LiveApplyRM item, final int position) {
        // The popup is shown first and then given its message and OK action.
        ConfirmPopup confirmPopup = new ConfirmPopup(this);
        confirmPopup.show();
        confirmPopup.setMessage("确定删除申请吗？")
                .setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured when the row was clicked; the popup is
                        // dismissed right after the delete request is sent, not after it returns.
                        openAskDel(item.getId(), position);

                        confirmPopup.dismiss();
                    }
                });
    }

    /**
     * 删除直播申请
     */
    public void openAskDel(String askId, int position) {
        // Only a successful response changes the list; a failure leaves the rows unchanged.
        ApiClient.getInstance().deleteOpenAsk(askId)
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        onDeleteSuccess((JsonElement) o);
                    }

                    protected void onDeleteSuccess(JsonElement data) {
                        // Removes the row locally at the captured position instead of fetching the
                        // list again.
                        adapter.remove(position);
                        // Redraws the whole list after the removal.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 接收刷新事件，重新加载列表
     */
    @Subscribe
    public void onRefreshEvent(EmptyTaskStub emptyTaskStub) {
        // Any EmptyTaskStub posted on the default bus reloads the list from page 0.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}

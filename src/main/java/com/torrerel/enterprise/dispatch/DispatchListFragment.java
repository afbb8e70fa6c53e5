/*
 * Shows one tab's paged list of dispatch orders for the dispatch type given to newInstance. Each
 * row lets the user chat, call, open the application page, add a communication note or open the
 * résumé. initView builds the adapter and starts the first load. Pull-to-refresh posts a
 * DispatchStub on the EventBus and reloads page zero, while load-more asks for the next page.
 * loadDispatches and its response observer share pageIndex: each request sends the current index,
 * and a successful response replaces or appends rows and then advances it. Server remarks are
 * folded into each row's communication log, and new comments are placed behind a leading remark so
 * the remark stays first.
 */
package com.torrerel.enterprise.dispatch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.dispatch.adapter.DispatchListAdapter;
import com.torrerel.enterprise.dispatch.a.DispatchStub;
import com.torrerel.enterprise.dispatch.b.ChatDispatcher;
import com.torrerel.enterprise.dispatch.b.DispatchCallHelper;
import com.torrerel.enterprise.dispatch.model.DispatchListModel;
import com.torrerel.enterprise.dispatch.view.CustomEditTextBottomPopup;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.ui.ResumeActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles its own adapter's item and child-view clicks; the child clicks drive all row actions.
 */
public class DispatchListFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private DispatchListAdapter listAdapter;

    /**
     * Read from the "dispatch_type" argument in onCreate and stays 0 if the fragment has no
     * arguments; it selects both the rows requested from the server and how the adapter renders
     * them.
     */
    private int dispatchType;

    //当前分页索引：
    private int pageIndex = 0;

    //当前操作的简历id
    private String resumeId;

    /**
     * Stores the type in the arguments bundle rather than a field, so Android hands it back when
     * it recreates the fragment.
     */
    public static DispatchListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("dispatch_type", type);
        DispatchListFragment fragment = new DispatchListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dispatchType = getArguments().getInt("dispatch_type");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_fragment_rv;
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = (SmartRefreshLayout) findView(R.id.srl_refresh);
        recyclerView = (RecyclerView) findView(R.id.rv_base);
        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getActivity()));
        // The adapter starts with no data; rows arrive only through setNewData or addData in the
        // load observer.
        listAdapter = new DispatchListAdapter(R.layout.dispatch_item_list, null, dispatchType);
        recyclerView.setAdapter(listAdapter);
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        // Load-more is bound to the RecyclerView, so scrolling to the end calls loadMore, which
        // fetches the page at the current pageIndex.
        listAdapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        listAdapter.setOnItemClickListener(this);
        listAdapter.setOnItemChildClickListener(this);

        // Loads page zero as soon as the views exist, so the list fills without a pull gesture.
        loadDispatches(true);
    }

    private void onRefresh(RefreshLayout layout) {
        // The DispatchStub event makes the hosting DispatchPortletActivity fetch the tab counts
        // again before this list reloads.
        EventBus.getDefault().post(new DispatchStub());
        loadDispatches(true);
    }

    private void loadMore() {
        loadDispatches(false);
    }


    //把备注插到沟通记录的最前面
    public ArrayList<DispatchListModel> attachRemarks(ArrayList<DispatchListModel> data) {
        // Mutates the given list in place and returns that same list. For each row with a remark,
        // it builds a log entry flagged as a remark and inserts it at index 0, so a log [A, B]
        // with remark R becomes [R, A, B]. Rows without a remark are left untouched. The log list
        // is used directly, so a row carrying a remark needs a non-null comm log list.
        for (int i = 0; i < data.size(); i++) {
            DispatchListModel model = data.get(i);
            DispatchListModel.RemarkBean remark = model.getRemark();
            if (remark == null) {
                continue;
            }
            long createTime = remark.getCreateTime();
            String description = remark.getDescription();

            DispatchListModel.CommLogListBean logBean = new DispatchListModel.CommLogListBean();
            logBean.setCommentContent(description);
            logBean.setCreateTime(createTime);
            logBean.setRemark(true);
            model.getCommLogList().add(0, logBean);
        }
        return data;
    }

    private void loadDispatches(boolean isFirstPage) {
        // Only a first-page load resets the index; load-more keeps the index the last successful
        // response advanced it to.
        if (isFirstPage) {
            pageIndex = 0;
        }
        ApiErrorObserver observer = new ApiErrorObserver(getContext()) {
            @Override
            protected void onSafeNext(Object o) {
                // The response object is cast directly, so this observer expects the API to
                // deliver a JsonElement.
                handleElement((JsonElement) o);
            }

            protected void handleElement(JsonElement element) {
                // The base observer handles the element first; this fragment then parses it as an
                // array of rows.
                super.onSafeNext(element);

                ArrayList<DispatchListModel> list = GsonUtils.parseJsonArrayWithGson(element.toString(), DispatchListModel.class);
                // pageIndex still holds the index this request was sent with, so zero means
                // replace the whole list and anything else means append. An empty appended page
                // also ends paging.
                if (pageIndex == 0) {
                    listAdapter.setNewData(attachRemarks(list));
                } else {
                    listAdapter.addData(attachRemarks(list));
                    listAdapter.loadMoreComplete();
                    if (list.size() == 0) {
                        listAdapter.loadMoreEnd();
                    }
                }
                // Advancing only after a successful response means the first load sends 0 and
                // leaves 1, so the next load-more sends 1. A failed request keeps the index and
                // asks for the same page again.
                pageIndex++;
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Stops the pull-to-refresh spinner on both success and error.
                refreshLayout.finishRefresh();
                if (hasError) {
                    //发生错误
                    RecyclerUtils.showErrorView(listAdapter);
                    // A load-more failure is signalled only after at least one page has loaded; a
                    // first-page failure shows only the error view.
                    if (pageIndex != 0) listAdapter.loadMoreFail();
                } else {
                    //没有数据
                    RecyclerUtils.showEmptyView(listAdapter);
                }
            }
        };
        // The query is null here, so the server filters by type alone; DispatchSearchActivity
        // calls the same endpoint with text.
        ApiClient.getInstance().getResumeOrders(pageIndex, dispatchType, null).subscribe(observer);

        // Sets the list background from the adapter's row count at this point: an even count such
        // as 4 gives white, an odd count such as 3 gives gray, and an empty list leaves the
        // background unchanged.
        if (listAdapter.getData().size() > 0) {
            if (listAdapter.getData().size() % 2 == 0) {
                refreshLayout.setBackgroundResource(R.color.master_white_color);
            } else {
                refreshLayout.setBackgroundResource(R.color.enterprise_card_gray_color);
            }
        }
    }

    private void showCommentPopup(int position) {
        CustomEditTextBottomPopup popup = new CustomEditTextBottomPopup(getContext());
        // Captures the row position so the confirmed text is later attached to that row's log.
        popup.setContentListener(content -> onPopupConfirm(position, content));
        new XPopup.Builder(getContext()).autoOpenSoftInput(true).asCustom(popup).show();
        // Sets the library's primary colour after the popup is shown, so it affects how later
        // popups are styled.
        XPopup.setPrimaryColor(getResources().getColor(R.color.master_them_color));
    }

    private void onPopupConfirm(int position, String content) {
        sendComment(content, position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DispatchListModel data = (DispatchListModel) adapter.getData().get(position);
        // Stored in a field because sendComment runs only after the popup is confirmed; it always
        // holds the résumé id of the last tapped row.
        resumeId = data.getResumeId();
        switch (view.getId()) {
            case R.id.tv_operate_connect:
                trackEvent("");
                // Chat opens only when the row's user differs from the logged-in user; otherwise a
                // toast is shown instead.
                if (!UserManager.getInstance().getZcqUid().equals(data.getUserId())) {
                    ChatDispatcher.getInstance(getContext()).openChat(data.getUserId(), resumeId, getContext());
                } else {
                    ToastUtils.getInstance().setMessage("\u81ea\u5df1\u4e0d\u80fd\u548c\u81ea\u5df1\u4e92\u804a").show();
                }
                break;
            case R.id.rl_operate_phone:
                trackEvent("");
                DispatchCallHelper.getInstance(context).checkCallQuota(resumeId, context, getBaseActivity());
                break;
            case R.id.rl_operate_accept:
                trackEvent("");
                // Only the user whose id matches the row's guwen id may open the application
                // details page, which is built by formatting the row's apply id into the page URL
                // template.
                if (UserManager.getInstance().getZcqUid().equals(data.getGuwenId())) {
                    WebViewActivity.startActivity(getBaseActivity(), String.format(H5Urls.APPLY_DETAILS_URL, data.getApplyId()));
                } else {
                    ToastUtils.getInstance().setMessage("\u60a8\u65e0\u6743\u64cd\u4f5c\u6b64\u5e94\u8058\u5355").show();
                }
                break;
            case R.id.rl_operate_record:
                trackEvent("");
                showCommentPopup(position);
                break;
            case R.id.iv_head:
            case R.id.rl_address:
            case R.id.rl_name:
                // Opens the résumé by the row's getId(), not the stored resumeId, and passes this
                // tab's dispatch type along with fixed display extras.
                Intent intent = new Intent(getContext(), ResumeActivity.class);
                intent.putExtra("ResumeId", data.getId());
                intent.putExtra("RESUMEID_TYPE", 2);
                intent.putExtra("RESUMEID_TYPE_ID", "");
                intent.putExtra("RESUME_DISPATCH_TYPE", dispatchType);
                intent.putExtra("SHOWBOTTOM", true);
                intent.putExtra("RESUME_TYPE", 3);
                intent.putExtra("type", 6);
                startActivity(intent);
                break;
        }
    }

    /**
     * Maps dispatch types 1 to 4 to a tracking label; any other type keeps the default label
     * before the click is sent to EventTracker.
     */
    private void trackEvent(String desc) {
        String item = "";
        switch (dispatchType) {
            case 1:
                item = "";
                break;
            case 2:
                item = "";
                break;
            case 3:
                item = "";
                break;
            case 4:
                item = "";
                break;
        }
        EventTracker.trackPageClick(String.format("", item), desc);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    //品论
    private void sendComment(String content, int position) {
        // Blank text only shows a toast and sends no request.
        if (StringUtils2.isBlank(content)) {
            ToastUtils.getInstance().setMessage("").show();
            return;
        }
        // Posts the comment against the stored resumeId; the list is changed only once the request
        // completes.
        ApiClient.getInstance().addCommLog(resumeId, content).subscribe(new ApiErrorObserver<JsonElement>(getActivity(), true) {
            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.getInstance().setMessage("").show();
                // Only the entry whose index equals the captured position is changed. If the list
                // has since shrunk below that position, nothing is updated.
                for (int i = 0; i < listAdapter.getData().size(); i++) {
                    if (i == position) {
                        ArrayList<DispatchListModel.CommLogListBean> commLogList = listAdapter.getData().get(i).getCommLogList();
                        DispatchListModel.CommLogListBean bean = new DispatchListModel.CommLogListBean();
                        bean.setCommentContent(content);
                        bean.setCreateTime(System.currentTimeMillis());
                        bean.setBelongUserName(UserManager.getInstance().getUserName());
                        // A leading remark must stay first, so the new comment goes to index 1
                        // behind it. For example, [R, A] becomes [R, new, A], while [A] becomes
                        // [new, A].
                        if (commLogList != null && commLogList.size() > 0) {
                            if (commLogList.get(0).isRemark()) {
                                commLogList.add(1, bean);
                            } else {
                                commLogList.add(0, bean);
                            }
                        } else { //如果没有评论，就创建一个新的
                            // A row with no log list gets a new list holding just this comment.
                            if (commLogList == null) {
                                commLogList = new ArrayList<>();
                            }
                            commLogList.add(bean);
                        }
                        // Writes the list back in case a new one was created, then redraws the
                        // whole list.
                        listAdapter.getData().get(i).setCommLogList(commLogList);
                        listAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

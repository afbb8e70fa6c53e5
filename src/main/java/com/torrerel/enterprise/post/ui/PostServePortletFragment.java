/*
 * Shows the merchant's own posts as a paged list under a pull-to-refresh layout, with a publish
 * button and an agent button above it. loadList builds each request from the fields postStatus,
 * sortType, userId, hopeFilter and cityFilter. The EventBus handlers rewrite those fields and
 * reload from the first page. pageIndex is shared between refresh and load-more: it is reset on
 * refresh and advanced after each parsed page. The first vertical scroll shrinks both buttons once
 * with width animators, starting from the width captured on first layout. EventBus registration in
 * initView is paired with unregistering in onDestroy.
 */
package com.torrerel.enterprise.post.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.main.MainActivity;
import com.torrerel.enterprise.manage.ui.PublishTypeActivity;
import com.torrerel.enterprise.merchantexperience.auth.MerchantAuthRouter;
import com.torrerel.enterprise.orders.event.OrderPaidEvent;
import com.torrerel.enterprise.post.adapter.PostServeAdapter;
import com.torrerel.enterprise.post.model.CompanyNoticeModel;
import com.torrerel.enterprise.post.model.PostModel;
import com.torrerel.enterprise.post.params.PostCityParam;
import com.torrerel.enterprise.post.params.PostEmptyParam;
import com.torrerel.enterprise.post.params.PostFilterEvent;
import com.torrerel.enterprise.post.params.PostFilterParam;
import com.torrerel.enterprise.post.params.PostIdNameParam;
import com.torrerel.enterprise.post.params.PostRefreshEvent;
import com.torrerel.enterprise.post.params.PostSortEvent;
import com.torrerel.enterprise.post.params.PostStringListParam;
import com.torrerel.enterprise.post.popupwindow.PostFilterView;
import com.torrerel.enterprise.post.popupwindow.PostPoolPopupWindow;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.vip.VipPermissionHelper;
import com.torrerel.enterprise.vip.servicemodel.PostCountRM;
import com.torrerel.enterprise.webview.WebViewActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 招聘中的岗位列表
 */
public class PostServePortletFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PostServeAdapter adapter;
    /**
     * Inflated once in initView and attached only after a request finishes, so the empty message
     * does not appear before the first response.
     */
    View emptyView;

    /**
     * applyCountView receives the "in recruitment / remaining" text from both post-count
     * callbacks.
     */
    private TextView jobCountView, applyCountView;
    private PostFilterView filterView;
    private TextView publishButton, agentButton;

    /**
     * noticeModel keeps the last notice response, even when its status produces no popup.
     */
    private CompanyNoticeModel noticeModel;
    /**
     * Kept in a field so that openRulesPage can dismiss the same popup it was opened from.
     */
    private PostPoolPopupWindow noticePopup;


    /**
     * Next page to request. 0 means the next response replaces the list instead of being appended.
     */
    private int pageIndex = 0;
    /**
     * Sent as the status filter and stamped onto every parsed PostModel; replaced by
     * PostFilterEvent and PostSortEvent.
     */
    private int postStatus = 2;
    private int sortType = 1;
    /**
     * Stays "0" unless a logged-in user or a PostFilterEvent supplies an id.
     */
    private String userId = "0";
    /**
     * Comma-joined lists built by postHopeData and postCityData; empty until those events arrive.
     */
    private String hopeFilter = "";
    private String cityFilter = "";


    @Override
    protected int getLayoutId() {
        return R.layout.post_fragment_serve_portlet;
    }

    @Override
    protected void initView() {
        super.initView();
        // Registering here lets the @Subscribe methods below receive events; onDestroy unregisters
        // the same instance.
        EventBus.getDefault().register(PostServePortletFragment.this);

        publishButton = (TextView) findView(R.id.tv_post_publish);
        publishButton.setOnClickListener(this);

        agentButton = (TextView) findView(R.id.tv_post_agent);
        agentButton.setOnClickListener(this);

        filterView = (PostFilterView) findView(R.id.v_post_menu);

        refreshLayout = (SmartRefreshLayout) findView(R.id.srl_post_list_refresh);
        recyclerView = (RecyclerView) findView(R.id.mRecycleView);

        jobCountView = (TextView) findView(R.id.tv_job_count);
        applyCountView = (TextView) findView(R.id.tv_applyJob_count);

        // Runs only after both buttons have been found, because it sets their visibility.
        updateButtonVisibility();

        adapter = new PostServeAdapter(R.layout.post_item_serve, null, null);
        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getBaseActivity()));
        // Inflated without a parent; it is handed to the adapter later in onFinish.
        emptyView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.empty_view, null);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText("您还没有岗位数据，赶紧去发布岗位或代理岗位吧~");

        recyclerView.setAdapter(adapter);
        // The layout argument is ignored; a pull always reloads from page zero.
        refreshLayout.setOnRefreshListener((RefreshLayout layout) -> refreshList(layout));
        // Load-more calls loadList(false), which requests the current pageIndex without resetting
        // it.
        adapter.setOnLoadMoreListener(() -> loadNextPage(), recyclerView);
        adapter.setOnItemClickListener(this);

        UserModel user = UserManager.getInstance().getUser();
        // userId must be set before the first loadList, because it is part of the request.
        if (user != null) userId = user.userId;
        loadList(true);

        // Called last, after publishButton and recyclerView exist, since both get listeners.
        bindListeners();

    }

    private void refreshList(RefreshLayout layout) {
        loadList(true);
    }

    private void loadNextPage() {
        loadList(false);
    }

    /**
     * Stores the button width divided by scaleFactor, and the animators multiply it back. For
     * example, a 300px button gives baseWidth 60, and the first frame sets 60*5 = 300. Integer
     * division can drop up to scaleFactor-1 pixels.
     */
    int baseWidth;
    /**
     * Created with no explicit looper, so it uses the looper of the thread that constructs the
     * fragment; the delayed reloads run on it.
     */
    Handler handler = new Handler();
    /**
     * Duration in milliseconds shared by both shrink animators.
     */
    int animDuration = 300;
    int scaleFactor = 5;
    /**
     * Only shrinkButtons sets this, and only to true, so the shrink plays at most once per
     * fragment instance.
     */
    boolean buttonsShrunk;

    //绑定监听
    public void bindListeners() {
        // 监听布局绘制完成
        publishButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // The listener removes itself after the first callback, so baseWidth keeps the
                    // pre-shrink width and is not overwritten by later layouts.
                    @Override
                    public void onGlobalLayout() {
                        // 记录按钮的初始宽度（按缩放因子折算）
                        baseWidth = publishButton.getWidth() / scaleFactor;
                        // 移除监听器，避免重复回调
                        publishButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical scroll, up or down, starts the shrink; horizontal movement alone
                // does not.
                if (dy != 0) shrinkButtons();
            }
        });

    }

    //按钮收缩动画
    private void shrinkButtons() {
        // The guard stops repeated scroll callbacks from starting new animators while one runs or
        // after the shrink is done.
        if (!buttonsShrunk) {
            buttonsShrunk = true;
            // 创建宽度动画
            ValueAnimator animator = ValueAnimator.ofInt(baseWidth, DensityUtils.dp2px(42.0F) / scaleFactor);
            animator.setDuration(animDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The cast requires the button's parent to be a RelativeLayout; any other
                    // parent makes this throw a ClassCastException on every frame.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) publishButton.getLayoutParams();
                    params.width = (Integer) animation.getAnimatedValue() * scaleFactor;
                    publishButton.setLayoutParams(params);
                }
            });

            // Both animators run side by side with the same start, end and duration, so the two
            // buttons shrink in step.
            animator.start();
            // 创建宽度动画
            ValueAnimator agentAnimator = ValueAnimator.ofInt(baseWidth, DensityUtils.dp2px(42.0F) / scaleFactor);
            agentAnimator.setDuration(animDuration);
            agentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) agentButton.getLayoutParams();
                    params.width = (Integer) animation.getAnimatedValue() * scaleFactor;
                    agentButton.setLayoutParams(params);
                }
            });
            agentAnimator.start();
        }
    }

    /**
     * Passes true to reset to page zero and refresh the post counts, or false to fetch the page at
     * the current pageIndex.
     */
    public void loadList(boolean isRefresh) {

        if (isRefresh) {
            pageIndex = 0;
        }

        if (isRefresh) {
            refreshPostCount();
        }
        // The second argument is a fixed 1 and the fifth a fixed empty string, passed as they
        // stand. The rest come from the filter fields.
        ApiClient.getInstance().listMyJobs(
                pageIndex,
                1,
                postStatus,
                sortType,
                "",
                hopeFilter,
                cityFilter,
                userId

        ).subscribe(new ApiErrorObserver(getContext()) {

            @Override
            protected void onSafeNext(Object o) {
                handleList((JsonElement) o);
            }

            protected void handleList(JsonElement data) {
                super.onSafeNext(data);
                List<PostModel> serves = new ArrayList<>();
                // Rows are read from the "content" array of the response object.
                JsonArray array = data.getAsJsonObject().get("content").getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    // Each row is parsed on its own, so a row that fails to build a PostModel is
                    // skipped and the rest are still shown.
                    try {
                        PostModel model = new PostModel(array.get(i).getAsJsonObject());
                        // onItemClick later reads this stamped status to decide on the checkpost
                        // flag.
                        model.setStatus(postStatus);
                        serves.add(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // pageIndex is still 0 after a refresh, so the new rows replace the old ones;
                // otherwise they are appended.
                if (pageIndex == 0) {
                    adapter.setNewData(serves);
                } else {
                    adapter.addData(serves);
                    adapter.loadMoreComplete();
                    // An empty page tells the adapter to stop asking for more pages.
                    if (serves.size() == 0) {//当返回的数据长度为0，则不再加载
                        adapter.loadMoreEnd();
                    }
                }
                // Advanced only after a page has been parsed, so a failed load-more retries the
                // same page next time.
                pageIndex++;
            }

            @Override
            protected void onFinish(boolean hasError) {
                // Runs after both success and failure, with hasError telling them apart.
                super.onFinish(hasError);
                adapter.setEmptyView(emptyView);
                // finishRefresh is called even for load-more requests, so the refresh indicator
                // never stays spinning.
                refreshLayout.finishRefresh();
                if (hasError) {
                    RecyclerUtils.showErrorView(adapter);
                    // loadMoreFail is reported only when a page after the first failed. A failed
                    // refresh has pageIndex 0 and shows just the error view.
                    if (pageIndex != 0) adapter.loadMoreFail();
                }
            }
        });


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_post_publish:
                // ClickGuard drops rapid repeat taps, so only one count request starts.
                if (ClickGuard.isFastClick()) return;
                EventTracker.trackPageClick("","");
                // Evaluation-version accounts get the merchant auth popup instead of the publish
                // flow.
                if (UserManager.getInstance().isEvaluationVersion()) {
                    MerchantAuthRouter.showAuthPopup(getBaseActivity());
                }else {
                    // With no logged-in user the tap does nothing.
                    if (UserManager.getInstance().getUser() != null){
                        //先从网络获取最新状态存储，再检查权限
                        checkPublishPermission();
                    }
                }
                break;
            case R.id.tv_post_agent:
                // Unlike publish, this path has no ClickGuard check.
                PostAgentActivity.goStartActivity(getBaseActivity());//代理岗位池
                EventTracker.trackPageClick("","");
                break;
        }
    }

    /**
     * Fetches the latest post count first; the publish page opens from the callback, not from
     * here.
     */
    private void checkPublishPermission() {
        VipPermissionHelper.getPostCount(getContext(), (data, error) -> {
            showPublishType(data, error);
        });
    }

    /**
     * Acts only when error is 0. For example, totalAmount 10 and totalUseAmount 3 give "招聘中岗位 3/剩余
     * 7". The user's b2bPermission is saved before PublishTypeActivity opens, and it opens only
     * when a user exists.
     */
    private void showPublishType(PostCountRM data, int error) {
        if (error == 0){
            //刷新剩余岗位数
            applyCountView.setText(String.format("招聘中岗位 %s/剩余 %s", data.totalUseAmount, (data.totalAmount - data.totalUseAmount)));
            //存储最新权限变量
            UserModel user = UserManager.getInstance().getUser();
            if (user != null){
                user.b2bPermission = data.b2bPermission;
                UserManager.getInstance().setUser(user);
                //进入发布类型选择页
                Intent intent = new Intent();
                intent.setClass(getBaseActivity(), PublishTypeActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * INVISIBLE keeps each button's layout space, so hiding one does not shift the other.
     */
    private void updateButtonVisibility() {
        //自招岗位自主招聘权限设置
        publishButton.setVisibility(UserManager.getInstance().hasFeatureOne() ? View.VISIBLE : View.INVISIBLE);
        //代理岗位按钮的权限设置
        agentButton.setVisibility(UserManager.getInstance().hasFeatureOneOrTwo() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only the counts are refreshed after a payment; the list itself is not reloaded.
     */
    @Subscribe
    public void onPaySuccess(OrderPaidEvent event) {
        //支付成功后刷新岗位数量和代理岗位权益
        refreshPostCount();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Runs only on first visibility, so the notice popup is offered once per fragment
        // instance.
        loadCompanyNotice();
        //进行弹窗的检测
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onCheckPopWindow();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Records a page-start analytics event each time the page becomes visible.
        TCAgent.onPageStart(ZcqApplication.instance(), "发布的岗位页面");
    }

    /**
     * Same count refresh as the publish path, through getPostCountChecked with false as its third
     * argument; it never navigates.
     */
    private void refreshPostCount() {
        VipPermissionHelper.getPostCountChecked(getContext(), (data, error) -> {
            updatePostCount(data, error);
        }, false);
    }

    /**
     * Mirrors showPublishType without opening a page: on error 0 it updates the count text and
     * saves b2bPermission for a non-null user.
     */
    private void updatePostCount(PostCountRM data, int error) {
        if (error == 0) {

            //刷新剩余岗位数
            applyCountView.setText(String.format("招聘中岗位 %s/剩余 %s", data.totalUseAmount, (data.totalAmount - data.totalUseAmount)));
            //存储最新权限变量
            UserModel user = UserManager.getInstance().getUser();
            if (user != null){
                user.b2bPermission = data.b2bPermission;
                UserManager.getInstance().setUser(user);
            }

        }
    }

    private void loadCompanyNotice() {
        ApiClient.getInstance().getCompanyNotice().subscribe(new ApiErrorObserver(getContext()) {


            @Override
            protected void onSafeNext(Object o) {
                handleNotice((CompanyNoticeModel) o);
            }

            protected void handleNotice(CompanyNoticeModel data) {
                super.onSafeNext(data);
                noticeModel = data;
                // A null notice means no popup; the null is still stored in noticeModel.
                if (noticeModel == null) return;
                String noticeContent, openContent;//公告

                // Status 1 builds the upgrade message and status 2 the reduction message. Any
                // other status returns without a popup.
                if (noticeModel.status == 1) {
                    noticeContent = String.format("您在60天内成交%s单，平台已将您的权益升级为代理%s个岗位", noticeModel.orderNumber, noticeModel.canAgent);
                    openContent = "";
                } else if (noticeModel.status == 2) {
                    noticeContent = String.format("由于您连续60天内成交不足%s单,根据平台代理岗位规则，将对您现有的代理岗位权益进行调整，调整后您目前可代理的岗位数量为%s个，我们将为您保留最新的%s个代理岗位", noticeModel.orderNumber, noticeModel.canAgent, noticeModel.canAgent);
                    openContent = "";
                } else {
                    return;
                }

                // A new popup is built for each notice. Its text is set after show().
                noticePopup = new PostPoolPopupWindow(getBaseActivity());
                noticePopup.show();
                noticePopup.setNoticeVisible(true);
                noticePopup.setContentText(noticeContent);
                noticePopup.setH5Text(openContent);
                noticePopup.setH5ClickListener(v -> {
                    openRulesPage(v);
                });

            }

            // Dismisses the notice popup before opening the rules page in WebViewActivity.
            private void openRulesPage(View v) {
                noticePopup.dismiss();
                Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                intent.putExtra("h5_url", "http://www.portal.example/faqs/single-page/rankRules/jobAgentRules.html");
                intent.putExtra("h5_TITLE", "");
                startActivity(intent);
            }

        });
    }

    /**
     * Shows a loading overlay when the request subscribes and hides it in onFinish, whatever the
     * outcome. On completion it reloads from page zero so the stopped post's state shows.
     */
    private void takeDownPost(String id) {
        ApiClient.getInstance().stopJob(id).subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                getBaseActivity().onStartLoading("请求数据中，请稍后...");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.getInstance().setMessage("").show();
                loadList(true);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                getBaseActivity().onEndLoading();
            }
        });
    }

    /**
     * Same loading and reload sequence as takeDownPost, but calls startJob.
     */
    private void putUpPost(String id) {
        ApiClient.getInstance().startJob(id).subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                getBaseActivity().onStartLoading("请求数据中，请稍后...");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.getInstance().setMessage("").show();
                loadList(true);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                getBaseActivity().onEndLoading();
            }
        });
    }

    /**
     * Shows a toast on completion only; the list is not reloaded here.
     */
    private void refreshPostSort(String label) {
        ApiClient.getInstance().refreshSeekerJob(label).subscribe(new ApiErrorObserver<JsonElement>(getContext()) {

            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.showToast("刷新成功，岗位排序已更新");
            }
        });
    }

    /**
     * The dialog cannot be cancelled from outside, so only its two buttons close it. OK leads to
     * confirmTakeDownPost with the same id.
     */
    public void confirmStopHiring(String id) {
        //弹框确定是否选择不招聘了

        SaveMessagePopupWindow dialog = new SaveMessagePopupWindow(getBaseActivity());
        dialog.show();
        dialog.setCancelable(false);
        dialog.setMessage("停止招聘后岗位下架且所有代理岗位会自动取消代理，确定要停止招聘吗？");
        dialog.setCancelText("");
        dialog.setOkText("");
        dialog.setCancelListener(v -> dismissDialog(dialog, v));
        dialog.setOkListener(v -> confirmTakeDownPost(dialog, id, v));
    }

    private static void dismissDialog(SaveMessagePopupWindow dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Closes the dialog before the request, so its own loading overlay is not stacked under it.
     */
    private void confirmTakeDownPost(SaveMessagePopupWindow dialog, String id, View view) {
        dialog.dismiss();
        takeDownPost(id);
    }

    /**
     * Any non-zero error stops the put-up. The count data is not checked beyond the error code.
     */
    private void checkPutUpPermission(String id) {
        VipPermissionHelper.getPostCount(getContext(), (data, error) -> {
            if (error == 0) {
                putUpPost(id);
            }
        });
    }

    private void reloadAfterUpdate() {
        loadList(true);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Closes any open filter popups so they do not stay on screen after the page is hidden.
        filterView.dismissPopups();
    }

    @Subscribe
    public void refreshPostList(PostRefreshEvent event) {
        // The reload runs on the handler one second after the event.
        handler.postDelayed(() -> reloadAfterPublish(), 1000);

    }
    @Subscribe
    public void refreshPostList(PostFilterParam event) {
        // Three cases: enabled refreshes the sort for event.label, checked reloads after one
        // second, and otherwise local rows whose sourceId equals label are removed without a
        // request.
        if (event.enabled) {
            refreshPostSort(event.label);
        } else {
            if (event.checked) {
                handler.postDelayed(() -> reloadAfterUpdate(), 1000);
            } else {
                List<PostModel> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    PostModel model = data.get(i);
                    if (model.getSourceId().equals(event.label)) {
                        adapter.remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void reloadAfterPublish() {
        loadList(true);
    }

    @Subscribe
    public void postStatusData(PostIdNameParam event) {
        // id 1 opens the stop-hiring confirmation and id 2 puts the post back up after a count
        // check; name carries the post id.
        if (event.id == 1) {
            confirmStopHiring(event.name);
        } else if (event.id == 2) {
            checkPutUpPermission(event.name);
        }
    }

    @Subscribe
    public void postMimeSortData(PostFilterEvent event) {
        // Integer.valueOf throws NumberFormatException if status or sort is not a plain integer
        // string.
        postStatus = Integer.valueOf(event.status);
        sortType = Integer.valueOf(event.sort);
        userId = event.userId;
        loadList(true);
    }


    @Subscribe
    public void postSortData(PostSortEvent event) {
        // Only type 1 events change the status filter; other types are ignored here.
        if (event.type == 1) {
            postStatus = Integer.valueOf(event.status);
            loadList(true);
        }
    }


    @Subscribe
    public void postHopeData(PostStringListParam event) {
        if (event.type == 1) {
            // Joins the options with commas and no trailing separator: ["a","b","c"] becomes
            // "a,b,c", and an empty list becomes "".
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < event.options.size(); i++) {
                if (i == event.options.size() - 1) {
                    buffer.append(event.options.get(i));
                } else {
                    buffer.append(event.options.get(i) + ",");
                }
            }
            hopeFilter = buffer.toString();
            loadList(true);
        }
    }

    @Subscribe
    public void postCityData(PostCityParam event) {
        if (event.type == 1) {
            // Joins the city ids the same way as postHopeData, so one city gives just its id.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < event.cities.size(); i++) {
                if (i == event.cities.size() - 1) {
                    buffer.append(event.cities.get(i).id);
                } else {
                    buffer.append(event.cities.get(i).id + ",");
                }
            }
            cityFilter = buffer.toString();
            loadList(true);
        }
    }

    @Subscribe
    public void closePopupWindow(PostEmptyParam event) {
        filterView.dismissPopups();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter passed in, so position indexes the rows currently shown.
        List<PostModel> data = (List<PostModel>) adapter.getData();
        PostModel postModel = data.get(position);

        Intent intent = new Intent();
        intent.setClass(getBaseActivity(), PostInfoActivity.class);
        intent.putExtra("", postModel.getId());
        // Statuses 3 and 4 come from the postStatus stamped in handleList; only those add the
        // checkpost extra.
        if (postModel.getStatus() == 3 || postModel.getStatus() == 4) {
            intent.putExtra("checkpost", true);
        }
        getBaseActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same instance registered in initView, so no events reach a destroyed
        // fragment.
        EventBus.getDefault().unregister(PostServePortletFragment.this);
    }
}

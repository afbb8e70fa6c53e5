/*
 * Lets the user pick one of their resumes and submit it for the job whose id arrived under
 * "jobId". Resumes load in pages through listResumesByCursor, with pageOffset starting at 0 and
 * growing by 10 after each successful page; offset 0 replaces the list and any other offset
 * appends. Pull-to-refresh, a ResumeListRefreshEvent from EventBus and the initial load all
 * restart from page one. Submitting signs up with the resume and job ids, then opens the
 * application detail web page when the returned deposit is 0, or the deposit payment screen
 * otherwise, and closes this screen in both cases.
 */
package com.torrerel.enterprise.bcapply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.bcapply.holder.ResumeListRefreshEvent;
import com.torrerel.enterprise.bcapply.adapter.BcApplyResumeListAdapter;
import com.torrerel.enterprise.bcapply.model.BcApplySignUpModel;
import com.torrerel.enterprise.resume.model.ResumeListModel;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.webview.WebViewActivity;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 报名邀请人的时候选择简历
 */
public class BcApplyResumeListActivity extends BaseActivity implements View.OnClickListener {
    /*标题栏*/
    private BaseWhiteTitleBar titleBar;
    /*刷新控件*/
    private SmartRefreshLayout refreshLayout;
    /*画面布局*/
    private RecyclerView recyclerView;
    /**
     * Created with mode 1 and tracks which resume is selected, which onSubmitClick reads.
     */
    private BcApplyResumeListAdapter adapter;
    /*新增简历*/
    private ImageView addResumeImage;
    /*用户选定工作*/
    private String jobId;
    /**
     * Holds the sign-up response so it can be passed on to the payment screen.
     */
    private BcApplySignUpModel signModel;

    /**
     * Inflated once and reused as the adapter's empty view after every load; its bottom row also
     * opens resume creation.
     */
    View emptyView;
    private LinearLayout bottomLayout;
    /*页码*/
    private int pageOffset = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy so refresh events stop once the
        // screen is gone.
        EventBus.getDefault().register(this);
    }

    /**
     * 跳转到{@link BcApplyResumeListActivity}
     *
     * @param context
     * @param bundle  其中key为jobId
     */
    public static void onStartActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BcApplyResumeListActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults to "" when the key is absent; without any bundle jobId stays null.
            jobId = bundle.getString("jobId", "");
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.bcapply_activity_resume_list_layout);
        initTitleBar();

        refreshLayout =  findViewById(R.id.srl_bcapply_resume_list_refresh);
        recyclerView =  findViewById(R.id.rv_bcapply_resume_list);
        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(this));

        addResumeImage =  findViewById(R.id.img_add_resume);
        addResumeImage.setOnClickListener(this);

        adapter = new BcApplyResumeListAdapter();
        //创建空视图
        emptyView = LayoutInflater.from(this).inflate(R.layout.bcapply_empty_view, null);
        bottomLayout =  emptyView.findViewById(R.id.linear_bottom);
        // The bottom row in the empty view is made visible and clickable, so an empty list still
        // offers a way to add a resume.
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.setOnClickListener(this);
        adapter.setMode(1);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Load-more pages from the current pageOffset without resetting it.
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);

        loadFirstPage();
    }

    /**
     * 刷新页面
     *
     * @param refreshlayout
     */
    private void onRefresh(RefreshLayout refreshlayout) {
        loadFirstPage();
    }

    /**
     * 继续加载
     */
    private void loadMore() {
        loadResumes(false);
    }

    private void initTitleBar() {
        titleBar =  findViewById(R.id.title_bar);
        titleBar.setSubmitButtonText("确定送人");
        // The button starts hidden and is shown only after a load leaves the list non-empty.
        titleBar.hideSubmitButton();
        titleBar.setSubmitOnClick(this::onSubmitClick);
    }

    /**
     * 创建报名单
     *
     * @param view
     */
    private void onSubmitClick(View view) {
        ResumeListModel resume = adapter.getSelectedResume();
        // Without a selection a toast is shown and no request is sent.
        if (resume == null) {
            ToastUtils.showToast("请选择要送的人");
            return;
        }
        submitResume(resume);
    }

    /**
     * 将简历提交给招聘方
     *
     * @param resume 用户简历
     */
    private void submitResume(ResumeListModel resume) {
        if (resume == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("resumeId", resume.id);
        params.put("jobId", jobId);

        ApiClient.getInstance()
                .getBcApplySignUp(params)
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // 更新进度动画
                        RecyclerUtils.showLoadingView(adapter);
                    }

                    @Override
                    protected void onSafeNext(Object data) {
                        onSignedUp((BcApplySignUpModel) data);
                    }

                    protected void onSignedUp(BcApplySignUpModel data) {
                        super.onSafeNext(data);
                        signModel = data;
                        // A deposit of exactly 0 opens the detail page formatted with the sign-up
                        // id; any other value goes to payment with the model under "signModel",
                        // the key BcApplyOrderActivity reads.
                        if (signModel.deposit == 0) {
                            WebViewActivity.startActivity( BcApplyResumeListActivity.this,  String.format(H5Urls.APPLY_DETAILS_URL, signModel.id));
                        } else {
                            // 其他的跳转支付保证金
                            Bundle bundle = new Bundle();
                            bundle.putSerializable( "signModel", signModel);
                            BcApplyOrderActivity.onStartActivity( BcApplyResumeListActivity.this, bundle);
                        }
                        // Both branches close this screen, so back navigation from the next screen
                        // skips the resume list.
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    /**
     * 加载用户第一页数据
     */
    private void loadFirstPage() {
        loadResumes(true);
    }

    /**
     * 加载用户提交的简历
     *
     * @param isFirstPage 是否是第一页
     */
    private void loadResumes(boolean isFirstPage) {
        if (isFirstPage) {
            // Only the first page resets the offset; load-more keeps the value left by the
            // previous success.
            this.pageOffset = 0;
        }

        ApiClient.getInstance()
                .listResumesByCursor(this.pageOffset)
                .subscribe(new ApiErrorObserver(this, true) {

                    @Override
                    protected void onSafeNext(Object data) {
                        onResumesLoaded((List<ResumeListModel>) data);
                    }

                    protected void onResumesLoaded(List<ResumeListModel> data) {
                        super.onSafeNext(data);
                        refreshLayout.finishRefresh();
                        // Example: first load at offset 0 replaces the data and moves the offset
                        // to 10; the next load-more requests 10, appends and moves to 20; an empty
                        // page also calls loadMoreEnd, yet the offset still grows by 10.
                        if (pageOffset == 0) {
                            adapter.setNewData(data);
                        } else {
                            adapter.addData(data);
                            adapter.loadMoreComplete();
                            if (data.size() == 0) {
                                adapter.loadMoreEnd();
                            }
                        }
                        // The add image and submit button are only shown here, once the list holds
                        // at least one resume.
                        if (adapter.getData().size() > 0) {
                            addResumeImage.setVisibility(View.VISIBLE);
                            titleBar.showSubmitButton();
                        }
                        pageOffset += 10;
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);  // 加载结束后设置空视图
                        adapter.setEmptyView(emptyView);
                        // A failed first page leaves pageOffset at 0 and skips loadMoreFail; only
                        // a failed later page marks load-more as failed.
                        if (hasError && pageOffset != 0) adapter.loadMoreFail();
                    }
                });

    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) return;
        // The add image and the empty view's bottom row open the same create-resume screen; the
        // fast-click guard blocks repeated taps.
        if (view == addResumeImage || view == bottomLayout)
            BcApplyCreateResumeActivity.onStartActivity(BcApplyResumeListActivity.this, null);
    }

    @Subscribe
    public void onRefreshData(ResumeListRefreshEvent event) {
        // Any refresh event reloads from offset 0 and replaces the current list.
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

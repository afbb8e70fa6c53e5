/*
 * Lets the user pick one job to link to a video and submit that link. The launcher passes the
 * video id and either a preselected job or a sync flag, and readIntent restores them before the
 * first page of jobs loads. Each loaded job becomes a view model that carries its list index and a
 * callback into this activity, so when a row's callback fires it becomes the only chosen row and
 * its job is stored. Submit checks that a job is chosen and, in sync mode, asks for confirmation
 * first. It then sends the link request, posts a CommentQuery over EventBus and closes.
 */
package com.torrerel.enterprise.postvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.RefreshUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.postvideo.adapter.PostVideoMyPostAdapter;
import com.torrerel.enterprise.postvideo.model.PostVideoJobListRM;
import com.torrerel.enterprise.postvideo.model.PostVideoJobRM;
import com.torrerel.enterprise.postvideo.query.CommentQuery;
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoMyPostVM;
import com.torrerel.enterprise.utils.Pager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的岗位
 */
public class PostVideoMyPostActivity extends BaseActivity implements CallBackListener<PostVideoMyPostVM> {

    PostVideoMyPostAdapter adapter;
    BaseWhiteTitleBar titleBar;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyTextView;
    Pager pager;
    /**
     * Only true when the launcher got a null job and isSynchro true; with a job the extra is never
     * put, so the default false is read.
     */
    private boolean syncEnabled;

    String videoId;
    PostVideoJobRM job;
    boolean hasJob;

    ArrayList<PostVideoMyPostVM> posts = new ArrayList<>();

    public static final String IS_SYNCHRO = "synchro";

    /**
     * Job and sync flag are exclusive in the intent: a non-null job goes in as a Serializable, and
     * otherwise only isSynchro is put.
     */
    public static void startActivity(Context context, String videoId, PostVideoJobRM job, boolean isSynchro) {
        Intent intent = new Intent(context, PostVideoMyPostActivity.class);
        intent.putExtra("videoId", videoId);
        if (job != null) {
            intent.putExtra("jobData", job);
        } else {
            intent.putExtra(IS_SYNCHRO, isSynchro);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_activity_video_my_post);
        pager = new Pager(12);
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        videoId = intent.getStringExtra("videoId");
        if (intent.hasExtra("jobData")) {
            hasJob = true;
            // The cast matches what startActivity stored under "jobData".
            job = (PostVideoJobRM) intent.getSerializableExtra("jobData");
        }
        syncEnabled = intent.getBooleanExtra(IS_SYNCHRO, false);
    }


    private void initViews() {
        initTitleBar();
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyTextView = findViewById(R.id.emptyTextView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PostVideoMyPostAdapter(this, posts);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> refresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> loadMore(layout));
        // The first load runs with any preselected job, so its row comes back already marked.
        loadJobs(true);
    }

    private void refresh(RefreshLayout layout) {
        loadJobs(true);
    }

    private void loadMore(RefreshLayout layout) {
        loadJobs(false);
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.post_video_post));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(view -> goBack(view));

        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(view -> submit(view));
    }


    private void goBack(View view) {
        finish();
    }

    private void submit(View v) {
        // The chosen job comes either from the intent or from callBack; with neither, the user
        // gets a toast and nothing is sent.
        if (job == null) {
            ToastUtils.showToast("请选择一个岗位");
        } else {
            if (syncEnabled) {
                confirmSync();
            } else {
                submitJob();
            }
        }
    }

    private void confirmSync() {
        // Without a video id the dialog is not shown and nothing is submitted.
        if (StringUtils2.isBlank(videoId)) {
            return;
        }
        PromptDialog confirmDialog = new PromptDialog(this);
        DialogBuilder builder = DialogBuilder.create();
        builder.setContent("添加岗位后，原岗位中将不再展示此视频");
        builder.setCallBackListener((data, id) -> {
            onSyncConfirmed(data, id);
        });
        confirmDialog.setBuilder(builder);
        PopupHelper.showPopup(this, confirmDialog);
    }

    private void onSyncConfirmed(Object data, int id) {
        // Only button id 0 goes on to submit; any other id does nothing here.
        if (id == 0) {
            submitJob();
        }
    }

    private void submitJob() {
        ApiClient.getInstance().videoRelatedJob(videoId, job.id)
                .subscribe(new ApiErrorObserver<JsonElement>(this, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The posted query carries 4, the video id and the chosen job so
                        // subscribers elsewhere can pick up the new link, and it is sent before
                        // the screen closes.
                        EventBus.getDefault().post(new CommentQuery(4, videoId).setJob(job));
                        ToastUtils.showToast("提交成功");
                        finish();
                    }
                });
    }

    private void loadJobs(boolean isRefresh) {
        // Sends the current job's id, or an empty string when there is none; since callBack
        // replaces job, later pages use the newly chosen id.
        ApiClient.getInstance().findVideoJobs(null != job ? job.id : "",pager.getPageIndex(posts, isRefresh), pager.pageSize)
                .subscribe(new ApiErrorObserver<PostVideoJobListRM>(this) {
                    @Override
                    protected void onSafeNext(PostVideoJobListRM rm) {
                        super.onSafeNext(rm);
                        if (isRefresh) {
                            // Clearing before the loop makes indices restart at 0 on a refresh.
                            posts.clear();
                        }
                        for (int i = 0; i < rm.content.size(); i++) {
                            PostVideoMyPostVM post = new PostVideoMyPostVM();
                            post.listener = PostVideoMyPostActivity.this::callBack;
                            // The index is the row's position in posts, taken before the add, so
                            // callBack can reach the row directly; with 12 rows already loaded,
                            // the first new row gets 12.
                            post.index = posts.size();
                            post.data = rm.content.get(i);
                            // Marks the row whose id equals the current job's id, so a preselected
                            // job shows as chosen.
                            if (null != job) {
                                if (job.id.equals(post.data.id)) {
                                    post.isChoose = true;
                                }
                            }
                            posts.add(post);
                        }
                        adapter.setItems(posts);
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        RefreshUtils.updateRefreshState(isRefresh, refreshLayout, posts, emptyTextView);
                    }
                });
    }

    @Override
    public void callBack(PostVideoMyPostVM data, int id) {
        // Clears every row's flag, then stores the job and flags the row at data.index, leaving
        // exactly one row chosen; the id argument is not used.
        for (PostVideoMyPostVM post : posts) {
            post.isChoose = false;
        }
        job = data.data;
        posts.get(data.index).isChoose = true;
        adapter.setItems(posts);
    }
}

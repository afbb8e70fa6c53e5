/*
 * Shows one video comment as a detail header followed by a paged list of its replies, and lets the
 * user reply to, delete or report entries. The comment from the intent fills the first row of
 * commentList, and loadComments fetches reply pages by that comment's id. Every reply path sets
 * replyType and replyTarget before opening CommentDialog, and submitComment reads both to choose
 * parent ids, so the dialog must be opened through those paths. Successful posts and deletes
 * change commentList in place, hand it back to the adapter, and post a CommentQuery on EventBus
 * with sort type 1 for a new comment or -1 for a removal.
 */
package com.torrerel.enterprise.postvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.dialog.DialogBuilder;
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
import com.torrerel.enterprise.feedback.FeedBackEditActivity;
import com.torrerel.enterprise.postvideo.adapter.PostVideoDetailAdapter;
import com.torrerel.enterprise.postvideo.dialog.CommentDialog;
import com.torrerel.enterprise.postvideo.model.CommentListRM;
import com.torrerel.enterprise.postvideo.model.CommentRM;
import com.torrerel.enterprise.postvideo.model.PostVideoRM;
import com.torrerel.enterprise.postvideo.other.ClickCallBackListener;
import com.torrerel.enterprise.postvideo.other.ResumeLauncher;
import com.torrerel.enterprise.postvideo.query.CommentQuery;
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoCommentVM;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.Pager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频评论详情页，展示一条评论及其回复
 */

public class PostVideoCommentActivity extends BaseActivity implements ClickCallBackListener<PostVideoCommentVM> {
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Comment being replied to, set by replyToPost, onClick or replyToComment just before the
     * dialog opens and read by submitComment once the user sends text.
     */
    PostVideoCommentVM replyTarget;
    /**
     * Backing list handed to the adapter. Index 0 holds the header row added by addDetailHeader,
     * which is why new replies are inserted at index 1.
     */
    ArrayList<PostVideoCommentVM> commentList = new ArrayList<>();
    PostVideoDetailAdapter adapter;
    String videoId;
    CommentRM comment;
    PostVideoRM video;
    boolean isReply;
    private CommentDialog commentDialog;
    View shadowView;
    LinearLayout commentLayout;
    /**
     * 5 hangs the reply directly under replyTarget, 6 takes the parent from replyTarget's
     * topParentId, and any other value, including the default 0, posts with both parent ids set to
     * "0".
     */
    private int replyType;
    BaseWhiteTitleBar titleBar;
    Pager pager;
    /**
     * Created with the activity and used only to delay the reply dialog when the screen is opened
     * with isReply.
     */
    Handler handler = new Handler();

    /**
     * CommentRM and PostVideoRM go in as Serializable extras, matching the getSerializableExtra
     * casts in onCreate. Passing isReply true opens the reply dialog as soon as the screen is
     * built.
     */
    public static void startActivity(Context context, String videoId, CommentRM data, PostVideoRM video, boolean isReply) {
        Intent intent = new Intent(context, PostVideoCommentActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("comment", data);
        intent.putExtra("video", video);
        intent.putExtra("isReply", isReply);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_activity_video_comment);
        EventBus.getDefault().register(this);
        videoId = getIntent().getStringExtra("videoId");
        // The comment must be present, because initViews reads comment.status right away.
        comment = (CommentRM) getIntent().getSerializableExtra("comment");
        video = (PostVideoRM) getIntent().getSerializableExtra("video");
        isReply = getIntent().getBooleanExtra("isReply", false);
        // Replies are requested twelve per page.
        pager = new Pager(12);
        // Views come first so the adapter exists before any load result calls setNewData.
        initViews();
        loadData();
    }

    private void loadData() {
        addDetailHeader();
        loadComments(true);
    }

    private void addDetailHeader() {
        // The header row is built with 0, while reply rows are built with 1, and it is flagged
        // isDetail.
        PostVideoCommentVM vm = new PostVideoCommentVM(0, comment);
        vm.isDetail = true;
        commentList.add(vm);
    }

    private void initViews() {
        initTitleBar();
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PostVideoDetailAdapter(commentList, this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));
        shadowView = findViewById(R.id.shadowView);
        commentLayout = findViewById(R.id.ll_post_video_detail_comment);
        commentLayout.setOnClickListener(this);
        // Status 3 is the value deleteComment gives a removed comment that still has replies. For
        // such a comment the input bar and its shadow are hidden and the list's bottom margin
        // drops to 0. Otherwise a 50dp margin keeps the last row clear of the bar.
        if(comment.status == 3){
            shadowView.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            layoutParams.bottomMargin = 0;
            refreshLayout.setLayoutParams(layoutParams);
        }else {
            shadowView.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            layoutParams.bottomMargin = DensityUtils.dip2px(50.0F);
            refreshLayout.setLayoutParams(layoutParams);
        }
        if(isReply){
            // Runs 300 ms after onCreate returns. It targets the header comment with replyType 5,
            // the same as a tap on the input bar.
            handler.postDelayed(()->{
                replyToPost();
            },300);

        }
    }

    /**
     * A pull to refresh reloads the first page, and a load-more appends the next page.
     */
    private void onRefresh(RefreshLayout layout) {
        loadComments(true);
    }

    private void onLoadMore(RefreshLayout layout) {
        loadComments(false);
    }

    private void replyToPost() {
        replyType = 5;
        replyTarget = new PostVideoCommentVM(0, comment);
        showCommentDialog(comment.userName);
    }


    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.post_video_comment));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        finish();
    }


    private void loadComments(boolean loadFirst) {
        // The page index comes from the pager, given the current list and whether this is a first
        // load.
        ApiClient.getInstance().getCommentDetails(comment.id, pager.getPageIndex(commentList, loadFirst), pager.pageSize)
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleComments((CommentListRM) o);
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // Passing loadFirst lets RefreshUtils tell a refresh from a load-more when
                        // it updates the layout.
                        RefreshUtils.updateRefreshState(loadFirst, refreshLayout, commentList, null);
                    }

                    protected void handleComments(CommentListRM data) {
                        super.onSafeNext(data);
                        // A first-page load replaces every row and then re-adds the header, so a
                        // refresh never duplicates rows. For example, a list of 1 header and 24
                        // replies shrinks to 0 rows, goes back to 1 with the header, and then
                        // holds up to 13 rows after this page.
                        if (loadFirst) {
                            commentList.clear();
                            addDetailHeader();
                        }
                        for (CommentRM r : data.records) {
                            PostVideoCommentVM v = new PostVideoCommentVM(1, r);
                            commentList.add(v);
                        }
                        adapter.setNewData(commentList);
                    }
                });

    }

    @Override
    public void onClick(int viewId) {
        super.onClick(viewId);
        switch (viewId) {
            case R.id.ll_post_video_detail_comment:
                if(comment.status == 3){
                    return;
                }
                replyType = 5;
                replyTarget = new PostVideoCommentVM(0, this.comment);
                showCommentDialog(this.comment.userName);
                break;
        }
    }

    private void showCommentDialog(String userName) {
        // With no videoId there is nothing to post against, so no dialog opens.
        if (StringUtils2.isBlank(videoId)) {
            return;
        }
        commentDialog = CommentDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_comment_layout)
                .setContentListener(content -> onCommentInput(content))
                .setDimAmount(0.1f)
                .setCancelOutside(false)
                .setTag("comment");
        commentDialog.setViewListener(view -> {
            bindDialogView(userName, view);
        });
        commentDialog.configure();
    }

    private void onCommentInput(String content) {
        submitComment(content);
    }

    private static void bindDialogView(String userName, View view) {
        EditText editText = view.findViewById(R.id.edit_comment);
        if (!TextUtils.isEmpty(userName)) {
            // The hint reads "Reply name:" when the target has a user name. Otherwise the layout's
            // own hint stays.
            editText.setHint(String.format("回复 %s:", userName));
        }
    }

    public void submitComment(String content) {
        // Without the video there is no noteType to send, so the text is dropped and nothing is
        // shown.
        if (this.video == null) {
            return;
        }
        String parentId;
        String topParentId;
        String replyUserId;
        // Example: with type 5, replying to comment A by user U gives parentId A, topParentId A
        // and replyUserId U. With type 6, replying to comment B whose topParentId is T gives
        // parentId T and topParentId B.
        if (replyType == 5) {
            parentId = replyTarget.data.id;
            topParentId = replyTarget.data.id;
            replyUserId = replyTarget.data.userId;
        } else if (replyType == 6) {
            parentId = replyTarget.data.topParentId;
            topParentId = replyTarget.data.id;
            replyUserId = replyTarget.data.userId;
        } else {
            parentId = "0";
            topParentId = "0";
            replyUserId = "";
        }
        ApiClient.getInstance().createPlazaComment(content, videoId, replyUserId, video.noteType, parentId, topParentId)
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override
                    public void onSafeNext(Object entity) {
                        handleComment((CommentRM) entity);
                    }

                    public void handleComment(CommentRM reply) {
                        super.onSafeNext(reply);
                        ToastUtils.showToast("评论成功");
                        // The returned comment is given the current user's name and avatar before
                        // it is shown.
                        reply.userName = UserManager.getInstance().getUserName();
                        reply.userAvater = UserManager.getInstance().getAvatar();
                        PostVideoCommentVM v = new PostVideoCommentVM(1, reply);
                        // New replies appear directly below the header, so the latest one is
                        // first.
                        commentList.add(1, v);
                        // The reply count is raised only for replies at level 3 or deeper. The
                        // check p > 0 skips both the header at index 0 and a target not found in
                        // the list (-1).
                        if (reply.level >= 3) {
                            int p = commentList.indexOf(replyTarget);
                            if (p > 0) {
                                commentList.get(p).data.replayCount++;
                            }
                        }
                        adapter.setNewData(commentList);
                        // Sort type 1 tells listeners that a comment was added. deleteComment
                        // sends -1 for a removal.
                        EventBus.getDefault().post(new CommentQuery(6, videoId).setPageSize(video.sourceType).setSortType(1).setComment(replyTarget.data));
                    }
                });
    }

    @Override
    public void callBack(PostVideoCommentVM data, int actionType, int position) {
        // Rapid repeat taps are ignored before any action runs.
        if (ClickGuard.isFastClick()) return;
        switch (actionType) {
            case R.id.iv_post_video_comment_level_2_delete:
            case R.id.iv_post_video_comment_level_1_delete:
                // Rows with status 3 can't be deleted again, and the reply cases below refuse them
                // as well.
                if(data.data.status == 3){
                    return;
                }
                confirmDelete(data);
                break;
            case R.id.iv_post_video_comment_level_1_report:
            case R.id.iv_post_video_comment_level_2_report:
                Bundle bundle = new Bundle();
                // A report opens the feedback screen with type 3, using the comment's id and its
                // content as the name.
                bundle.putInt("type", 3);
                bundle.putString("feedback_id", data.data.id);
                bundle.putString("feedback_name", data.data.content);
                FeedBackEditActivity.onStartActivity(this, bundle);
                break;
            case R.id.iv_post_video_comment_level_2_head:
                // Tapping a second-level avatar opens the resume of that comment's author.
                ResumeLauncher.fetchAndOpenResume(this, data.data.userId);
                break;
            case R.id.tv_post_video_comment_level_2_reply:
                if(data.data.status == 3){
                    return;
                }
                replyToComment(data);
                break;
            case R.id.rl_post_video_comment_level_2_total:
                if(data.data.status == 3){
                    return;
                }
                replyToComment(data);
                break;
            default:
                break;
        }
    }

    private void confirmDelete(PostVideoCommentVM data) {
        PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setBuilder(DialogBuilder.create()
                .setContent("确定删除吗？删除后将无法找回！")
                .setCallBackListener((Object obj, int selectPosition) -> {
                    onDeleteConfirmed(data, obj, selectPosition);
                }));
        PopupHelper.showPopup(this, promptDialog);
    }

    private void onDeleteConfirmed(PostVideoCommentVM data, Object obj, int selectPosition) {
        // Only the dialog choice at position 0 deletes. Any other choice closes without action.
        if (selectPosition == 0) {
            deleteComment(data);
        }
    }

    private void deleteComment(PostVideoCommentVM data) {
        ApiClient.getInstance().deletePlazaComment(data.data.id)
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleDelete((JsonElement) o);
                    }

                    protected void handleDelete(JsonElement element) {
                        super.onSafeNext(element);
                        ToastUtils.showToast("评论删除成功");
                        // a comment that still has replies is only marked deleted
                        if (data.data.replayCount > 0) {
                            data.data.status = 3;
                        } else {
                            // A comment with no replies is removed from the list by object. The
                            // adapter is then given the same list.
                            commentList.remove(data);
                        }
                        adapter.setNewData(commentList);
                        // The removal is broadcast only when video is known, because sourceType
                        // comes from it.
                        if (video != null) {
                            EventBus.getDefault().post(new CommentQuery(6, videoId).setPageSize(video.sourceType).setSortType(-1).setComment(data.data));
                        }
                    }
                });
    }


    private void replyToComment(PostVideoCommentVM data) {
        replyTarget = data;
        // A parentId that is blank or "0" marks a top-level comment, which gets type 5. Any other
        // parentId gets type 6, so the new reply is attached under that comment's topParentId.
        if (StringUtils2.isBlank(data.data.parentId) || data.data.parentId.equals("0")) {
            replyType = 5;
            showCommentDialog(data.data.userName);
        } else {
            replyType = 6;
            showCommentDialog(data.data.userName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostVideoEvent(CommentQuery event) {
    }


}

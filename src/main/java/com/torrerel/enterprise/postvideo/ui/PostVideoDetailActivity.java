/*
 * Shows one posted video's details: a header with cover, title, time, status tags, liker avatars
 * and comment total, above a paged list of top-level comments with reply, delete and report
 * actions. onCreate reads the video id and calls loadVideo(true), which binds the header and, on
 * success, starts loadLikes and loadComments(true). Pull-to-refresh repeats that chain, while
 * load-more only fetches the next comment page. The comments list is the adapter's backing list,
 * and replyLevel with replyTarget carries the reply context from the tap that opens the dialog to
 * submitComment. CommentQuery events on EventBus keep counts and rows in step with other screens
 * between register in onCreate and unregister in onDestroy.
 */
package com.torrerel.enterprise.postvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.RefreshUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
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
import com.torrerel.enterprise.postvideo.model.VideoLikeListRM;
import com.torrerel.enterprise.postvideo.model.VideoLikeRM;
import com.torrerel.enterprise.postvideo.other.ClickCallBackListener;
import com.torrerel.enterprise.postvideo.other.ResumeLauncher;
import com.torrerel.enterprise.postvideo.query.CommentQuery;
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoCommentVM;
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoListVM;
import com.torrerel.enterprise.share.ShareBasePopupWindow;
import com.torrerel.enterprise.share.ShareItem;
import com.torrerel.enterprise.share.ShareParams;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.Pager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter reports row taps through callBack, passing the wrapped comment, the id of the tapped
 * view as the action, and the row position.
 */
public class PostVideoDetailActivity extends BaseActivity implements ClickCallBackListener<PostVideoCommentVM> {
    BaseWhiteTitleBar titleBar;
    PostVideoRM video;
    Pager pager;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Number of liker avatars that fit across the header, computed in initHeaderView and sent as
     * the page length of the avatar request.
     */
    int pageSize;
    /**
     * commentTotal is the shown comment count: it is reset from the server on each comment page
     * and adjusted by type 6 events. replyLevel 5 replies to a top-level comment, 6 replies to a
     * nested reply, and any other value posts a top-level comment.
     */
    private int commentTotal, replyLevel;
    String videoId;
    /**
     * Mutated in place and then handed back to the adapter with setNewData, so every change goes
     * through this one list.
     */
    ArrayList<PostVideoCommentVM> comments = new ArrayList<>();
    PostVideoDetailAdapter adapter;
    /**
     * Created with the activity on the main thread and used only to delay comment reloads.
     */
    Handler handler = new Handler();
    private CommentDialog commentDialog;

    ImageView coverView;
    TextView titleView, timeView, likeSizeView, commentSizeView,
            seekStatusView, postStatusView, groundingStatusView, synchroStatusView;
    /**
     * The comment being answered; replyToComment sets it and the bottom comment bar clears it.
     */
    PostVideoCommentVM replyTarget;

    LinearLayout likeTotalLayout,likeContainer,commentTotalLayout,commentLayout;
    View shadowView;

    /**
     * The id travels under the "videoId" extra, which onCreate reads back.
     */
    public static void startActivity(Context context, String videoId) {
        Intent intent = new Intent(context, PostVideoDetailActivity.class);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_activity_video_detail);
        // Registered before any load starts, so events posted while the first requests run are
        // still received.
        EventBus.getDefault().register(this);

        videoId = getIntent().getStringExtra("videoId");
        // Comment pages are requested through this pager; its size field is the page length sent
        // to findTopComments.
        pager = new Pager(12);

        initViews();
        refreshAll();
    }

    private void initViews() {
        initTitleBar();
        refreshLayout = findViewById(R.id.refreshLayout);

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PostVideoDetailAdapter(comments, this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(PostVideoDetailActivity.this::onRefresh);

        refreshLayout.setOnLoadMoreListener(PostVideoDetailActivity.this::onLoadMore);

        shadowView =  findViewById(R.id.shadowView);
        commentLayout =  findViewById(R.id.ll_post_video_detail_comment);
        // The comment bar and its shadow start hidden with a zero bottom margin; loadVideo reveals
        // them and adds a 50dp margin only when the video allows comments.
        shadowView.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        layoutParams.bottomMargin = 0;
        refreshLayout.setLayoutParams(layoutParams);

        // The activity is the listener, so this tap lands in the id switch of onClick(int).
        commentLayout.setOnClickListener(this);
        initHeaderView();
    }


    /**
     * A pull reloads the video and, chained from it, the likes and the first comment page.
     */
    private void onRefresh(RefreshLayout l) {
        refreshAll();
    }

    /**
     * Load-more only asks for the next comment page; the header data is left as it is.
     */
    private void onLoadMore(RefreshLayout l) {
        loadComments(false);
    }

    private void initHeaderView() {
        View topView = LayoutInflater.from(this).inflate(R.layout.post_layout_video_detail_top, null);
        RelativeLayout topDetailLayout =  topView.findViewById(R.id.rl_post_video_detail_top_detail);
        coverView = topView.findViewById(R.id.iv_post_video_detail_top_icon);
        titleView = topView.findViewById(R.id.tv_post_video_detail_top_title);
        timeView = topView.findViewById(R.id.tv_post_video_detail_top_time);

        likeTotalLayout = topView.findViewById(R.id.ll_post_video_detail_top_like_total);
        likeSizeView = topView.findViewById(R.id.tv_post_video_detail_top_like_size);
        likeContainer = topView.findViewById(R.id.ll_post_video_detail_top_like_container);

        commentTotalLayout =  topView.findViewById(R.id.ll_post_video_detail_top_comment_total);
        commentSizeView = topView.findViewById(R.id.tv_post_video_detail_top_comment_size);

        seekStatusView = topView.findViewById(R.id.tv_seek_status);
        postStatusView = topView.findViewById(R.id.tv_post_status);
        groundingStatusView = topView.findViewById(R.id.tv_grounding_status);
        synchroStatusView = topView.findViewById(R.id.tv_synchro_status);
        // Both totals stay hidden until loaded data shows they apply: likes when the total is
        // above zero, comments when the comment entry is allowed.
        likeTotalLayout.setVisibility(View.GONE);
        commentTotalLayout.setVisibility(View.GONE);

        likeTotalLayout.setOnClickListener(this);
        topDetailLayout.setOnClickListener(this);
        adapter.setHeaderView(topView);
        // Each avatar takes a 28dp image plus 4dp margin, so 32dp per slot across the width minus
        // 30dp. For example, on a 1080px screen at density 3: (1080 - 90) / 96 = 10 avatars.
        pageSize = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(30.0F)) / DensityUtils.dp2px(32.0F);

    }

    /**
     * Runs on every video load and again when a job is bound through an event, so the labels
     * always follow the current record.
     */
    public void setTag(PostVideoRM video) {
        PostVideoListVM.setSeekStatus(this,video,seekStatusView);
        PostVideoListVM.setPostStatus(this,0,video, postStatusView);
        PostVideoListVM.setGrounding(this,0,video,groundingStatusView);
        // Only source type 6 shows the sync label; type 5 and every other type hide it.
        if(video.sourceType==5){
            synchroStatusView.setVisibility(View.GONE);
        }else if(video.sourceType == 6){
            synchroStatusView.setVisibility(View.VISIBLE);
        }else{
            synchroStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the video is fetched here; likes and comments start from its success, so they run after
     * the video field is set.
     */
    private void refreshAll() {
        loadVideo(true);
    }

    /**
     * Fetches the first pageSize likers from offset 0 and rebuilds the avatar row on each call.
     */
    private void loadLikes() {
        if (StringUtils2.isBlank(videoId)) return;
        ApiClient.getInstance().getPraiseHeadImages(videoId, 0, pageSize).subscribe(new ApiErrorObserver(this) {
            @Override
            protected void onSafeNext(Object o) {
                showLikes((VideoLikeListRM) o);
            }

            protected void showLikes(VideoLikeListRM data) {
                super.onSafeNext(data);
                // The row is emptied first so repeated refreshes do not stack duplicate avatars.
                likeContainer.removeAllViews();
                likeSizeView.setText(String.format("", data.total));
                // With a total of zero the whole like row hides, which also removes the tap that
                // opens the like list.
                if (data.total > 0) {
                    likeTotalLayout.setVisibility(View.VISIBLE);
                }else{
                    likeTotalLayout.setVisibility(View.GONE);
                }
                for (VideoLikeRM e : data.records) {

                    // Each avatar is an oval 28dp image with a 4dp right margin, matching the 32dp
                    // slot used to size pageSize.
                    RoundedImageView image = new RoundedImageView(PostVideoDetailActivity.this);
                    image.setOval(true);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            DensityUtils.dp2px(28.0F),
                            DensityUtils.dp2px(28.0F));
                    lp.rightMargin = DensityUtils.dp2px(4.0F);
                    image.setLayoutParams(lp);
                    image.setOnClickListener((v) -> onLikeAvatarClick(e, v));
                    ImageLoader2.load(PostVideoDetailActivity.this, image, e.avatar, R.drawable.icon_photo_image_fail);
                    likeContainer.addView(image);
                }
            }

            private void onLikeAvatarClick(VideoLikeRM e, View v) {
                // Rapid repeat taps are dropped, so only one resume lookup starts.
                if (ClickGuard.isFastClick()) return;
                ResumeLauncher.fetchAndOpenResume(PostVideoDetailActivity.this, e.id);
            }
        });
    }

    /**
     * The refresh flag decides whether likes and the first comment page are reloaded after the
     * video arrives.
     */
    private void loadVideo(boolean refresh) {
        if (StringUtils2.isBlank(videoId)) return;
        ApiClient.getInstance().findVideoById(videoId).subscribe(new ApiErrorObserver(this,true) {
            @Override
            protected void onSafeNext(Object o) {
                bindVideo((PostVideoRM) o);
            }

            protected void bindVideo(PostVideoRM data) {
                super.onSafeNext(data);
                // The id of a nested job is copied into jobId so code that reads jobId sees the
                // bound job.
                if(data.job!=null){
                    data.jobId =data.job.id;
                }

                ImageLoader2.load(PostVideoDetailActivity.this, coverView, data.cover);
                titleView.setText(data.title);
                timeView.setText(DateUtils.formatTime(data.clientCreateTime));
                setTag(data);

                // The comment entry is decided only on the first successful load, while video is
                // still null; later refreshes leave its visibility as it is.
                if(video==null) {
                    //首次加载时，来源类型为 2 或 4 的视频仅在 seekStatus 为 1 时显示评论入口
                    if ((data.sourceType == 2 || data.sourceType == 4)) {
                        if(data.seekStatus == 1) {
                            commentTotalLayout.setVisibility(View.VISIBLE);
                            commentLayout.setVisibility(View.VISIBLE);
                            shadowView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
                            // The 50dp margin keeps the last rows above the comment bar.
                            layoutParams.bottomMargin = DensityUtils.dp2px(50.0F);
                            refreshLayout.setLayoutParams(layoutParams);
                        }
                    } else {
                        commentTotalLayout.setVisibility(View.VISIBLE);
                        commentLayout.setVisibility(View.VISIBLE);
                        shadowView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
                        layoutParams.bottomMargin = DensityUtils.dp2px(50.0F);
                        refreshLayout.setLayoutParams(layoutParams);
                    }
                }
                // The stored record gets the id this screen was opened with, which the play screen
                // and share code read later.
                video = data;
                video.id = videoId;
                // Likes and comments are chained here so they only start once the video is known.
                if (refresh) {
                    loadLikes();
                    loadComments(true);
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Without the video no comment load follows to end the pull.
                if (hasError && refresh) refreshLayout.finishRefresh();
            }
        });
    }


    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.post_video_detail));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick((v) -> onBackClick(v));
        titleBar.hideRightImage();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The pager picks the page from the current list and the refresh flag. On refresh the list is
     * cleared only inside the success handler, so the old rows stay visible until new ones arrive.
     */
    private void loadComments(boolean refresh) {
        ApiClient.getInstance().findTopComments(videoId, pager.getPage(comments, refresh),pager.size).subscribe(
                new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        bindComments((CommentListRM) o);
                    }

                    protected void bindComments(CommentListRM data) {
                        super.onSafeNext(data);
                        if (refresh) {
                            comments.clear();
                        }
                        for (CommentRM e : data.records) {
                            // Every server record is wrapped at level 0, marking it as a top-level
                            // row.
                            PostVideoCommentVM wrapper = new PostVideoCommentVM(0,e);
                            comments.add(wrapper);
                        }
                        // The server total replaces any count built up from events.
                        commentTotal = data.total;
                        commentSizeView.setText(String.format("", data.total));
                        adapter.setNewData(comments);
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // onFinish runs after both success and error, so the pull or load-more
                        // spinner always stops; the list is passed so the helper can judge how
                        // much data is loaded.
                        RefreshUtils.updateRefreshState(refresh, refreshLayout, comments, null);
                    }
                }
        );
    }

    @Override
    public void onClick(int id) {
        super.onClick(id);
        switch (id) {
            case R.id.ll_post_video_detail_top_like_total:
                if (StringUtils2.isBlank(videoId)) return;
                PostVideoLikeActivity.startActivity(this,videoId);
                break;
            case R.id.rl_post_video_detail_top_detail:
                // Header taps play the video only once it is loaded and has files. Source type 5
                // is also blocked while its status is REMOVED.
                if(video==null) return;
                if (video.files.isEmpty()) return;
                if(video.sourceType == 5){
                    int status = PostVideoListVM.getStatus(video);
                    if(status!=PostVideoListVM.REMOVED){
                        PostVideoPlayActivity.start(mContext,video.id,video.cover);
                    }
                }else{
                    PostVideoPlayActivity.start(mContext,video.id,video.cover);
                }
                break;
            case R.id.ll_post_video_detail_comment:
                // The bottom bar posts about the video itself, so replyTarget is cleared;
                // submitComment treats any level other than 5 or 6 as a top-level post with parent
                // "0".
                replyLevel =video.noteType;
                replyTarget = null;
                showCommentDialog("");
                break;
        }
    }

    /**
     * A new dialog is built on every call. It cannot be closed by tapping outside, and the user
     * name, when given, becomes the input hint.
     */
    private void showCommentDialog(String userName) {
        if (StringUtils2.isBlank(videoId)) return;
        commentDialog = CommentDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_comment_layout)
                .setContentListener((content) -> onCommentSubmit(content))
                .setDimAmount(0.1f)
                .setCancelOutside(false)
                .setTag("comment");
        commentDialog.setViewListener((view) -> bindDialogView(userName, view));
        commentDialog.configure();
    }

    private void onCommentSubmit(String content) {
        submitComment(content);
    }

    /**
     * Static, so the view listener holds no reference to the activity; an empty name keeps the
     * layout's own hint.
     */
    private static void bindDialogView(String user, View view) {
        EditText commentEditText = view.findViewById(R.id.edit_comment);
        if (!TextUtils.isEmpty(user)) commentEditText.setHint(String.format("", user));
    }


    /**
     * Turns the reply context into request ids. For a reply to top-level comment A by user u
     * (level 5), topParentId and parentId are both A and replyUser is u. For a reply to nested
     * reply B under A (level 6), topParentId is A and parentId is B. A top-level post sends "",
     * "0" and "".
     */
    public void submitComment(String content) {
        if (video == null) return;
        String replyUser = "";
        String topParentId = "";
        String parentId = "0";
        if(replyLevel == 5){
            topParentId = replyTarget.data.id;
            parentId = replyTarget.data.id;
            replyUser = replyTarget.data.userId;
        } else if (replyLevel == 6) {
            topParentId = replyTarget.data.topParentId;
            parentId = replyTarget.data.id;
            replyUser = replyTarget.data.userId;
        }
        // The final copies let the observer tell, after the request returns, whether this was a
        // reply and which top comment it belongs to.
        final String replyUserId = replyUser;
        final String replyTopParentId = topParentId;
        ApiClient.getInstance().createPlazaComment(
                content,
                videoId,
                replyUser,
                video.noteType,
                topParentId,
                parentId).subscribe(new ApiErrorObserver(this, true) {
            @Override
            public void onSafeNext(Object o) {
                bindReply((CommentRM) o);
            }

            public void bindReply(CommentRM data) {
                super.onSafeNext(data);
                ToastUtils.showToast("");
                // Posts a type 6 event with +1 in sortType; this activity receives it too and
                // raises commentTotal by one. The source type travels in the pageSize field.
                EventBus.getDefault().post(new CommentQuery(6, videoId).setPageSize(video.sourceType).setSortType(1));
                // Name and avatar come from the current user so the new row shows its poster.
                data.userName = UserManager.getInstance().getUserName();
                data.userAvater = UserManager.getInstance().getAvatar();
                // A top-level post is inserted at the head of the list. A reply only raises the
                // reply count of the loaded top comment whose id equals topParentId; if that
                // comment is not loaded, no row changes.
                if (StringUtils2.isBlank(replyUserId)) {
                    PostVideoCommentVM wrapper = new PostVideoCommentVM(0,data);
                    comments.add(0, wrapper);
                } else {
                    for (PostVideoCommentVM e : comments) {
                        if (e.data.id.equals(replyTopParentId)) {
                            ++e.data.replayCount;
                            break;
                        }
                    }
                }
                adapter.setNewData(comments);
            }
        });
    }

    //视频分享
    public void showVideoShare() {
        // Builds the share card from the loaded video: fixed fallback text when the title or
        // content is empty, a description cut to its first 80 characters, and a fallback image
        // when there is no cover. Any Throwable is printed rather than rethrown.
        if (video==null)return;
        try {
            String shareUrl = video.shareUrl;
            ShareItem item = new ShareItem();
            item.shareTitle =  TextUtils.isEmpty(video.title) ? "出国工作小视频" : video.title;
            if (StringUtils2.isBlank(video.content)) {
                item.shareDesc = "轻松工作无国界，找工作就上远航聘。";
            } else {
                // For example, 200 characters of content are shared as characters 0 to 79.
                if (video.content.length() > 80) {
                    item.shareDesc = video.content.substring(0, 80);
                } else {
                    item.shareDesc = video.content;
                }
            }

            // The single-line description reuses the trimmed text.
            item.shareSingleDesc =    item.shareDesc;

            item.shareImageUrl = !TextUtils.isEmpty(video.cover) ? video.cover : "https://cdn.example/logo/logo-b-120.png";
            item.setShareWebUrl(shareUrl);
            ShareBasePopupWindow itemPopupWindow = new ShareBasePopupWindow(this, item);
            ShareParams params = new ShareParams();
            params.setPostVideo(videoId, video,video.noteType+"");
            itemPopupWindow.setShareSource(params);
            itemPopupWindow.show();
            itemPopupWindow.setShowMessage(false);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * A blank parentId or "0" marks a top-level comment, so the reply goes out at level 5; any
     * other parent means a nested reply at level 6. Either way, the author's name becomes the
     * dialog hint.
     */
    private void replyToComment(PostVideoCommentVM data) {
        replyTarget = data;
        if(StringUtils2.isBlank(data.data.parentId)|| data.data.parentId.equals("0")){
            replyLevel = 5;
            showCommentDialog(data.data.userName);
        }else{
            replyLevel = 6;
            showCommentDialog(data.data.userName);
        }
    }

    /**
     * After a successful delete only top-level rows change here, because this list holds only
     * top-level comments. A comment that has replies stays as a placeholder; one without replies
     * is removed. For any other parentId nothing changes and no event is posted.
     */
    private void deleteComment(final PostVideoCommentVM data) {
        ApiClient.getInstance().deletePlazaComment(data.data.id).subscribe(
                new ApiErrorObserver(this, true) {
                    @Override
                    protected void onSafeNext(Object o) {
                        onDeleteSuccess((JsonElement) o);
                    }

                    protected void onDeleteSuccess(JsonElement element) {
                        super.onSafeNext(element);
                        ToastUtils.showToast("评论删除成功");
                        if(StringUtils2.isBlank(data.data.parentId) || data.data.parentId.equals("0")){
                            if(data.data.replayCount>0){
                                int indexof = comments.indexOf(data);
                                // Status 3 marks the row as deleted: callBack then blocks replies
                                // to it, and its content is swapped for the deleted text.
                                comments.get(indexof).data.status =3;
                                comments.get(indexof).data.content =getResources().getString(R.string.post_video_delete);
                            }else{
                                comments.remove(data);
                            }
                            adapter.setNewData(comments);
                            // A delta of -1 lowers the total through the type 6 handler, which
                            // never takes it below zero.
                            EventBus.getDefault().post(new CommentQuery(6,videoId).setPageSize(video.sourceType).setSortType(-1));
                        }
                    }
                }
        );
    }

    @Override
    public void callBack(PostVideoCommentVM data, int action, int position) {
        // One guard covers every row action, so a double tap opens at most one screen or dialog.
        if(ClickGuard.isFastClick()) return;
        switch (action){
            case R.id.tv_post_video_comment_level_1_reply:
                // Deleted placeholders take no replies.
                if(data.data.status == 3) return;
                replyToComment(data);
                break;
            case R.id.tv_post_video_comment_level_1_content:
                PostVideoCommentActivity.startActivity(this,videoId,data.data,video,false);
                break;
            case R.id.rl_post_video_comment_level_1_total:
                // A row with replies opens the comment screen even when deleted; a deleted row
                // with no replies does nothing.
                if(data.data.replayCount>0){
                    PostVideoCommentActivity.startActivity(this,videoId,data.data,video,false);
                }else{
                    if(data.data.status == 3) return;
                    PostVideoCommentActivity.startActivity(this,videoId,data.data,video,false);
                }
                break;
            case R.id.tv_post_video_comment_level_1_reply_size:
                PostVideoCommentActivity.startActivity(this,videoId,data.data,video,false);
                break;
            case R.id.iv_post_video_comment_level_1_head:
                ResumeLauncher.fetchAndOpenResume(this, data.data.userId);
                break;
            case R.id.iv_post_video_comment_level_1_report:
                // The feedback screen receives type 3 with the comment id and text as the reported
                // item.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                bundle.putString("feedback_id", data.data.id);
                bundle.putString("feedback_name", data.data.content);
                FeedBackEditActivity.onStartActivity(this,bundle);
                break;
            case R.id.iv_post_video_comment_level_1_delete:
                // Deletion waits for confirmation; onDeleteConfirm acts only on button index 0.
                PromptDialog dialog = new PromptDialog(this);
                dialog.setBuilder(
                        DialogBuilder.create()
                                .setContent("确定删除吗？删除后将无法找回！")
                                .setCallBackListener((v, i) -> onDeleteConfirm(data, v, i))
                );
                PopupHelper.showPopup(this, dialog);
                break;
        }
    }

    private void onDeleteConfirm(PostVideoCommentVM data, Object v, int button) {
        switch (button) {
            // Button 0 confirms; every other index leaves the comment untouched.
            case 0:
                deleteComment(data);
                break;
        }
    }

    /**
     * Delivered on the main thread, so views and the comments list can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostVideoEvent(CommentQuery query) {
        switch (query.type){
            case 1:
                // Type 1 reloads the first comment page after 500ms through the main-thread
                // handler.
                handler.postDelayed(() -> {
                    reloadComments();
                }, 500);
                break;
            case 4:
                // Type 4 binds a job to a video; extra carries the video id, and only an event for
                // this video updates the job fields and the status labels.
                if (query.job != null && !StringUtils2.isBlank(query.extra)) {
                    if (query.extra.equals(videoId)) {
                        video.job = query.job;
                        video.jobId = query.job.id;
                        video.jobStatus = 1;
                        setTag(video);
                    }
                }
                break;
            case 6:
                if(video==null) return;
                // sortType holds the count change. A positive delta is always added, but a
                // negative one only applies when the total can absorb it. For example, with a
                // total of 3, a delta of -2 gives 1, while a delta of -5 leaves 3.
                if(query.sortType>=0){
                    commentTotal += query.sortType;
                }else{
                    if(commentTotal >= Math.abs(query.sortType)){
                        commentTotal += query.sortType;
                    }
                }
                // The label updates even when the event carries no comment.
                commentSizeView.setText(String.format("", commentTotal));
                if(query.comment!=null){
                    // For a level 1 comment the matching row gains replies on a positive delta or
                    // becomes a deleted placeholder on a negative one. For deeper comments the
                    // delta is added to the reply count of the row matching topParentId.
                    if(query.comment.level==1){
                        for (PostVideoCommentVM e : comments) {
                            if(query.comment.id.equals(e.data.id)){
                                if(query.sortType>=0){
                                    e.data.replayCount +=query.sortType;
                                }else{
                                    e.data.status=3;
                                }
                                break;
                            }
                        }
                    }else{
                        for (PostVideoCommentVM e : comments) {
                            if(query.comment.topParentId.equals(e.data.id)){
                                e.data.replayCount +=query.sortType;
                                break;
                            }
                        }
                    }
                    adapter.setNewData(comments);
                }
                break;
        }
    }

    //刷新列表数据
    private void reloadComments() {
        loadComments(true);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops event delivery to the finished activity; it pairs with the register
        // call in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}

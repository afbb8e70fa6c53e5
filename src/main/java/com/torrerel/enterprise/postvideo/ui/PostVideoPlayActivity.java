/*
 * Plays one looping video on a full-screen page in one of three modes, chosen by the "useType"
 * extra that the static starters write: bare playback, a preview with the current user's name and
 * a caption, or a posted video fetched by id with author, counts, praise, comment and share
 * actions and an attached job card. onCreate reads the extras, binds the views, offsets the title
 * bar and calls loadByType, which hides every overlay group and then shows only the ones the mode
 * needs. In the fetched mode nothing plays until the server record arrives and showVideo stores it
 * in postVideo and job. The click handlers, the praise and share callbacks and the EventBus
 * subscriber all update that stored record in place. The EventBus registration made in onCreate is
 * undone in onDestroy, which also releases the player.
 */
package com.torrerel.enterprise.postvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.torrerel.commonbase.util.NavigationBarUtil;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewAnimUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.postvideo.dialog.PostVideoCommentPopupWindow;
import com.torrerel.enterprise.postvideo.model.PostVideoJobRM;
import com.torrerel.enterprise.postvideo.model.PostVideoRM;
import com.torrerel.enterprise.postvideo.query.CommentQuery;
import com.torrerel.enterprise.postvideo.video.JZMediaIjk;
import com.torrerel.enterprise.postvideo.video.JzvdStdShowShareButtonAfterFullscreen;
import com.torrerel.enterprise.share.ShareBasePopupWindow;
import com.torrerel.enterprise.share.ShareItem;
import com.torrerel.enterprise.share.ShareParams;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.utils.FormatUtils;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostVideoPlayActivity extends BaseActivity implements JzvdStdShowShareButtonAfterFullscreen.VideoStateListener {
    /**
     * Values of the "useType" extra; readIntent falls back to ONLYPLAY when the extra is missing,
     * and loadByType switches on them.
     */
    public static final int ONLYPLAY = 0;
    public static final int PREVIEW = 1;
    public static final int ADDPOST = 2;

    RelativeLayout titleLayout;
    ImageView backButton;
    JzvdStdShowShareButtonAfterFullscreen videoPlayer;
    RelativeLayout videoContainer;
    LinearLayout addPostLayout;

    RelativeLayout postCardLayout;
    TextView cardName;
    TextView cardLocation;
    TextView cardSalary;
    TextView cardChangeButton;
    ImageView cardDeleteButton;

    LinearLayout contentLayout;
    ImageView headImage;
    TextView titleText;
    TextView contentText;

    ImageView commentButton;
    TextView commentCountText;

    ImageView shareButton;
    TextView shareCountText;

    ImageView praiseButton;
    TextView praiseCountText;

    int useType;
    String title;
    String coverUrl;
    /**
     * Starts as the intent's url, but setupPlayer overwrites it with the first file url of a
     * fetched record that has files.
     */
    String videoUrl;
    /**
     * Set only by start (ADDPOST); used for the fetch, to match EventBus events and as the
     * argument to PostVideoMyPostActivity.
     */
    String videoId;
    /**
     * Stays null in ONLYPLAY and PREVIEW; in ADDPOST it is null until the findVideoById result
     * reaches showVideo, which is why most click cases check it first.
     */
    PostVideoRM postVideo;
    PostVideoJobRM job;

    /**
     * Top margin for the title bar, computed in setTitleHeight; stays 0 below KitKat and on API
     * 19–20.
     */
    private int titleBarHeight;
    /**
     * Created on the first comment click and reused afterwards, so later clicks reopen the same
     * popup for the same video id.
     */
    private PostVideoCommentPopupWindow commentPopup;


    /**
     * Opens ADDPOST mode with only the id; the video url is taken later from the fetched record's
     * files.
     */
    public static void start(Context context, String videoId, String coverUrl) {
        Intent intent = new Intent(context, PostVideoPlayActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("useType", ADDPOST);
        intent.putExtra("coverUrl", coverUrl);
        context.startActivity(intent);
    }

    /**
     * Opens ONLYPLAY mode: the given url plays with its cover and no overlays are shown.
     */
    public static void startPlay(Context context, String videoUrl, String coverUrl) {
        Intent intent = new Intent(context, PostVideoPlayActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("useType", ONLYPLAY);
        intent.putExtra("coverUrl", coverUrl);
        context.startActivity(intent);
    }

    /**
     * Opens PREVIEW mode; the extra title argument becomes the caption under the current user's
     * name.
     */
    public static void startPlay(Context context, String videoUrl, String coverUrl, String title) {
        Intent intent = new Intent(context, PostVideoPlayActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("useType", PREVIEW);
        intent.putExtra("coverUrl", coverUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Bar styling is applied before super.onCreate. setTitleHeight checks the same
        // ImmersionBar.hasNotchScreen condition to decide whether to offset the title bar.
        immersionBar(true);
        if (ImmersionBar.hasNotchScreen(this)) {
            ImmersionBar.with(this).statusBarColor(R.color.black).fitsSystemWindows(true).init();
        } else {
            ImmersionBar.with(this).transparentStatusBar().init();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_activity_video_play);
        EventBus.getDefault().register(this);
        // readIntent must run before loadByType, which switches on useType, and bindViews must run
        // before initTitleBar, because setTitleHeight reads titleLayout.
        readIntent();
        bindViews();
        initTitleBar();
        loadByType();
    }

    /**
     * Extras the chosen starter did not write stay null; for example, startPlay leaves videoId and
     * possibly title null.
     */
    private void readIntent() {
        Intent intent = getIntent();
        useType = intent.getIntExtra("useType", ONLYPLAY);
        videoUrl = intent.getStringExtra("videoUrl");
        coverUrl = intent.getStringExtra("coverUrl");
        videoId = intent.getStringExtra("videoId");
        title = intent.getStringExtra("title");
    }

    private void bindViews() {
        titleLayout = findViewById(R.id.rl_post_video_play_title);
        backButton = findViewById(R.id.iv_post_video_play_back);
        videoPlayer = findViewById(R.id.jz_post_video);
        videoContainer = findViewById(R.id.rl_post_video);
        addPostLayout = findViewById(R.id.ll_post_video_play_add_post);

        postCardLayout = findViewById(R.id.rl_post_video_play_post_card);
        cardName = findViewById(R.id.tv_card_name);
        cardLocation = findViewById(R.id.tv_card_location);
        cardSalary = findViewById(R.id.tv_card_salary);
        cardChangeButton = findViewById(R.id.tv_card_change);
        cardDeleteButton = findViewById(R.id.iv_card_delete);
        praiseCountText = findViewById(R.id.tv_feed_video_ui_praise_count);
        commentButton = findViewById(R.id.iv_feed_video_ui_comment);
        commentCountText = findViewById(R.id.tv_feed_video_ui_comment_count);
        shareCountText = findViewById(R.id.tv_feed_video_ui_share_count);
        shareButton = findViewById(R.id.iv_feed_video_ui_share);
        praiseButton = findViewById(R.id.iv_feed_video_ui_praise);

        contentLayout = findViewById(R.id.ll_post_video_play_content);
        titleText = findViewById(R.id.tv_post_video_play_title);
        headImage = findViewById(R.id.iv_post_video_play_head);
        contentText = findViewById(R.id.tv_post_video_play_content);

        // Each of these ids has a case in onClick(int), which dispatches on the view id.
        backButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        addPostLayout.setOnClickListener(this);
        cardChangeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareCountText.setOnClickListener(this);
        cardDeleteButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    private void initTitleBar() {
        setTitleHeight();
    }

    /**
     * Switches the head image and the three action buttons together with their count labels, so
     * they always share one visibility.
     */
    private void setMediaVisible(boolean isVisible) {
        final int visible = isVisible ? View.VISIBLE : View.GONE;
        headImage.setVisibility(visible);
        shareButton.setVisibility(visible);
        commentButton.setVisibility(visible);
        praiseButton.setVisibility(visible);

        shareCountText.setVisibility(visible);
        commentCountText.setVisibility(visible);
        praiseCountText.setVisibility(visible);
    }

    private void setTextVisible(boolean isVisible) {
        final int visible = isVisible ? View.VISIBLE : View.GONE;
        contentText.setVisibility(visible);
        titleText.setVisibility(visible);
    }

    /**
     * Switches the add-post entry and the job card together; showVideo later decides which of the
     * two the record needs.
     */
    private void setJobCardVisible(boolean isVisible) {
        final int visible = isVisible ? View.VISIBLE : View.GONE;
        addPostLayout.setVisibility(visible);
        postCardLayout.setVisibility(visible);
    }

    /**
     * All three groups are hidden first so that every mode starts from the same state; a useType
     * outside the three constants leaves everything hidden and no player set up.
     */
    private void loadByType() {
        setJobCardVisible(false);
        setTextVisible(false);
        setMediaVisible(false);
        switch (useType) {
            case ONLYPLAY:
                setJobCardVisible(false);
                setTextVisible(false);
                setMediaVisible(false);
                setupPlayer();
                break;
            case PREVIEW:
                // Preview shows "@" plus the logged-in user's name, or empty text when the name is
                // blank, and hides the name line when UserManager has no user; the caption comes
                // from the title extra and is hidden when that is blank.
                setTextVisible(true);
                setJobCardVisible(false);
                setMediaVisible(false);
                setupPlayer();
                UserModel userModel = UserManager.getInstance().getUser();
                if (userModel != null) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(!StringUtils2.isBlank(userModel.userName) ? "@" + userModel.userName : "");
                } else {
                    titleText.setVisibility(View.GONE);
                }
                if (StringUtils2.isBlank(title)) {
                    contentText.setVisibility(View.GONE);
                } else {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(title);
                }
                break;
            // In this mode nothing is shown or played until the fetch returns and calls showVideo.
            case ADDPOST:
                loadVideoById();
                break;
        }
    }

    /**
     * A blank id returns without a request, so the page stays empty with no player.
     */
    private void loadVideoById() {
        if (StringUtils2.isBlank(videoId)) {
            return;
        }
        ApiClient.getInstance()
                .findVideoById(videoId)
                .subscribe(new ApiErrorObserver<PostVideoRM>(PostVideoPlayActivity.this, true) {
                    @Override
                    protected void onSafeNext(PostVideoRM t) {
                        handleResult(t);
                    }

                    // Copies job.id into jobId so that the two fields agree before showVideo
                    // stores the record.
                    protected void handleResult(PostVideoRM t) {
                        super.onSafeNext(t);
                        if (t.job != null) {
                            t.jobId = t.job.id;
                        }
                        showVideo(t);
                    }
                });
    }

    /**
     * Also called again by onPostVideoEvent with the same record after its job changes, which runs
     * setupPlayer again and restarts the video.
     */
    private void showVideo(PostVideoRM videoRM) {
        if (videoRM == null) {
            return;
        }
        // Both fields must be set before setupPlayer, which reads postVideo.files to choose the
        // url.
        job = videoRM.job;
        postVideo = videoRM;
        setupPlayer();
        setTextVisible(true);
        setMediaVisible(true);
        if (StringUtils2.isBlank(videoRM.author)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText("@" + videoRM.author);
        }
        // The caption prefers content, falls back to title, and is hidden when both are blank.
        if (StringUtils2.isBlank(videoRM.content)) {
            if (StringUtils2.isBlank(videoRM.title)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(videoRM.title);
            }
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(videoRM.content);
        }
        //头像
        ImageLoader2.load(this, headImage, videoRM.headUrl);

        commentButton.setVisibility(View.VISIBLE);
        praiseButton.setVisibility(View.VISIBLE);

        // A count of zero or less shows the fixed label instead of a number; for example,
        // praiseCount 0 shows the label and 3 shows "3".
        praiseCountText.setText(videoRM.praiseCount > 0 ? String.valueOf(videoRM.praiseCount) : "赞");
        commentCountText.setText(videoRM.commentCount > 0 ? String.valueOf(videoRM.commentCount) : "评论");
        shareCountText.setText(videoRM.shareCount > 0 ? String.valueOf(videoRM.shareCount) : "转发");
        // isPraise 1 draws the praised icon; praiseComment treats 2 as not praised and flips
        // between the two values.
        if (videoRM.isPraise == 1) {
            praiseButton.setImageResource(R.drawable.ic_video_detail_praised);
        } else {
            praiseButton.setImageResource(R.drawable.ic_video_detail_unpraise);
        }
        // Without a job the add-post entry is offered; with one, that entry is hidden and the card
        // is filled by showJobCard.
        if (job == null) {
            addPostLayout.setVisibility(View.VISIBLE);
        } else {
            addPostLayout.setVisibility(View.GONE);
            showJobCard();
        }
    }

    /**
     * For records with sourceType 6 the change button is hidden, and onClick passes true to
     * PostVideoMyPostActivity for the same case.
     */
    private void showJobCard() {
        if (job == null) {
            return;
        }
        if (postVideo != null && postVideo.sourceType == 6) {
            cardChangeButton.setVisibility(View.GONE);
        } else {
            cardChangeButton.setVisibility(View.VISIBLE);
        }
        cardName.setText(job.name);
        cardLocation.setText(job.workAddress);
        // Both salary bounds pass through PostListModel.getMonthStrThousand and are joined as
        // "min-max" with the monthly suffix; minSalary and maxSalary are unboxed here.
        cardSalary.setText(String.format("%s-%s/月", PostListModel.getMonthStrThousand(job.minSalary.longValue()),
                PostListModel.getMonthStrThousand(job.maxSalary.longValue())
        ));
        // Each call schedules its own hideJobCard 3000 ms later, so calling showVideo again queues
        // another one.
        postCardLayout.postDelayed(() -> hideJobCard(), 3000);
    }

    private void hideJobCard() {
        ViewAnimUtils.fadeIn(postCardLayout, 300);
    }

    /**
     * On API 19–20 the offset is 0. On Lollipop and later it is the status bar height. Below
     * KitKat it keeps its default of 0. The margin is applied only when ImmersionBar.hasNotchScreen is false.
     */
    public void setTitleHeight() {
        if (hasKitKat() && !hasLollipop()) {
            titleBarHeight = 0;
        } else if (hasLollipop()) {
            titleBarHeight = NavigationBarUtil.getStatusBarHeight(this);
        }
        if (!ImmersionBar.hasNotchScreen(this)) {
            // The cast needs titleLayout's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout
                    .getLayoutParams();
            params.setMargins(0, titleBarHeight, 0, 0);
            titleLayout.setLayoutParams(params);
        }
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * A fetched record's first file overrides the intent url; the poster always comes from the
     * intent's coverUrl, not from the record's cover.
     */
    private void setupPlayer() {
        if (postVideo != null && postVideo.files != null && postVideo.files.size() > 0) {
            videoUrl = postVideo.files.get(0).url;
        }
        videoPlayer.setVideoStateListener(this);
        Glide.with(this).load(coverUrl).into(videoPlayer.posterImageView);
        videoPlayer.setClickPlay(true);
        JZDataSource jzDataSource = new JZDataSource(videoUrl, "视频");
        // Looping makes the video start again at the end, and startVideo below begins playback
        // without a tap.
        jzDataSource.looping = true;
        videoPlayer.setUp(jzDataSource, Jzvd.SCREEN_NORMAL, JZMediaIjk.class);
        videoPlayer.startVideo();
    }

    @Override
    public void onClick(int viewId) {
        super.onClick(viewId);
        switch (viewId) {
            case R.id.iv_post_video_play_back:
                onBackPressed();
                break;
            // The change button opens PostVideoMyPostActivity with the current job; the add-post
            // entry below passes null instead. Both pass true only for sourceType 6.
            case R.id.tv_card_change:
                if (postVideo != null && postVideo.sourceType == 6) {
                    PostVideoMyPostActivity.startActivity(this, videoId, job, true);
                } else {
                    PostVideoMyPostActivity.startActivity(this, videoId, job, false);
                }
                break;
            case R.id.ll_post_video_play_add_post:
                if (postVideo != null && postVideo.sourceType == 6) {
                    PostVideoMyPostActivity.startActivity(this, videoId, null, true);
                } else {
                    PostVideoMyPostActivity.startActivity(this, videoId, null, false);
                }
                break;
            // Only fades the card out; the stored job is unchanged, so a later showVideo fills the
            // card again.
            case R.id.iv_card_delete:
                ViewAnimUtils.fadeOut(postCardLayout, 300);
                break;
            case R.id.iv_feed_video_ui_praise:
                praiseComment();
                break;
            case R.id.iv_feed_video_ui_comment:
            case R.id.tv_feed_video_ui_comment_count:
                if (postVideo == null) {
                    return;
                }
                // The popup is built once and reused, and later clicks call show() on the same
                // instance. Its count listener keeps the label in step.
                if (commentPopup == null) {
                    commentPopup = (PostVideoCommentPopupWindow) new XPopup.Builder(mContext)
                            .moveUpToKeyboard(false)
                            .asCustom(new PostVideoCommentPopupWindow(mContext, postVideo.id))
                            .show();
                    commentPopup.setOnCommentCountChangeListener(commentCount -> updateCommentCount(commentCount));
                } else {
                    commentPopup.show();
                }
                break;
            case R.id.iv_feed_video_ui_share:
            case R.id.tv_feed_video_ui_share_count:
                // Sharing is refused only when a record is loaded and its seekStatus is not 1;
                // with no record, showVideoShare returns at once.
                if (postVideo != null && postVideo.seekStatus != 1) {
                    ToastUtils.showToast("该视频暂不支持分享～");
                    return;
                }
                showVideoShare();
                break;
            // Tapping the head image closes the page.
            case R.id.iv_post_video_play_head:
                finish();
                break;
        }
    }

    /**
     * Non-positive counts show the label; positive counts go through FormatUtils.formatW, unlike
     * showVideo, which prints the plain number.
     */
    private void updateCommentCount(int commentCount) {
        if (commentCount > 0) {
            commentCountText.setText(FormatUtils.formatW(commentCount));
        } else {
            commentCountText.setText("评论");
        }
    }

    /**
     * When isPraise is 2 the request praises the video, otherwise it cancels the praise; on
     * success the flag flips between 1 and 2 and the count moves by one. For example, 5 while not
     * praised becomes 6 and praised. The text then shows the bare number, even 0.
     */
    public void praiseComment() {
        // The direction is captured before the request so the callback applies the same change
        // that was sent, even if the flag is changed meanwhile.
        final boolean finalPraise = postVideo.isPraise == 2;
        Observable<Object> observable = finalPraise ? ApiClient.getInstance().praiseArticle(postVideo.id, 2) :
                ApiClient.getInstance().cancelPraise(postVideo.id, 2);
        observable.subscribe(new ApiErrorObserver<Object>(mContext, true) {
            @Override
            public void onSafeNext(Object o) {
                super.onSafeNext(o);
                postVideo.isPraise = finalPraise ? 1 : 2;
                if (finalPraise) {
                    postVideo.praiseCount += 1;
                } else {
                    postVideo.praiseCount -= 1;
                }
                praiseCountText.setText(String.valueOf(postVideo.praiseCount));
                if (finalPraise) {
                    praiseButton.setImageResource(R.drawable.ic_video_detail_praised);
                } else {
                    praiseButton.setImageResource(R.drawable.ic_video_detail_unpraise);
                }
            }
        });
    }

    /**
     * These three player callbacks, like gotoScreenNormal below, are left empty, so this page does
     * nothing on them.
     */
    @Override
    public void touchSingleUp() {
    }

    @Override
    public void touchDoubleUp() {
    }

    @Override
    public void videoState(int state) {
    }

    public void share() {

    }

    /**
     * Builds the share card from the record: the title has a default, the description falls back
     * to a fixed line or is cut to its first 80 characters (a 120-character content keeps
     * characters 0–79), and the image falls back to a fixed logo url. Any throwable is printed and
     * the popup is simply not shown.
     */
    public void showVideoShare() {
        if (postVideo == null) {
            return;
        }
        try {
            String shareUrl = postVideo.shareUrl;
            ShareItem shareItem = new ShareItem();
            shareItem.shareTitle = TextUtils.isEmpty(postVideo.title) ? "出国工作小视频" : postVideo.title;
            if (StringUtils2.isBlank(postVideo.content)) {
                shareItem.shareDesc = "轻松工作无国界，找工作就上乐途。";
            } else if (postVideo.content.length() > 80) {
                shareItem.shareDesc = postVideo.content.substring(0, 80);
            } else {
                shareItem.shareDesc = postVideo.content;
            }
            shareItem.shareSingleDesc = shareItem.shareDesc;
            shareItem.shareImageUrl = !TextUtils.isEmpty(postVideo.cover) ? postVideo.cover : "https://assets.cdn.example/logo/logo-b-120.png";
            shareItem.setShareWebUrl(shareUrl);
            ShareBasePopupWindow sharePopup = new ShareBasePopupWindow(mContext, shareItem);
            ShareParams params = new ShareParams();
            // The record's noteType is passed as a string by concatenating it with an empty
            // string.
            params.setPostVideo(postVideo.id, postVideo, "" + postVideo.noteType);
            sharePopup.setShareSource(params);
            sharePopup.setOnShareCompleteListener((shareType, sharedItem) -> {
                onShareCompleted(shareType, sharedItem);
            });
            sharePopup.show();
            sharePopup.setShowMessage(false);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Each completed share adds one to the stored count and shows it as a bare number.
     */
    private void onShareCompleted(int shareType, ShareItem sharedItem) {
        if (postVideo != null) {
            postVideo.shareCount++;
            shareCountText.setText(String.valueOf(postVideo.shareCount));
        }
    }

    /**
     * Delivered on the main thread; it reacts only to type 4 events that carry a job and whose
     * extra equals this page's videoId, then stores the job on the record and redraws through
     * showVideo. It is ignored until the record has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostVideoEvent(CommentQuery commentQuery) {
        if (commentQuery.type == 4 && commentQuery.job != null
                && !StringUtils2.isBlank(commentQuery.extra)
                && commentQuery.extra.equals(videoId)
        ) {
            if (postVideo != null) {
                postVideo.job = commentQuery.job;
                showVideo(postVideo);
            }
        }
    }

    /**
     * Pause and resume go through Jzvd's static calls; the null check skips them once onDestroy
     * has cleared videoPlayer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            Jzvd.goOnPlayOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            Jzvd.goOnPlayOnPause();
        }
    }

    /**
     * Releases every Jzvd player, detaches this page as the state listener and unregisters from
     * EventBus, matching the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
        if (this.videoPlayer != null) {
            videoPlayer.setVideoStateListener(null);
            videoPlayer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void gotoScreenNormal() {

    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true (full screen was left), the back press ends here and the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}

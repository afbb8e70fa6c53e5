/*
 * Shows a bottom sheet listing the comments on one source, fetched page by page, and lets the user
 * post a new comment or reply to a listed one. onCreate wires the list and starts the first fetch.
 * getCommentData appends each page and advances page, and the adapter's load-more hook calls it
 * again. Posting runs showInputDialog, then onReplyContent, postComment and insertComment, which
 * places the returned comment by its level. commentCount follows the server total after each page
 * load and moves by one on each insert or deletion. Each change is pushed to the header text and
 * to countListener.
 */
package com.torrerel.enterprise.postvideo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.torrerel.commonbase.util.ClickUtils;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.view.popup.InputContentDialog2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.postvideo.adapter.FeedVideoCommentAdapter;
import com.torrerel.enterprise.postvideo.model.CommonBean;
import com.torrerel.enterprise.postvideo.model.RecordsBean;
import com.torrerel.enterprise.postvideo.view.CommentLoadMoreView;

public class PostVideoCommentPopupWindow extends BottomPopupView implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Zero-based index of the next page to request. It advances only after a successful response,
     * so a failed load asks for the same page again.
     */
    private int page = 0;
    private FeedVideoCommentAdapter commentAdapter;
    private TextView commentCountText;
    private String sourceId; // 评论对象的id
    /**
     * Server total from the latest page, then moved up or down by one for local inserts and
     * deletions.
     */
    private int commentCount;
    /**
     * Last input dialog shown, kept so its unsent text can seed the next one.
     */
    private InputContentDialog2 inputDialog;

    public PostVideoCommentPopupWindow(@NonNull Context context, String sourceId) {
        super(context);
        this.sourceId = sourceId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_video_popup_comment_close).setOnClickListener(this);
        commentCountText = findViewById(R.id.tv_video_popup_comment_count);
        findViewById(R.id.tv_video_popup_comment).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);

        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getContext()));
        commentAdapter = new FeedVideoCommentAdapter();
        commentAdapter.setLoadMoreView(new CommentLoadMoreView());
        // Reaching the end of the list calls getCommentData, which requests the current page
        // value.
        commentAdapter.setOnLoadMoreListener(this::getCommentData, recyclerView);
        recyclerView.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        commentAdapter.setOnCommentDeletedListener(new FeedVideoCommentAdapter.OnCommentDeletedListener() {
            @Override
            public void onCommentDeleted() {
                // Pre-decrement, so the header and the listener both see the new count; for
                // example, 10 becomes 9.
                commentCountText.setText(String.format("共有%s条评论", --commentCount));
                if (countListener != null) {
                    countListener.onCount(commentCount);
                }
            }
        });
        // The loading view stays until the first response. page is still 0 here, so this fetch
        // gets the first page.
        RecyclerUtils.showLoadingView(commentAdapter);
        getCommentData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a row replies to that comment; its ids and user fields flow into the hint and
        // into postComment.
        RecordsBean bean = (RecordsBean) commentAdapter.getItem(position);
        showInputDialog(bean);
    }

    @Override
    protected int getPopupHeight() {
        // Three quarters of the window height, truncated: 2000 gives 1500.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.75f);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored, so a double tap opens only one input dialog.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            //关闭评论区域
            case R.id.tv_video_popup_comment_close:
                dismiss();
                break;
            //回复评论
            case R.id.tv_video_popup_comment:
                // Only sourceId is set, so the user id, reply id and top parent id that
                // postComment sends are this bean's defaults.
                RecordsBean bean = new RecordsBean();
                bean.setSourceId(sourceId);
                showInputDialog(bean);
                break;
            default:
                break;
        }
    }

    /**
     * 显示输入评论的对话框
     * @param bean
     */
    private void showInputDialog(RecordsBean bean) {
        // Text left in the previous dialog, such as an unsent draft, is copied into the new one.
        // onReplyContent clears it after a send, so sent text is not restored.
        String value = inputDialog != null ? inputDialog.getInputContent() : "";

        String hint;
        if (TextUtils.isEmpty(bean.getUserName())) {
            hint = "快来说点什么吧~";
        } else {
            hint = "回复 @" + bean.getUserName() + "：";
        }

        // A fresh dialog is built on each call, so the hint and the reply target belong to this
        // bean.
        inputDialog = new InputContentDialog2(getContext());
        inputDialog.setHint(hint);
        inputDialog.setText(value);
        inputDialog.setMaxLength(100);

        inputDialog.setOnInputResultListener(content -> onReplyContent(bean, content));
        inputDialog.setOnDismissListener(dialog -> onInputDismiss(dialog));

        inputDialog.show();
    }

    /**
     * 输入框关闭时不做处理
     * @param dialog
     */
    private static void onInputDismiss(DialogInterface dialog) {

    }

    /**
     * 提交回复内容的时候
     * @param bean
     * @param content
     */
    private void onReplyContent(RecordsBean bean, String content) {
        // Cleared before posting, so the next showInputDialog copies an empty string.
        inputDialog.setText("");
        postComment(content, bean);
    }

    /**
     * 获取评论的数据
     */
    public void getCommentData() {
        ApiClient.getInstance().findTopComment(page, sourceId, 2).subscribe(new ApiErrorObserver(getContext()) {
            @Override
            public void onSafeNext(Object o) {
                super.onSafeNext(o);
                handleCommentPage((CommonBean<RecordsBean>) o);
            }

            public void handleCommentPage(CommonBean<RecordsBean> commentBeanList) {
                // Overwritten by the server total on every page, replacing any local increments
                // made since the last load.
                commentCount = commentBeanList.getTotal();
                commentCountText.setText(String.format("共有 %s 条评论", commentBeanList.getTotal()));
                commentAdapter.addData(commentBeanList.getRecords());
                commentAdapter.loadMoreComplete();
                // An empty page ends load-more; page is still incremented below.
                if (commentBeanList.getRecords().size() == 0) {
                    commentAdapter.loadMoreEnd();
                }
                page++;
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Runs after both success and failure. The adapter shows the empty view only while
                // its list has no data.
                View view = LayoutInflater.from(mContext).inflate(R.layout.comment_empty_view, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                commentAdapter.setEmptyView(view);
                // A failed first page leaves the load-more footer alone; a failure on any later
                // page marks it failed.
                if (hasError && page != 0) commentAdapter.loadMoreFail();
            }
        });
    }

    /**
     * 发布评论
     */
    public void postComment(String content, RecordsBean commentBean) {
        String sourceId = commentBean.getSourceId();
        String tUserId = commentBean.getUserId();
        String beReplyId = commentBean.getId();
        // Replies are grouped under a top-level comment. When the target has no topParentId, it is
        // itself top-level, so its own id is used. For example, replying to comment "a" with an
        // empty topParentId sends topParentId "a".
        String topParentId = TextUtils.isEmpty(commentBean.getTopParentId()) ? commentBean.getId() : commentBean.getTopParentId();

        ApiClient.getInstance().createComment(content, sourceId, tUserId, beReplyId, topParentId, 2, "").subscribe(new ApiErrorObserver(getContext(), true) {
            @Override
            public void onSafeNext(Object o) {
                super.onSafeNext(o);
                handlePostedComment((RecordsBean) o);
            }

            public void handlePostedComment(RecordsBean postResultBean) {
                // Level 1 is a new top-level comment: it goes to position 0 and the list scrolls
                // there. Any other level is placed as a reply.
                if (postResultBean.getLevel() == 1) {
                    insertComment(postResultBean, false);
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    insertComment(postResultBean, true);
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
            }
        });
    }

    private void insertComment(RecordsBean commentParent, boolean isReply) {
        try {
            recyclerView.requestFocus();
            if (isReply) {
                // 如果是回复二级评论
                if (commentParent.getLevel() <= 2) {
                    for (int index = 0; index < commentAdapter.getData().size(); index++) {
                        RecordsBean commentBean = (RecordsBean) commentAdapter.getData().get(index);

                        if (TextUtils.equals(commentParent.getParentId(), commentBean.getId()) || TextUtils.equals(commentParent.getTopParentId(), commentBean.getId())) {
                            commentBean.setReplayCount(commentBean.getReplayCount() + 1);
                            insertCommentAt(index, commentParent);
                            break;
                        }
                    }
                } else {
                    // 回复三级评论或以上，插入到同一顶级评论下的最后一条之后
                    int insert = 0;
                    for (int index = 0; index < commentAdapter.getData().size(); index++) {
                        RecordsBean commentBean = (RecordsBean) commentAdapter.getData().get(index);
                        if (TextUtils.equals(commentBean.getTopParentId(), commentParent.getTopParentId())) {
                            insert = index;
                        }
                    }
                    // A last match at index 0 counts as no match, so nothing is inserted in that
                    // case.
                    if (insert > 0) {
                        insertCommentAt(insert, commentParent);
                    }
                }
            } else {
                commentAdapter.addData(0, commentParent);
            }

            // Reached after every insert path, including the case where no anchor row matched.
            commentCountText.setText(String.format("共有%s条评论", ++commentCount));
            if(countListener!=null) countListener.onCount(commentCount);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void insertCommentAt(int insert, RecordsBean commentParent) {
        // Example with 5 rows: anchor 2 inserts at position 3, while anchor 4 appends, which lands
        // at the same slot 5.
        if (insert + 1 < commentAdapter.getData().size()) {
            commentAdapter.addData(insert + 1, commentParent);
        } else {
            commentAdapter.addData(commentParent);
        }
        // Refreshes the anchor row, whose reply count may have changed, and the new row after it.
        commentAdapter.notifyItemRangeChanged(insert, 2);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.video_popup_post_comment;
    }

    /**
     * Told the new total after each local insert or deletion, not after page loads.
     */
    private OnCommentCountChangeListener countListener;

    public void setOnCommentCountChangeListener(OnCommentCountChangeListener countListener) {
        this.countListener = countListener;
    }

    public interface OnCommentCountChangeListener {
        void onCount(int count);
    }
}

/*
 * Shows a video's comments as one flat list in which each comment that has replies is followed by
 * an expand row. addData builds this by adding a level-0 copy after every such comment. Tapping
 * the expand row calls loadMoreReplies, which fetches replies in pages of 10, inserts them after
 * the last row carrying the comment's id, and counts pages per comment in loadedReplyCounts. That
 * row is dropped once a short page arrives. Praise, delete and report clicks find their item
 * through the view holder kept in the view's tag, send the request and then update the local item.
 */
package com.torrerel.enterprise.postvideo.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.torrerel.commonbase.util.ClickUtils;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.view.popup.LoadingDialogManager;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.feedback.FeedBackEditActivity;
import com.torrerel.enterprise.postvideo.model.CommonBean;
import com.torrerel.enterprise.postvideo.model.RecordsBean;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedVideoCommentAdapter extends BaseMultiItemQuickAdapter implements View.OnClickListener {

    /**
     * Maps each top-level comment id to the number of reply pages fetched so far. The next fetch
     * uses this number as its page index, and a missing key means page 0.
     */
    Map<String, Integer> loadedReplyCounts = new HashMap<>();
    /**
     * Pixel padding, converted from 2 dp and 5 dp, placed around the text of a deleted comment.
     */
    private int paddingVertical;
    private int paddingHorizontal;
    /**
     * Notified each time a comment without replies is deleted. It may be null.
     */
    private OnCommentDeletedListener deleteListener;

    public FeedVideoCommentAdapter() {
        super(new ArrayList<>());

        // convertItem binds type 1 as a top-level comment, types 2 and 3 the same way through
        // bindCommentContent, and any other type, including 0, as the expand row. addData gives
        // its placeholder copies level 0.
        addItemType(1, R.layout.video_feed_video_comment_recycle_item);
        addItemType(2, R.layout.video_feed_video_comment_child_recycle_item);
        addItemType(3, R.layout.video_feed_video_comment_child_recycle_item);
        addItemType(0, R.layout.video_feed_video_comment_more_recycle_item);

        paddingVertical = DensityUtils.dip2px(2);
        paddingHorizontal = DensityUtils.dip2px(5);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Every data item is cast to RecordsBean, so only RecordsBean objects may be put in the
        // list.
        convertItem(helper, (RecordsBean) item);
    }

    @SuppressLint("SetTextI18n")
    protected void convertItem(@NonNull BaseViewHolder viewHolder, RecordsBean item) {
        try {
            // An exception during binding is caught and printed, and the row keeps whatever was
            // bound before it.
            switch (viewHolder.getItemViewType()) {
                case 1:
                    // The divider shows only when the comment has replies. The author label is
                    // hidden when the reply user id equals the comment's own user id.
                    viewHolder.setGone(R.id.view_line, !(item.getReplayCount() > 0));
                    viewHolder.setGone(R.id.tv_video_comment_item_author,
                            TextUtils.equals(item.getReplayUserId(), item.getUserId()));
                    //评论内容
                    bindCommentContent(viewHolder, item);
                    break;
                case 2:
                case 3:
                    bindCommentContent(viewHolder, item);
                    break;
                default:
                    //子评论展开items
                    TextView expandTextView = viewHolder.getView(R.id.tv_video_comment_item_expand);
                    expandTextView.setVisibility(View.VISIBLE);
                    int replayCount = item.getReplayCount();
                    // Counts the rows whose top parent id is this comment. With a reply count of
                    // 12: nothing loaded shows the text with 12, 10 loaded shows the expand-more
                    // text, and 12 or more loaded hides the text view.
                    int validReplyCount = countRepliesOf(item.getId());
                    if (validReplyCount > 0) {
                        expandTextView.setText("展开更多回复");
                    } else {
                        expandTextView.setText(String.format("展开%s条回复", replayCount));
                    }
                    if (validReplyCount >= replayCount) {
                        expandTextView.setVisibility(View.GONE);
                    }
                    // The holder is stored in the tag so that onClick can find the bound item by
                    // adapter position.
                    expandTextView.setTag(viewHolder);
                    expandTextView.setOnClickListener(this);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindCommentContent(BaseViewHolder viewHolder, RecordsBean item) {
        //评论人头像
        ImageView imageView = viewHolder.getView(R.id.iv_video_comment_item_avatar);
        ImageLoader2.load(mContext, imageView, item.getUserAvater());
        viewHolder.setText(R.id.tv_video_comment_item_username, item.getUserName());
        //评论内容
        TextView contentTextView = viewHolder.getView(R.id.tv_video_comment_item_content);
        contentTextView.setText(item.getContent());
        //评论时间
        viewHolder.setText(R.id.tv_video_comment_item_time, DateUtils.formatTime(item.getCreateTime()));
        //UID判断是显示删除或者举报
        ImageView delOrReportImageView = viewHolder.getView(R.id.iv_video_comment_item_del_or_report);
        // Shows the delete icon when the uid from UserManager equals the comment's user id, and
        // the report icon otherwise. onClick makes the same test.
        delOrReportImageView.setImageResource(TextUtils.equals(UserManager.getInstance().getZcqUid(), item.getUserId()) ? R.drawable.ic_comment_delete : R.drawable.ic_comment_report);
        delOrReportImageView.setTag(viewHolder);
        delOrReportImageView.setOnClickListener(this);
        //点赞数和是否点赞
        TextView praiseTextView = viewHolder.getView(R.id.tv_video_comment_item_praise_count);
        // A count of zero or less shows empty text instead of a number.
        praiseTextView.setText(item.getPraiseCount() > 0 ? FormatUtils.formatWan(item.getPraiseCount()) : "");

        ImageView praiseImageView = viewHolder.getView(R.id.iv_video_comment_item_praise);
        praiseImageView.setImageDrawable(praiseDrawable(item.isPraise()));
        //点赞布局整体
        ViewGroup layout = viewHolder.getView(R.id.rl_video_comment_item_praise_layout);
        layout.setTag(viewHolder);
        layout.setOnClickListener(this);
        //评论删除注意处理
        if (item.getStatus() == 3) {
            // Status 3 is the value removeComment sets for a deleted comment. Its content is grey
            // on a light background with padding, and the delete/report icon is hidden.
            delOrReportImageView.setVisibility(View.INVISIBLE);

            contentTextView.setBackgroundColor(Color.parseColor("#f7f7f7"));
            contentTextView.setTextColor(ContextCompat.getColor(mContext, R.color.customer_unselected_color));
            contentTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            contentTextView.setText(R.string.comment_deleted);
        } else {
            // Colour, padding and visibility are reset here because a recycled holder may still
            // carry the deleted styling.
            delOrReportImageView.setVisibility(View.VISIBLE);
            contentTextView.setBackgroundColor(Color.TRANSPARENT);
            contentTextView.setTextColor(ContextCompat.getColor(mContext, R.color.customer_black_color));
            contentTextView.setPadding(0, 0, 0, 0);
            // loadMoreReplies gives level 3 to replies whose top parent is not the expanded
            // comment. These get a prefix naming the replied user, and the span greys the prefix's
            // first two characters.
            if (item.getLevel() >= 3) {
                String content = "回复 @" + item.getReplayUserName() + "：" + item.getContent();
                SpannableString replaySpan = new SpannableString(content);
                //回复字体颜色
                replaySpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.customer_unselected_color)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentTextView.setText(replaySpan);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before any lookup.
        if (ClickUtils.isFastClick()) return;
        try {
            BaseViewHolder viewHolder = (BaseViewHolder) v.getTag();
            // The position comes from the holder stored in the tag, so it follows the row even
            // after items move. Failures such as a missing tag are caught below.
            RecordsBean item = (RecordsBean) getItem(viewHolder.getAdapterPosition());
            if (item == null) return;
            switch (v.getId()) {
                case R.id.iv_video_comment_item_del_or_report:
                    // The same uid test used in binding picks delete confirmation for one's own
                    // comment and the report screen for anyone else's.
                    if (TextUtils.equals(UserManager.getInstance().getZcqUid(), item.getUserId())) {
                        confirmDelete(item);
                    } else {
                        Bundle bundle = new Bundle();
                        // The report screen receives type 3 with the comment's id and content. A
                        // tracking event then records the report against the comment's source id.
                        bundle.putInt("type", 3);
                        bundle.putString("feedback_id", item.getId());
                        bundle.putString("feedback_name", item.getContent());
                        FeedBackEditActivity.onStartActivity(mContext, bundle);
                        //埋点 举报评论
                        Map<String, Object> map = new HashMap<>(2);
                        map.put("buttonName", "举报");
                        map.put("mediaId", item.getSourceId());
                        EventTracker.trackAnalysysEvent("zcqMediaViewEvent", map);
                    }
                    break;
                case R.id.rl_video_comment_item_praise_layout:
                    togglePraise(v, item);
                    break;
                case R.id.tv_video_comment_item_expand:
                    loadMoreReplies(item.getId());
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private int findPosition(RecordsBean item) {
        // Looks the item up with indexOf, which uses equals, and falls back to the first row with
        // the same id. Returns -1 if neither matches.
        if (getData().indexOf(item) != -1) {
            return getData().indexOf(item);
        } else {
            return indexOfFirstById(item.getId());
        }
    }

    private int indexOfFirstById(String id) {
        for (int i = 0; i < getData().size(); i++) {
            RecordsBean rm = (RecordsBean) getData().get(i);
            if (TextUtils.equals(id, rm.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans the whole list and keeps the last match, so when several rows share an id it returns
     * the one furthest down.
     */
    private int indexOfLastById(String id) {
        int index = -1;
        for (int i = 0; i < getData().size(); i++) {
            RecordsBean rm = (RecordsBean) getData().get(i);
            if (TextUtils.equals(id, rm.getId())) {
                index = i;
            }
        }
        return index;
    }


    /**
     * Counts the rows whose top parent id equals the given id, i.e. the replies already loaded for
     * that comment.
     */
    private int countRepliesOf(String id) {
        int size = 0;
        for (int i = 0; i < getData().size(); i++) {
            RecordsBean rm = (RecordsBean) getData().get(i);
            if (TextUtils.equals(id, rm.getTopParentId())) {
                size++;
            }
        }
        return size;
    }

    @Override
    public void addData(@NonNull Collection data) {
        // Input [A with 3 replies, B with none] becomes [A, copy of A at level 0, B]. If the cast
        // or a clone fails, the records gathered before the failure are still added.
        List list = new ArrayList();
        try {
            List<RecordsBean> entities = (List<RecordsBean>) data;
            for (int i = 0; i < entities.size(); i++) {
                RecordsBean record = entities.get(i);
                list.add(record);
                if (record.getReplayCount() > 0) {
                    // Only the copy is set to level 0, so A keeps its own level when it is bound.
                    RecordsBean copy = record.clone();
                    copy.setLevel(0);
                    list.add(copy); //回复展开占位
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.addData(list);
    }

    private void togglePraise(View v, RecordsBean item) {
        ImageView praiseImageView = v.findViewById(R.id.iv_video_comment_item_praise);
        int praiseCount = item.getPraiseCount();
        // The request is sent before the local flag flips, because sendPraiseRequest reads
        // isPraise to choose between praise and cancel.
        sendPraiseRequest(item);
        if (!item.isPraise()) {//点赞状态
            praiseImageView.setImageDrawable(ContextCompat.getDrawable(praiseImageView.getContext(), R.drawable.article_praise_animation_list));
            AnimationDrawable animationDrawable = (AnimationDrawable) praiseImageView.getDrawable();
            animationDrawable.start();

            // Local state changes without waiting for the server. An unpraised count of 4 becomes
            // 5 with the flag set, and a praised 4 becomes 3 with the flag cleared.
            item.setPraiseCount(praiseCount + 1);
            item.setPraise(true);
        } else {//未点赞状态
            praiseImageView.setImageDrawable(praiseDrawable(false));
            item.setPraiseCount(--praiseCount);
            item.setPraise(false);
        }
        //重置对象
        notifyItemChanged(findPosition(item));
    }


    private Drawable praiseDrawable(boolean isPraise) {
        Drawable drawable;
        if (isPraise) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_praise_selected_small);
        } else {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_praise_normal_samll);
        }
        // Bounds are set to the drawable's minimum width and height. A missing resource is
        // returned as null without bounds.
        if (null != drawable)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }


    private void sendPraiseRequest(RecordsBean item) {
        int targetType;
        // Levels above 1 use target type 6, and all other levels use 5.
        if (item.getLevel() > 1)
            targetType = 6;//回复
        else
            targetType = 5;//评论
        (!item.isPraise()//点赞状态
                ? ApiClient.getInstance().praiseArticle(item.getId(), targetType)
                : ApiClient.getInstance().cancelPraise(item.getId(), targetType))
                .subscribe(new ApiErrorObserver<Object>(mContext, true) {
            // The response value is not used beyond the base observer's handling.
            @Override
            public void onSafeNext(Object o) {
                super.onSafeNext(o);
            }
        });

    }

    private void loadMoreReplies(final String topParentId) {
        // A one-element array lets the callback below advance the page, since a plain local would
        // have to be effectively final.
        final int[] page = {0};
        if (loadedReplyCounts.containsKey(topParentId)) {
            page[0] = loadedReplyCounts.get(topParentId);
        }
        int pageIndex = page[0];
        // Requests up to 10 replies for the comment, starting at the stored page index.
        ApiClient.getInstance().getCommentDetails(pageIndex, 10, topParentId).subscribe(new ApiErrorObserver<CommonBean<RecordsBean>>(mContext, true) {
            @Override
            public void onSafeNext(CommonBean<RecordsBean> data) {
                super.onSafeNext(data);
                List<RecordsBean> replies = data.getRecords();
                List<RecordsBean> list = new ArrayList<>();
                for (RecordsBean reply : replies) {
                    // Direct replies to the expanded comment become level 2 and deeper replies
                    // become level 3. bindCommentContent uses this to decide on the reply prefix.
                    reply.setLevel(topParentId.equals(reply.getTopParentId()) ? 2 : 3);
                    list.add(reply);
                }
                // Replies go after the last row carrying the comment's id. Because they are
                // inserted after index, the row at index stays where it was, and the short-page
                // branch relies on that.
                int index = indexOfLastById(topParentId);
                getData().addAll(index + 1, list);
                page[0]++;
                // Counted after the insertion, so it includes this page.
                int originSize = countRepliesOf(topParentId);
                loadedReplyCounts.put(topParentId, page[0]);
                notifyDataSetChanged();
                // Loading counts as finished once a page returns fewer than 10 replies. For
                // example, a first page of 7 replies. The top row's count is then
                // lowered to the loaded number.
                if (replies.size() < 10) {
                    // The row at index is the last one carrying the comment's id. Its reply count
                    // is only ever lowered, never raised.
                    RecordsBean topReply = (RecordsBean) getItem(index);
                    if (topReply != null && topReply.getReplayCount() > originSize) {
                        topReply.setReplayCount(originSize);
                    }
                    // Removes the expand row at index.
                    getData().remove(index);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 删除评论弹框
     */
    public void confirmDelete(RecordsBean record) {
        // The delete runs only if the user confirms. The dialog uses the custom confirm layout.
        new XPopup.Builder(mContext).asConfirm("温馨提示", "确认要删除吗", () ->
                onDeleteConfirmed(record)
        ).bindLayout(R.layout.confirm_popup).show();
    }

    private void onDeleteConfirmed(RecordsBean item) {
        removeComment(item);
    }

    private void removeComment(RecordsBean item) {
        // The loading dialog opened here is closed in onFinish.
        LoadingDialogManager.getInstance().show();
        ApiClient.getInstance().deleteComment(item.getId()).subscribe(new ApiErrorObserver<Object>(mContext, true) {
            @Override
            public void onSafeNext(Object o) {
                super.onSafeNext(o);
                // The position is looked up with indexOf when the response arrives, so it reflects
                // rows added or removed while the request was pending.
                int index = getData().indexOf(item);
                // A comment with replies stays in the list as a deleted marker, so its replies
                // keep their place. Status 3 makes bindCommentContent show the deleted styling.
                if (item.getReplayCount() > 0) {
                    //删除一级评论
                    ((RecordsBean) getData().get(index)).setStatus(3);
                    ((RecordsBean) getData().get(index)).setContent(mContext.getString(R.string.comment_deleted));
                    notifyItemChanged(index);
                } else {
                    //删除普通评论
                    remove(index);
                    // Lowers by one the reply count on the last row with the parent's id. The
                    // expand row compares this count with the loaded replies.
                    int topIndex = indexOfLastById(item.getTopParentId());
                    RecordsBean topReply = (RecordsBean) getItem(topIndex);
                    if (topReply != null) {
                        //回复计数减一
                        topReply.setReplayCount(topReply.getReplayCount() - 1);
                        notifyItemChanged(topIndex);
                    }
                    //上层通知评论数量减1
                    if (deleteListener != null) deleteListener.onCommentDeleted();
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                // Receives hasError from the base observer and closes the loading dialog either
                // way.
                super.onFinish(hasError);
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }


    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void setOnCommentDeletedListener(OnCommentDeletedListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Called once for each deleted comment that had no replies.
     */
    public interface OnCommentDeletedListener {

        void onCommentDeleted();
    }
}

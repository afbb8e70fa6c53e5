/*
 * Binds video comments into a two-level list using BaseMultiItemQuickAdapter, where item type 0
 * uses the top-level comment layout and type 1 uses the reply layout. For each row, convert casts
 * the item to PostVideoCommentVM and hands it to convertComment. convertComment fills the avatar,
 * name, praise count, time and content. It then picks which reply, delete and report controls
 * show, based on status, isDetail, isFirst, reply count and whether the commenter id matches the
 * id from UserManager. Every clickable view shares one listener, which forwards the comment and
 * the clicked view's id to the ClickCallBackListener given at construction, so the receiver tells
 * actions apart by view id.
 */
package com.torrerel.enterprise.postvideo.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.postvideo.other.ClickCallBackListener;
import com.torrerel.enterprise.postvideo.view.EllipsizeTextView;
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoCommentVM;
import com.torrerel.enterprise.users.UserManager;

import java.util.List;

public class PostVideoDetailAdapter extends BaseMultiItemQuickAdapter {
    /**
     * Receives every click from the rows; when it is null, onCommentClick and onExpandClick drop
     * the click silently.
     */
    ClickCallBackListener<PostVideoCommentVM> clickListener;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a PostVideoCommentVM; anything else throws ClassCastException at this
        // cast.
        convertComment(helper, (PostVideoCommentVM) item);
    }

    /**
     * The library picks each row's layout by the item's getItemType value, so every
     * PostVideoCommentVM must report 0 or 1 to match the two registered layouts.
     */
    public PostVideoDetailAdapter(@Nullable List<PostVideoCommentVM> data, ClickCallBackListener<PostVideoCommentVM> clickListener) {
        super(data);

        this.clickListener = clickListener;

        addItemType(0, R.layout.post_cellview_video_comment_level_1);
        addItemType(1, R.layout.post_cellview_video_comment_level_2);

    }

    protected void convertComment(BaseViewHolder helper, PostVideoCommentVM c) {
        // A fresh listener is built on each bind and shared by all clickable views of the row, so
        // the callback learns which control was hit only from the view id.
        View.OnClickListener itemClickListener = view -> onCommentClick(c, view);
        // Item types other than 0 and 1 fall through with no case, leaving a recycled row showing
        // whatever it last held.
        switch (c.getItemType()) {
            case 0:
                TextView textV1 = helper.getView(R.id.tv_post_video_comment_level_1_content);
                // A transparent highlight keeps clickable spans in the content from tinting the
                // text when pressed.
                textV1.setHighlightColor(Color.TRANSPARENT);
                ImageView headV1 = helper.getView(R.id.iv_post_video_comment_level_1_head);
                ImageLoader2.load(mContext, headV1, c.data.userAvater, R.drawable.icon_photo_image_fail);
                helper.setText(R.id.tv_post_video_comment_level_1_name, c.data.userName);
                // Concatenating with an empty string turns the count into text; if the count is an
                // int, passing it bare to setText would be read as a string resource id.
                helper.setText(R.id.tv_post_video_comment_level_1_size, c.data.praiseCount + "");
                // status 3: the comment has been deleted
                if (c.data.status == 3) {
                    textV1.setText(mContext.getResources().getString(R.string.post_video_delete));

                } else {
                    setCommentText(textV1, c);
                }

                helper.setText(R.id.tv_post_video_comment_level_1_time, DateUtils.formatTime(c.data.createTime));
                // In detail mode both reply controls are hidden whatever the reply count.
                if (c.isDetail) {
                    helper.getView(R.id.tv_post_video_comment_level_1_reply_size).setVisibility(View.GONE);
                    helper.getView(R.id.tv_post_video_comment_level_1_reply).setVisibility(View.GONE);
                } else {
                    // With replies, only the count label shows, formatted from replayCount (for
                    // example 5 fills the %d with 5), and the reply button is hidden.
                    if (c.data.replayCount > 0) {
                        helper.getView(R.id.tv_post_video_comment_level_1_reply_size).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_post_video_comment_level_1_reply).setVisibility(View.GONE);
                        helper.setText(R.id.tv_post_video_comment_level_1_reply_size, String.format("共%d条回复", c.data.replayCount));

                    } else {
                        helper.getView(R.id.tv_post_video_comment_level_1_reply_size).setVisibility(View.GONE);

                        // Without replies, the reply button shows unless the comment is deleted,
                        // and its click listener is attached even when it is hidden.
                        if (c.data.status == 3) {
                            helper.getView(R.id.tv_post_video_comment_level_1_reply).setVisibility(View.GONE);
                        } else {
                            helper.getView(R.id.tv_post_video_comment_level_1_reply).setVisibility(View.VISIBLE);
                        }
                        helper.getView(R.id.tv_post_video_comment_level_1_reply).setOnClickListener(itemClickListener);

                    }
                }
                // Delete and report never show together: a deleted comment shows neither, the
                // current user's own comment shows delete, and any other comment shows report.
                if (c.data.status == 3) {
                    helper.getView(R.id.iv_post_video_comment_level_1_delete).setVisibility(View.GONE);
                    helper.getView(R.id.iv_post_video_comment_level_1_report).setVisibility(View.GONE);
                } else if (UserManager.getInstance().getZcqUid().equals(c.data.userId)) {
                    helper.getView(R.id.iv_post_video_comment_level_1_delete).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_post_video_comment_level_1_delete).setOnClickListener(itemClickListener);
                    helper.getView(R.id.iv_post_video_comment_level_1_report).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.iv_post_video_comment_level_1_delete).setVisibility(View.GONE);
                    helper.getView(R.id.iv_post_video_comment_level_1_report).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_post_video_comment_level_1_report).setOnClickListener(itemClickListener);
                }
                // Taps on the whole row and on the avatar also reach the callback, with their own
                // view ids.
                helper.getView(R.id.rl_post_video_comment_level_1_total).setOnClickListener(itemClickListener);
                headV1.setOnClickListener(itemClickListener);
                break;
            case 1:
                TextView textV2 = helper.getView(R.id.tv_post_video_comment_level_2_content);
                ImageView headV2 = helper.getView(R.id.iv_post_video_comment_level_2_head);
                ImageLoader2.load(mContext, headV2, c.data.userAvater, R.drawable.icon_photo_image_fail);
                helper.setText(R.id.tv_post_video_comment_level_2_name, c.data.userName);
                helper.setText(R.id.tv_post_video_comment_level_2_size, c.data.praiseCount + "");
                if (c.data.status == 3) {
                    textV2.setText(mContext.getResources().getString(R.string.post_video_delete));
                } else {
                    setCommentText(textV2, c);
                }
                // Only the reply flagged isFirst shows the see-all control; every other reply
                // hides it explicitly, so recycled rows do not keep it.
                if (c.isFirst) {
                    helper.getView(R.id.tv_post_video_comment_level_2_all).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_post_video_comment_level_2_all).setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_post_video_comment_level_2_time, DateUtils.formatTime(c.data.createTime));
                // Unlike level 1, a reply row shows its reply button whenever it is not deleted,
                // with no reply-count or detail check.
                if (c.data.status == 3) {
                    helper.getView(R.id.tv_post_video_comment_level_2_reply).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_post_video_comment_level_2_reply).setVisibility(View.VISIBLE);
                }
                helper.getView(R.id.tv_post_video_comment_level_2_reply).setOnClickListener(itemClickListener);

                if (c.data.status == 3) {
                    helper.getView(R.id.iv_post_video_comment_level_2_delete).setVisibility(View.GONE);
                    helper.getView(R.id.iv_post_video_comment_level_2_report).setVisibility(View.GONE);
                } else if (UserManager.getInstance().getZcqUid().equals(c.data.userId)) {
                    helper.getView(R.id.iv_post_video_comment_level_2_delete).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_post_video_comment_level_2_delete).setOnClickListener(itemClickListener);
                    helper.getView(R.id.iv_post_video_comment_level_2_report).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.iv_post_video_comment_level_2_delete).setVisibility(View.GONE);
                    helper.getView(R.id.iv_post_video_comment_level_2_report).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_post_video_comment_level_2_report).setOnClickListener(itemClickListener);
                }

                headV2.setOnClickListener(itemClickListener);
                helper.getView(R.id.rl_post_video_comment_level_2_total).setOnClickListener(itemClickListener);

        }
    }


    /**
     * Chooses between a reply-prefixed line and a plain, expandable body. At level 3 or deeper
     * with a non-blank replayUserName, the text becomes the prefix, the name, a colon and the
     * content; for name Ann and content hi, "Ann:" is passed to ViewUtils.highlightText in the
     * theme colour. Otherwise the raw content is shown, and an EllipsizeTextView gets
     * setExpand(false) in detail mode or setExpand(true) plus an expand listener in list mode.
     */
    private void setCommentText(TextView tv, PostVideoCommentVM c) {
        StringBuilder buffer = new StringBuilder();
        if (c.data.level >= 3 && !StringUtils2.isBlank(c.data.replayUserName)) {

            tv.setText("回复 " + c.data.replayUserName + ":  " + c.data.content);
            // tv.getText() is read after setText, so the highlight works on exactly the text just
            // set.
            ViewUtils.highlightText(mContext.getResources().getColor(R.color.master_them_color), c.data.replayUserName + ":", tv.getText(), tv);

        } else {
            tv.setText(buffer.append(c.data.content).toString());

            if (c.isDetail) {
                // The instanceof checks let a plain TextView through with no expand handling.
                if (tv instanceof EllipsizeTextView) {
                    ((EllipsizeTextView) tv).setExpand(false);
                }
            } else {
                if (tv instanceof EllipsizeTextView) {
                    ((EllipsizeTextView) tv).setExpand(true);
                    ((EllipsizeTextView) tv).setOnExpandClickListener(view -> onExpandClick(c, view));

                }
            }
        }


    }

    /**
     * An expand tap is reported the same way as any other row click: the comment, the view id and
     * 0.
     */
    private void onExpandClick(PostVideoCommentVM c, View v) {
        if (clickListener != null) {
            clickListener.callBack(c, v.getId(), 0);
        }
    }

    /**
     * The third callback argument is always 0 from this adapter; only the view id differs between
     * actions.
     */
    private void onCommentClick(PostVideoCommentVM c, View v) {
        if (clickListener != null) {
            clickListener.callBack(c, v.getId(), 0);
        }
    }
}

/*
 * Binds a PostVideoListVM to one row and opens the video's detail screen on a tap. initView finds
 * the views and makes the whole row clickable, setInfo keeps the model in a field and fills the
 * views, and onClick reads the id from that kept model.
 */
package com.torrerel.enterprise.postvideo.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.commonbase.util.ClickUtils;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.postvideo.ui.PostVideoDetailActivity;
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoListVM;

/**
 * One uploaded post video: cover, title, time, its counts and its review state. The adapter sets
 * the job and grounding labels; a tap opens the video's detail screen.
 */
public class PostVideoListCellView extends BaseCardView implements View.OnClickListener {
    private ImageView coverImageView;
    private TextView titleTextView;
    private TextView timeTextView;
    private TextView statusTextView;
    private TextView countTextView;
    private PostVideoListVM info;

    public PostVideoListCellView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.post_cellview_video_list;
    }

    @Override
    protected void initView() {
        coverImageView = findView(R.id.iv_post_video_cover);
        titleTextView = findView(R.id.tv_post_video_title);
        timeTextView = findView(R.id.tv_post_video_time);
        statusTextView = findView(R.id.tv_post_video_status);
        countTextView = findView(R.id.tv_post_video_count);
        // The listener sits on the whole row, not on a single child view.
        contentView.setOnClickListener(this);
    }

    @Override
    public void setInfo(Object object) {
        // Kept in a field because onClick needs the video id after binding.
        info = (PostVideoListVM) object;
        // The model is already stored, so onClick also has to check for missing data.
        if (info.data == null) {
            return;
        }
        ImageLoader2.load(coverImageView, info.data.cover);
        titleTextView.setText(info.data.title);
        timeTextView.setText(DateUtils.formatTime(info.data.clientCreateTime));
        // The text and look of the review state are chosen by PostVideoListVM.setStatus from the
        // data.
        PostVideoListVM.setStatus(getContext(), info.data, statusTextView);
        // With 120 views, 3 comments and 7 likes the row reads "120播放 · 3评论 · 7赞".
        countTextView.setText(String.format("%s播放 · %s评论 · %s赞", info.data.viewCount,
                info.data.commentCount, info.data.praiseCount));
    }

    @Override
    public void onClick(View v) {
        // A fast repeated tap, or a tap before any binding or without data, opens nothing.
        if (ClickUtils.isFastClick() || info == null || info.data == null) {
            return;
        }
        PostVideoDetailActivity.startActivity(getContext(), info.data.id);
    }
}

/*
 * Binds a PostVideoNewVM to one message row and opens the related video on a tap. setInfo keeps
 * the model and fills avatar, name, text, time and cover, and onClick reads the video id from the
 * kept model.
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
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoNewVM;

/**
 * One new message on a post video (a like or a comment): who, what, when and the video's cover; a
 * tap opens the video's detail screen.
 */
public class PostVideoNewCellView extends BaseCardView implements View.OnClickListener {
    private ImageView avatarImageView;
    private TextView nameTextView;
    private TextView contentTextView;
    private TextView timeTextView;
    private ImageView coverImageView;
    private PostVideoNewVM info;

    public PostVideoNewCellView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.post_cellview_video_new;
    }

    @Override
    protected void initView() {
        avatarImageView = findView(R.id.iv_video_new_avatar);
        nameTextView = findView(R.id.tv_video_new_name);
        contentTextView = findView(R.id.tv_video_new_content);
        timeTextView = findView(R.id.tv_video_new_time);
        coverImageView = findView(R.id.iv_video_new_cover);
        // The listener sits on the whole row, not on a single child view.
        contentView.setOnClickListener(this);
    }

    @Override
    public void setInfo(Object object) {
        // Kept in a field because onClick needs the video id after binding.
        info = (PostVideoNewVM) object;
        // The model is already stored, so onClick also has to check for missing data.
        if (info.data == null) {
            return;
        }
        ImageLoader2.load(avatarImageView, info.data.avatar);
        nameTextView.setText(info.data.name);
        contentTextView.setText(info.data.content);
        timeTextView.setText(DateUtils.formatTime(info.data.createTime));
        ImageLoader2.load(coverImageView, info.data.cover);
    }

    @Override
    public void onClick(View v) {
        // A fast repeated tap, or a tap before any binding or without data, opens nothing.
        if (ClickUtils.isFastClick() || info == null || info.data == null) {
            return;
        }
        // Opens the detail screen by videoId, the video the message is about, not by an id of the
        // message itself.
        PostVideoDetailActivity.startActivity(getContext(), info.data.videoId);
    }
}

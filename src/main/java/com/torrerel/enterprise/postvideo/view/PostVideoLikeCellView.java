/*
 * Binds a PostVideoLikeVM to one row: initView looks up the three views once, and setInfo fills
 * them from the model's data each time the row is bound.
 */
package com.torrerel.enterprise.postvideo.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoLikeVM;

/**
 * One user who liked a post video: avatar, name and when.
 */
public class PostVideoLikeCellView extends BaseCardView {
    private ImageView avatarImageView;
    private TextView nameTextView;
    private TextView timeTextView;

    public PostVideoLikeCellView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.post_cellview_video_like;
    }

    @Override
    protected void initView() {
        avatarImageView = findView(R.id.iv_video_like_avatar);
        nameTextView = findView(R.id.tv_video_like_name);
        timeTextView = findView(R.id.tv_video_like_time);
    }

    @Override
    public void setInfo(Object object) {
        // The cast throws ClassCastException if the row is handed any other model type.
        PostVideoLikeVM info = (PostVideoLikeVM) object;
        // With no data the views are not touched, so they keep whatever an earlier binding put in
        // them.
        if (info.data == null) {
            return;
        }
        ImageLoader2.load(avatarImageView, info.data.avatar);
        nameTextView.setText(info.data.name);
        timeTextView.setText(DateUtils.formatTime(info.data.createTime));
    }
}

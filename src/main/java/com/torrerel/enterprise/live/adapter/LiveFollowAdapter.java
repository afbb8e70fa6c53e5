/*
 * Binds a followed anchor into a row with the anchor's name, avatar and fan count, plus that
 * anchor's current live or replay entry when there is one. convert passes each record to
 * bindFollow, which resets cover, tag, time and title on every pass because holders are reused.
 * The live area is hidden when the record has no live or video id. Taps on the anchor block, the
 * live area and the follow button go to the host through child clicks.
 */
package com.torrerel.enterprise.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.live.model.MyFansFollowRM;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.List;

/**
 * 直播关注数据传递
 */
public class LiveFollowAdapter extends BaseQuickAdapter<MyFansFollowRM, BaseViewHolder> {
    public LiveFollowAdapter(int layoutResId, @Nullable List<MyFansFollowRM> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyFansFollowRM item) {
        bindFollow(helper, item);
    }

    protected void bindFollow(@NonNull BaseViewHolder helper, final MyFansFollowRM follow) {
        // Falls back to the record's name when anchorName is blank.
        helper.setText(R.id.tv_anchor_name, StringUtils2.isBlank(follow.anchorName) ? follow.name : follow.anchorName);
        helper.setVisible(R.id.rl_anchor, true);
        // setVisible false leaves the follow button INVISIBLE, keeping its space in the layout,
        // while its click is still registered below.
        helper.setVisible(R.id.sbt_follow, false);
        ImageLoader2.load((ImageView) helper.getView(R.id.iv_head), follow.anchorAvatar, R.drawable.icon_photo_image_fail);
        RoundedImageView ivLiveCover = helper.getView(R.id.iv_live_cover);
        ivLiveCover.setCornerRadius(DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(5.0F));
        if (!StringUtils2.isBlank(follow.liveOrVideoCover)) {
            RequestOptions requestOptions = new RequestOptions().override(180, 216).centerCrop();
            requestOptions.error(R.drawable.default_image_loading);
            Glide.with(mContext).load(follow.liveOrVideoCover).apply(requestOptions).into(ivLiveCover);
        } else {
            // Clearing cancels any load still bound to the reused view, and the null drawable
            // removes an image that had already finished loading.
            Glide.with(mContext).clear(ivLiveCover);
            ivLiveCover.setImageDrawable(null);
        }

        TextView tvLiveTag = helper.getView(R.id.tv_live_tag);
        // Only type 0 counts as live; every other value is labelled replay.
        if (follow.type == 0) {
            tvLiveTag.setText("直播中");
            tvLiveTag.setBackgroundResource(R.drawable.live_tag_broadcast);
        } else {
            tvLiveTag.setText("回放");
            tvLiveTag.setBackgroundResource(R.drawable.live_tag_playback);
        }

        TextView tvLiveTime = helper.getView(R.id.tv_live_time);
        TextView tvFansNumber = helper.getView(R.id.tv_fans_number);
        // The fan count goes through FormatUtils.formatWan before it follows the 粉丝· prefix.
        tvFansNumber.setText(String.format("粉丝·%s", FormatUtils.formatWan(follow.fanNum)));
        if (!StringUtils2.isBlank(follow.beginTime)) {
            // beginTime is epoch milliseconds as text; non-numeric text makes parseLong throw.
            tvLiveTime.setText(DateUtils.formatTime(Long.parseLong(follow.beginTime)));
        } else {
            tvLiveTime.setText("");
        }

        helper.setText(R.id.tv_see_num, String.format("%s次观看", follow.seeNum));
        TextView tvLiveTitle = helper.getView(R.id.tv_live_title);
        if (!StringUtils2.isBlank(follow.liveOrVideoName)) {
            tvLiveTitle.setText(follow.liveOrVideoName);
        } else {
            tvLiveTitle.setText("");
        }
        // 没有直播或视频时隐藏直播区域
        RelativeLayout rlLive = helper.getView(R.id.rl_live);
        if (StringUtils2.isBlank(follow.liveOrVideoId)) {
            rlLive.setVisibility(View.GONE);
        } else {
            rlLive.setVisibility(View.VISIBLE);
        }
        helper.addOnClickListener(R.id.sbt_follow).addOnClickListener(R.id.rl_live).addOnClickListener(R.id.rl_anchor);
    }
}

/*
 * Binds each MyFansFollowRM record into one list row that shows a live, replay or preview entry:
 * title, view count, start time, cover image and a status tag. The base adapter calls convert for
 * every bound row, and convert hands off to bindAnchor. Every view is set on each pass because row
 * holders are reused, so anything left unset would show the previous record's values. Only the
 * subscribe card registers a child click, and the host screen receives it through the base
 * adapter's child click listener.
 */
package com.torrerel.enterprise.live.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.MyFansFollowRM;
import com.torrerel.enterprise.utils.DensityUtils;

import java.util.List;

public class LiveAnchorAdapter extends BaseQuickAdapter<MyFansFollowRM, BaseViewHolder> {
    public LiveAnchorAdapter(int layoutResId, @Nullable List<MyFansFollowRM> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyFansFollowRM item) {
        bindAnchor(helper, item);
    }

    protected void bindAnchor(@NonNull BaseViewHolder helper, final MyFansFollowRM anchor) {
        TextView tvLiveTitle = helper.getView(R.id.tv_live_title);
        // A blank name clears the title; topStatus 1 adds the stick icon before the
        // text.
        if(!StringUtils2.isBlank(anchor.name)){
            if(anchor.topStatus == 1){
                ViewUtils.setTextWithIcon(tvLiveTitle, anchor.name, ContextCompat.getDrawable(mContext, R.drawable.live_stick_icon));
            }else {
                tvLiveTitle.setText(anchor.name);
            }
        }else {
            tvLiveTitle.setText("");
        }
        helper.setText(R.id.tv_see_num, String.format("%s次观看", anchor.seeNum));
        TextView tvLiveTime = helper.getView(R.id.tv_live_time);
        // beginTime holds epoch milliseconds as text; a non-blank value that is not a plain number
        // makes Long.parseLong throw.
        if (!StringUtils2.isBlank(anchor.beginTime)) {
            tvLiveTime.setText(DateUtils.formatTime(Long.parseLong(anchor.beginTime)));
        } else {
            tvLiveTime.setText("");
        }

        RoundedImageView ivLiveCover = helper.getView(R.id.iv_live_cover);
        ivLiveCover.setCornerRadius(DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(5.0F));
        // A blank cover clears any pending or finished load on the reused view; otherwise the
        // image is requested at 180x216 pixels, center-cropped, with the loading drawable shown on
        // error.
        if (!StringUtils2.isBlank(anchor.cover)) {
            RequestOptions requestOptions = new RequestOptions().override(180, 216).centerCrop();
            requestOptions.error(R.drawable.default_image_loading);
            Glide.with(mContext).load(anchor.cover).apply(requestOptions).into(ivLiveCover);
        } else {
            Glide.with(mContext).clear(ivLiveCover);
        }
        TextView tvSeaCard = helper.getView(R.id.tv_sea_card);
        // Both badges are reset here before the switch decides them, since a reused row may still
        // carry the card or a hidden tag from another type.
        tvSeaCard.setVisibility(View.GONE);
        TextView tvLiveTag = helper.getView(R.id.tv_live_tag);
        tvLiveTag.setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_see_num, String.format("%s次观看", anchor.seeNum));
        // Type 0 is live, 1 is replay and 2 is a preview; any other value hides the tag. Only a
        // preview shows the subscribe card, grey when isSub is true, and it replaces the view
        // count text with the subscriber count, so subNum 12 shows 12人订阅.
        switch (anchor.type) {
            default:
                tvLiveTag.setVisibility(View.GONE);
                break;
            case 0:
                tvLiveTag.setText("直播中");
                tvLiveTag.setBackgroundResource(R.drawable.live_tag_broadcast);
                break;
            case 1:
                tvLiveTag.setText("回放");
                tvLiveTag.setBackgroundResource(R.drawable.live_tag_playback);
                break;
            case 2:
                tvSeaCard.setVisibility(View.VISIBLE);
                if (anchor.isSub) {
                    tvSeaCard.setText("已订阅");
                    tvSeaCard.setBackgroundResource(R.drawable.live_poster_tag_gray_bg);
                } else {
                    tvSeaCard.setText("订阅");
                    tvSeaCard.setBackgroundResource(R.drawable.live_poster_tag_bg);
                }
                tvLiveTag.setText("预告");
                tvLiveTag.setBackgroundResource(R.drawable.live_tag_advance);
                helper.setText(R.id.tv_see_num, String.format("%s人订阅", anchor.subNum));
                break;
        }
        helper.addOnClickListener(R.id.tv_sea_card);
    }
}

/*
 * Renders one live-broadcast application per row: cover, title, scheduled time range, a
 * Beijing-time line for devices outside that zone, client tags, and a review-state label with the
 * matching start button and refusal area. convert delegates to bindApply, which sets the
 * status-dependent views inside each branch so a reused row does not keep another application's
 * state. The single Calendar field is shared by all rows and is reset from each item's start time
 * before it is read. Taps on the delete icon and the start button reach the host through the base
 * adapter's child click listener.
 */
package com.torrerel.enterprise.live.adapter;

import android.view.View;
import android.widget.LinearLayout;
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
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.LiveApplyRM;
import com.torrerel.enterprise.users.util.StringUtils2;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 直播申请列表数据
 */
public class LiveApplyListAdapter extends BaseQuickAdapter<LiveApplyRM, BaseViewHolder> {
    /**
     * Fixed to the Asia/Shanghai zone, so the fields read from it are Beijing wall-clock values
     * whatever the device zone is.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));

    public LiveApplyListAdapter(int layoutResId, @Nullable List<LiveApplyRM> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LiveApplyRM item) {
        bindApply(helper, item);
    }

    protected void bindApply(@NonNull BaseViewHolder helper, final LiveApplyRM apply) {
        RoundedImageView ivLiveCover = helper.getView(R.id.iv_live_cover);
        // RoundedImageView takes top-left, top-right, bottom-left and bottom-right in that order,
        // so only the left corners get a 5dp radius.
        ivLiveCover.setCornerRadius(DensityUtils.dpToPx(5.0F), 0.0F, DensityUtils.dpToPx(5.0F), 0.0F);
        RequestOptions requestOptions = new RequestOptions().override(220, 260).centerCrop();
        requestOptions.error(R.drawable.default_image_loading);
        Glide.with(mContext).load(apply.getLiveCover()).apply(requestOptions).into(ivLiveCover);
        helper.setText(R.id.tv_live_title, apply.getLiveName());
        // The start carries a full date and the end only hour and minute, so the range reads as
        // one day's window; both times are epoch milliseconds.
        String startTime = DateUtils.formatTime(apply.getLiveTimeStart(), "yyyy-MM-dd HH:mm");
        String endTime = DateUtils.formatTime(apply.getLiveTimeEnd(), "HH:mm");
        helper.setText(R.id.tv_live_time, startTime + "-" + endTime);
        TextView tvZoneTime = helper.getView(R.id.tv_zone_time);
        // The Beijing-time line is needed only when the device's own zone differs, so it is hidden
        // otherwise.
        boolean timeZone = DateUtils.isBeijingTimeZone();
        if (timeZone) {
            tvZoneTime.setVisibility(View.GONE);
        } else {
            tvZoneTime.setVisibility(View.VISIBLE);
            calendar.setTimeInMillis(apply.getLiveTimeStart());
            // Calendar.MONTH counts from 0, hence the +1: a MONTH of 2 with day 9 at 8:05 yields
            // 北京时间：3月9日 08:05开播.
            String tvZonetime = calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
            // Hour and minute are both printed as two digits.
            String tvZoneSeconds = DateUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.padTwoDigits(calendar.get(Calendar.MINUTE));
            String titleTx = "北京时间：" + tvZonetime + " " + tvZoneSeconds + "开播";
            tvZoneTime.setText(titleTx);
        }

        LinearLayout llLiveCellManageCenterRefuseReason = helper.getView(R.id.ll_live_cell_manage_center_refuse_reason);
        SuperButton sbtLiveStart = helper.getView(R.id.sbt_live_start);
        RelativeLayout rlLiveRefuse = helper.getView(R.id.rl_live_refuse);
        TextView tvLiveRefuseTitle = helper.getView(R.id.tv_live_refuse_title);
        TextView tvLiveRefuseReasoon = helper.getView(R.id.tv_live_refuse_reason);
        TextView tvLiveApplyReview = helper.getView(R.id.tv_live_apply_review);

        TextView tvLiveCTag = helper.getView(R.id.tv_live_c);
        TextView tvLiveBTag = helper.getView(R.id.tv_live_b);
        // The refusal title is filled on every bind from refuseId, though only status 2 shows the
        // area that holds it.
        String rejectReason = FormatUtils.getRejectReason(mContext, apply.getRefuseId());
        tvLiveRefuseTitle.setText(rejectReason);
        // liveClient 0 shows only the C tag, 1 shows only the B tag, and any other value shows
        // both.
        if (apply.getLiveClient() == 0) {
            tvLiveCTag.setVisibility(View.VISIBLE);
            tvLiveBTag.setVisibility(View.GONE);
        } else if (apply.getLiveClient() == 1) {
            tvLiveCTag.setVisibility(View.GONE);
            tvLiveBTag.setVisibility(View.VISIBLE);
        } else {
            tvLiveCTag.setVisibility(View.VISIBLE);
            tvLiveBTag.setVisibility(View.VISIBLE);
        }
        //0 审核中 1 已通过 2 已拒绝
        if (apply.getStatus() == 0) {
            tvLiveApplyReview.setVisibility(View.VISIBLE);
            tvLiveApplyReview.setText("审核中");
            tvLiveApplyReview.setTextColor(mContext.getResources().getColor(R.color.enterprise_label_green_color));
            tvLiveApplyReview.setBackground(mContext.getResources().getDrawable(R.drawable.enterprise_button_label_green_light_bg_5));
            sbtLiveStart.setVisibility(View.GONE);
            rlLiveRefuse.setVisibility(View.GONE);
            llLiveCellManageCenterRefuseReason.setVisibility(View.GONE);
        } else if (apply.getStatus() == 1) {
            tvLiveApplyReview.setVisibility(View.VISIBLE);
            tvLiveApplyReview.setText("已通过");
            tvLiveApplyReview.setTextColor(mContext.getResources().getColor(R.color.enterprise_label_green_color));
            tvLiveApplyReview.setBackground(mContext.getResources().getDrawable(R.drawable.enterprise_button_label_green_light_bg_5));
            rlLiveRefuse.setVisibility(View.GONE);
            // An approved application shows its start button and bottom bar only when
            // isToLiveSwitch allows it.
            if (apply.isToLiveSwitch()) {
                sbtLiveStart.setVisibility(View.VISIBLE);
                llLiveCellManageCenterRefuseReason.setVisibility(View.VISIBLE);
            } else {
                sbtLiveStart.setVisibility(View.GONE);
                llLiveCellManageCenterRefuseReason.setVisibility(View.GONE);
            }
        } else if (apply.getStatus() == 2) {
            tvLiveApplyReview.setVisibility(View.VISIBLE);
            tvLiveApplyReview.setText("已拒绝");
            tvLiveApplyReview.setTextColor(mContext.getResources().getColor(R.color.enterprise_text_color_F99574));
            tvLiveApplyReview.setBackground(mContext.getResources().getDrawable(R.drawable.enterprise_button_label_red_light_bg_5));
            sbtLiveStart.setVisibility(View.GONE);
            rlLiveRefuse.setVisibility(View.VISIBLE);
            //拒绝原因
            if (!StringUtils2.isBlank(apply.getRefuseMessage())) {
                tvLiveRefuseReasoon.setText(apply.getRefuseMessage());
                tvLiveRefuseReasoon.setVisibility(View.VISIBLE);
            } else {
                tvLiveRefuseReasoon.setText("");
                tvLiveRefuseReasoon.setVisibility(View.INVISIBLE);
            }
            llLiveCellManageCenterRefuseReason.setVisibility(View.VISIBLE);
        }
        // Both ids are registered on each bind, and the base adapter reports their taps with this
        // row's position.
        helper.addOnClickListener(R.id.iv_live_delete).addOnClickListener(R.id.sbt_live_start);
    }
}

/*
 * Lists upcoming broadcasts grouped by start time, with a subscribe button on each row and a live
 * countdown for groups that start within the hour. setNewData and addData set showTime on the
 * first item of each run of equal begin times. bindHerald uses that flag to show the time header
 * and to decide whether the row joins timeViews. A single CountDownTimer, started by the
 * constructor, ticks every second and rewrites each registered countdown view from its item's
 * begin time until cancelCountdown stops it.
 */
package com.torrerel.enterprise.live.adapter;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.live.model.LiveHeraldRM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 直播预告数据传递
 */
public class LiveHeraldAdapter extends BaseQuickAdapter<LiveHeraldRM, BaseViewHolder> {
    /**
     * Maps an adapter position to the countdown view bound there; bindHerald keeps each view under
     * at most one position, and onTick reads the map every second.
     */
    private Map<Integer, TextView> timeViews = new ArrayMap<>();
    private LiveHeraldAdapter self = this;
    private HeraldCountdownTimer countdownTimer;

    public LiveHeraldAdapter() {
        super(R.layout.live_item_herald);
        // The timer starts ticking as soon as the adapter is built, before any data arrives, and
        // ticks until cancelCountdown.
        countdownTimer = new HeraldCountdownTimer();
        countdownTimer.start();
    }

    /** Stops the countdown; the screen calls it when it is destroyed. */
    public void cancelCountdown() {
        countdownTimer.cancel();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LiveHeraldRM item) {
        bindHerald(helper, item);
    }

    protected void bindHerald(@NonNull BaseViewHolder helper, final LiveHeraldRM herald) {
        int position = helper.getAdapterPosition();
        TextView tvCountDownTime = helper.getView(R.id.tv_count_down_time);
        // A reused holder's view may still be registered under the position it showed before, so
        // it is unlinked first; otherwise onTick would keep writing the old item's countdown into
        // this row.
        timeViews.values().remove(tvCountDownTime);
        tvCountDownTime.setVisibility(View.GONE);
        // 开播前一小时内显示倒计时
        if (Long.parseLong(herald.getBeginTime()) - System.currentTimeMillis() <= 3600000L) {
            if (herald.isShowTime()) {
                timeViews.put(position, tvCountDownTime);
                tvCountDownTime.setVisibility(View.VISIBLE);
            } else {
                timeViews.remove(position);
            }
        } else {
            timeViews.remove(position);
        }
        ViewGroup viewGroup = helper.getView(R.id.linear_herald);
        MarginLayoutParams layoutParams = (MarginLayoutParams) viewGroup.getLayoutParams();
        // setGone with true shows the header views, so the first row of a group gets the time
        // header and a 13dp top margin, and other rows get neither.
        if (herald.isShowTime()) {
            helper.setGone(R.id.iv_new, true);
            helper.setGone(R.id.tv_herald_time, true);
            layoutParams.topMargin = DensityUtil.dpToPx(mContext, 13f);
        } else {
            helper.setGone(R.id.iv_new, false);
            helper.setGone(R.id.tv_herald_time, false);
            layoutParams.topMargin = DensityUtil.dpToPx(mContext, 0f);
        }

        // Hides the short connector on the first row and the long one on the last.
        helper.setVisible(R.id.v_short_line, helper.getLayoutPosition() != 0).
                setGone(R.id.v_long_line, helper.getLayoutPosition() != getData().size() - 1);
        helper.setText(R.id.tv_title, herald.getName())
                .setText(R.id.tv_anchor_name, herald.getAnchorName())
                .setText(R.id.tv_sub_num, String.format("%s人订阅", herald.getSubNum()))
                .setText(R.id.tv_herald_time, DateUtils.formatDayTime(Long.parseLong(herald.getBeginTime())));
        ImageLoader2.load(mContext, (ImageView) helper.getView(R.id.iv_head_img), herald.getAnchorAvatar());
        SuperButton sbtHerald = helper.getView(R.id.sbt_herald);
        helper.addOnClickListener(R.id.sbt_herald);
        // Any getIsSub other than 0 shows the subscribed style; refresh applies the new stroke
        // color.
        if (herald.getIsSub() == 0) {
            sbtHerald.setText("订阅");
            sbtHerald.setTextColor(mContext.getResources().getColor(R.color.enterprise_color_FF244B));
            sbtHerald.setStrokeColor(mContext.getResources().getColor(R.color.enterprise_color_FF244B)).refresh();
        } else {
            sbtHerald.setText("已订阅");
            sbtHerald.setTextColor(mContext.getResources().getColor(R.color.customer_text_black_color));
            sbtHerald.setStrokeColor(Color.parseColor("#cccccc")).refresh();
        }
    }

    public class HeraldCountdownTimer extends CountDownTimer {
        public HeraldCountdownTimer() {
            // 不断轮询
            super(System.currentTimeMillis(), 1000);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            for (Map.Entry<Integer, TextView> entry : timeViews.entrySet()) {
                int position = entry.getKey();
                TextView timeView = entry.getValue();
                LiveHeraldRM herald = self.getItem(position);
                if (herald == null) {
                    continue;
                }
                // The extra 1000 ms is subtracted before formatting: with a start 90,500 ms away,
                // time is 89,500, which prints as 01分29秒.
                long time = Long.parseLong(herald.getBeginTime()) - System.currentTimeMillis() - 1000;
                String count_time = formatCountdown(time);
                timeView.setText(count_time);
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * The % 60 drops hours, which loses nothing for rows shown only within the last hour; a zero
     * or negative time prints 00分00秒.
     */
    private String formatCountdown(long time) {
        long seconds = time / 1000;
        int minute = (int) (seconds / 60 % 60);
        int second = (int) (seconds % 60);
        if (time > 0) {
            String count_time = "距离开播时间：" + DateUtils.padTwoDigits(minute) + "分" + DateUtils.padTwoDigits(second) + "秒";
            return count_time;
        } else {
            String count_time = "距离开播时间：00分00秒";
            return count_time;
        }
    }

    @Override
    public void setNewData(@Nullable List<LiveHeraldRM> data) {
        try {
            if (null != data && data.size() > 0) {
                String lastShowTime = "";
                for (LiveHeraldRM liveHeraldRM : data) {
                    if (!TextUtils.equals(lastShowTime, liveHeraldRM.getBeginTime())) {
                        liveHeraldRM.setShowTime(true);
                    }
                    lastShowTime = liveHeraldRM.getBeginTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.setNewData(data);
    }

    @Override
    public void addData(@NonNull Collection<? extends LiveHeraldRM> newData) {
        try {
            if (newData.size() > 0) {
                // The cast, and the read of the last loaded item, throw for a collection that is
                // not an ArrayList or for an empty list; the exception is caught, no flags are
                // set, and the items are still appended.
                List<LiveHeraldRM> list = (ArrayList<LiveHeraldRM>) newData;
                // Seeding with the last loaded begin time keeps a group that continues onto this
                // page from getting a second header: after a last time T, a page of T, T, U marks
                // only the U item.
                String lastShowTime = getData().get(getData().size() - 1).getBeginTime();
                for (LiveHeraldRM liveHeraldRM : list) {
                    if (!TextUtils.equals(lastShowTime, liveHeraldRM.getBeginTime())) {
                        liveHeraldRM.setShowTime(true);
                    }
                    lastShowTime = liveHeraldRM.getBeginTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.addData(newData);
    }
}

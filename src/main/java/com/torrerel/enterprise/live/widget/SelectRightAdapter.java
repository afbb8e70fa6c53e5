/*
 * Binds the right-hand hour-slot column of the live booking picker. Each row shows an hour range
 * and one of four states: too soon to book, checked, already booked, or free. The constructor
 * records the start of the current hour as the base. convert disables any slot that starts within
 * three hours of that base, and markNotOptional flags slots that overlap existing bookings before
 * loading the list.
 */
package com.torrerel.enterprise.live.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.LiveApplyRM;
import com.torrerel.enterprise.live.model.TimeSelectModel;

import java.util.Calendar;
import java.util.List;

public class SelectRightAdapter extends BaseQuickAdapter<TimeSelectModel, BaseViewHolder> {
    /**
     * One Calendar is shared by the constructor and every convert call, so it is only safe to use
     * on one thread.
     */
    private Calendar calendar = Calendar.getInstance();
    private long baseTimeMillis;

    public SelectRightAdapter(int layoutResId, @Nullable List<TimeSelectModel> data) {
        super(layoutResId, data);
        // Truncates the current time to the hour: an adapter built at 14:37 gets a base of 14:00.
        // The base stays fixed for the adapter's whole life.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        baseTimeMillis = calendar.getTimeInMillis();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TimeSelectModel model) {
        calendar.setTimeInMillis(model.getTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        //两位小时格式化
        String hourStart = DateUtils.padTwoDigits(hour);
        // Wraps hour 23 to 0, so the last slot reads "23:00-00:00".
        String hourEnd = DateUtils.padTwoDigits(hour + 1 == 24 ? 0 : hour + 1);
        String label = hourStart + ":00-" + hourEnd + ":00";
        helper.setText(R.id.tv_left_title, label);
        TextView tv_selected = helper.getView(R.id.tv_selected);
        //当前整点起三小时内的时段不可选

        model.setCanNotOptional(false);
        // 10800000 ms is 3 hours, and the comparison is inclusive. With a base of 14:00, slots up
        // to and including 17:00 are disabled, and 18:00 is the first bookable slot.
        if (model.getTimeMillis() <= (baseTimeMillis + 10800000L)) {
            model.setCanNotOptional(true);
        }

        // Being too soon outranks checked, and checked outranks booked, so a checked slot inside
        // the three-hour window still shows as disabled.
        if (model.isCanNotOptional()) {
            tv_selected.setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_left_title, mContext.getResources().getColor(R.color.customer_text_hint_color));
            tv_selected.setBackgroundResource(R.drawable.live_icon_enable);
        }else if (model.isCheck()) {
            tv_selected.setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_left_title, mContext.getResources().getColor(R.color.master_them_color));
            tv_selected.setBackgroundResource(R.drawable.icon_popup_selected);
        }else if (model.isNotOptional()) {
            tv_selected.setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_left_title, mContext.getResources().getColor(R.color.customer_text_hint_color));
            tv_selected.setBackgroundResource(R.drawable.live_icon_uncheck);
        }else {
            tv_selected.setVisibility(View.GONE);
            helper.setTextColor(R.id.tv_left_title, mContext.getResources().getColor(R.color.master_text_color_1));
            tv_selected.setBackgroundResource(0);
        }
    }


    /**
     * Marks each slot whose start falls inside a booked range: from its start, up to but not
     * including its end, the hour after its last slot. A booking from 15:00 to 17:00 marks the
     * 15:00 and 16:00 slots. Marks are only ever set, never cleared. A
     * null sourceList leaves the adapter data as it is.
     */
    public void markNotOptional(@Nullable List<TimeSelectModel> sourceList, List<LiveApplyRM> notOptionalList) {
        if (sourceList == null) {
            return;
        }
        // With no bookings, the list is loaded with every slot free.
        if (notOptionalList == null) {
            setNewData(sourceList);
            return;
        }
        // Checks every slot against every booking; one match is enough to flag a slot, and later
        // matches leave it flagged.
        for (TimeSelectModel source : sourceList) {
            long sourceTime = source.getTimeMillis();
            for (LiveApplyRM livePoint : notOptionalList) {
                //包含头，不含尾
                if (sourceTime >= livePoint.getLiveTimeStart() && sourceTime < livePoint.getLiveTimeEnd()) {
                    source.setNotOptional(true);
                }
            }
        }
        setNewData(sourceList);
    }



}

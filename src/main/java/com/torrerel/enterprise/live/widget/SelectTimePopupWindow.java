/*
 * Lets the user pick a run of up to five consecutive hourly slots within the next eight days, then
 * reports when the run starts and ends. onViewCreated sets up two lists built from optionalTime,
 * which buildOptionalTime fills once with slot starts limited to 06:00–23:00 Beijing time,
 * expressed as device-local hours. The left list has one entry per day and the right list has that
 * day's hours. Clicking a day reloads the right list. Clicking an hour edits selectedTime, the
 * selection shared by every handler and kept as epoch millis, after which refreshSelection redraws
 * the check marks. The confirm button passes the earliest slot and one hour past the latest to
 * OnTimeListener.
 */
package com.torrerel.enterprise.live.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.live.model.LiveApplyRM;
import com.torrerel.enterprise.live.model.TimeSelectModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class SelectTimePopupWindow extends SlidePopupWindow implements View.OnClickListener {
    private SelectLeftAdapter leftAdapter;
    private SelectRightAdapter rightAdapter;
    /**
     * Every selectable slot start in epoch millis, in ascending order; the day lists, the range
     * fill and nothing else read from it.
     */
    private List<Long> optionalTime;
    private RecyclerView rvRight;
    private OnTimeListener timeListener;
    private TextView tvBeiJing;
    /**
     * Existing bookings; the range fill tests each slot against their start (inclusive) and end
     * (exclusive), and its for-each loops need this list to be non-null.
     */
    private List<LiveApplyRM> liveApplyList;

    public interface OnTimeListener {
        /**
         * startTime is the earliest selected slot and endTime is one hour after the latest, so
         * three slots 10:00, 11:00 and 12:00 arrive as 10:00 and 13:00.
         */
        void onClick(long startTime, long endTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_select_time;
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return true;
    }

    public SelectTimePopupWindow(BaseActivity context, List<LiveApplyRM> liveApplyList) {
        super(context);
        this.liveApplyList = liveApplyList;
    }

    @Override
    protected void onViewCreated() {
        TextView tvDefine = contentView.findViewById(R.id.tv_define);
        RecyclerView rvLeft = contentView.findViewById(R.id.rv_select_left);
         rvRight = contentView.findViewById(R.id.rv_select_right);
        tvBeiJing = contentView.findViewById(R.id.tv_beijjing_time);

        tvDefine.setOnClickListener(this);
        RecyclerUtils.setupRecyclerView(rvLeft, new LinearLayoutManager(getContext()));
        RecyclerUtils.setupRecyclerView(rvRight, new LinearLayoutManager(getContext()));

        leftAdapter = new SelectLeftAdapter(R.layout.select_time_left_item, null);
        rightAdapter = new SelectRightAdapter(R.layout.select_time_right_item, null);

        rvLeft.setAdapter(leftAdapter);
        rvRight.setAdapter(rightAdapter);

        leftAdapter.setOnItemClickListener(leftItemClickListener);
        rightAdapter.setOnItemClickListener(rightItemClickListener);
        // Has to run after both adapters exist, because it fills them straight away.
        loadTimeData();
    }

    private void loadTimeData() {
        buildOptionalTime();
        List<TimeSelectModel> leftData = getLeftData();
        //默认选中第一个日期
        leftAdapter.setNewData(leftData);
        // Index 0 always exists, since each of the eight days contributes at least one hour, so
        // optionalTime is never empty.
        rightAdapter.markNotOptional(getRightData(leftData.get(0).getTimeMillis()), liveApplyList);

    }

    /**
     * 生成时间模型
     */
    private void buildOptionalTime() {

        optionalTime = new ArrayList<>();
        //生成从今天起8天的时间
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i <= 7; i++) {
            // Each day starts again from now, and Calendar.add then moves it forward i days, which
            // rolls correctly across month and year ends.
            calendar.setTimeInMillis(System.currentTimeMillis());//当前时间
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DATE, i);
            for (int j = 0; j < 24; j++) {

                // Both bounds are read again for every hour, using the current zone offset. On a
                // UTC device, 06:00 Beijing is 22 and 23:00 is 15, so startHour > endHour takes
                // the wrap branch and keeps hours 0–15 and 22–23. On a Beijing device the bounds
                // are 6 and 23, which gives 18 slots a day.
                int startHour = getStartHour();
                int endHour = getEndHour();
                // 检查时间范围是否跨越零点
                if (startHour < endHour) {
                    // 如果时间范围不跨越零点，直接检查当前小时是否在范围内
                    if (j >= startHour && j <= endHour) {
                        calendar.set(Calendar.HOUR_OF_DAY, j);
                        optionalTime.add(calendar.getTimeInMillis());
                    }
                } else {
                    // 如果时间范围跨越零点，需要分段检查当前小时是否在范围内
                    if (j <= endHour || j >= startHour) {
                        calendar.set(Calendar.HOUR_OF_DAY, j);
                        optionalTime.add(calendar.getTimeInMillis());
                    }
                }
            }
        }
    }


    /**
     * 设置开始时间（北京时间6点）
     */
    private int getStartHour() {
        // Takes today's date in Shanghai with the hour set to 6, turns that instant into
        // device-local time and returns only the hour. The minutes carried over from now are never
        // read.
        Calendar calendarBeijing = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendarBeijing.set(Calendar.HOUR_OF_DAY, 6); // 设置为早上6点
        Calendar calendarLocalTime = Calendar.getInstance();
        calendarLocalTime.setTimeInMillis(calendarBeijing.getTimeInMillis()); // 转换为本地时间
        return calendarLocalTime.get(Calendar.HOUR_OF_DAY); // 获取本地时间的小时

    }
    /**
     * 设置结束时间（北京时间23点）
     */
    private int getEndHour() {
        // Same conversion as getStartHour, applied to 23:00 Beijing.
        Calendar calendarBeijing = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendarBeijing.set(Calendar.HOUR_OF_DAY, 23); // 设置为晚上11点
        Calendar calendarLocalTime = Calendar.getInstance();
        calendarLocalTime.setTimeInMillis(calendarBeijing.getTimeInMillis()); // 转换为本地时间
        return calendarLocalTime.get(Calendar.HOUR_OF_DAY); // 获取本地时间的小时

    }
    /**
     * 拿到时间选择左边数据
     */
    private List<TimeSelectModel> getLeftData() {
        List<TimeSelectModel> timeSelectModelList = new ArrayList<TimeSelectModel>();
        //进行时间分隔，获取到每一天的日期
        Calendar calendar = Calendar.getInstance();
        // 0 is never a day of the month, so the first slot always opens an entry.
        int day = 0;

        for (int i = 0; i < optionalTime.size(); i++) {
            calendar.setTimeInMillis(optionalTime.get(i));
            // Comparing with the previous slot is enough because optionalTime is ascending, so
            // each day's slots sit next to each other; each left entry holds that day's first
            // slot.
            if (calendar.get(Calendar.DAY_OF_MONTH) != day) {
                //1.新建模型，添加
                TimeSelectModel timeSelectModel = new TimeSelectModel();
                timeSelectModel.setTimeMillis(calendar.getTimeInMillis());
                timeSelectModelList.add(timeSelectModel);
                //2.记录日期
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }

        return timeSelectModelList;
    }

    /**
     * 拿到时间选择右边数据
     */
    private List<TimeSelectModel> getRightData(long timeMillis) {
        List<TimeSelectModel> rightList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        //1.取得所选日期
        calendar.setTimeInMillis(timeMillis);
        // Matching on day of month alone is enough because the eight-day span never reaches the
        // same day number twice.
        int dateTime = calendar.get(Calendar.DAY_OF_MONTH);

        for (int i = 0; i < optionalTime.size(); i++) {
            //2.取得每个时间点的日期
            calendar.setTimeInMillis(optionalTime.get(i));
            int di = calendar.get(Calendar.DAY_OF_MONTH);
            //3.进行比较
            if (di == dateTime) {
                //把当前日期的小时都展示出来
                TimeSelectModel timeSelectModel = new TimeSelectModel();
                timeSelectModel.setTimeMillis(calendar.getTimeInMillis());
                rightList.add(timeSelectModel);
            }
        }
        return rightList;
    }

    //记录上次点击的Item位置
    private int lastClickedIndex = -1;
    //左侧Item的点击事件
    private BaseQuickAdapter.OnItemClickListener leftItemClickListener = (adapter, view, position) -> {
        // Clicking the day that is already selected does nothing.
        if (leftAdapter.isSelectedPosition(position)) return;
        leftAdapter.setSelectedPosition(position);
        TimeSelectModel timeSelectModel = leftAdapter.getItem(position);
        if (timeSelectModel == null) return;
        long leftTime = timeSelectModel.getTimeMillis();
        rightAdapter.markNotOptional(getRightData(leftTime), liveApplyList);
        // selectedTime is not cleared, so the selection carries across day switches and is
        // re-checked on whichever day is shown.
        refreshSelection();
    };


    /**
     * Always monotonic: ascending when a single click or a forward fill built it, descending after
     * a backward fill. Removing an end keeps it that way.
     */
    private List<Long> selectedTime = new ArrayList<>();
    //右侧Item的点击事件
    private BaseQuickAdapter.OnItemClickListener rightItemClickListener = (adapter, view, position) -> {
        TimeSelectModel timeSelectModel = rightAdapter.getItem(position);
        if (timeSelectModel == null) return;
        if (timeSelectModel.isNotOptional()) {
            ToastUtils.showToast("时段已被勾选，不可重复选择");
            return;
        }
        // Unlike isNotOptional, this blocked state returns without a toast.
        if (timeSelectModel.isCanNotOptional()) {
            return;
        }

        if (selectedTime.contains(timeSelectModel.getTimeMillis())) {
            // 如果当前点击的Item已被选中
            int index = selectedTime.indexOf(timeSelectModel.getTimeMillis());
            // Because the list is monotonic, index 0 and the last index are the two ends of the
            // run whichever direction built it, so only an end can be dropped and the run stays
            // unbroken.
            if (index == 0 || index == selectedTime.size() - 1) {
                // 如果是连续时间段的首或尾，则允许取消
                timeSelectModel.setCheck(false);
                selectedTime.remove(timeSelectModel.getTimeMillis());
            } else {
                return; // 如果不是首或尾，则不允许取消
            }
        } else {
            // At five slots this only shows a toast and falls through to refreshSelection; nothing
            // is added.
            if(selectedTime.size() == 5) {
                ToastUtils.showToast("单次申请时间不可超出5小时");
            } else if (selectedTime.size() > 0) {
                // 如果当前点击的Item未被选中，且有已选中的Item
                long minStartTime = Collections.min(selectedTime);
                long clickedTime = timeSelectModel.getTimeMillis();
                // 判断点击的时间是否大于已选中时间段的开始时间
                if (clickedTime > minStartTime) {
                    // 如果点击时间大于开始时间，则从开始时间到点击时间之间的所有时间段都满足条件，全选这些日期的时间段
                    minStartTime = Collections.min(selectedTime);
                    // After clear, any early return below leaves only the slots added so far. With
                    // 10:00 selected, clicking 17:00 keeps 10:00–14:00, because the sixth slot
                    // trips the limit.
                    selectedTime.clear(); // 清除之前的选择
                    for (int j = 0; j < optionalTime.size(); j++) {
                        long timestamp = optionalTime.get(j);
                        if (timestamp >= minStartTime && timestamp <= clickedTime) {
                            if (selectedTime.size() >= 5) {
                                ToastUtils.showToast("单次申请时间不可超出5小时");
                                refreshSelection();
                                return;
                            }
                            // 如果时间戳落在liveApplyList中某个时段内（含开始，不含结束），则提示并终止选择
                            boolean shouldSkip = false;
                            for (LiveApplyRM liveApply : liveApplyList) {
                                // Any slot from a booking's start up to its end stops the fill.
                                // Slots already added in this pass stay in selectedTime.
                                if (timestamp >= liveApply.getLiveTimeStart() &&
                                        timestamp < liveApply.getLiveTimeEnd()) {
                                    shouldSkip = true;
                                    break;
                                }
                            }
                            if (shouldSkip) {
                                ToastUtils.showToast("时段已被勾选，不可重复选择");
                                refreshSelection();
                                return; // 终止选择
                            }
                            // 检查时间间隔是否超过1小时
                            if (selectedTime.size() > 0 && timestamp - Collections.max(selectedTime) > 60 * 60 * 1000) {
                                ToastUtils.showToast("请选择连续时间段");
                                refreshSelection();
                                return; // 终止选择
                            }
                            // 将满足条件的时间戳添加到已选中的时间段列表中
                            selectedTime.add(timestamp);
                        }
                    }
                } else {
                    // 如果点击时间小于开始时间，则从点击时间到开始时间之间的所有时间段都满足条件，全选这些日期的时间段
                    long maxEndTime = Collections.max(selectedTime);
                    selectedTime.clear(); // 清除之前的选择
                    for (int j = optionalTime.size() - 1; j >= 0; j--) { // 从后往前遍历
                        long timestamp = optionalTime.get(j);
                        if (timestamp >= clickedTime && timestamp <= maxEndTime) {
                            if (selectedTime.size() >= 5) {
                                ToastUtils.showToast("单次申请时间不可超出5小时");
                                refreshSelection();
                                return;
                            }
                            // 如果时间戳落在liveApplyList中某个时段内（含开始，不含结束），则提示并终止选择
                            boolean shouldSkip = false;
                            for (LiveApplyRM liveApply : liveApplyList) {
                                if (timestamp >= liveApply.getLiveTimeStart() &&
                                        timestamp < liveApply.getLiveTimeEnd()) {
                                    shouldSkip = true;
                                    break;
                                }
                            }
                            if (shouldSkip) {
                                ToastUtils.showToast("时段已被勾选，不可重复选择");
                                refreshSelection();
                                return; // 终止选择
                            }
                            // 检查时间间隔是否超过1小时
                            if (selectedTime.size() > 0 && Collections.min(selectedTime) - timestamp > 60 * 60 * 1000) {
                                ToastUtils.showToast("请选择连续时间段");
                                refreshSelection();
                                return; // 终止选择
                            }
                            // 将满足条件的时间戳添加到已选中的时间段列表中
                            selectedTime.add(timestamp);
                        }
                    }
                }
            } else {
                timeSelectModel.setCheck(true);
                // First pick on an empty selection.
                selectedTime.add(timeSelectModel.getTimeMillis());
            }
        }
        refreshSelection();
        lastClickedIndex = position;
    };

    private void refreshSelection() {
        //CheckBox取消勾选
        for (int i = 0; i < rightAdapter.getData().size(); i++) {
            rightAdapter.getData().get(i).setCheck(false);
        }

        //通知选中：
        for (int i = 0; i < selectedTime.size(); i++) {
            List<TimeSelectModel> timeList = rightAdapter.getData();
            for (int j = 0; j < timeList.size(); j++) {
                TimeSelectModel timeSelectModel = timeList.get(j);
                // Only rows of the day currently shown can match; selected slots on other days
                // stay in selectedTime without a visible row.
                if (selectedTime.get(i) == timeSelectModel.getTimeMillis()) {
                    timeSelectModel.setCheck(true);
                }
            }
        }

        rightAdapter.notifyDataSetChanged();
        // On a device set to Beijing time the label is left as it is.
        if (!DateUtils.isBeijingTimeZone()) {
            if (selectedTime.size() > 0) {
                long minStartTime = Collections.min(selectedTime);
                Calendar beijingCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
                // Shows the earliest slot in Beijing time. On a UTC device a 22:00 slot appears as
                // 06:00 on the following date.
                beijingCalendar.setTimeInMillis(minStartTime);

                // 获取北京时间的月、日、时
                int beijingMonth = beijingCalendar.get(Calendar.MONTH) + 1; // 月份从0开始计数
                int beijingDay = beijingCalendar.get(Calendar.DAY_OF_MONTH);
                int beijingHour = beijingCalendar.get(Calendar.HOUR_OF_DAY);

                // 格式化时间
                String formattedBeijingTime = String.format("%s月%s日", beijingMonth, beijingDay);
                String formattedBeijingTimeHm = DateUtils.formatTwoDigits(beijingHour)+":"+DateUtils.formatTwoDigits(beijingCalendar.get(Calendar.MINUTE));

                // 更新UI
                tvBeiJing.setVisibility(View.VISIBLE);
                tvBeiJing.setText(String.format("北京时间：%s %s开播", formattedBeijingTime, formattedBeijingTimeHm));
            }else {
                tvBeiJing.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_define) {
            if (selectedTime.size() == 0) {
                ToastUtils.showToast("请选择时间");
                return;
            }
            // With no listener set, confirming neither reports nor dismisses.
            if (timeListener != null) {
                long minStartTime = Collections.min(selectedTime);
                // Adds one hour so the end covers the whole last slot: 10:00–12:00 selected gives
                // 10:00 to 13:00.
                long maxEndTime = Collections.max(selectedTime) + (60 * 60 * 1000);
                timeListener.onClick(minStartTime, maxEndTime);
                dismiss();
            }
        }

    }


    @Override
    public void onDestroy() {

    }

    public void setOnTimeListener(OnTimeListener timeListener) {
        this.timeListener = timeListener;
    }
}

/*
 * Shows year, month and day wheels in a sliding popup and, on OK, writes the picked date as
 * yyyy-MM-dd into a target TextView. The constructor seeds the selection with today. onViewCreated
 * wires the clicks and wheel listeners, then builds the wheels. onChanged keeps selectedYear,
 * selectedMonth and selectedDay in step with the wheel indexes. On OK, pickType 1 or 2 applies a
 * range check against the current time before the text is written and the popup closes; other
 * types write any date without a check.
 */
package com.torrerel.enterprise.manage.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.wheel.OnWheelChangedListener;
import com.torrerel.commonbase.view.wheel.WheelView;
import com.torrerel.commonbase.view.wheel.adapter.AbstractWheelAdapter;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.DensityUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DatePickerPopupWindow extends SlidePopupWindow implements OnWheelChangedListener {
    private View bgView;

    private TextView okView;

    private WheelView yearWheel;
    private WheelView dayWheel;
    private WheelView monthWheel;

    private AbstractWheelAdapter dayAdapter;
    private AbstractWheelAdapter yearAdapter;
    private AbstractWheelAdapter monthAdapter;

    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private TextView titleView;

    /**
     * Gets the formatted date on a valid OK; while it is null, OK returns before any check.
     */
    private TextView targetView;
    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime;
    /**
     * 1 runs the validity-period checks in onOkClick, 2 runs the interview-date checks, and any
     * other value skips both.
     */
    private int pickType;


    /**
     * The month is kept 1-based, so Calendar.MONTH 2 (March) is stored as 3; initWheels subtracts
     * 1 again to get the wheel index.
     */
    public DatePickerPopupWindow(BaseActivity activity, int pickType) {
        super(activity);
        this.pickType = pickType;
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onViewCreated() {
        okView = (TextView) contentView.findViewById(R.id.okView);
        bgView = contentView.findViewById(R.id.bg);
        titleView = contentView.findViewById(R.id.centTitle);
        bgView.setOnClickListener(view -> onBgClick(view));
        // OK runs the validation in onOkClick. The background only dismisses.
        okView.setOnClickListener(view -> onOkClick(view));
        yearWheel = (WheelView) contentView.findViewById(R.id.id_year);
        monthWheel = (WheelView) contentView.findViewById(R.id.id_mouth);
        dayWheel = (WheelView) contentView.findViewById(R.id.id_data);
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        dayWheel.addChangingListener(this);

        initWheels();
    }

    private void onBgClick(View view) {
        dismiss();
    }

    private void onOkClick(View view) {
        if (targetView == null) {
            return;
        }
        // Each part is left-padded to two digits, so month 3 and day 7 become 03 and 07; a
        // four-digit year is left as it is.
        String dateString = String.format("%s-%s-%s",
                formatTwoDigits(selectedYear),
                formatTwoDigits(selectedMonth),
                formatTwoDigits(selectedDay));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The text has no time part, so this is local midnight of the picked day, which the checks
        // below compare with the current instant.
        long time = parseDateMillis(dateString);
        if (pickType == 1) {
            //有效期
            String nowDate = format.format(new Date());
            if (nowDate.equals(dateString)) {
                ToastUtils.getInstance().setMessage("有效期不能选择今天").show();
                return;
            } else if ((time - System.currentTimeMillis()) > 1000 * 60 * 60 * 24 * 90L) {
                ToastUtils.getInstance().setMessage("有效期不能大于90天").show();
                return;
            } else if (time < System.currentTimeMillis() - 1000 * 60 * 60 * 24) {
                ToastUtils.getInstance().setMessage("有效期不能小于今天").show();
                return;
            }
        } else if (pickType == 2) {
            //面试日期
            if (time < System.currentTimeMillis() - 1000 * 60 * 60 * 24) {
                ToastUtils.getInstance().setMessage("面试日期不能小于今天").show();
                return;
            } else if ((time - System.currentTimeMillis()) > 1000 * 60 * 60 * 24 * 90L) {
                ToastUtils.getInstance().setMessage("面试日期距离现在不能超过90天").show();
                return;
            }
        }
        targetView.setText(dateString);
        dismiss();
    }

    /**
     * Builds each wheel from a numeric range and moves it to the item for the seeded selection.
     * The year range runs from the current year to the current year + 1, which is two items, so
     * the index is selectedYear - currentYear, 0 right after construction.
     */
    private void initWheels() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        yearAdapter = new DatePickerWheelAdapter(getContext(), currentYear, currentYear + 1);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(selectedYear - currentYear);
        yearAdapter.setTextSize(DensityUtils.dpToPx(14.0F));

        monthAdapter = new DatePickerWheelAdapter(getContext(), 1, 12);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(selectedMonth - 1);
        monthAdapter.setTextSize(DensityUtils.dpToPx(14.0F));

        // The day count comes from the current month; onYearChanged and onMonthChanged resize it
        // later.
        dayAdapter = new DatePickerWheelAdapter(getContext(), 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayWheel.setViewAdapter(dayAdapter);
        dayAdapter.setTextSize(DensityUtils.dpToPx(14.0F));
        dayWheel.setCurrentItem(selectedDay - 1);
    }

    /**
     * newValue is the new item index on the wheel that moved, not the year, month or day itself.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == yearWheel) {
            onYearChanged(newValue);
        } else if (wheel == monthWheel) {
            onMonthChanged(newValue);
        } else if (wheel == dayWheel) {
            onDayChanged(newValue);
        }
    }

    /**
     * Reads the year as the current year + index, which matches the year range built in initWheels
     * (index 1 gives next year). It then sizes the day wheel for that year and the selected month.
     * The Calendar is cleared first, so no time or leftover field from now affects
     * getActualMaximum.
     */
    private void onYearChanged(int newValue) {
        yearWheel.getCurrentItem();
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR) + newValue;

        if (dayAdapter != null && dayWheel != null) {
            Calendar days = Calendar.getInstance();
            days.clear();
            days.set(selectedYear, selectedMonth - 1, 1);
            int maxDays = days.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayAdapter.minValue = 1;
            dayAdapter.maxValue = maxDays;
            dayAdapter.notifyDataChangedEvent();
            // Clamps a day past the new month's end. Day 29 on a 28-day February moves the wheel
            // to index 27 and sets selectedDay to 28.
            if (selectedDay > maxDays) {
                dayWheel.setCurrentItem(maxDays - 1);
                selectedDay = maxDays;
            }
        }
    }

    /**
     * Index 0 is January, so selectedMonth = index + 1. The day wheel is then resized to the
     * month's length and put back on its first item.
     */
    private void onMonthChanged(int newValue) {
        selectedMonth = newValue + 1;

        if (dayAdapter != null && dayWheel != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, selectedYear);
            calendar.set(Calendar.MONTH, selectedMonth - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // roll wraps day 1 to the last day of the same month without changing the month or the
            // year.
            calendar.roll(Calendar.DAY_OF_MONTH, -1);

            int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            dayAdapter.notifyDataChangedEvent();
            dayAdapter.minValue = 1;
            dayAdapter.maxValue = maxDays;

            dayWheel.setCurrentItem(0);
        }
    }

    private void onDayChanged(int newValue) {
        selectedDay = newValue + 1;
    }

    public void setTargetView(TextView textView) {
        this.targetView = textView;
    }

    /**
     * Renders one wheel item from the adapter's numeric range, reusing a recycled view through the
     * ItemViewHolder kept in its tag.
     */
    class DatePickerWheelAdapter extends AbstractWheelAdapter {
        public DatePickerWheelAdapter(Context context, int minVal, int maxVal) {
            super(context, minVal, maxVal);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wheeltextview, null);
                viewHolder = new ItemViewHolder();
                viewHolder.label = (TextView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            CharSequence itemText = getItemText(index);
            // Over 8 characters gives 12dip, 7 or 8 characters gives 13dip, and anything shorter
            // gives 16dip. Years, months and days here are at most 4 characters, so they get
            // 16dip.
            if (itemText.length() > 8) {
                //大于8个字
                viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else if (itemText.length() > 6) {
                //大于6个字，不超过8个字
                viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            } else {
                //不超过6个字
                viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            String item = (String) getItemText(index);
            viewHolder.label.setText(StringUtils.leftPad(item, 2, '0'));
            return convertView;
        }

        class ItemViewHolder {
            TextView label;
        }
    }


    /**
     * titleView is only set in onViewCreated, so a call before that is ignored.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private String formatTwoDigits(int num) {
        return StringUtils.leftPad(String.valueOf(num), 2, '0');
    }

    /**
     * Null or empty input leaves startTime unchanged; other text is parsed as yyyy-MM-dd into
     * millis.
     */
    public void setStartTime(String startTime) {
        if (TextUtils.isEmpty(startTime)) {
            return;
        }

        this.startTime = parseDateMillis(startTime);
    }

    public void setEndTime(String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            return;
        }
        this.endTime = parseDateMillis(endTime);
    }


    /**
     * Parses yyyy-MM-dd text to millis, read from the formatter's own Calendar, which parse fills
     * with the result at local midnight. A ParseException is printed and not rethrown, so the
     * caller still gets a number back.
     */
    private long parseDateMillis(String timeString) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(format.parse(timeString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format.getCalendar().getTimeInMillis();
    }


    @Override
    public void onDestroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_select_publish_post_time;
    }

    /**
     * Returns false; this popup closes itself through dismiss() in onBgClick and after a valid OK.
     */
    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }


}

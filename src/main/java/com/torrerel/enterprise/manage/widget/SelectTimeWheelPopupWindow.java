/*
 * Lets the user set a start date and an end date through two radio buttons that share one set of
 * year, month and day wheels in a sliding popup. After every wheel change, onChanged writes the
 * wheels' date as yyyy-MM-dd into the checked radio. Checking a radio goes the other way and
 * parses its text back into wheel positions. OK checks that both radios hold a date and that the
 * start is not after the end, then passes both texts to OnSelectTimeWheelSuccessListener. setDates
 * fills the radios from outside and only works after onViewCreated.
 */
package com.torrerel.enterprise.manage.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.NestRadioGroup;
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
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SelectTimeWheelPopupWindow extends SlidePopupWindow implements OnWheelChangedListener {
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

    private NestRadioGroup radioGroup;
    /**
     * Kept in a field and set on the group in onViewCreated; it routes every check change to
     * onRadioChecked.
     */
    private NestRadioGroup.OnCheckedChangeListener checkListener = (group, checkedId) -> onRadioChecked(group, checkedId);
    private RadioButton startRadio;
    private RadioButton endRadio;
    private OnSelectTimeWheelSuccessListener successListener;
    private TextView titleView;

    /**
     * Seeds the selection with today, with the month 1-based, so that initWheels can place the
     * wheels.
     */
    public SelectTimeWheelPopupWindow(BaseActivity activity) {
        super(activity);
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
        radioGroup = contentView.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(checkListener);
        startRadio = contentView.findViewById(R.id.rb_start_time);
        endRadio = contentView.findViewById(R.id.rb_end_time);
        bgView.setOnClickListener(view -> onBgClick(view));
        // OK runs the validation in onOkClick. The background runs onBgClick, which only
        // dismisses.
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
        // A blank text or the "-" placeholder counts as no date. The start text is compared
        // untrimmed, parsed trimmed and handed to the listener untrimmed.
        String startString = startRadio.getText().toString();
        if (StringUtils2.isBlank(startString) || StringUtils2.equalsNonEmpty(startString, "-")) {
            ToastUtils.showToast("请选择开始日期");
            return;
        }
        String endString = endRadio.getText().toString().trim();
        if (StringUtils2.isBlank(endString) || StringUtils2.equalsNonEmpty(endString, "-")) {
            ToastUtils.showToast("请选择结束日期");
            return;
        }
        // Equal dates pass; only a start later than the end is refused. parseDateMillis accepts
        // both dotted and hyphenated text.
        if (parseDateMillis(startString.trim()) > parseDateMillis(endString.trim())) {
            ToastUtils.showToast("结束日期不能早于开始日期");
            return;
        }
        // OK does not call dismiss(), so the popup stays open after success.
        if (successListener != null) {
            successListener.onSuccess(startString, endString);
        }
    }

    private void initWheels() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Covers three years, two back through the current one, so the seeded index is
        // selectedYear - (currentYear - 2) = 2.
        yearAdapter = new SelectTimeWheelAdapter(getContext(), currentYear - 2, currentYear);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(selectedYear - (currentYear - 2));
        yearAdapter.setTextSize(DensityUtils.dpToPx(14.0F));

        monthAdapter = new SelectTimeWheelAdapter(getContext(), 1, 12);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(selectedMonth - 1);
        monthAdapter.setTextSize(DensityUtils.dpToPx(14.0F));

        // The day count comes from the current month; only a month or year change resizes it.
        dayAdapter = new SelectTimeWheelAdapter(getContext(), 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayWheel.setViewAdapter(dayAdapter);
        dayAdapter.setTextSize(DensityUtils.dpToPx(14.0F));
        dayWheel.setCurrentItem(selectedDay - 1);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == yearWheel) {
            onYearChanged(newValue);
        } else if (wheel == monthWheel) {
            onMonthChanged(newValue);
        } else if (wheel == dayWheel) {
            onDayChanged(newValue);
        }
        // The date goes to the end radio only while it is checked. Otherwise, including when
        // neither radio is checked, it goes to the start radio.
        TextView currentView = endRadio.isChecked() ? endRadio : startRadio;
        currentView.setText(String.format("%s-%s-%s", formatTwoDigits(selectedYear),
                formatTwoDigits(selectedMonth), formatTwoDigits(selectedDay)));
    }

    /**
     * Looks the year up in the year adapter's values by index, rather than adding the index to a
     * base year. The day is pinned to 1 before getActualMaximum, so that a today of 31 cannot
     * spill a 30-day month into the next month when the fields are resolved.
     */
    private void onYearChanged(int newValue) {
        List<Integer> values = yearAdapter.getValues();
        selectedYear = values.get(newValue);

        if (dayAdapter != null && dayWheel != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, selectedYear);
            calendar.set(Calendar.MONTH, selectedMonth - 1);
            int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Only maxValue changes here; the minimum of 1 set at construction stays.
            dayAdapter.maxValue = maxDays;
            dayAdapter.notifyDataChangedEvent();
            // Day 31 under a 30-day month moves the wheel to index 29 and sets selectedDay to 30.
            if (selectedDay > maxDays) {
                dayWheel.setCurrentItem(maxDays - 1);
                selectedDay = maxDays;
            }
        }
    }

    /**
     * Index + 1 is the month. The day wheel is resized to that month's length and put back on its
     * first item. roll wraps day 1 to the month's last day without leaving the month.
     */
    private void onMonthChanged(int newValue) {
        selectedMonth = newValue + 1;

        if (dayAdapter != null && dayWheel != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, selectedYear);
            calendar.set(Calendar.MONTH, selectedMonth - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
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

    /**
     * Parses the newly checked radio's text into the wheels. It acts only when the found button
     * reports itself checked, and any exception, such as a failed cast, is printed and dropped.
     */
    private void onRadioChecked(NestRadioGroup group, int checkedId) {
        try {
            RadioButton checkedRadio = (RadioButton) group.findViewById(checkedId);
            if (checkedRadio.isChecked()) {
                parseAndSelect(checkedRadio.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three parts must be year, month and day, in that order. Each value is looked up in its
     * adapter's values, and the index is passed to setCurrentItem, so a value missing from the
     * list gives -1. Only NumberFormatException is caught here; text with fewer than three parts
     * throws ArrayIndexOutOfBoundsException to the caller.
     */
    private void parseAndSelect(String text) {
        try {
            // "Y.M.D" text with dots and the "Y-M-D" text the wheels and callers write are parsed.
            if (text.contains(".") || text.contains("-")) {
                String[] split = text.split("[.-]");
                int year = Integer.parseInt(split[0]);
                int month = Integer.parseInt(split[1]);
                int day = Integer.parseInt(split[2]);

                int yearIndex = yearAdapter.getValues().indexOf(year);
                yearWheel.setCurrentItem(yearIndex);
                int monthIndex = monthAdapter.getValues().indexOf(month);
                monthWheel.setCurrentItem(monthIndex);
                // The day is looked up in the day adapter's values as they stand when this line
                // runs.
                int dayIndex = dayAdapter.getValues().indexOf(day);
                dayWheel.setCurrentItem(dayIndex);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders one wheel item, reusing a recycled view through the ItemViewHolder kept in its tag.
     */
    class SelectTimeWheelAdapter extends AbstractWheelAdapter {
        public SelectTimeWheelAdapter(Context context, int minVal, int maxVal) {
            super(context, minVal, maxVal);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wheeltextview, null);
                viewHolder = new ItemViewHolder();
                viewHolder.textView = (TextView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            CharSequence itemText = getItemText(index);
            // Over 8 characters gives 12dip, 7 or 8 characters gives 13dip, and anything shorter
            // gives 16dip. The numbers here never exceed 4 characters.
            if (itemText.length() > 8) {
                //大于8个字
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else if (itemText.length() > 6) {
                //大于6个字，不超过8个字
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            } else {
                //不超过6个字
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            String item = (String) getItemText(index);
            // One-digit values are padded, so 7 shows as 07.
            viewHolder.textView.setText(StringUtils.leftPad(item, 2, '0'));
            return convertView;
        }

        class ItemViewHolder {
            TextView textView;
        }
    }

    private String formatTwoDigits(int num) {
        return StringUtils.leftPad(String.valueOf(num), 2, '0');
    }

    /**
     * Returns early before onViewCreated, because the radios are still null then. A non-blank
     * start is shown and also moves the wheels; a non-blank end is only shown. A blank value
     * leaves that radio's text as it was.
     */
    public void setDates(String startTime, String endTime) {
        if (startRadio == null || endRadio == null) {
            return;
        }
        if (!StringUtils2.isBlank(startTime)) {
            startRadio.setText(startTime);
            parseAndSelect(startTime);
        }
        if (!StringUtils2.isBlank(endTime)) {
            endRadio.setText(endTime);
        }

    }

    /**
     * Dots are turned into hyphens so that Y.M.D text parses with the yyyy-MM-dd pattern. The
     * result is local midnight read from the formatter's Calendar, and a ParseException is
     * printed, not rethrown.
     */
    private long parseDateMillis(String timeString) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(format.parse(timeString.replace('.', '-')));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format.getCalendar().getTimeInMillis();
    }

    public void setOnSuccessListener(OnSelectTimeWheelSuccessListener listener) {
        this.successListener = listener;
    }

    public interface OnSelectTimeWheelSuccessListener {
        void onSuccess(String startTime, String endTime);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_select_wheel_time;
    }

    /**
     * Returns false; closing comes only from onBgClick, because OK never dismisses.
     */
    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

}

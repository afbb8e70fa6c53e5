/*
 * Bottom popup with year and month wheels that reports the choice as a year-month string; a day
 * wheel is built but hidden. onViewCreated sets up the title bar, binds the wheels, registers this
 * class as their change listener and fills them through setupWheels. Each wheel change arrives in
 * onChanged, which passes it to an update method that stores the year, month or day in a field.
 * getDateString reads those fields, using defaults where a field is still 0.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.commonbase.view.wheel.OnWheelChangedListener;
import com.torrerel.commonbase.view.wheel.WheelView;
import com.torrerel.commonbase.view.wheel.adapter.AbstractWheelAdapter;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseTitleBar;
import com.torrerel.enterprise.utils.DensityUtils;

import java.util.Calendar;

/**
 * 日期
 */
public class DatePickerPopupWindow extends SlidePopupWindow implements OnWheelChangedListener {

    public BaseTitleBar titleBar;
    private TextView loadingText;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private LinearLayout linear;
    private AbstractWheelAdapter yearAdapter;
    private AbstractWheelAdapter monthAdapter;
    private AbstractWheelAdapter dayAdapter;
    /**
     * Selected calendar year, computed by updateYear from the wheel item; 0 until that runs.
     */
    private int year;
    /**
     * Selected month from 1 to 12 (wheel item plus one); 0 until updateMonth runs.
     */
    private int month;
    /**
     * Selected day of the month (wheel item plus one); getDateString does not use it.
     */
    private int day;
    private int mode;

    public DatePickerPopupWindow(BaseActivity baseActivity, int mode) {
        super(baseActivity);
        this.mode = mode;
    }

    @Override
    protected void onViewCreated() {
        titleBar = contentView.findViewById(R.id.select_titleBar);
        titleBar.setTitle("");
        titleBar.setSubmitButtonText(getContext().getResources().getString(R.string.master_text_ok));
        titleBar.showBackButton();
        titleBar.hideBackImage();
        titleBar.setBackButtonText(getContext().getResources().getString(R.string.master_text_cancel));
        titleBar.setBackTextOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        linear = contentView.findViewById(R.id.select_linear);
        loadingText = contentView.findViewById(R.id.select_loading);
        yearWheel = contentView.findViewById(R.id.id_year);
        monthWheel = contentView.findViewById(R.id.id_mouth);
        dayWheel = contentView.findViewById(R.id.id_data);
        // Hidden, so the day plays no part in the result of getDateString.
        dayWheel.setVisibility(View.GONE);
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        dayWheel.addChangingListener(this);
        setupWheels();
    }




    /**
     * Setups data sources for wheels items.
     */
    private void setupWheels() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);

        // 81 items running from 80 years ago up to this year; if the current year is Y, item 0
        // shows Y-80 and item 80 shows Y.
        yearAdapter = new TextWheelAdapter(getContext(), year - 80, year);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(80);
        yearAdapter.setTextSize(DensityUtils.dip2px(14.0F));

        monthAdapter = new TextWheelAdapter(getContext(), 1, 12);
        monthWheel.setViewAdapter(monthAdapter);
        // Calendar.MONTH is zero-based, like the item index of the 1..12 adapter, so item 0 shows
        // month 1.
        monthWheel.setCurrentItem(month);
        monthAdapter.setTextSize(DensityUtils.dip2px(14.0F));

        // Starts with the current month's length; updateMonth replaces the bounds when the month
        // wheel moves.
        dayAdapter = new TextWheelAdapter(getContext(), 1, today.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayWheel.setViewAdapter(dayAdapter);
        dayAdapter.setTextSize(DensityUtils.dip2px(14.0F));
        dayWheel.setCurrentItem(0);

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Wheels are told apart by reference, since all three share this listener.
        if (wheel == yearWheel) {
            updateYear(newValue);
        } else if (wheel == monthWheel) {
            updateMonth(newValue);
        } else if (wheel == dayWheel) {
            updateDay(newValue);
        }
    }

    private void updateYear(int newItem) {
        yearWheel.getCurrentItem();

        // Uses the same mapping as setupWheels, item index plus (current year - 80); for example,
        // item 75 is the year five years ago.
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        this.year = (year - 80) + newItem;
    }

    private void updateMonth(int newItem) {
        // Item index is zero-based, so item 0 is month 1.
        month = newItem + 1;

        //滚动月数据
        if (dayAdapter != null && dayWheel != null) {
            // Reads the length of the selected month in the stored year; for example, month 2 in a
            // leap year gives 29.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month - 1);
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.roll(Calendar.DAY_OF_MONTH, -1);
            int mMaxDayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

            dayAdapter.notifyDataChangedEvent();
            // The existing adapter's public bounds are overwritten in place; no new adapter is
            // created.
            dayAdapter.minValue = 1;
            dayAdapter.maxValue = mMaxDayOfMonth;

            // The day goes back to the first item each time the month changes.
            dayWheel.setCurrentItem(0);
        }
    }

    private void updateDay(int newItem) {
        day = newItem + 1;
    }


    public String getDateString() {

        String dateStr = null;
        // Formats "year-month" with a two-digit month: year 0 becomes 2000 and month 0 becomes 01.
        // For example, month 3 gives Y-03 and month 11 gives Y-11. A negative month matches
        // neither branch, and the method returns null.
        if (month >= 0 && month < 10) {
            dateStr = String.format("%s-%s", year == 0 ? 2000 : year, month == 0 ? String.format("0%s", 1) : String.format("0%s", month));
        } else if (month >= 10) {
            dateStr = String.format("%s-%s", year == 0 ? 2000 : year, month == 0 ? String.format("0%s", 1) : month);
        }
        return dateStr;
    }
    @Override
    public void onDestroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_select_bottom;
    }
    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    /**
     * Numeric wheel adapter over minValue..maxValue. It reuses one TextView per item through an
     * ItemHolder tag and picks a smaller font for longer labels.
     */
    class TextWheelAdapter extends AbstractWheelAdapter {

        /**
         * Constructor
         */
        public TextWheelAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);

        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            ItemHolder itemHolder = null;
            // Inflates only when no recycled view is supplied; on reuse, the holder stored as the
            // tag avoids a view lookup.
            if (cachedView == null) {
                cachedView = inflater.inflate(R.layout.wheeltextview, null);
                itemHolder = new ItemHolder();
                itemHolder.textView = (TextView) cachedView;
                cachedView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) cachedView.getTag();
            }

            CharSequence tempStr = getItemText(index);
            if (tempStr.length() > 8) {//超过8个字符用12号字体
                itemHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else if (tempStr.length() > 6) {//超过6个字符用13号字体
                itemHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            } else {
                // Labels of six characters or fewer, such as a four-digit year, use 16dp.
                itemHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            itemHolder.textView.setText(getItemText(index));
            return cachedView;
        }

        class ItemHolder {
            TextView textView;
        }
    }
}

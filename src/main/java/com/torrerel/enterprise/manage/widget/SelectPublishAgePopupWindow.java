/*
 * Lets the user pick a low and a high entry from a list of SalaryModel items on two wheels in a
 * sliding popup, and reports both values and names to an OnSalarySelectedListener on OK.
 * onViewCreated finds the views and seeds both selections from minValue and unit. setSalaryData
 * must be called after it, because it fills the wheels and attaches their listeners. Moving the
 * low wheel records its salaryValue as cycleBaseValue. When that wheel stops scrolling,
 * PublishSelectModel.getCycleHighValues rebuilds the high wheel's list from that base, and the
 * high wheel is reset to its first item.
 */
package com.torrerel.enterprise.manage.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrerel.commonbase.view.wheel.OnWheelChangedListener;
import com.torrerel.commonbase.view.wheel.OnWheelScrollListener;
import com.torrerel.commonbase.view.wheel.WheelView;
import com.torrerel.commonbase.view.wheel.adapter.AbstractWheelTextAdapter;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.manage.model.PublishSelectModel;
import com.torrerel.enterprise.resume.model.SalaryModel;
import com.torrerel.enterprise.utils.LogUtils2;

import java.util.ArrayList;

public class SelectPublishAgePopupWindow extends SlidePopupWindow implements View.OnClickListener, OnWheelChangedListener {
    private OnSalarySelectedListener listener;
    private WheelView smallWheel;
    private WheelView highWheel;
    private TextView okView;

    private TextView titleView;

    private int selectedSmallValue;
    private String selectedSmallName;
    private int selectedHighValue;
    private String selectedHighName;

    private SalaryWheelAdapter smallAdapter;
    private SalaryWheelAdapter highAdapter;
    private BaseActivity activity;
    private String unit;
    private int maxValue;
    private int minValue;
    /**
     * The salaryValue of the low wheel's current item; it is 0 until the low wheel first reports a
     * change.
     */
    private int cycleBaseValue;
    private View bgView;

    public SelectPublishAgePopupWindow(BaseActivity activity, String unit, int minValue, int maxValue) {
        super(activity);
        this.activity = activity;
        this.unit = unit;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    protected void onViewCreated() {
        bgView = contentView.findViewById(R.id.bg);
        bgView.setOnClickListener(view -> onBackgroundClick(view));
        smallWheel = (WheelView) contentView.findViewById(R.id.id_small);
        highWheel = (WheelView) contentView.findViewById(R.id.id_high);
        okView = (TextView) contentView.findViewById(R.id.okView);
        okView.setOnClickListener(this);
        titleView = contentView.findViewById(R.id.centTitle);
        // Both selections start at minValue with the unit appended, so minValue 18 and unit "K"
        // give value 18 and name "18K". These values hold until a wheel reports a change.
        selectedSmallValue = minValue;
        selectedSmallName = String.format("%s%s", selectedSmallValue, unit);
        selectedHighName = String.format("%s%s", minValue, unit);
        selectedHighValue = minValue;
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    public void setTitle(CharSequence charSequence) {
        if (titleView != null) {
            titleView.setText(charSequence);
        }
    }

    /**
     * 薪资范围
     */
    public void setSalaryData(ArrayList<SalaryModel> salaries) {
        smallAdapter = new SalaryWheelAdapter(activity);
        smallAdapter.setData(salaries);
        smallWheel.setViewAdapter(smallAdapter);
        smallWheel.addChangingListener(this);
        smallWheel.setCurrentItem(0);
        smallWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (wheel == smallWheel) {
                    // data.get(0) in the log and getItemAt(0) below need the derived list to have
                    // at least one item.
                    ArrayList<SalaryModel> data = PublishSelectModel.getCycleHighValues(salaries, cycleBaseValue, unit);
                    highAdapter.setData(data);
                    LogUtils2.log("TAG", "====" + cycleBaseValue + "===" + data.size() + "====" + data.get(0).name);
                    highWheel.setViewAdapter(highAdapter);
                    highWheel.setCurrentItem(0);
                    // The high selection is taken straight from item 0, so it matches the reset
                    // wheel even if no change event is reported.
                    SalaryModel item = highAdapter.getItemAt(0);
                    selectedHighName = item.name;
                    selectedHighValue = item.salaryValue;
                }
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });
        // highAdapter is assigned in this same call, before any scroll can finish, so the scroll
        // listener above never sees it as null.
        highAdapter = new SalaryWheelAdapter(activity);
        highAdapter.setData(salaries);
        highWheel.setViewAdapter(highAdapter);
        highWheel.addChangingListener(this);
        highWheel.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue indexes the adapter's current list. The low wheel also sets the base that the
        // high list is derived from.
        if (wheel == smallWheel) {
            SalaryModel item = smallAdapter.getItemAt(newValue);
            selectedSmallValue = item.salaryValue;
            selectedSmallName = item.name;
            cycleBaseValue = item.salaryValue;
        } else if (wheel == highWheel) {
            SalaryModel item = highAdapter.getItemAt(newValue);
            selectedHighValue = item.salaryValue;
            selectedHighName = item.name;
        }
    }

    @Override
    public void onClick(View v) {
        // The popup closes on OK whether or not a listener is set.
        if (v == okView) {
            if (listener != null) {
                listener.onSelectedData(selectedSmallValue, selectedSmallName, selectedHighValue, selectedHighName);
            }
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_select_two_layout;
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    /**
     * Receives the low pair and then the high pair, with values and names exactly as held in the
     * selected fields.
     */
    public interface OnSalarySelectedListener {
        void onSelectedData(int smallValue, String smallName, int highValue, String highName);
    }

    public void setOnSelectedListener(OnSalarySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the list by reference with no copy; getItemsCount() and getItemText(int) throw if setData has not been
     * called.
     */
    private class SalaryWheelAdapter extends AbstractWheelTextAdapter {
        private ArrayList<SalaryModel> salaries;

        protected SalaryWheelAdapter(Context context) {
            super(context);
        }

        public void setData(ArrayList<SalaryModel> salaries) {
            this.salaries = salaries;
        }

        @Override
        public int getItemsCount() {
            return salaries.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return salaries.get(index).name;
        }

        private SalaryModel getItemAt(int index) {
            return salaries.get(index);
        }
    }

}

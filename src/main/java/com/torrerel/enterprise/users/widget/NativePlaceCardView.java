/*
 * Shows the name of one place in a province, city and county hierarchy and reports taps on it to
 * an AreaDataListener. setInfo looks at the runtime type of the data and binds one of four model
 * types to the single text view. Each bind attaches a new click listener that calls the listener
 * method for that type. cityTextView is looked up in initView, so setInfo depends on initView
 * having run first.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.users.model.CityModel;
import com.torrerel.enterprise.users.model.CountyModel;
import com.torrerel.enterprise.users.model.NativeModel;
import com.torrerel.enterprise.users.model.ProvinceModel;

public class NativePlaceCardView extends BaseCardView implements View.OnClickListener {

    /**
     * The four model fields each keep the last item bound of that type. The anonymous click
     * handlers read these fields when the tap happens, not when setInfo runs.
     */
    private NativeModel nativeModel;
    private TextView cityTextView;
    private ProvinceModel provinceModel;
    private CityModel cityModel;
    private CountyModel countyModel;

    public NativePlaceCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NativePlaceCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the constructor that takes an AreaDataListener sets this field. Cards built with the
     * other constructors leave it null, so taps on them call nothing.
     */
    private AreaDataListener listener;

    public NativePlaceCardView(Context mContext, AreaDataListener listener) {
        super(mContext);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        cityTextView = (TextView) findView(R.id.carc_city_text);
    }

    @Override
    public void setInfo(Object data) {
        if (data instanceof NativeModel) {
            nativeModel = (NativeModel) data;
            // NativeModel, ProvinceModel and CityModel show a gray right arrow as the end
            // drawable. CountyModel clears the drawables further down.
            cityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrows_gray, 0);
            cityTextView.setText(nativeModel.name);
            cityTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNativedata(nativeModel);
                    }
                }
            });
        } else if (data instanceof ProvinceModel) {
            provinceModel = (ProvinceModel) data;
            cityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrows_gray, 0);
            cityTextView.setText(provinceModel.name);
            cityTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onProvincedata(provinceModel);
                    }
                }
            });
        } else if (data instanceof CityModel) {
            cityModel = (CityModel) data;
            cityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrows_gray, 0);
            cityTextView.setText(cityModel.name);
            cityTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCitydata(cityModel);
                    }
                }
            });
        } else if (data instanceof CountyModel) {
            countyModel = (CountyModel) data;
            cityTextView.setText(countyModel.name);
            // County is the only level bound with all drawables removed. Its tap is still
            // forwarded, to onCountydata.
            cityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            cityTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCountydata(countyModel);
                    }
                }
            });
        } else {

            // Data of any other type, including null, clears the text and shows the arrow. The
            // listener from an earlier bind is not replaced here.
            cityTextView.setText("");
            cityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrows_gray, 0);
        }

    }

    /**
     * This method is empty. All tap handling happens in the per-bind anonymous listeners set in
     * setInfo.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_item_native;
    }
}

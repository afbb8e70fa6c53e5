/*
 * List card for a three-level region picker. setInfo accepts a DataBean, ChildrenBeanX or
 * ChildrenBean, shows its name, and attaches a click handler that forwards that same object to the
 * matching AllCityDataListener callback. Each level keeps its own field, and rebinding replaces
 * the click handler, so a tap always reports the level bound last. Only the constructor that takes
 * a listener sets one. Cards built through the XML constructors have none, so their clicks neither
 * highlight nor report.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.gsonmodel.AllCityModel.DataBean;
import com.torrerel.enterprise.gsonmodel.AllCityModel.DataBean.ChildrenBeanX;
import com.torrerel.enterprise.gsonmodel.AllCityModel.DataBean.ChildrenBeanX.ChildrenBean;

public class AllCityCardView extends BaseCardView implements View.OnClickListener {

    private TextView cityText;
    private Context context;
    private DataBean provinceData;
    private ChildrenBeanX cityData;
    private ChildrenBean countyData;
    private AllCityDataListener listener;

    public AllCityCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AllCityCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllCityCardView(Context context,AllCityDataListener listener) {
        super(context);
        this.context = context;
        this.listener=listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_item_native;
    }

    @Override
    protected void initView() {
        cityText = (TextView) findView(R.id.carc_city_text);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setInfo(Object data) {
        // Selection is cleared on every bind so a recycled card does not keep an earlier
        // highlight. It is set again only by a click that reaches a listener.
        cityText.setSelected(false);
        if (data instanceof DataBean) {
            provinceData = (DataBean) data;
            cityText.setText(provinceData.getName());
            cityText.setOnClickListener(v -> onProvinceClick(v));
        } else if (data instanceof ChildrenBeanX) {
            cityData = (ChildrenBeanX) data;
            cityText.setText(cityData.getName());
            cityText.setOnClickListener(v -> onCityClick(v));
        } else if (data instanceof ChildrenBeanX.ChildrenBean) {
            countyData = (ChildrenBean) data;
            cityText.setText(countyData.getName());
            cityText.setOnClickListener(v -> onCountyClick(v));
        }else {
            cityText.setText("");
        }

    }

    private void onProvinceClick(View v) {
        if (listener!=null){
            // The highlight is applied before the listener is notified, and only when a listener
            // exists.
            cityText.setSelected(true);
            listener.onProvincedata(provinceData);
        }
    }

    private void onCityClick(View v) {
        if (listener!=null){
            cityText.setSelected(true);
            listener.onCitydata(cityData);
        }
    }

    private void onCountyClick(View v) {
        if (listener!=null){
            cityText.setSelected(true);
            listener.onCountydata(countyData);
        }
    }
}

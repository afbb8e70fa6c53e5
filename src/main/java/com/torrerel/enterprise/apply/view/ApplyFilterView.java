package com.torrerel.enterprise.apply.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyFilterEvent;
import com.torrerel.enterprise.apply.ui.ApplyPostScreenActivity;
import com.torrerel.enterprise.apply.widget.FilterListPopupWindow;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.crm.viewmodel.CrmAssignResumeModel;
import com.torrerel.enterprise.post.model.SortModel;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApplyFilterView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ArrayList<SortModel> selectedSalesmen = new ArrayList<>();
    private ArrayList<SortModel> selectedDealStatuses = new ArrayList<>();
    private CheckBox postCheckBox;
    private CheckBox salesmanCheckBox;
    private CheckBox dealStatusCheckBox;
    private FilterListPopupWindow salesmanPopup;
    private FilterListPopupWindow dealStatusPopup;
    private Context context;
    private int saleMode;

    public ApplyFilterView(@NonNull Context context) {
        this(context, null);
    }

    public ApplyFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.apply_filter_view_layout, null);
        addView(rootView);
        postCheckBox = findViewById(R.id.cb_all_post);
        salesmanCheckBox = findViewById(R.id.cb_sale_work);
        dealStatusCheckBox = findViewById(R.id.cb_pay_status_sort);
        postCheckBox.setOnClickListener(this);
        postCheckBox.setOnCheckedChangeListener(this);
        salesmanCheckBox.setOnCheckedChangeListener(this);
        dealStatusCheckBox.setOnCheckedChangeListener(this);
    }

    //设置销售人员视图是否显示
    public void setSaleViewIsShow(int saleMode) {
        this.saleMode = saleMode;
        salesmanCheckBox.setVisibility(saleMode == 2 ? View.VISIBLE : View.GONE);
    }

    //设置岗位名称
    public void setPostName(String postName) {
        if (!StringUtils2.isBlank(postName)) {
            postCheckBox.setText(FormatUtils.ellipsize(7, postName));
            postCheckBox.setTextColor(ContextCompat.getColor(context, R.color.master_them_color));
        } else {
            postCheckBox.setText("全部岗位");
            postCheckBox.setTextColor(ContextCompat.getColor(context, R.color.enterprise_text_title_color_));
        }
    }

    @Override
    public void onClick(View view) {
        dismissPopups();
        if (view.getId() == R.id.cb_all_post) {
            EventTracker.trackPageClick(saleMode == 2 ? "全部订单" : "我的订单", "岗位筛选");
            ApplyPostScreenActivity.startActivity(context);
        }
    }

    /**
     * dismiss the filter popup windows that are showing
     */
    public void dismissPopups() {
        if (salesmanPopup != null && salesmanPopup.isShowing()) {
            salesmanPopup.dismiss();
            salesmanCheckBox.setChecked(false);
            updateSalesmanText();
            setCheckBoxIcon(salesmanCheckBox);
        }
        if (dealStatusPopup != null && dealStatusPopup.isShowing()) {
            dealStatusPopup.dismiss();
            dealStatusCheckBox.setChecked(false);
            updateDealStatusText();
            setCheckBoxIcon(dealStatusCheckBox);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        //只响应用户点击引起的状态变化
        if (!checkBox.isPressed()) {
            return;
        }
        checkBox.postDelayed(() -> onCheckedAction(checkBox), 100L);
    }

    private void onCheckedAction(CompoundButton checkBox) {
        dismissPopups();
        int id = checkBox.getId();
        if (id != R.id.cb_pay_status_sort) {
            if (id == R.id.cb_sale_work) {
                showSalesmanFilter(checkBox);
                EventTracker.trackPageClick(saleMode == 2 ? "全部订单" : "我的订单", "业务员筛选");
            }
        } else {
            showDealStatusFilter(checkBox);
            EventTracker.trackPageClick(saleMode == 2 ? "全部订单" : "我的订单", "支付筛选");
        }
    }

    /*业务员筛选*/
    private void showSalesmanFilter(CompoundButton checkBox) {
        setCheckBoxText(checkBox);
        //选中后才显示弹窗
        if (!checkBox.isChecked()) {
            return;
        }
        salesmanPopup = new FilterListPopupWindow(context);
        salesmanPopup.setOnDismissListener(() -> resetSalesmanFilter());
        salesmanPopup.setOnSelectItemSuccessListener((selectedKey, selectedValue) -> onSalesmanSelected(checkBox, selectedKey, selectedValue));
        getSalesmanData();
        salesmanPopup.showAsDropDown(ApplyFilterView.this);
    }

    private void resetSalesmanFilter() {
        salesmanCheckBox.setChecked(false);
        updateSalesmanText();
        setCheckBoxIcon(salesmanCheckBox);
    }

    private void onSalesmanSelected(CompoundButton checkBox, String nameId, String name) {
        salesmanCheckBox.setChecked(false);
        setCheckBoxIcon(checkBox);
        selectedSalesmen.clear();
        selectedSalesmen.add(new SortModel(nameId, name));
        updateSalesmanText();
        EventBus.getDefault().post(new ApplyFilterEvent(ApplyFilterEvent.TYPE_SALESMAN, nameId, name));
    }

    /*订单状态筛选*/
    private void showDealStatusFilter(CompoundButton checkBox) {
        setCheckBoxText(checkBox);
        //选中后才显示弹窗
        if (!checkBox.isChecked()) {
            return;
        }
        dealStatusPopup = new FilterListPopupWindow(context);
        dealStatusPopup.setOnDismissListener(() -> resetDealStatusFilter());
        dealStatusPopup.setOnSelectItemSuccessListener((selectedKey, selectedValue) -> onDealStatusSelected(checkBox, selectedKey, selectedValue));
        getDealStatusData();
        dealStatusPopup.showAsDropDown(ApplyFilterView.this);
    }

    private void resetDealStatusFilter() {
        dealStatusCheckBox.setChecked(false);
        updateDealStatusText();
        setCheckBoxIcon(dealStatusCheckBox);
    }

    private void onDealStatusSelected(CompoundButton checkBox, String statusId, String statusName) {
        dealStatusCheckBox.setChecked(false);
        setCheckBoxIcon(checkBox);
        selectedDealStatuses.clear();
        selectedDealStatuses.add(new SortModel(statusId, statusName));
        updateDealStatusText();
        EventBus.getDefault().post(new ApplyFilterEvent(ApplyFilterEvent.TYPE_DEAL_STATUS, statusId, statusName));
    }

    /*业务员筛选数据*/
    private void getSalesmanData() {
        List<SortModel> data = new ArrayList<>();
        SortModel sort = new SortModel();
        sort.setId("");
        sort.setName("全部");
        data.add(sort);
        ApiClient.getInstance().getDepartmentList()
                .subscribe(new ApiErrorObserver(this.context) {
                    @Override
                    protected void onSafeNext(Object o) {
                        loadSalesmen((List<CrmAssignResumeModel>) o);
                    }

                    protected void loadSalesmen(List<CrmAssignResumeModel> list) {
                        for (int i = 0; i < list.size(); i++) {
                            super.onSafeNext(list);
                            SortModel salesman = new SortModel();
                            salesman.setId(list.get(i).id);
                            salesman.setName(list.get(i).name);
                            data.add(salesman);
                        }
                        if (salesmanPopup != null) {
                            salesmanPopup.setData(data, "id", "name");
                            if (selectedSalesmen.size() > 0) {
                                salesmanPopup.setSelectedValue(selectedSalesmen.get(0).getId());
                            }
                        }
                    }
                });
    }

    /*订单状态筛选数据*/
    private void getDealStatusData() {
        try {
            List<SortModel> data = new ArrayList<>();
            String[] names = this.context.getResources().getStringArray(R.array.apply_all_deal_name_array);
            String[] ids = this.context.getResources().getStringArray(R.array.apply_all_deal_id_array);
            SortModel sort;
            for (int i = 0; i < names.length; i++) {
                sort = new SortModel();
                sort.setId(ids[i]);
                sort.setName(names[i]);
                data.add(sort);
            }
            if (dealStatusPopup != null) {
                dealStatusPopup.setData(data, "id", "name");
                if (selectedDealStatuses.size() > 0) {
                    dealStatusPopup.setSelectedValue(selectedDealStatuses.get(0).getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCheckBoxText(CompoundButton checkBox) {
        setCheckBoxIcon(checkBox);
        if (checkBox.isChecked()) {
            checkBox.setTextColor(getResources().getColor(R.color.master_them_color));
        }
    }

    public void setCheckBoxIcon(CompoundButton checkBox) {
        Drawable drawable;
        if (checkBox.isChecked()) {
            drawable = getResources().getDrawable(R.drawable.icon_up_arrows_blue);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_down_arrows_gray);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        checkBox.setCompoundDrawables(null, null, drawable, null);
    }

    public void updateSalesmanText() {
        if (selectedSalesmen.size() > 0 && !TextUtils.isEmpty(selectedSalesmen.get(0).getId())) {
            salesmanCheckBox.setText(selectedSalesmen.get(0).getName());
            salesmanCheckBox.setTextColor(getResources().getColor(R.color.master_them_color));
        } else {
            salesmanCheckBox.setText("业务员筛选");
            salesmanCheckBox.setTextColor(getResources().getColor(R.color.master_text_color_4));
        }
    }

    public void updateDealStatusText() {
        if (selectedDealStatuses.size() > 0 && !"1".equals(selectedDealStatuses.get(0).getId())) {
            dealStatusCheckBox.setText(selectedDealStatuses.get(0).getName());
            dealStatusCheckBox.setTextColor(getResources().getColor(R.color.master_them_color));
        } else {
            dealStatusCheckBox.setText("交易状态");
            dealStatusCheckBox.setTextColor(getResources().getColor(R.color.master_text_color_4));
        }
    }

}

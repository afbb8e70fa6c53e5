/*
 * A filter bar of three check boxes (country, post type, salesman) that each open a drop-down
 * popup anchored below the bar and keep the chosen values between openings. A press is handled 100
 * ms later by dispatchCheck, which closes any open popup and then opens the one for the pressed
 * box. When a popup is dismissed or reports a choice, its box is unchecked, its arrow reset and
 * its label rebuilt from the stored selection. Country and type popups are created once and
 * re-seeded on later openings, while the salesman popup is rebuilt each time and filled from an
 * asynchronous department-list request; only a salesman choice is posted on the EventBus.
 */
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

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyFilterEvent;
import com.torrerel.enterprise.apply.widget.FilterListPopupWindow;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.crm.viewmodel.CrmAssignResumeModel;
import com.torrerel.enterprise.post.model.SortModel;
import com.torrerel.enterprise.post.popupwindow.PostFilterCountryPopupWindow;
import com.torrerel.enterprise.post.popupwindow.PostFilterHopePopupWindow;
import com.torrerel.enterprise.resume.model.CityModel;
import com.torrerel.enterprise.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApplyPostFilterView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

    private CheckBox countryCheckBox, typeCheckBox,salesmanCheckBox;

    private PostFilterCountryPopupWindow countryPopup;

    private PostFilterHopePopupWindow hopePopup;
    private Context context;
    private FilterListPopupWindow salesmanPopup;

    /**
     * Handed to the country and type popups only when they are first created, so a later setType
     * does not reach popups that already exist.
     */
    private int type;

    /**
     * typeNames and typeIds are always replaced together in onTypeSelected, and both are passed
     * back to the type popup when it reopens.
     */
    private ArrayList<String> typeNames=new ArrayList<>();//选中的岗位
    private ArrayList<String> typeIds=new ArrayList<>();//选中的岗位id

    private ArrayList<CityModel.Record> cities = new ArrayList<>();//选中的国家
    /**
     * Holds at most one entry, because onSalesmanSelected clears the list before adding the
     * choice.
     */
    private ArrayList<SortModel> salesmen = new ArrayList<>();//选中的业务员
    public ApplyPostFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater
                = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so the layout can be added explicitly on the next line; the
        // three boxes are then found within it.
        View view = inflater.inflate(R.layout.apply_post_filter_layout, this, false);
        addView(view);

        typeCheckBox = findViewById(R.id.cb_apply_post_info);
        countryCheckBox = findViewById(R.id.cb_apply_post_country);
        salesmanCheckBox=  findViewById(R.id.cb_apply_post_salesman);
        //drawables
        Drawable drawable = getResources().getDrawable(
                R.drawable.icon_search_black);
        int size= DensityUtils.dpToPx(20);
        drawable.setBounds(0,0,size,size);

        countryCheckBox.setOnCheckedChangeListener(this);
        typeCheckBox.setOnCheckedChangeListener(this);
        salesmanCheckBox.setOnCheckedChangeListener(this);
    }
    public void setType(int type){
        this.type=type;
    }


    /**
     * isPressed is false for setChecked calls made in code, such as the resets in the dismiss
     * handlers, so those resets never reopen a popup.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) return;
        // The dispatch runs through the button's own message queue, so isChecked is read 100 ms
        // after the touch rather than during the listener call.
        buttonView.postDelayed(() -> dispatchCheck(buttonView), 100);
    }

    private void dispatchCheck(final CompoundButton buttonView) {

        // Closing every showing popup first keeps at most one open. Tapping a box whose popup is
        // showing therefore unchecks it here, and the show method then returns early without
        // reopening.
        dismissPopups();
        switch (buttonView.getId()) {
            case R.id.cb_apply_post_country:
                showCountryFilter(buttonView);
                EventTracker.trackPageClick("应聘筛选岗位", "工作国家");
                break;
            case R.id.cb_apply_post_info:
                showTypeFilter(buttonView);
                EventTracker.trackPageClick("应聘筛选岗位", "岗位类型");
                break;
            case R.id.cb_apply_post_salesman:
                showSalesmanFilter(buttonView);
                EventTracker.trackPageClick("应聘筛选岗位", "业务员");
                break;
        }


    }
    private void showSalesmanFilter(final CompoundButton buttonView) {
        // The arrow is updated before the early return, so unchecking a box still flips its arrow
        // down.
        setCheckBoxText(buttonView);
        if (!buttonView.isChecked()) return;
        salesmanPopup = new FilterListPopupWindow(context);
        salesmanPopup.setOnDismissListener(this::onSalesmanDismiss);
        salesmanPopup.setOnSelectItemSuccessListener((id, value) -> onSalesmanSelected(buttonView, id, value));

        // The request starts before the popup is shown; its result fills whatever popup
        // salesmanPopup refers to when the response arrives.
        getSalesmanData();//提示框显示数据

        salesmanPopup.showAsDropDown(this);
    }

    private void onSalesmanDismiss() {
        salesmanCheckBox.setChecked(false);
        updateSalesmanText();
        setCheckBoxIcon(salesmanCheckBox);

    }

    private void onSalesmanSelected(final CompoundButton buttonView, String id, String value) {
        // A single choice replaces the stored one. Choosing the leading entry with an empty id
        // posts that empty id, and updateSalesmanText then shows the default label.
        salesmanCheckBox.setChecked(false);
        setCheckBoxIcon(buttonView);
        salesmen.clear();
        salesmen.add(new SortModel(id,value));
        updateSalesmanText();
        //update
        EventBus.getDefault().post(new ApplyFilterEvent(ApplyFilterEvent.TYPE_SALESMAN, id,value));
    }
    public void showCountryFilter(final CompoundButton buttonView) {
        setCheckBoxText(buttonView);
        if (!buttonView.isChecked()) return;
        // The listeners are bound only on the first opening; the captured buttonView is always the
        // country box, because dispatchCheck routes by id.
        if (countryPopup == null) {
            countryPopup = new PostFilterCountryPopupWindow(getContext());
            countryPopup.setType(type);
            countryPopup.setOnDismissListener(this::onCountryDismiss);
            countryPopup.setOnSelectCompleteListener(cityArrayList -> onCountrySelected(buttonView, cityArrayList));
        }else {
            // Restores the previous selection into the reused popup before it is shown again.
            countryPopup.setSelectedRecords(cities);
        }
        countryPopup.showAsDropDown(this);

    }


    private void onCountryDismiss() {
        countryCheckBox.setChecked(false);
        updateCountryText();
        setCheckBoxIcon(countryCheckBox);
    }

    private void onCountrySelected(final CompoundButton buttonView, ArrayList cityArrayList) {
        countryCheckBox.setChecked(false);
        setCheckBoxIcon(buttonView);
        cities.clear();
        // The popup's list replaces the stored cities whole, so an empty result clears the filter
        // and resets the label.
        cities.addAll(cityArrayList);
        updateCountryText();
    }

    public void showTypeFilter(final CompoundButton buttonView) {
        setCheckBoxText(buttonView);
        if (!buttonView.isChecked()) return;
        if (hopePopup == null) {
            hopePopup = new PostFilterHopePopupWindow(getContext());
            hopePopup.setType(type);
            hopePopup.setOnDismissListener(this::onTypeDismiss);
            hopePopup.setOnSelectCompleteListener((ids, names) -> onTypeSelected(buttonView, ids, names));

        }else {
            // Passes the saved ids and names back so the reused popup shows the earlier choice.
            hopePopup.addSelected(typeIds,typeNames);
        }
        hopePopup.showAsDropDown(this);
    }

    private void onTypeDismiss() {
        typeCheckBox.setChecked(false);
        updateTypeText();
        setCheckBoxIcon(typeCheckBox);
    }

    /**
     * Both lists are replaced whole, so ids and names stay index-aligned.
     */
    private void onTypeSelected(final CompoundButton buttonView, ArrayList<String> ids, ArrayList<String> names) {
        typeCheckBox.setChecked(false);
        setCheckBoxIcon(buttonView);
        typeNames.clear();
        typeNames.addAll(names);

        typeIds.clear();
        typeIds.addAll(ids);

        updateTypeText();
    }
    private void getSalesmanData(){
        // The list always starts with an entry whose id is empty; updateSalesmanText treats that
        // id as no selection.
        final List<SortModel> SalesmanList = new ArrayList<>();
        SortModel model=new SortModel();
        model.setId("");
        model.setName("全部");
        SalesmanList.add(model);
        // ApiErrorObserver receives the response, and onSafeNext casts it to a list of
        // CrmAssignResumeModel before building entries from it.
        ApiClient.getInstance().getDepartmentList().subscribe(new ApiErrorObserver(context){
            @Override
            protected void onSafeNext(Object o) {
                loadSalesmen((List<CrmAssignResumeModel>) o);
            }

            protected void loadSalesmen(List<CrmAssignResumeModel> t) {
                // Each department becomes a SortModel carrying the record's id and name, appended
                // after the leading empty-id entry.
                for (int i=0;i<t.size();i++){
                    super.onSafeNext(t);
                    SortModel model=new SortModel();
                    model.setId(t.get(i).id);
                    model.setName(t.get(i).name);
                    SalesmanList.add(model);
                }
                // The saved salesman is marked in the new list by id, so a choice survives the
                // popup being rebuilt on every opening.
                if (salesmanPopup!=null){
                    //更新数据
                    salesmanPopup.setData(SalesmanList, "id","name");
                    if (salesmen.size()>0){
                        salesmanPopup.setSelectedValue(salesmen.get(0).getId());
                    }
                }


            }
        });


    }

    /**
     * Only the checked state sets the theme colour; the unchecked colour is restored later by the
     * update*Text methods.
     */
    public void setCheckBoxText(CompoundButton buttonView) {
        setCheckBoxIcon(buttonView);
        if (buttonView.isChecked()) {
            buttonView.setTextColor(getResources().getColor(R.color.master_them_color));
        }
    }

    public void setCheckBoxIcon(CompoundButton buttonView) {
        Drawable drawable;

        if (buttonView.isChecked()) {
            drawable= getResources().getDrawable(R.drawable.icon_up_arrows_blue);
        } else {
            drawable= getResources().getDrawable(R.drawable.icon_down_arrows_gray);
        }
        // setCompoundDrawables draws nothing unless bounds are set, so each arrow is sized to its
        // own minimum width and height.
        drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        buttonView.setCompoundDrawables(null,null,drawable,null);
    }

    public void updateCountryText() {
        // The label shows the number of chosen entries, for example three cities gives the country
        // label with "(3)" in the theme colour; zero falls back to the plain label in the default
        // colour.
        if (cities.size() > 0) {
            countryCheckBox.setText(String.format("工作国家(%s)", cities.size()));
            countryCheckBox.setTextColor(getResources().getColor(R.color.master_them_color));
        } else {
            countryCheckBox.setText(String.format("工作国家", cities.size()));
            countryCheckBox.setTextColor(getResources().getColor(R.color.master_text_color_4));
        }
    }
    public void updateTypeText() {
        if (typeNames.size() > 0) {
            typeCheckBox.setText(String.format("工作类型(%s)", typeNames.size()));
            typeCheckBox.setTextColor(getResources().getColor(R.color.master_them_color));
        } else {
            typeCheckBox.setText(String.format("工作类型",   typeNames.size()));
            typeCheckBox.setTextColor(getResources().getColor(R.color.master_text_color_4));
        }
    }

    public void updateSalesmanText() {
        // A stored entry with an empty id counts as no choice, so the plain label and default
        // colour are shown.
        if (salesmen.size() > 0&&!TextUtils.isEmpty(salesmen.get(0).getId())) {
            salesmanCheckBox.setText(salesmen.get(0).getName());
            salesmanCheckBox.setTextColor(getResources().getColor(R.color.master_them_color));
        } else {
            salesmanCheckBox.setText(String.format("业务员"));
            salesmanCheckBox.setTextColor(getResources().getColor(R.color.master_text_color_4));
        }
    }

    /**
     * Each popup that is showing is dismissed and its box unchecked, its label refreshed and its
     * arrow reset; hidden popups are left alone.
     */
    public void dismissPopups() {
        if (countryPopup != null && countryPopup.isShowing()) {
            countryPopup.dismiss();
            countryCheckBox.setChecked(false);
            updateCountryText();
            setCheckBoxIcon(countryCheckBox);
        }
        if (hopePopup != null && hopePopup.isShowing()) {
            hopePopup.dismiss();
            typeCheckBox.setChecked(false);
            updateTypeText();
            setCheckBoxIcon(typeCheckBox);
        }
        if (salesmanPopup != null&&salesmanPopup.isShowing()){
            salesmanPopup.dismiss();
            salesmanCheckBox.setChecked(false);
            updateTypeText();
            setCheckBoxIcon(salesmanCheckBox);
        }
    }




}

/*
 * Draws a filter bar with three check boxes and a search link, and opens one popup per box: work
 * country, work type, and either PostFilterSortPopupWindow or PostFilterAgentSortPopupWindow
 * depending on filterType. A tap on a box is handled 100 ms later: any open popup is closed first,
 * then the chosen one is created on first use or reseeded with its last confirmed selection. When
 * a popup reports a selection, the view copies the values into its own fields and rewrites the box
 * label with a count or a highlight color. Dismiss listeners set the box back to unchecked. The
 * search link starts the search activity that matches filterType.
 */
package com.torrerel.enterprise.post.popupwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.post.activity.PostSearchAgentActivity;
import com.torrerel.enterprise.post.activity.PostSearchPortletActivity;
import com.torrerel.enterprise.resume.model.CityModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.utils.DensityUtils;

import java.util.ArrayList;

public class PostFilterView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;

    /**
     * Read by the sort box, the popup choice and the search target; values other than 0 and 1 make
     * those branches do nothing.
     */
    private int filterType;
    /**
     * Used only as the argument to PostSearchAgentActivity when the search link is tapped in
     * talent mode.
     */
    private int agentType;

    private TextView searchText;

    private CheckBox countryCheckBox;

    private CheckBox sortCheckBox;

    private CheckBox workCheckBox;

    /**
     * Last confirmed selections, copied in from the popups and handed back to them on the next
     * open; the labels show their sizes.
     */
    private ArrayList<String> selectedJobTypes = new ArrayList<>();
    private ArrayList<String> selectedHopes = new ArrayList<>();
    private ArrayList<CityModel.Record> selectedCities = new ArrayList<>();
    /**
     * Number of sort criteria that differ from their defaults, shown as "筛选(n)"; it is recomputed
     * from zero on each confirm.
     */
    private int sortCount = 0;
    /**
     * Last confirmed ids from the sort popup; the defaults match the popup's own, and sortStatus
     * goes through Integer.valueOf when searching, so it must stay numeric.
     */
    private String sortStatus = String.valueOf(2);
    private String sortType = String.valueOf(1);
    private String sortUserId = "0";
    /**
     * Each popup is created on its first open and reused afterwards, so its internal state carries
     * over between opens.
     */
    private PostFilterCountryPopupWindow countryPopup;
    private PostFilterHopePopupWindow hopePopup;
    private PostFilterSortPopupWindow sortPopup;
    private PostFilterAgentSortPopupWindow agentSortPopup;

    public PostFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    /**
     * 设置筛选类型 0为职位列表；1为人才列表
     *
     * @param type
     */
    public void setType(int type) {
        filterType = type;
        updateTitleText();
    }

    /**
     * 设置人才标签类型
     *
     * @param type
     */
    public void setAgentType(int type) {
        agentType = type;
    }

    /**
     * 设置title
     */
    public void updateTitleText() {
        if (filterType == 0) {
            sortCheckBox.setText("筛选");
        } else if (filterType == 1) {
            sortCheckBox.setText("排序");
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so the layout's root params are dropped and
        // FrameLayout's default params apply.
        View view = inflater.inflate(R.layout.post_filter_layout, null);
        addView(view);
        sortCheckBox = findViewById(R.id.cb_post_sort);
        workCheckBox = findViewById(R.id.cb_post_work);
        countryCheckBox = findViewById(R.id.cb_post_country);
        searchText = findViewById(R.id.tv_post_search);

        Drawable drawable = getResources().getDrawable(R.drawable.icon_search_black);
        // setCompoundDrawables draws with the drawable's own bounds, so a 20 dp square is set
        // before attaching it.
        drawable.setBounds(0, 0, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F));
        searchText.setCompoundDrawables(drawable, null, null, null);

        countryCheckBox.setOnCheckedChangeListener(this);
        workCheckBox.setOnCheckedChangeListener(this);
        sortCheckBox.setOnCheckedChangeListener(this);
        searchText.setOnClickListener(this);
        updateTitleText();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The reset and dismiss paths call setChecked, which also fires this listener; the
        // isPressed test lets only real taps through, so those calls never reopen a popup.
        if (!buttonView.isPressed()) {
            return;
        }
        // 延迟100ms处理选中变化
        buttonView.postDelayed(() -> onCheckChangedDelayed(buttonView), 100);
    }

    private void onCheckChangedDelayed(CompoundButton buttonView) {
        // Closing any open popup first keeps a new popup from stacking on an old one; the
        // setChecked(false) calls this makes are ignored by the isPressed guard.
        dismissPopups();
        switch (buttonView.getId()) {
            case R.id.cb_post_country:
                onCountryChecked(buttonView);
                return;
            case R.id.cb_post_work:
                onHopeChecked(buttonView);
                return;
            case R.id.cb_post_sort:
                if (filterType == 0) {
                    onSortChecked(buttonView);
                } else if (filterType == 1) {
                    onAgentSortChecked(buttonView);
                }
                return;
        }
    }

    /**
     * 工作国家
     */
    public void onCountryChecked(CompoundButton buttonView) {
        // Icon and color are updated before the early return, so an unchecking tap still restores
        // the box.
        setCheckBoxText(buttonView);
        //如果未选中状态，无页面操作
        if (!buttonView.isChecked()) {
            return;
        }
        if (countryPopup == null) {
            countryPopup = new PostFilterCountryPopupWindow(getContext());
            // Maps post mode to popup type 1 and any other mode to 2.
            countryPopup.setType(filterType == 0 ? 1 : 2);
            // Dismissing by any route unchecks the box and redraws its label from selectedCities,
            // so a choice that was not confirmed inside the popup leaves the label unchanged.
            countryPopup.setOnDismissListener(() -> PostFilterView.this.resetCountryCheck());
            countryPopup.setOnSelectCompleteListener(selectedCities -> onCountrySelected(buttonView, selectedCities));
        } else {
            // On later opens, the reused popup is seeded with the last confirmed cities.
            countryPopup.setSelectedRecords(selectedCities);
        }
        countryPopup.showAsDropDown(PostFilterView.this);
    }

    private void resetCountryCheck() {
        countryCheckBox.setChecked(false);
        updateCountryText();
        setCheckBoxIcon(countryCheckBox);
    }

    private void onCountrySelected(CompoundButton buttonView, ArrayList<CityModel.Record> selectedCities) {
        countryCheckBox.setChecked(false);
        setCheckBoxIcon(buttonView);
        // Copies the popup's list instead of keeping a reference, so only confirmed selections
        // reach the label.
        this.selectedCities.clear();
        this.selectedCities.addAll(selectedCities);
        updateCountryText();
    }

    /**
     * 工作类型
     */
    public void onHopeChecked(CompoundButton buttonView) {
        setCheckBoxText(buttonView);
        //如果未选中状态，无页面操作
        if (!buttonView.isChecked()) {
            return;
        }
        if (hopePopup == null) {
            hopePopup = new PostFilterHopePopupWindow(getContext());
            hopePopup.setType(filterType == 0 ? 1 : 2);
            hopePopup.setOnDismissListener(() -> PostFilterView.this.resetHopeCheck());
            hopePopup.setOnSelectCompleteListener((selectedHopes, selectedJobTypes) -> onHopeSelected(buttonView, selectedHopes, selectedJobTypes));
        } else {
            // Seeds the reused popup with the last confirmed hopes and job types, the same way
            // countries are seeded.
            hopePopup.addSelected(selectedHopes, selectedJobTypes);
        }
        hopePopup.showAsDropDown(PostFilterView.this);
    }

    private void resetHopeCheck() {
        workCheckBox.setChecked(false);
        updateHopeText();
        setCheckBoxIcon(workCheckBox);
    }

    private void onHopeSelected(CompoundButton buttonView, ArrayList<String> selectedHopes, ArrayList<String> selectedJobTypes) {
        workCheckBox.setChecked(false);
        setCheckBoxIcon(buttonView);
        this.selectedJobTypes.clear();
        this.selectedJobTypes.addAll(selectedJobTypes);
        this.selectedHopes.clear();
        this.selectedHopes.addAll(selectedHopes);
        updateHopeText();
    }

    /**
     * 招聘筛选
     */
    public void onSortChecked(CompoundButton buttonView) {
        setCheckBoxText(buttonView);
        //如果未选中状态，无页面操作
        if (!buttonView.isChecked()) {
            return;
        }

        if (sortPopup == null) {
            sortPopup = new PostFilterSortPopupWindow(getContext());
            sortPopup.setOnDismissListener(() -> PostFilterView.this.resetSortCheck());
            sortPopup.setOnSelectCompleteListener(new PostFilterSortPopupWindow.OnSelectCompleteListener() {
                @Override
                public void onSelectComplete(String status, String type, String business) {
                    sortCheckBox.setChecked(false);
                    setCheckBoxIcon(buttonView);
                    // Worked example: status "2", a type other than "1" and another user's id as
                    // business give 0 + 1 + 1 = 2 and the label "筛选(2)".
                    sortCount = 0;
                    sortStatus = status;
                    sortType = type;
                    sortUserId = business;
                    if (!status.equals(String.valueOf(2))) {
                        sortCount = sortCount + 1;
                    }
                    if (!type.equals(String.valueOf(1))) {
                        sortCount = sortCount + 1;
                    }
                    UserModel currentUser = UserManager.getInstance().getUser();
                    // Any business id other than the logged-in user's counts, including "全部"
                    // ("0"); with no logged-in user, the business choice never counts.
                    if (currentUser != null && !business.equals(currentUser.userId)) {
                        sortCount = sortCount + 1;
                    }
                    updateSortCountText();
                }
            });
        } else {
            // Pushes the last confirmed ids back into the reused popup; the popup skips values
            // equal to its defaults.
            sortPopup.applySelection(sortStatus, sortType, sortUserId);
        }
        sortPopup.showAsDropDown(PostFilterView.this);
    }

    private void resetSortCheck() {
        // The confirm listener updates sortCount before the popup dismisses, so this redraw
        // already shows the new count.
        sortCheckBox.setChecked(false);
        updateSortCountText();
        setCheckBoxIcon(sortCheckBox);
    }

    /**
     * 排序
     */
    public void onAgentSortChecked(CompoundButton buttonView) {
        setCheckBoxText(buttonView);
        //如果未选中状态，无页面操作
        if (!buttonView.isChecked()) {
            return;
        }
        // Unlike the other popups, this one is not given a previous selection when reopened.
        if (agentSortPopup == null) {
            agentSortPopup = new PostFilterAgentSortPopupWindow(getContext());
            agentSortPopup.setOnDismissListener(() -> PostFilterView.this.resetAgentSortCheck());
            agentSortPopup.setOnSelectCompleteListener((name, id) -> onAgentSortSelected(buttonView, name, id));
        }
        agentSortPopup.showAsDropDown(PostFilterView.this);
    }

    private void resetAgentSortCheck() {
        sortCheckBox.setChecked(false);
        updateSortCountText();
        setCheckBoxIcon(sortCheckBox);
    }

    private void onAgentSortSelected(CompoundButton buttonView, String name, String id) {
        sortCheckBox.setChecked(false);
        setCheckBoxIcon(buttonView);
        // The text stays "排序" either way; only the color shows whether a name other than "默认" was
        // chosen.
        if (name.equals("默认")) {
            sortCheckBox.setText("排序");
            sortCheckBox.setTextColor(getResources().getColor(R.color.master_text_color_4));
        } else {
            sortCheckBox.setText("排序");
            sortCheckBox.setTextColor(getResources().getColor(R.color.master_them_color));
        }
    }


    public void setCheckBoxText(CompoundButton buttonView) {
        // A checked box turns the theme color; an unchecked box only refreshes the sort label, so
        // the country and work labels are recolored by their own update methods.
        setCheckBoxIcon(buttonView);
        //如果未选中状态，改变颜色
        if (!buttonView.isChecked()) {
            updateSortCountText();
        } else {
            buttonView.setTextColor(getResources().getColor(R.color.master_them_color));
        }
    }

    public void setCheckBoxIcon(CompoundButton buttonView) {
        Drawable drawable;
        // Blue up arrow while checked, gray down arrow otherwise; the bounds come from the
        // drawable's minimum size because setCompoundDrawables needs them.
        if (buttonView.isChecked()) {
            drawable = getResources().getDrawable(R.drawable.icon_up_arrows_blue);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_down_arrows_gray);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        buttonView.setCompoundDrawables(null, null, drawable, null);
    }

    public void updateCountryText() {
        // Example: three selected cities give "工作国家(3)" in the theme color; an empty list gives
        // the plain label in master_text_color_4.
        if (selectedCities.size() > 0) {
            countryCheckBox.setText(String.format("工作国家(%s)", selectedCities.size()));
            countryCheckBox.setTextColor(getResources().getColor(R.color.master_them_color));
        } else {
            countryCheckBox.setText(String.format("工作国家", selectedCities.size()));
            countryCheckBox.setTextColor(getResources().getColor(R.color.master_text_color_4));
        }
    }

    public void updateHopeText() {
        if (selectedJobTypes.size() > 0) {
            workCheckBox.setText(String.format("工作类型(%s)", selectedJobTypes.size()));
            workCheckBox.setTextColor(getResources().getColor(R.color.master_them_color));
        } else {
            workCheckBox.setText(String.format("工作类型", selectedJobTypes.size()));
            workCheckBox.setTextColor(getResources().getColor(R.color.master_text_color_4));
        }
    }

    public void updateSortCountText() {
        // In talent mode nothing is rewritten, so the sort box keeps "排序" and whatever color
        // onAgentSortSelected set.
        if (filterType == 0) {
            if (sortCount > 0) {
                sortCheckBox.setText(String.format("筛选(%s)", sortCount));
                sortCheckBox.setTextColor(getResources().getColor(R.color.master_them_color));
            } else {
                sortCheckBox.setText(String.format("筛选", sortCount));
                sortCheckBox.setTextColor(getResources().getColor(R.color.master_text_color_4));
            }
        }
    }

    public void dismissPopups() {
        // Each branch acts only on a popup that is currently showing, then redraws its box's label
        // and icon.
        if (countryPopup != null && countryPopup.isShowing()) {
            countryPopup.dismiss();
            countryCheckBox.setChecked(false);
            updateCountryText();
            setCheckBoxIcon(countryCheckBox);
        }

        if (hopePopup != null && hopePopup.isShowing()) {
            hopePopup.dismiss();
            workCheckBox.setChecked(false);
            updateHopeText();
            setCheckBoxIcon(workCheckBox);
        }

        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
            sortCheckBox.setChecked(false);
            updateSortCountText();
            setCheckBoxIcon(sortCheckBox);
        }

        if (agentSortPopup != null && agentSortPopup.isShowing()) {
            agentSortPopup.dismiss();
            updateSortCountText();
            setCheckBoxIcon(sortCheckBox);
        }
    }


    @Override
    public void onClick(View v) {
        // Any open popup is closed before the search screen starts.
        dismissPopups();
        switch (v.getId()) {
            case R.id.tv_post_search:
                // Post mode passes the last confirmed status as an int; talent mode passes
                // agentType.
                if (filterType == 0)
                    PostSearchPortletActivity.onStartActivity(context, Integer.valueOf(sortStatus));
                else if (filterType == 1) {
                    PostSearchAgentActivity.onStartActivity(context, agentType);
                }
                break;
        }
    }
}

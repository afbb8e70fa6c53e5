/*
 * Full-screen resume filter panel with an age range slider and four single-choice grids: time
 * abroad, gender, passport type and education. Each grid click stores the chosen item's numeric id
 * in a field. Confirm copies the age range and every id above 0 into filterMap, posts it over
 * EventBus as a ResumeRequest tagged with filterType, and then dismisses. Reset returns the slider
 * and grids to their defaults without posting. setFilterData restores an earlier selection from a
 * map with the same keys, so the panel can reopen showing the filters in force.
 */
package com.torrerel.enterprise.resume.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.jaygoo.widget.RangeSeekBar;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.NavigationBarUtil;
import com.torrerel.commonbase.util.ScreenUtil;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.widget.BaseGridView;
import com.torrerel.enterprise.post.adapter.SortTabAdapter;
import com.torrerel.enterprise.post.model.SortModel;
import com.torrerel.enterprise.resume.event.ResumeRequest;
import com.torrerel.enterprise.users.model.ResumeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe:简历-筛选
 */

public class ResumeConditionPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private RangeSeekBar ageSeekBar;
    private BaseGridView abroadGrid;
    private BaseGridView sexGrid;
    private BaseGridView passportGrid;
    private BaseGridView educationGrid;
    private SuperButton resetButton;
    private SuperButton confirmButton;
    private SortTabAdapter abroadAdapter;
    private SortTabAdapter sexAdapter;
    private SortTabAdapter passportAdapter;
    private SortTabAdapter educationAdapter;

    /**
     * Selected ids for the four grids. 0 means no filter for that group, and it is also the value
     * after construction or reset.
     */
    private int abroadId;
    private int genderId;
    private int passportId;
    private int educationId;

    /**
     * Passed unchanged into each ResumeRequest; it stays 0 unless setFilterType is called.
     */
    private int filterType;

    /**
     * Created on the first confirm and reused afterwards, which is why submitFilter removes the
     * keys of unselected groups instead of just skipping them.
     */
    private HashMap<String, Object> filterMap;

    private ResumeModel resumeModel;

    public ResumeConditionPopupWindow(Context context) {
        super(context);
        this.context = context;
        resumeModel = new ResumeModel();
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.resume_condition_popup_layout, null);
        resetButton = contentView.findViewById(R.id.sbt_bottom_left);
        confirmButton = contentView.findViewById(R.id.sbt_bottom_right);
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        ageSeekBar = contentView.findViewById(R.id.sb_resume_main_filter_age);
        abroadGrid = contentView.findViewById(R.id.bgv_resume_abroad);
        sexGrid = contentView.findViewById(R.id.bgv_resume_sex);
        passportGrid = contentView.findViewById(R.id.bgv_resume_passport);
        educationGrid = contentView.findViewById(R.id.bgv_resume_education);

        abroadAdapter = new SortTabAdapter(context);
        sexAdapter = new SortTabAdapter(context);
        passportAdapter = new SortTabAdapter(context);
        educationAdapter = new SortTabAdapter(context);

        abroadGrid.setAdapter(abroadAdapter);
        sexGrid.setAdapter(sexAdapter);
        passportGrid.setAdapter(passportAdapter);
        educationGrid.setAdapter(educationAdapter);
        // The slider spans ages 18 to 52 with both thumbs at the ends. The indicator pattern shows
        // a whole number followed by 岁.
        ageSeekBar.setRange(18, 52);
        ageSeekBar.setProgress(18, 52);
        ageSeekBar.setIndicatorTextDecimalFormat("0岁");

        loadData();
        bindListeners();
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());

    }

    public void loadData() {

        List<SortModel> abroadList = new ArrayList<>();
        SortModel abroad;
        String[] mabroadName = ZcqApplication.instance().getResources().getStringArray(R.array.resume_abroad_name);
        String[] mabroadId = ZcqApplication.instance().getResources().getStringArray(R.array.resume_abroad_id);
        // Name and id arrays are paired by index, so each id array must be at least as long as its
        // name array. Every id must also parse as an integer for the click handlers below.
        for (int i = 0; i < mabroadName.length; i++) {
            abroad = new SortModel();
            abroad.setId(mabroadId[i]);
            abroad.setName(mabroadName[i]);
            abroadList.add(abroad);
        }

        List<SortModel> sexList = new ArrayList<>();
        SortModel gender;
        String[] mSex = ZcqApplication.instance().getResources().getStringArray(R.array.resume_sex_name);
        String[] mSexId = ZcqApplication.instance().getResources().getStringArray(R.array.resume_sex_id);
        for (int i = 0; i < mSex.length; i++) {
            gender = new SortModel();
            gender.setId(mSexId[i]);
            gender.setName(mSex[i]);
            sexList.add(gender);
        }

        List<SortModel> passportList = new ArrayList<>();
        SortModel passport;
        String[] mPassport = ZcqApplication.instance().getResources().getStringArray(R.array.resume_passport_name);
        String[] mPassportId = ZcqApplication.instance().getResources().getStringArray(R.array.resume_passport_id);
        for (int i = 0; i < mPassport.length; i++) {
            passport = new SortModel();
            passport.setId(mPassportId[i]);
            passport.setName(mPassport[i]);
            passportList.add(passport);
        }

        List<SortModel> educationList = new ArrayList<>();
        SortModel education;
        ArrayList<String> dictEducation = resumeModel.getEducationAll();
        ArrayList<String> dictEducationValue = resumeModel.getEducationAllValues();
        // An entry named 不限 with id "0" is prepended, so the first education option maps to no
        // filter, just like the first option in the other grids after reset.
        education = new SortModel();
        education.setName("不限");
        education.setId("0");
        educationList.add(education);
        for (int i = 0; i < dictEducation.size(); i++) {
            education = new SortModel();
            education.setId(dictEducationValue.get(i));
            education.setName(dictEducation.get(i));
            educationList.add(education);
        }

        // Every grid gets 0 as the second argument, the same position that reset selects.
        abroadAdapter.updateData(abroadList, 0);
        sexAdapter.updateData(sexList, 0);
        passportAdapter.updateData(passportList, 0);
        educationAdapter.updateData(educationList, 0);
    }


    public void bindListeners() {
        abroadGrid.setOnItemClickListener((parent, view, position, id) -> onAbroadItemClick(parent, view, position, id));
        sexGrid.setOnItemClickListener((parent, view, position, id) -> onSexItemClick(parent, view, position, id));
        passportGrid.setOnItemClickListener((parent, view, position, id) -> onPassportItemClick(parent, view, position, id));
        educationGrid.setOnItemClickListener((parent, view, position, id) -> onEducationItemClick(parent, view, position, id));
    }

    /**
     * 出国时间
     */
    private void onAbroadItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the tapped item and stores its id as an int. For example, an item with id "2"
        // sets abroadId to 2, which submitFilter then sends as goabroadDate.
        abroadAdapter.setSelectedPosition(position);
        abroadAdapter.notifyDataSetChanged();
        abroadId = Integer.parseInt(abroadAdapter.getSort(position).getId());
    }

    /**
     * 性别
     */
    private void onSexItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same pattern as time abroad; the parsed id is sent as gender when above 0.
        sexAdapter.setSelectedPosition(position);
        sexAdapter.notifyDataSetChanged();
        genderId = Integer.parseInt(sexAdapter.getSort(position).getId());
    }

    /**
     * 护照类型
     */
    private void onPassportItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same pattern; the parsed id is sent as passPort when above 0.
        passportAdapter.setSelectedPosition(position);
        passportAdapter.notifyDataSetChanged();
        passportId = Integer.parseInt(passportAdapter.getSort(position).getId());
    }

    /**
     * 学历
     */
    private void onEducationItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same pattern; choosing the prepended 不限 entry sets educationId to 0, which removes
        // educationLevel on submit.
        educationAdapter.setSelectedPosition(position);
        educationAdapter.notifyDataSetChanged();
        educationId = Integer.parseInt(educationAdapter.getSort(position).getId());
    }

    /**
     * Age bounds are always sent, truncated from the thumbs' float progress; thumbs at 25.0 and
     * 40.0 give minAge 25 and maxAge 40. Each grid id is sent only when above 0 and is otherwise
     * removed, so a value from an earlier submit does not linger.
     */
    private void submitFilter() {
        if (filterMap == null) {
            filterMap = new HashMap<>(6);
        }
        try {
            filterMap.put("minAge", (int) ageSeekBar.getLeftSeekBar().getProgress());
            filterMap.put("maxAge", (int) ageSeekBar.getRightSeekBar().getProgress());
            if (abroadId > 0) {
                filterMap.put("goabroadDate", abroadId);
            } else {
                filterMap.remove("goabroadDate");
            }
            if (genderId > 0) {
                filterMap.put("gender", genderId);
            } else {
                filterMap.remove("gender");
            }

            if (passportId > 0) {
                filterMap.put("passPort", passportId);
            } else {
                filterMap.remove("passPort");
            }

            if (educationId > 0) {
                filterMap.put("educationLevel", educationId);
            } else {
                filterMap.remove("educationLevel");
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Posting and dismissing sit in finally, so the request still goes out if anything in
            // the try throws, carrying whatever keys were set before the failure.
            EventBus.getDefault().post(new ResumeRequest(filterType, filterMap));
            dismiss();

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sbt_bottom_left:

                // Reset only restores the panel's state; filterMap is left alone and nothing is
                // posted until the user confirms.
                abroadId = 0;
                genderId = 0;
                passportId = 0;
                educationId = 0;

                ageSeekBar.setRange(18, 52);
                ageSeekBar.setProgress(18, 52);
                ageSeekBar.setIndicatorTextDecimalFormat("0岁");

                // Position 0 is the default item in each grid; for education that is the prepended
                // 不限 entry with id 0.
                abroadAdapter.setSelectedPosition(0);
                abroadAdapter.notifyDataSetChanged();
                sexAdapter.setSelectedPosition(0);
                sexAdapter.notifyDataSetChanged();
                passportAdapter.setSelectedPosition(0);
                passportAdapter.notifyDataSetChanged();
                educationAdapter.setSelectedPosition(0);
                educationAdapter.notifyDataSetChanged();
                break;

            case R.id.sbt_bottom_right:
                submitFilter();
                break;

            default:
                break;

        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above, the height is the screen height minus the anchor's bottom edge, the
        // navigation bar if present, and the 0.5dp offset. For example, 1920 - 300 - 1 = 1619 with
        // no navigation bar and a 1px offset.
        int offsetHeight = DensityUtil.dp2px(context, 0.5F);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            if (ScreenUtil.hasNavigationBar(context)) {
                int navigationBarHeight = NavigationBarUtil.getNavigationBarHeight(context);
                setHeight(ScreenUtil.getScreenHeight(context) - visibleFrame.bottom - navigationBarHeight - offsetHeight);
            } else {
                setHeight(ScreenUtil.getScreenHeight(context) - visibleFrame.bottom - offsetHeight);
            }
        }
        super.showAsDropDown(anchor, 0, offsetHeight);
    }


    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * minAge and maxAge are unboxed unconditionally, so both must be present as Integers. The map
     * itself is not kept: the next confirm writes into this popup's own filterMap.
     */
    public void setFilterData(HashMap<String, Object> filterMap) {
        int minAge = (int) filterMap.get("minAge");
        int maxAge = (int) filterMap.get("maxAge");
        ageSeekBar.setRange(18, 52);
        ageSeekBar.setProgress(minAge, maxAge);
        ageSeekBar.setIndicatorTextDecimalFormat("0岁");
        // Absent keys leave the current id and highlight as they were. For present keys, indexOfId
        // picks the grid position whose id matches; for example, gender 2 selects the item with id
        // "2".
        if (filterMap.get("goabroadDate") != null) {
            abroadId = (int) filterMap.get("goabroadDate");
            abroadAdapter.setSelectedPosition(abroadAdapter.indexOfId(String.valueOf(abroadId)));
            abroadAdapter.notifyDataSetChanged();
        }
        if (filterMap.get("gender") != null) {
            genderId = (int) filterMap.get("gender");
            sexAdapter.setSelectedPosition(sexAdapter.indexOfId(String.valueOf(genderId)));
            sexAdapter.notifyDataSetChanged();
        }
        if (filterMap.get("passPort") != null) {
            passportId = (int) filterMap.get("passPort");
            passportAdapter.setSelectedPosition(passportAdapter.indexOfId(String.valueOf(passportId)));
            passportAdapter.notifyDataSetChanged();
        }
        if (filterMap.get("educationLevel") != null) {
            educationId = (int) filterMap.get("educationLevel");
            educationAdapter.setSelectedPosition(educationAdapter.indexOfId(String.valueOf(educationId)));
            educationAdapter.notifyDataSetChanged();
        }
    }
}

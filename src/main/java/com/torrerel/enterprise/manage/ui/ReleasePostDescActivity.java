/*
 * Lets the user edit a job post's description, made of a pass type, salary, job requirement, work
 * location, work time and an optional remark, and then hands the edited model back to the caller.
 * getBundle reads the incoming model and initView builds the title bar and fills the labels from
 * it. The pass type is picked in a wheel popup, while each other field opens
 * PublishPostDescActivity, and its result is written in onActivityResult into both the matching
 * String field and postDesc. Save checks the five required labels and returns postDesc. Back, by
 * button or key, goes through confirmExit, which asks before leaving when a field is filled.
 */
package com.torrerel.enterprise.manage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.wheel.WheelEntry;
import com.torrerel.commonbase.view.wheel.WheelItem;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.SelectWheelPopupWindow;
import com.torrerel.enterprise.manage.model.PublishPostType;
import com.torrerel.enterprise.manage.model.PublishSingaporeModel;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑岗位描述
 */
public class ReleasePostDescActivity extends BaseActivity implements View.OnClickListener {
    private int descType;
    /**
     * Model passed in under "desc" and returned on save. It is null when the caller gave none, and
     * it is created the first time a field is set.
     */
    private PublishSingaporeModel postDesc;
    /**
     * Copies of the model's fields, kept so each one can be sent as the starting text of its
     * editor screen.
     */
    private String passType;
    private String jobClaim;
    private String workLocation;
    private String baseSalary;
    private String workTime;
    private String otherRemark;


    private TextView passTypeView;
    private TextView salaryView;
    private TextView jobClaimView;
    private TextView workAddressView;
    private TextView workTimeView;
    private TextView otherView;

    private SelectWheelPopupWindow wheelPopup;

    @Override
    protected void getBundle() {
        super.getBundle();
        // With no extras, descType stays 0 and postDesc stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            descType = bundle.getInt("type");
            postDesc = bundle.getParcelable("desc");
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_b_releasepost_desc_layout);
        BaseWhiteTitleBar topTitle = (BaseWhiteTitleBar) findViewById(R.id.title_bar);
        topTitle.setTitle("编辑岗位描述");
        topTitle.adjustHeader(this);
        topTitle.showSubmitButton();
        topTitle.setSubmitButtonText("保存");
        topTitle.setSubmitOnClick(this::submitDesc);
        topTitle.setBackOnClick(this::onBackClick);

        initViews();
    }

    /**
     * Validity is judged from the visible labels rather than from postDesc. On success the model
     * goes back under "statedesc" with result code 8.
     */
    private void submitDesc(View view) {
        if (checkRequiredFields()) {
            Intent intent = new Intent();
            intent.putExtra("statedesc", postDesc);
            setResult(8, intent);
            finish();
        } else {
            ToastUtils.getInstance().setMessage("岗位描述未完成").show();
        }
    }

    private void onBackClick(View view) {
        confirmExit();
    }

    /**
     * All six labels share this activity as their click listener, so onClick tells them apart by
     * identity. showDesc must run after these lookups because it writes into the views.
     */
    private void initViews() {
        passTypeView = (TextView) findViewById(R.id.resume_edit_pass_port_content);
        passTypeView.setOnClickListener(this);

        salaryView = (TextView) findViewById(R.id.resume_edit_salary_content);
        salaryView.setOnClickListener(this);

        jobClaimView = (TextView) findViewById(R.id.resume_edit_post_request_content);
        jobClaimView.setOnClickListener(this);

        workTimeView = (TextView) findViewById(R.id.resume_edit_work_time_content);
        workTimeView.setOnClickListener(this);

        workAddressView = (TextView) findViewById(R.id.resume_edit_work_address_content);
        workAddressView.setOnClickListener(this);

        otherView = (TextView) findViewById(R.id.resume_edit_other_content);
        otherView.setOnClickListener(this);

        showDesc();
    }

    /**
     * When no model was passed, this returns early, leaving the labels as laid out and the String
     * copies null. Otherwise null or empty values are shown as "".
     */
    private void showDesc() {
        if (postDesc == null) {
            return;
        }
        passType = postDesc.passType;
        jobClaim = postDesc.jobClaim;
        workLocation = postDesc.workLocation;
        baseSalary = postDesc.baseSalary;
        workTime = postDesc.workTime;
        otherRemark = postDesc.otherRemark;

        passTypeView.setText(TextUtils.isEmpty(passType) ? "" : passType);
        jobClaimView.setText(TextUtils.isEmpty(jobClaim) ? "" : jobClaim);
        workAddressView.setText(TextUtils.isEmpty(workLocation) ? "" : workLocation);
        workTimeView.setText(TextUtils.isEmpty(workTime) ? "" : workTime);
        salaryView.setText(TextUtils.isEmpty(baseSalary) ? "" : baseSalary);
        otherView.setText(TextUtils.isEmpty(otherRemark) ? "" : otherRemark);
    }

    /**
     * The other remark is not checked, so it is optional. For example, five filled labels with an
     * empty remark pass, while an empty work time fails.
     */
    private boolean checkRequiredFields(){
        //判断岗位描述的完整性
        String s1 = passTypeView.getText().toString();
        String s2 = salaryView.getText().toString();
        String s3 = jobClaimView.getText().toString();
        String s4 = workAddressView.getText().toString();
        String s5 = workTimeView.getText().toString();
        return !TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && !TextUtils.isEmpty(s3) && !TextUtils.isEmpty(s4) && !TextUtils.isEmpty(s5);
    }


    /**
     * 设置弹出数据（单选）
     *
     * @param infoType
     * @param sTempInfoArray
     * @param showView
     */
    public void setPopupData(String infoType, ArrayList<String> sTempInfoArray, TextView showView, String defStr) {
        // Each option becomes a WheelItem whose id is its 1-based position, so the third entry
        // gets 3.
        List<WheelEntry> items = new ArrayList<>();
        for (int i = 0, len = sTempInfoArray.size(); i < len; i++) {
            WheelItem temp = new WheelItem(sTempInfoArray.get(i), i + 1);
            items.add(temp);
        }
        // Each call builds a new popup and replaces the previous one in wheelPopup.
        wheelPopup = new SelectWheelPopupWindow(ReleasePostDescActivity.this, items);
        // Preselects defStr unless it is blank, and otherwise the label's current text.
        wheelPopup.setSelectedText(StringUtils2.isBlank(defStr) ?
                showView.getText().toString() : defStr);
        // The result always goes to onPassTypeSelected, which writes passType, so this popup only
        // suits the pass type field.
        wheelPopup.setOnResultListener(entry -> onPassTypeSelected(showView, entry));
        wheelPopup.show();
        wheelPopup.setBackText(infoType);
    }

    /**
     * Stores the chosen name in both passType and postDesc, creating the model if none was passed
     * in, and then shows the name in the given label.
     */
    private void onPassTypeSelected(TextView showView, WheelEntry entry) {
        String name = entry.getName();
        passType = TextUtils.isEmpty(name) ? "" : name;
        if (postDesc == null) {
            postDesc = new PublishSingaporeModel();
        }
        postDesc.passType = passType;
        showView.setText(name);
    }

    @Override
    public void onClick(View view) {
        // Drops rapid repeat taps so one tap cannot open two popups or two editor screens.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Only the editor branches use this intent. Each passes the current value under "desc"
        // with a type constant and uses its own request code, which onActivityResult switches on.
        Intent intent = new Intent();
        if (view == passTypeView) {
            hideKeyBoard();
            setPopupData("准证类型", PublishPostType.getPostTypeAll(), passTypeView, null);
        } else if (view == salaryView) {
            intent.setClass(this, PublishPostDescActivity.class);
            intent.putExtra("desc", baseSalary);
            intent.putExtra("type", PublishPostType.DESC_SALARY);
            startActivityForResult(intent, PublishPostType.INTENT_DESC_SALARY);
        } else if (view == jobClaimView) {
            intent.setClass(this, PublishPostDescActivity.class);
            intent.putExtra("desc", jobClaim);
            intent.putExtra("type", PublishPostType.DESC_POST_REQUEST);
            startActivityForResult(intent, PublishPostType.INTENT_DESC_POST_REQUEST);
        } else if (view == workAddressView) {
            intent.setClass(this, PublishPostDescActivity.class);
            intent.putExtra("desc", workLocation);
            intent.putExtra("type", PublishPostType.DESC_ADDRESS);
            startActivityForResult(intent, PublishPostType.INTENT_DESC_ADDRESS);

        } else if (view == workTimeView) {
            intent.setClass(this, PublishPostDescActivity.class);
            intent.putExtra("desc", workTime);
            intent.putExtra("type", PublishPostType.DESC_TIME);
            startActivityForResult(intent, PublishPostType.INTENT_DESC_TIME);
        } else if (view == otherView) {
            intent.setClass(this, PublishPostDescActivity.class);
            intent.putExtra("desc", otherRemark);
            intent.putExtra("type", PublishPostType.DESC_OTHER);
            startActivityForResult(intent, PublishPostType.INTENT_DESC_OTHER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return with no data changes nothing. Otherwise the model is created if needed before
        // any field is written.
        if (data == null) {
            return;
        }
        if (postDesc == null) {
            postDesc = new PublishSingaporeModel();
        }
        // Each branch reads a different extra key, so the editor screen must answer with the key
        // that matches its request code.
        switch (requestCode) {
            case PublishPostType.INTENT_DESC_SALARY:
                baseSalary = data.getStringExtra("salary");
                postDesc.baseSalary = baseSalary;
                salaryView.setText(TextUtils.isEmpty(baseSalary) ? "" : baseSalary);
                break;
            case PublishPostType.INTENT_DESC_POST_REQUEST:
                jobClaim = data.getStringExtra("post_request");
                postDesc.jobClaim = jobClaim;
                jobClaimView.setText(TextUtils.isEmpty(jobClaim) ? "" : jobClaim);
                break;
            case PublishPostType.INTENT_DESC_TIME:
                workTime = data.getStringExtra("time");
                postDesc.workTime = workTime;
                workTimeView.setText(TextUtils.isEmpty(workTime) ? "" : workTime);
                break;
            case PublishPostType.INTENT_DESC_ADDRESS:
                workLocation = data.getStringExtra("address");
                postDesc.workLocation = workLocation;
                workAddressView.setText(TextUtils.isEmpty(workLocation) ? "" : workLocation);
                break;
            case PublishPostType.INTENT_DESC_OTHER:
                otherRemark = data.getStringExtra("other");
                postDesc.otherRemark = otherRemark;
                otherView.setText(TextUtils.isEmpty(otherRemark) ? "" : otherRemark);
                break;
        }
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Super is skipped for the back key, so the default back handling does not finish the
        // activity before confirmExit decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    /**
     * Scans two levels under container_layout: each direct child that is a ViewGroup has its
     * TextView children checked. A TextView counts as filled only if it has both a hint and
     * non-empty text, so labels without a hint are ignored. Text loaded from a passed-in model
     * also counts, so going back from a prefilled description still asks.
     */
    private void confirmExit() {
        ViewGroup titleLayout = (ViewGroup) findViewById(R.id.container_layout);
        boolean isModified = false;
        for (int i = 0, len = titleLayout.getChildCount(); i < len; i++) {
            View view = titleLayout.getChildAt(i);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int j = 0, len2 = group.getChildCount(); j < len2; j++) {
                    View child = group.getChildAt(j);
                    if (child instanceof TextView) {
                        TextView textView = (TextView) child;
                        /**
                         * 如果text不为空，则表示该用户修改了着此view
                         */
                        if (!TextUtils.isEmpty(textView.getHint()) && !TextUtils.isEmpty(textView.getText())) {
                            isModified = true;
                            continue;
                        }
                    }
                }
            }
        }
        // With nothing filled, the screen closes at once. Otherwise a dialog asks, and only its OK
        // button finishes the activity.
        if (!isModified) {
            finish();
            return;
        }
        SaveMessagePopupWindow popup = new SaveMessagePopupWindow(this);
        popup.show();
        popup.hideCancel(false);
        popup.setMessage("岗位描述信息未保存，确认返回吗？");
        popup.setCancelText("取消");
        popup.setOkText("确认");
        popup.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause report the same page name, so the analytics start and end calls
        // pair up.
        TCAgent.onPageStart(ZcqApplication.instance(), "编辑岗位描述页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "编辑岗位描述页面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Slide popup with four checkbox-style options, a free-text field with a character counter, and a
 * submit button. onViewCreated wires each option and the background to click handlers, and the
 * text field to this TextWatcher. Tapping the background dismisses the popup. Option state lives
 * in public int flags and the typed text lives in reportContent, so code holding the popup can
 * read them. setSubmitListener replaces the submit button's click handler and only has an effect
 * once onViewCreated has found the button.
 */
package com.torrerel.enterprise.resume.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.ClickGuard;

/**
 * 关闭简历对话框
 */

public class BResumeCLosePopupWindow extends SlidePopupWindow implements TextWatcher, View.OnClickListener {

    public BResumeCLosePopupWindow(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public View backgroundView;
    private TextView noAboardView, aboardView, experienceView, visaView, reportNumView, submitView;
    private EditText reportEdit;

    /**
     * Each option flag is 0 when unchecked and its own value when checked: 1, 2, 3 and 4 for the
     * four options in order.
     */
    public int noAboardFlag;// 暂无海外工作经验
    public int aboardFlag;// 有海外工作经验
    public int experienceFlag;
    public int visaFlag;

    /**
     * Limit used both by the counter text and by the over-limit toast.
     */
    private final int maxCount = 30;
    /**
     * Trimmed text of the edit field, refreshed on every text change.
     */
    public String reportContent;

    @Override
    protected void onViewCreated() {

        backgroundView = contentView.findViewById(R.id.bg);

        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        noAboardView = (TextView) contentView.findViewById(R.id.no_aboard_view);
        noAboardView.setOnClickListener(this);
        aboardView = (TextView) contentView.findViewById(R.id.aboard_view);
        aboardView.setOnClickListener(this);
        experienceView = (TextView) contentView.findViewById(R.id.experience_view);
        experienceView.setOnClickListener(this);
        visaView = (TextView) contentView.findViewById(R.id.visa_view);
        visaView.setOnClickListener(this);
        reportEdit = (EditText) contentView.findViewById(R.id.report_individual_edit);
        reportEdit.addTextChangedListener(this);
        reportNumView = (TextView) contentView.findViewById(R.id.report_num_view);

        submitView = (TextView) contentView.findViewById(R.id.submit_view);
        submitView.setOnClickListener(this);


    }

    /**
     * Replaces the listener set in onViewCreated, so submit taps no longer reach onClick. A call
     * made while submitView is still null, before onViewCreated, does nothing.
     */
    public void setSubmitListener(View.OnClickListener listener) {
        if (submitView != null) {
            submitView.setOnClickListener(listener);
        }
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_b_close_resume_layout;
    }

    @Override
    public void onDestroy() {

    }

    private void updateCheckIcon(TextView targetView, int flag) {
        if (targetView == null) return;
        // Any of the four checked values shows the blue box, so this one helper serves all
        // options; 0 shows the gray box.
        if (flag == 1 || flag == 2 || flag == 3 || flag == 4) {
            targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_selected_square_blue, 0, 0, 0);

        } else {
            targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unselect_square_gray, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v == noAboardView) {
            // Each option toggles on its own, and checking one does not clear the others.
            noAboardFlag = noAboardFlag == 1 ? 0 : 1;
            updateCheckIcon(noAboardView, noAboardFlag);

        } else if (v == aboardView) {
            // Example: aboardFlag 0 becomes 2 (blue) on one click and goes back to 0 (gray) on the
            // next.
            aboardFlag = aboardFlag == 2 ? 0 : 2;
            updateCheckIcon(aboardView, aboardFlag);
        } else if (v == experienceView) {
            experienceFlag = experienceFlag == 3 ? 0 : 3;
            updateCheckIcon(experienceView, experienceFlag);

        } else if (v == visaView) {
            visaFlag = visaFlag == 4 ? 0 : 4;
            updateCheckIcon(visaView, visaFlag);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private void updateCount(Editable s) {
        // The counter reads length/30, so 12 characters gives 12/30. Above 30 a toast is shown and
        // the counter stays at 30/30, while reportContent still takes the full trimmed text.
        if (s.length() == 0) {
            reportNumView.setText("0/" + maxCount);
        } else if (s.length() > maxCount) {
            ToastUtils.getInstance().setMessage("最多可输入" + maxCount + "字描述").show();
            reportNumView.setText(String.format("%s/%s", maxCount, maxCount));
        } else {
            reportNumView.setText(String.format("%s/%s", s.length(), maxCount));
        }
        reportContent = reportEdit.getText().toString().trim();
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateCount(s);
    }
}

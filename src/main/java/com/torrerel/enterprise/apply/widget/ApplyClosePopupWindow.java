/*
 * A sliding popup that collects the reasons for closing an application, from six toggleable labels
 * plus a free-text field. Tapping a label flips its selected state, and each text change refreshes
 * a character counter and caches the trimmed text in reason. Submit goes ahead only when reason is
 * non-empty or at least one label is selected. It then calls the SubmitOnclickListener and
 * dismisses, so the listener is the point at which getSelectedReasons should be read. Tapping the
 * background or cancel dismisses without calling the listener.
 */
package com.torrerel.enterprise.apply.widget;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplyClosePopupWindow extends SlidePopupWindow implements TextWatcher, View.OnClickListener {

    private TextView improperCandidateView;
    private TextView improperJobView;
    private TextView noAboardView;
    private TextView aboardView;
    private TextView experienceView;
    private TextView visaView;

    private EditText reportIndividualEdit;

    private TextView reportNumView;
    public View bgView2;
    private TextView submitView;
    private TextView cancelView;
    private TextView hintView;
    public String reason = "";

    public ApplyClosePopupWindow(BaseActivity context) {
        super(context);
    }

    @Override
    protected void onViewCreated() {
        // The views only exist from here on, so setHintText checks hintView for null in case it is
        // called before this runs.
        bgView2 = contentView.findViewById(R.id.bg);
        bgView2.setOnClickListener(this::onBackgroundClick);
        improperCandidateView = contentView.findViewById(R.id.tv_improper_candidate);
        improperJobView = contentView.findViewById(R.id.tv_improper_job);
        improperCandidateView.setOnClickListener(this);
        improperJobView.setOnClickListener(this);
        noAboardView = contentView.findViewById(R.id.no_aboard_view);
        noAboardView.setOnClickListener(this);
        aboardView = contentView.findViewById(R.id.aboard_view);
        aboardView.setOnClickListener(this);
        experienceView = contentView.findViewById(R.id.experience_view);
        experienceView.setOnClickListener(this);
        visaView = contentView.findViewById(R.id.visa_view);
        visaView.setOnClickListener(this);

        reportIndividualEdit = contentView.findViewById(R.id.report_individual_edit);
        reportIndividualEdit.addTextChangedListener(this);

        reportNumView = contentView.findViewById(R.id.report_num_view);
        submitView = contentView.findViewById(R.id.submit_view);
        submitView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed reason or any selected reason toggle satisfies this check.
                if (TextUtils.isEmpty(reason) && !improperCandidateView.isSelected() && !improperJobView.isSelected()
                        && !noAboardView.isSelected() && !aboardView.isSelected() && !experienceView.isSelected() && !visaView.isSelected()) {
                    // A whitespace-only entry trims to an empty reason, so it does not count as a
                    // reason here.
                    ToastUtils.getInstance().setMessage("请选择原因").show();
                } else {
                    if (submitListener != null) {
                        // The listener runs before dismiss(), so it can still read reason and the
                        // label states.
                        submitListener.setOnClickListener();
                    }
                    dismiss();
                }
            }
        });

        cancelView = contentView.findViewById(R.id.cancle_view);
        cancelView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        hintView = contentView.findViewById(R.id.hint_text);
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_apply_close_layout;
    }

    /**
     * While this is null, a valid submit only dismisses the popup.
     */
    private SubmitOnclickListener submitListener;

    public void setSubmitListener(SubmitOnclickListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    protected boolean shouldDismissOnClick() {
        // Dismissal is handled explicitly by the background, cancel and submit handlers in
        // onViewCreated.
        return false;
    }

    public void setHintText(CharSequence text) {
        if (null != hintView) {
            hintView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly are dropped, so a double tap does not toggle a label on and
        // straight back off.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // The selected state is the only record of a chosen label; the submit check and
        // getSelectedReasons both read it.
        v.setSelected(!v.isSelected());
    }

    /**
     * Order is typed text, then the candidate view, then the job view, then the no-aboard, aboard,
     * experience and visa views, joined by commas; typed
     * "late" plus the job view gives "late," followed by the job view's text.
     */
    public String getSelectedReasons() {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(reason)) {
            list.add(reason);
        }
        if (improperCandidateView.isSelected()) {
            list.add(improperCandidateView.getText().toString());
        }
        if (improperJobView.isSelected()) {
            list.add(improperJobView.getText().toString());
        }
        // These four labels are checked in a fixed order, after the typed text and the two
        // improper labels.
        for (TextView view : new TextView[]{noAboardView, aboardView, experienceView, visaView}) {
            if (view.isSelected()) {
                list.add(view.getText().toString());
            }
        }
        return FormatUtils.joinList(list, ",");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateCountText(s);
    }

    private void updateCountText(Editable s) {
        // The counter uses the raw length, but reason is trimmed, so "  ab " shows 5 while reason
        // becomes "ab".
        if (s.length() == 0) {
            reportNumView.setText("0/" + 30);
        } else if (s.length() > 30) {
            ToastUtils.getInstance().setMessage("最多可输入30字描述").show();
            reportNumView.setText(String.format("%s/%s", 30, 30));
        } else {
            // Only the current count is colored, for example "12/30" with the 12 colored.
            reportNumView.setText(Html.fromHtml("<font color='#45BDA1'>" + s.length() + "</font>/" + 30));
        }

        // Reading the EditText again, rather than s, still gives the same current content, and the
        // trim happens here on every change.
        reason = reportIndividualEdit.getText().toString().trim();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Called with no arguments, so the implementer has to query the popup for the chosen reasons.
     */
    public interface SubmitOnclickListener {
        void setOnClickListener();
    }
}

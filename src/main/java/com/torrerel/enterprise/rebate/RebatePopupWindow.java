/*
 * Slide-up dialog for entering a settlement amount. It pre-fills defaultRebate, shows maxRebate as
 * the cap, and on submit checks the text and passes the parsed value to the ISRebateCallBack set
 * by the caller. Tapping the background or cancel dismisses it; a valid submit leaves it open for
 * the callback's owner to close.
 */
package com.torrerel.enterprise.rebate;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.rebate.viewmodel.ISRebateCallBack;
import com.torrerel.enterprise.utils.ClickGuard;

public class RebatePopupWindow extends SlidePopupWindow implements View.OnClickListener {

    public View bgView7;
    private TextView cancelButton;
    private TextView submitButton;
    private TextView noticeText;
    private EditText rebateEdit;
    public double maxRebate;
    public double defaultRebate;
    private ISRebateCallBack rebateCallBack;

    public RebatePopupWindow(BaseActivity activity, double maxRebate, double defaultRebate) {
        super(activity);
        this.maxRebate = maxRebate;
        this.defaultRebate = defaultRebate;
    }


    @Override
    protected void onViewCreated() {
        // Tapping the dimmed background closes the dialog without calling the callback.
        bgView7 = (View) contentView.findViewById(R.id.bg);
        bgView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rebateEdit = (EditText) contentView.findViewById(R.id.report_individual_edit);
        noticeText = (TextView) contentView.findViewById(R.id.notice_text);
        cancelButton = (TextView) contentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        submitButton = (TextView) contentView.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        fillInputs();
    }

    @Override
    public void animateOut() {

    }


    /**
     * %s formats the double through Double.toString, so a default of 50 shows as 50.0, and the
     * cursor is placed after its last character.
     */
    public void fillInputs() {
        rebateEdit.setText(String.format("%s", defaultRebate));
        rebateEdit.setSelection(String.format("%s", defaultRebate).length());
        noticeText.setText(String.format("最高不能超过预置咨询服务费金额%s元", maxRebate));

    }


    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_new_rebate_layout;
    }

    public void setRebateCallBack(ISRebateCallBack rebateCallBack) {
        this.rebateCallBack = rebateCallBack;
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }


    @Override
    public void onClick(View view) {

        if (ClickGuard.isFastClick())
            return;

        // Submit does nothing until a callback has been set.
        if (view == submitButton && rebateCallBack != null) {
            String rebate = rebateEdit.getText().toString().trim();
            if (TextUtils.isEmpty(rebate)) {
                ToastUtils.getInstance().setMessage("请输入返佣金额").show();
                return;
            }

            // A trailing dot is stripped, for example "12." becomes "12".
            if (rebate.contains(".") && rebate.indexOf(".") == rebate.length() - 1) {
                rebate = rebate.replace(".", "");
            }

            double rebatePrice = 0;
            try {
                // Text that does not parse, such as "abc", ends in the error toast.
                rebatePrice = Double.parseDouble(rebate);
            } catch (Exception e) {
                ToastUtils.getInstance().setMessage("请输入正确的返佣金额").show();
                return;
            }

            // Only the upper bound is checked: with a maxRebate of 100, an entry of 120 is
            // rejected while 0 passes.
            if (rebatePrice > maxRebate) {
                ToastUtils.getInstance().setMessage(String.format("最高不能超过预置咨询服务费金额%s元", maxRebate)).show();
                return;
            }


            // The dialog stays open here; closing it is left to the callback's owner.
            rebateCallBack.setRebateCallBack(rebatePrice);


        } else if (view == cancelButton) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
    }
}

/*
 * Shows one pending staff request with name and phone and lets the user accept or refuse it.
 * Accepting first checks the remaining seats kept on StaffManageActivity, then either shows a
 * membership prompt or calls the accept API. Refusing opens StaffEditDialog for a reason and calls
 * the refuse API when the dialog returns code 0. Each successful call posts a StaffEvent (1 for
 * accept, 2 for refuse) so the staff lists reload, and shows a toast. The item set in setInfo
 * supplies the department id for both calls.
 */
package com.torrerel.enterprise.staff.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.staff.StaffManageActivity;
import com.torrerel.enterprise.staff.event.StaffEvent;
import com.torrerel.enterprise.staff.viewmodel.StaffEditVM;
import com.torrerel.enterprise.staff.viewmodel.StaffManageVM;
import com.torrerel.enterprise.vip.VipPermissionHelper;

import org.greenrobot.eventbus.EventBus;

public class StaffManageProcessCellView extends BaseCardView implements View.OnClickListener {
    TextView nameTextView, phoneTextView, agreeTextView, refuseTextView;
    StaffManageVM item;

    public StaffManageProcessCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        nameTextView = findView(R.id.nameTextView);
        phoneTextView = findView(R.id.phoneTextView);
        agreeTextView = findView(R.id.agreeTextView);
        refuseTextView = findView(R.id.refuseTextView);
        agreeTextView.setOnClickListener(this);
        refuseTextView.setOnClickListener(this);
    }

    @Override
    public void setInfo(Object object) {
        // Kept so the click handlers know which request they act on; the adapter must pass a
        // StaffManageVM here.
        item = (StaffManageVM) object;
        if (item.data != null) {
            nameTextView.setText(item.data.name);
            phoneTextView.setText(item.data.mobile);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_cellview_manage_process;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreeTextView:
                onAgree();
                break;
            case R.id.refuseTextView:
                StaffEditDialog editDialog = new StaffEditDialog(getContext());
                // The lambda passes every dialog result to onEditResult, including the outside-tap
                // code 2.
                StaffEditVM vm = new StaffEditVM("", (DialogCallBackListener<StaffEditVM>) (staffEditVM, which) -> {
                    onEditResult(staffEditVM, which);
                });
                editDialog.setData(vm);
                // Shown over the hosting activity's root view rather than over this cell.
                PopupHelper.showPopupAtView(getContext(), editDialog, getBaseActivity().getRootView());
                break;
        }
    }

    private void onEditResult(StaffEditVM staffEditVM, int which) {
        // Only code 0 sends the refusal; every code closes the top popup, so cancel and outside
        // taps just dismiss the dialog.
        if (which == 0) {
            rejectStaff(staffEditVM.content);
        }
        PopupHelper.dismissTopPopup();
    }

    /**
     * 同意添加
     */
    private void onAgree() {
        // Remaining seats are amount minus useAmount. For example, amount 5 and useAmount 5 give
        // 0, so the prompt appears and no request is sent.
        if (StaffManageActivity.amount - StaffManageActivity.useAmount <= 0) {
            showVipPrompt();
            return;
        }

        ApiClient.getInstance().agreeDepartment(item.data.departmentId)
                .subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        EventBus.getDefault().post(new StaffEvent(1));
                        ToastUtils.showToast("");
                    }
                });
    }

    /**
     * 显示会员不足提示
     */
    private void showVipPrompt() {
        PromptDialog dialog = new PromptDialog(getContext());
        dialog.setData(DialogBuilder.create()
                .setTitle("")
                .setContent("")
                .setConfirmButton("", 0)
                .setCallBackListener((o, i) -> onVipPromptResult(o, i))
        );
        PopupHelper.showPopupAtView(getContext(), dialog, getRootView());
    }

    private void onVipPromptResult(Object o, int i) {
        if (i == 0) {//升级会员
            VipPermissionHelper.checkPayStatus(getContext(), "", 1);
        }
    }

    /**
     * 拒绝添加 原因
     * @param reason
     */
    private void rejectStaff(String reason) {
        ApiClient.getInstance()
                .refuseDepartment(item.data.departmentId, reason)
                .subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Code 2 reloads only the status 1 list.
                        EventBus.getDefault().post(new StaffEvent(2));
                        ToastUtils.showToast("");
                    }
                });
    }
}

/*
 * Shows a staff member who is no longer pending, with name, role text, phone and enable-state text
 * from StaffListSM's helpers. Tapping the card opens StaffDetailActivity for that member. The
 * department id and user id passed to the detail screen come from the item set in setInfo.
 */
package com.torrerel.enterprise.staff.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.staff.StaffDetailActivity;
import com.torrerel.enterprise.staff.viewmodel.StaffManageVM;

public class StaffManageSuccessCellView extends BaseCardView {
    TextView nameTextView, ruleTextView, phoneTextView, statusTextView;
    StaffManageVM item;

    public StaffManageSuccessCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        nameTextView = findView(R.id.nameTextView);
        ruleTextView = findView(R.id.ruleTextView);
        phoneTextView = findView(R.id.phoneTextView);
        statusTextView = findView(R.id.statusTextView);

        getInnerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap can come before setInfo has run, or on a row without data, and then
                // nothing opens.
                if (item != null && item.data != null) {
                    Intent intent = new Intent(getContext(), StaffDetailActivity.class);
                    String departmentId = "";
                    // Joining with a string turns the id into a String, so a null departmentId
                    // becomes the text "null".
                    departmentId = departmentId + item.data.departmentId;
                    intent.putExtras(StaffDetailActivity.getBundle(departmentId, item.data.userId));
                    getContext().startActivity(intent);
                }

            }
        });
    }

    @Override
    public void setInfo(Object object) {
        item = (StaffManageVM) object;
        if (item.data != null) {
            nameTextView.setText(item.data.name);
            ruleTextView.setText(item.data.getRole());
            phoneTextView.setText(item.data.mobile);
            statusTextView.setText(item.data.getEnableStatus());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_cellview_manage_success;
    }
}

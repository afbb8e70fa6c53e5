/*
 * A selectable staff row: setInfo stores the view model and shows the selected or unselected icon
 * from isChoose. A tap hands the bound view model to its listener, and the icon changes only when
 * setInfo runs again.
 */
package com.torrerel.enterprise.crm.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.crm.viewmodel.CrmStaffVM;

public class CrmStaffCellView extends BaseCardView {

    TextView nameView;
    ImageView chooseView;

    CrmStaffVM staffVM;

    public CrmStaffCellView(final Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        nameView = (TextView) findView(R.id.nameTextView);
        chooseView = (ImageView) findView(R.id.chooseImageView);
        // The listener is attached once but reads staffVM when clicked, so it reports whichever
        // item was bound most recently; setInfo must run before the first click.
        getInnerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (staffVM.listener != null) {
                    // The second argument is always 0.
                    staffVM.listener.clickCallBack(staffVM, 0);
                }
            }
        });
    }

    @Override
    public void setInfo(final Object obj) {
        staffVM = (CrmStaffVM) obj;

        // The icon is set on every bind in both branches, so a recycled cell never keeps the
        // previous row's state.
        if (staffVM.isChoose) {
            chooseView.setImageResource(R.drawable.icon_alipay_selected_image);
        } else {
            chooseView.setImageResource(R.drawable.icon_alipay_unselected_image);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.crm_cellview_staff;
    }
}

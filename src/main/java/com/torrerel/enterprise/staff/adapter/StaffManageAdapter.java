/*
 * Chooses a card for each staff row from the row's status: status 1 gets the card with accept and
 * refuse actions, and any other value gets the card that shows an existing member and opens the
 * detail screen.
 */
package com.torrerel.enterprise.staff.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.staff.view.StaffManageProcessCellView;
import com.torrerel.enterprise.staff.view.StaffManageSuccessCellView;
import com.torrerel.enterprise.staff.viewmodel.StaffManageVM;

import java.util.ArrayList;

/**
 * 描述：员工列表
 */
public class StaffManageAdapter extends ItemAdapter<StaffManageVM> {

    public StaffManageAdapter(Context context, ArrayList<StaffManageVM> items) {
        super(context);
        setItems(items);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        //状态为1时显示带同意/拒绝操作的卡片
        if (viewType == 1) {
            return new StaffManageProcessCellView(context);
        } else {
            return new StaffManageSuccessCellView(context);
        }
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object theObject) {

    }

    @Override
    public int getItemViewType(int position) {
        // The row's status doubles as the view type; for example, status 2 reaches createCardView
        // as 2 and gets the success card.
        return items.get(position).status;
    }
}

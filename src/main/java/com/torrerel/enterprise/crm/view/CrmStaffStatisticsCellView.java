/*
 * A list cell for one staff member's statistics, bound from the CrmStaffStatisticsVM wrapper that
 * AllWorkStatisticsFragment builds for each record. setInfo loads the avatar with a fallback
 * drawable, then writes the name and two lines of labelled counts. All of this is skipped when the
 * wrapped record is null.
 */
package com.torrerel.enterprise.crm.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.crm.viewmodel.CrmStaffStatisticsVM;

public class CrmStaffStatisticsCellView extends BaseCardView {

    TextView nameView;
    TextView descView;
    TextView descView2;
    ImageView avatarView;

    CrmStaffStatisticsVM staffStatisticsVM;

    public CrmStaffStatisticsCellView(final Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        nameView = (TextView) findView(R.id.nameTextView);
        descView = (TextView) findView(R.id.descTextView);
        descView2 = (TextView) findView(R.id.descTextView2);
        avatarView = (ImageView) findView(R.id.headImageView);
    }

    @Override
    public void setInfo(final Object obj) {
        staffStatisticsVM = (CrmStaffStatisticsVM) obj;

        // With null data nothing is rebound, so the views keep whatever they showed before.
        if (staffStatisticsVM.data != null) {
            // A blank address loads the fail image instead, which also drops a load still running
            // for the staff member this recycled cell showed before.
            if (!StringUtils2.isBlank(staffStatisticsVM.data.avatar)) {
                // If loading fails, the fail drawable is shown.
                ImageLoader2.load(avatarView, staffStatisticsVM.data.avatar, R.drawable.icon_photo_image_fail);
            } else {
                ImageLoader2.load(avatarView, null, R.drawable.icon_photo_image_fail);
            }

            nameView.setText(staffStatisticsVM.data.name);
            // Same label format as the single-person screen: call count 3 and apply count 1 give
            // "拨打电话：3          应聘订单：1" on the second line.
            descView.setText("查看简历：" + staffStatisticsVM.data.browseResumeCount + "          在线沟通：" + staffStatisticsVM.data.chatCount);
            descView2.setText("拨打电话：" + staffStatisticsVM.data.callCount + "          应聘订单：" + staffStatisticsVM.data.applyCount);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.crm_cellview_staffstatistics;
    }
}

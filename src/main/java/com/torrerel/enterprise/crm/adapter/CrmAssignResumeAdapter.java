/*
 * Shows CrmAssignResumeModel entries as a single-choice tag list. Each row is highlighted when its
 * id equals the stored selectedId, and tapping a row stores that row's id and redraws every row so
 * only it stays highlighted. getSelectedId returns the empty string until a tag is tapped.
 */
package com.torrerel.enterprise.crm.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.crm.viewmodel.CrmAssignResumeModel;

import java.util.ArrayList;

public class CrmAssignResumeAdapter extends BaseQuickAdapter<CrmAssignResumeModel, BaseViewHolder> {

    private String selectedId ="";

    public CrmAssignResumeAdapter() {
        super(R.layout.crm_cardview_tag_list_item_layout, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, CrmAssignResumeModel item) {
        bindTag(helper, item);
    }

    protected void bindTag(BaseViewHolder helper, CrmAssignResumeModel crmAssignResumeModel) {
        TextView tv = helper.getView(R.id.tag_view);
        tv.setText(crmAssignResumeModel.name);
        tv.setSelected(TextUtils.equals(crmAssignResumeModel.id, selectedId));
        tv.setTag(crmAssignResumeModel.id);
        tv.setOnClickListener(tagClickListener);
        View lineView = helper.getView(R.id.line_view);
        // The divider is hidden only on the first row, so lines appear only between rows.
        lineView.setVisibility(helper.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);

    }

    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tag_view) {
                selectedId = (String) v.getTag();
                notifyDataSetChanged();
            }
        }
    };

    public String getSelectedId() {
        return selectedId;
    }
}

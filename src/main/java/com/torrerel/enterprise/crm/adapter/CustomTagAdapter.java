/*
 * Shows custom tags as single-choice rows in the form "name : description", highlighting the tag
 * whose id equals selectedId. Tapping a row stores its id and redraws every row. getSelectedTag
 * maps the stored id back to a model by scanning the loaded data.
 */
package com.torrerel.enterprise.crm.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.crm.viewmodel.CustomTagModel;

import java.util.ArrayList;

public class CustomTagAdapter extends BaseQuickAdapter<CustomTagModel, BaseViewHolder> {

    /**
     * Set first by the constructor and then by taps. It may be null, since it is only ever passed
     * as the argument to equals.
     */
    public String selectedId;

    @Override
    protected void convert(BaseViewHolder helper, CustomTagModel item) {
        bindTag(helper, item);
    }

    public CustomTagAdapter(String selectedId) {
        super(R.layout.crm_cardview_tag_list_item_layout, new ArrayList<>());
        this.selectedId = selectedId;
    }

    protected void bindTag(BaseViewHolder helper, CustomTagModel item) {
        TextView tv = helper.getView(R.id.tag_view);
        tv.setText(String.format("%s : %s", item.getName(), item.getDescription()));
        tv.setSelected(item.getId().equals(selectedId));
        tv.setTag(item.getId());
        tv.setOnClickListener(tagClickListener);
    }

    public CustomTagModel getSelectedTag() {
        // A blank id returns null at once. An id that matches none of the loaded tags also falls
        // through to null.
        if (StringUtils2.isBlank(selectedId)) {
            return null;
        }
        for (CustomTagModel ct : getData()) {
            if (ct.getId().equals(selectedId)) {
                return ct;
            }
        }
        return null;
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
}

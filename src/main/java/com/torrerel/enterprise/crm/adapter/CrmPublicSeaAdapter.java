/*
 * Binds PersonResumeModel cards showing a photo, name, tag, a countdown or salesman line, an
 * address/gender/age summary, post chips and a checkbox. It also keeps a multi-selection of resume
 * ids. Tapping a checkbox toggles that id and tells the owning CrmPublicSeaFragment whether every
 * loaded row is now selected. setSelectAll fills or empties the selection and redraws. Binding an
 * unselected row also clears the fragment's select-all state.
 */
package com.torrerel.enterprise.crm.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.crm.ui.CrmPublicSeaFragment;
import com.torrerel.enterprise.crm.viewmodel.PersonResumeModel;
import com.torrerel.enterprise.utils.FlowView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrmPublicSeaAdapter extends BaseQuickAdapter<PersonResumeModel, BaseViewHolder> {
    private CrmPublicSeaFragment fragment;
    /**
     * Used as a set of selected resume ids, with each key mapped to itself.
     */
    private Map<String, String> selectedKeys = new HashMap<>();
    /**
     * Mode 0 shows the release countdown; any other value shows the assigned salesman instead.
     */
    private int listMode;

    @Override
    protected void convert(BaseViewHolder helper, PersonResumeModel item) {
        bindResume(helper, item);
    }

    public CrmPublicSeaAdapter(CrmPublicSeaFragment fragment, @Nullable List<PersonResumeModel> data, int listMode) {
        super(R.layout.resource_manager_crm_sea_recycle_item, data);
        this.fragment = fragment;
        this.listMode = listMode;
    }

    protected void bindResume(BaseViewHolder helper, PersonResumeModel item) {
        ImageView ivProfile = helper.getView(R.id.iv_rm_crm_sea_head);
        // The literal text "null" is treated like a missing photo and gets the fallback image.
        if (TextUtils.isEmpty(item.profilePhoto) || "null".equals(item.profilePhoto)) {
            ivProfile.setImageResource(R.drawable.icon_photo_image_fail);
        } else {
            ImageLoader2.load(ivProfile, item.profilePhoto, R.drawable.icon_photo_image_fail);
        }
        helper.setText(R.id.tv_rm_crm_sea_name, item.name);
        // A blank or absent tag writes empty text, so a recycled row does not keep a previous
        // resume's tag.
        if (item.tag == null || StringUtils2.isBlank(item.tag.getName())) {
            helper.setText(R.id.tv_tag, "");
        } else {
            helper.setText(R.id.tv_tag, item.tag.getName());
        }
        TextView day = helper.getView(R.id.tv_rm_crm_sea_day);
        // mode 0: show the days left before the resume is released to the platform
        if (listMode == 0) {
            // The milliseconds left are turned into hours and then days, and rounded up. For
            // example, 60 hours ahead gives 2.5 days, which becomes 3. A past freedTime gives zero
            // or less.
            int d = (int) Math.ceil((item.freedTime - System.currentTimeMillis()) / 3600000d / 24);

            // Only a countdown of 1 to 7 days is shown; expired or more distant releases hide the
            // view.
            if (d <= 7 && d > 0) {
                day.setVisibility(View.VISIBLE);
                day.setText(Html.fromHtml("还有<font color='#F14F49'>" + d + "天</font>释放到平台"));
            } else {
                day.setVisibility(View.GONE);
            }
        } else {
            day.setVisibility(View.VISIBLE);
            // With no userName the view stays visible but empty.
            day.setText(!TextUtils.isEmpty(item.userName) ? String.format("业务员：%s", item.userName) : "");
        }

        // For example, address "X", gender "男" and age 0 give "X丨男丨未填写". With no address the text
        // starts at the gender.
        String addressOrSex = TextUtils.isEmpty(item.residenceAddress) ? "" : item.residenceAddress + "丨";
        String sex = item.gender + "丨";
        String age = item.age == 0 ? "未填写" : item.age + "岁";

        helper.setText(R.id.tv_rm_crm_sea_address_or_sex_age, addressOrSex + sex + age);

        FlowView mFlowView = (FlowView) helper.getView(R.id.fv_rm_crm_sea_tag);
        mFlowView.setVisibility(View.VISIBLE);
        mFlowView.removeAllViews();

        if (item.post.size() != 0) {
            for (int i = 0; i < item.post.size(); i++) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(
                        R.layout.item_index_text, mFlowView, false);
                tv.setTextSize(12);
                tv.setText(item.post.get(i).name);
                mFlowView.addView(tv);
            }
        } else {
            mFlowView.setVisibility(View.GONE);
        }

        boolean select = selectedKeys.containsKey(item.resumeId);
        TextView cbChecked = helper.getView(R.id.cb_rm_crm_sea_checked);
        cbChecked.setSelected(select);
        cbChecked.setTag(item.resumeId);
        cbChecked.setOnClickListener(checkListener);
        // Only unselected rows act here, turning the fragment's select-all off. Turning it on
        // happens only through syncSelectAll after a click.
        if (!select) {
            fragment.setSelectAllChecked(false);
        }
    }

    private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String id = (String) v.getTag();
            // The new state is the inverse of the view's current selected state, so each tap
            // toggles it.
            boolean checked = !v.isSelected();
            if (checked) {
                selectedKeys.put(id, id);
            } else {
                selectedKeys.remove(id);
            }
            v.setSelected(checked);

            syncSelectAll();
        }
    };

    private void syncSelectAll() {
        // Select-all is reported when the number of selected ids equals the number of loaded rows.
        boolean selectAll = selectedKeys.size() == getData().size();
        fragment.setSelectAllChecked(selectAll);
    }

    public void setSelectAll(boolean selectAll) {
        if (selectAll) {
            selectAll();
        } else {
            clearSelection();
        }
    }

    /**
     * After clearing, redrawing re-binds every row as unselected, which also clears the fragment's
     * select-all state.
     */
    public void clearSelection() {
        selectedKeys.clear();
        notifyDataSetChanged();
    }


    /**
     * Adds the id of every loaded row, then redraws so each checkbox shows as selected.
     */
    private void selectAll() {
        for (PersonResumeModel item : getData()) {
            if (!selectedKeys.containsKey(item.resumeId)) {
                selectedKeys.put(item.resumeId, item.resumeId);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own map, so a caller's changes alter the selection directly.
     */
    public Map<String, String> getSelectedKeys() {
        return selectedKeys;
    }
}

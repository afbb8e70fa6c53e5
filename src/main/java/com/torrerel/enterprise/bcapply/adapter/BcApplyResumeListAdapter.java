/*
 * Lists resumes as selectable cards. bindResume fills the photo, name, gender, age, education and
 * address, then styles the card from selectedPosition and attaches a click handler. In mode 1 a
 * tap toggles a single selection and rebinds every row, and getSelectedResume reads the chosen
 * item back. In any other mode a tap opens BcApplyCreateResumeActivity for that resume.
 */
package com.torrerel.enterprise.bcapply.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.view.SplitTagLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.bcapply.ui.BcApplyCreateResumeActivity;
import com.torrerel.enterprise.jobdetails.model.JobDetailType;
import com.torrerel.enterprise.resume.ResumeDisplayHelper;
import com.torrerel.enterprise.resume.model.ResumeListModel;
import com.torrerel.enterprise.utils.DensityUtils;

public class BcApplyResumeListAdapter extends BaseBravhAdapter {

    private int mode; // 1选择简历，其他点击打开简历编辑
    /**
     * Adapter position of the chosen card, or -1 when none is chosen; only onItemClick changes it,
     * and only in mode 1.
     */
    private int selectedPosition = -1;


    public BcApplyResumeListAdapter() {
        super(R.layout.bcapply_item_resume_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindResume(baseViewHolder, (ResumeListModel) o);
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    protected void bindResume(final BaseViewHolder holder, ResumeListModel item) {

        RoundedImageView imageView = (RoundedImageView) holder.getView(R.id.roundedimageview);
        ResumeDisplayHelper.loadResumeImage(imageView, item.profilePhoto, item.gender);
        holder.setText(R.id.tv_name, item.name);
        TextView tvPersonInfo = (TextView) holder.getView(R.id.tv_bcapply_resume_list_item_personinfo);
        holder.setText(R.id.tv_bcapply_resume_list_item_personinfo, JobDetailType.getSex(item.gender));
        if (item.gender == 1) {
            //女
            ViewUtils.setDrawable(tvPersonInfo, R.drawable.ic_gender_woman);
        } else if (item.gender == 2) {
            //男
            ViewUtils.setDrawable(tvPersonInfo, R.drawable.ic_gender_man);
        } else {
            ViewUtils.setDrawable(tvPersonInfo, -1);
        }
        SplitTagLayout tvAge = holder.getView(R.id.tv_age);
        tvAge.setTexts(" ", String.format("%s 岁", item.age));
        int educationLevel = item.educationLevel;
        String eduText = "";
        // Falls back to 教育经历未知 when the helper yields null or an empty string for this level.
        if (!TextUtils.isEmpty(ResumeDisplayHelper.getEducationText(educationLevel))) {
            eduText = ResumeDisplayHelper.getEducationText(educationLevel);
        } else {
            eduText = "教育经历未知";
        }
        String address = item.address;
        SplitTagLayout tvEducate = holder.getView(R.id.tv_educate);
        tvEducate.setTexts(eduText, address);
        ImageView imgSelect = holder.getView(R.id.img_select);
        View rlRecyclerItemRoot = holder.getView(R.id.rl_bcapply_recycler_item_root);

        RelativeLayout contentLayout = holder.getView(R.id.contentLayout);
        // Selected cards shift right by 30dp, converted to pixels so the shift matches screen
        // density.
        float transitionX = DensityUtils.dpToPx(30);
        if (selectedPosition == holder.getAdapterPosition()) {
            contentLayout.setBackgroundResource(R.drawable.post_info_with_shadow);
            imgSelect.setVisibility(View.VISIBLE);
            // Only a card still at rest is moved, so rebinding an already shifted card leaves it
            // in place; the else branch undoes exactly this shift.
            if (contentLayout.getTranslationX() == 0) {
                //初始选中,执行动画
                contentLayout.setTranslationX(transitionX);
            }
        } else {
            contentLayout.setBackgroundResource(R.drawable.post_info_shadow_trans);
            imgSelect.setVisibility(View.GONE);
            if (contentLayout.getTranslationX() == transitionX) {
                contentLayout.setTranslationX(0);
            }
        }

        // The handler is rebuilt on every bind so it captures this row's holder and current item.
        rlRecyclerItemRoot.setOnClickListener(v -> onItemClick(holder, item, v));
    }

    private void onItemClick(BaseViewHolder holder, ResumeListModel model, View v) {
        if (mode == 1) {
            // Tapping the selected card clears the selection and tapping another card moves it
            // there, so at most one card is selected.
            if (selectedPosition == holder.getAdapterPosition()) {
                selectedPosition = -1;
            } else {
                selectedPosition = holder.getAdapterPosition();
            }
            // A full refresh rebinds every row, so the previously selected card loses its shadow,
            // check mark and shift.
            notifyDataSetChanged();
        } else {
            // Outside mode 1, the resume id is passed to the edit screen under the key "id".
            Bundle bundle = new Bundle();
            bundle.putString("id", model.id);
            BcApplyCreateResumeActivity.onStartActivity(mContext, bundle);
        }
    }

    public ResumeListModel getSelectedResume() {
        return (ResumeListModel) getItem(selectedPosition);
    }

}

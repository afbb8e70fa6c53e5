/*
 * Binds ResumeListModel rows for a BaseBravhAdapter list that uses the
 * resume_main_list_recycle_item_view layout. convert casts each item and passes it to bindItem.
 * bindItem fills the avatar, name, gender and age, the custom tag, a combined city, education and
 * status line, the owner and source time, the position tags and the unread dot. getStatusText,
 * getTypeText and dpToPx supply text and pixel sizes, and getStatusText rebuilds the shared
 * builder field on every call. Because rows are recycled, bindItem sets each view in every branch
 * rather than only when data is present.
 */
package com.torrerel.enterprise.resume.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.internal.FlowLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.jobdetails.model.JobDetailType;
import com.torrerel.enterprise.resume.ResumeDisplayHelper;
import com.torrerel.enterprise.resume.model.ResumeListModel;
import com.torrerel.enterprise.utils.FormatUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class MainResumeListAdapter extends BaseBravhAdapter {

    /**
     * Replaced by a new StringBuilder on every getStatusText call, so it only ever holds the
     * latest status text.
     */
    private StringBuilder builder;

    public MainResumeListAdapter() {
        super(R.layout.resume_main_list_recycle_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be ResumeListModel instances, since they are cast before binding.
        bindItem(helper, (ResumeListModel) item);
    }

    protected void bindItem(BaseViewHolder helper, ResumeListModel item) {
        RoundedImageView ivHead = helper.getView(R.id.iv_resume_main_list_item_head);
        ResumeDisplayHelper.loadResumeImage(ivHead, item.profilePhoto, item.gender);
        helper.setText(R.id.tv_resume_main_list_item_name, FormatUtils.ellipsize(7, item.name));
        TextView tvPersonInfo = helper.getView(R.id.tv_resume_main_list_item_personinfo);
        // Shows the JobDetailType gender label and the age, separated by three spaces.
        helper.setText(R.id.tv_resume_main_list_item_personinfo, String.format("%s   %s", JobDetailType.getSex(item.gender), item.age));
        // Gender 1 gets the woman icon and gender 2 the man icon. Every other code still calls
        // setDrawableLeft, with -1, so the drawable is set on every bind.
        if (item.gender == 1) {
            ViewUtils.setDrawableLeft(tvPersonInfo, R.drawable.ic_gender_woman);
        } else if (item.gender == 2) {
            ViewUtils.setDrawableLeft(tvPersonInfo, R.drawable.ic_gender_man);
        } else {
            ViewUtils.setDrawableLeft(tvPersonInfo, -1);
        }

        if (item.tag != null && !TextUtils.isEmpty(item.tag.getName())) {
            helper.setText(R.id.tv_resume_main_list_item_tag, item.tag.getName());
        }else {
            // Cleared explicitly so that a recycled row does not show the previous resume's tag.
            helper.setText(R.id.tv_resume_main_list_item_tag,"");
        }
        TextView tvItemActiveAt = (TextView) helper.getView(R.id.tv_resume_main_list_item_active);
        String school = "";
        String address = "";
        // The resume_education array is indexed by educationLevel - 1, so level 5 reads index 4.
        // Levels of 1 and below add no education text.
        if (item.educationLevel > 1) {
            school = mContext.getResources().getStringArray(R.array.resume_education)[item.educationLevel - 1];
        }
        if (item.city != null && !StringUtils2.isBlank(item.city.name)) {
            address = item.city.name;
        }

        // The pieces are joined with " 丨 ". For example, city 上海, level 4, passport 2 and rejected
        // 1 give "上海 丨 <label at index 3> 丨 有护照 无拒签史".
        if (!StringUtils2.isBlank((school))) {
            address = address + " 丨 " + school;
        }

        String passportAndRejected = getStatusText(item.passport, item.rejected);
        if (!StringUtils2.isBlank(passportAndRejected)) {
            address = address + " 丨 " + passportAndRejected;
        }
        TextView tvItemDesc = (TextView) helper.getView(R.id.tv_resume_main_list_item_desc);
        // The description line is hidden when the city, education and status parts are all absent.
        if (TextUtils.isEmpty(address)) {
            tvItemDesc.setVisibility(View.GONE);
        } else {
            tvItemDesc.setVisibility(View.VISIBLE);
            tvItemDesc.setText(address);
        }
        TextView textView = (TextView) helper.getView(R.id.tv_resume_main_list_item_apply_time);
        TextView tvUsername = (TextView) helper.getView(R.id.tv_resume_main_list_item_username);
        // The owner name and the source/time line are shown or hidden together, depending only on
        // companyUserName.
        if (!TextUtils.isEmpty(item.companyUserName)) {
            tvUsername.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            tvUsername.setText(item.companyUserName);
        } else {
            tvUsername.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        // The text is set even when the view is hidden. For example, type 6 gives "应聘" followed by
        // the formatted createTime.
        textView.setText(getTypeText(item.type) + FormatUtils.formatDateSecond(item.createTime));
        FlowLayout flowLayout = helper.getView(R.id.fl_resume_main_list_item_tag);
        // Old tag views are removed first, because a recycled FlowLayout would otherwise keep the
        // previous row's tags.
        flowLayout.removeAllViews();
        try {
            // postName is a List, so this uses JSONArray's collection constructor, and each entry
            // becomes one tag view.
            JSONArray jsonArray = new JSONArray(item.postName);
            for (int i = 0; i < jsonArray.length(); i++) {
                TextView tagView = new TextView(mContext);
                tagView.setBackgroundResource(R.drawable.icon_tag_gray_light);
                tagView.setTextColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.enterprise_text_content_color));
                tagView.setTextSize(12);
                tagView.setGravity(Gravity.CENTER);
                tagView.setText(jsonArray.getString(i));
                int paddH = dpToPx(12);
                int paddV = dpToPx(1);
                int paddHR = dpToPx(5);
                // Padding is 12dp on the left, 1dp top and bottom, and 5dp on the right, each
                // converted with dpToPx.
                tagView.setPadding(paddH, paddV, paddHR, paddV);
                flowLayout.addView(tagView);
            }
        } catch (JSONException e) {
            // On a JSON error, the stack trace is printed and any tags added before the error stay
            // in the layout.
            e.printStackTrace();
        }
        ImageView imgRead = helper.getView(R.id.iv_resume_main_list_item_red);
        // The red dot appears only for unread resumes.
        if (item.isRead) {
            imgRead.setVisibility(View.GONE);
        } else {
            imgRead.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param passport 护照（1.无，2.有，3.过期）
     * @param rejected 拒签史（1.无，2.有）
     */
    private String getStatusText(int passport, int rejected) {
        // Builds the passport text, then the rejection text, adding one space only when a passport
        // part exists. Passport 2 with rejected 1 gives "有护照 无拒签史", and passport 0 with rejected 2
        // gives "有拒签史". Unknown codes for both give an empty string, which bindItem skips.
        builder = new StringBuilder();
        switch (passport) {
            case 1:
                builder.append("无护照");
                break;
            case 2:
                builder.append("有护照");
                break;
            case 3:
                builder.append("已过期");
                break;

        }
        if (builder.length() > 0) {
            builder.append(" ");
        }
        switch (rejected) {
            case 1:
                builder.append("无拒签史");
                break;
            case 2:
                builder.append("有拒签史");
                break;
        }
        return builder.toString();
    }


    private int dpToPx(int value) {
        // Converts dp to pixels through DensityUtil, using the adapter's context.
        return DensityUtil.dip2px(mContext, value);
    }

    /**
     * 1平台分配 2人工添加 3分享注册 4人工添加 5人工导入 6应聘 7公海认领 8黄金会员推荐 9交换电话
     */
    private String getTypeText(int type) {
        // Codes 2 and 4 share the label 人工添加, and any code outside 1 to 9 gives 未知.
        switch (type) {
            case 1:
                return "平台分配";
            case 2:
                return "人工添加";
            case 3:
                return "分享注册";
            case 4:
                return "人工添加";
            case 5:
                return "人工导入";
            case 6:
                return "应聘";
            case 7:
                return "公海认领";
            case 8:
                return "黄金会员推荐";
            case 9:
                return "交换电话";

            default:
                return "未知";
        }
    }
}

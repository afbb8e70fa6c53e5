/*
 * Binds each DispatchListModel into one row of a dispatch list, through BaseQuickAdapter's
 * convert, which hands every row to bindContent. The type given to the constructor picks one of
 * four layouts of the same row: which time is shown, which status tag appears and which bottom
 * action areas are visible. Every row also rebuilds its communication-log timeline from the model,
 * showing either a one-line summary of the first entry or the full list. Whether a row is expanded
 * is kept on the model, and a title or arrow click flips it and rebinds all rows, so the state
 * survives view recycling.
 */
package com.torrerel.enterprise.dispatch.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.widget.ExpandableLayout;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.dispatch.model.DispatchListModel;
import com.torrerel.enterprise.dispatch.view.ScaledImageSpan;
import com.torrerel.enterprise.jobdetails.model.JobDetailType;

import java.util.ArrayList;
import java.util.List;

public class DispatchListAdapter extends BaseQuickAdapter<DispatchListModel, BaseViewHolder> {

    private int type;// list type (1-4), selects which status views an item shows

    /**
     * The type is fixed for the adapter's lifetime, so one adapter instance serves one kind of
     * list; a value outside 1–4 skips all status-specific binding in bindContent.
     */
    public DispatchListAdapter(int layoutResId, @Nullable List<DispatchListModel> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DispatchListModel item) {
        bindContent(holder, item);
    }

    /**
     * Rows are recycled, so every view whose content or visibility varies by item is set
     * explicitly here; anything left unset keeps the value from the item last bound to this
     * holder.
     */
    protected void bindContent(@NonNull BaseViewHolder helper, DispatchListModel item) {
        RelativeLayout rlStartStep = helper.getView(R.id.rl_step);
        TextView tvNoStep = helper.getView(R.id.tv_step_no);
        TextView tvStepFirst = helper.getView(R.id.tv_step_first);
        RelativeLayout rlDispatchBg = helper.getView(R.id.rl_dispatch_bg);
        LinearLayout llHead = helper.getView(R.id.ll_dispatch);
        RoundedImageView ivHead = helper.getView(R.id.iv_head);
        // An empty photo value or the literal text "null" both fall back to the failure
        // placeholder instead of being passed to the image loader.
        if (!TextUtils.isEmpty(item.getProfilePhoto()) && !"null".equals(item.getProfilePhoto())) {
            ImageLoader2.load(ivHead, item.getProfilePhoto(), R.drawable.icon_photo_image_fail);
        } else {
            ivHead.setImageResource(R.drawable.icon_photo_image_fail);
        }
        // Alternates colors by layout position: odd rows get the grey card with a white header,
        // even rows the default card with a grey header.
        if (helper.getLayoutPosition() % 2 ==1 ){
            rlDispatchBg.setBackgroundResource(R.drawable.enterprise_round_bottom_left_40_grey_bg);
            llHead.setBackgroundResource(R.color.master_white_color);
        }else {
            rlDispatchBg.setBackgroundResource(R.drawable.enterprise_round_bottom_left_40_bg);
            llHead.setBackgroundResource(R.color.enterprise_card_gray_color);
        }
        helper.setText(R.id.tv_dispatch_name, item.getStaffUserName());
        helper.setText(R.id.tv_name, item.getName());
        TextView tvMenas = helper.getView(R.id.tv_means);
        // The drawable gets fixed 40x40 pixel bounds, which setCompoundDrawables needs because,
        // unlike the intrinsic-bounds variant, it draws with whatever bounds are already set.
        Drawable nav_up= mContext.getResources().getDrawable( R.drawable.icon_address_);
        nav_up.setBounds(0, 0, 40, 40);
        tvMenas.setCompoundDrawables(nav_up, null, null, null);
        // Joins address, the gender text from JobDetailType.getSex and the age with an age suffix,
        // space-separated, into the one-line description.
        helper.setText(R.id.tv_means, String.format("%s %s %s岁", item.getAddress(), JobDetailType.getSex(item.getGender()), item.getAge()));
        TextView tvTagStatus = helper.getView(R.id.tv_tag_status);
        // Registers these child ids so taps on them reach the adapter's child-click listener
        // rather than the whole row.
        helper.addOnClickListener(R.id.iv_head);
        helper.addOnClickListener(R.id.rl_name);
        helper.addOnClickListener(R.id.rl_address);
        helper.addOnClickListener(R.id.tv_operate_connect);
        helper.addOnClickListener(R.id.rl_operate_phone);
        helper.addOnClickListener(R.id.rl_operate_record);
        helper.addOnClickListener(R.id.rl_operate_accept);

        TextView tvDispatchReasonTime = helper.getView(R.id.tv_dispatch_reason_time);
        // In BaseViewHolder.setGone a second argument of true shows the view and false hides it.
        // Type 1 shows the creation time and a red tag only when followStatus is 1, with the
        // accept button hidden.
        if (type == 1) {
            helper.setText(R.id.tv_time, DateUtils.formatDate(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
            helper.setGone(R.id.tv_orderTime, false);
            tvTagStatus.setBackgroundResource(R.drawable.icon_tag_pink);
            tvTagStatus.setTextColor(mContext.getResources().getColor(R.color.enterprise_label_red_color));
            tvTagStatus.setText("未跟进");
            if (item.getFollowStatus() == 1) {
                helper.setGone(R.id.tv_tag_status, false);
            } else {
                helper.setGone(R.id.tv_tag_status, true);
            }
            helper.setGone(R.id.rl_bottom_operate, true);
            helper.setGone(R.id.rl_operate_accept, false);
            helper.setGone(R.id.ll_bottom_cancel, false);
            helper.setGone(R.id.tv_dispatch_reason_time, false);
            helper.setGone(R.id.tv_no_disturb, false);
        } else if (type == 2) {
            helper.setText(R.id.tv_time, DateUtils.formatDate(item.getDispatchCreateTime(), "yyyy-MM-dd HH:mm"));
            helper.setGone(R.id.tv_orderTime, true);
            helper.setText(R.id.tv_orderTime, item.getOrderTime());
            // Only statuses 1, 26 and 27 restyle the tag. The tag is made visible below only for
            // these statuses.
            if (item.getApplyStatus() == 1) {
                tvTagStatus.setBackgroundResource(R.drawable.icon_tag_yellow);
                tvTagStatus.setTextColor(mContext.getResources().getColor(R.color.enterprise_label_yellow_color));
                tvTagStatus.setText("筛简历");
            } else if (item.getApplyStatus() == 26) {
                tvTagStatus.setBackgroundResource(R.drawable.icon_tag_green_light);
                tvTagStatus.setTextColor(mContext.getResources().getColor(R.color.enterprise_label_green_color));
                tvTagStatus.setText("面试");
            } else if (item.getApplyStatus() == 27) {
                tvTagStatus.setBackgroundResource(R.drawable.icon_tag_blue);
                tvTagStatus.setTextColor(mContext.getResources().getColor(R.color.enterprise_label_blue_color));
                tvTagStatus.setText("办签证");
            }
            helper.setGone(R.id.tv_tag_status, item.getApplyStatus() == 1 || item.getApplyStatus() == 26 || item.getApplyStatus() == 27);
            helper.setGone(R.id.rl_bottom_operate, true);
            helper.setGone(R.id.rl_operate_accept, true);
            helper.setGone(R.id.ll_bottom_cancel, false);
            helper.setGone(R.id.tv_dispatch_reason_time, false);
            helper.setGone(R.id.tv_no_disturb, false);
        } else if (type == 3) {
            helper.setText(R.id.tv_time, DateUtils.formatDate(item.getDispatchCreateTime(), "yyyy-MM-dd HH:mm"));
            helper.setText(R.id.tv_bottom_order_time, item.getOrderTime());
            helper.setText(R.id.tv_bottom_finish_time, item.getFinishTime());
            // Any exception while formatting the amount is caught and ignored, so the rest of the
            // row still binds.
            try {
                helper.setText(R.id.tv_bottom_amount, String.format("%s元", item.getOrderTotalAmount()));
            } catch (Exception e) {

            }
            // Only statuses 12 and 23 restyle the tag; it is shown only for these.
            if (item.getApplyStatus() == 12) {
                tvTagStatus.setBackgroundResource(R.drawable.icon_tag_gray_dark);
                tvTagStatus.setTextColor(mContext.getResources().getColor(R.color.master_white_color));
                tvTagStatus.setText("已关闭");
            } else if (item.getApplyStatus() == 23) {
                tvTagStatus.setBackgroundResource(R.drawable.icon_tag_purple);
                tvTagStatus.setTextColor(mContext.getResources().getColor(R.color.master_white_color));
                tvTagStatus.setText("已办结");
            }
            helper.setGone(R.id.tv_orderTime, false);
            helper.setGone(R.id.tv_tag_status, item.getApplyStatus() == 12 || item.getApplyStatus() == 23);
            helper.setGone(R.id.rl_bottom_operate, false);
            helper.setGone(R.id.ll_bottom_cancel, true);
            helper.setGone(R.id.tv_dispatch_reason_time, false);
            helper.setGone(R.id.tv_no_disturb, false);
        } else if (type == 4) {
            helper.setText(R.id.tv_time, DateUtils.formatDate(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
            helper.setGone(R.id.tv_orderTime, false);
            helper.setGone(R.id.tv_tag_status, false);
            helper.setGone(R.id.rl_bottom_operate, false);
            helper.setGone(R.id.ll_bottom_cancel, false);
            helper.setGone(R.id.tv_dispatch_reason_time, true);
            helper.setGone(R.id.tv_no_disturb, true);
            // Canceler value 1 selects the job-seeker label and any other value the platform
            // label, followed by the cancel time in the same date format as the row time.
            tvDispatchReasonTime.setText(String.format("%s   %s", (item.getCanceler() == 1 ? "求职者取消" : "平台取消"), DateUtils.formatDate(item.getCancelTime(), "yyyy-MM-dd HH:mm")));
        }
        // Each bind rebuilds the timeline from scratch; without removeAllViews a recycled row
        // would keep the previous item's step views and append more. The loop expects
        // getCommLogList() to return a list, since its size is read directly.
        LinearLayout llStepList = helper.getView(R.id.ll_step_list);
        llStepList.removeAllViews();
        for (int i = 0; i < item.getCommLogList().size(); i++) {
            ArrayList<DispatchListModel.CommLogListBean> logList = item.getCommLogList();
            // The first log entry also fills the collapsed summary line, using the same
            // remark-or-plain rule as the step rows.
            if (i == 0) {
                if (logList.get(i).isRemark()) {
                    setIconText(tvStepFirst, logList.get(i).getCommentContent());
                } else {
                    tvStepFirst.setText(logList.get(i).getCommentContent());
                }
            }
            // Inflated without a parent, so layout params from the step layout's root are not
            // applied before the view is added to the list.
            View stepView = mLayoutInflater.inflate(R.layout.dispatch_content_layout, null);
            TextView tvStepTile = stepView.findViewById(R.id.tv_step_content);
            TextView tvStepTime = stepView.findViewById(R.id.tv_step_time);
            TextView tvStepName = stepView.findViewById(R.id.tv_belongUserName);
            // Remark entries get the icon prefix and hide the author name; other entries show
            // plain text with the author name made visible again, since the view could otherwise
            // be reused hidden.
            if (logList.get(i).isRemark()) {
                setIconText(tvStepTile, logList.get(i).getCommentContent());
                tvStepName.setVisibility(View.GONE);
            } else {
                tvStepTile.setText(logList.get(i).getCommentContent());
                tvStepName.setText(logList.get(i).getBelongUserName());
                tvStepName.setVisibility(View.VISIBLE);
            }
            tvStepTime.setText(DateUtils.formatDate(logList.get(i).getCreateTime(), "yyyy-MM-dd HH:mm"));

            llStepList.addView(stepView);
        }

        ExpandableLayout expandableLayout = (ExpandableLayout) helper.getView(R.id.expandablelayout);
        ImageView ivArrow = helper.getView(R.id.iv_arrow);
        // With no log entries only the "no steps" text is shown; the arrow and summary are hidden
        // and no click listeners are set.
        if (item.getCommLogList().size() == 0) {
            ivArrow.setVisibility(View.GONE);
            rlStartStep.setVisibility(View.GONE);
            tvStepFirst.setVisibility(View.GONE);
            tvNoStep.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.VISIBLE);
            rlStartStep.setVisibility(View.VISIBLE);
            tvStepFirst.setVisibility(View.VISIBLE);
            tvNoStep.setVisibility(View.GONE);
            // Both the summary and the arrow toggle the same model flag, so either one expands or
            // collapses the row.
            tvStepFirst.setOnClickListener(v -> onTitleClick(item, expandableLayout, v));
            ivArrow.setOnClickListener(v -> onArrowClick(item, expandableLayout, v));

            // Expanded rows hide the summary line because the full list already shows the first
            // entry; the arrow icon points up when expanded and down when collapsed.
            if (item.isExpanded()) {
                ivArrow.setImageResource(R.drawable.icon_arrow_up);
                tvStepFirst.setVisibility(View.GONE);
                expandableLayout.setExpanded(true, true);
            } else {
                ivArrow.setImageResource(R.drawable.icon_arrow_down);
                tvStepFirst.setVisibility(View.VISIBLE);
                expandableLayout.setExpanded(false, true);
            }
        }
    }

    /**
     * The new state is the inverse of the layout's current state, stored on the model;
     * notifyDataSetChanged then rebinds every row, and bindContent applies the flag through
     * setExpanded.
     */
    private void onTitleClick(DispatchListModel dispatchListModel, ExpandableLayout expandableLayout, View v) {
        dispatchListModel.setExpanded(!expandableLayout.isExpanded());
        notifyDataSetChanged();
    }

    private void onArrowClick(DispatchListModel dispatchListModel, ExpandableLayout expandableLayout, View v) {
        dispatchListModel.setExpanded(!expandableLayout.isExpanded());
        notifyDataSetChanged();
    }

    /**
     * Renders desc with the dispatch tag icon in front of it.
     */
    public void setIconText(TextView textView, String desc) {
        String flag = "[icon]";
        // The six-character placeholder "[icon]" is prepended so there is text for the image span
        // to cover; the span over characters 0 to 6 draws the drawable in place of the
        // placeholder.
        SpannableString spannableString = new SpannableString(flag+desc);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_dispatch_tag);
        // ImageSpan-style drawing needs bounds set; here they are the drawable's intrinsic size.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        ScaledImageSpan span = new ScaledImageSpan(drawable, -100, 4.5f);
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the placeholder joins the
        // span and text inserted at its end does not.
        spannableString.setSpan(span, 0, flag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}

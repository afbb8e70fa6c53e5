/*
 * Card that shows a recommended ResumeModel: avatar, name, a not-yet-browsed marker, a
 * manual-recommend badge, last-active time, gender and address, and up to three post chips.
 * setInfo binds the model. Tapping the card posts a ResumeIdHolder with the card's position on the
 * default EventBus, then opens ResumeActivity for that resume. The recommendFrom value
 * "manualRecommend" drives both the badge and an extra index_channel intent value.
 */
package com.torrerel.enterprise.resume.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.resume.event.ResumeIdHolder;
import com.torrerel.enterprise.resume.model.PostListModel;
import com.torrerel.enterprise.resume.model.ResumeModel;
import com.torrerel.enterprise.users.ui.ResumeActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FlowView;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * TO B端简历推荐 卡片
 */

public class RecommendResumeCardView extends BaseCardView implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView addressView;
    private FlowView tagFlowView;
    private ResumeModel resumeModel;
    private ImageView recommendIcon;
    private View perfectView;


    public RecommendResumeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecommendResumeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendResumeCardView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        avatarView = (ImageView) findView(R.id.avatar_view);
        nameView = (TextView) findView(R.id.resume_name);
        timeView = (TextView) findView(R.id.resume_time);
        addressView = (TextView) findView(R.id.resume_sex_address);
        tagFlowView = (FlowView) findView(R.id.resume_flowview);
        recommendIcon = (ImageView) findView(R.id.iv_recommend);
        perfectView = findView(R.id.resume_perfect_red_view);
        contentView.setOnClickListener(this);
    }

    @Override
    public void setInfo(Object data) {
        // Data of any other type keeps the previously bound model, which is then bound again.
        if (data instanceof ResumeModel) {
            resumeModel = (ResumeModel) data;
        }
        // The literal string "null" is treated like an empty photo and gets the fail image.
        if (!TextUtils.isEmpty(resumeModel.profilePhoto) && !"null".equals(resumeModel.profilePhoto)) {
            ImageLoader2.load(avatarView, resumeModel.profilePhoto, R.drawable.icon_photo_image_fail);
        } else {
            avatarView.setImageResource(R.drawable.icon_photo_image_fail);
        }

        // The red marker shows only while the resume has not been browsed.
        if (!resumeModel.isBrowse)
            perfectView.setVisibility(View.VISIBLE);
        else
            perfectView.setVisibility(View.GONE);

        nameView.setText(resumeModel.userName);
        if ("manualRecommend".equals(resumeModel.recommendFrom)) {
            recommendIcon.setVisibility(View.VISIBLE);
        } else {
            recommendIcon.setVisibility(View.GONE);
        }

        String format = FormatUtils.formatActiveTime(resumeModel.lastActiveAt);
        timeView.setText(format);
        // Shows gender alone when presentAddress is empty, otherwise gender and address joined by
        // 丨; e.g. gender M and address X give M丨X.
        String detail = TextUtils.isEmpty(resumeModel.presentAddress) ? resumeModel.gender : resumeModel.gender + "丨" + resumeModel.presentAddress;
        addressView.setText(detail);
        List<PostListModel> mTagList = resumeModel.postList;
        // Reset before each bind so chips from a previous resume never remain.
        tagFlowView.setVisibility(View.VISIBLE);
        tagFlowView.removeAllViews();
        if (mTagList == null || mTagList.size() == 0) {
            tagFlowView.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < mTagList.size(); i++) {
                // Only indices 0 to 2 are shown, so five posts give three chips.
                if (i > 2) {
                    break;
                }
                TextView itemFlow = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.resume_recommend_item_tag, tagFlowView, false);
                itemFlow.setText(mTagList.get(i).name);
                tagFlowView.addView(itemFlow);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v == contentView) {
            // Posted before the activity starts, carrying this card's position.
            EventBus.getDefault().post(new ResumeIdHolder(position));
            Intent intent = new Intent(getBaseActivity(), ResumeActivity.class);
            intent.putExtra("ResumeId", resumeModel.id);
            intent.putExtra("RESUMEID_TYPE", 1);
            intent.putExtra("RESUMEID_TYPE_ID", "resumeId");
            intent.putExtra("SHOWBOTTOM", true);
            // type is 5 here, and the resume's isBrowse flag travels with the intent.
            intent.putExtra("type", 5);
            intent.putExtra("isBrowse", resumeModel.isBrowse);
            intent.putExtra("RESUME_TYPE", 3);
            // index_channel is added only for manually recommended resumes.
            if (!TextUtils.isEmpty(resumeModel.recommendFrom) && "manualRecommend".equals(resumeModel.recommendFrom)) {
                intent.putExtra("index_channel", resumeModel.recommendFrom);
            }
            getBaseActivity().startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_b_resume_layout;
    }
}

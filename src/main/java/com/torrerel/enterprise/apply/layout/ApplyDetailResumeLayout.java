/*
 * Fills the resume, job and contact part of an apply detail screen from three detail beans, and
 * routes taps to the resume screen, the job screen or a chat. bindDetail stores the beans in
 * fields and writes them into the views. onClick reads those fields, so taps before binding simply
 * return. setApplyId supplies the id passed to the resume screen and the chat message.
 * agentUserId, the chat partner, is set in bindDetail only for an agent job or for another user's
 * job, and chat is refused while it is blank.
 */
package com.torrerel.enterprise.apply.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.rongyun.message.BcApplyMessageModel;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.model.ApplyDetailModel;
import com.torrerel.enterprise.apply.ui.ApplyDetailsActivity;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.resume.ResumeDisplayHelper;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.ui.ResumeActivity;
import com.torrerel.enterprise.users.utils.AgeUtils;
import com.torrerel.enterprise.utils.FormatUtils;

/**
 * 代应聘订单详情 简历信息、岗位信息、底部联系布局
 */

public class ApplyDetailResumeLayout extends LinearLayout implements View.OnClickListener {

    private LayoutInflater inflater;

    private LinearLayout resumeLayout,postLayout;
    private TextView nameView, infoView, educationView;
    private RelativeLayout companyLayout;
    private TextView companyNameView, postNameView;
    private TextView chatView;
    private TextView agentTagView,applyTypeTagView;
    /**
     * Null until bindDetail runs; onClick checks it before use.
     */
    private ApplyDetailModel.ResumeDetailBean resumeDetail;
    private ApplyDetailModel.JobDetailBean jobDetail;
    private String applyId;
    private ApplyDetailModel.ApplyDetailBean applyDetail;
    /**
     * Assigned only in the agent and other-user branches of bindDetail. The own-job branch leaves
     * any earlier value unchanged.
     */
    private String agentUserId;
    private Context context;

    public ApplyDetailResumeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyDetailResumeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 初始化
     */
    private void initViews() {

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this view, so the lookups below find the layout's children.
        inflater.inflate(R.layout.apply_detail_resume, this);

        /** <!-- 简历布局 -->*/
        resumeLayout = findViewById(R.id.ll_resume);
        postLayout = findViewById(R.id.ll_post);

        // Both section containers and the chat button share this class as their click handler, and
        // onClick tells them apart by id.
        resumeLayout.setOnClickListener(this);
        postLayout.setOnClickListener(this);

        /** 简历布局 */
        nameView = (TextView) findViewById(R.id.tv_resume_name);
        infoView = (TextView) findViewById(R.id.tv_resume_info);
        educationView = (TextView) findViewById(R.id.tv_address_education);

        /** 公司信息布局 */
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        companyLayout = (RelativeLayout) findViewById(R.id.rl_company);

        /** 岗位名称 */
        postNameView = (TextView) findViewById(R.id.tv_post_name);


        /** 联系布局 */
        chatView = (TextView) findViewById(R.id.tv_chat);
        chatView.setOnClickListener(this);

        agentTagView= (TextView) findViewById(R.id.tv_agent_tag);
        /** 代应聘标签 */
        applyTypeTagView= (TextView) findViewById(R.id.tv_applyType_tag);

    }

    /** 申请ID */
    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    /** 获取当前登录用户ID */
    private String getUserId(){
        // Returns null when no user is logged in; the comparison in bindDetail then fails, and the
        // company row is shown.
        UserModel userModel= UserManager.getInstance().getUser();
        if(userModel!=null){
            return userModel.userId;
        }
        return null;
    }
    /** 赋值 */
    public void bindDetail(ApplyDetailModel.ResumeDetailBean resumeDetail, final ApplyDetailModel.JobDetailBean jobDetail, ApplyDetailModel.ApplyDetailBean applyDetail) {
        // Assigned outside the try blocks; the apply type tag below and the chat message both read
        // it.
        this.applyDetail = applyDetail;

        // Resume and job are bound in separate try blocks, so a failure in one, such as a null
        // bean, is printed and does not skip the other.
        try {
            this.resumeDetail = resumeDetail;
            // A blank name shows as an empty string.
            nameView.setText(!StringUtils2.isBlank(resumeDetail.getName()) ? FormatUtils.ellipsize(4, resumeDetail.getName()) : "");
            // Gender code 2 gets the man icon; any other value gets the woman icon.
            if (resumeDetail.getGender() == 2) {
                Drawable wdrawable = getResources().getDrawable(R.drawable.ic_gender_man);
                infoView.setCompoundDrawablesWithIntrinsicBounds(wdrawable, null, null, null);
            } else {
                Drawable wdrawable = getResources().getDrawable(R.drawable.ic_gender_woman);
                infoView.setCompoundDrawablesWithIntrinsicBounds(wdrawable, null, null, null);
            }
            // Gender, age and phone are joined with two spaces between each part.
            infoView.setText(String.format("%s  %s  %s", ResumeDisplayHelper.getGenderText(resumeDetail.getGender()), AgeUtils.getAge(resumeDetail.getAge()), resumeDetail.getContactPhone()));
            educationView.setText(String.format("%s  %s", resumeDetail.getResidenceAddress(), ResumeDisplayHelper.getEducationText(resumeDetail.getEducationLevel())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Stored before any view update, so onClick can use it even if a later line here
            // throws.
            this.jobDetail = jobDetail;
            postNameView.setText(jobDetail.getName());
            /** 判断是否是代理单 */
            if (jobDetail.isAgentJob()) {
                // Agent job: the company row shows the parent company, and chat targets the parent
                // job's user.
                companyLayout.setVisibility(VISIBLE);  /** 代理单有公司名称 */
                agentUserId = jobDetail.getPJobUserId();
                companyNameView.setText(jobDetail.getPCompanyName());
                agentTagView.setText("代理");
                agentTagView.setBackgroundResource(R.drawable.icon_tag_yellow);
                agentTagView.setTextColor(context.getResources().getColor(R.color.enterprise_label_yellow_color)); /** 字体颜色 */

            } else {
                agentTagView.setText("发布");
                agentTagView.setBackgroundResource(R.drawable.icon_tag_blue);
                agentTagView.setTextColor(context.getResources().getColor(R.color.enterprise_label_blue_color));/** 字体颜色 */
                /** 如果不是代理单 则判断是否是自己的岗位 */
                if (jobDetail.getJobUserId().equals(getUserId())) {
                    companyLayout.setVisibility(GONE);
                } else {
                    companyLayout.setVisibility(VISIBLE); /** 其他公司信息显示出来*/
                    // Another user's job: chat targets the agent job user, and that company name
                    // is shown.
                    agentUserId = jobDetail.getAgentJobUserId();
                    companyNameView.setText(jobDetail.getAgentCompanyName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This part runs outside the try blocks, so applyDetail must be non-null.
        applyTypeTagView.setTextColor(context.getResources().getColor(R.color.master_white_color)); /** 字体设置为白色*/
        // Apply type 1 gets the platform tag; any other value gets the B tag.
        if(applyDetail.getApplyType()==1){
            applyTypeTagView.setText("平台应聘");
            applyTypeTagView.setBackgroundResource(R.drawable.icon_tag_green_dark);

        }else {
            applyTypeTagView.setText("B代应聘");
            applyTypeTagView.setBackgroundResource(R.drawable.icon_tag_brown);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.ll_resume) { /** 查看简历 */
            if (resumeDetail == null) {
                return;
            }
            trackClick("查看简历");
            intent = new Intent(context, ResumeActivity.class);
            // Extras carry the resume id and the apply id, plus fixed type values that
            // ResumeActivity reads.
            intent.putExtra("ResumeId", resumeDetail.getId());
            intent.putExtra("APPLY_TYPE", applyId);
            intent.putExtra("RESUMEID_TYPE", 0);
            intent.putExtra("RESUMEID_TYPE_ID", "applyId");
            intent.putExtra("RESUME_TYPE", 5);
            context.startActivity(intent);

        } else if (id == R.id.ll_post) { /** 查看岗位详情 */
            if (jobDetail == null) {
                return;
            }

            trackClick("查看岗位详情");
            intent = new Intent(context, PostInfoActivity.class);
            intent.putExtra("wid", jobDetail.getId());
            intent.putExtra("APPLY_TYPE", true);
            context.startActivity(intent);

        } else if(id==R.id.tv_chat){ /** 立即联系 */

            // Chat needs all three beans and a non-blank partner id; otherwise the tap is ignored.
            if (jobDetail == null || applyDetail == null || resumeDetail == null || StringUtils2.isBlank(agentUserId)) {
                return;
            }
            BcApplyMessageModel bcApplyMessageModel = new BcApplyMessageModel();
            bcApplyMessageModel.applyId = applyId;
            bcApplyMessageModel.orderId = applyDetail.getId();
            bcApplyMessageModel.jobName = jobDetail.getName();
            bcApplyMessageModel.location = jobDetail.getWorkAddress();
            // A blank list price is sent as an empty string.
            bcApplyMessageModel.price = StringUtils2.isBlank(jobDetail.getListPrice()) ? "" : jobDetail.getListPrice();
            bcApplyMessageModel.portrait = resumeDetail.getProfilePhoto();
            String educationText = "";
            // Education level is 1-based into the resume_education array. For example, level 1
            // reads index 0, and level 0 or below leaves the text empty.
            if (resumeDetail.getEducationLevel() > 0) { /** 学历 */
                String[] educationList = getResources().getStringArray(R.array.resume_education);
                educationText = educationList[resumeDetail.getEducationLevel() - 1];
            }
            bcApplyMessageModel.name = !StringUtils2.isBlank(resumeDetail.getName()) ? resumeDetail.getName() : "";
            bcApplyMessageModel.gender = resumeDetail.getGender();
            bcApplyMessageModel.age = resumeDetail.getAge();
            bcApplyMessageModel.education = StringUtils2.isBlank(educationText) ? "" : educationText;

            // The message model travels in the bundle built by ConversationActivity.getBundle, and
            // the conversation opens with agentUserId as its target.
            Bundle bundle = ConversationActivity.getBundle(6, bcApplyMessageModel);
            RongyunAppContext.getInstance().openConversation(context, agentUserId, "", bundle, 0);
            // The click is tracked only after the conversation has been opened.
            trackClick("立即联系");
        }

    }

    /**
     * 埋点
     */
    private void trackClick(String action) {
        try {
            // Reported only inside ApplyDetailsActivity; any exception is printed and swallowed.
            if (context instanceof ApplyDetailsActivity) {
                ApplyDetailsActivity.addClickAnalytics(action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

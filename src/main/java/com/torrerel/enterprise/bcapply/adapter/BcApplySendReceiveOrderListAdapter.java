/*
 * Binds order rows for the send and receive lists and acts as the shared click handler for three
 * views in each row. At bind time the content area, company name and chat button are tagged with
 * the row's adapter position. onClick reads that tag back, looks the order up in getData() and
 * branches on the view id. Binding and clicks pick the counterpart the same way: if the current
 * user's id equals the agent's userId, the other side is the source user; otherwise it is the
 * agent.
 */
package com.torrerel.enterprise.bcapply.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.ui.ApplyDetailsActivity;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.bcapply.model.BcApplyOrderListModel;
import com.torrerel.enterprise.bcapply.ui.BcApplyDetailActivity;
import com.torrerel.enterprise.resume.ResumeDisplayHelper;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.ui.NewCompanyInfoActivity;
import com.torrerel.enterprise.utils.ClickGuard;

public class BcApplySendReceiveOrderListAdapter extends BaseBravhAdapter implements View.OnClickListener {

    /**
     * Used for colours and for starting the detail, company and chat screens.
     */
    private Context context;

    public BcApplySendReceiveOrderListAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindOrder(baseViewHolder, (BcApplyOrderListModel) o);
    }

    protected void bindOrder(final BaseViewHolder holder, final BcApplyOrderListModel item) {
        // onClick uses this position tag to find the row's order, and it returns early for an
        // untagged view.
        holder.getView(R.id.linear_content).setOnClickListener(this);
        holder.getView(R.id.linear_content).setTag(holder.getAdapterPosition());
        TextView tvCompany = holder.getView(R.id.tv_company);
        tvCompany.setOnClickListener(this);
        tvCompany.setTag(holder.getAdapterPosition());
        TextView tvPublish = holder.getView(R.id.tv_publish);
        tvPublish.setTag(holder.getAdapterPosition());
        BcApplyOrderListModel.SourceUserBean sourceUserBean = item.sourceUser;
        BcApplyOrderListModel.AgentUserBean agentUser = item.agentUser;
        if (agentUser != null) {
            // When the current user is the agent, the row is tagged as 发布商 and shows the source
            // company; otherwise it is tagged as 代理商 and shows the agent's company. With no agent,
            // the tag and the company text are cleared.
            if (agentUser.userId.equals(UserManager.getInstance().getZcqUid())) {
                tvPublish.setText("发布商");
                tvPublish.setBackgroundResource(R.drawable.bg_90dp_yellow_shape);
                tvPublish.setTextColor(context.getResources().getColor(R.color.bcapply_tag2_yellow));

                // If the source user is missing, the company text is emptied rather than left over
                // from a recycled row.
                tvCompany.setText(sourceUserBean != null ? sourceUserBean.companyName : "");
            } else {
                tvPublish.setText("代理商");
                tvPublish.setBackgroundResource(R.drawable.bg_90dp_blue_shape);
                tvPublish.setTextColor(context.getResources().getColor(R.color.bcapply_tag_blue));

                tvCompany.setText(agentUser.companyName);
            }
        } else {
            // A background of 0 removes the tag's shape, so a recycled row that had a role tag
            // shows none.
            tvPublish.setText("");
            tvPublish.setBackgroundResource(0);
            tvCompany.setText("");
        }
        holder.getView(R.id.tv_next).setOnClickListener(this);
        holder.getView(R.id.tv_next).setTag(holder.getAdapterPosition());

        BcApplyOrderListModel.JobBean jobBean = item.job;
        // Without a job, the post, price, address and deposit views are not written to.
        if (jobBean != null) {
            holder.setText(R.id.tv_post, jobBean.name);
            holder.setText(R.id.tv_listprice, String.format("总服务费：%s 元", jobBean.listPrice));
            holder.setText(R.id.tv_address, jobBean.workAddress);
            holder.setText(R.id.tv_deposite, String.format("%s 元", jobBean.deposit));
        }
        BcApplyOrderListModel.ResumeBean resumeBean = item.resume;
        if (resumeBean != null) {
            RoundedImageView roundedimageview = (RoundedImageView) holder.getView(R.id.roundedimageview);
            // The avatar looks up its order by layout position at tap time, not from the captured
            // item, and opens ApplyDetailsActivity with the apply id. With no apply it does
            // nothing.
            roundedimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BcApplyOrderListModel bcApplyOrderListModel = (BcApplyOrderListModel) getData().get(holder.getLayoutPosition());
                    BcApplyOrderListModel.ApplyBean apply = bcApplyOrderListModel.apply;
                    if (apply == null) {
                        return;
                    }
                    ApplyDetailsActivity.onStartActivity(mContext, apply.id);
                }
            });
            ResumeDisplayHelper.loadResumeImage(roundedimageview, resumeBean.profilePhoto, resumeBean.gender);
            holder.setText(R.id.tv_resume_name, resumeBean.name);
            TextView tvSex = (TextView) holder.getView(R.id.tv_sex);
            // Text and icon use the same codes: 1 is female and 2 is male; any other value gets
            // empty text and -1 for the icon.
            tvSex.setText(genderLabel(resumeBean.gender));
            if (resumeBean.gender == 1) {
                ViewUtils.setDrawable(tvSex, R.drawable.ic_gender_woman);
            } else if (resumeBean.gender == 2) {
                ViewUtils.setDrawable(tvSex, R.drawable.ic_gender_man);
            } else {
                ViewUtils.setDrawable(tvSex, -1);
            }
            holder.setText(R.id.tv_age, String.format("%s岁", resumeBean.age));
            holder.setText(R.id.tv_resume_address, resumeBean.residenceAddress);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickGuard treats as too fast is dropped before any branch runs.
        if (ClickGuard.isFastClick()) return;
        switch (v.getId()) {
            case R.id.linear_content:
                if (v.getTag() == null) return;
                int position0 = (int) v.getTag();
                // Opens BcApplyDetailActivity for the row's apply id; a row without an apply does
                // nothing.
                BcApplyOrderListModel.ApplyBean apply = ((BcApplyOrderListModel) getData().get(position0)).apply;
                if (apply == null) {
                    return;
                }
                BcApplyDetailActivity.onStartActivity(context, apply.id);
                break;
            case R.id.tv_company:
                // The intent is built before the checks but is started only after the tag and
                // model checks pass.
                Intent intent = new Intent(context, NewCompanyInfoActivity.class);
                if (v.getTag() == null) return;
                int position1 = (int) v.getTag();
                BcApplyOrderListModel model = (BcApplyOrderListModel) getData().get(position1);
                // A null order in the data list ends the tap without opening anything.
                if (model == null) return;
                BcApplyOrderListModel.AgentUserBean agentUser = model.agentUser;
                BcApplyOrderListModel.SourceUserBean sourceUserBean = model.sourceUser;
                // When the current user is the agent and a source user exists, the company screen
                // shows the source user; otherwise it shows the agent. With no agent, the screen
                // starts with no userId extra.
                if (agentUser != null) {
                    if (UserManager.getInstance().getZcqUid().equals(agentUser.userId) && sourceUserBean != null) {
                        intent.putExtra("userId", sourceUserBean.userId);
                    } else {
                        intent.putExtra("userId", agentUser.userId);
                    }
                }
                context.startActivity(intent);
                break;
            case R.id.tv_next:
                if (v.getTag() == null) return;
                int position2 = (int) v.getTag();
                BcApplyOrderListModel model1 = (BcApplyOrderListModel) getData().get(position2);
                if (model1 == null) return;
                BcApplyOrderListModel.AgentUserBean agentUser1 = model1.agentUser;
                BcApplyOrderListModel.SourceUserBean sourceUserBean1 = model1.sourceUser;
                // Chat opens with the same counterpart the company link uses; a row with no agent
                // opens nothing.
                if (agentUser1 != null) {
                    if (UserManager.getInstance().getZcqUid().equals(agentUser1.userId) && sourceUserBean1 != null) {
                        RongyunAppContext.getInstance().openConversation(context, sourceUserBean1.userId, "", ConversationActivity.getBundle(0), 0);
                        //去聊天
                    } else {
                        RongyunAppContext.getInstance().openConversation(context, agentUser1.userId, "", ConversationActivity.getBundle(0), 0);
                    }
                }
                break;
        }
    }

    /**
     * Maps 1 to 女 and 2 to 男; any other value yields an empty label.
     */
    private String genderLabel(int gender) {
        if (gender == 1) {
            return "女";
        }
        if (gender == 2) {
            return "男";
        }
        return "";
    }

}

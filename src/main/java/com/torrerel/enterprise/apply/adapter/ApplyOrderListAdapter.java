package com.torrerel.enterprise.apply.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.model.ApplyOrderListModel;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.jobdetails.model.JobDetailType;

/**
 * Rows of the apply order lists: the job applied for, the applicant, the state of the order and
 * when it was made. type 2 lists the orders of the salesmen and also names the salesman.
 */
public class ApplyOrderListAdapter extends BaseBravhAdapter<ApplyOrderListModel, BaseViewHolder> {

    private final int type;

    public ApplyOrderListAdapter(int layoutResId, int type) {
        super(layoutResId);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyOrderListModel item) {
        ApplyOrderListModel.ApplyDetailBean apply = item.getApplyDetail();
        ApplyOrderListModel.JobDetailBean job = item.getJobDetail();
        ApplyOrderListModel.ResumeDetailBean resume = item.getResumeDetail();
        helper.setText(R.id.tv_job_name, job != null ? job.getName() : "");
        helper.setText(R.id.tv_resume_name, resume != null ? resume.getName() : "");
        helper.setText(R.id.tv_resume_info, resume != null
                ? String.format("%s  %s岁", JobDetailType.getSex(resume.getGender()), resume.getAge()) : "");
        helper.setText(R.id.tv_status, apply != null ? apply.getStatusName() : "");
        helper.setText(R.id.tv_time, apply != null ? DateUtils.formatDate(apply.getCreateTime(), "yyyy-MM-dd HH:mm") : "");
        helper.setGone(R.id.tv_salesman, type == 2);
        helper.setText(R.id.tv_salesman, apply != null ? String.format("业务员：%s", apply.getSalesmanName()) : "");
    }
}

/*
 * Binds job items into recycler rows. Each row fills name, post names joined with "、", education,
 * salary range, address, company, total fee, remaining days and the company qualification badge.
 * Every row's agent button shares one click listener, which opens the visitor authentication popup
 * when the adapter's context is a BaseActivity.
 */
package com.torrerel.enterprise.visitor.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.egent.model.Content;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.visitor.widget.VisitorAuthPopupWindow;

/**
 * 访客职位适配器
 */
public class VisitorJobAdapter extends BaseBravhAdapter {
    private View.OnClickListener clickListener;

    /**
     * One listener is built here and reused for every bound row, so binding does not allocate a
     * new lambda per item.
     */
    public VisitorJobAdapter() {
        super(R.layout.visitor_job_recycle_item);
        clickListener = (v) -> onAgentClick(v);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Items must be Content; any other type fails the cast.
        bindItem(helper, (Content) item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, Content data) {
        if (data == null) return;
        helper.setText(R.id.tv_visitor_job_item_jobname, data.getName());
        // The post field is treated as JSON, and the "name" value of each entry is joined with
        // "、".
        helper.setText(R.id.tv_visitor_job_item_jobtype, FormatUtils.joinJsonField(data.getPost(), "name", "、"));
        helper.setText(R.id.tv_visitor_job_item_education, data.getEducation());
        // Salary shows as a range; for example, salary 5000 and salaryHigh 8000 give
        // "薪资：5000-8000元".
        helper.setText(R.id.tv_visitor_job_item_salary, "薪资：" + data.getSalary() + "-" + data.getSalaryHigh() + "元");
        helper.setText(R.id.tv_visitor_job_item_location, data.getWorkAddress());
        helper.setText(R.id.tv_visitor_job_item_company, data.getCompanyName());
        // The list price is truncated to an int before FormatUtils.formatWan formats it.
        helper.setText(R.id.tv_visitor_job_item_total_cost, "总服务费" + FormatUtils.formatWan((int) data.getListPrice()) + "元");
        // The qualification flag decides whether the badge view is shown or gone.
        helper.setGone(R.id.compay_zizhi_text, data.getCompanyQualification());
        helper.setText(R.id.tv_visitor_job_item_days, data.getValidityLeftDays() + "天");
        ((TextView) helper.getView(R.id.tv_visitor_job_item_agent)).setOnClickListener(clickListener);
    }

    private void onAgentClick(View v) {
        // Other context types ignore the tap, because the popup needs a BaseActivity.
        if(mContext instanceof BaseActivity){
            VisitorAuthPopupWindow authPopupWindow = new VisitorAuthPopupWindow((BaseActivity) mContext);
            authPopupWindow.show();
        }
    }
}

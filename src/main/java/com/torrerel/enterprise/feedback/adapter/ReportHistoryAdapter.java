/*
 * Binds each ComplaintDetailModel into a report-history card showing time, content, a reason
 * label, a horizontal strip of evidence images, and an optional operation result block. The reason
 * label comes from two parallel string arrays, matched by numeric id. The image strip uses a new
 * ReprotMaterialAdapter for each bind. The recyclerView and materialAdapter fields are overwritten
 * on every bind, so they refer only to the most recently bound row.
 */
package com.torrerel.enterprise.feedback.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.feedback.model.ComplaintDetailModel;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportHistoryAdapter extends BaseQuickAdapter {
    private RecyclerView recyclerView;
    private ReprotMaterialAdapter materialAdapter;
    private BaseActivity activity;
    /**
     * The BaseActivity is handed to each ReprotMaterialAdapter, which casts its context to
     * Activity to start the image preview.
     */
    public ReportHistoryAdapter(int layoutResId, @Nullable List<ComplaintDetailModel> data, BaseActivity context) {
        super(layoutResId, data);
        activity = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object item) {

        bindItem(holder, (ComplaintDetailModel) item);
    }

    protected void bindItem(@NonNull BaseViewHolder holder, ComplaintDetailModel item) {
        ComplaintDetailModel complaintDetail = item;
        holder.setText(R.id.tv_report_time, FormatUtils.formatDateSecond(complaintDetail.getComplaintTime()));
        holder.setText(R.id.tv_report_content, complaintDetail.getComplaintContent());

        // report_title and report_id are read as parallel arrays: the loop indexes ids by the
        // length of reportType, so ids must be at least as long, and every id must parse as an
        // integer.
        String[] reportType = ZcqApplication.instance().getResources().getStringArray(R.array.report_title);
        String[] ids = ZcqApplication.instance().getResources().getStringArray(R.array.report_id);
        // The label is cleared first so a recycled card does not keep an old label; the loop has
        // no break, so if two ids match, the later title wins.
        holder.setText(R.id.tv_report_type, "");
        for (int i = 0; i < reportType.length; i++) {
            // If no id equals getComplaintReason, tv_report_type stays empty in this bind.
            if (Integer.valueOf(ids[i]).intValue() == complaintDetail.getComplaintReason())
                holder.setText(R.id.tv_report_type, reportType[i]);
        }

        recyclerView = (RecyclerView) holder.getView(R.id.rv_reprot_complaint);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        // Each bind creates a fresh adapter, so a recycled card never shows images from a previous
        // item.
        materialAdapter = new ReprotMaterialAdapter(new ArrayList<>(), activity);
        recyclerView.setAdapter(materialAdapter);
        String images = complaintDetail.getImages();
        List listImages = new ArrayList<>();
        // String.split drops trailing empty strings, so "u1,u2," yields the two entries u1 and u2,
        // while blank input leaves the list empty.
        if (!StringUtils2.isBlank(images))
            listImages.addAll(Arrays.asList(images.split(",")));
        materialAdapter.setNewData(listImages);

        // With a non-blank result, setGone with true makes ll_operation visible; otherwise it is
        // hidden.
        if (!StringUtils2.isBlank(complaintDetail.getOperationResult())) {
            holder.setGone(R.id.ll_operation, true);
            holder.setText(R.id.tv_operation_result, complaintDetail.getOperationResult());
            // operationTime is held as a string and parsed as a long before formatting, so
            // non-numeric text throws NumberFormatException.
            if (!StringUtils2.isBlank(complaintDetail.getOperationTime()))
                holder.setText(R.id.tv_operation_time, FormatUtils.formatDateSecond(Long.parseLong(complaintDetail.getOperationTime())));
            else
                holder.setText(R.id.tv_operation_time, "");
        } else
            holder.setGone(R.id.ll_operation, false);
    }
}

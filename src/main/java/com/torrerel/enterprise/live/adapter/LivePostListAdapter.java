/*
 * Binds live-room job posting rows into the live_cellview_post_list layout, with the base's
 * convert callback casting each item to LivePostListVM. A row shows name, work address, salary
 * range, total service fee, a status tag and an optional extra tag. It also has a delete icon that
 * sends a status update for the job and, once that call completes, removes the row from the
 * adapter's own data.
 */
package com.torrerel.enterprise.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.live.viewmodel.LivePostListVM;
import com.torrerel.enterprise.postmanage.model.PostListModel;

public class LivePostListAdapter extends BaseBravhAdapter {

    public String label;

    public LivePostListAdapter(String label) {
        super(R.layout.live_cellview_post_list);
        this.label = label;
    }


    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindPost(helper, (LivePostListVM) item);
    }

    public void bindPost(BaseViewHolder holder, final LivePostListVM vm) {
        // Rows with no view model or no data are left as the recycled holder last showed them.
        if (vm == null || vm.data == null) {
            return;
        }
        holder.setText(R.id.tv_live_post_list_title, vm.data.getName());
        holder.setText(R.id.tv_live_post_list_location, vm.data.getWorkAddress());

        TextView tvSlyr = holder.getView(R.id.tv_live_post_list_price);
        // Both salary ends pass through PostListModel.getStrThousand before joining. If those
        // return "10" and "20", sly is "10-20" and showText is "10-20/年", and setTextSizeSpan is
        // given sly as the part of showText to size.
        String sly = String.format("%s-%s", PostListModel.getStrThousand(vm.data.getSalary()), PostListModel.getStrThousand(vm.data.getSalaryHigh()));
        String showText = String.format("%s/年", sly);
        ViewUtils.setTextSizeSpan(16, sly, showText, tvSlyr);

        holder.setText(R.id.tv_live_post_list_service, String.format("总服务费%s元", "" + vm.data.getListPrice()));

        TextView statusView = holder.getView(R.id.tv_live_post_list_status);
        if (vm.data.isAgentJob()) {
            statusView.setText("已代理");
            statusView.setBackgroundResource(R.drawable.icon_tag_brown);
        } else {
            statusView.setText("已发布");
            statusView.setBackgroundResource(R.drawable.icon_tag_purple);
        }

        if (vm.data.is2BJob()) {
            holder.getView(R.id.tv_live_post_list_tob).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_live_post_list_tob).setVisibility(View.GONE);
        }

        ImageView ivChoose = holder.getView(R.id.iv_live_post_list_choose);
        ImageView ivDelete = holder.getView(R.id.iv_live_post_list_delete);
        RelativeLayout parentView = holder.getView(R.id.rl_live_post_list_total);

        // Visibility is set on every bind because holders are reused; here delete is always shown
        // and choose always hidden.
        ivDelete.setVisibility(View.VISIBLE);
        ivChoose.setVisibility(View.GONE);

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vm is final so the listener can capture it. The row is removed only in
                // onComplete, so a call that ends in an error, which ApiErrorObserver receives,
                // keeps the row.
                ApiClient.getInstance().updateJobStatus(vm.data.getLiveJobId(), 2)
                        .subscribe(new ApiErrorObserver<JsonElement>(LivePostListAdapter.this.mContext, true) {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                ToastUtils.showToast("删除成功");
                                // Removal goes by the captured object rather than by position, so
                                // the right row is found even if the list shifted after binding;
                                // then every row is redrawn.
                                LivePostListAdapter.this.getData().remove(vm);
                                LivePostListAdapter.this.notifyDataSetChanged();
                            }
                        });
            }
        });

    }

}

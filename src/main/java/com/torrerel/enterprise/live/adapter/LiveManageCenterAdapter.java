/*
 * Binds each row of the live-stream management list: cover, title, start time, type tag, review
 * and shelf state, audience badges and a management menu. convert casts every item to
 * LiveManageCenterVM, and bindItem skips rows whose data is null. The tag, poster,
 * subscriber-count and menu views are reset first and then switched on by type. The review-status
 * branch then decides whether the refuse-reason block shows, and that choice sets the cover's
 * corner rounding. The menu dialog writes back into the same item and refreshes the list. Tapping
 * the row opens the poster screen for type 2, with a tracking event, and the replay screen for any
 * other type.
 */
package com.torrerel.enterprise.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.live.ui.LiveCenterPosterActivity;
import com.torrerel.enterprise.live.ui.LiveRePlayActivity;
import com.torrerel.enterprise.live.view.LiveManageDialog;
import com.torrerel.enterprise.live.viewmodel.LiveManageCenterVM;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveManageCenterAdapter extends BaseBravhAdapter {

    /**
     * Takes a raw list; every element must be a LiveManageCenterVM, or the cast in convert throws
     * ClassCastException.
     */
    public LiveManageCenterAdapter(@Nullable List data) {
        super(R.layout.live_cellview_manage_center, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindItem(helper, (LiveManageCenterVM) item);
    }

    protected void bindItem(@NonNull final BaseViewHolder helper, final LiveManageCenterVM item) {
        // A null data returns before any view is touched, so a recycled holder keeps whatever the
        // previous row showed.
        if (item.data == null) {
            return;
        }
        RoundedImageView ivCover = helper.getView(R.id.iv_live_cell_manage_center_icon);
        LinearLayout llRefuseReason = helper.getView(R.id.ll_live_cell_manage_center_refuse_reason);



        //标题处理
        TextView tvTitle = helper.getView(R.id.tv_live_cell_manage_center_title);
        if (!StringUtils2.isBlank(item.data.name)) {
            // topStatus 1 puts the live_stick_icon drawable before the name; any other value sets
            // plain text. A blank name clears the title whatever topStatus is.
            if (item.data.topStatus == 1) {
                ViewUtils.setTextWithStartImage(tvTitle,item.data.name, ContextCompat.getDrawable(mContext, R.drawable.live_stick_icon));
            }else {
                tvTitle.setText(item.data.name);
            }
        } else {
            tvTitle.setText("");
        }
        //时间
        helper.setText(R.id.tv_live_cell_manage_center_time, DateUtils.formatDateTime(item.data.beginTime));
        TextView tvReview = helper.getView(R.id.tv_live_cell_manage_center_review);
        //审核失败
        TextView tvRefuse = helper.getView(R.id.tv_live_cell_manage_center_refuse);
        //对客户
        TextView tvCustomer = helper.getView(R.id.tv_live_cell_manage_center_customer);
        //对企业
        TextView tvEnterprise = helper.getView(R.id.tv_live_cell_manage_center_enterprise);
        //下架
        TextView tvDown = helper.getView(R.id.tv_live_cell_manage_center_down);
        //管理
        ImageView ivMore = helper.getView(R.id.iv_live_cell_manage_center_more);
        //围观
        TextView tvLook = helper.getView(R.id.tv_look);
        //海报
        TextView tvSeaCard = helper.getView(R.id.tv_sea_card);
        //类型标签
        TextView tvLiveTag = helper.getView(R.id.tv_live_tag);


        // Rows are recycled, so these four views are reset here; the switch's default branch
        // changes nothing and relies on this reset.
        tvLook.setVisibility(View.GONE);
        //海报
        tvSeaCard.setVisibility(View.GONE);
        //类型标签
        tvLiveTag.setVisibility(View.GONE);
        ivMore.setVisibility(View.VISIBLE);
        //类型2预告 1回放
        switch (item.data.type) {
            case 1:
                tvLiveTag.setVisibility(View.VISIBLE);
                tvLiveTag.setText("回放");
                tvLiveTag.setBackgroundResource(R.drawable.live_tag_playback);
                break;
            case 2:
                tvLiveTag.setVisibility(View.VISIBLE);
                tvSeaCard.setVisibility(View.VISIBLE);
                tvLook.setVisibility(View.VISIBLE);
                ivMore.setVisibility(View.GONE);
                tvLiveTag.setText("预告");
                tvLiveTag.setBackgroundResource(R.drawable.live_tag_advance);
                tvLook.setText(String.format("%s人订阅", item.data.subNum));
                break;
            default:
                break;
        }
        //直播封面图
        RequestOptions options = new RequestOptions();
        // The cover is requested at 220 by 260 pixels with center crop; a failed load shows
        // default_image_loading.
        options.override(220, 260);
        options.centerCrop();
        options.error(R.drawable.default_image_loading);
        Glide.with(mContext).load(item.data.cover).apply(options).into(ivCover);
        //审核状态0待审核1已通过2未通过
        if (item.data.reviewStatus == 2) {
            llRefuseReason.setVisibility(View.VISIBLE);
            tvReview.setVisibility(View.GONE);
            tvRefuse.setVisibility(item.data.type == 2 ? View.GONE : View.VISIBLE);
            tvDown.setVisibility(View.GONE);
            //显示拒绝原因
            helper.setText(R.id.tv_live_cell_manage_center_reason_choose, FormatUtils.getRejectReason(mContext, item.data.refuseId));
            TextView tvWriteReason = helper.getView(R.id.tv_live_cell_manage_center_reason_write);
            if (!StringUtils2.isBlank(item.data.refuseMessage)) {
                tvWriteReason.setVisibility(View.VISIBLE);
                tvWriteReason.setText(item.data.refuseMessage);
            }else {
                tvWriteReason.setVisibility(View.GONE);
            }
        } else if (item.data.reviewStatus == 0) {
            llRefuseReason.setVisibility(View.GONE);
            tvReview.setVisibility(item.data.type == 2 ? View.GONE : View.VISIBLE);
            tvRefuse.setVisibility(View.GONE);
            tvDown.setVisibility(View.GONE);
        } else if (item.data.reviewStatus == 1) {
            llRefuseReason.setVisibility(View.GONE);
            tvReview.setVisibility(View.GONE);
            tvRefuse.setVisibility(View.GONE);
            tvDown.setVisibility(item.data.type == 2 ? View.GONE : View.VISIBLE);
            // onStatus 0 picks the taken-down label and any other value the on-shelf label; the
            // text is set even when type 2 hides tvDown.
            if (item.data.onStatus == 0) {
                tvDown.setText("已下架");
            } else {
                tvDown.setText("已上架");
            }
        }else {
            llRefuseReason.setVisibility(View.GONE);
            tvReview.setVisibility(View.GONE);
            tvRefuse.setVisibility(View.GONE);
            tvDown.setVisibility(View.GONE);
        }

        // liveClient 0 shows only the customer badge, 1 only the enterprise badge, 2 both, and any
        // other value neither.
        if (item.data.liveClient == 0) {
            tvCustomer.setVisibility(View.VISIBLE);
            tvEnterprise.setVisibility(View.GONE);
        } else if (item.data.liveClient == 1) {
            tvCustomer.setVisibility(View.GONE);
            tvEnterprise.setVisibility(View.VISIBLE);
        } else if (item.data.liveClient == 2) {
            tvCustomer.setVisibility(View.VISIBLE);
            tvEnterprise.setVisibility(View.VISIBLE);
        } else {
            tvCustomer.setVisibility(View.GONE);
            tvEnterprise.setVisibility(View.GONE);
        }

        // Reads the visibility set in the review branch above, so it must stay after it. With the
        // reason block shown, only the first corner (top-left in RoundedImageView's top-left,
        // top-right, bottom-left, bottom-right order) is rounded by 5dp; otherwise bottom-left is
        // rounded too.
        if (llRefuseReason.getVisibility() == View.VISIBLE) {
            ivCover.setCornerRadius(DensityUtils.dp2px(5), 0, 0, 0);
        } else {
            ivCover.setCornerRadius(DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5), 0);
        }

        ivMore.setOnClickListener(v->{
            // Callback index 0 copies the returned onStatus into this row's item, and index 1
            // removes the item from the adapter's data. Both rebind the whole list rather than one
            // position.
            LiveManageDialog liveManageDialog = new LiveManageDialog(mContext, (liveManageCenterVMResult, index) -> {
                if(index == 0){
                    item.data.onStatus = liveManageCenterVMResult.data.onStatus;
                    notifyDataSetChanged();
                }else if(index == 1){
                    //删除
                    getData().remove(item);
                    notifyDataSetChanged();
                }
            });
            liveManageDialog.bindData(item);
            PopupHelper.showPopupWindow(mContext, liveManageDialog);
        });

        //点击跳转
        helper.getView(R.id.rl_live_cell_manage_center_total).setOnClickListener(v->{
            // Type 2 opens LiveCenterPosterActivity with flag 1 and then tracks the click with the
            // holder's current adapter position; other types open LiveRePlayActivity with the id
            // and review status.
            if (item.data.type == 2) {
                LiveCenterPosterActivity.onStartActivity(mContext, item.data, 1);
                trackPosterClick(item, helper.getAdapterPosition());
            } else {
                LiveRePlayActivity.startActivity(mContext, item.data.id, item.data.reviewStatus);
            }
        });
    }

    /**
     * Sends LiveGeneratePoster with the title, media id and list position as a string (position 4
     * becomes "4"). Any exception while building or sending is caught and printed, so the poster
     * screen already started is not interrupted.
     */
    public void trackPosterClick(LiveManageCenterVM item, int position) {
        try {
            Map properties = new HashMap<>();
            properties.put("title", item.data.name);
            properties.put("mediaid", item.data.id);
            properties.put("id", position + "");
            EventTracker.trackAnalysysEvent("LiveGeneratePoster", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

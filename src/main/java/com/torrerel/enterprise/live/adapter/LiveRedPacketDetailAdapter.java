/*
 * Fills each red-packet receiver row of live_cellview_red_packet_detail from a
 * LiveRedPacketDetailVM: name, amount with a 元 suffix, avatar, receive time, and a pair of
 * best-luck markers.
 */
package com.torrerel.enterprise.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.live.viewmodel.LiveRedPacketDetailVM;
import com.torrerel.enterprise.utils.FormatUtils;

public class LiveRedPacketDetailAdapter extends BaseBravhAdapter{

    public LiveRedPacketDetailAdapter() {
        super(R.layout.live_cellview_red_packet_detail);
    }


    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindRedPacket(helper, (LiveRedPacketDetailVM) item);
    }

    public void bindRedPacket(BaseViewHolder holder, LiveRedPacketDetailVM vm) {
        // A missing view model or data leaves the row untouched.
        if (vm == null || vm.data == null) {
            return;
        }
        //-- 用户名字
        ViewUtils.setText((TextView) holder.getView(R.id.tv_live_cell_red_packet_name), vm.data.userName);
        //-- 金额
        TextView ivOffLine = holder.getView(R.id.tv_live_cell_red_packet_price);
        // With a null amount the price text is not set, and the best-luck check below fails.
        if (vm.data.amount != null) {
            ivOffLine.setText(FormatUtils.formatTwoDecimals(vm.data.amount.doubleValue()) + "元");
        }
        //-- 最佳手气
        TextView ivRed = holder.getView(R.id.tv_live_cell_red_packet_max);
        ImageView ivMax = holder.getView(R.id.iv_live_cell_red_packet_max);
        // The markers show when this amount compares equal to vm.maxValue, so every receiver
        // holding the top amount gets them. Both views are set in both branches because holders
        // are reused.
        if (vm.data.amount != null && vm.maxValue.compareTo(vm.data.amount) == 0) {
            ivRed.setVisibility(View.VISIBLE);
            ivMax.setVisibility(View.VISIBLE);
        } else {
            ivRed.setVisibility(View.GONE);
            ivMax.setVisibility(View.GONE);
        }
        //-- 头像
        ImageView ivHeader = holder.getView(R.id.iv_live_cell_red_packet_header);
        // icon_photo_image_fail is the drawable handed to ImageLoader2 alongside the avatar
        // address.
        ImageLoader2.load(mContext, ivHeader, vm.data.userCover, R.drawable.icon_photo_image_fail);
        //-- 时间
        holder.setText(R.id.tv_live_cell_red_packet_time, DateUtils.formatTime(vm.data.reciveTime));
    }
}

/*
 * Binds job posts that can be picked for a live stream and keeps each row's pick state in its
 * LiveMyPostListVM. Tapping a row flips isChoose, redraws the icon, rebinds the list and reports
 * the item to the callback given at construction. Posts whose data.isOn is true get the
 * unavailable icon and a disabled row, so they cannot be toggled.
 */
package com.torrerel.enterprise.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.live.viewmodel.LiveMyPostListVM;
import com.torrerel.enterprise.postmanage.model.PostListModel;

public class LiveMyPostListAdapter extends BaseBravhAdapter<LiveMyPostListVM, BaseViewHolder> {

    public String listTag;
    CallBackListener<LiveMyPostListVM> chooseCallback;

    public LiveMyPostListAdapter(String listTag, CallBackListener<LiveMyPostListVM> callback) {
        super(R.layout.live_cellview_post_list);
        this.listTag = listTag;
        this.chooseCallback = callback;
    }

    @Override
    public void convert(BaseViewHolder helper, LiveMyPostListVM item) {
        bindPostItem(helper, item);
    }

    public void bindPostItem(final BaseViewHolder helper, final LiveMyPostListVM item) {
        // A null item or data leaves the recycled row as it was.
        if (item == null || item.data == null) {
            return;
        }
        helper.setText(R.id.tv_live_post_list_title, item.data.name);
        helper.setText(R.id.tv_live_post_list_location, item.data.workAddress);
        TextView tvPrice = helper.getView(R.id.tv_live_post_list_price);
        // minSalary and maxSalary must be non-null, since longValue is called on them. Both ends
        // go through PostListModel.getStrThousand and are joined with a dash; the bare range and
        // the range with the yearly suffix are both passed to setPartTextStyle.
        String workStr =  String.format("%s-%s", PostListModel.getStrThousand(item.data.minSalary.longValue()), PostListModel.getStrThousand(item.data.maxSalary.longValue()));
        String salaryStr = String.format("%s/年", workStr);
        //价格样式
        ViewUtils.setPartTextStyle(16, workStr, salaryStr, tvPrice);
        //服务费
        helper.setText(R.id.tv_live_post_list_service, String.format("总服务费%s元", item.data.listPrice + ""));
        TextView tvStatus = helper.getView(R.id.tv_live_post_list_status);
        // agentJob picks the agented label on a brown tag; otherwise the published label goes on a
        // purple tag.
        if (item.data.agentJob) {
            tvStatus.setText("已代理");
            tvStatus.setBackgroundResource(R.drawable.icon_tag_brown);
        } else {
            tvStatus.setText("已发布");
            tvStatus.setBackgroundResource(R.drawable.icon_tag_purple);
        }
        if (item.data.is2BJob) {
            helper.getView(R.id.tv_live_post_list_tob).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_live_post_list_tob).setVisibility(View.GONE);
        }
        ImageView ivChoose = helper.getView(R.id.iv_live_post_list_choose);
        ImageView ivDelete = helper.getView(R.id.iv_live_post_list_delete);
        RelativeLayout rl_total = helper.getView(R.id.rl_live_post_list_total);
        // The icon and enabled state are drawn before the listener is attached; a disabled row
        // delivers no clicks, so onChooseClick does not run for posts that are on.
        updateChooseState(item, ivChoose, rl_total);
        ivDelete.setVisibility(View.GONE);
        ivChoose.setVisibility(View.VISIBLE);
        rl_total.setOnClickListener(v-> {
            onChooseClick(item, ivChoose, rl_total, v);
        });
    }


    private void onChooseClick(LiveMyPostListVM liveMyPostListVM, ImageView ivChoose, RelativeLayout rl_total, View v) {
        // Flips the flag on the list's own item, so the choice survives rebinding; the direct
        // redraw is followed by a full rebind and then the callback with index 0.
        liveMyPostListVM.isChoose = !liveMyPostListVM.isChoose;
        updateChooseState(liveMyPostListVM, ivChoose, rl_total);
        notifyDataSetChanged();
        chooseCallback.callBack(liveMyPostListVM, 0);
    }

    private void updateChooseState(LiveMyPostListVM model, ImageView ivChoose, RelativeLayout rl_total) {
        // isOn takes precedence over isChoose: an on post shows the unavailable icon even when
        // isChoose is true.
        if (model.data.isOn) {
            rl_total.setEnabled(false);
            ivChoose.setImageResource(R.drawable.live_icon_post_unable_choose);
        } else {
            rl_total.setEnabled(true);
            if (model.isChoose) {
                ivChoose.setImageResource(R.drawable.live_icon_post_choose);
            } else {
                ivChoose.setImageResource(R.drawable.live_icon_post_unchoose);
            }
        }
    }

}

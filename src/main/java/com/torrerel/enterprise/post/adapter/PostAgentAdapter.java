/*
 * Binds Content items into rows of an agent-post list through BaseQuickAdapter, which calls
 * convert for each visible row and convert forwards to bindItem. bindItem fills the name, monthly
 * salary range, fees and remaining days, and toggles the badge views. It then styles the submit
 * button by viewMode. In mode 1 the style depends on whether the post is the user's own; in any
 * other mode it depends on the item's status.
 */
package com.torrerel.enterprise.post.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.egent.model.Content;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.List;

/**
 * Description: 代理发布岗位 封装适配器
 */
public class PostAgentAdapter extends BaseQuickAdapter<Content, BaseViewHolder> {

    /**
     * Fixed at construction. Value 1 selects the ownership-based button styling in bindItem; any
     * other value selects the status-based styling.
     */
    private int viewMode;//查看模式

    public PostAgentAdapter(int layoutResId, @Nullable List<Content> data,int viewMode) {
        super(layoutResId, data);
        this.viewMode=viewMode;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Content item) {
        // Kept as a thin forwarder so subclasses can override bindItem and reuse the same row
        // binding.
        bindItem(helper,item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, Content item){
        // The consulting line is hidden when the rebate is zero or negative. The submit button is
        // registered as a child-click view, so taps reach the adapter's item-child click listener
        // rather than a listener set here.
        helper.setText(R.id.agent_text_name,item.getName())
                .setText(R.id.agent_text_price,String.format("%s-%s/月",PostListModel.getMonthStrThousand(item.getSalary()),
                        PostListModel.getMonthStrThousand(item.getSalaryHigh())))
                .setText(R.id.agent_text_consulting,String.format("咨询服务费：%s元",item.getRebate()))
                .setText(R.id.agent_text_zhi_price,String.format("总服务费：%s元",item.getListPrice()))
                .setText(R.id.agent_text_time,String.format("%s天",FormatUtils.daysFromToday(item.getValidityDate())))
                .setVisible(R.id.agent_text_consulting,item.getRebate()>0)
                .setVisible(R.id.post_pool_view,item.getUrgent())
                .setVisible(R.id.post_zhizhao,item.getRecommended())
                .addOnClickListener(R.id.agent_submit_btn);
        TextView btn=helper.getView(R.id.agent_submit_btn);
        // Forced visible on every bind so a recycled holder never carries over a hidden button.
        btn.setVisibility(View.VISIBLE);
        if(viewMode==1){//查看模式按钮都可点击
            if (item.isOwnerPost()) {
                // Only the background changes in this mode: own posts get the fixed blue
                // background and others get the pressable selector.
                btn.setBackgroundResource(R.drawable.enterprise_button_blue_bg_enable_100);
            } else {
                btn.setBackgroundResource(R.drawable.enterprise_button_blue_bg_selector);
            }
        }else {
            // Any status other than 0 greys out and disables the button. setEnabled is called in
            // both branches so a recycled row doesn't keep the previous row's enabled state.
            if (item.getStatus()!=0) {
                btn.setBackgroundResource(R.drawable.enterprise_button_blue_bg_enable_100);
                btn.setEnabled(false);
            } else {
                btn.setBackgroundResource(R.drawable.enterprise_button_blue_bg_selector);
                btn.setEnabled(true);
            }
        }
    }
}

/*
 * Binds job-post rows for the replace list and turns a tap on a row's action button into a bus
 * event. convert hands each row to bindPost, which fills the name, address, salary range, a tag
 * line, the modify time, two badges and the action button. The button's enabled state comes from
 * the post status, and its view tag holds the row's adapter position. onClick reads that position
 * back, finds the post in getData() and posts a ReplaceActionEvent of type 1 with the post id on
 * the default EventBus.
 */
package com.torrerel.enterprise.replace.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.main.model.PostInfoTagModel;
import com.torrerel.enterprise.post.model.PostModel;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.replace.event.ReplaceActionEvent;
import com.torrerel.enterprise.utils.FlowView;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ReplaceChildPostAdapter extends BaseQuickAdapter<PostModel,BaseViewHolder> implements View.OnClickListener {

    public ReplaceChildPostAdapter() {
        super(R.layout.replace_child_post_item_layout);

    }


    @Override
    protected void convert(BaseViewHolder helper, PostModel item) {
        bindPost(helper,item);
    }


    /**
     * 绑定职位信息
     */
    protected void bindPost(BaseViewHolder helper, PostModel item){
        if (item == null)
            return;
        TextView titleView = helper.getView(R.id.post_name);
        titleView.setText(item.getName());
        helper.setText(R.id.post_address, item.getWorkAddress());

        TextView salaryView = helper.getView(R.id.post_salary);
        // The salary is hidden when either bound is zero, so salary 3000 with salaryHigh 0 shows
        // nothing. Only rows with both bounds set get the "low-high/月" text.
        if(item.getSalary() == 0 || item.getSalaryHigh() == 0){
            salaryView.setVisibility(View.GONE);
        } else {
            salaryView.setVisibility(View.VISIBLE);
            String salary = String.format("%s-%s/月", PostListModel.getMonthStrThousand(item.getSalary()),
                    PostListModel.getMonthStrThousand(item.getSalaryHigh()));
            salaryView.setText(salary);
        }

        //服务标签
        FlowView serviceFlowView = helper.getView(R.id.post_service_tag_flowview);
        ArrayList<PostInfoTagModel> serviceTagList = item.getTagList();
        // Rows are recycled, so visibility is reset and old tag views are removed first. Without
        // this, a row could show the tags of the post it was bound to before.
        serviceFlowView.setVisibility(View.VISIBLE);
        serviceFlowView.removeAllViews();
        if (serviceTagList == null || serviceTagList.size() == 0) {
            serviceFlowView.setVisibility(View.GONE);
        } else {
            LayoutInflater inflater = LayoutInflater.from(ZcqApplication.instance().getBaseContext());
            TextView tagText = (TextView) inflater.inflate(R.layout.item_post_list_tag_text, serviceFlowView, false);
            // Every tag name is followed by "丨", and the final one is cut off below. For example,
            // tags A and B give "A丨B丨" and then "A丨B". The list is known to be non-empty here, so
            // the substring never gets a negative end.
            String tags = "";
            for (int i = 0; i < serviceTagList.size(); i++) {
                tags += (serviceTagList.get(i).name + "丨");
            }
            tagText.setText(tags.substring(0, tags.length() - 1));
            serviceFlowView.addView(tagText);
        }
        helper.setText(R.id.post_time, FormatUtils.formatDateTime(item.getModifyTime()));

        helper.getView(R.id.post_zhizhao).setVisibility(item.is2CJob() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.post_pool_view).setVisibility(item.is2BJob() ? View.VISIBLE : View.GONE);

        TextView applyPost = helper.getView(R.id.tv_help_apply);
        // Only status 0 enables the button. Any other status gets the disabled background and
        // ignores taps.
        if (item.getStatus() == 0) {
            applyPost.setBackgroundResource(R.drawable.enterprise_button_blue_bg_selector);
            applyPost.setTextColor(ContextCompat.getColor(mContext, R.color.master_white_color));
            applyPost.setEnabled(true);
        } else {
            applyPost.setBackgroundResource(R.drawable.enterprise_button_blue_bg_enable_100);
            applyPost.setTextColor(ContextCompat.getColor(mContext, R.color.master_white_color));
            applyPost.setEnabled(false);
        }

        applyPost.setOnClickListener(this);
        // The position is stored when the row is bound and is read back as an int in onClick.
        applyPost.setTag(helper.getAdapterPosition());
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickGuard reports as too fast are dropped, so one press does not post
        // duplicate events.
        if (ClickGuard.isFastClick())
            return;

        switch (view.getId()){
            case R.id.tv_help_apply:
                int pos = (int) view.getTag();
                // The tag position indexes the current data list, and a null entry is skipped.
                PostModel item = getData().get(pos);
                if(item == null) return;
                // Type 1 carries the post id and an empty resume id.
                EventBus.getDefault().post(new ReplaceActionEvent(1,item.getId(),""));
                break;
        }


    }
}

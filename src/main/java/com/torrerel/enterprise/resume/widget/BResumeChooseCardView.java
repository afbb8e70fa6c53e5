/*
 * Card that shows one PostListModel as a selectable post: name, salary range, tag chips, work
 * address and modified date. setInfo ignores other data types and binds the post, first copying it
 * into a WorkModel. A tap on the post row acts only when the host is BResumePostTypeActivity.
 * There it closes the activity, and for type 2 it first posts the post's id and name on the
 * default EventBus. setFirst hides the top divider for the first card.
 */
package com.torrerel.enterprise.resume.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.communal.model.PostTagModel;
import com.torrerel.enterprise.main.model.WorkModel;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.postmanage.model.TagModel;
import com.torrerel.enterprise.resume.ui.BResumePostTypeActivity;
import com.torrerel.enterprise.users.events.StringPair;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FlowView;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * To 岗位卡片
 */

public class BResumeChooseCardView extends BaseCardView implements View.OnClickListener {

    private TextView nameView;
    private TextView salaryView;
    private TextView timeView;
    private TextView addressView;
    private FlowView tagFlowView;
    private PostListModel postModel;
    private RelativeLayout postLayout;
    private WorkModel workModel;
    private View firstDivider;

    public BResumeChooseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BResumeChooseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BResumeChooseCardView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        postLayout = (RelativeLayout) findView(R.id.post_relative);
        postLayout.setOnClickListener(this);
        firstDivider = findView(R.id.view);
        nameView = (TextView) findView(R.id.index_work_name);
        salaryView = (TextView) findView(R.id.index_work_money);
        addressView = (TextView) findView(R.id.index_work_address);
        timeView = (TextView) findView(R.id.index_work_time);
        tagFlowView = (FlowView) findView(R.id.index_flowview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_b_resume_post_layout;
    }

    @Override
    public void setInfo(Object data) {
        // Data that is not a PostListModel is ignored, and whatever post was bound before stays
        // shown.
        if (!(data instanceof PostListModel)) return;
        postModel = (PostListModel) data;
        bindPost();
    }

    private void bindPost() {
        if (postModel == null) return;
        // The WorkModel is rebuilt from the current post on every bind.
        buildWorkModel();
        nameView.setText(!TextUtils.isEmpty(postModel.getName()) ? postModel.getName() : "");
        // Salary shows only when both bounds are non-zero, e.g. 5000 and 8000 give "5000-8000/月".
        // If either bound is 0, the view is hidden.
        if(postModel.getSalary() != 0 && postModel.getSalaryHigh() != 0){
            //设置岗位薪资
            salaryView.setVisibility(View.VISIBLE);
            long min = postModel.getSalary();
            long max = postModel.getSalaryHigh();
            String salary = String.format("%s-%s/月", min, max);
            salaryView.setText(salary);
        }else {
            //没填薪资
            salaryView.setVisibility(View.GONE);
        }
        //设置标签
        ArrayList<TagModel> mTagList = postModel.getTagList();
        // Visibility and children are reset on every bind so that tags from a previously bound
        // post never remain. With no tags, the view is then hidden.
        tagFlowView.setVisibility(View.VISIBLE);
        tagFlowView.removeAllViews();
        if (mTagList == null || mTagList.size() == 0) {
            tagFlowView.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < mTagList.size(); i++) {
                // One chip is inflated per tag without being attached, then added in list order.
                TextView itemFlow = (TextView) LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_index_text, tagFlowView, false);
                itemFlow.setText(mTagList.get(i).getName());
                tagFlowView.addView(itemFlow);
            }
        }
        //设置工作地点
        addressView.setText(!TextUtils.isEmpty(postModel.getWorkAddress()) ? postModel.getWorkAddress() : "");

        timeView.setVisibility(View.VISIBLE);
        timeView.setText(FormatUtils.formatDate(postModel.getModifyTime()));
    }

    private void buildWorkModel() {
        workModel = new WorkModel();
        workModel.setId(postModel.getId());
        // The salary passes through its decimal string to become an int; a value beyond int range
        // makes parseInt throw NumberFormatException.
        int salary = Integer.parseInt(postModel.getSalary() + "");
        int salaryHigh = Integer.parseInt(postModel.getSalaryHigh() + "");
        workModel.setSalary(salary);
        workModel.setSalaryHigh(salaryHigh);
        workModel.setName(postModel.getName());
        workModel.setWorkAddress(postModel.getWorkAddress());
        workModel.setModifyTime(postModel.getModifyTime());
        workModel.setListPrice(postModel.getListPrice() + "");

        ArrayList<TagModel> datas = postModel.getTagList();
        ArrayList<PostTagModel> temp = new ArrayList<>();
        // A null tag list yields an empty system-tag list rather than null, and the tag ids are
        // stored as strings.
        for (int i = 0; datas != null && i < datas.size(); i++) {
            PostTagModel tagModel = new PostTagModel();
            tagModel.setId(datas.get(i).getId() + "");
            tagModel.setName(datas.get(i).getName());
            temp.add(tagModel);
        }
        workModel.setSystemTag(temp);
    }

    public void setFirst(boolean isFirst) {
        // Hides the divider above the first card and shows it on all others.
        firstDivider.setVisibility(isFirst ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        if (v == postLayout) {
            // Only acts inside BResumePostTypeActivity. Types 1 and 4 just close it, type 2 posts
            // the choice first, and any other type does nothing.
            if (getBaseActivity() instanceof BResumePostTypeActivity) {
                if (((BResumePostTypeActivity) getBaseActivity()).type == 1) {
                    getBaseActivity().finish();
                } else if (((BResumePostTypeActivity) getBaseActivity()).type == 2) {
                    // Posted before finish, carrying the post id and name as a StringPair on the
                    // default EventBus.
                    EventBus.getDefault().post(new StringPair(postModel.getId(), postModel.getName()));
                    getBaseActivity().finish();
                } else if (((BResumePostTypeActivity) getBaseActivity()).type == 4) {
                    getBaseActivity().finish();
                }
            }
        }
    }
}

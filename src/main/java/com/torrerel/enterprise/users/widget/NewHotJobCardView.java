/*
 * Binds a job posting (PostListModel) to a list card and opens the posting's detail screen on tap.
 * setInfo ignores data of any other type, stores the model, and calls bindData. bindData fills in
 * the name, salary range, tag chips, address, shortened company name, three badge flags and three
 * counters. onClick reads the same stored model to send its id to PostInfoActivity. setFirst
 * controls the top divider.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.postmanage.model.CompanyModel;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.postmanage.model.TagModel;
import com.torrerel.enterprise.users.ui.NewCompanyInfoActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FlowView;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;

/**
 * 热招职位卡片样式
 */
public class NewHotJobCardView extends BaseCardView implements View.OnClickListener {

    /**
     * Set only in setInfo. onClick calls postModel.getId(), so a card must be bound before its tap
     * can be handled.
     */
    private PostListModel postModel;
    private RelativeLayout postLayout;
    private View firstView;
    private TextView guarantee;
    private TextView nameText;
    private TextView salaryText;
    private TextView addressText;
    private TextView timeText;
    private TextView companyNameText;
    private FlowView flowView;
    private View include;
    private LinearLayout postLinearZizhi;
    private TextView compayZizhiText;
    private ImageView compayHehuoImage;
    private View indexView;
    private LinearLayout linear;
    private TextView cardBrowse;
    private TextView cardComment;
    private TextView cardEmploy;
    private String source;

    public NewHotJobCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewHotJobCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewHotJobCardView(Context mContext, String source) {
        super(mContext);
        this.source = source;
    }

    @Override
    protected void initView() {
        postLayout = (RelativeLayout) findView(R.id.post_relative);
        // The whole relative layout is the tap target. onClick identifies it by comparing
        // references.
        postLayout.setOnClickListener(this);
        firstView = findView(R.id.view);
        guarantee = (TextView) findView(R.id.index_vertical_danbao);
        nameText = (TextView) findView(R.id.index_work_name);
        salaryText = (TextView) findView(R.id.index_work_money);
        addressText = (TextView) findView(R.id.index_work_address);
        timeText = (TextView) findView(R.id.index_work_time);
        companyNameText = (TextView) findView(R.id.index_company_name);
        flowView = (FlowView) findView(R.id.index_flowview);
        include = findView(R.id.index_zihzi_include);
        postLinearZizhi = (LinearLayout) include.findViewById(R.id.post_linear_zizhi);
        compayZizhiText = (TextView) findView(R.id.compay_zizhi_text);
        compayHehuoImage = (ImageView) findView(R.id.compay_hehuo_text);

        indexView = findView(R.id.index_view);
        linear = (LinearLayout) findView(R.id.linear);
        cardBrowse = (TextView) findView(R.id.card_browse_text);
        cardComment = (TextView) findView(R.id.card_comment_text);
        cardEmploy = (TextView) findView(R.id.card_employ_text);

        // These two views are hidden once, at init. bindData never changes their visibility.
        indexView.setVisibility(View.GONE);
        linear.setVisibility(View.GONE);

    }

    @Override
    public void setInfo(Object data) {
        // When a non-PostListModel arrives, the card keeps showing its previous binding.
        if (!(data instanceof PostListModel)) return;
        postModel = (PostListModel) data;

        bindData();
    }


    private void bindData() {
        if (postModel == null) return;

        nameText.setText(!TextUtils.isEmpty(postModel.getName()) ? postModel.getName() : "");
        long minSalary = postModel.getSalary();
        long maxSalary = postModel.getSalaryHigh();
        // The salary is shown only when both bounds are non-zero. For example, 5000 and 8000
        // render as "5000-8000/月" with the range in post_salary_text_color. A low bound of 0 hides
        // the view.
        if (minSalary == 0 || maxSalary == 0) {
            salaryText.setVisibility(View.GONE);
        } else {
            salaryText.setVisibility(View.VISIBLE);
            String format = String.format("%s-%s", minSalary, maxSalary);
            SpannableString salaryString = new SpannableString(format);
            salaryString.setSpan(new ForegroundColorSpan
                    (getResources().getColor
                            (R.color.post_salary_text_color)), 0, format.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text is reset before appending so nothing from an earlier bind remains. Only the
            // range carries the color span; the "/月" suffix is appended without it.
            salaryText.setText("");
            salaryText.append(salaryString);
            salaryText.append("/月");
        }

        ArrayList<TagModel> tagList = postModel.getTagList();
        // The flow view is made visible and emptied on every bind, so chips from an earlier bind
        // never remain. It is hidden when the tag list is null or empty.
        flowView.setVisibility(View.VISIBLE);
        flowView.removeAllViews();
        if (tagList != null && tagList.size() != 0) {
            for (int i = 0; i < tagList.size(); i++) {
                // Each chip is inflated with flowView as parent but not attached. That gives it
                // the right layout params, and addView then adds it once.
                TextView textView = (TextView) LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_index_text, flowView, false);
                textView.setText(tagList.get(i).getName());
                flowView.addView(textView);
            }
        } else {
            flowView.setVisibility(View.GONE);
        }

        addressText.setText(!TextUtils.isEmpty(postModel.getWorkAddress()) ? postModel.getWorkAddress() : "");
        CompanyModel companyModel = postModel.getCompanyModel();
        if (companyModel != null) {
            String shortName = companyModel.getShortName();
            // A non-empty short name goes through FormatUtils.ellipsize with the argument 13. A
            // missing company model or empty name shows an empty string.
            companyNameText.setText(!TextUtils.isEmpty(shortName) ? FormatUtils.ellipsize(13, shortName) : "");
        } else {
            companyNameText.setText("");
        }

        compayZizhiText.setVisibility(postModel.getIsZizhi() ? View.VISIBLE : View.GONE);
        compayHehuoImage.setVisibility(postModel.getIsHehuoren() ? View.VISIBLE : View.GONE);
        // Each badge view is shown only when its model flag is true. Otherwise it is removed from
        // the layout with GONE.
        guarantee.setVisibility(postModel.getIsDaobao() ? View.VISIBLE : View.GONE);

        // Each counter is its string resource label, a space, then the number. For example, a
        // browse count of 12 becomes "<label> 12".
        cardBrowse.setText(String.format("%s %s", getResources().getString(R.string.master_text_browse), postModel.getBrowseNumber()));
        cardComment.setText(String.format("%s %s", getResources().getString(R.string.master_text_comment), postModel.getComment()));
        cardEmploy.setText(String.format("%s %s", getResources().getString(R.string.master_text_employ), postModel.getApplyment()));
    }

    /**
     * true hides the divider and false shows it. The parameter shadows the field, so the field is
     * reached through this.
     */
    public void setFirst(boolean firstView) {
        this.firstView.setVisibility(firstView ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops taps that come too quickly after the previous one, so repeated taps do
        // not start the detail screen twice.
        if (ClickGuard.isFastClick()) return;
        if (v == postLayout) {
            Intent intent = new Intent();
            intent.setClass(getBaseActivity(), PostInfoActivity.class);
            // The "type" extra is added only when the hosting activity is a
            // NewCompanyInfoActivity.
            if (getBaseActivity() instanceof NewCompanyInfoActivity) {
                intent.putExtra("type","companyHotJob");
            }
            intent.putExtra("wid", postModel.getId());
            getBaseActivity().startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_index_vertical_layout;
    }

}

/*
 * A list card that shows either a job post or a header picture, chosen by the type of the object
 * passed to setInfo. A PostListModel hides the head layout and fills the post section through
 * bindPostInfo. bindPostInfo reads the host OperateActivity's type to choose status badges and the
 * clickType that is later sent on click. An OperateImageModel shows the head layout and goes
 * through setFirst, which inflates the ViewStub once and loads the picture. Tapping the post
 * section opens PostInfoActivity with the post id and clickType.
 */
package com.torrerel.enterprise.communal.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.communal.model.OperateImageModel;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.postmanage.model.CompanyModel;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.postmanage.model.TagModel;
import com.torrerel.enterprise.users.ui.OperateActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FlowView;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;

public class OperateCardView extends BaseCardView implements View.OnClickListener {


    private OperateImageModel imageModel;
    private PostListModel postModel;

    private ImageView hehuoIcon;
    private TextView workNameText;  //工作名字
    private TextView workMoneyText; //工资
    private TextView zizhiText; //资质
    private FlowView tagFlowView; //标签
    private TextView workAddressText; //工作地址
    private TextView companyNameText; //公司名字
    private TextView danbaoText;  //是否担保
    private TextView browseText; //浏览数量
    private TextView commentText; //评论数量
    private TextView employText; //雇佣数量
    private View zizhiInclude;
    private LinearLayout zizhiLayout;
    private ImageView statusIcon;
    private RelativeLayout postLayout;
    private View separatorView;

    private ViewStub imageViewStub;
    private ImageView opImageView;

    private LinearLayout headLayout;



    /**
     * 跳转类型：有评论收藏的时collect，有评论comment，没有评论为空
     */
    private String clickType;

    public OperateCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OperateCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OperateCardView(Context context) {
        super(context);
    }


    @Override
    protected void initView() {
        // initView only looks views up; the ViewStub is left uninflated here and is expanded
        // lazily by setFirst.
        headLayout=findView(R.id.head_view);
        imageViewStub = findView(R.id.operate_viewStub);

        postLayout=findView(R.id.post_relative);
        // The post section is the only view registered with this listener, and onClick compares
        // against it.
        postLayout.setOnClickListener(this);

        //分割线
        separatorView=findView(R.id.view);

        //是否担保
        danbaoText=findView(R.id.index_vertical_danbao);
        //工作名字
        workNameText=findView(R.id.index_work_name);
        //工作工资
        workMoneyText=findView(R.id.index_work_money);
        //工作地址
        workAddressText=findView(R.id.index_work_address);
        //企业名字
        companyNameText=findView(R.id.index_company_name);
        //企业tag
        tagFlowView=findView(R.id.index_flowview);
        //资质
        zizhiInclude=findView(R.id.index_zihzi_include);
        // This view is looked up on the included view itself rather than on the card.
        zizhiLayout=zizhiInclude.findViewById(R.id.post_linear_zizhi);
        zizhiText=findView(R.id.compay_zizhi_text);
        //合伙人
        hehuoIcon=findView(R.id.compay_hehuo_text);
        //浏览量
        browseText=findView(R.id.card_browse_text);
        //评论量
        commentText=findView(R.id.card_comment_text);
        //雇佣量
        employText=findView(R.id.card_employ_text);

        //岗位状态
        statusIcon=findView(R.id.card_status);

    }

    @Override
    public void setInfo(Object cardInfo) {
        // Each branch sets the head, post and separator visibility, so a card that last showed the
        // other kind of item does not keep the previous layout.
        if(cardInfo instanceof PostListModel){
            //更新岗位
            postModel=(PostListModel)cardInfo;
            headLayout.setVisibility(View.GONE);
            postLayout.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            bindPostInfo();
        }else if(cardInfo instanceof OperateImageModel){
            //更新头部运营图
            imageModel=(OperateImageModel)cardInfo;
            headLayout.setVisibility(View.VISIBLE);
            postLayout.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
            // Goes straight to the image binding; bindImage may still hide headLayout when the
            // model has no picture.
            setFirst(true);
        }
    }

    /**
     * 绑定岗位信息
     */
    private void bindPostInfo() {
        if(postModel==null){
            return;
        }
        // Status badges and clickType are set only when the card sits in an OperateActivity; in
        // any other activity statusIcon and clickType keep their current state.
        if (getBaseActivity() instanceof OperateActivity ){
            OperateActivity activity =(OperateActivity)getBaseActivity();
            // activity.type picks the behaviour: 1 only sets clickType to collect, 2 only sets the
            // badge, 3 sets clickType to comment and the badge, and any other value hides the
            // badge. Status 2 shows post_state_shenhe_icon, status 1 shows post_state_xiajia_icon,
            // and any other status hides the icon. For example, type 3 with status 2 gives
            // clickType comment and the shenhe badge.
            switch (activity.type){
                case 1: //我的收藏
                    clickType="collect";
                    break;
                case 2:
                    if (postModel.getStatus()==2){
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setBackgroundResource(R.drawable.post_state_shenhe_icon);
                    }else if (postModel.getStatus()==1){
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setBackgroundResource(R.drawable.post_state_xiajia_icon);
                    }else {
                        statusIcon.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    clickType="comment";
                    if (postModel.getStatus()==2){
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setBackgroundResource(R.drawable.post_state_shenhe_icon);
                    }else if (postModel.getStatus()==1){
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setBackgroundResource(R.drawable.post_state_xiajia_icon);
                    }else {
                        statusIcon.setVisibility(View.GONE);
                    }
                    break;
                default:
                    statusIcon.setVisibility(View.GONE);
                    break;
            }
        }
        //通过岗位状态设置颜色,1等于下架的颜色
        if(postModel.getStatus()==1){
            // Status 1 turns every text, including zizhiText and its background, to
            // master_text_grey. Any other status sets the normal colours again explicitly,
            // otherwise a card that was grey before would stay grey.
            workNameText.setTextColor(getResources().getColor(R.color.master_text_grey));
            workMoneyText.setTextColor(getResources().getColor(R.color.master_text_grey));
            workAddressText.setTextColor(getResources().getColor(R.color.master_text_grey));
            companyNameText.setTextColor(getResources().getColor(R.color.master_text_grey));
            //底部颜色
            browseText.setTextColor(getResources().getColor(R.color.master_text_grey));
            commentText.setTextColor(getResources().getColor(R.color.master_text_grey));
            employText.setTextColor(getResources().getColor(R.color.master_text_grey));
            //资质
            zizhiText.setTextColor(getResources().getColor(R.color.master_text_grey));
            zizhiText.setBackgroundResource(R.drawable.bg_grey_zizhi_shape);

        }else{
            workNameText.setTextColor(getResources().getColor(R.color.master_card_color));
            workAddressText.setTextColor(getResources().getColor(R.color.master_text_color_4));
            workMoneyText.setTextColor(getResources().getColor(R.color.master_text_color_4));
            companyNameText.setTextColor(getResources().getColor(R.color.master_text_color_4));
            //底部颜色
            browseText.setTextColor(getResources().getColor(R.color.master_text_color_4));
            commentText.setTextColor(getResources().getColor(R.color.master_text_color_4));
            employText.setTextColor(getResources().getColor(R.color.master_text_color_4));
            //资质
            zizhiText.setTextColor(getResources().getColor(R.color.post_zizhi));
            zizhiText.setBackgroundResource(R.drawable.bg_zizhi_shape);
        }

        //岗位名称
        workNameText.setText(!TextUtils.isEmpty(postModel.getName()) ? postModel.getName() : "");
        //岗位薪资
        if (postModel.getSalary() != 0&&postModel.getSalaryHigh()!=0) {
            workMoneyText.setVisibility(View.VISIBLE);
            long min = postModel.getSalary();
            long max = postModel.getSalaryHigh();
            String text = String.format("%s-%s", min, max);
            SpannableString spannableString = new SpannableString(text);
            if (postModel.getStatus()==1){
                // The span covers only the min-max text, so the /月 suffix appended afterwards
                // keeps the TextView's own colour.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.master_text_grey)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }else{
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.post_salary_text_color)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The text is cleared first because append adds to whatever the view already holds.
            workMoneyText.setText("");
            workMoneyText.append(spannableString);
            workMoneyText.append("/月");
        }else {
            workMoneyText.setVisibility(View.GONE);
        }
        //岗位标签
        ArrayList<TagModel> tagList = postModel.getTagList();
        // The tag view is made visible and emptied before rebinding, so tags from an earlier bind
        // are not kept; it is hidden again below when the list is null or empty.
        tagFlowView.setVisibility(View.VISIBLE);
        tagFlowView.removeAllViews();
        //标签
        if (tagList == null || tagList.size() == 0) {
            tagFlowView.setVisibility(View.GONE);
        } else {
            //标签的颜色根据工作的状态进行改变
            for (int i = 0; i < tagList.size(); i++) {
                // Each tag is inflated with the FlowView as parent for its layout params but not
                // attached, then added by addView. Its colour follows the same status 1 rule as
                // the other texts.
                TextView textView = (TextView) LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_index_text, tagFlowView, false);
                if (postModel.getStatus()==1){
                    textView.setTextColor(getResources().getColor(R.color.master_text_grey));
                }else{
                    textView.setTextColor(getResources().getColor(R.color.master_text_color_3));
                }
                textView.setText(tagList.get(i).getName());
                tagFlowView.addView(textView);
            }
        }
        //工作地址
        workAddressText.setText(!TextUtils.isEmpty(postModel.getWorkAddress()) ? postModel.getWorkAddress() : "");
        //公司的简称
        CompanyModel companyModel =postModel.getCompanyModel();
        if(companyModel!=null){
            String shortName =companyModel.getShortName();
            // The company short name goes through FormatUtils.ellipsize with 8 as the limit; a
            // missing company or an empty name clears the text.
            companyNameText.setText(!TextUtils.isEmpty(shortName) ? FormatUtils.ellipsize(8,shortName) : "");
        }else{
            companyNameText.setText("");
        }
        //企业资质
        zizhiText.setVisibility(postModel.getIsZizhi() ? View.VISIBLE : View.GONE);
        //是不是合伙人
        hehuoIcon.setVisibility(postModel.getIsHehuoren() ? View.VISIBLE : View.GONE);
        //是否担保
        danbaoText.setVisibility(postModel.getIsDaobao() ? View.VISIBLE : View.GONE);
        //浏览量
        browseText.setText(String.format("%s %s", getResources().getString(R.string.master_text_browse), postModel.getBrowseNumber()));
        //评论量
        commentText.setText(String.format("%s %s", getResources().getString(R.string.master_text_comment), postModel.getComment()));
        //雇佣量
        employText.setText(String.format("%s %s", getResources().getString(R.string.master_text_employ), postModel.getApplyment()));
    }

    /**
     * 是否显示头部运营图
     */
    public void setFirst(boolean isFirst) {
        // Only true does anything; false leaves the image and head layout as they are.
        if (isFirst) {
            // opImageView serves as the inflated flag. ViewStub.inflate works only once, because
            // the stub removes itself from its parent, so a second call would throw.
            if(opImageView== null){
                imageViewStub.inflate();
                opImageView = (ImageView) findView(R.id.image_opera);
            }
            bindImage();
        }
    }

    /**
     * 绑定图片
     */
    private void bindImage(){
        // With no model or an empty picture URL the head layout is hidden, which overrides the
        // VISIBLE set just before in setInfo.
        if(imageModel==null || TextUtils.isEmpty(imageModel.getPublicityPic())){
            headLayout.setVisibility(View.GONE);
            return;
        }
        headLayout.setVisibility(View.VISIBLE);
        ImageLoader2.load(opImageView,imageModel.getPublicityPic());
    }

    @Override
    public void onClick(View v) {
        //快速多次点击屏蔽
        if (ClickGuard.isFastClick()) {
            // Taps that ClickGuard judges to come too soon after the previous one are dropped.
            return;
        }
        // postModel is read here without a null check, so this branch relies on a post having been
        // bound through setInfo.
        if(v==postLayout){
            Intent intent=new Intent();
            intent.setClass(getBaseActivity(), PostInfoActivity.class);
            // The post id goes out as wid and clickType as type; clickType is null if the host
            // activity never set it.
            intent.putExtra("wid",postModel.getId());
            intent.putExtra("type",clickType);
            getBaseActivity().startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_index_vertical_layout;
    }

}

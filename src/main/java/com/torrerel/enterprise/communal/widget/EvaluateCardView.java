/*
 * Renders one job post as a card. setInfo stores a PostInfoModel and shows the included post
 * block. setFirst(true) looks up the child views once, then bindData copies the model's fields
 * into them. bindData reads the logged-in user from UserManager to decide whether the publisher
 * row and the rejection reason appear. It also formats the salary, visa, interview and fee values,
 * each as a plain label followed by a value span in the card colour. Calls must run as setInfo and
 * then setFirst(true): bindData returns at once with no model, and the field views stay null until
 * setFirst(true) runs. setFirst(false) only hides the block.
 */
package com.torrerel.enterprise.communal.widget;

import android.content.Context;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.jobdetails.model.JobDetailType;
import com.torrerel.enterprise.main.model.MediaCoversModel;
import com.torrerel.enterprise.main.model.PostInfoModel;
import com.torrerel.enterprise.main.model.PostInfoTagModel;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FlowView;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateCardView extends BaseCardView implements View.OnClickListener {

    /**
     * Model set by setInfo and read only by bindData; while it is null, bindData leaves every view
     * as it was.
     */
    private PostInfoModel postInfo;
    //职位信息
    private View postInfoInclude;
    /**
     * Every view field below, unlike postInfoInclude, is filled lazily by setFirst(true), and
     * addressText doubles as the marker that this lookup has run.
     */
    private TextView companyNameText;
    private ImageView guaranteeIcon;
    private TextView jobNameText;
    private TextView sexAgeEducateText;
    private TextView addressText;
    private TextView salaryText;
    private RelativeLayout tagFlowContainer;
    private FlowView tagFlowView;
    private LinearLayout descContainer;
    private TextView describeText;
    private TextView interviewTimeText;
    private TextView interviewWayText;
    private TextView contractTimeText;
    private TextView banliCycleText;
    private TextView visaTypeText;
    private TextView allMoneyText;
    private TextView depositText;
    private TextView rebateText;
    private TextView commissionText;
    private TextView depositRefundText;
    private TextView reasonText;
    private TextView visaTitleText;
    private View timeView;
    private LinearLayout mediaContainer;
    private RecyclerView mediaRecycler;
    /**
     * Created once in setFirst and reused; bindData clears it before adding, so a rebind replaces
     * the covers rather than appending to them.
     */
    private PostInfoImageVideoAdapter mediaAdapter;
    private LinearLayout publishLayout;


    public EvaluateCardView(Context context) {
        super(context);
    }

    public EvaluateCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaluateCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // Only the include block is resolved here; the rest waits for setFirst(true), so bindData
        // must not run before that.
        postInfoInclude = findView(R.id.post_info_include);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_post_info_evaluate;
    }

    @Override
    public void setInfo(Object info) {
        // Non-PostInfoModel input, including null, is ignored and the previous model stays.
        // Storing the model does not redraw; the views refresh only on the next setFirst(true).
        if (info instanceof PostInfoModel) {
            this.postInfo = (PostInfoModel) info;
            postInfoInclude.setVisibility(VISIBLE);
        }
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        if (postInfo == null) return;
        UserModel user = UserManager.getInstance().getUser();
        if (user != null) {
            // The publisher row is shown only to viewers other than the post's source user; with
            // no logged-in user its visibility is left as it was.
            if (!user.userId.equals(postInfo.getSourceUserId())) {
                publishLayout.setVisibility(VISIBLE);
                companyNameText.setText(!TextUtils.isEmpty(postInfo.getCompanyName()) ? postInfo.getCompanyName() : "");
            } else {
                publishLayout.setVisibility(GONE);
            }
        }
        jobNameText.setText(!TextUtils.isEmpty(postInfo.getName()) ? postInfo.getName() : "");
        addressText.setText(!TextUtils.isEmpty(postInfo.getWorkAddress()) ? postInfo.getWorkAddress() : "");
        if (!StringUtils2.isBlank(postInfo.getGuaranteeIcon())) {
            guaranteeIcon.setVisibility(VISIBLE);
            ImageLoader2.load(getBaseActivity(), guaranteeIcon, postInfo.getGuaranteeIcon());
        } else {
            guaranteeIcon.setVisibility(GONE);
        }
        String sex = JobDetailType.getSex2(postInfo.getGender());
        String ageAll = JobDetailType.getAgeValue(postInfo.getMinAge(), postInfo.getMaxAge());

        // indexOf gives -1 for an unknown code, and the > 0 test maps that (and index 0) to
        // position 0, so the label list is never read at a negative index; an education code
        // missing from the value list therefore shows the first label.
        int position = JobDetailType.getPublishEducationAllValues().indexOf(String.valueOf(postInfo.getEducation())) > 0 ? JobDetailType.getPublishEducationAllValues().indexOf(String.valueOf(postInfo.getEducation())) : 0;
        // Education 0 means no requirement and bypasses the list lookup.
        String education = postInfo.getEducation() == 0 ? "学历不限" : JobDetailType.getPublishEducationAll().get(position);

        String infoStr = String.format("%s/%s/%s", sex, ageAll, education);
        sexAgeEducateText.setText(infoStr);
        // The min/max pair is preferred and salary/salaryHigh is the fallback; both values of a
        // pair must be non-zero. When neither pair qualifies, salaryText keeps its earlier text.
        if (postInfo.getMinSalary() != 0 && postInfo.getMaxSalary() != 0) {
            int minMoney = postInfo.getMinSalary();
            int maxMoney = postInfo.getMaxSalary();
            String moneyStr = String.format("%s-%s/月", PostListModel.getMonthStrThousand(minMoney), PostListModel.getMonthStrThousand(maxMoney));
            salaryText.setText(moneyStr);
        } else if (postInfo.getSalary() != 0 && postInfo.getSalaryHigh() != 0) {
            int minMoney = postInfo.getSalary();
            int maxMoney = postInfo.getSalaryHigh();
            String moneyStr = String.format("%s-%s/月", PostListModel.getMonthStrThousand(minMoney), PostListModel.getMonthStrThousand(maxMoney));
            salaryText.setText(moneyStr);
        }

        // The literal string "null" is treated like an empty description and hides both the
        // container and the text.
        if (!"null".equals(postInfo.getDescription()) && !TextUtils.isEmpty(postInfo.getDescription())) {
            descContainer.setVisibility(VISIBLE);
            describeText.setVisibility(VISIBLE);
            describeText.setText(postInfo.getDescription());
        } else {
            descContainer.setVisibility(GONE);
            describeText.setVisibility(GONE);
        }

        ArrayList<PostInfoTagModel> tagList = postInfo.getTagList();
        // The flow view is made visible and emptied first, so tags from a previous bind never
        // remain.
        tagFlowView.setVisibility(VISIBLE);
        tagFlowView.removeAllViews();
        if (tagList == null || tagList.size() == 0) {
            tagFlowView.setVisibility(GONE);
        } else {
            // At most the first three tags are shown; with five tags the loop adds views for
            // indexes 0 to 2.
            for (int i = 0; i < (tagList.size() >= 3 ? 3 : tagList.size()); i++) {
                // Each tag inflates its own TextView with attachToRoot false, and addView then
                // attaches it.
                TextView jobTagTv = (TextView) LayoutInflater.from(getBaseActivity())
                        .inflate(R.layout.item_index_text, tagFlowView, false);
                jobTagTv.setText(tagList.get(i).name);
                tagFlowView.addView(jobTagTv);
            }
        }

        //合同期限（月）
        if(postInfo.getContractYear()!=0){
            contractTimeText.setVisibility(VISIBLE);
            // The month count becomes a string before formatting, e.g. 24 gives "24个月". It is
            // coloured and appended after the plain label, so only the value takes the card
            // colour.
            String str = String.format("%s个月", postInfo.getContractYear() + "");
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.master_card_color)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contractTimeText.setText("合同期限：");
            contractTimeText.append(spannableString);
        }else{
            contractTimeText.setVisibility(GONE);
        }

        //签证办理周期
        int processCycle = postInfo.getProcessCycle();
        int processCycleHigh = postInfo.getProcessCycleHigh();
        // The row is hidden only when both bounds are zero; if only one is zero it still prints,
        // e.g. 0 and 30 give "0天-30天".
        if (processCycle == 0 && processCycleHigh == 0) {
            banliCycleText.setVisibility(GONE);
        } else {
            banliCycleText.setVisibility(VISIBLE);
            String str = String.format("%s天-%s天", postInfo.getProcessCycle(), postInfo.getProcessCycleHigh());
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.master_card_color)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            banliCycleText.setText("办理周期：");
            banliCycleText.append(spannableString);
        }


        //签证类型(选择多个，进行拼接 逗号分隔)
        String qianzhneType = null;
        ArrayList<PostInfoTagModel> visaTypeTagList = postInfo.getVisaTypeTagList();
        if (visaTypeTagList != null && visaTypeTagList.size() > 0) {
            StringBuilder builder = new StringBuilder();//建立StringBuilder
            // Each name gets a trailing comma, so names A and B build "A,B," before the builder is
            // passed to deleteLastChar.
            for (int i = 0; i < visaTypeTagList.size(); i++) {
                builder.append(visaTypeTagList.get(i).name).append(",");//把要追加的字符串放进去
            }
            qianzhneType = com.torrerel.enterprise.users.util.StringUtils2.deleteLastChar(builder);//调用删除最后一个字符的方法
            if (!TextUtils.isEmpty(qianzhneType)) {
                visaTypeText.setVisibility(View.VISIBLE);
                SpannableString s = new SpannableString(qianzhneType);
                s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.master_card_color)), 0, qianzhneType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                visaTypeText.setText("签证类型：");
                visaTypeText.append(s);
            } else {
                visaTypeText.setVisibility(View.GONE);
            }
        } else {
            // Fallback to the single visa-type string. qianzhneType stays null on this path.
            if (!TextUtils.isEmpty(postInfo.getVisaType())) {
                // When the single string is also empty, the row's visibility is left unchanged.
                // This value is appended without a colour span, unlike on the list path.
                visaTypeText.setVisibility(View.VISIBLE);
                visaTypeText.setText("签证类型：");
                visaTypeText.append(postInfo.getVisaType());
            }
        }

        //没有签证相关信息时隐藏整块
        if (postInfo.getContractYear() == 0 && postInfo.getProcessCycle() == 0 && postInfo.getProcessCycleHigh() == 0 && TextUtils.isEmpty(qianzhneType)) {
            // The visa section collapses only when the contract, both cycle bounds and the joined
            // list are all empty; a non-zero contract alone keeps the title and divider visible.
            visaTitleText.setVisibility(GONE);
            banliCycleText.setVisibility(GONE);
            visaTypeText.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
        } else {
            visaTitleText.setVisibility(VISIBLE);
            timeView.setVisibility(VISIBLE);
        }

        String startTime = "";
        String endTime = "";
        if (!TextUtils.isEmpty(postInfo.getInterviewTimeStart())) {
            startTime = postInfo.getInterviewTimeStart();
        }
        if (!TextUtils.isEmpty(postInfo.getInterviewTimeEnd())) {
            endTime = postInfo.getInterviewTimeEnd();
        }
        // A range needs both ends; with only one, the label shows alone and the known end is
        // dropped.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            interviewTimeText.setText(String.format("面试时间：%s 到 %s", startTime, endTime));
        } else {
            interviewTimeText.setText("面试时间:");
        }

        String interviewWay = postInfo.getInterviewMode();
        if (!TextUtils.isEmpty(interviewWay)) {
            // The mode is a comma list of 1-based codes into release_post_interview_way, e.g.
            // "1,3" picks array entries 0 and 2, so each code must parse as an integer from 1 to
            // the array length.
            String[] moudle = interviewWay.split(",");
            String[] moudles = this.getResources().getStringArray(R.array.release_post_interview_way);
            ArrayList<String> list = new ArrayList<>();
            if (moudle.length > 0) {
                for (int i = 0; i < moudle.length; i++) {
                    list.add(moudles[Integer.parseInt(moudle[i]) - 1]);
                }
            }
            interviewWayText.setText(String.format("面试方式：%s", FormatUtils.joinList(list, ",")));
        } else {
            interviewWayText.setText("面试方式:");
        }
        // Total price and deposit are written on every bind with no zero check, unlike the rebate
        // and commission rows.
        allMoneyText.setVisibility(View.VISIBLE);
        String str = String.format("%s元", postInfo.getListPrice());
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.master_card_color)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allMoneyText.setText("总费用：");
        allMoneyText.append(spannableString);

        // If the deposit carries a fraction, the (int) cast truncates it, e.g. 99.5 becomes "99元".
        String depositStr = String.format("%s元", (int) postInfo.getDeposit());
        SpannableString depositSpan = new SpannableString(depositStr);
        depositSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.master_card_color)), 0, depositStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        depositText.setText("保   证    金：");
        depositText.append(depositSpan);

        // Only a positive rebate shows its row; zero or a negative value hides it.
        if (postInfo.getRebate() > 0) {
            rebateText.setVisibility(View.VISIBLE);
            String rebateStr = String.format("%s元", postInfo.getRebate());
            SpannableString rebateSpan = new SpannableString(rebateStr);
            rebateSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.master_card_color)), 0, rebateSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rebateText.setText("咨询服务费：");
            rebateText.append(rebateSpan);
        } else {
            rebateText.setVisibility(View.GONE);
        }
        // The boxed commission must be non-null and a real number; NaN hides the row just as null
        // does. The label switches to the key-partner wording when isKaJob is true.
        if(postInfo.getCommission()!=null && !Double.isNaN(postInfo.getCommission())){
            commissionText.setVisibility(View.VISIBLE);
            // Formatting the Double with %s keeps its decimal form, e.g. 100.0 prints as "100.0元".
            String commissionStr = String.format("%s元", postInfo.getCommission());
            SpannableString commissionSpan = new SpannableString(commissionStr);
            commissionSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.master_card_color)), 0, commissionSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commissionText.setText(postInfo.isKaJob()?"重点合作岗佣金：":"平 台 佣 金：");
            commissionText.append(commissionSpan);
        }else{
            commissionText.setVisibility(View.GONE);
        }


        // Chooses between two string resources by the auto-refund flag; this row is never hidden
        // here.
        if (postInfo.isDepositAutoRefund()) {
            depositRefundText.setText(getContext().getResources().getString(R.string.is_deposit_auto_refund));
        } else {
            depositRefundText.setText(getContext().getResources().getString(R.string.bao_zheng_jin));
        }
        ArrayList<MediaCoversModel> mediaCoversList = postInfo.getMediaCoversList();
        // A null or empty media list hides the media strip; otherwise the adapter is cleared and
        // refilled so that earlier covers do not stay.
        if(mediaCoversList!=null){
            if (mediaCoversList.size() > 0) {
                mediaContainer.setVisibility(VISIBLE);
                mediaAdapter.clearItems();
                mediaAdapter.addItems((List) mediaCoversList);
            } else {
                mediaContainer.setVisibility(View.GONE);
            }
        }else{
            mediaContainer.setVisibility(View.GONE);
        }



        // For agent jobs this block is skipped, so reasonText keeps whatever visibility and text
        // it had.
        if (!postInfo.isAgentJob()) {
            //驳回原因
            if (UserManager.getInstance().getUser() != null) {
                // Only the post's owner (userId here, not the source user checked earlier) sees
                // the reason, and only at status 4; an empty reason there leaves a visible blank
                // row.
                if (UserManager.getInstance().getUser().userId.equals(postInfo.getUserId())) {
                    reasonText.setVisibility(View.VISIBLE);
                    if (postInfo.getStatus()==4) {
                        reasonText.setText(!TextUtils.isEmpty(postInfo.getRefuseReason()) ? String.format("驳回原因：%s", postInfo.getRefuseReason())
                                : "");
                    } else {
                        reasonText.setVisibility(View.GONE);
                    }
                } else {
                    reasonText.setVisibility(View.GONE);
                }
            } else {
                reasonText.setVisibility(View.GONE);
            }
        }
    }


    /**
     * true binds and shows the card; false only hides the include and leaves the fields and model
     * untouched.
     */
    public void setFirst(boolean first) {
        if (first) {
            // A null addressText marks the first call; later calls skip the lookups and setup, so
            // the layout manager, adapter and listener are created once per view.
            if (addressText == null) {
                guaranteeIcon = (ImageView) findView(R.id.img_bao);
                jobNameText = (TextView) findView(R.id.post_info_job_name);
                sexAgeEducateText = (TextView) findView(R.id.post_info_job_sex_age_educate);
                addressText = (TextView) findView(R.id.post_info_address);
                salaryText = (TextView) findView(R.id.post_info_job_price_num);
                tagFlowContainer = (RelativeLayout) findView(R.id.post_job_tag_flowview_re);
                tagFlowView = (FlowView) findView(R.id.post_tag_flowView);
                descContainer = (LinearLayout) findView(R.id.post_desc_relative);
                describeText = (TextView) findView(R.id.post_job_info_describe_content);
                depositText = (TextView) findView(R.id.bao_zheng_desc);
                allMoneyText = (TextView) findView(R.id.all_money_desc);
                rebateText = (TextView) findView(R.id.zi_li_desc);
                commissionText = (TextView) findView(R.id.chouyong_desc);
                depositRefundText = (TextView) findView(R.id.desc);
                visaTitleText = (TextView) findView(R.id.visa_title);
                timeView = findView(R.id.time_view_view);
                banliCycleText = (TextView) findView(R.id.post_info_banli_cycle);
                visaTypeText = (TextView) findView(R.id.post_info_qianzheng_type);
                contractTimeText = (TextView) findView(R.id.post_info_hetong_time);
                interviewTimeText = (TextView) findView(R.id.post_info_interview_time);
                interviewWayText = (TextView) findView(R.id.post_info_interview_way);
                publishLayout = (LinearLayout) findView(R.id.publish_layout);
                // The click only passes through ClickGuard; see onClick.
                publishLayout.setOnClickListener(this);
                companyNameText = (TextView) findView(R.id.compay_name_text);
                mediaContainer = (LinearLayout) findView(R.id.image_video_linear);
                mediaRecycler = (RecyclerView) findView(R.id.image_video_recycle);
                // Horizontal, not focusable and with nested scrolling off, so the strip scrolls
                // sideways without taking focus or taking part in the outer view's nested
                // scrolling.
                LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false);
                mediaRecycler.setLayoutManager(manager);
                mediaRecycler.setFocusable(false);
                mediaRecycler.setFocusableInTouchMode(false);
                mediaRecycler.setNestedScrollingEnabled(false);
                mediaAdapter = new PostInfoImageVideoAdapter(getBaseActivity());
                mediaRecycler.setAdapter(mediaAdapter);
                reasonText = (TextView) findView(R.id.reason);
            }
            postInfoInclude.setVisibility(VISIBLE);
            // Runs on every setFirst(true), so calling it again after setInfo redraws with the new
            // model.
            bindData();
        } else {
            postInfoInclude.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped, and no further action follows in either case.
        if (ClickGuard.isFastClick()) return;
    }
}

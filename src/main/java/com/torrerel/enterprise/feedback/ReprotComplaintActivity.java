package com.torrerel.enterprise.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.feedback.adapter.ReprotMaterialAdapter;
import com.torrerel.enterprise.feedback.event.ComplaintSubmitEvent;
import com.torrerel.enterprise.feedback.model.ComplaintDetailModel;
import com.torrerel.enterprise.feedback.model.FeedBackDetailModel;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows one record in one of two modes. When FEEDBACK_TYPE is "feedback_B" it shows a user
 * feedback. Otherwise it shows a complaint, with a history button and an edit button.
 */
public class ReprotComplaintActivity extends BaseActivity implements View.OnClickListener {
    public static final String FEEDBACK_ID = "feedback_id";
    public static final String FEEDBACK_TYPE = "feedback_type";
    public static final String HAS_REPLY = "hasReply";
    private BaseWhiteTitleBar titleBar;
    private RecyclerView imageList;
    private TextView feedbackTypeTitle, feedbackContentTitle,
            feedbackTime,operationTitle,operationType,operationName,
            operationTime,operationResult,imageTitle,feedbackContent,
            feedbackTypeView,feedbackStatus,feedbackTimeTitle;
    private ReprotMaterialAdapter materialAdapter;
    private LinearLayout operationLayout,bottomLayout;
    private SuperButton submitButton;
    private String feedbackId;
    private String feedbackType;
    private String complaintId;
    private ComplaintDetailModel complaintDetail;
    private boolean hasReply;

    public static void onStartActivity(Context ctx, Bundle bundle) {
        Intent mIntent = new Intent(ctx, ReprotComplaintActivity.class);
        if (bundle != null)
            mIntent.putExtras(bundle);
        ctx.startActivity(mIntent);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            feedbackId = bundle.getString(FEEDBACK_ID);
            feedbackType = bundle.getString(FEEDBACK_TYPE);
            // HAS_REPLY defaults to false when absent. It switches both detail requests to their
            // log variant.
            hasReply=bundle.getBoolean(HAS_REPLY);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Pairs with the unregister in onDestroy. A ComplaintSubmitEvent reloads the complaint
        // detail.
        EventBus.getDefault().register(this);
        setContentView(R.layout.reprot_activity_complaint);
        initTitleBar();
        feedbackTimeTitle= (TextView) findViewById(R.id.tv_feedback_time_title);
        feedbackTypeTitle= (TextView) findViewById(R.id.tv_feedback_type_title);
        feedbackContentTitle= (TextView) findViewById(R.id.tv_feedback_content_title);
        feedbackTime =(TextView) findViewById(R.id.tv_feedback_time);
        feedbackTypeView= (TextView) findViewById(R.id.tv_feedback_type );
        feedbackStatus= (TextView) findViewById(R.id.tv_feedback_status);
        operationTitle= (TextView) findViewById(R.id.tv_operation_title);
        operationType= (TextView) findViewById(R.id.tv_operation_type);
        operationName= (TextView) findViewById(R.id.tv_operation_name);
        feedbackContent= (TextView) findViewById(R.id.tv_feedback_content);
        operationLayout= (LinearLayout) findViewById(R.id.ll_operation);
        operationTime= (TextView) findViewById(R.id.tv_operation_time);
        operationResult= (TextView) findViewById(R.id.tv_operation_result);
        bottomLayout= (LinearLayout) findViewById(R.id.ll_bottom);
        submitButton= (SuperButton) findViewById(R.id.sbt_bottom);
        submitButton.setOnClickListener(this);

        imageTitle= (TextView) findViewById(R.id.tv_image_title);

        imageList = findViewById(R.id.rv_reprot_complaint);
        imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageList.setHasFixedSize(true);
        materialAdapter = new ReprotMaterialAdapter(new ArrayList<>(), this);
        imageList.setAdapter(materialAdapter);

        // FEEDBACK_TYPE must be in the extras. A null feedbackType throws NullPointerException
        // here.
        if(feedbackType.equals("feedback_B")){
            getUserFeedbackDetail();
            feedbackTimeTitle.setText("反馈时间");
            feedbackTypeTitle.setText("反馈类型");
            feedbackContentTitle.setText("反馈内容");
        }else{
            // Only complaint mode shows the "查看历史" button. Feedback mode hides it again once its
            // detail arrives.
            titleBar.showSubmitButton();
            getUserComplaintDetail();
        }

    }

    public void getUserFeedbackDetail() {
        // hasReply selects the action "queryFeedbackLog" instead of "query".
        ApiClient.getInstance().updateFeedback(hasReply?"queryFeedbackLog":"query",feedbackId).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object o) {
                handleResult((JsonElement) o);
            }

            protected void handleResult(JsonElement result) {
                super.onSafeNext(result);
                // Operation type, name and title apply only to complaints, so feedback mode hides
                // them.
                titleBar.hideSubmitButton();
                operationTitle.setVisibility(View.GONE);
                operationType.setVisibility(View.GONE);
                operationName.setVisibility(View.GONE);
                FeedBackDetailModel feeDetail= GsonUtils.parseJsonWithGson(result.toString(), FeedBackDetailModel.class);
                feedbackTime.setText(FormatUtils.formatDateSecond(feeDetail.getCreatAt()));
                feedbackContent.setText(feeDetail.getContent());
                String[] types = ZcqApplication.instance().getResources().getStringArray(R.array.feedback_title);
                String[] typesId = ZcqApplication.instance().
                        getResources().getStringArray(R.array.feedback_id);
                // feedback_title and feedback_id are parallel arrays: typesId[index] names
                // types[index], so both need the same length and order. The type is compared as a
                // string. No match leaves the view unchanged, and with several matches the last
                // one wins.
                for(int index=0;index<types.length;index++){
                   if(String.valueOf(typesId[index]).equals(feeDetail.getType())){
                       feedbackTypeView.setText(types[index]);
                   }
                }

                String imgUrls = feeDetail.getImages();
                if(!StringUtils2.isBlank(imgUrls)) {
                    // Images arrive as one comma-separated string. For example, "a.jpg,b.jpg"
                    // gives two entries. A blank string hides the whole image section instead.
                    ArrayList<String> branchList = new ArrayList<>(Arrays.asList(imgUrls.split(",")));
                    materialAdapter.setNewData(branchList);
                }else{
                    imageTitle.setVisibility(View.GONE);
                    imageList.setVisibility(View.GONE);
                }
                // Status 1 shows 未处理 and 2 shows 已处理. Every other value shows 已关闭.
                if(feeDetail.getStatus()==1 ){
                    feedbackStatus.setText("未处理");
                }else if(feeDetail.getStatus()==2){
                    feedbackStatus.setText("已处理");
                }else{
                    feedbackStatus.setText("已关闭");
                }

                if (!StringUtils2.isBlank(feeDetail.getOperationResult())){
                    operationLayout.setVisibility(View.VISIBLE);
                    operationResult.setText(feeDetail.getOperationResult());
                    if(!StringUtils2.isBlank(feeDetail.getOperationTime())) {
                        // operationTime is a numeric string. A non-numeric value throws
                        // NumberFormatException from parseLong.
                        operationTime.setText(FormatUtils.formatDateSecond(
                                Long.parseLong(feeDetail.getOperationTime())));
                    }
                } else{
                    operationLayout.setVisibility(View.GONE);
                }

            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);

            }
        });
    }

    public void getUserComplaintDetail() {
        // hasReply selects the action "queryLog" instead of "query".
        ApiClient.getInstance().updateComplaint(hasReply?"queryLog":"query",feedbackId).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object o) {
                handleResult((JsonElement) o);
            }

            protected void handleResult(JsonElement result) {
                super.onSafeNext(result);
                complaintDetail= GsonUtils.parseJsonWithGson(result.toString(), ComplaintDetailModel.class);
                // Kept for onViewHistoryClick. It stays null until this response arrives.
                complaintId=complaintDetail.getComplaintId();
                feedbackTime.setText(FormatUtils.formatDateSecond(complaintDetail.getComplaintTime()));
                feedbackContent.setText(complaintDetail.getComplaintContent());
                String[] reports = ZcqApplication.instance().
                        getResources().getStringArray(R.array.report_title);
                String[] ids = ZcqApplication.instance().
                        getResources().getStringArray(R.array.report_id);
                for(int index=0;index<reports.length;index++){
                    // Integer.valueOf unboxes for the int comparison. Each report_id entry must be
                    // numeric and line up with report_title.
                    if(Integer.valueOf(ids[index])==complaintDetail.getComplaintReason()){
                        feedbackTypeView.setText(reports[index]);
                    }
                }
                if(!StringUtils2.isBlank(complaintDetail.getTitle())){
                    operationName.setText(complaintDetail.getTitle());
                }
                int mType= complaintDetail.getComplaintType();
                // Complaint type 1 is a post, 2 a chat, 3 a comment, and 5 or 6 an anchor. Other
                // values leave the text as it was.
                if(mType==1){
                    operationType.setText("岗位");
                }else if(mType==2){
                    operationType.setText("聊天");
                }else if(mType==3){
                    operationType.setText("评论");
                }else if(mType==5||mType==6) {
                    operationType.setText("主播");
                }
                String imgUrls = complaintDetail.getImages();
                if(!StringUtils2.isBlank(imgUrls)) {
                    ArrayList<String> branchList = new ArrayList<>(Arrays.asList(imgUrls.split(",")));
                    materialAdapter.setNewData(branchList);
                    imageTitle.setVisibility(View.VISIBLE);
                    imageList.setVisibility(View.VISIBLE);
                }else{
                    imageTitle.setVisibility(View.GONE);
                    imageList.setVisibility(View.GONE);
                }
                // Status 1 hides both the edit button and the operation section. Status 2 shows
                // the edit button except for types 5 and 6. Any other status leaves the button's
                // visibility untouched. The operation section is shown for every status except 1.
                if(complaintDetail.getStatus()==1 ){
                    bottomLayout.setVisibility(View.GONE);
                    operationLayout.setVisibility(View.GONE);
                    feedbackStatus.setText("未处理");
                }else{
                    if (complaintDetail.getStatus()==2){
                        if(mType==5||mType==6){
                            bottomLayout.setVisibility(View.GONE);
                        }else{
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                        feedbackStatus.setText("已处理");
                    }else{
                        feedbackStatus.setText("已关闭");
                    }
                    operationLayout.setVisibility(View.VISIBLE);
                    if(!StringUtils2.isBlank(complaintDetail.getOperationTime())) {
                        operationTime.setText(FormatUtils.formatDateSecond(
                                Long.parseLong(complaintDetail.getOperationTime())));
                    }
                    if(!StringUtils2.isBlank(complaintDetail.getOperationResult())) {
                        operationResult.setText(complaintDetail.getOperationResult());
                    }
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);

            }
        });
    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::onBackClick);
        titleBar.setSubmitButtonText("查看历史");
        titleBar.setSubmitOnClick(this::onViewHistoryClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onViewHistoryClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(ReportHistoryListActivity.FEEDBACK_ID, complaintId);
        ReportHistoryListActivity.onStartActivity(this, bundle);
    }


    @Override
    public void onClick(View view) {
        // Repeated taps in quick succession are dropped, so the edit screen opens once.
        if (ClickGuard.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.sbt_bottom:
                Bundle bundle = new Bundle();
                // The whole complaint detail goes to ReprotEditActivity under the key "data".
                bundle.putSerializable("data",complaintDetail);
                ReprotEditActivity.onStartActivity(this,bundle);
                break;
        }
    }

    @Subscribe
    public void refreshComplaint(ComplaintSubmitEvent successEvent) {
            getUserComplaintDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}

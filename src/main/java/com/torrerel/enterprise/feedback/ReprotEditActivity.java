/*
 * Lets the user write a complaint report with evidence images, upload the images, and submit the
 * report to the server. The submit button calls validateAndUpload, which checks the text and the
 * image list, then runs a FileUploader batch. Only when every file has uploaded does
 * submitComplaint build the request map and subscribe submitObserver. The two methods share state:
 * complaintContent and uploadedImages are filled during validation and upload and read at submit
 * time. complaintDetail comes from the launch extras in getBundle, and submitComplaint reads
 * fields from it without a null check, so callers are expected to pass one under DATA.
 */
package com.torrerel.enterprise.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.ImageSelectorFragment;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.net.FileUploader;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.TextCountUtil;
import com.torrerel.enterprise.feedback.event.ComplaintSubmitEvent;
import com.torrerel.enterprise.feedback.model.ComplaintDetailModel;
import com.torrerel.enterprise.utils.FormatUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReprotEditActivity extends BaseActivity implements TextWatcher {

    /**
     * Extras key under which callers pass the Serializable ComplaintDetailModel that getBundle
     * reads back.
     */
    public static final String DATA = "data";
    private BaseWhiteTitleBar titleBar;
    private EditText introEdit;

    private TextView counterView;
    private ImageSelectorFragment imageSelector;

    private ComplaintDetailModel complaintDetail;
    /**
     * Network links of uploaded images, in the order the upload callbacks arrive; cleared at the
     * start of each attempt so a retry does not append to links from an earlier run.
     */
    private List<String> uploadedImages = new ArrayList<>();
    /**
     * Trimmed report text captured in validateAndUpload and sent later by submitComplaint, after
     * the asynchronous upload has finished.
     */
    private String complaintContent;

    /**
     * The bundle is optional; a null bundle starts the screen with no extras, leaving
     * complaintDetail null.
     */
    public static void onStartActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ReprotEditActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);

    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            complaintDetail = (ComplaintDetailModel) bundle.getSerializable(DATA);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.reprot_activity_edit);

        introEdit = findViewById(R.id.edt_feedback_intro);
        // The activity registers itself as the watcher, and only afterTextChanged does any work.
        introEdit.addTextChangedListener(this);

        counterView = findViewById(R.id.refund_num_view);

        initTitleBar();
        initImageSelector();

    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(ReprotEditActivity.this::onBackClick);
        titleBar.setSubmitButtonText("提交");
        titleBar.showSubmitButton();
        titleBar.setSubmitOnClick(ReprotEditActivity.this::onSubmitClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSubmitClick(View view) {
        validateAndUpload();
    }

    private void initImageSelector() {
        imageSelector = (ImageSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.other_fragment);
        imageSelector.setNameAndCountVisibility("证据图片", true);
        imageSelector.setBackgroundTransparent();
        imageSelector.setNameColor(getResources().getColor(R.color.text_333_color));
        imageSelector.setNameTextSize(15.0F);
        imageSelector.makeNameBold();
        // The 10 in this subtitle must be kept equal to the setMaxCount value below, since the two
        // are not linked.
        imageSelector.setSubtitle("图片最多可上传" + 10 + "张");
        imageSelector.setDeletable(true);
        imageSelector.setReverseLayout(true);
        imageSelector.setMaxCount(10);
    }

    private void validateAndUpload() {
        // Trimming before the blank check means text made only of whitespace is rejected like
        // empty text.
        complaintContent = introEdit.getText().toString().trim();
        if (StringUtils2.isBlank(complaintContent)) {
            ToastUtils.getInstance().setMessage("您没有填写举报内容，请填写后再进行提交！").show();
            return;
        }

        // ArrayList.clone makes a shallow copy, so the upload works on a snapshot that later
        // changes in the selector do not affect.
        ArrayList<String> selectedPaths = (ArrayList<String>) imageSelector.getSelectedPaths().clone();
        if (selectedPaths.isEmpty()) {
            ToastUtils.getInstance().setMessage("您没有上传投诉举报截图，请上传后再进行提交！").show();
            return;
        }

        int fileSum = selectedPaths.size();
        // The progress text starts at "0/N", where N is the number of selected files.
        onStartLoading("0/" + fileSum + "图片上传中,请稍后...");
        uploadedImages.clear();
        new FileUploader(1).uploadBatch(selectedPaths, "applyData", fileSum, new FileUploader.BatchListener() {

            @Override
            public void onAllUploaded() {
                super.onAllUploaded();
                onEndLoading();
                // Submission runs only from this callback, so the request is sent only after the
                // whole batch reports success.
                submitComplaint();
            }

            @Override
            public void onItemUploaded(int position, String networkLink) {
                super.onItemUploaded(position, networkLink);
                uploadedImages.add(networkLink);
                // The first number is fileSum minus the reported position; with fileSum 3 and
                // position 2 the text reads "1/3".
                onStartLoading((fileSum - position) + "/" + fileSum + "图片上传中,请稍后...");
            }

            @Override
            public void onItemFailed(int position) {
                super.onItemFailed(position);
                // A failed item only hides the loading view; nothing is submitted, and the user
                // must press submit again, which clears uploadedImages and re-uploads every image.
                onEndLoading();
            }

        });

    }

    private void submitComplaint() {
        Map<String, Object> map = new HashMap<>();
        map.put("channelType", 1);
        // Links are joined with commas, the same separator ReportHistoryAdapter splits on when it
        // shows a report's images.
        map.put("images", FormatUtils.joinList(uploadedImages, ","));
        map.put("title", complaintDetail.getTitle());
        map.put("complaintReason", complaintDetail.getComplaintReason());
        map.put("complaintContent", complaintContent);
        // Complaint type 3 sends commentType 1, and every other type sends -1.
        if (complaintDetail.getComplaintType() == 3) {
            map.put("commentType", 1);
        } else {
            map.put("commentType", -1);
        }
        map.put("complaintType", complaintDetail.getComplaintType());
        // Types 1 and 3 identify their target by relationId and type 2 by defendantUserId; any
        // other type sends neither field.
        if (complaintDetail.getComplaintType() == 1 ||
                complaintDetail.getComplaintType() == 3) {
            map.put("relationId", complaintDetail.getRelationId());
        } else if (complaintDetail.getComplaintType() == 2) {
            map.put("defendantUserId", complaintDetail.getDefendantUserId());
        }
        map.put("complaintId", complaintDetail.getComplaintId());
        ApiClient.getInstance().addComplaint(map).subscribe(submitObserver);
    }

    /**
     * Loading starts in onSubscribe and is hidden in onFinish whatever hasError is. On completion it
     * shows a toast, posts ComplaintSubmitEvent and closes the screen.
     */
    ApiErrorObserver submitObserver = new ApiErrorObserver<JsonElement>(this, true) {

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            ReprotEditActivity.this.onStartLoading("数据提交中，请稍后...");
        }

        @Override
        public void onComplete() {
            super.onComplete();
            ToastUtils.getInstance().setMessage("您的投诉提交成功。").show();
            EventBus.getDefault().post(new ComplaintSubmitEvent());
            ReprotEditActivity.this.finish();
        }

        @Override
        protected void onFinish(boolean hasError) {
            super.onFinish(hasError);
            ReprotEditActivity.this.onEndLoading();
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both helpers get the same limit of 200, so the counter text and its HTML form stay
        // consistent.
        TextCountUtil.updateCounter(this, s, counterView, 200);
        TextCountUtil.updateCountHtml(counterView, s, 200);
    }
}

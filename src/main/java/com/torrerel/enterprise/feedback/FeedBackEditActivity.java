/*
 * A screen that submits either general feedback or a report against a post, company, comment, live
 * stream or replay, selected by the "type" extra. getBundle reads the type and target, then
 * initView builds the views and calls setData, which loads the matching category arrays into the
 * list and sets titles and hints. Choosing a category, typing and changing the image count each
 * recolor the submit text through setSubmintColor. Submitting runs validateAndUpload, which checks
 * the input, uploads any selected images, then calls postFeedback. postFeedback sends a request
 * map to the feedback or complaint endpoint through one shared observer, which shows loading,
 * toasts success and closes the screen.
 */
package com.torrerel.enterprise.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.view.ImageSelectorFragment;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.FileUploader;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.TextInputUtils;
import com.torrerel.enterprise.feedback.adapter.FeedBackEditAdapter;
import com.torrerel.enterprise.feedback.model.EditModel;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.utils.PermissionHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 举报 or 意见反馈
 */
public class FeedBackEditActivity extends BaseActivity implements TextWatcher, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    public static final String FEEDBACK_ID = "feedback_id";
    public static final String FEEDBACK_NAME = "feedback_name";
    /**
     * These values are sent unchanged as complaintType in postFeedback and select which target
     * fields are added there.
     */
    public static final int POST_REPORT = 1;//职位举报
    public static final int COMPANY_REPORT = 2;//公司举报
    public static final int COMMENT_REPROT = 3;//评论举报
    public static final int FEEDBACK = 4;//意见反馈
    public static final int LIVE = 5;//直播举报
    public static final int REPLAY = 6;//回放举报
    public static final String TYPE = "type";
    /**
     * With a null bundle the intent carries no extras, so getBundle leaves reportType at 0 and the
     * screen takes the report path.
     */
    public static void onStartActivity(Context context, Bundle bundle){
        Intent intent = new Intent(context, FeedBackEditActivity.class);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    private BaseWhiteTitleBar titleBar;

    private TextView companyText;
    private TextView postText;
    private TextView feedbackTypeTitle;
    private TextView reportTypeTitle;
    private LinearLayout companyLayout;
    private LinearLayout feedbackLayout;
    private RecyclerView recyclerView;
    private TextView introTitle;
    private EditText introEdit;
    private TextView countText;
    private TextView telText;
    private FeedBackEditAdapter adapter;

    private ImageSelectorFragment imageFragment;

    private ArrayList<EditModel> models = new ArrayList<>();
    /**
     * Parallel arrays indexed together in setData; contents and typeIds need at least as many
     * entries as titles.
     */
    private String[] titles;
    private String[] contents;
    private String[] typeIds;

    private int reportType;
    /**
     * 0 means no category chosen; it holds the parsed id of the tapped row, so a row whose id is
     * "0" would count as unchosen.
     */
    private int selectedType;
    private String content;
    private String feedbackId;
    private String feedbackName;

    private int imageCount;
    /**
     * Mirrors of the image count and the untrimmed text length, kept only so setSubmintColor can
     * decide the submit color.
     */
    private int textLength;

    /**
     * Filled with uploaded image URLs by the upload callback and joined into the "images" field of
     * the request.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Set only when the bundle has "userId"; sent as defendantUserId for live and replay reports.
     */
    String userId;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // A missing key gives 0, which matches no constant, so the screen takes the report
            // path.
            reportType = bundle.getInt(TYPE, 0);
            // For FEEDBACK the target id, name and userId are never read, so they stay null.
            if (reportType != FEEDBACK){
                feedbackId = bundle.getString(FEEDBACK_ID);
                feedbackName = bundle.getString(FEEDBACK_NAME);
                if (bundle.containsKey("userId"))userId = bundle.getString("userId");
            }

        }

    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.feedback_activity_edit);

        initTitleBar();

        companyText = findViewById(R.id.tv_feedback_company);
        postText = findViewById(R.id.tv_feedback_post);

        feedbackTypeTitle = findViewById(R.id.tv_feedback_type_title);
        reportTypeTitle = findViewById(R.id.tv_reprot_type_title);
        companyLayout = findViewById(R.id.ll_reprot_top);
        feedbackLayout = findViewById(R.id.ll_feedback_top);

        recyclerView = findViewById(R.id.mRecycleView);

        introTitle = findViewById(R.id.tv_feedback_intro_title);
        introEdit = findViewById(R.id.edt_feedback_intro);
        introEdit.addTextChangedListener(this);
        countText = findViewById(R.id.refund_num_view);

        telText = findViewById(R.id.tv_tel_call);
        telText.setOnClickListener(this);
        ViewUtils.applyLinkStyle(telText);

        // Created empty; setData supplies the rows, so it must exist before setData runs.
        adapter = new FeedBackEditAdapter(R.layout.feedback_item_edit, null);
        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Needs titleBar, the text views and the adapter created above, plus reportType from
        // getBundle.
        setData();

        initImageFragment();

        TextView textView = findViewById(R.id.tv_service_hint);
        String string = getResources().getString(R.string.feedback_service_hint);
        SpannableString spannableString = new SpannableString(string);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#151515"));
        // Colors and bolds characters 2 to 12; the resource string must be at least 13 characters
        // long or setSpan throws.
        spannableString.setSpan(colorSpan,2,13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan,2,13,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * 设置数据
     */
    public void setData(){
        if (reportType == FEEDBACK){
            introTitle.setText("反馈内容");
            titleBar.setTitle("意见反馈");
            companyLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
            feedbackTypeTitle.setText("请选择反馈类型，方便改善服务");
            introEdit.setHint("请简要描述反馈内容，不超过200字");
            companyText.setVisibility(View.GONE);
            postText.setVisibility(View.GONE);
            titles = ZcqApplication.instance().getResources().getStringArray(R.array.feedback_title);
            contents = ZcqApplication.instance().getResources().getStringArray(R.array.feedback_content);
            typeIds = ZcqApplication.instance().getResources().getStringArray(R.array.feedback_id);
        }else {

            // COMPANY_REPORT shows the name in companyText; every other report type, including an
            // unknown 0, uses postText.
            if (reportType == COMPANY_REPORT){
                if (!StringUtils2.isBlank(feedbackName))companyText.setText(feedbackName);
                companyText.setVisibility(View.VISIBLE);
                postText.setVisibility(View.GONE);
            }else {
                if (!StringUtils2.isBlank(feedbackName))postText.setText(feedbackName);
                companyText.setVisibility(View.GONE);
                postText.setVisibility(View.VISIBLE);

                if (reportType == LIVE || reportType == REPLAY){
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_feedback_live);
                    postText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                }
            }
            introTitle.setText("举报内容");
            titleBar.setTitle("投诉举报");
            companyLayout.setVisibility(View.VISIBLE);
            feedbackLayout.setVisibility(View.GONE);
            reportTypeTitle.setText("请选择投诉举报类型");
            introEdit.setHint("请简要描述举报内容，不超过200字");
            titles = ZcqApplication.instance().getResources().getStringArray(R.array.report_title);
            contents = ZcqApplication.instance().getResources().getStringArray(R.array.report_content);
            typeIds = ZcqApplication.instance().getResources().getStringArray(R.array.report_id);
        }

        // Rebuilds models from the arrays; for example, three titles produce three EditModel rows
        // with the name, content and id at the same index.
        models.clear();
        for (int i=0;i<titles.length;i++){
            EditModel model = new EditModel();
            model.setName(titles[i]);
            model.setContent(contents[i]);
            model.setId(typeIds[i]);
            models.add(model);
        }
        adapter.addData(models);

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::onBackClick);
        titleBar.setSubmitButtonText("提交");
        // Starts in the inactive color until setSubmintColor finds the form complete.
        titleBar.setSubmitTextColor(ContextCompat.getColor(this, R.color.master_text_color_12));
        titleBar.showSubmitButton();
        titleBar.setSubmitOnClick(this::onSubmitClick);
    }

    private void onBackClick(View v){
        finish();
    }

    /**
     * The button stays clickable whatever its color; validateAndUpload does the real checks.
     */
    private void onSubmitClick(View v){
        validateAndUpload();
    }

    /**
     * 初始化证据图片选择器
     */
    private void initImageFragment(){
        // The image picker is a fragment declared in the layout, looked up by id.
        imageFragment = (ImageSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.other_fragment);

        if (reportType == FEEDBACK){
            imageFragment.setNameAndCountVisibility("上传图片", true);
        }else {
            imageFragment.setNameAndCountVisibility("证据图片", true);
        }

        imageFragment.setBackgroundTransparent();
        imageFragment.setNameColor(getResources().getColor(R.color.text_333_color));
        imageFragment.setNameTextSize(15F);
        imageFragment.makeNameBold();
        imageFragment.setSubtitle("图片最多可上传10张");
        imageFragment.setDeletable(true);
        imageFragment.setReverseLayout(true);
        imageFragment.setMaxCount(10);

        imageFragment.setOnListener(new ImageSelectorFragment.OnListener() {
            @Override
            public void onCountChanged(int count) {
                // Keeps imageCount current so a report's submit color can react to adding or
                // removing images.
                imageCount = count;
                setSubmintColor();
            }
        });
    }

    /**
     * 校验
     */
    private void validateAndUpload() {
        // A category must be chosen first; the toast wording depends on feedback versus report.
        if (selectedType == 0){
            if (reportType == FEEDBACK){
                ToastUtils.getInstance().setMessage("您没有选择意见反馈类型，请选择后再进行提交！").show();
            }else {
                ToastUtils.getInstance().setMessage("您没有选择投诉举报类型，请选择后再进行提交！").show();
            }

            return;
        }

        // Stored trimmed in a field for postFeedback, so whitespace-only text is rejected here.
        content = introEdit.getText().toString().trim();
        if (StringUtils2.isBlank(content)){
            if (reportType == FEEDBACK){
                ToastUtils.getInstance().setMessage("您没有填写反馈内容，请填写后再进行提交！").show();
            }else {
                ToastUtils.getInstance().setMessage("您没有填写举报内容，请填写后再进行提交！").show();
            }
            return;
        }

        @SuppressWarnings("unchecked")
        ArrayList<String> imagePaths = (ArrayList<String>) imageFragment.getSelectedPaths().clone();

        // Feedback with no images posts at once, and feedback with images goes on to upload;
        // reports must have at least one image.
        if (reportType == FEEDBACK){
            //截图上传可以为空
            if (imagePaths.isEmpty()){
                this.imagePaths.clear();
                postFeedback();
                return;
            }
        }else {
            if (imagePaths.isEmpty()){
                if (reportType == FEEDBACK){//意见反馈
                    ToastUtils.getInstance().setMessage("您没有上传意见反馈截图，请上传后再进行提交！").show();
                }else {
                    ToastUtils.getInstance().setMessage("您没有上传投诉举报截图，请上传后再进行提交！").show();
                }

                return;
            }
        }



        // Example: three selected images start the loading text at "0/3".
        final int total = imagePaths.size();
        onStartLoading("0/" + total + "图片上传中,请稍后...");

        // Clears URLs from any earlier attempt so a retry does not send duplicates.
        this.imagePaths.clear();
        FileUploader uploader = new FileUploader(1);
        uploader.uploadBatch(imagePaths, "applyData", total, new FileUploader.BatchListener() {
            @Override
            public void onAllUploaded() {
                super.onAllUploaded();
                onEndLoading();
                // The request is posted only after every image has uploaded.
                postFeedback();
            }

            @Override
            public void onItemUploaded(int count, String url) {
                super.onItemUploaded(count, url);
                FeedBackEditActivity.this.imagePaths.add(url);
                // The label shows total minus count over total; for example, total 3 and count 2
                // gives "1/3".
                onStartLoading(total - count + "/" + total + "图片上传中,请稍后...");
            }

            @Override
            public void onItemFailed(int count) {
                // On failure the loading dialog closes and nothing is posted; submitting again
                // restarts with a cleared URL list.
                super.onItemFailed(count);
                onEndLoading();
            }
        });

    }

    /**
     * 提交数据
     */
    private void postFeedback(){
        Map<String,Object> map = new HashMap<>();
        map.put("channelType",1);
        // Both endpoints receive the joined URL list, which is empty for feedback without images.
        map.put("images", FormatUtils.joinList(imagePaths,","));

        if (reportType == FEEDBACK){
            // Feedback sends the chosen id as "type"; reports send it as "complaintReason".
            map.put("type",selectedType);
            map.put("content",content);
            ApiClient.getInstance().addFeedback(map).subscribe(subscriber);
        }else {
            map.put("complaintReason",selectedType);
            map.put("complaintContent",content);
            map.put("complaintType",reportType);

            // The type decides which field carries feedbackId: relationId for post, comment, live
            // and replay, or defendantUserId for company. Any other value, such as 0, adds no
            // target or commentType fields.
            if (reportType == POST_REPORT){
                //职位举报
                map.put("relationId",feedbackId);
                map.put("commentType",-1);
            } else if (reportType == COMPANY_REPORT){
                //公司举报
                map.put("defendantUserId",feedbackId);
                map.put("commentType",-1);
            }  else if (reportType == COMMENT_REPROT){
                //评论举报
                map.put("relationId",feedbackId);
                map.put("commentType",1);
            } else if (reportType == LIVE){
                //直播举报
                map.put("relationId",feedbackId);
                map.put("defendantUserId",userId);
                map.put("commentType",5);
            }else if (reportType == REPLAY){
                //回放举报
                map.put("relationId",feedbackId);
                map.put("defendantUserId",userId);
                map.put("commentType",6);
            }
            ApiClient.getInstance().addComplaint(map).subscribe(subscriber);
        }


    }

    /**
     * A single observer instance serves both endpoints, and its callbacks branch on reportType.
     */
    ApiErrorObserver subscriber = new ApiErrorObserver<JsonElement>(this,true) {
        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            // Shows loading as soon as the request is subscribed.
            onStartLoading("数据提交中，请稍后...");
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (reportType == FEEDBACK){
                ToastUtils.getInstance().setMessage("您的意见反馈提交成功。").show();
            }else {
                ToastUtils.getInstance().setMessage("您的投诉举报提交成功。").show();
            }
            // The screen closes only on success; on error it stays open so the user can retry.
            FeedBackEditActivity.this.finish();
        }

        @Override
        protected void onFinish(boolean hasError) {
            super.onFinish(hasError);
            // Runs on success and on error, so the loading dialog always closes.
            onEndLoading();
        }
    };

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Single selection: only the tapped row is checked, and its id is parsed into
        // selectedType. A non-numeric id throws NumberFormatException.
        ArrayList<EditModel> listData = (ArrayList<EditModel>) adapter.getData();
        for(int i = 0; i < listData.size(); i++){
            if (i == position){
                listData.get(i).setCheck(true);
                selectedType = Integer.valueOf(listData.get(i).getId());
            }else {
                listData.get(i).setCheck(false);
            }

        }
        // Refreshes every row, since other rows may have been unchecked.
        this.adapter.notifyDataSetChanged();
        setSubmintColor();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_tel_call){
            // Dials only if the permission check passes; otherwise the result comes back through
            // onRequestPermissionsResult.
            if (PermissionHelper.getInstance().checkCallPermission(this)){
                PermissionHelper.getInstance().callPhone(this, getResources().getString(R.string.master_about_tell_num));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for request code 33 are handled here, and all others go to the superclass. An
        // empty grantResults does nothing.
        if(requestCode == 33){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                PermissionHelper.getInstance().callPhone(this, getResources().getString(R.string.master_about_tell_num));
            }else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED){
                // On denial, checkCallPermission is called again.
                PermissionHelper.getInstance().checkCallPermission(this);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Only recolors the submit text. Feedback needs a category and text, while reports also need
     * at least one image.
     */
    public void setSubmintColor(){
        if (reportType == FEEDBACK){
            //意见反馈
            if (selectedType == 0 || textLength <= 0){
                //不提交
                titleBar.setSubmitTextColor(ContextCompat.getColor(this, R.color.master_text_color_12));
            }else {
                //提交
                titleBar.setSubmitTextColor(ContextCompat.getColor(this, R.color.master_them_color));
            }
        }else {
            //举报
            if (selectedType == 0 || textLength <= 0 ||imageCount <= 0){
                //不提交
                titleBar.setSubmitTextColor(ContextCompat.getColor(this, R.color.master_text_color_12));
            }else {
                //提交
                titleBar.setSubmitTextColor(ContextCompat.getColor(this, R.color.master_them_color));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the untrimmed length, so whitespace alone marks submit active even though
        // validateAndUpload will reject it.
        textLength = s.length();
        setSubmintColor();
        // The counter is shown against a limit of 200, matching the hint text set in setData.
        TextInputUtils.updateCounter(this, s, countText, 200);
        TextInputUtils.updateCountHtml(countText, s, 200);
    }
}

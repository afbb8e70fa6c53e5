/*
 * Lets an employer pick a reason and an optional note for ending an application, then sends them
 * to one of three API calls chosen by failType. getBundle reads the application id and type from
 * the launching intent. initView sets the layout and wires the submit button, the reason picker
 * and the note counter, and refreshTexts sets the title and notice for the type. Tapping the
 * reason field opens a wheel popup that writes its choice back into that field. submitReason reads
 * the field and the note, checks them and sends the request, and on completion a refresh event is
 * posted and the screen closes.
 */
package com.torrerel.enterprise.bcapply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.wheel.WheelEntry;
import com.torrerel.commonbase.view.wheel.WheelItem;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyRefreshEvent;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.SelectWheelPopupWindow;
import com.torrerel.enterprise.base.widget.TextInputUtils;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：面试不通过、办签失败、初筛不通过
 */
public class BcApplyInterviewFailedActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Type codes passed as the "type" extra. Any other value, including the default 0 when the
     * extra is absent, is handled as a failed interview by refreshTexts, submitReason and onClick.
     */
    public static final int VISA_FAILED = 1;
    public static final int FILTER_FAILED = 2;
    public static final int CANCLE_APPLY = 3;

    BaseWhiteTitleBar titleBar;
    TextView noticeView;
    TextView reasonView;
    EditText introEdit;
    TextView numView;

    /**
     * Both are set only in getBundle. With no extras at all, applyId stays null and failType stays
     * 0.
     */
    String applyId;
    int failType;

    /**
     * Starts the screen without a "type" extra, so failType reads as 0 and the interview-failed
     * texts, reason list and rejectAudition call are used.
     */
    public static void onStartActivity(Context context, String applyId) {
        Intent intent = new Intent(context, BcApplyInterviewFailedActivity.class);
        intent.putExtra("APPLY_ID", applyId);
        context.startActivity(intent);
    }

    public static void onStartActivity(Context context, String applyId, int type) {
        Intent intent = new Intent(context, BcApplyInterviewFailedActivity.class);
        intent.putExtra("APPLY_ID", applyId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            applyId = bundle.getString("APPLY_ID", "");
            failType = bundle.getInt("type", 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before initViews looks up its views by id.
        setContentView(R.layout.bcapply_activity_interview_failed_layout);
        initViews();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(this::onSubmitClick);

        noticeView = findViewById(R.id.tv_notice);

        reasonView = findViewById(R.id.tv_interview_reason);
        reasonView.setOnClickListener(this);
        introEdit = findViewById(R.id.edt_interview_intro);
        introEdit.addTextChangedListener(this);
        numView = findViewById(R.id.tv_num_view);

        // Runs after the views are bound because it writes into titleBar and noticeView.
        refreshTexts();
    }

    private void onSubmitClick(View view) {
        submitReason();
    }

    private void refreshTexts() {
        String title;
        String notice;
        if (this.failType == VISA_FAILED) {
            title = "办签失败";
            notice = "办签失败后，应聘订单将自动关闭，未放款金额自动退款给求职者";
        } else if (this.failType == FILTER_FAILED) {
            title = "初筛不通过";
            notice = "初筛不通过后，应聘订单将自动关闭，未放款金额自动退款给求职者";
        } else if (this.failType == CANCLE_APPLY) {
            title = "取消订单";
            notice = "取消订单后，应聘订单将自动关闭，未放款金额自动退款给求职者";
        } else {
            title = "面试不通过";
            notice = "面试不通过后，应聘订单将自动关闭，未放款金额自动退款给求职者";
        }
        titleBar.setTitle(title);
        noticeView.setText(notice);
    }

    private void submitReason() {
        // The reason is the text of the picker field, which holds whatever the wheel popup last
        // wrote there. An untouched field is empty and stops the submit with a toast.
        String reason = reasonView.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showToast("请选择原因");
            return;
        }
        String intro = introEdit.getText().toString().trim();
        // The note is required only when the trimmed reason is exactly "其它原因". For every other
        // reason it may be empty.
        if ("其它原因".equals(reason) && TextUtils.isEmpty(intro)) {
            ToastUtils.showToast("请补充说明原因");
            return;
        }

        if (!TextUtils.isEmpty(intro)) {
            // A non-empty note is appended after a comma, so reason "A" with note "B" is sent as
            // "A,B". With no note the reason is sent alone.
            reason = String.format("%s,%s", reason, intro);
        }

        // One observer is shared by all three calls. Its onComplete posts ApplyRefreshEvent(5) so
        // listeners can reload, and then closes this activity.
        ApiErrorObserver<JsonElement> observer = new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new ApplyRefreshEvent(5));
                BcApplyInterviewFailedActivity.this.finish();
            }
        };

        // VISA_FAILED and FILTER_FAILED both use markNotSuitable with positional arguments. The
        // other two cases send the same applyId and reason keys in a map.
        if (this.failType == VISA_FAILED || this.failType == FILTER_FAILED) {
            ApiClient.getInstance()
                    .markNotSuitable(applyId, reason)
                    .subscribe(observer);
        } else if (this.failType == CANCLE_APPLY) {
            Map<String, String> params = new HashMap<>();
            params.put("applyId", applyId);
            params.put("reason", reason);
            ApiClient.getInstance()
                    .cancelSignUp(params)
                    .subscribe(observer);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("applyId", applyId);
            params.put("reason", reason);
            ApiClient.getInstance()
                    .rejectAudition(params)
                    .subscribe(observer);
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
        // Runs on every edit and passes the current note text and a limit of 30 to the counter in
        // numView.
        TextInputUtils.updateCounter(this, s, numView, 30);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too fast are dropped, so a double tap does not open two
        // popups.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v == reasonView) {
            hideKeyBoard();
            ArrayList<String> reasons;
            // Cancelling uses the get_cancel_data array. Every other type, including the default,
            // uses get_interview_data.
            if(failType == CANCLE_APPLY){
                reasons = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.get_cancel_data)));
            }else {
                reasons = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.get_interview_data)));
            }

            setPopupData("原因", reasons, reasonView, null);
        }
    }

    private SelectWheelPopupWindow popupWindow;

    /**
     * 每次设置数据
     * @param backText 标题
     * @param list 数据
     * @param tvTarget 要显示的TextView
     * @param text 默认选择的值
     */
    public void setPopupData(String backText, final ArrayList<String> list, final TextView tvTarget, String text){
        // Each string becomes a WheelItem numbered from 1 in list order, so the third string gets
        // value 3.
        List<WheelItem> items = new ArrayList<>();
        for(int i=0; i<list.size(); i++){
            items.add(new WheelItem(list.get(i), i+1));
        }
        // Each call builds a new popup and overwrites the field, so only the latest instance is
        // kept.
        popupWindow = new SelectWheelPopupWindow(this, items);

        // When text is blank, as when onClick passes null, the popup preselects what tvTarget
        // currently shows, so reopening it starts at the last choice.
        String showText = StringUtils2.isBlank(text) ? tvTarget.getText().toString() : text;
        popupWindow.setSelectedText(showText);
        // The chosen entry's name is written into tvTarget, which is the text submitReason reads
        // later.
        popupWindow.setOnResultListener(result -> setSelectedText(tvTarget, result));
        popupWindow.show();
        popupWindow.setBackText(backText);
    }


    private static void setSelectedText(TextView tvSelectedText, WheelEntry wheelEntry) {
        tvSelectedText.setText(wheelEntry.getName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows the details of one application order and lets the user act on it. The order id and an
 * operable flag come from the launching intent. setData passes them to each child layout and
 * starts two API calls. The status-line response drives the step view and the material layout. The
 * detail response fills the header texts, sets the static analytics fields and picks the label of
 * the single bottom button, and onClick later acts on that label. EventBus events and payment
 * results returned through onActivityResult trigger reloads, and an ApplyStatusEvent must arrive
 * before a receipt can be started.
 */
package com.torrerel.enterprise.apply.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.StatusBarUtil;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.commonbase.view.titlebar.widget.CommonTitleBar;
import com.torrerel.commonbase.view.wheel.WheelEntry;
import com.torrerel.commonbase.view.wheel.WheelItem;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyListRefreshEvent;
import com.torrerel.enterprise.apply.event.ApplyRefreshEvent;
import com.torrerel.enterprise.apply.event.ApplyStatusEvent;
import com.torrerel.enterprise.apply.label.ApplyLabels;
import com.torrerel.enterprise.apply.layout.ApplyDetailFeeLayout;
import com.torrerel.enterprise.apply.layout.ApplyDetailLineTimeLayout;
import com.torrerel.enterprise.apply.layout.ApplyDetailMaterialLayout;
import com.torrerel.enterprise.apply.layout.ApplyDetailResumeLayout;
import com.torrerel.enterprise.apply.layout.ApplyDetailTodoLayout;
import com.torrerel.enterprise.apply.layout.ApplyDetailTopOperateLayout;
import com.torrerel.enterprise.apply.model.ApplyDetailModel;
import com.torrerel.enterprise.apply.model.ApplyStatusRoleModel;
import com.torrerel.enterprise.apply.view.HorizontalStepView;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.widget.SelectWheelPopupWindow;
import com.torrerel.enterprise.bcapply.ui.BcApplyInterviewFailedActivity;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.orders.model.PayHelper;
import com.torrerel.enterprise.other.view.CallPhoneDialog;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.utils.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 应聘单详情
 */
public class ApplyDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Extra key for the operable flag. It is read in getBundle and written by the three-argument
     * onStartActivity.
     */
    public static final String HAS_OPERATE = "hasOperate";

    //布局
    private NestedScrollView nestedScrollView;
    /**
     * Pull-to-refresh container. Its spinner is stopped only in the onFinish of the detail
     * request.
     */
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout bottomLayout;
    /**
     * Left and centre buttons are hidden on every detail load. Only the right button is ever
     * shown, and its text doubles as the action selector in onClick.
     */
    private SuperButton leftButton;
    private SuperButton centreButton;
    private SuperButton rightButton;
    private ApplyDetailTopOperateLayout topOperateLayout;
    private ApplyDetailFeeLayout feeLayout;
    private ApplyDetailResumeLayout resumeLayout;
    private ApplyDetailTodoLayout todoLayout;
    private ApplyDetailMaterialLayout materialLayout;
    private ApplyDetailLineTimeLayout lineTimeLayout;
    private HorizontalStepView stepView;
    private TextView orderNumberText;
    private TextView createTimeText;
    private TextView modifyTimeText;
    private TextView jobText;
    private TextView snapshotText;
    private TextView clipText;
    private CommonTitleBar titleBar;

    //data
    private ApplyDetailModel.ResumeDetailBean resumeDetail;
    private ApplyDetailModel.JobDetailBean jobDetail;
    private ApplyDetailModel.ApplyDetailBean applyDetail;
    /**
     * Filled only by onRefreshRoleModel from an ApplyStatusEvent. While it is null, the
     * collect-payment action does nothing.
     */
    private ApplyStatusRoleModel applyStatusRole;

    private SelectWheelPopupWindow popupWindow;
    private String applyId;
    /**
     * When false, the bottom bar is forced hidden and the flag is passed on to the child layouts.
     */
    private boolean operable;

    /**
     * Static so that the static addClickAnalytics can read them. Both hold the values from the
     * most recent detail load and are null before any load has finished.
     */
    public static String applyType;
    public static String postSource;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, applyId stays null and operable keeps its field default of false.
        // The true default applies only when extras exist but lack the flag.
        if (bundle != null) {
            applyId = bundle.getString("APPLY_ID");
            operable = bundle.getBoolean(HAS_OPERATE, true);
        }
    }

    /**
     * Leaves HAS_OPERATE unset, so the opened screen is operable through the getBoolean default.
     */
    public static void onStartActivity(Context context, String applyId) {
        Intent intent = new Intent(context, ApplyDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("APPLY_ID", applyId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void onStartActivity(Context context, String applyId, boolean hasOperate) {
        Intent intent = new Intent(context, ApplyDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("APPLY_ID", applyId);
        bundle.putBoolean(HAS_OPERATE, hasOperate);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersionBar(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // Registration happens before setData starts any loading, so an ApplyStatusEvent or
        // ApplyRefreshEvent posted after that point reaches this activity. onDestroy undoes it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.apply_activity_details);

        titleBar = findViewById(R.id.titlebar);
        titleBar.initStyle();

        nestedScrollView = findViewById(R.id.nested_scrooll);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        stepView = findViewById(R.id.fh_step);
        bottomLayout = findViewById(R.id.ll_bottom_view);
        leftButton = findViewById(R.id.sbt_apply_detail_left);
        centreButton = findViewById(R.id.sbt_apply_detail_centre);
        rightButton = findViewById(R.id.sbt_apply_detail_right);
        leftButton.setOnClickListener(this);
        centreButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        topOperateLayout = findViewById(R.id.apply_detail_operate_layout);
        resumeLayout = findViewById(R.id.apply_detail_resume_layout);
        feeLayout = findViewById(R.id.apply_detail_fee_layout);
        todoLayout = findViewById(R.id.apply_detail_todo_layout);
        materialLayout = findViewById(R.id.apply_detail_material_layout);
        lineTimeLayout = findViewById(R.id.apply_detail_line_time_layout);
        orderNumberText = findViewById(R.id.tv_order_number);
        createTimeText = findViewById(R.id.tv_order_create_time);
        modifyTimeText = findViewById(R.id.tv_order_modify_time);
        jobText = findViewById(R.id.tv_order_job);
        snapshotText = findViewById(R.id.tv_snapshot);
        snapshotText.setOnClickListener(this);
        clipText = findViewById(R.id.tv_order_clip);
        clipText.setOnClickListener(this);
        // First load of every section. initTitleBar runs after it and only installs the scroll and
        // title-bar listeners.
        setData();

        initTitleBar();
    }

    private void reload(){
        setData();
    }

    @Override
    public void onRefresh() {
        // The pull gesture reloads after a one-second delay. The spinner keeps showing until the
        // detail request's onFinish clears it.
        new Handler().postDelayed(()-> reload(), 1000);
    }

    public void setRefreshing(boolean isRefreshing){
        refreshLayout.setRefreshing(isRefreshing);
    }

    /**
     * Fans the current applyId and operable flag out to the six child layouts, then starts the
     * status-line and detail requests. Both responses arrive asynchronously and in no fixed order.
     */
    public void setData() {
        topOperateLayout.bindApplyId(applyId, operable);
        resumeLayout.setApplyId(applyId);
        feeLayout.load(applyId, operable);
        todoLayout.loadTodos(applyId, operable);
        materialLayout.loadApplyMaterials(applyId, operable);
        lineTimeLayout.setApplyId(applyId);
        loadStatusLine();
        loadApplyDetail();
    }

    private void initTitleBar() {
        // Height read once here and captured by the scroll listener. Each scroll event then
        // compares against this fixed value.
        float titleBarHeight = titleBar.getTitleBarHeight();
        titleBar.getLeftTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_arrows_left_white, 0, 0, 0);
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                        updateTitleBarStyle(titleBarHeight, v, scrollX, scrollY, oldScrollX, oldScrollY)
        );
        titleBar.setListener(this::onTitleBarAction);
    }

    private void updateTitleBarStyle(float titleBarHeight, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // While the scroll offset is within one title-bar height, the bar stays dark and fades in
        // proportion to the offset. Past that height it switches to a white bar with dark text and
        // a dark back arrow.
        if (scrollY < titleBarHeight) {
            titleBar.setCenterTextColor(getResources().getColor(R.color.master_white_color));
            titleBar.getLeftTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_arrows_left_white, 0, 0, 0);
            // Linear fade from opaque to clear. With a height of 200 and scrollY 50, 255 - 0.25 *
            // 255 = 191.25, which truncates to 191. With scrollY 0 the result is 255.
            int alpha = (int) (255 - scrollY / titleBarHeight * 255);
            // A negative scrollY would push alpha above 255. In that case, or below 0, the method
            // leaves the bar as it is.
            if (alpha > 255 || alpha < 0) return;
            String hexString = Integer.toString(alpha, 16).toUpperCase();
            // Pads to two hex digits, so the string is always #AARRGGBB. For example, 191 becomes
            // "BF" and gives "#BF3B3B43", and 5 becomes "05".
            hexString = hexString.length() == 1 ? ("0" + hexString) : hexString;
            String str = "#" + hexString + "3B3B43";
            titleBar.setStatusBarColor(Color.parseColor(str));
            titleBar.setBackgroundColor(Color.parseColor(str));
            titleBar.setBottomLineColor(Color.parseColor(str));
            StatusBarUtil.resetStatusBarDark(mContext);
        } else {
            titleBar.setBackgroundColor(getResources().getColor(R.color.master_white_color));
            titleBar.setStatusBarColor(getResources().getColor(R.color.master_white_color));
            titleBar.setCenterTextColor(getResources().getColor(R.color.master_text_color_1));
            titleBar.setBottomLineColor(getResources().getColor(R.color.customer_divider_line_color));
            titleBar.getLeftTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_arrows_left_black, 0, 0, 0);
            StatusBarUtil.setStatusBarDark(mContext);
        }
    }

    private void onTitleBarAction(View view, int titleBarAction, String tag) {
        // the left back button
        if (titleBarAction == CommonTitleBar.ACTION_LEFT_TEXT) {
            finish();
        }
    }

    private void loadStatusLine() {
        ApiClient.getInstance().getApplyStatus(applyId)
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleStatusLine((JsonElement) o);
                    }

                    // Expects a JSON object with a "statusLine" array of integer codes and an
                    // integer "currStatus". The base onSafeNext is still called with the raw
                    // element.
                    protected void handleStatusLine(JsonElement json) {
                        super.onSafeNext(json);
                        JsonObject jsonObject = json.getAsJsonObject();
                        JsonElement statusLineJson = jsonObject.get("statusLine");
                        String statusLineJsonStr = statusLineJson.toString();
                        List<Integer> statusLine = GsonUtils.parseJsonArrayWithGson(statusLineJsonStr, Integer.class);
                        // ApplyLabels maps each status code to its display text, keeping the
                        // array's order.
                        ArrayList<String> labelArray = ApplyLabels.labelsOf(statusLine);
                        String[] labels = labelArray.toArray(new String[labelArray.size()]);
                        JsonElement currStatusJson = jsonObject.get("currStatus");
                        int currentStatus = currStatusJson.getAsInt();
                        materialLayout.setCurrStatus(currentStatus);
                        // Step position is the 1-based index of the current status in the line.
                        // For statusLine [1, 26, 27] and currStatus 26, indexOf gives 1, so step 2
                        // of 3 is shown. A status missing from the line gives step 0.
                        stepView.setSteps(1 + statusLine.indexOf(currentStatus), labels.length, labels);
                    }
                });
    }

    private void loadApplyDetail() {
        ApiClient.getInstance().getApplyDetail(applyId)
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleDetail((JsonElement) o);
                    }

                    // Parses the three nested objects of the response into the fields that the
                    // click handlers and popups read later. Until this has run, resumeDetail and
                    // applyDetail are null.
                    protected void handleDetail(JsonElement json) {
                        super.onSafeNext(json);
                        JsonObject jsonObject = json.getAsJsonObject();
                        resumeDetail = GsonUtils.parseJsonWithGson(jsonObject.get("resumeDetail").toString(), ApplyDetailModel.ResumeDetailBean.class);
                        jobDetail = GsonUtils.parseJsonWithGson(jsonObject.get("jobDetail").toString(), ApplyDetailModel.JobDetailBean.class);
                        applyDetail = GsonUtils.parseJsonWithGson(jsonObject.get("applyDetail").toString(), ApplyDetailModel.ApplyDetailBean.class);
                        orderNumberText.setText(String.format("订单号： %s", applyDetail.getId()));
                        createTimeText.setText(String.format("创建时间：%s", DateUtils.formatDate(applyDetail.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
                        modifyTimeText.setText(String.format("更新时间：%s", DateUtils.formatDate(applyDetail.getModifyTime(), "yyyy-MM-dd HH:mm:ss")));
                        // A blank duplicate name shows the label with nothing after it.
                        jobText.setText(String.format("岗位快照：%s", !StringUtils2.isBlank(jobDetail.getDuplicateName()) ? jobDetail.getDuplicateName() : ""));

                        resumeLayout.bindDetail(resumeDetail, jobDetail, applyDetail);
                        postSource = jobDetail.isAgentJob() ? "代理" : "直招";
                        // Apply type 1 maps to the platform label, and every other value maps to
                        // the B-for-C label. Both this and postSource feed addClickAnalytics.
                        applyType = applyDetail.getApplyType() == 1 ? "平台应聘" : "B代C应聘";
                        updateBottomButtons();
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        setRefreshing(false);
                        onEndLoading();
                    }
                });
    }

    /**
     * Chooses the bottom action from the order status and the viewer's role code. Status 1 with
     * role 4 shows cancel. Status 26 with role 1 or 5 shows online interview. Status 27 or 23 with
     * role 2, 3 or 5 shows collect payment. Any other combination hides the bar.
     */
    private void updateBottomButtons() {
        int status = applyDetail.getStatus();
        int currentRole = applyDetail.getApplyRole();
        leftButton.setVisibility(View.GONE);
        centreButton.setVisibility(View.GONE);

        if (status == 1) {
            if (currentRole == 4) {
                bottomLayout.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText("取消订单");
            } else {
                bottomLayout.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
            }
        } else if (status == 26) {
            if ((currentRole == 1) || (currentRole == 5)) {
                bottomLayout.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText("在线面试");
            } else {
                bottomLayout.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
            }
        } else if (status == 27 || status == 23) {
            if ((currentRole == 3)
                    || (currentRole == 2)
                    || (currentRole == 5)) {
                bottomLayout.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText("发起收款");
            } else {
                bottomLayout.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
            }
        } else {
            // For unlisted statuses only the container is hidden, which hides the right button
            // along with it.
            bottomLayout.setVisibility(View.GONE);
        }

        // Applied last, so a non-operable screen never shows the bar whatever the status and role.
        if (!operable) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sbt_apply_detail_right:
                // The action is chosen by comparing the button text with the same literals that
                // updateBottomButtons sets. Changing one side without the other breaks the
                // dispatch.
                String buttonText = rightButton.getText().toString();
                addClickAnalytics(buttonText);
                if (buttonText.equals("取消订单")) {
                    // Cancelling opens BcApplyInterviewFailedActivity with mode 3 for this order.
                    BcApplyInterviewFailedActivity.onStartActivity(this, applyId, 3);
                } else if (buttonText.equals("在线面试")) {
                    setPopupData("在线面试", new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.interview_data))), rightButton, null);
                } else if (buttonText.equals("发起收款")) {
                    // Collecting payment needs the role model from an ApplyStatusEvent. It also
                    // requires the interview deposit to have been released and a remaining maximum
                    // amount above zero. Each failed check returns, the last two with a toast.
                    if (applyStatusRole == null) return;
                    if (!applyStatusRole.isDepositBanlanced()) {
                        ToastUtils.showToast("面试保证金还未放款，请放款后发起收款");
                        return;
                    }
                    if (applyStatusRole.getMaxPrice() <= 0) {
                        ToastUtils.showToast("应聘单金额已收齐，不能再发起收款");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("APPLY_ID", applyId);
                    BcApplyCreateReceiptActivity.onStartActivity(ApplyDetailsActivity.this, bundle);
                }
                break;
            case R.id.tv_snapshot:
                Intent intent = new Intent(mContext, PostInfoActivity.class);
                intent.putExtra("isSnapshot", true);
                // The snapshot screen receives the application id under "wid", along with the
                // snapshot and apply-type flags.
                intent.putExtra("wid", applyId);
                intent.putExtra("APPLY_TYPE", true);
                mContext.startActivity(intent);
                addClickAnalytics("查看岗位快照");
                break;
            case R.id.tv_order_clip:
                // The copy action needs a loaded detail, so it does nothing until the detail
                // request has succeeded.
                if (applyDetail == null) {
                    return;
                }
                addClickAnalytics("复制");
                clip(applyDetail.getId());
            default:
                break;
        }
    }

    /**
     * Builds wheel entries numbered from 1 in list order and preselects either content or, when
     * content is blank, the target view's current text. The tag goes to the popup's back text and
     * to onPopupSelected so the caller's request can be recognised.
     */
    public void setPopupData(String tag, ArrayList<String> data, TextView targetT, String content) {
        List<WheelEntry> wheelData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            wheelData.add(new WheelItem(data.get(i), i + 1));
        }
        popupWindow = new SelectWheelPopupWindow(this, wheelData);
        popupWindow.setSelectedText(StringUtils2.isBlank(content) ? targetT.getText().toString() : content);
        popupWindow.setOnResultListener(entry -> onPopupSelected(tag, entry));
        popupWindow.show();
        popupWindow.setBackText(tag);
    }

    private void onPopupSelected(String requesttag, WheelEntry entry) {
        String selectedValue = entry.getLabel();
        // Only the online-interview popup is handled. The compared labels must match entries of
        // the interview_data string array, because the wheel is built from it.
        if ("在线面试".equals(requesttag)) {
            if (selectedValue.equals("电话面试")) {
                requestPhoneAndCall();
            } else if (selectedValue.equals("视频面试")) {
                // Video interview opens a chat with the candidate's user id, carrying conversation
                // bundle type 4 for this application. Nothing happens if the resume or its user id
                // is still missing.
                Bundle bundle = ConversationActivity.getBundle(4, applyId);
                if (resumeDetail == null || resumeDetail.getUserId() == null) {
                    return;
                }
                RongyunAppContext.getInstance().openConversation(ApplyDetailsActivity.this, resumeDetail.getUserId(), "", bundle, 0);
            }
        }
    }

    /**
     * 获取拨打电话配置信息
     */
    private void requestPhoneAndCall() {
        // Needs the loaded resume id for the contact lookup. Without it the request is never sent.
        if (resumeDetail == null || resumeDetail.getId() == null) {
            return;
        }
        ApiClient.getInstance().queryContactByResume(resumeDetail.getId())
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handlePhone((JsonElement) o);
                    }

                    protected void handlePhone(JsonElement json) {
                        super.onSafeNext(json);
                        JsonObject jsonObject = json.getAsJsonObject();
                        // Expects a "phoneNumber" string in the response. A blank value ends the
                        // flow without showing the dialog.
                        String phoneNumber = jsonObject.get("phoneNumber").getAsString();
                        if (!StringUtils2.isBlank(phoneNumber)) {
                            dialPhone(phoneNumber);
                        }
                    }
                });
    }

    private void dialPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        final CallPhoneDialog dialog = new CallPhoneDialog(this);
        // The dialog callback receives the chosen text and position. Only the handling in
        // onCallDialogResult decides whether a call is placed.
        dialog.setData(phone, (text, pos) -> onCallDialogResult(phone, text, pos));
        PopupHelper.showPopupAtView(this, dialog, getRootView());
    }

    private void onCallDialogResult(String phone, String text, int pos) {
        try {
            // Only position 0 dials, and only when call permission is already held. Any exception
            // from the permission helper shows the permission toast instead.
            if (pos == 0
                    && PermissionHelper.getInstance().hasCallPermission(ApplyDetailsActivity.this)) {
                PermissionHelper.getInstance().callPhone(ApplyDetailsActivity.this, phone);
            }
        } catch (Exception ex) {
            ToastUtils.getInstance().setMessage("请允许示例应用电话权限").show();
        }
    }

    @Subscribe
    public void onRefreshRoleModel(ApplyStatusEvent event) {
        // A null role model is ignored, so the last non-null model stays in place.
        if (event.roleModel != null) {
            applyStatusRole = event.roleModel;
        }
    }

    @Subscribe
    public void onRefreshData(ApplyRefreshEvent event) {
        // Types 3, 4 and 5 show loading and reload everything after 1.2 seconds. Type 1 refetches
        // only the materials after one second. Type 2 reloads the fee section at once. Other types
        // are ignored.
        switch (event.type) {
            case 3:
            case 4:
            case 5:
                onStartLoading();
                new Handler().postDelayed(() -> refreshAll(), 1200);
                break;
            case 1:
                if (materialLayout != null) new Handler().postDelayed(() -> refreshMaterial(), 1000);
                break;
            case 2:
                if (feeLayout != null) {
                    feeLayout.setData(applyId);
                }
                break;
            default:
                break;
        }
    }

    private void refreshMaterial() {
        materialLayout.fetchMaterials();
    }

    /**
     * Reloads this screen and posts ApplyListRefreshEvent so that any subscribed list can refresh.
     */
    private void refreshAll() {
        setData();
        EventBus.getDefault().post(new ApplyListRefreshEvent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 201 returning result code 200.
        if (resultCode == 200 && requestCode == 201) {
            try {
                String payTrackingId = todoLayout.getAdapter().selectedId;
                if (!StringUtils2.isBlank(payTrackingId)) {
                    PayHelper.onPaySuccess(this, data.getStringExtra("PAYID"),
                            (resultNode, status) -> onPayResult(payTrackingId, resultNode, status));
                } else {
                    PayHelper.onPaySuccess(this, data);
                }
                // Reload and list notification run right after the confirmation call is issued,
                // whichever branch was taken. An exception anywhere in the block is only printed.
                setData();
                EventBus.getDefault().post(new ApplyListRefreshEvent());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void onPayResult(String tid, JsonObject result, int status) {
        if (status == 0) {
            todoLayout.getAdapter().markPaid(tid);
            todoLayout.getAdapter().selectedId = "";
        }
    }

    public void clip(String text) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the text as plain text under the clip label "pay".
        ClipData mClipData = ClipData.newPlainText("pay", text);
        cmb.setPrimaryClip(mClipData);
        ToastUtils.showToast("复制成功");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void addClickAnalytics(String buttonName) {
        try {
            // Event "OrderDeTailClick" carries the fixed page title, the button name and the
            // static postSource and applyType. Before any detail load, the last two are null. Any
            // exception from tracking is printed, not thrown.
            Map<String, Object> trackMap = new HashMap<>(2);
            trackMap.put("page_title", "订单详情");
            trackMap.put("button_name", buttonName);
            trackMap.put("post_source", postSource);
            trackMap.put("apply_type", applyType);
            EventTracker.trackAnalysysEvent("OrderDeTailClick", trackMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

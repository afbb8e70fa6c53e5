/*
 * Shows one job application order, fetched by applyId, and drives its workflow: it renders the
 * job, resume, loan, refund and dispute sections and a step bar, and offers up to three bottom
 * action buttons. Which buttons appear depends on the order status and on whether the logged-in
 * user is the recruiting side (role 1) or the order-taking side (role 3). A details response flows
 * through handleDetails. That method fills the shared fields receiptId, refundsStatus, balanceId
 * and userRole before setStepAndBottom picks the step labels and the buttons. onClick then acts on
 * each button's current text, so the labels set by the status methods and the strings compared in
 * onClick must stay identical. Every action ends in a reload, either at once through loadData or
 * one second later through onRefreshData, and both payment paths end in payOrder.
 */
package com.torrerel.enterprise.bcapply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.commonbase.dialog.NameCode;
import com.torrerel.commonbase.rongyun.message.BcApplyMessageModel;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.commonbase.view.wheel.WheelItem;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.ui.BcApplyCodeActivity;
import com.torrerel.enterprise.apply.ui.BcApplyConsultPriceActivity;
import com.torrerel.enterprise.apply.ui.BcApplyCreateReceiptActivity;
import com.torrerel.enterprise.apply.ui.BcApplyCreateRefundActivity;
import com.torrerel.enterprise.apply.ui.BcApplyFollowActivity;
import com.torrerel.enterprise.apply.ui.BcApplyRefuseRefundActivity;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.SelectWheelPopupWindow;
import com.torrerel.enterprise.bcapply.adapter.BcApplyFollowAdapter;
import com.torrerel.enterprise.bcapply.event.ApplyPayRefreshEvent;
import com.torrerel.enterprise.bcapply.event.ApplyRefreshEvent;
import com.torrerel.enterprise.bcapply.model.BcApplyDetailsModel;
import com.torrerel.enterprise.bcapply.model.StepModel;
import com.torrerel.enterprise.bcapply.status.BcApplyStatusText;
import com.torrerel.enterprise.bcapply.widget.ApplyDetailPriceLayout;
import com.torrerel.enterprise.bcapply.widget.BaseArrowTitle;
import com.torrerel.enterprise.bcapply.widget.HorizontalStepView;
import com.torrerel.enterprise.orders.model.PayHelper;
import com.torrerel.enterprise.replace.request.ReplaceApplyRequest;
import com.torrerel.enterprise.resume.ResumeDisplayHelper;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.ui.NewCompanyInfoActivity;
import com.torrerel.enterprise.users.ui.ResumeActivity;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 单据页面
 */
public class BcApplyDetailActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Extra key for the order id; getBundle reads it back, and openFollow reuses the same key when
     * passing the order id on to the follow-up screen.
     */
    public static final String APPLYID = "applyId";
    /**
     * Extra key under which the whole BcApplyDetailsModel is handed to the loan and refund detail
     * screens.
     */
    public static final String DATA = "data";
    protected BaseWhiteTitleBar titleBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created with null data and later given only the first timeline step by bcApplyTimeLine.
     */
    private BcApplyFollowAdapter followAdapter;
    /**
     * Emptied and refilled with a new ApplyDetailPriceLayout on every details load by
     * showPriceLayout.
     */
    private LinearLayout rootView;
    private LinearLayout rootBottomView;

    private TextView statusTitle;
    private TextView statusContent;
    private LinearLayout companyLayout;
    private TextView companyName;
    /**
     * Looked up inside setStepAndBottom rather than in initView, so it is fetched again on every
     * details load.
     */
    private HorizontalStepView stepView;
    private TextView companyImView;
    private TextView jobName;
    private TextView jobAddress;
    private RoundedImageView resumeHead;
    private TextView resumeName;
    private TextView resumeGender;
    private TextView resumeAge;

    /**
     * 更多
     */
    private RelativeLayout moreLayout;
    /**
     * 上传应聘资料
     */
    private RelativeLayout uploadLayout;
    private BaseArrowTitle followTitle;
    private BaseArrowTitle resumeTitle;
    private BaseArrowTitle refundTitle;
    private BaseArrowTitle balanceTitle;

    private BaseArrowTitle deviantTitle;

    //脱落
    private LinearLayout deviantLayout;
    private TextView deviantContent;
    //退款费用展示
    private LinearLayout refundLayout;
    private TextView refundPrice;
    private TextView refundProjectType;
    private TextView refundStatus;
    private TextView refundDescribe;
    private LinearLayout refundReasonLayout;
    private TextView refundReason;

    //放款费用展示
    private LinearLayout balanceLayout;
    private TextView balancePrice;
    private TextView balanceProjectType;
    private TextView balanceStatus;
    private TextView balanceDescribe;
    private LinearLayout balanceReasonLayout;
    private TextView balanceReason;

    private LinearLayout payPriceLayout;
    private TextView payPriceView;
    //操作按钮
    private LinearLayout bottomLayout;
    /**
     * The three buttons have no fixed meaning; the status methods relabel them and show or hide
     * them, and onClick picks the action by comparing their current text. Any label change must
     * therefore be made both where it is set and where onClick compares it.
     */
    private SuperButton leftButton;
    private SuperButton centreButton;
    private SuperButton rightButton;
    /**
     * 步骤名称
     */
    private String[] stepNames = new String[]{"接单送人", "面试审核", "办理签证", "订单完成"};
    /**
     * One-based position in stepNames: the title shows stepNames[stepIndex - 1], and the step view
     * gets it together with stepNames.length. With the default four labels and 1, the title is the
     * first label.
     */
    private int stepIndex = 1;//默认步骤1层

    private String applyId;
    /**
     * Raw order status from the server; setStepAndBottom branches on 1, 12, 23, 26 and 27, and
     * updateStatusFlag only tests for 27.
     */
    private int applyStatus;
    private BcApplyDetailsModel applyDetails;
    /**
     * Written by resolveActiveReceipt and then possibly overwritten by showUnpaidPrice or by the
     * status-27 receipt walk. Dunning, collection-code, payment and loan requests all read it, so
     * whichever writer ran last during a load decides which receipt the buttons act on.
     */
    private String receiptId;//获取应收Id-收款Id
    /**
     * Set by showJobInfo to 1 or 3 on every details load; it holds 0 before the first response, so
     * any role check made earlier takes the non-1 branch.
     */
    private int userRole;//用户角色
    /**
     * Filled by getRefundsList with the receipts whose refund status is 0 or 3 and handed whole to
     * the create-refund screen; it is cleared on each call, so entries never pile up across
     * reloads.
     */
    private ArrayList<BcApplyDetailsModel.ApplyReceiptListBean> refundList = new ArrayList<>();//申请增加退款集合
    private boolean hasPlatformEntry;//是否有平台介入
    /**
     * Id of the refund that waits for agreement, set by bcapplyRefundsView and sent by agreeRefund
     * or the refuse-refund screen.
     */
    private String refundId;//退款Id
    /**
     * Amount and project type shown in the agree-refund and loan-request dialogs; they come from
     * whichever refund or receipt the status logic examined last.
     */
    private double selectedAmount;//所选支付金额
    private String selectedProjectType;//所选择的项目类型
    /**
     * Set by resolveActiveReceipt and, when a loan request waits for an answer, by getBanlanceId;
     * the refuse-loan screen receives it.
     */
    private String balanceId;//放款申请Id
    /**
     * Refund state of the receipt chosen by resolveActiveReceipt; setApplyInterView switches on
     * it, with values 0 to 3 as described by the branch comments there.
     */
    private int refundsStatus;//退款流程状态
    /**
     * Each setPopupData call replaces it, so only the most recent wheel popup is referenced.
     */
    private SelectWheelPopupWindow wheelPopup;
    /**
     * Captured only when the dispute status is 1, the one state in which the revoke button is
     * offered.
     */
    private String deviantId;

    /**
     * Reads applyId with getSerializable although onStartActivity stores it with putString; a
     * String is Serializable, so the cast holds. Without extras applyId stays null, and loadData
     * then turns it into an empty string.
     */
    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            applyId = (String) bundle.getSerializable(APPLYID);
        }
    }

    /**
     * The order id is the only input; everything else on the screen is fetched from the server.
     */
    public static void onStartActivity(Context context, String applyId) {
        Intent intent = new Intent(context, BcApplyDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(APPLYID, applyId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Sets the title, the back action and the right icon that toggles the more panel; whether that
     * icon is visible is decided later, on each load, by updateStatusFlag.
     */
    private void initTitleBar() {
        List<NameCode> nameCodeList = new ArrayList<>();
        nameCodeList.add(new NameCode("上传应聘资料", 0));
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.bcapply_detail_title));
        titleBar.adjustHeader(this);
        titleBar.showRightImage();
        titleBar.setRightImageResource(R.drawable.bcapply_more_icon);
        //右边图片监听
        titleBar.setRightImageOnClick((v) -> toggleMore(v));
        //左边图片监听
        titleBar.setBackOnClick((v) -> closeActivity(v));
    }

    /**
     * Shared by the title icon and a click on the panel itself, so both paths flip the same state;
     * for example, tapping the icon and then the panel shows and then hides it again.
     */
    boolean moreVisible = false;

    private void toggleMore(View view) {
        moreVisible = !moreVisible;
        moreLayout.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
    }

    //关闭当前界面
    private void closeActivity(View v) {
        finish();
    }

    @Override
    protected void initView() {
        super.initView();

        // Must come before every findViewById below, which all look up views of this layout.
        setContentView(R.layout.bcapply_activity_detail);

        // Paired with the unregister in onDestroy, so ApplyRefreshEvent and ApplyPayRefreshEvent
        // reach this screen for its whole lifetime.
        EventBus.getDefault().register(this);

        initTitleBar();
        //更多按钮展开页面。
        moreLayout = findViewById(R.id.bcapply_more);
        //上传应聘资料
        uploadLayout = findViewById(R.id.rl_bcapply_upload);

        refreshLayout = findViewById(R.id.refresh_layout);

        rootView = findViewById(R.id.root_view);
        rootBottomView = findViewById(R.id.root_bottom_view);

        //阶段名称
        statusTitle = findViewById(R.id.tv_status_title);
        //阶段描述
        statusContent = findViewById(R.id.tv_status_content);
        //公司
        companyLayout = findViewById(R.id.ll_company);
        //公司名称
        companyName = (TextView) findViewById(R.id.tv_company);
        //IM功能
        companyImView = findViewById(R.id.tv_company_im);
        //岗位名称
        jobName = findViewById(R.id.tv_job_name);
        //工作地点
        jobAddress = findViewById(R.id.tv_job_address);

        resumeHead = findViewById(R.id.iv_resume_head);
        //简历名称
        resumeName = findViewById(R.id.tv_resume_name);
        //简历性别
        resumeGender = findViewById(R.id.tv_resume_gender);
        //简历年龄
        resumeAge = findViewById(R.id.tv_resume_age);


        // Starts empty; bcApplyTimeLine supplies the data.
        followAdapter = new BcApplyFollowAdapter(getBaseContext(), R.layout.bcapply_item_follow, null);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setAdapter(followAdapter);
        //跟进
        followTitle = findViewById(R.id.at_follow);
        //简历
        resumeTitle = findViewById(R.id.at_resume);
        //退款
        refundTitle = findViewById(R.id.at_refund);
        //放款
        balanceTitle = findViewById(R.id.at_balance);
        //脱落
        deviantTitle = findViewById(R.id.at_deviant);
        //脱落描述
        deviantLayout = findViewById(R.id.ll_bcapply_deviant);
        deviantContent = findViewById(R.id.tv_deviant_content);
        //退款费用展示
        refundLayout = findViewById(R.id.ll_bcapply_refund);
        refundPrice = findViewById(R.id.tv_refund_price);
        refundProjectType = findViewById(R.id.tv_refund_projectType);
        refundStatus = findViewById(R.id.tv_refund_status);
        refundDescribe = findViewById(R.id.tv_refund_descrobe);
        refundReasonLayout = findViewById(R.id.ll_refund_reason);
        refundReason = findViewById(R.id.tv_refund_reason);
        //放款费用展示
        balanceLayout = findViewById(R.id.ll_bcapply_balance);
        balancePrice = findViewById(R.id.tv_balance_price);
        balanceProjectType = findViewById(R.id.tv_balance_projectType);
        balanceStatus = findViewById(R.id.tv_balance_status);
        balanceDescribe = findViewById(R.id.tv_balance_descrobe);
        balanceReasonLayout = findViewById(R.id.ll_balance_reason);
        balanceReason = findViewById(R.id.tv_balance_reason);
        //操作按钮
        bottomLayout = findViewById(R.id.ll_bottom_view);

        payPriceLayout = findViewById(R.id.ll_pay_price);
        payPriceView = findViewById(R.id.tv_pay_price);
        leftButton = findViewById(R.id.sbt_apply_detail_left);
        centreButton = findViewById(R.id.sbt_apply_detail_centre);
        rightButton = findViewById(R.id.sbt_apply_detail_right);
        // The first load happens here; later loads come from pull to refresh, action callbacks and
        // refresh events.
        loadData();
        bindListeners();
    }

    /**
     * Single reload entry point used after every action. It turns a null or blank id into an empty
     * string and then fires the details and timeline requests independently; neither waits for the
     * other.
     */
    private void loadData() {
        if (StringUtils2.isBlank(applyId)) {
            applyId = "";
        }
        bcApplyDetails(applyId);
        bcApplyTimeLine(applyId);
    }

    /**
     * The action buttons, IM link, company row, more panel and upload row all share onClick, which
     * branches on view id; each arrow title instead opens its own screen through a lambda.
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);

        uploadLayout.setOnClickListener(this);

        moreLayout.setOnClickListener(this);

        companyImView.setOnClickListener(this);
        //公司主页
        companyLayout.setOnClickListener(this);

        leftButton.setOnClickListener(this);
        centreButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        deviantTitle.setArrowTitleListener(() -> {
            onDeviantClick();
        });
        balanceTitle.setArrowTitleListener(() -> {
            openBalance();
        });

        refundTitle.setArrowTitleListener(() -> {
            openRefund();
        });

        followTitle.setArrowTitleListener(() -> {
            openFollow();
        });

        resumeTitle.setArrowTitleListener(() -> {
            openResume();
        });


    }

    private void onDeviantClick() {
        if (applyDetails == null) {
            return;
        }
    }

    /**
     * Like the other openers below, it returns quietly until the first details response has been
     * stored, because it reads applyDetails.
     */
    private void openBalance() {
        if (applyDetails == null) {
            return;
        }
        Intent intent = new Intent(this, BcApplyBalanceActivity.class);
        intent.putExtra(DATA, applyDetails);
        startActivity(intent);
    }

    private void openRefund() {
        if (applyDetails == null) {
            return;
        }
        // Gets the same full details object that the loan screen receives under DATA.
        Intent intent = new Intent(this, BcApplyRefundActivity.class);
        intent.putExtra(DATA, applyDetails);
        startActivity(intent);
    }

    private void openFollow() {
        if (applyDetails == null) {
            return;
        }
        Intent intent = new Intent(this, BcApplyFollowActivity.class);
        // Passes the order id taken from the apply record, not the applyId field, though under the
        // same APPLYID key.
        intent.putExtra(APPLYID, applyDetails.getApply().getId());
        startActivity(intent);
    }

    private void openResume() {
        if (applyDetails == null) {
            return;
        }
        // Opens the candidate's resume using the resume id from the details and the order id under
        // APPLY_TYPE, together with fixed flag values that the resume screen reads.
        Intent intent = new Intent(this, ResumeActivity.class);
        intent.putExtra("ResumeId", applyDetails.getResume().getId());
        intent.putExtra("APPLY_TYPE", applyId);
        //区分是否为发送简历的消息
        intent.putExtra("RESUMEID_TYPE", 0);
        intent.putExtra("RESUMEID_TYPE_ID", "applyId");
        //隐藏底部操作按钮
        intent.putExtra("HIDALLBOTTOM", true);
        intent.putExtra("RESUME_TYPE", 5);
        this.startActivity(intent);
    }

    /**
     * Fetches the order details. A success goes through handleDetails. A failure hides the action
     * bar so that no buttons from an earlier load remain. onFinish clears the refresh spinner
     * without looking at hasError.
     */
    public void bcApplyDetails(String id) {
        Map<String, String> data = new HashMap<>();
        data.put("applyId", id);

        ApiClient.getInstance().getBcApplyDetails(data).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object response) {
                super.onSafeNext(response);
                handleDetails((BcApplyDetailsModel) response);
            }

            // Order matters here. applyDetails is stored first because every helper reads that
            // field. resolveActiveReceipt sets refundsStatus and showJobInfo sets userRole, and
            // setStepAndBottom reads both. noPayPrice runs before the status logic so that the
            // logic can show the price row again when it needs it.
            protected void handleDetails(BcApplyDetailsModel response) {
                BcApplyDetailActivity.this.applyDetails = response;

                //取到收款Id
                resolveActiveReceipt();
                showJobInfo(response.getJob());
                //没待支付金额
                noPayPrice();
                setStepAndBottom(response.getApply());
                showResumeInfo(response.getResume());
                showPriceLayout(response);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                bottomLayout.setVisibility(View.GONE);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                setRefreshing(false);
            }
        });

    }

    /**
     * 没待支付金额
     */
    public void noPayPrice() {
        // Only hides the price row, when the unpaid list is null or empty; it never shows it,
        // which is left to showUnpaidPrice and bcapplyRefundsView.
        if (applyDetails.getApplyReceiptListNoPay() == null || applyDetails.getApplyReceiptListNoPay().size() == 0) {
            payPriceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 待支付金额
     */
    private void showUnpaidPrice() {
        // The body runs once per unpaid receipt, so with several entries each pass overwrites the
        // label and receiptId and the last receipt wins. With an empty list nothing changes, not
        // even the bar's visibility. leftButton is never touched here, so callers label it
        // themselves.
        for (int i = 0; i < applyDetails.getApplyReceiptListNoPay().size(); i++) {
            payPriceLayout.setVisibility(View.VISIBLE);

            bottomLayout.setVisibility(View.VISIBLE);
            centreButton.setText("生成收款码");
            rightButton.setText("立即付款");

            centreButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);

            BcApplyDetailsModel.ApplyReceiptListNoPayBean payBean = applyDetails.getApplyReceiptListNoPay().get(i);
            receiptId = payBean.getId();
            double price = payBean.getPrice();
            // %1s and %2s are minimum widths, not argument positions, so the values fill in order;
            // project type 服务费 with price 200.0 gives 结算金额 (服务费)：200.0元.
            String format = String.format("结算金额 (%1s)：%2s元", payBean.getProjectType(), price);
            SpannableStringBuilder planbuilder = new SpannableStringBuilder(format);
            // The amount starts after the six characters 结算金额 (, then the project type, then the
            // two characters )：, hence length + 8. In the example that is offset 11, so the red
            // span covers 200.0元.
            planbuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_packet_color)), payBean.getProjectType().length() + 8,
                    format.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            payPriceView.setText(planbuilder);

        }
    }

    /**
     * 单据退款申请成功  需要同意退款视图
     */
    public void bcapplyRefundsView() {
        // Only the recruiting side answers refund requests, so for any other role this does
        // nothing.
        if (userRole != 1) {
            return;
        }
        // Every refund with status 1 rewrites refundId, the amount and the label, so when several
        // are waiting the last one in the list is the one acted on. When none is waiting, the bar
        // stays as the caller left it.
        for (int i = 0; i < applyDetails.getApplyRefundsList().size(); i++) {
            BcApplyDetailsModel.ApplyRefundsListBean refundsBean = applyDetails.getApplyRefundsList().get(i);

            if (refundsBean.getStatus() == 1) {
                //待同意退款
                selectedAmount = refundsBean.getPrice();
                selectedProjectType = refundsBean.getProjectType();
                refundId = refundsBean.getId();
                payPriceLayout.setVisibility(View.VISIBLE);

                bottomLayout.setVisibility(View.VISIBLE);
                centreButton.setText("拒绝退款");
                rightButton.setText("同意退款");
                leftButton.setVisibility(View.GONE);
                centreButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);

                double price = refundsBean.getPrice();

                // Same layout as the settlement label: 退款金额 ( is six characters and )： is two, so
                // the red span starts at projectType.length() + 8, right at the amount.
                String format = String.format("退款金额 (%1s)：%2s元", refundsBean.getProjectType(), price);
                SpannableStringBuilder refunbuilder = new SpannableStringBuilder(format);
                refunbuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_packet_color)), refundsBean.getProjectType().length() + 8,
                        format.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                payPriceView.setText(refunbuilder);

            }
        }
    }

    /**
     * Scans every receipt and keeps the refund status, loan id and receipt id of the last one
     * whose process id is 1. When none matches, the three fields keep their values from the
     * previous load.
     */
    private void resolveActiveReceipt() {
        if (applyDetails.getApplyReceiptList().size() >= 1) {


            for (int i = 0; i < applyDetails.getApplyReceiptList().size(); i++) {
                if (applyDetails.getApplyReceiptList().get(i).getProcessId() == 1) {
                    refundsStatus = applyDetails.getApplyReceiptList().get(i).getRefundsStatus();
                    balanceId = applyDetails.getApplyReceiptList().get(i).getApplyBalanceId();
                    receiptId = applyDetails.getApplyReceiptList().get(i).getApplyReceiptId();
                }
            }
        }

    }

    /**
     * 单据时间线
     */
    public void bcApplyTimeLine(String applyId) {
        // Shows only the first timeline entry. A single entry is used as it is, a longer list is
        // cut to its first element, and an empty list leaves the adapter's current data unchanged.
        ApiClient.getInstance().updateTimeline(applyId).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object response) {
                super.onSafeNext(response);
                handleSteps((List<StepModel>) response);
            }

            protected void handleSteps(List<StepModel> response) {
                if (response.size() == 1) {
                    followAdapter.setNewData(response);
                } else if (response.size() > 1) {
                    // subList returns a view backed by response; that view becomes the adapter's
                    // data.
                    List<StepModel> rs = response.subList(0, 1);
                    followAdapter.setNewData(rs);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });

    }

    /**
     * Besides showing the job name and address, it sets userRole: 1 when the order's source user
     * id equals the logged-in id, otherwise 3. The company row names the other party, the agent
     * user's company for role 1 and the source user's for role 3, the same party that the IM and
     * company-page clicks open.
     */
    private void showJobInfo(BcApplyDetailsModel.JobBean job) {
        BcApplyDetailsModel.SourceUserBean sourceUser = applyDetails.getSourceUser();
        jobName.setText(job.getName());
        jobAddress.setText(job.getWorkAddress());
        String userId = UserManager.getInstance().getZcqUid();
        if (sourceUser.getUserId().equals(userId)) {
            //自己，角色Type为招聘企业
            userRole = 1;
            if (applyDetails.getAgentUser() != null) {
                companyName.setText(applyDetails.getAgentUser().getCompanyName());
            }
        } else {
            //角色Type为接单送人
            userRole = 3;
            companyName.setText(sourceUser.getCompanyName());
        }
    }

    private void showResumeInfo(BcApplyDetailsModel.ResumeBean resume) {
        ResumeDisplayHelper.loadResumeImage(resumeHead, resume.getProfilePhoto(), resume.getGender());
        resumeName.setText(resume.getName());
        resumeGender.setText(resume.getSex());
        // For age 30 and address 上海, the line reads |  30岁 |  上海.
        resumeAge.setText(String.format("|  %1s岁 |  %2s", resume.getAge(), resume.getResidenceAddress()));

        // Gender 1 gets the woman icon and 2 the man icon; any other value passes -1 instead of an
        // icon, so a reload never keeps the previous resume's icon by mistake.
        if (resume.getGender() == 1) {
            ViewUtils.setDrawableLeft(resumeGender, R.drawable.ic_gender_woman);
        } else if (resume.getGender() == 2) {
            ViewUtils.setDrawableLeft(resumeGender, R.drawable.ic_gender_man);
        } else {
            ViewUtils.setDrawableLeft(resumeGender, -1);
        }

    }

    /**
     * 申请锁单
     */
    public void setApplyFilter() {
        // Status 1 resets the bar to four steps, at step 1. The recruiting side gets only a
        // dunning button. The other side gets a cancel button, plus the price row and the
        // collection-code and pay buttons when showUnpaidPrice finds an unpaid receipt.
        stepNames = new String[]{"接单送人", "面试审核", "办理签证", "订单完成"};
        stepIndex = 1;
        if (userRole == 1) {
            //申请锁单企业
            bottomLayout.setVisibility(View.VISIBLE);
            leftButton.setText("催款");
            leftButton.setVisibility(View.VISIBLE);
            centreButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else {
            //申请锁单送人
            leftButton.setText("取消订单");
            leftButton.setVisibility(View.VISIBLE);
            //有未支付金额展示
            showUnpaidPrice();
        }

    }

    /**
     * 面试审核
     */
    public void setApplyInterView() {
        // Status 26 is step 2, and the buttons follow refundsStatus. For the recruiting side, 0
        // and 3 show pass and fail, 1 hides the bar and shows any waiting refund, and 2 hides the
        // bar. For the other side, 0 and 3 build the refund buttons, while 1 and 2 hide the bar.
        // Any other value leaves the bar untouched.
        stepNames = new String[]{"接单送人", "面试审核", "办理签证", "订单完成"};
        stepIndex = 2;
        if (userRole == 1) {
            switch (refundsStatus) {
                case 0:
                    bottomLayout.setVisibility(View.VISIBLE);
                    leftButton.setText("审核不通过");
                    centreButton.setText("审核通过");
                    leftButton.setVisibility(View.VISIBLE);
                    centreButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.GONE);
                    break;
                case 1:
                    //待退款
                    bottomLayout.setVisibility(View.GONE);
                    //单据退款申请成功  需要同意退款视图
                    bcapplyRefundsView();
                    break;
                case 2:
                    //完成退款。没有需要处理的按钮
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    //平台介入。审核不通过，审核通过的情况
                    bottomLayout.setVisibility(View.VISIBLE);
                    leftButton.setText("审核不通过");
                    centreButton.setText("审核通过");
                    leftButton.setVisibility(View.VISIBLE);
                    centreButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.GONE);
                    break;
            }

        } else {
            switch (refundsStatus) {
                case 0:
                    //新建退款的按钮
                    getRefundsList();
                    break;
                case 1:
                    //待退款
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    //完成退款
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    //平台介入。所有申请退款的单据集合
                    getRefundsList();
                    break;
            }

        }
    }

    /**
     * 订单完成
     */
    public void setApplyComplete() {
        // Status 23 is step 4. The recruiting side sees the settlement button only while a
        // commission exists whose status is not 2. The order-taking side sees the tag button until
        // the order carries a tag; after that, the tag appears on the resume title and the bar is
        // hidden.
        stepNames = new String[]{"接单送人", "面试审核", "办理签证", "订单完成"};
        stepIndex = 4;
        if (userRole == 1) {
            //招聘企业状态
            if (applyDetails.getCommission() != null) {
                if (applyDetails.getCommission().getStatus() == 2) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    rightButton.setText("咨询服务费结算");
                    bottomLayout.setVisibility(View.VISIBLE);
                    leftButton.setVisibility(View.GONE);
                    centreButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.VISIBLE);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }

        } else {
            //接单企业状态
            if (StringUtils2.isBlank(applyDetails.getApply().getTag())) {
                centreButton.setText("标记订单");
                bottomLayout.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                centreButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.GONE);
                resumeTitle.setStatus(applyDetails.getApply().getTag());
            }

        }
    }

    /**
     * 订单关闭
     */
    public void setApplyClose(BcApplyDetailsModel.ApplyBean mApplyBean) {
        //拆分statusLine
        String[] status = mApplyBean.getStatusLine().split(",");
        // The number of comma-separated entries in statusLine tells how far the order got before
        // closing. Two entries give two steps and no buttons, three give three steps with the
        // close at step 3, and four or five give four steps. Any other count leaves stepNames and
        // stepIndex unchanged.
        if (status.length == 2) {
            //说明有两个，就只有第一阶段和订单关闭
            stepNames = new String[]{"接单送人", "订单关闭"};
            stepIndex = 2;
            bottomLayout.setVisibility(View.GONE);
        } else if (status.length == 3) {
            //说明有三个，接单送人，面试审核，订单关闭
            stepNames = new String[]{"接单送人", "面试审核", "订单关闭"};
            stepIndex = 3;
            // From three entries on, the recruiting side may still have a refund to agree to, and
            // the other side may still request one.
            if (userRole == 1) {
                bottomLayout.setVisibility(View.GONE);
                bcapplyRefundsView();
            } else {
                getRefundsList();
            }

        } else if (status.length == 4 || status.length == 5) {
            //说明有四个或五个，接单送人，面试审核，办理签证，订单关闭
            stepNames = new String[]{"接单送人", "面试审核", "办理签证", "订单关闭"};
            stepIndex = 4;
            if (userRole == 1) {
                bottomLayout.setVisibility(View.GONE);
                bcapplyRefundsView();
            } else {
                getRefundsList();
            }

        }
    }

    /**
     * 脱落阶段
     */
    public void setApplyDevian(BcApplyDetailsModel.ApplyBean mApplyBean) {
        //脱落时间轴
        stepNames = new String[]{"申请维权", "维权中", "维权完成"};
        // The bar now uses the three dispute labels. Dispute status 1 is step 2 and gives the
        // order-taking side a revoke button, with deviantId stored for it. Status 2 is also step 2
        // and status 3 is step 3, both without buttons. Any other status changes only the labels
        // and keeps the earlier stepIndex.
        if (mApplyBean.getApplyDeviant().getStatus() == 1) {
            stepIndex = 2;
            //招聘企业按钮
            if (userRole == 1) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                //接单企业按钮展示
                bottomLayout.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                centreButton.setText("撤销维权");
                centreButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
            }
            deviantId = mApplyBean.getApplyDeviant().getId();
        } else if (mApplyBean.getApplyDeviant().getStatus() == 3) {
            stepIndex = 3;
            bottomLayout.setVisibility(View.GONE);

        } else if (mApplyBean.getApplyDeviant().getStatus() == 2) {
            stepIndex = 2;
            bottomLayout.setVisibility(View.GONE);
        }


    }


    /**
     * 判断阶段
     */
    public void setStepAndBottom(BcApplyDetailsModel.ApplyBean mApplyBean) {
        // Fills the loan, refund and dispute sections first. An attached dispute whose status is
        // not 4 then takes precedence over the order status; otherwise the status chooses the
        // steps and buttons. Statuses other than 1, 12, 23, 26 and 27 set no buttons. Last, the
        // status text, title and step bar are drawn from stepNames[stepIndex - 1].
        applyStatus = mApplyBean.getStatus();
        updateStatusFlag();
        //设置放款
        setBcapplyBalance();
        //设置退款
        setBcapplyRefund();
        //展示脱落
        setDeviant();

        // A dispute record with status 4 is passed over here, and the normal status flow runs.
        if (mApplyBean.getApplyDeviant() != null && mApplyBean.getApplyDeviant().getStatus() != 4) {
            setApplyDevian(mApplyBean);
        } else {
            //判断阶段
            switch (applyStatus) {
                case 12:
                    //面试失败
                    setApplyClose(mApplyBean);
                    break;
                case 1:
                    //申请锁单
                    setApplyFilter();
                    break;
                case 26:
                    //面试审核
                    setApplyInterView();
                    break;
                case 27:
                    //面试成功
                    stepNames = new String[]{"接单送人", "面试审核", "办理签证", "订单完成"};
                    stepIndex = 3;
                    //判断有无待支付收款项
                    if (applyDetails.getApplyReceiptListNoPay().size() <= 0) {
                        bottomLayout.setVisibility(View.GONE);
                        //初始化有待同意退款标识，为否
                        boolean refundsContinue = false;
                        //遍历单据有单据退款状态是待同意退款
                        for (int i = 0; i < applyDetails.getApplyReceiptList().size(); i++) {
                            BcApplyDetailsModel.ApplyReceiptListBean receiptListBean = applyDetails.getApplyReceiptList().get(i);

                            // Stops at the first receipt whose refund waits for agreement.
                            // bcapplyRefundsView then acts only for the recruiting side, so for
                            // the other side the bar stays hidden.
                            if (receiptListBean.getRefundsStatus() == 1) {
                                //待同意退款视图
                                bcapplyRefundsView();
                                //有待同意退款
                                refundsContinue = true;
                                break;
                            }
                        }
                        // The walk copies each receipt's id, price and project type into the
                        // shared fields before it tests the loan status. Statuses 2, 1 and 4 end
                        // the walk; 3 and other values do not, so a later receipt can overwrite
                        // both the fields and the buttons. For example, statuses [3, 2] finish on
                        // the second receipt, and the order-taking side gets the agree and refuse
                        // loan buttons.
                        if (refundsContinue == false) {
                            //按放款状态展示按钮
                            for (int i = 0; i < applyDetails.getApplyReceiptList().size(); i++) {
                                BcApplyDetailsModel.ApplyReceiptListBean receiptListBean = applyDetails.getApplyReceiptList().get(i);

                                receiptListBean.getRefundsStatus();
                                int balanceStatus = receiptListBean.getBalanceStatus();
                                receiptId = receiptListBean.getApplyReceiptId();
                                selectedAmount = receiptListBean.getPrice();
                                selectedProjectType = receiptListBean.getProjectType();
                                // Only the order-taking side answers a loan request. For the
                                // recruiting side this receipt still ends the walk, but the bar
                                // stays as earlier receipts left it.
                                if (balanceStatus == 2) {
                                    //接单企业可以同意或拒绝放款
                                    if (userRole != 1) {
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        leftButton.setText("拒绝放款");
                                        centreButton.setText("同意放款");
                                        leftButton.setVisibility(View.VISIBLE);
                                        centreButton.setVisibility(View.VISIBLE);
                                        rightButton.setVisibility(View.GONE);
                                        // Finds the waiting loan request for this receipt so that
                                        // the refuse-loan screen receives its id.
                                        getBanlanceId(receiptId);
                                    }

                                    break;
                                } else if (balanceStatus == 1 || balanceStatus == 4) {
                                    //招聘企业。申请放款按钮
                                    if (userRole == 1) {
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        leftButton.setVisibility(View.GONE);
                                        centreButton.setText("申请放款");
                                        centreButton.setVisibility(View.VISIBLE);
                                        rightButton.setVisibility(View.GONE);
                                    } else {
                                        getRefundsList();
                                    }
                                    break;
                                } else if (balanceStatus == 3) {
                                    //招聘企业。发起收款按钮
                                    if (userRole == 1) {
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        leftButton.setVisibility(View.GONE);
                                        centreButton.setVisibility(View.VISIBLE);
                                        centreButton.setText("发起收款");
                                        rightButton.setVisibility(View.GONE);
                                    } else {
                                        getRefundsList();
                                    }
                                }

                            }
                        }
                    } else {
                        // Reached when the order has at least one unpaid receipt.
                        if (userRole == 1) {
                            //招聘企业展示
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            //接单企业有未支付金额展示
                            leftButton.setText("申请退款");
                            leftButton.setVisibility(View.VISIBLE);
                            showUnpaidPrice();
                        }
                    }
                    break;
                case 23:
                    //订单完成
                    setApplyComplete();
                    break;
            }
        }
        // Any attached dispute record, whatever its status, puts its description in the status
        // text when one is set. Otherwise status 12 shows the server's reason, and the rest show
        // BcApplyStatusText's note for the current step label and role.
        if (mApplyBean.getApplyDeviant() != null) {
            if (!StringUtils2.isBlank(applyDetails.getApply().getApplyDeviant().getDescription())) {
                statusContent.setText(applyDetails.getApply().getApplyDeviant().getDescription());
            } else {
                statusContent.setText(BcApplyStatusText.getStatusNote(stepNames[stepIndex - 1], userRole));
            }
        } else {
            if (applyStatus == 12) {
                statusContent.setText(applyDetails.getApply().getReason());
            } else {
                statusContent.setText(BcApplyStatusText.getStatusNote(stepNames[stepIndex - 1], userRole));
            }
        }
        // The title and the step bar use the same pair set above; for status 26, stepIndex is 2,
        // so the title is 面试审核 and the bar gets step 2 of 4.
        statusTitle.setText(stepNames[stepIndex - 1]);
        stepView = (HorizontalStepView) findViewById(R.id.fh_step);
        stepView.setData(stepIndex, stepNames.length, stepNames);
    }

    /**
     * 更多按钮只在状态27时显示
     */
    private void updateStatusFlag() {
        // Runs on every load, so the icon hides again when a reload returns a status other than
        // 27.
        if (applyStatus == 27) {
            titleBar.setRightImageVisible(true);
        } else {
            titleBar.setRightImageVisible(false);
        }
    }

    /**
     * 获取退款集合
     */
    public void getRefundsList() {
        //退款集合清空
        refundList.clear();
        // Reset together with the list so that a platform request from an earlier load cannot
        // carry over.
        hasPlatformEntry = false;
        // Keeps receipts with refund status 0 or 3 and marks a platform request for 3. For
        // statuses [0, 2, 3], two receipts are kept and hasPlatformEntry becomes true.
        for (int i = 0; i < applyDetails.getApplyReceiptList().size(); i++) {
            int refundsStatus = applyDetails.getApplyReceiptList().get(i).getRefundsStatus();
            if (refundsStatus == 0) {
                //新建退款
                refundList.add(applyDetails.getApplyReceiptList().get(i));
            } else if (refundsStatus == 3) {
                //平台介入
                refundList.add(applyDetails.getApplyReceiptList().get(i));
                hasPlatformEntry = true;
            }
        }

        // Any kept receipt shows the refund button alone; a status 3 receipt then brings the
        // centre button back as the platform request. With nothing kept, the bar is hidden.
        if (refundList.size() > 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            leftButton.setText("申请退款");
            leftButton.setVisibility(View.VISIBLE);
            centreButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        //当平台介入按钮Text再添加。
        if (hasPlatformEntry) {
            centreButton.setVisibility(View.VISIBLE);
            centreButton.setText("申请平台介入");
        }
    }


    /**
     * 获取放款申请Id
     */
    public void getBanlanceId(String receiptId) {
        // Looks for the loan request of the given receipt whose status is 2. If several match, the
        // last one wins; if none match, balanceId keeps its earlier value.
        for (int i = 0; i < applyDetails.getApplyBalanceList().size(); i++) {
            String applyreceiptId = applyDetails.getApplyBalanceList().get(i).getApplyReceiptId();
            if (applyreceiptId.equals(receiptId) && applyDetails.getApplyBalanceList().get(i).getStatus() == 2) {
                balanceId = applyDetails.getApplyBalanceList().get(i).getId();
            }
        }

    }

    /**
     * 放款申请情况
     */
    public void setBcapplyBalance() {

        // Shows the loan section whenever the list is non-empty but fills it from the first entry
        // only. The reason row is only ever switched on here, never off, and an empty list leaves
        // the section's visibility untouched.
        for (int i = 0; i < applyDetails.getApplyBalanceList().size(); i++) {
            balanceLayout.setVisibility(View.VISIBLE);
            BcApplyDetailsModel.ApplyBalanceListBean balanceListBean = applyDetails.getApplyBalanceList().get(i);
            // The price is a double printed through %s, so 1500.0 shows as 1500.0元.
            if (i == 0) {

                //服务项目费用
                balanceProjectType.setText(balanceListBean.getProjectType());
                //价格
                balancePrice.setText(String.format("%s元", balanceListBean.getPrice()));
                //描述
                balanceDescribe.setText(balanceListBean.getDescribe());
                //放款状态
                balanceStatus.setText(BcApplyStatusText.getLoanStatus(balanceListBean.getStatus()));
                //放款原因
                if (!StringUtils2.isBlank(balanceListBean.getReason())) {
                    //放款原因可见性
                    balanceReasonLayout.setVisibility(View.VISIBLE);
                    balanceReason.setText(balanceListBean.getReason());
                }
            }
        }
    }


    /**
     * 检查是否有脱落
     */
    public void setDeviant() {

        // Shows the dispute description when a dispute exists with a status other than 4 and hides
        // the section when there is none; for status 4, the visibility is left unchanged.
        BcApplyDetailsModel.ApplyBean applyBean = applyDetails.getApply();
        if (applyBean.getApplyDeviant() != null) {
            if (applyBean.getApplyDeviant().getStatus() != 4) {
                BcApplyDetailsModel.ApplyBean.ApplyDeviantBean applyDeviant = applyBean.getApplyDeviant();
                if (applyDeviant != null) {
                    //脱落实体部分
                    deviantLayout.setVisibility(View.VISIBLE);
                    deviantContent.setText(applyDeviant.getDescription());
                } else {
                    deviantLayout.setVisibility(View.GONE);
                }
            }
        } else {
            deviantLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 退款申请情况
     */
    public void setBcapplyRefund() {

        // Fills the refund section from the first refund only; as in the loan section, the reason
        // row is switched on here but never off.
        if (applyDetails.getApplyRefundsList().size() > 0) {
            BcApplyDetailsModel.ApplyRefundsListBean refundsBean = applyDetails.getApplyRefundsList().get(0);

            refundLayout.setVisibility(View.VISIBLE);
            //服务项目费用
            refundProjectType.setText(refundsBean.getProjectType());
            //价格
            refundPrice.setText(String.format("%s元", refundsBean.getPrice()));
            //描述
            refundDescribe.setText(refundsBean.getDescribe());
            //退款状态
            refundStatus.setText(BcApplyStatusText.getRefundStatus(refundsBean.getStatus()));
            //退款原因
            if (!StringUtils2.isBlank(refundsBean.getReason())) {
                //退款原因可见性
                refundReasonLayout.setVisibility(View.VISIBLE);
                refundReason.setText(refundsBean.getReason());
            }
        }


    }

    /**
     * 展示应聘信息 ApplyDetailPriceLayout
     */
    private void showPriceLayout(BcApplyDetailsModel applyDetails) {
        // Clears the container first so that each reload replaces the price block instead of
        // adding another below it.
        rootView.removeAllViews();
        //展示应聘信息
        ApplyDetailPriceLayout bcApplyDetailPriceLayout = new ApplyDetailPriceLayout(getBaseContext());
        bcApplyDetailPriceLayout.setDetailEnabled(true);
        bcApplyDetailPriceLayout.setBcApplyDetails(applyDetails);
        bcApplyDetailPriceLayout.setApplyInformationListener(() -> {
            openApplyInfo();
        });

        rootView.addView(bcApplyDetailPriceLayout);
    }


    private void openApplyInfo() {
        if (applyDetails == null) {
            return;
        }
    }


    /**
     * Branches on view id, and for the three action buttons also on role and on the button's
     * current text as set by the status methods; a label that matches no branch does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bcapply_more: {
                //查看更多内容
                moreVisible = !moreVisible;
                moreLayout.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.rl_bcapply_upload: {
                //查看更多内跳转到上传资料界面
                BcApplyMaterialManageActivity.startActivity(this, applyId);
                break;
            }
            // Needs the resume, job and order to build the card sent into the chat, so it returns
            // quietly until all three are loaded.
            case R.id.tv_company_im: {
                //IM功能
                if (applyDetails == null || applyDetails.getResume() == null || applyDetails.getJob() == null
                        || applyDetails.getApply() == null) {
                    return;
                }
                BcApplyDetailsModel.ResumeBean resume = applyDetails.getResume();
                BcApplyDetailsModel.JobBean job = applyDetails.getJob();
                BcApplyMessageModel messageModel = new BcApplyMessageModel();
                messageModel.applyId = applyId;
                messageModel.orderId = applyDetails.getApply().getId();
                messageModel.jobName = job.getName();
                messageModel.location = job.getWorkAddress();
                messageModel.price = "" + job.getListPrice();
                messageModel.portrait = resume.getProfilePhoto();
                messageModel.name = !StringUtils2.isBlank(resume.getName()) ? resume.getName() : "";
                messageModel.gender = resume.getGender();
                messageModel.age = resume.getAge();
                // The card's education field is filled with the residence address, the same value
                // that the header's age line shows.
                messageModel.education = !StringUtils2.isBlank(resume.getResidenceAddress()) ? resume.getResidenceAddress() : "";
                // Builds the conversation bundle with type 6 and the order card.
                Bundle bundle = ConversationActivity.getBundle(6, messageModel);
                String userId;
                // The chat partner is the other party, the agent user for role 1 and the source
                // user otherwise; a missing party cancels the click.
                if (userRole == 1) {
                    if (applyDetails.getAgentUser() == null) {
                        return;
                    }
                    userId = applyDetails.getAgentUser().getUserId();
                } else {
                    if (applyDetails.getSourceUser() == null) {
                        return;
                    }
                    userId = applyDetails.getSourceUser().getUserId();
                }
                RongyunAppContext.getInstance().openConversation(this, userId, "", bundle, 0);
                break;
            }
            case R.id.ll_company: {
                //公司主页
                Intent intent = new Intent(this, NewCompanyInfoActivity.class);
                // Opens the company page of the same party that the IM button targets; the Intent
                // is built before the checks but is started only once a user id is found.
                String  userId ="";
                if (applyDetails == null) {
                    return;
                }
                if (userRole == 1) {
                    if (applyDetails.getAgentUser() == null) {
                        return;
                    }
                    userId = applyDetails.getAgentUser().getUserId();
                } else {
                    if (applyDetails.getSourceUser() == null) {
                        return;
                    }
                    userId = applyDetails.getSourceUser().getUserId();
                }

                intent.putExtra("userId",
                        userId);
                startActivity(intent);
                break;
            }
            case R.id.sbt_apply_detail_left: {

                // Recruiting side: fail the interview or dun the active receipt. Other side:
                // cancel with a reason picked from a wheel, request a refund, or refuse a loan.
                if (userRole == 1) {
                    //招聘企业
                    if (leftButton.getText().equals("审核不通过")) {
                        //不通过
                        BcApplyInterviewFailedActivity.onStartActivity(this, applyId);
                    } else if (leftButton.getText().equals("催款")) {
                        //单据催款
                        bcApplyReceiveDunning(receiptId);
                    }

                } else {
                    //接单企业
                    if (leftButton.getText().equals("取消订单")) {
                        //取消订单
                        setPopupData("取消订单", new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.get_cancel_data))), leftButton, null);
                    } else if (leftButton.getText().equals("申请退款")) {
                        // When an unpaid receipt exists, the user must confirm first, because
                        // continuing closes the unpaid order; otherwise the create-refund screen
                        // opens at once with refundList.
                        if (applyDetails.getApplyReceiptListNoPay().size() > 0) {
                            //申请单有待支付金额退款确认弹出框
                            showRefundConfirm();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("APPLY_REFUNDS_LIST", refundList);
                            BcApplyCreateRefundActivity.onStartActivity(this, bundle);
                        }

                    } else if (leftButton.getText().equals("拒绝放款")) {
                        //拒绝放款按钮
                        Bundle bundle = new Bundle();
                        // The same screen is opened with type 1 from the refuse-refund button, 2
                        // here to refuse a loan, and 3 for a platform request, each with its own
                        // id extra.
                        bundle.putString("APPLY_BALANCEID_ID", balanceId);
                        bundle.putInt("type", 2);
                        BcApplyRefuseRefundActivity.onStartActivity(this, bundle);

                    }
                }
                break;
            }
            case R.id.sbt_apply_detail_centre: {

                // For the collection-code and pay buttons, receiptId is the id of the last unpaid
                // receipt, because showUnpaidPrice sets it together with those labels. The loan
                // dialog shows selectedAmount and selectedProjectType from the status-27 walk. The
                // revoke action sends deviantId, which is set only for dispute status 1.
                if (userRole == 1) {
                    //招聘企业
                    if (centreButton.getText().equals("审核通过")) {
                        //通过
                        approveApply(applyId);
                    } else if (centreButton.getText().equals("上传应聘材料")) {
                        //上传应聘材料
                        BcApplyMaterialManageActivity.startActivity(this, applyId);
                    } else if (centreButton.getText().equals("申请放款")) {
                        //申请放款按钮
                        showBalanceDialog();
                    } else if (centreButton.getText().equals("发起收款")) {
                        //发起收款按钮
                        Bundle bundle = new Bundle();
                        // Starting a collection passes only the order id, not receiptId.
                        bundle.putString("APPLY_ID", applyId);
                        BcApplyCreateReceiptActivity.onStartActivity(this, bundle);
                    } else if (centreButton.getText().equals("拒绝退款")) {
                        //拒绝退款按钮
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        bundle.putString("APPLY_REFUNDS_ID", refundId);
                        BcApplyRefuseRefundActivity.onStartActivity(this, bundle);
                    }

                } else {
                    //接单企业
                    if (centreButton.getText().equals("生成收款码")) {
                        //生成收款码
                        BcApplyCodeActivity.onStartActivity(this, receiptId);
                    } else if (centreButton.getText().equals("撤销维权")) {
                        //撤销维权
                        revokeDeviant(deviantId);
                    } else if (centreButton.getText().equals("同意放款")) {
                        //同意放款确认
                        showBalanceConfirm();
                    } else if (centreButton.getText().equals("申请平台介入")) {
                        //申请平台介入
                        Bundle bundle = new Bundle();
                        bundle.putString("APPLY_ID", applyId);
                        bundle.putInt("type", 3);
                        BcApplyRefuseRefundActivity.onStartActivity(this, bundle);
                    } else if (centreButton.getText().equals("标记订单")) {
                        //标记订单
                        setPopupData("标记订单", new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.get_tag_data))), centreButton, null);

                    }
                }

                break;
            }
            case R.id.sbt_apply_detail_right: {

                // The recruiting side settles the commission or agrees to a refund; the other side
                // can only pay.
                if (userRole == 1) {
                    //招聘企业
                    if (rightButton.getText().equals("咨询服务费结算")) {
                        //咨询服务费结算
                        if (applyDetails.getCommission() == null) {
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("APPLY_ID", applyId);
                        // The commission id and rebate price are turned into strings with
                        // String.valueOf before they are passed on.
                        bundle.putString("APPLY_REBATE_ID", String.valueOf(applyDetails.getCommission().getId()));
                        bundle.putString("APPLY_REBATE_PRICE", String.valueOf(applyDetails.getCommission().getRebatePrice()));
                        BcApplyConsultPriceActivity.onStartActivity(this, bundle);
                    } else if (rightButton.getText().equals("同意退款")) {
                        //同意退款按钮
                        //退款弹出框展示
                        showAgreeRefundDialog();
                    }
                } else {
                    //接单企业
                    if (rightButton.getText().equals("立即付款")) {
                        // Paying needs a receipt id, so a blank receiptId cancels the click.
                        if (StringUtils2.isBlank(receiptId)) {
                            return;
                        }
                        loadReceiptPay(receiptId);
                    }
                }
                break;
            }
        }
    }

    /**
     * Turns the strings into wheel items numbered from 1, so three reasons get codes 1, 2 and 3.
     * The preset selection is text, or the calling button's current label when text is blank. The
     * chosen name is sent as the tag or as the cancel reason, depending on the title.
     */
    public void setPopupData(String title, ArrayList<String> data, TextView textView, String text) {
        List<WheelItem> wheelItemArrayList = new ArrayList<>();
        int code = 1;
        for (int i = 0; i < data.size(); i++) {
            wheelItemArrayList.add(new WheelItem(data.get(i), code++));
        }

        wheelPopup = new SelectWheelPopupWindow(this, wheelItemArrayList);
        wheelPopup.setSelectedText(StringUtils2.isBlank(text) ? textView.getText().toString() : text);
        wheelPopup.setOnResultListener(entry -> {
            String nameStr = entry.getName();
            if ("标记订单".equals(title)) {
                markOrder(applyId, nameStr);
            } else if ("取消订单".equals(title)) {
                cancelOrder(applyId, nameStr);
            }
        });
        wheelPopup.show();
        // The back text is set on the window after it has been shown.
        wheelPopup.setBackText(title);

    }

    /**
     * 申请退款未付款确认框
     */
    private void showRefundConfirm() {
        // Confirming opens the create-refund screen with the same refundList as the direct path;
        // cancelling only closes the dialog.
        SaveMessagePopupWindow popupWindow = new SaveMessagePopupWindow(this);
        popupWindow.show();
        popupWindow.setTitleHintHidden(false);
        popupWindow.setTitleHint("您确认要进行此操作吗？");
        popupWindow.setCancelText("放弃退款");
        popupWindow.setOkText("继续退款");
        popupWindow.setTitle("您有一笔待支付款项未操作，确认要进行退款操作吗？选择继续退款系统将为您关闭未支付订单.");
        popupWindow.setCancelListener(v -> {
            popupWindow.dismiss();
        });
        popupWindow.setOkListener(v -> {
            popupWindow.dismiss();

            Bundle bundle = new Bundle();
            bundle.putSerializable("APPLY_REFUNDS_LIST", refundList);
            BcApplyCreateRefundActivity.onStartActivity(this, bundle);
        });

    }

    //同意退款确认弹出框
    public void showAgreeRefundDialog() {

        SaveMessagePopupWindow popupWindow = new SaveMessagePopupWindow(this);
        popupWindow.show();
        popupWindow.setTitleHintHidden(false);
        popupWindow.setTitleHint("退款确认");
        popupWindow.setCancelText("放弃退款");
        popupWindow.setOkText("确认退款");
        //标题对齐
        popupWindow.alignTitleLeft();

        // For project 服务费 and amount 50.0, fee is 退款金额(元)： 50.0元, which is 14 characters. index is
        // the end of the combined text, so index - fee.length() + 8 is the space after the colon,
        // and the red span covers the space and 50.0元.
        String type = String.format("服务项： %1s\n", selectedProjectType);
        String fee = String.format("退款金额(元)： %1s元", selectedAmount);
        int index = type.length() + fee.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(type + fee);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_packet_color)), index - fee.length() + 8, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        popupWindow.setTitle(builder);
        popupWindow.setCancelListener(v -> {
            popupWindow.dismiss();
        });
        popupWindow.setOkListener(v -> {
            popupWindow.dismiss();

            agreeRefund();
        });
    }

    /**
     * 同意退款
     */
    public void agreeRefund() {
        // Submits agreement to the refund in refundId. A body code of 201 continues into payment:
        // the order id found under order.id is used to fetch the market order, which payOrder then
        // pays. Whatever the code, onComplete schedules a reload.
        ApiClient.getInstance().submitRefund(refundId).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object response) {
                super.onSafeNext(response);
                handleResponse((JsonElement) response);
            }

            protected void handleResponse(JsonElement response) {
                JsonObject jsonObject = response.getAsJsonObject();
                int code = jsonObject.get("code").getAsInt();
                if (code == 201) {
                    String orderId = jsonObject.get("order").getAsJsonObject().get("id").getAsString();
                    fetchMarketOrder(orderId);
                }

            }

            @Override

            public void onComplete() {
                super.onComplete();
                // Called directly rather than posted, so only this screen reloads, one second
                // later.
                onRefreshData(new ApplyRefreshEvent());
            }
        });
    }

    /**
     * Ignores a blank id; otherwise the response's marketOrderInfo string goes unchanged to
     * payOrder.
     */
    private void fetchMarketOrder(String orderId) {
        if (StringUtils2.isBlank(orderId)) {
            return;
        }

        ApiClient.getInstance().getMarketOrder(orderId).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object response) {
                super.onSafeNext(response);
                handleResponse((JsonElement) response);
            }

            protected void handleResponse(JsonElement response) {
                String marketOrderInfo = response.getAsJsonObject().get("marketOrderInfo").getAsString();
                payOrder(marketOrderInfo);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }


    /**
     * 放款申请弹出框
     */
    public void showBalanceDialog() {
        // Asks the recruiting side to confirm a loan request for receiptId, showing the amount and
        // project type picked during the status-27 walk.
        SaveMessagePopupWindow popupWindow = new SaveMessagePopupWindow(this);
        popupWindow.show();
        popupWindow.setTitleHintHidden(false);
        popupWindow.setTitleHint("放款申请");
        popupWindow.setCancelText("取消");
        popupWindow.setOkText("确定");
        //标题对齐
        popupWindow.alignTitleLeft();

        // 放款金额(元)： is also eight characters, so, as in the agree-refund dialog, the red span
        // starts at the space before the amount.
        String type = String.format("服务项： %1s\n", selectedProjectType);
        String fee = String.format("放款金额(元)： %1s元", selectedAmount);
        int index = type.length() + fee.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(type + fee);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_packet_color)), index - fee.length() + 8, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        popupWindow.setTitle(builder);

        popupWindow.setCancelListener((v) -> {
            popupWindow.dismiss();
        });

        popupWindow.setOkListener((v) -> {
            popupWindow.dismiss();
            requestBalance(receiptId);
        });

    }

    /**
     * 申请放款
     */
    private void requestBalance(String id) {
        // Sends the loan request through getBcApplyFee with the given receipt id and shows a
        // loading message from subscription until onFinish. On completion it shows a success toast
        // and reloads at once; the response body is not read.
        ApiClient.getInstance().getBcApplyFee(id).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object response) {
                super.onSafeNext(response);
                handleResponse((JsonElement) response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                onStartLoading("数据加载中，请稍后...");
            }

            protected void handleResponse(JsonElement response) {

            }

            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.getInstance().setMessage("操作成功").show();
                loadData();
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                onEndLoading();
            }
        });
    }

    /**
     * Asks the order-taking side to check the amount before agreeing to a loan; only the confirm
     * button goes on to confirmBalance.
     */
    private void showBalanceConfirm() {
        SaveMessagePopupWindow popupWindow = new SaveMessagePopupWindow(this);
        popupWindow.show();
        popupWindow.setTitleHintHidden(false);
        popupWindow.setTitleHint("您确认要进行此操作吗？");
        popupWindow.setCancelText("暂不放款");
        popupWindow.setOkText("确认放款");
        popupWindow.setTitle("为保障您的利益，请您核对放款金额并与对方确认服务项目后再进行放款操作。");
        popupWindow.setCancelListener(v -> {
            popupWindow.dismiss();
        });
        popupWindow.setOkListener(v -> {
            popupWindow.dismiss();
            confirmBalance();
        });

    }

    /**
     * Calls the same endpoint as requestBalance, with the receiptId field, and handles the result
     * the same way: a loading message during the call, then a toast and an immediate reload.
     */
    private void confirmBalance() {
        ApiClient.getInstance().getBcApplyFee(receiptId).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object response) {
                super.onSafeNext(response);
                handleResponse((JsonElement) response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                onStartLoading("数据加载中，请稍后...");
            }

            protected void handleResponse(JsonElement response) {

            }

            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.getInstance().setMessage("操作成功").show();
                loadData();
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                onEndLoading();
            }
        });
    }


    /**
     * 撤销维权
     */
    private void revokeDeviant(String deviantId) {
        // A blank id is ignored, which is the case unless the last load saw dispute status 1. On
        // completion it toasts and schedules a reload one second later, whereas the loan calls
        // reload at once.
        if (StringUtils2.isBlank(deviantId)) {
            return;
        }

        ApiClient.getInstance().cancelRightsProtection(deviantId).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object response) {
                super.onSafeNext(response);
                handleResponse((JsonElement) response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                onStartLoading("数据加载中，请稍后...");
            }

            protected void handleResponse(JsonElement response) {
            }

            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.getInstance().setMessage("操作成功").show();
                onRefreshData(new ApplyRefreshEvent());
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                onEndLoading();
            }
        });

    }

    /**
     * 催款
     */
    public void bcApplyReceiveDunning(String receiptId) {

        // Posts the receipt id as applyReceiptId without a loading indicator; completion toasts
        // and reloads.
        Map<String, String> postData = new HashMap<>();
        postData.put("applyReceiptId", receiptId);
        ApiClient.getInstance().getBcApplyPayment(postData).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object response) {
                super.onSafeNext(response);
                handleResponse((JsonElement) response);
            }

            protected void handleResponse(JsonElement response) {

            }

            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.getInstance().setMessage("催款成功！").show();
                loadData();
            }
        });

    }


    private void markOrder(String applyId, String tag) {
        // An empty id stops with a toast and sends no request. The tag picked on the wheel is sent
        // with the order id, and completion reloads, after which a tagged order shows its tag on
        // the resume title instead of the tag button.
        if (TextUtils.isEmpty(applyId)) {
            ToastUtils.getInstance().setMessage("参数错误，请退出重试").show();
            return;
        }

        ApiClient.getInstance().addApplyTag(applyId, tag).subscribe(new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                onStartLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                //刷新界面数据
                loadData();
            }


            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                onEndLoading();
            }
        });
    }


    /**
     * Uses the same guard and loading pattern as markOrder, posting applyId together with the
     * reason picked on the wheel.
     */
    private void cancelOrder(String applyId, String reason) {
        if (TextUtils.isEmpty(applyId)) {
            ToastUtils.getInstance().setMessage("参数错误，请退出重试").show();
            return;
        }

        Map<String, String> postData = new HashMap<>();
        postData.put("applyId", applyId);
        postData.put("reason", reason);

        ApiClient.getInstance().cancelSignUp(postData).subscribe(new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                onStartLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadData();
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                onEndLoading();
            }
        });
    }

    /**
     * 面试审核通过
     */
    private void approveApply(String applyId) {
        // Uses the netUtil and ApiCallback request path instead of ApiClient. The loading
        // indicator stops on both result and error, and only a response code of 200 triggers a
        // reload.
        onStartLoading();
        ReplaceApplyRequest request = new ReplaceApplyRequest(ApiConstants.APPLY_INTERVIEW_PASS, applyId);
        netUtil.request(request, new ApiCallback(1) {
            @Override
            public void updateUI(String result, boolean isFromCache) {
                super.updateUI(result, isFromCache);
                onEndLoading();
                if (mCode == 200) {
                    loadData();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onEndLoading();
            }
        });

    }

    /**
     * First fetches the payment record for the receipt, then hands its applyReceiptInfo string to
     * payOrder, so paying now takes two requests in sequence.
     */
    private void loadReceiptPay(String receiptId) {

        ApiClient.getInstance().getWalletRecord(receiptId).subscribe(new ApiErrorObserver(this, true) {

            @Override
            protected void onSafeNext(Object response) {
                super.onSafeNext(response);
                handleResponse((JsonElement) response);
            }

            protected void handleResponse(JsonElement response) {
                JsonObject jsonObject = response.getAsJsonObject();
                String applyReceiptInfo = GsonUtils.getString(jsonObject, "applyReceiptInfo");
                payOrder(applyReceiptInfo);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                onStartLoading("数据加载中，请稍后...");
            }

            @Override
            protected void onFinish(boolean flag) {
                super.onFinish(flag);
                onEndLoading();
            }

        });
    }

    /**
     * Final step shared by both payment paths. transferWallet gets an empty first argument and
     * orderInfo; the reply's unionOrderId, totalAmount and orderInfo go to PayHelper.getOrderSing,
     * and the click is reported to EventTracker with the order info.
     */
    private void payOrder(String orderInfo) {
       ApiClient.getInstance().transferWallet("", orderInfo).subscribe(new ApiErrorObserver(this,true) {
           @Override
           protected void onSafeNext(Object response) {
               super.onSafeNext(response);
               handleResponse((JsonElement) response);
           }

           @Override
           public void onSubscribe(Disposable d) {
               super.onSubscribe(d);
               onStartLoading("数据加载中，请稍后...");
           }

           protected void handleResponse(JsonElement response) {
               JsonObject jsonObject = response.getAsJsonObject();
               String unionOrderId = GsonUtils.getString(jsonObject, "unionOrderId");
               double totalAmount = jsonObject.get("totalAmount").getAsDouble();
               String orderInfo = GsonUtils.getString(jsonObject, "orderInfo");
               PayHelper.getOrderSing(BcApplyDetailActivity.this, orderInfo, totalAmount, unionOrderId);
               EventTracker.reportUserEvent("支付保证金页面", "点击支付", 102008,
                       EventTracker.toSingleMap("orderInfo", orderInfo));
           }

           @Override
           protected void onFinish(boolean flag) {
               super.onFinish(flag);
               onEndLoading();
           }
       });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 200 together with requestCode 201 is treated as a finished payment;
        // PayHelper gets the returned data, and the screen reloads after the usual one-second
        // delay.
        if (resultCode == 200 && requestCode == 201) {
            //支付成功，获得支付的业务参数;
            PayHelper.onPaySuccess(this, data);
            //支付成功刷新信息
            onRefreshData(new ApplyRefreshEvent());
        }
    }

    private void reloadData() {
        loadData();
    }

    /**
     * Receives ApplyRefreshEvent from EventBus and is also called directly. new Handler() binds to
     * the calling thread's looper, and after 1000 ms the whole screen reloads; several events in a
     * row each schedule their own reload.
     */
    @Subscribe
    public void onRefreshData(ApplyRefreshEvent event) {
        //延迟一秒后刷新
        new Handler().postDelayed(() -> {
            reloadData();
        }, 1000);

    }

    /**
     * On ApplyPayRefreshEvent the recruiting side submits agreement to the current refundId again;
     * other roles ignore the event.
     */
    @Subscribe
    public void onRefreshPayData(ApplyPayRefreshEvent event) {
        if (userRole == 1) {
            agreeRefund();
        }
    }


    /**
     * Pairs with the registration in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from the details request's onFinish to stop the pull-to-refresh spinner.
     */
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Pull to refresh reloads both details and timeline, but only the details request clears the
     * spinner.
     */
    @Override
    public void onRefresh() {
        loadData();
    }


}

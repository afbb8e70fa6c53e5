/*
 * Shows the deposit payment screen for one sign-up, using the BcApplySignUpModel passed in under
 * "signModel". The settlement amount is shown from the model's receipt. Two independent requests
 * then fill the page: one loads the sign-up details (job, company section and price breakdown),
 * the other loads recent sign-up messages for a scrolling marquee. Paying needs the agreement box
 * ticked and chains two requests: getWalletRecord turns the receipt id into receipt info, and
 * transferWallet turns that into order data handed to PayHelper. A result with request code 201
 * and result code 200 is passed to PayHelper and closes the screen.
 */
package com.torrerel.enterprise.bcapply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.HintPopupWindow;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.bcapply.model.BcApplyDetailsModel;
import com.torrerel.enterprise.bcapply.model.BcApplyLastListModel;
import com.torrerel.enterprise.bcapply.model.BcApplySignUpModel;
import com.torrerel.enterprise.bcapply.view.marquee.MarqueeAdapter;
import com.torrerel.enterprise.bcapply.view.marquee.MarqueeLayout;
import com.torrerel.enterprise.bcapply.widget.ApplyDetailPriceLayout;
import com.torrerel.enterprise.orders.model.PayHelper;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.webview.WebViewActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报名保证金界面
 */
public class BcApplyOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in initTitleBar, which initView calls after setContentView so the view can be
     * found.
     */
    protected BaseWhiteTitleBar titleBar;

    /*价格明细容器*/
    private LinearLayout rootLayout;
    /*跑马灯*/
    private RelativeLayout scrollLayout;
    /*企业渠道部分*/
    private View companyView;
    /**
     * Lives inside companyView, so it is only visible when the job was posted by another user.
     */
    private TextView companyText;
    /*职位名称*/
    private TextView jobNameText;
    private TextView jobAddressText;
    /*同意面试保证金风控*/
    private ImageView checkImage;
    /*支付金额部分*/
    private TextView payPriceText;
    private TextView ruleText;
    private SuperButton payButton;

    /**
     * Starts unticked, flips on each tap of checkImage, and is the only gate the pay button checks
     * before requesting payment.
     */
    private boolean agreeChecked = false;

    /**
     * Read from the launching bundle in getBundle; if it is null, the amount, the details request
     * and the price layout are all skipped.
     */
    private BcApplySignUpModel signModel;
    /*价格构建*/
    private ApplyDetailPriceLayout priceLayout;

    /**
     * Taken from signModel and sent as the applyId parameter of the details request.
     */
    private String applyId;
    /**
     * Set only when signModel has an applyReceipt; otherwise it stays null, and that null is what
     * the pay button passes to requestPay.
     */
    private String receiptId;

    /**
     * Assigned when the details response arrives; showJobInfo reads this field, so it must be set
     * before that call.
     */
    private BcApplyDetailsModel detailsModel;

    /*最近报名消息跑马灯*/
    private MarqueeLayout marqueeLayout;
    /**
     * Rebuilt from scratch each time showMarquee runs, one entry per loaded record in list order.
     */
    private List<String> messages;
    private MarqueeAdapter<String> marqueeAdapter;

    /**
     * Copies any bundle extras onto the intent; the resume list screen uses it to pass the sign-up
     * model under "signModel".
     */
    public static void onStartActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BcApplyOrderActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast assumes the extra is a BcApplySignUpModel; a missing key leaves signModel
            // null.
            signModel = (BcApplySignUpModel) bundle.getSerializable("signModel");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.bcapply_activity_order);
        scrollLayout = findViewById(R.id.rl_scroll_layout);
        companyView = findViewById(R.id.v_company);
        companyText = findViewById(R.id.tv_company);
        jobNameText = findViewById(R.id.tv_job_name);
        jobAddressText = findViewById(R.id.tv_job_address);
        rootLayout = findViewById(R.id.root_view);
        checkImage = findViewById(R.id.iv_check);
        checkImage.setOnClickListener(this);
        payPriceText = findViewById(R.id.tv_pay_price);
        ruleText = findViewById(R.id.tv_rule);
        ruleText.setOnClickListener(this);
        payButton = findViewById(R.id.sbt_pay);
        payButton.setOnClickListener(this);

        initTitleBar();

        // Everything that depends on the sign-up model runs only when it was supplied.
        if (signModel!=null){
            applyId = signModel.id;
            if (signModel.applyReceipt != null) {
                receiptId = signModel.applyReceipt.id;
                //显示支付金额
                String payPrice = String.format("结算金额：%1s元", signModel.applyReceipt.price);
                SpannableStringBuilder builder = new SpannableStringBuilder(payPrice);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_packet_color)), 5, payPrice.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                payPriceText.setText(builder);
            }
            //获取报名单详情
            bcApplyDetails(applyId);
        }
        //列表
        bcApplyLastList();
    }

    /**
     * Turns each record's message into one marquee line, each bound into a plain TextView item,
     * then starts scrolling; assumes the list is non-empty, which onListLoaded checks.
     */
    private void showMarquee(List<BcApplyLastListModel> data) {
        marqueeLayout = findViewById(R.id.marquee_layout);
        messages = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            String message = data.get(i).getMsg();
            messages.add(message);
        }

        marqueeAdapter = new MarqueeAdapter<String>(messages) {
            @Override
            public void bindView(View view, int position, String item) {
                ((TextView) view).setText(item);
            }
            @Override
            public int getItemLayoutId() {
                return R.layout.item_simple_text;
            }
        };
        marqueeLayout.setAdapter(marqueeAdapter);
        marqueeLayout.startScroll();
    }

    /**
     * 显示职位信息
     *
     * @param job
     */
    private void showJobInfo(BcApplyDetailsModel.JobBean job) {
        BcApplyDetailsModel.SourceUserBean user = detailsModel.getSourceUser();
        companyText.setText(user.getCompanyName());
        jobNameText.setText(job.getName());
        jobAddressText.setText(job.getWorkAddress());
        // 如果是自己发布的职位则，不显示企业渠道部分
        if (user.getUserId().equals(UserManager.getInstance().getZcqUid())) {
            companyView.setVisibility(View.GONE);
        } else companyView.setVisibility(View.VISIBLE);
    }

    public void bcApplyLastList() {
        ApiClient
                .getInstance()
                .getBcApplyLastList()
                .subscribe(new ApiErrorObserver(this, true) {

                    @Override
                    protected void onSafeNext(Object data) {
                        // Casts the untyped response to the list type and hands it to the typed
                        // helper, which also runs the base handling.
                        onListLoaded((List<BcApplyLastListModel>) data);
                    }

                    protected void onListLoaded(List<BcApplyLastListModel> data) {
                        super.onSafeNext(data);
                        // An empty list hides the whole marquee container instead of starting an
                        // empty marquee.
                        if (data.size()>0) {
                            scrollLayout.setVisibility(View.VISIBLE);
                            showMarquee(data);
                        }else{
                            scrollLayout.setVisibility(View.GONE );
                        }

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * 报名单详情
     *
     * @param applyId 报名编号
     */
    public void bcApplyDetails(String applyId) {
        Map<String, String> params = new HashMap<>();
        params.put("applyId", applyId);

        ApiClient
                .getInstance()
                .getBcApplyDetails(params)
                .subscribe(new ApiErrorObserver(this, true) {

                    @Override
                    protected void onSafeNext(Object data) {
                        onDetailsLoaded((BcApplyDetailsModel) data);
                    }

                    // detailsModel is stored before showJobInfo because that method reads the
                    // field rather than its argument for the publisher.
                    protected void onDetailsLoaded(BcApplyDetailsModel data) {
                        super.onSafeNext(data);
                        detailsModel = data;
                        // 显示职位信息
                        showJobInfo(data.getJob());
                        showPriceLayout(data);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /*创建项目显示布局*/
    private void showPriceLayout(BcApplyDetailsModel detailsModel) {
        // Without a receipt nothing is built and rootLayout keeps its current content; otherwise
        // removeAllViews keeps exactly one price layout even if details load more than once.
        if (signModel.applyReceipt == null) return;
        rootLayout.removeAllViews();
        priceLayout = new ApplyDetailPriceLayout(getBaseContext());
        priceLayout.setDetailEnabled(false);
        priceLayout.setBcApplyDetails(detailsModel);
        rootLayout.addView(priceLayout);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar =  findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.bcapply_order_title));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::goBack);
    }

    /**
     * 退出当前界面
     *
     * @param view
     */
    private void goBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*同意风控规则*/
            case R.id.iv_check:
                // Tapping flips the flag and swaps the icon, so the image always mirrors
                // agreeChecked.
                agreeChecked = !agreeChecked;
                checkImage.setImageResource(agreeChecked ? R.drawable.icon_selected_square_blue : R.drawable.icon_unselected_square_solid_gray);
                break;
            /*面试保证金风控*/
            case R.id.tv_rule:
                // 工具类，判断是否快速操作的
                if (ClickGuard.isFastClick()) return;
                Intent it = new Intent();
                it.setClass(this, WebViewActivity.class);
                it.putExtra("h5_url", "http://www.service.example/faqs/test/single-page/rankRules/riskControl.html ");
                it.putExtra("H5_SHARE", true);
                it.putExtra("h5_TITLE", "面试保证金风控规则");
                startActivity(it);
                break;
            /*保证金支付*/
            case R.id.sbt_pay:
                // The same guard stops a double tap from starting two payment requests.
                if (ClickGuard.isFastClick()) return;
                if (!agreeChecked) {
                    HintPopupWindow hintPopupWindow = new HintPopupWindow(this);
                    hintPopupWindow.show();
                    // Only the OK button is left, and it just dismisses the popup; no payment is
                    // attempted.
                    hintPopupWindow.hideCancel(true);
                    hintPopupWindow.setMessage("未勾选同意《面试保证金风控规则》无法进行支付!");
                    hintPopupWindow.setOkListener((v1)->dismissPopup(hintPopupWindow, v1));
                } else {
                    requestPay(receiptId);
                }
                break;
            default:
                break;
        }
    }

    private static void dismissPopup(HintPopupWindow hintPopupWindow,View view) {
        hintPopupWindow.dismiss();
    }

    /**
     * 请求支付回执
     *
     * @param id 报名回执id
     */
    private void requestPay(String id) {

        ApiClient
                .getInstance()
                .getWalletRecord(id)
                .subscribe(new ApiErrorObserver(this, true) {

                    @Override
                    protected void onSafeNext(Object data) {
                        super.onSafeNext(data);
                        // The response is expected as a JSON object whose "applyReceiptInfo"
                        // string is the input for the second request.
                        JsonObject jsonObject = ((JsonElement) data).getAsJsonObject();
                        String orderInfo = GsonUtils.getString(jsonObject, "applyReceiptInfo");
                        //支付
                        startPay(orderInfo);
                    }
                });
    }

    /**
     * 获取支付订单信息
     *
     * @param applyReceipt 报名回执
     */
    private void startPay(String applyReceipt) {

        ApiClient
                .getInstance()
                .transferWallet("", applyReceipt)
                .subscribe(new ApiErrorObserver(this, true) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The loading indicator is shown when the request is subscribed and
                        // removed in onFinish.
                        onStartLoading("数据加载中，请稍后...");
                    }

                    @Override
                    protected void onSafeNext(Object data) {
                        super.onSafeNext(data);
                        JsonObject jsonObject = ((JsonElement) data).getAsJsonObject();
                        String unionOrderId = GsonUtils.getString(jsonObject, "unionOrderId");
                        // The amount is read as a double and passed to PayHelper together with the
                        // order id and order info string.
                        double totalAmount = jsonObject.get("totalAmount").getAsDouble();
                        String orderInfo = GsonUtils.getString(jsonObject, "orderInfo");
                        //start pay
                        PayHelper.getOrderSing(BcApplyOrderActivity.this, orderInfo, totalAmount, unionOrderId);
                        //点击支付
                        EventTracker.reportUserEvent("支付保证金页面", "点击支付", 102008, EventTracker.toSingleMap("orderInfo", orderInfo));
                    }

                    @Override
                    protected void onFinish(boolean update) {
                        super.onFinish(update);
                        onEndLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付成功
        if (resultCode == 200 && requestCode == 201) {
            PayHelper.onPaySuccess(this, data);
            //销毁自己
            finish();
        }
    }
}

/*
 * Displays one VIP order, identified by an order id passed as an intent extra. initView binds the
 * text views and then calls loadDetail, which requests the order and shows a loading state while
 * the request is in flight. showDetail fills in the order number, creation and payment times, the
 * payable amount, and the first line item's title and service period. It also shows the payment
 * methods joined into one string, with their amounts summed exactly through BigDecimal.
 */
package com.torrerel.enterprise.vip.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.vip.viewmodel.OrderDetailModel;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;

/**
 * VIP订单详情页
 */
public class VipOrderDetailActivity extends BaseActivity {

    private TextView orderNumTextView;//订单编号
    private TextView createTimeTextView;//下单时间
    private TextView timeLimitTextView;//VIP会员在这里是服务时限
    private TextView payWayTextView;//支付方式
    private TextView payTimeTextView;//支付时间
    private TextView payableTextView;//应付
    private TextView paymentTextView;//实付
    private TextView goodsNameTextView;
    private TextView unitTextView;

    private String orderId;

    /**
     * The id is stored under the same key that initView reads back; both sides must keep that key
     * in step.
     */
    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, VipOrderDetailActivity.class);
        intent.putExtra("extra_key", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.vip_activity_order_detail);

        orderId = getIntent().getStringExtra("extra_key");

        orderNumTextView = (TextView) findViewById(R.id.tv_order_detail_num);
        createTimeTextView = (TextView) findViewById(R.id.tv_order_detail_time);
        timeLimitTextView = (TextView) findViewById(R.id.tv_order_detail_time_limit);
        payWayTextView = (TextView) findViewById(R.id.tv_order_detail_pay_way);
        payTimeTextView = (TextView) findViewById(R.id.tv_order_detail_pay_time);
        payableTextView = (TextView) findViewById(R.id.tv_order_detail_payable);
        paymentTextView = (TextView) findViewById(R.id.tv_order_detail_payment);
        unitTextView = (TextView) findViewById(R.id.yuan_view);

        goodsNameTextView = (TextView) findViewById(R.id.tv_order_detail_goods_name);

        loadDetail();
    }

    /**
     * 请求订单详情
     */
    private void loadDetail() {
        // With an empty or missing id, nothing is requested and every view keeps its layout text.
        if (TextUtils.isEmpty(orderId)) return;

        ApiClient.getInstance().getOrderDetail(orderId)
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override protected void onSafeNext(Object o) {
                        handleDetail((OrderDetailModel) o);
                    }

                    @Override public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Loading starts when the subscription begins and ends in onFinish, so the
                        // loading state is cleared whether the request succeeds or fails.
                        VipOrderDetailActivity.this.onStartLoading();
                    }

                    protected void handleDetail(OrderDetailModel model) {
                        super.onSafeNext(model);
                        showDetail(model);
                    }

                    @Override protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        VipOrderDetailActivity.this.onEndLoading();
                    }
                });
    }

    /**
     * 显示数据
     */
    @SuppressLint("SetTextI18n")
    private void showDetail(OrderDetailModel model) {
        // A null model leaves every view unchanged.
        if (model == null) return;

        orderNumTextView.setText(String.format(getString(R.string.order_num), model.orderCode));
        createTimeTextView.setText(String.format(getString(R.string.order_time), FormatUtils.formatDateSecond(model.createTime)));
        // A payTime of 0 is treated as having no payment time and is shown as the fallback text.
        if (model.payTime != 0) {
            payTimeTextView.setText(FormatUtils.formatDateSecond(model.payTime));
        } else {
            payTimeTextView.setText("无");
        }

        // The payable amount is printed with String.valueOf and no number formatting.
        payableTextView.setText(String.valueOf(model.price));

        //购买商品详情
        if (model.orderDetailList != null && model.orderDetailList.size() > 0) {
            // Only the first line item is shown; any further items are ignored.
            OrderDetailModel.OrderDetailList list = model.orderDetailList.get(0);
            goodsNameTextView.setText(list.title);
            long start = list.startTime;
            long end = list.endTime;
            // The fallback appears only when both ends are 0. If just one end is 0, both dates are
            // still formatted.
            if (start == 0 && end == 0) {
                timeLimitTextView.setText("无");
            } else {
                timeLimitTextView.setText(FormatUtils.formatDateSlash(list.startTime) + " -- " + FormatUtils.formatDateSlash(list.endTime));
            }
        }

        //支付方式
        if (model.payType != null && model.payType.size() > 0) {
            StringBuilder sb = new StringBuilder();
            BigDecimal payNum = BigDecimal.ZERO;
            // Each payment method appends its name and a separator, and adds its amount to the
            // running BigDecimal total.
            for (OrderDetailModel.PayType type : model.payType) {
                sb.append(payTypeName(type.type));
                sb.append("、");
                // Building from String.valueOf uses the printed decimal rather than the binary
                // value. For example, amounts 0.1 and 0.2 sum to exactly 0.3.
                payNum = payNum.add(new BigDecimal(String.valueOf(type.amount)));
            }
            // The separator is a single char, so cutting one char removes the trailing one: "X、Y、"
            // becomes "X、Y". The list is non-empty here, so the length is at least 1.
            payWayTextView.setText(sb.substring(0, sb.length() - 1));
            // A non-zero total is shown with toPlainString, so 0.5 plus 0.5 displays as 1.0. A
            // zero total leaves paymentTextView as laid out and puts the fallback in the unit view
            // instead.
            if (payNum.signum() != 0) {
                paymentTextView.setText(payNum.toPlainString());
            } else {
                unitTextView.setText("无");
            }
        } else {
            payWayTextView.setText("无");
            unitTextView.setText("无");
        }
    }

    //支付方式
    private String payTypeName(int payType) {
        String payTypeString = "";
        switch (payType) {
            case 1:
                payTypeString = "钱包余额";
                break;
            case 2:
                payTypeString = "微信";
                break;
            case 3:
                payTypeString = "支付宝";
                break;
            case 4:
                payTypeString = "储值余额";
                break;
            default:
                payTypeString = "无";
        }
        return payTypeString;
    }
}

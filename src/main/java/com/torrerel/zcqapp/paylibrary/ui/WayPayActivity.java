/*
 * Lets the user choose how to pay for an order passed in the launching intent, then submits that
 * payment. onCreate reads the extras, and bindViews wires the views and calls requestPayWays. Its
 * response fills the parallel payWays/payTypes lists and accessToken, after which refreshPayViews
 * shows the offered methods and updatePriceViews picks a default by comparing the wallet balance
 * with the price. Taps go through onClick into selectPayMethod, which sets payType and, via
 * updatePayAmounts, the walletFee/thirdFee split that submitPay sends. Wallet and deposit payments
 * end on the server's reply, while Alipay and WeChat types hand the returned order to PayHelper2
 * or PayManager. Every successful path returns result code 200 with the order id under PAYID.
 */
package com.torrerel.zcqapp.paylibrary.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torrerel.zcqapp.paylibrary.R;
import com.torrerel.zcqapp.paylibrary.payment.PayHelper2;
import com.torrerel.zcqapp.paylibrary.model.PayDetail;
import com.torrerel.zcqapp.paylibrary.model.PayOrder;
import com.torrerel.zcqapp.paylibrary.model.WechatPayParams;
import com.torrerel.zcqapp.paylibrary.dialog.LoadingDialog;
import com.torrerel.zcqapp.paylibrary.wechat.PayManager;
import com.torrerel.zcqapp.paylibrary.utils.ApiConfig;
import com.torrerel.zcqapp.paylibrary.utils.DebugConfig;
import com.torrerel.zcqapp.paylibrary.utils.HttpClient;
import com.torrerel.zcqapp.paylibrary.utils.NonceUtil;
import com.torrerel.zcqapp.paylibrary.utils.StatusBarUtil;
import com.torrerel.zcqapp.paylibrary.utils.TrackUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WayPayActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Result code handed to the caller on each successful path (wallet/deposit reply, PayHelper2
     * success, PayManager success), always with mOrderId under the "PAYID" extra.
     */
    private static final int PAY_REQUEST_SUCCESS_CODE = 200;
    /**
     * Server response code on submit that sends the page back to requestPayWays so the user can
     * pick again; any other non-200 code only shows the server message.
     */
    private static final int ERROR_CODE = 200008;

    /**
     * Sent to both endpoints; requestPayWays and submitPay both stop with a toast when it is null
     * or empty.
     */
    private String orderInfo;
    private String userId;
    private ImageView backButton;
    private TextView orderPriceView, orderShengView, orderShiView;
    private RelativeLayout alipayLayout, wechatLayout, walletLayout,walletRelativeLayout;
    private View walletLineView, wechatLineView, alipayLineView;
    private ImageView alipayBtn, wechatBtn, walletBtn;
    private TextView walletIntro;
    private LoadingDialog loadingDialog;
    /**
     * Taken from the pay-ways response; submitPay refuses to run until it is non-empty, so a
     * successful requestPayWays must come first.
     */
    private String accessToken;

    /**
     * 2 表示支付宝，4 表示微信，6 表示钱包，7 表示钱包+支付宝，10 表示钱包+微信，18 表示押金钱包
     */
    private int payType;

    /**
     * True only in the partial-balance case (0 < balance < price) or after a wallet tap with
     * balance below price; selectPayMethod uses it to choose between the combined
     * wallet+third-party types and the single-method types.
     */
    private boolean needThirdPay = false;
    private boolean walletToggled = false;//第三方是否也需要显示选中
    /**
     * payWays and payTypes are filled together in the same loop, so an index found with
     * payTypes.indexOf is valid for payWays.get.
     */
    private ArrayList<PayDetail> payWays;
    private ArrayList<Integer> payTypes;
    private Button payButton;
    /**
     * Last split written by updatePayAmounts: walletFee is the part charged to the wallet and
     * thirdFee the rest; submitPay sends these fields as they stand at tap time.
     */
    private double walletFee = 0d, thirdFee;
    /**
     * mbalance comes from the type-6 entry's fee and mStorePrice from the type-18 entry's fee;
     * mPrice comes from the intent and defaults to 0.
     */
    public double mbalance, mPrice, mStorePrice;
    private String mOrderId;
    private RelativeLayout depositLayout;
    private TextView depositIntro;
    private ImageView depositBtn;
    private ImageView checkImage;
    /**
     * Starts true, so the pay button is enabled from the first updatePayButton call; checkImage
     * taps flip it.
     */
    private boolean agreementChecked = true;
    private TextView guizeText;
    private String mchCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_way_pay);

        // With no extras at all, orderInfo and userId stay null and requestPayWays stops at its
        // first empty check with a toast.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId", "");
            orderInfo = bundle.getString("orderInfo", "");
            mOrderId = bundle.getString("mOrderId", "");
            mchCode = bundle.getString("mchCode", "");
            mPrice = bundle.getDouble("mPrice", 0);
        }

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, Color.WHITE);

        // Must run after setContentView, since every findViewById in bindViews depends on the
        // inflated layout.
        bindViews();

    }

    private void bindViews() {
        backButton = findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(this);

        orderPriceView = findViewById(R.id.order_price_view);
        orderShengView = findViewById(R.id.order_sheng_text_view);
        orderShiView = findViewById(R.id.order_shi_apliay_text_view);

        alipayLayout = findViewById(R.id.alipay_layout);
        alipayLayout.setOnClickListener(this);
        alipayLineView = findViewById(R.id.alipay_line_view);
        alipayBtn = findViewById(R.id.alipay_btn);
        wechatLayout = findViewById(R.id.wexin_layout);
        wechatLayout.setOnClickListener(this);
        wechatLineView = findViewById(R.id.weixin_line_view);
        wechatBtn = findViewById(R.id.wx_btn);

        walletLayout = findViewById(R.id.wallet_layout);
        walletLayout.setOnClickListener(this);
        walletLineView = findViewById(R.id.wallet_line_view);
        walletIntro = findViewById(R.id.wallet_intro);
        walletBtn = findViewById(R.id.wallet_btn);
        walletRelativeLayout=findViewById(R.id.relative_wallet);

        depositLayout = findViewById(R.id.deposite_layout);
        depositLayout.setOnClickListener(this);
        depositIntro = findViewById(R.id.deposite_intro);
        depositBtn = findViewById(R.id.deposite_btn);

        checkImage = findViewById(R.id.check_pay_image);
        checkImage.setOnClickListener(this);
        guizeText = findViewById(R.id.pay_guize_textview);
        guizeText.setOnClickListener(this);


        payButton = findViewById(R.id.btn_alipay_text);
        payButton.setOnClickListener(this);

        // Sets the button state from agreementChecked before any network reply, so the initial
        // enabled look matches the default true value.
        updatePayButton();

        loadingDialog = LoadingDialog.create(this);

        // Called last so every view field the response handlers touch is already bound.
        requestPayWays();
    }


    /**
     * 请求支付列表
     */
    private void requestPayWays() {
        // Both identifiers are required by the server; each check shows its own toast and no
        // request is sent.
        if (TextUtils.isEmpty(orderInfo)) {
            Toast.makeText(this, ErrorMessages.getMessage(10202), Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(this, ErrorMessages.getMessage(10204), Toast.LENGTH_LONG).show();
            return;
        }

        Map<String, Object> parameters = new HashMap<>(1);
        parameters.put("userId", userId);
        parameters.put("orderInfo", orderInfo);
        parameters.put("clientType", "1");
        parameters.put("mchCode", mchCode);
        parameters.put("nonceStr", NonceUtil.randomString(16));


        // The endpoint depends on whether the running package name equals the literal here, so the
        // same library hits a different URL when embedded in another app.
        final String baseUrl = "com.torrerel.zcqapp".equals(getPackageName()) ? ApiConfig.PAY_WAYS_URL : ApiConfig.PAY_WAYS_URL_OTHER;

        new HttpClient().request(baseUrl, parameters, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }

            // Every early return dismisses the dialog itself; the normal path and a swallowed
            // JSONException both fall through to the dismiss at the end.
            @Override
            public void onSuccess(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(WayPayActivity.this, ErrorMessages.getMessage(10601), Toast.LENGTH_LONG).show();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // Any code other than 200 only shows the server's message; lists and
                    // accessToken keep their previous values.
                    if (code == 200) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject == null) {
                            Toast.makeText(WayPayActivity.this, ErrorMessages.getMessage(10601), Toast.LENGTH_LONG).show();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            return;
                        }

                        // Stored before the list is checked, so a response with a token but no
                        // list still allows submitPay to pass its token check.
                        accessToken = dataObject.optString("accessToken");

                        JSONArray array = dataObject.optJSONArray("list");
                        // Fresh lists are assigned before the null check, so a missing "list"
                        // leaves them empty and later selectPayMethod calls toast instead of
                        // acting.
                        payWays = new ArrayList<>();
                        payTypes = new ArrayList<>();
                        if (array == null) {
                            Toast.makeText(WayPayActivity.this, ErrorMessages.getMessage(10601), Toast.LENGTH_LONG).show();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            return;
                        }

                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            PayDetail detail = new PayDetail(array.optJSONObject(i));

                            payWays.add(detail);

                            payTypes.add(detail.getPayType());
                        }

                        // Runs before the dialog is dismissed; it may call selectPayMethod, which
                        // fills walletFee/thirdFee for the default choice.
                        refreshPayViews();
                    } else {
                        Toast.makeText(WayPayActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    if (DebugConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String msg) {
                // The dialog is dismissed before the toast, and the superclass handler runs last.
                DebugConfig.log("TAG", "--msg=" + msg);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                Toast.makeText(WayPayActivity.this, ErrorMessages.getMessage(10600), Toast.LENGTH_LONG).show();

                super.onFailure(msg);
            }
        });
    }

    /**
     * Shows or hides each method row by looking up its type code in payTypes, reads the wallet and
     * deposit balances from the matching entries, then hands off to updatePriceViews to choose the
     * default.
     */
    private void refreshPayViews() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (payWays == null || payWays.size() == 0) {
            Toast.makeText(this, ErrorMessages.getMessage(10602), Toast.LENGTH_LONG).show();
            return;
        }

        //钱包余额
        int index = payTypes.indexOf(6);
        if (index >= 0) {
            walletLayout.setVisibility(View.VISIBLE);
            walletLineView.setVisibility(View.VISIBLE);
            walletRelativeLayout.setVisibility(View.VISIBLE);
            // The fee string must parse as a number; for example fee "35.5" gives mbalance 35.5
            // and the text shows "35.50".
            mbalance = Double.parseDouble(payWays.get(index).getFee());
            walletIntro.setText(String.format("余额总数：%s元", formatAmount(mbalance)));
        } else {
            walletRelativeLayout.setVisibility(View.GONE);
            walletLayout.setVisibility(View.GONE);
            walletLineView.setVisibility(View.GONE);
        }

        index = payTypes.indexOf(2);
        if (index >= 0) {
            alipayLayout.setVisibility(View.VISIBLE);
            alipayLineView.setVisibility(View.VISIBLE);
        } else {
            alipayLayout.setVisibility(View.GONE);
            alipayLineView.setVisibility(View.GONE);
        }

        index = payTypes.indexOf(4);
        if (index >= 0) {
            wechatLayout.setVisibility(View.VISIBLE);
            wechatLineView.setVisibility(View.VISIBLE);
        } else {
            wechatLayout.setVisibility(View.GONE);
            wechatLineView.setVisibility(View.GONE);
        }

        // The deposit balance is only displayed here; whether the row can be tapped is set later
        // by updateDepositButton.
        index = payTypes.indexOf(18);
        if (index >= 0) {
            depositLayout.setVisibility(View.VISIBLE);
            depositLayout.setVisibility(View.VISIBLE);
            mStorePrice = Double.parseDouble(payWays.get(index).getFee());
            depositIntro.setText(String.format("余额剩余：%s元", formatAmount(mStorePrice)));
        } else {
            depositLayout.setVisibility(View.GONE);
            depositLayout.setVisibility(View.GONE);
        }

        // 更新视图
        updatePriceViews();
    }


    // 价格视图更新控钱包支付制
    private void updatePriceViews() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Chooses the default method from three cases. Balance at or above price selects the
        // wallet alone; for example price 20 and balance 50 end in payType 6, walletFee 20 and
        // thirdFee 0. Balance 0 selects WeChat alone (payType 4). Any other balance takes the
        // split path below. The texts set in each branch are immediately rewritten by
        // updatePayAmounts inside selectPayMethod, since refreshPayViews only gets here with a
        // non-empty payWays.
        if (mbalance >= mPrice) {
            needThirdPay = false;
            orderPriceView.setText(String.format("%s %s", formatAmount(mPrice), getResources().getString(R.string.master_text_yuan)));
            orderShengView.setText(String.format("%s %s", formatAmount(mPrice), getResources().getString(R.string.master_text_yuan)));
            orderShiView.setText(String.format("%s %s", formatAmount(0), getResources().getString(R.string.master_text_yuan)));
            payType = 6;
            // With needThirdPay false, selectPayMethod does not read walletToggled here; the
            // flipped value only matters on the next wallet tap, where onClick flips it again.
            walletToggled = !walletToggled;
            selectPayMethod(walletLayout);
        } else if (mbalance == 0) {
            needThirdPay = false;
            orderPriceView.setText(String.format("%s %s", formatAmount(mPrice), getResources().getString(R.string.master_text_yuan)));
            orderShengView.setText(String.format("%s %s", formatAmount(mbalance), getResources().getString(R.string.master_text_yuan)));
            orderShiView.setText(String.format("%s %s", formatAmount(NonceUtil.subtract(mPrice, mbalance)), getResources().getString(R.string.master_text_yuan)));
            //没有钱包余额，直接显示选中微信支付；
            selectPayMethod(wechatLayout);
        } else {
            // Partial balance. walletToggled is set to true, so selecting wechat
            // yields type 10. For example, price 100 and balance 30 give walletFee 30 and thirdFee
            // 70.
            needThirdPay = true;
            orderPriceView.setText(String.format("%s %s", formatAmount(mPrice), getResources().getString(R.string.master_text_yuan)));
            orderShengView.setText(String.format("%s %s", formatAmount(mbalance), getResources().getString(R.string.master_text_yuan)));
            orderShiView.setText(String.format("%s %s", formatAmount(NonceUtil.subtract(mPrice, mbalance)), getResources().getString(R.string.master_text_yuan)));
            walletToggled = true;
            selectPayMethod(wechatLayout);
        }
    }

    /**
     * 更新支付按钮的状态
     */
    private void updatePayButton() {
        // A disabled button delivers no clicks, so submitPay can only run while the agreement box
        // is ticked.
        if (agreementChecked) {
            payButton.setBackgroundResource(R.drawable.card_main_button_shape_select_blue_);
            payButton.setTextColor(getResources().getColor(R.color.master_white_color));
            payButton.setEnabled(true);
        } else {
            payButton.setBackgroundResource(R.drawable.card_main_button_shape_unselect_blue);
            payButton.setTextColor(getResources().getColor(R.color.master_card_cdcdcd_color));
            payButton.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == alipayLayout) {
            selectPayMethod(alipayLayout);
        } else if (v == wechatLayout) {
            selectPayMethod(wechatLayout);

        } else if (v == walletLayout) {
            // Wallet tap with the wallet already combined and balance short: clearing
            // walletToggled makes selectPayMethod take its single-method branch, turning 7 into 2
            // or 10 into 4 and moving the whole price to the third party. For example, price 100
            // and balance 30 in type 10 become type 4 with thirdFee 100.
            if (walletToggled && needThirdPay && mbalance < mPrice) {
                needThirdPay = true;
                walletToggled = false;
            } else {
                //默认选择微信支付；
                if (mbalance < mPrice) {
                    needThirdPay = true;
                    if (payType != 2) {
                        payType = 4;
                    }
                }
                // When balance covers the price, needThirdPay stays false and selectPayMethod
                // selects payType 6 no matter how this flag ends up.
                walletToggled = !walletToggled;
            }
            selectPayMethod(walletLayout);
        } else if (v == depositLayout) {
            // Clearing both flags makes selectPayMethod take its single-method branch, which sets
            // payType 18 with no wallet share.
            walletToggled = false;
            needThirdPay = false;
            selectPayMethod(depositLayout);
        } else if (v == payButton) {
            // The tracking event records the payType chosen at the moment of the tap, which is the
            // same value submitPay sends.
            TrackUtil.track("支付方式页", "支付", 102010,
                    TrackUtil.buildParams("orderInfo", orderInfo, "payType", payType + ""));
            submitPay();
        } else if (v == checkImage) {
            agreementChecked = !agreementChecked;
            checkImage.setImageResource(agreementChecked ? R.drawable.icon_compay_selecte_image : R.drawable.icon_compay_nomal_image);
            updatePayButton();
        } else if (v == guizeText) {
            Intent intent = new Intent(this, WebGuizeViewActivity.class);
            startActivity(intent);

        }
    }

    /**
     * Formats with two fixed decimals, for example 12.5 as "12.50" and 3 as "3.00"; every amount
     * on this page goes through it.
     */
    public static String formatAmount(double amount) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(amount);
    }

    /**
     * 提交到服务器，预下单
     */
    private synchronized void submitPay() {
        if (TextUtils.isEmpty(orderInfo)) {
            Toast.makeText(this, ErrorMessages.getMessage(10202), Toast.LENGTH_LONG).show();
            return;
        }

        // accessToken comes only from a successful requestPayWays, so paying before that reply
        // arrives stops here with a toast.
        if (TextUtils.isEmpty(accessToken)) {
            Toast.makeText(this, ErrorMessages.getMessage(10200), Toast.LENGTH_LONG).show();
            return;
        }

        Map<String, Object> parameters = new HashMap<>(1);
        parameters.put("orderInfo", orderInfo);
        parameters.put("payType", payType);
        parameters.put("thirdFee", thirdFee);
        parameters.put("accessToken", accessToken);
        // For the deposit type, thirdFee is sent again as depositWalletFee and the wallet share is
        // forced to 0. Because selectPayMethod sets type 18 with updatePayAmounts(mPrice, 0),
        // thirdFee equals the full price; for example price 25 sends depositWalletFee 25 and
        // walletFee 0.
        if (payType == 18) {
            parameters.put("depositWalletFee", thirdFee);
            parameters.put("walletFee", 0);
        } else {
            parameters.put("walletFee", walletFee);
        }


        new HttpClient().request(ApiConfig.SUBMIT_PAY_URL, parameters, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onSuccess(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(WayPayActivity.this, ErrorMessages.getMessage(10601), Toast.LENGTH_LONG).show();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // A 200 here only means the request was accepted; whether money moved is
                    // decided by the PayOrder pay code checked below.
                    if (code == 200) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject == null) {
                            Toast.makeText(WayPayActivity.this, ErrorMessages.getMessage(10601), Toast.LENGTH_LONG).show();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            return;
                        }

                        PayOrder payOrder = new PayOrder(dataObject);
                        // 钱包或押金支付由服务器直接返回支付结果
                        if (payType == 6 || payType == 18) {
                            // Wallet and deposit types need no client SDK, so pay code 200 or 800
                            // finishes with success; any other code only shows a toast and the
                            // page stays open.
                            if (payOrder.getPayCode() == 200 || payOrder.getPayCode() == 800) {
                                Intent intent = new Intent();
                                intent.putExtra("PAYID", mOrderId);
                                setResult(PAY_REQUEST_SUCCESS_CODE, intent);
                                finish();
                            } else {
                                Toast.makeText(getApplication(), ErrorMessages.getMessage(10400), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            handlePayResult(payOrder);
                        }
                    } else if (code == ERROR_CODE) {
                        // 这里是钱包余额不足回落到页面上，让你重选支付方式
                        Toast.makeText(WayPayActivity.this, "钱包余额不足，重选支付方式", Toast.LENGTH_LONG).show();
                        // Reloads the method list, which reruns refreshPayViews and
                        // updatePriceViews and resets the selection from the fresh balance.
                        requestPayWays();
                    } else {
                        Toast.makeText(WayPayActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    if (DebugConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(WayPayActivity.this, ErrorMessages.getMessage(10600), Toast.LENGTH_LONG).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                super.onFailure(msg);
            }
        });
    }


    /**
     * Hands the server's order to a payment SDK. It needs a non-null order with non-empty
     * orderInfo and pay code 400 or 600. Types 2 and 7 go to PayHelper2 and types 4 and 10 go to
     * PayManager. Any other payType is ignored without a message.
     */
    private void handlePayResult(PayOrder payOrder) {
        if (payOrder == null) {
            Toast.makeText(this, ErrorMessages.getMessage(10602), Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(payOrder.getOrderInfo())) {
            Toast.makeText(this, ErrorMessages.getMessage(10602), Toast.LENGTH_LONG).show();
            return;
        }

        if (payOrder.getPayCode() == 400 || payOrder.getPayCode() == 600) {
            if (payType == 2 || payType == 7) {
                startPay(payOrder.getOrderInfo());
            } else if (payType == 4 || payType == 10) {
                startWechatPay(payOrder.toWechatParams());
            }
        } else {
            Toast.makeText(this, ErrorMessages.getMessage(10401), Toast.LENGTH_LONG).show();
        }
    }

    // 调起支付宝客户端支付
    private void startPay(String orderInfo) {
        // Success finishes with the same result as the wallet path; processing, failure and cancel
        // only toast and leave the page open for another attempt.
        new PayHelper2(this, orderInfo, new PayHelper2.PayResultListener() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                intent.putExtra("PAYID", mOrderId);
                setResult(PAY_REQUEST_SUCCESS_CODE, intent);
                finish();
            }

            @Override
            public void onProcessing() {
                Toast.makeText(getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code) {
                String errorCodeStr = null;
                // The listed codes each get their own text and any other code shows a generic
                // error.
                switch (code) {
                    case 10205:
                        errorCodeStr = "支付失败:支付结果解析错误";
                        break;
                    case 10403:
                        errorCodeStr = "支付错误:支付码支付失败";
                        break;
                    case 10903:
                        errorCodeStr = "支付失败:网络连接错误";
                        break;
                    default:
                        errorCodeStr = "支付错误";
                        break;
                }
                Toast.makeText(getApplication(), errorCodeStr, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        }).pay();


    }

    private void startWechatPay(WechatPayParams wechatPayParams) {
        // A new order number is generated on each call and passed to PayManager.init, which runs
        // before getInstance is used for the payment; the result returned to the caller still
        // carries mOrderId, not this number.
        String orderNo = OrderNoGenerator.generate();

        PayManager.init(getApplicationContext(), orderNo);
        PayManager.getInstance().pay(wechatPayParams, new PayManager.PayManagerCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                intent.putExtra("PAYID", mOrderId);
                setResult(PAY_REQUEST_SUCCESS_CODE, intent);
                finish();
            }

            @Override
            public void onError(int errCode) {
                // Only the three listed codes show a toast; any other error code closes silently
                // with the page left open.
                switch (errCode) {
                    case 10201:
                        Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 10402:
                        Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 10103:
                        Toast.makeText(getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 切换支付类型
    private void selectPayMethod(View view) {
        // Runs before any state change, so taps that arrive before a usable pay-ways reply leave
        // payType and amounts untouched.
        if (payWays == null || payWays.size() == 0) {
            Toast.makeText(this, ErrorMessages.getMessage(10602), Toast.LENGTH_LONG).show();
            return;
        }
        if (needThirdPay) {
            // Only on the split path is the deposit row enabled or disabled by whether the deposit
            // balance covers the full price.
            updateDepositButton(false, mPrice, mStorePrice);
            if (walletToggled) {
                // If payType is neither 2 nor 4 here, nothing changes; onClick normally sets it to
                // one of them first.
                if (view == walletLayout) {
                    if (payType == 2) {
                        payType = 7;
                        walletBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                        wechatBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                        alipayBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);

                        updatePayAmounts(mPrice, mbalance);
                    } else if (payType == 4) {
                        payType = 10;
                        walletBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                        wechatBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                        alipayBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);

                        updatePayAmounts(mPrice, mbalance);
                    }
                } else if (view == wechatLayout) {
                    payType = 10;
                    walletBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                    wechatBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                    alipayBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);

                    updatePayAmounts(mPrice, mbalance);
                } else if (view == alipayLayout) {
                    payType = 7;
                    walletBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                    wechatBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                    alipayBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);

                    updatePayAmounts(mPrice, mbalance);
                }
            } else {
                if (view == walletLayout) {
                    if (payType == 7) {
                        payType = 2;
                        walletBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                        wechatBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                        alipayBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                        updatePayAmounts(mPrice, 0);
                    } else if (payType == 10) {
                        payType = 4;
                        walletBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                        wechatBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                        alipayBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                        updatePayAmounts(mPrice, 0);
                    }
                } else if (view == wechatLayout) {
                    payType = 4;
                    walletBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                    wechatBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                    alipayBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                    updatePayAmounts(mPrice, 0);
                } else if (view == alipayLayout) {
                    payType = 2;
                    walletBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                    wechatBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                    alipayBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                    updatePayAmounts(mPrice, 0);
                } else if (view == depositLayout) {
                    payType = 18;
                    walletBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                    wechatBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                    alipayBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                    updatePayAmounts(mPrice, 0);
                }
            }
        } else {
            if (view == walletLayout) {
                payType = 6;
                walletBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                wechatBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                alipayBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                depositBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                updatePayAmounts(mPrice, mPrice);
            } else if (view == wechatLayout) {
                payType = 4;
                walletBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                wechatBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                alipayBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                depositBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                updatePayAmounts(mPrice, 0);
            } else if (view == alipayLayout) {
                payType = 2;
                walletBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                wechatBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                depositBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                alipayBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                updatePayAmounts(mPrice, 0);
            } else if (view == depositLayout) {
                payType = 18;
                walletBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                wechatBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                alipayBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
                depositBtn.setBackgroundResource(R.drawable.icon_alipay_selected_image);
                updatePayAmounts(mPrice, 0);
            }
        }
    }


    /**
     * The parameter shadows the field, so the field is written through this; for example totalFee
     * 100 and walletFee 30 store walletFee 30 and thirdFee 70, and all three price texts are
     * redrawn from these values.
     */
    private void updatePayAmounts(double totalFee, double walletFee) {
        this.walletFee = walletFee;
        thirdFee = NonceUtil.subtract(totalFee, walletFee);

        orderPriceView.setText(String.format("%s %s", formatAmount(totalFee), getResources().getString(R.string.master_text_yuan)));
        orderShengView.setText(String.format("%s %s", formatAmount(walletFee), getResources().getString(R.string.master_text_yuan)));
        orderShiView.setText(String.format("%s %s", formatAmount(thirdFee), getResources().getString(R.string.master_text_yuan)));
    }

    /**
     * The isPayDeposit argument is not read. For example, price 50 and deposit 80 enable the row
     * with an unselected icon, while deposit 40 disables it, so its taps never reach onClick.
     */
    private void updateDepositButton(boolean isPayDeposit, double totalFee, double mStorePrice) {
        if (mStorePrice >= totalFee) {
            depositLayout.setEnabled(true);
            depositBtn.setBackgroundResource(R.drawable.icon_alipay_unselected_image);
        } else {
            depositBtn.setBackgroundResource(R.drawable.icon_popup_unenabled);
            depositLayout.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, including the return from a payment app, so this event can be
        // recorded more than once per page visit.
        TrackUtil.track("支付方式", "加载", 102071);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the resume event; it also fires when a payment app or the rules page takes
        // the foreground.
        TrackUtil.track("支付方式", "切出", 102009);
    }
}

/*
 * Bottom payment sheet that shows a price, loads the user's wallet balance and pay options, and
 * starts a payment with the chosen type. setOrder has to be called before the popup is created,
 * because onCreate at once runs queryBalance, which needs the order info and the user id. The
 * balance response supplies the access token and decides whether the wallet option is enabled and
 * selected. Tapping confirm posts a request event and hands off to PayLauncher; after a 200 result
 * it queries the order's outcome and posts a result event through EventBus.
 */
package com.torrerel.zcqapp.paylibrary.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.torrerel.zcqapp.paylibrary.R;
import com.torrerel.zcqapp.paylibrary.callback.PayCallback;
import com.torrerel.zcqapp.paylibrary.event.PayRequestEvent;
import com.torrerel.zcqapp.paylibrary.event.PayResultEvent;
import com.torrerel.zcqapp.paylibrary.ui.ErrorMessages;
import com.torrerel.zcqapp.paylibrary.utils.ApiConfig;
import com.torrerel.zcqapp.paylibrary.utils.DebugConfig;
import com.torrerel.zcqapp.paylibrary.utils.HttpClient;
import com.torrerel.zcqapp.paylibrary.utils.NonceUtil;
import com.torrerel.zcqapp.paylibrary.utils.PayLauncher;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付弹窗view
 */
public class PayPopupWindow extends BottomPopupView {

    private LoadingDialog loadingDialog; //加载框

    private String orderInfo;           //订单详情
    private String orderNo;             //订单号
    private String userId;              //用户id
    /**
     * Decimal string that queryBalance parses with BigDecimal, so a non-numeric value ends in that
     * method's catch block.
     */
    private final String price;         //支付金额
    /**
     * Set by setPayType and only forwarded in both events; it does not choose the payment method.
     */
    private int defaultPayType;         //默认支付方式
    /**
     * Stays 0 until a radio check or the balance response sets it to 6, 4 or 2.
     */
    private int selectedPayType;        //选择支付方式

    /**
     * Filled from the balance response; until that request succeeds it stays null, and it is
     * passed as it is to PayLauncher.
     */
    private String accessToken;

    private TextView balanceText;
    private TextView walletPayText;
    private TextView balanceInsufficientText;
    private RadioButton walletRadio;
    private RadioButton wechatRadio;
    private RadioButton alipayRadio;
    private RadioGroup payTypeGroup;

    public PayPopupWindow(@NonNull Context context, String price) {
        super(context);
        this.price = price;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_pay;
    }

    public void setOrder(String orderInfo, String orderNo, String userId) {
        this.orderInfo = orderInfo;
        this.orderNo = orderNo;
        this.userId = userId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        requestFocus();
        setFocusable(true);
        setFocusableInTouchMode(true);

        ((TextView) findViewById(R.id.tv_pay_price)).setText(price);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        walletPayText = (TextView) findViewById(R.id.tv_wallet_pay);
        balanceInsufficientText = (TextView) findViewById(R.id.tv_balance_Insufficient);
        walletRadio = (RadioButton) findViewById(R.id.rb_wallet_check);
        wechatRadio = (RadioButton) findViewById(R.id.rb_wechat_check);
        alipayRadio = (RadioButton) findViewById(R.id.rb_alipay_check);
        payTypeGroup = (RadioGroup) findViewById(R.id.rg_radiogroup);
        payTypeGroup.setOnCheckedChangeListener(checkedChangeListener);

        View confirmPayView = (View) findViewById(R.id.tv_pay_confirm);
        confirmPayView.setOnClickListener(confirmClickListener);

        // Created here so that showLoading and hideLoading have a dialog to act on; both helpers
        // do nothing while it is null.
        loadingDialog = LoadingDialog.create(getContext());

        // Runs each time the popup is created, so the balance text and the default selection
        // follow the latest server answer.
        queryBalance();
    }

    private OnClickListener confirmClickListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Disabled so that repeated taps do not start a second payment. It is enabled again
            // when the launcher reports a code other than 200 or when the result query answers.
            view.setEnabled(false);
            // The fields are copied into locals before the asynchronous call, and tempOrderAmount
            // and tempPrice both hold the price.
            String tempToken = accessToken;
            String tempOrderInfo = orderInfo;
            int tempPayType = selectedPayType;
            String tempOrderAmount = price;
            String tempPrice = price;
            // The request event carries the selected type, the default type as its source, and the
            // price.
            EventBus.getDefault().post(new PayRequestEvent(tempPayType, defaultPayType, price));
            PayLauncher.pay(getContext(), tempToken, tempOrderInfo, tempPayType, tempPrice, tempOrderAmount, new PayCallback() {
                @Override
                public void onResult(int code) {
                    // On 200 the popup closes and the order's outcome is queried with orderNo; the
                    // result event is posted whatever code that query returns.
                    if (code == 200) {
                        dismiss();
                        PayLauncher.queryPayResult(getContext(), orderNo, new PayCallback() {
                            @Override
                            public void onResult(int code) {
                                view.setEnabled(true);
                                EventBus.getDefault().post(new PayResultEvent(code, orderNo, price, defaultPayType));
                                dismiss();
                            }
                        });
                    } else {
                        view.setEnabled(true);
                    }
                }
            });
        }
    };

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked radio to a pay type code, and any other id leaves the selection
            // unchanged. Calls to setChecked from queryBalance also fire this listener.
            if (checkedId == R.id.rb_wallet_check) {
                selectedPayType = 6; //钱包余额
            } else if (checkedId == R.id.rb_wechat_check) {
                selectedPayType = 4; //微信
            } else if (checkedId == R.id.rb_alipay_check) {
                selectedPayType = 2; //支付宝
            }
        }
    };

    //获取钱包余额
    private void queryBalance(){
        // Both the order info and the user id must have been set through setOrder; otherwise a
        // toast is shown, no request is made and the token stays null.
        if(TextUtils.isEmpty(orderInfo)){
            Toast.makeText(getContext(),ErrorMessages.getMessage(10202),Toast.LENGTH_LONG).show();
            return;
        }
        if(TextUtils.isEmpty(userId)){
            Toast.makeText(getContext(),ErrorMessages.getMessage(10204),Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderInfo", orderInfo);
        params.put("clientType", "1");
        params.put("mchCode", "YOUR_MCH_CODE");
        // A fresh 16-character random string is generated on each call.
        params.put("nonceStr", NonceUtil.randomString(16));

        // Each exit path of the callbacks below hides this dialog.
        showLoading();
        new HttpClient().request(ApiConfig.PAY_INFO_URL, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    hideLoading();
                    showToast(ErrorMessages.getMessage(10601));
                    return;
                }

                try {
                    JSONObject resultJsonObject = new JSONObject(data);
                    // optInt gives 0 when code is absent, which falls into the else branch and
                    // shows the message, an empty string if that key is missing too.
                    int code = resultJsonObject.optInt("code");
                    String message = resultJsonObject.optString("message");
                    if (code == 200) {
                        JSONObject jsonObject = resultJsonObject.optJSONObject("data");
                        if (jsonObject == null) {
                            hideLoading();
                            showToast(ErrorMessages.getMessage(10601));
                            return;
                        }
                        accessToken = jsonObject.optString("accessToken");

                        // If list is missing, optJSONArray returns null and length() throws, so
                        // the catch block shows the generic error.
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        boolean isEnoughBalance = false;//是否具备支付状态
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Only the wallet entry, type 6, is examined; other entries are
                            // skipped.
                            if (object.optInt("payType") == 6) {//钱包余额
                                double fee = object.optDouble("fee");
                                balanceText.setText(String.format("余额总数%s元", fee));
                                BigDecimal tempMiningParticipate = new BigDecimal(price);
                                // fee goes through String.valueOf, so the printed double is
                                // compared: fee 12.5 against price "12.50" gives compareTo 0,
                                // which is enough to pay.
                                BigDecimal money = new BigDecimal(String.valueOf(fee));//余额总数
                                if (money.compareTo(tempMiningParticipate) >= 0) {//具备支付资格
                                    balanceInsufficientText.setVisibility(View.GONE);
                                    walletRadio.setEnabled(true);
                                    // Checking the wallet radio fires checkedChangeListener, which
                                    // sets selectedPayType to 6.
                                    walletRadio.setChecked(true);
                                    walletPayText.setTextColor(Color.parseColor("#2F3438"));
                                    balanceText.setTextColor(Color.parseColor("#34373A"));
                                    isEnoughBalance = true;
                                } else {
                                    balanceInsufficientText.setVisibility(View.VISIBLE);
                                    walletRadio.setEnabled(false);
                                    // Checking WeChat fires the listener, which selects 4.
                                    wechatRadio.setChecked(true);
                                }
                            }
                        }
                        // Without a wallet entry that covers the price, type 4 is selected even
                        // when no radio was checked.
                        if(!isEnoughBalance){
                            selectedPayType = 4;
                        }
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    if (DebugConfig.DEBUG) {
                        e.printStackTrace();
                    }
                    // A wallet selection made before the failure is kept; any other value falls
                    // back to 4.
                    if (selectedPayType != 6) {
                        selectedPayType = 4;
                    }
                    showToast(ErrorMessages.getMessage(10601));
                }
                // Reached after success, after a non-200 code and after the exception path; the
                // early returns above hide the dialog themselves.
                hideLoading();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // Same effect as hideLoading.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showToast(ErrorMessages.getMessage(10600));
            }
        });
    }

    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     *  设置默认的支付类型
     * @param payType
     */
    public void setPayType(int payType) {
        this.defaultPayType = payType;
    }
}

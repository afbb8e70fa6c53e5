/*
 * Shows the amount due on one order together with a list of extra payable items, and pays for both
 * in one chain of requests. getBundle reads the order id, price and name, and initView builds the
 * views, attaches the adapter and calls loadPayList, which fills the list and refreshes the total.
 * Tapping pay while the agreement box is checked calls loadApplyReceipt, and its result feeds
 * startPayment, which sends the checked item ids and the receipt info to create a union order and
 * hands that order to PayHelper. The payEnabled flag is cleared when the chain starts and set back
 * when a step fails or the last step finishes, which blocks duplicate payments. An OrderPaidEvent
 * on EventBus closes the screen.
 */
package com.torrerel.enterprise.orders.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.popupWindow.HintPopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.orders.event.OrderPaidEvent;
import com.torrerel.enterprise.orders.model.PayHelper;
import com.torrerel.enterprise.orders.model.PayListModel;
import com.torrerel.enterprise.orders.type.PrimaryOrderType;
import com.torrerel.enterprise.orders.type.SecondaryOrderType;
import com.torrerel.enterprise.orders.widget.PayListSelectListener;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.webview.WebViewActivity;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付保证金列表
 */

public class PayOrderListActivity extends BaseActivity implements View.OnClickListener, PayListSelectListener {

    /**
     * 支付总金额
     */
    private double orderPrice;
    /**
     * 付钱的订单编号
     */
    private String orderId;
    /**
     * 付钱的订单名称
     */
    private String productName;
    /**
     * 名称
     */
    private TextView priceNameView;
    /**
     * 待支付金额
     */
    private TextView payPriceView;
    /**
     * 总计金额
     */
    private TextView totalPriceView;
    /**
     * 支付按钮
     */
    private TextView payButton;
    /**
     * 支付列表
     */
    private RecyclerView recyclerView;
    private PayListAdapter payListAdapter;

    private ImageView checkImage;
    private TextView payRulesView;
    /**
     * False while the apply-receipt and union-order requests are running. It is set back to true
     * by each error path and at the end of startPayment's update, so only one payment chain runs
     * at a time.
     */
    private boolean payEnabled = true;
    /**
     * 是否同意已阅读条款
     */
    private boolean agreementChecked = true;


    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        // Without extras, orderId and productName stay null and orderPrice stays 0. With extras, a
        // missing id falls back to "" and a missing price to 0, but a missing name stays null.
        if (bundle != null) {
            orderId = bundle.getString("id", "");
            orderPrice = bundle.getDouble("PRICE", 0);
            productName = bundle.getString("name");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onRefreshBaoData receives
        // OrderPaidEvent for the whole life of the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must be inflated before any findViewById below. The adapter is created before
        // loadPayList so that its callback has somewhere to add items.
        setContentView(R.layout.activity_pay_order_list);
        ((BaseWhiteTitleBar) findViewById(R.id.title_bar)).setTitle(String.format("支付%s", productName));
        priceNameView = findViewById(R.id.mPrice_name_view);
        priceNameView.setText(String.format("%s金额", productName));
        payPriceView = findViewById(R.id.mPrice_text_pay_view);
        // %s with a double prints Java's default double text, so a price of 1500.0 shows as
        // "1500.0元".
        payPriceView.setText(String.format("%s元", orderPrice));
        totalPriceView = findViewById(R.id.mtotalPrice_text_view);
        // Shows the base price until refreshTotalPrice replaces it after the list has loaded.
        totalPriceView.setText(String.format("%s", orderPrice));
        payButton = findViewById(R.id.mprice_text_view);
        payButton.setOnClickListener(this);
        checkImage = findViewById(R.id.check_pay_image);
        checkImage.setOnClickListener(this);
        payRulesView = findViewById(R.id.pay_guize_textview);
        payRulesView.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_pay_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        // The activity is both the context and the selection listener, so card selections arrive
        // in onSelected.
        payListAdapter = new PayListAdapter(this, this);
        recyclerView.setAdapter(payListAdapter);
        loadPayList();
    }

    /**
     * 加载支付列表
     */
    private void loadPayList() {
        PrimaryOrderType orderType = new PrimaryOrderType();
        netUtil.request(orderType, new ApiCallback() {
            // Filled in parseJson and read in updateUI. It stays null when the response code is
            // not 200.
            ArrayList<PayListModel> payModels;

            @Override
            public void onStarted() {
                super.onStarted();
                onStartLoading("数据加载中，请稍后...");
            }

            @Override
            public void parseJson(JSONObject jsonObject, boolean isCache) throws Exception {
                super.parseJson(jsonObject, isCache);
                // Only a 200 code builds the list. A missing "data" array gives an empty list
                // rather than null.
                if (mCode == 200) {
                    JSONArray array = jsonObject.optJSONArray("data");
                    payModels = new ArrayList<>();
                    if (array != null) {
                        for (int a = 0; a < array.length(); a++) {
                            JSONObject object = array.optJSONObject(a);
                            PayListModel model = new PayListModel(object);
                            payModels.add(model);
                        }
                    }
                }
            }

            @Override
            public void updateUI(String json, boolean isCache) {
                super.updateUI(json, isCache);
                if (mCode == 200) {
                    if (payModels != null && payModels.size() > 0) {
                        payListAdapter.addItems(payModels);
                    }
                    // The total is refreshed even when no items arrived; it then shows orderPrice
                    // plus 0 as added by FormatUtils.add2.
                    refreshTotalPrice();
                }
                // The loading indicator closes whatever code came back; onError closes it for
                // failed requests.
                onEndLoading();
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                onEndLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before any branch runs, including the checkbox toggle and
        // the rules link.
        if (ClickGuard.isFastClick()) return;
        if (v == payButton) {
            // 支付
            if (agreementChecked) {
                // payEnabled is cleared just after the request starts. Only the callbacks in
                // loadApplyReceipt or startPayment set it true again.
                if (payEnabled) {
                    // 防重复点击
                    loadApplyReceipt();
                    payEnabled = false;
                } else {
                    // Reached when a payment chain is still running.
                    ToastUtils.getInstance()
                            .setMessage("数据加载中，请不要重复点击哦！")
                            .show();
                }
            } else {
                //未同意条款提示框
                final HintPopupWindow popupWindow = new HintPopupWindow(this);
                // The popup is shown first and its message set afterwards. The OK button only
                // dismisses it.
                popupWindow.show();
                //描述
                popupWindow.setMessage("未勾选同意《在线支付规则》无法进行支付!");
                popupWindow.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        } else if (v == checkImage) {
            //同意条款
            agreementChecked = !agreementChecked;
            // The drawable changes only when the box is toggled, so the first icon comes from the
            // layout while agreementChecked starts as true.
            checkImage.setImageResource(agreementChecked ? R.drawable.icon_selected_square_blue : R.drawable.icon_unselected_square_solid_gray);
        } else if (v == payRulesView) {
            //支付规则
            Intent intent = new Intent(this, WebViewActivity.class);
            // Opens the payment rules page in WebViewActivity under the given title.
            intent.putExtra("h5_url", "http://assets.cdn.example/h5/payRules/payRules.html");
            intent.putExtra("h5_TITLE", "在线支付规则");
            startActivity(intent);
        }
    }

    /**
     * 申请订单  用于支付
     */
    private void loadApplyReceipt() {
        // orderId fills the placeholder in ApiConstants.APPLY_RECEIPT_URL.
        final String url = String.format(ApiConstants.APPLY_RECEIPT_URL, orderId);
        PrimaryOrderType orderType = new PrimaryOrderType(url);
        netUtil.request(orderType, new ApiCallback() {
            String applyReceipt;

            @Override
            public void onStarted() {
                super.onStarted();
                onStartLoading("数据加载中，请稍后...");
            }

            @Override
            public void parseJson(JSONObject jsonObject, boolean isCache) throws Exception {
                super.parseJson(jsonObject, isCache);
                if (mCode == 200) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        // optString gives an empty string when the key is absent. applyReceipt
                        // stays null if "data" is missing.
                        applyReceipt = dataObject.optString("applyReceiptInfo");
                    }
                }
            }

            @Override
            public void updateUI(String json, boolean isCache) {
                super.updateUI(json, isCache);
                if (mCode == 200) {
                    // On success the loader stays open and payEnabled stays false; startPayment's
                    // callbacks close the loader and re-enable paying.
                    startPayment(applyReceipt);
                } else {
                    onEndLoading();
                    ToastUtils.getInstance().setMessage(message).show();
                    // A non-200 code ends the chain here, so the button is re-enabled and the
                    // server message is shown.
                    payEnabled = true;
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Reset before super.onError, so paying is allowed again even if the base handling
                // fails.
                payEnabled = true;
                super.onError(error);
                onEndLoading();
            }
        });
    }

    /**
     * 开始支付
     */
    private void startPayment(String orderInfoList) {
        SecondaryOrderType orderType = new SecondaryOrderType(ApiConstants.UNION_ORDER_URL);
        // Either empty or [sum of checked amounts, comma-joined ids], as built by
        // getSelectedItems.
        ArrayList<Object> objects = getSelectedItems();
        if (objects == null || objects.size() == 0) {
            orderType.addParam("productList", "");
        } else {
            // Index 1 holds the ids of the checked items, for example "12,15". It is "" when the
            // list has items but none are checked.
            String idList = (String) objects.get(1);
            orderType.addParam("productList", idList);
        }
        // The receipt info from loadApplyReceipt goes with the product list into the union order
        // request.
        orderType.addParam("orderInfoList", orderInfoList);
        netUtil.request(orderType, new ApiCallback() {
            String unionOrderId;
            double totalAmount;
            String orderInfo;

            @Override
            public void onStarted() {
                super.onStarted();
                onStartLoading("数据加载中，请稍后...");
            }

            @Override
            public void parseJson(JSONObject jsonObject, boolean isCache) throws Exception {
                super.parseJson(jsonObject, isCache);
                if (mCode == 200) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        unionOrderId = dataObject.optString("unionOrderId");
                        // optDouble gives NaN when totalAmount is absent.
                        totalAmount = dataObject.optDouble("totalAmount");
                        orderInfo = dataObject.optString("orderInfo");
                    }
                }
            }

            @Override
            public void updateUI(String json, boolean isCache) {
                super.updateUI(json, isCache);
                if (mCode == 200) {
                    // PayHelper receives the server's orderInfo, amount and union order id to
                    // carry on the payment.
                    PayHelper.getOrderSing(PayOrderListActivity.this, orderInfo, totalAmount, unionOrderId);
                    EventTracker.reportUserEvent("支付保证金页面",
                            "点击支付",
                            102008,
                            EventTracker.toSingleMap("orderInfo", orderInfo));
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }
                // Reset on both outcomes, so a finished or failed order creation lets the user tap
                // pay again.
                payEnabled = true;
                onEndLoading();
            }

            @Override
            public void onError(VolleyError error) {
                payEnabled = true;
                super.onError(error);
                onEndLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair resultCode 200 and requestCode 201 reaches PayHelper.onPaySuccess. Other
        // results are ignored.
        if (resultCode == 200 && requestCode == 201) {
            PayHelper.onPaySuccess(this, data);
        }
    }

    /**
     * 刷新支付总金额信息
     */
    private void refreshTotalPrice() {
        double totalPrice;
        // Example: with orderPrice 100 and checked items of 20.5 and 30, index 0 is 50.5, so the
        // total is 150.5. With no items loaded it is orderPrice plus 0.
        ArrayList<Object> objects = getSelectedItems();
        if (objects == null || objects.size() == 0) {
            totalPrice = FormatUtils.add2(orderPrice, 0);
        } else {
            // Index 0 is the double sum, boxed when getSelectedItems added it.
            Double count = (Double) objects.get(0);
            totalPrice = FormatUtils.add2(orderPrice, count);
        }
        // String.valueOf prints the plain double, without the 元 suffix used for the pay price.
        totalPriceView.setText(String.valueOf(totalPrice));
    }

    @Override
    public void onSelected(PayListModel payListModel) {
        getSelectedItems();
        // Each selection recomputes the total from every checked item, not just the one passed in.
        refreshTotalPrice();
    }

    /**
     * 获取选中的支付列表订单
     *
     * @return ArrayList<Object>[0]Double总金额 [1]字符拼接列表
     */
    private ArrayList<Object> getSelectedItems() {
        double totalCount = 0;
        // Returns an empty list when there is no adapter, the adapter has no items, or getItems
        // returns null. Otherwise the list holds exactly two entries, even if nothing is checked.
        if (payListAdapter != null && payListAdapter.getItemCount() > 0) {
            ArrayList<PayListModel> payListModels = payListAdapter.getItems();
            ArrayList<Object> objects = new ArrayList<>();
            StringBuilder longOrderId = new StringBuilder();
            if (payListModels != null) {
                int size = payListModels.size();
                for (int a = 0; a < size; a++) {
                    PayListModel model = payListModels.get(a);
                    if (model.check) {
                        // 求和
                        totalCount = FormatUtils.add2(totalCount, model.getAmount());
                        // The comma goes only between ids, so ids 7 and 9 give "7,9" with no
                        // trailing comma.
                        if (longOrderId.length() > 0) {
                            longOrderId.append(",");
                        }
                        longOrderId.append(model.getId());
                    }
                }
                objects.add(totalCount);
                objects.add(longOrderId.toString());
                return objects;
            }
        }
        return new ArrayList<>();
    }

    /**
     * 支付成功后关闭页面
     */
    @Subscribe
    public void onRefreshBaoData(OrderPaidEvent event) {
        // Any OrderPaidEvent posted on the default bus closes this screen.
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the TCAgent page timing begun in onResume under the same page name, and reports
        // leaving the page with orderId as receiptId.
        TCAgent.onPageEnd(ZcqApplication.instance(), "支付保证金页面");
        EventTracker.reportUserEvent("支付保证金页面",
                "支付保证金页面切出",
                102007,
                EventTracker.toSingleMap("receiptId", orderId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts TCAgent page timing on every resume, paired with onPageEnd in onPause, and
        // reports the page load with orderId.
        TCAgent.onPageStart(ZcqApplication.instance(), "支付保证金页面");
        EventTracker.reportUserEvent("支付保证金页面",
                "支付保证金页面加载",
                102006,
                EventTracker.toSingleMap("receiptId", orderId));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

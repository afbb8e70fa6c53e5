/*
 * Order form for buying VIP membership. It fetches the product price and code, displays them, and
 * lets the user choose a quantity from 1 to 99, which is passed to the bottom pay view. Layout
 * setup happens in the initView override, which also starts the price request, while onCreate
 * registers the screen with EventBus. Payment results come in two ways: activity results are
 * forwarded to the pay view, and an OrderPaidEvent sets the cached user's member level to 1, posts
 * MemberUpgradedEvent and closes the screen.
 */
package com.torrerel.enterprise.vip.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.broker.model.PlatformAgentInfoRM;
import com.torrerel.enterprise.orders.event.OrderPaidEvent;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.vip.event.MemberUpgradedEvent;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：升级VIP填写订单页面
 */

public class VipOrderCenterActivity extends BaseActivity implements View.OnClickListener {
    TextView typeTextView;
    TextView priceTextView;
    TextView numTextView;
    private VipOrderPayBottomView payBottomView;

    /**
     * Quantity stays within 1 to 99 because the add and subtract cases check both ends before
     * changing it.
     */
    int quantity = 1;//购买数量，默认1
    /**
     * price stays null until the price response arrives. A quantity tap before then still changes
     * quantity and its text, but the setOrder call throws and is caught, so the pay view is not
     * updated.
     */
    BigDecimal price;
    String productCode;

    @Override
    protected void getBundle() {
        super.getBundle();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy. Without it, onPaySuccess would
        // never be delivered.
        EventBus.getDefault().register(this);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VipOrderCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.vip_activity_order_center_layout);
        initViews();
    }

    private void initViews() {
        final BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.order_center));
        titleBar.adjustHeader(this);

        typeTextView = (TextView) findViewById(R.id.typeTextView);
        priceTextView = (TextView) findViewById(R.id.priceTextView);
        numTextView = (TextView) findViewById(R.id.numTextView);

        findViewById(R.id.subtractTextView).setOnClickListener(this);
        findViewById(R.id.addTextView).setOnClickListener(this);

        payBottomView = findViewById(R.id.vip_pay_view);
        payBottomView.setText("立即订购");

        // Broker authorisation is checked before the employee role, so a user who has both gets
        // the first label. A user with neither keeps the layout's text.
        if (UserManager.getInstance().isBrokerAuth()) {
            typeTextView.setText("平台经纪人");
        } else if (UserManager.getInstance().isEmployeeRole()) {
            typeTextView.setText("合作商家");
        }

        // The price request starts only after payBottomView and priceTextView are bound, because
        // its handler writes to both.
        loadAgentInfo();
    }

    @Override
    public void onClick(int id) {
        super.onClick(id);

        switch (id) {
            //+
            case R.id.addTextView:
                // Upper bound: going from 98 to 99 is allowed, but at 99 a toast is shown and
                // quantity is not changed.
                if (quantity == 99) {
                    ToastUtils.showToast("最多一次购买99件哦！");
                    return;
                }
                quantity++;
                numTextView.setText(quantity + "");
                try {
                    // Sends quantity, unit price and product code to the pay view so it can
                    // rebuild the order. The catch also absorbs the null price case from before
                    // the price response arrives.
                    payBottomView.setOrder(quantity, price.doubleValue(), productCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //-
            case R.id.subtractTextView:
                // Lower bound: at 1 a toast is shown and quantity is never decremented to 0.
                if (quantity == 1) {
                    ToastUtils.showToast("最少购买一件哦！");
                    return;
                }
                quantity--;
                numTextView.setText(quantity + "");
                try {
                    payBottomView.setOrder(quantity, price.doubleValue(), productCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
    }

    @Subscribe
    public void onPaySuccess(OrderPaidEvent event) {
        // The member level is changed on the locally cached user rather than refetched.
        // Subscribers are then told through MemberUpgradedEvent, and this screen closes.
        UserManager.getInstance().getUser().memberLevel = 1;  //升级成功后，VIP会员变为1
        EventBus.getDefault().post(new MemberUpgradedEvent()); //发送刷新消息
        finish();
    }

    //获取价格信息
    private void loadAgentInfo() {
        ApiClient.getInstance().getPlatformAgentInfo()
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override protected void onSafeNext(Object o) {
                        handleAgentInfo((PlatformAgentInfoRM) o);
                    }

                    protected void handleAgentInfo(PlatformAgentInfoRM info) {
                        super.onSafeNext(info);
                        // Both fields are stored before any display, so later quantity taps can
                        // build the order from them.
                        price = info.price;
                        productCode = info.productCode;

                        int originColor = getResources().getColor(R.color.master_text_color_1);
                        int priceColor = getResources().getColor(R.color.master_red_colo1);

                        String unit = "元/年";
                        // originPrice and currentPrice hold the same number; the second has the
                        // unit appended. For example, a price of 199 gives "199.0" and "199.0元/年",
                        // and both go to setSpanText with the two colours.
                        String originPrice = price.doubleValue() + "";
                        String currentPrice = price.doubleValue() + unit;

                        ViewUtils.setSpanText(originColor, priceColor, originPrice, currentPrice, priceTextView);
                        // The pay view gets the unit price first and then the current quantity. A
                        // quantity chosen before the response arrived is therefore still applied
                        // here.
                        payBottomView.setPrice(info.price.doubleValue(), info.productCode);//当前价格
                        payBottomView.setOrder(quantity, price.doubleValue(), productCode);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the pay view without filtering on requestCode.
        payBottomView.onPayResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering OrderPaidEvent to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}

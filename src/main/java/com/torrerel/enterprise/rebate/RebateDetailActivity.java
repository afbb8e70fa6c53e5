/*
 * Shows one service-fee record in either payable or receivable mode. getBundle(int, RebateSM)
 * builds the launch extras, and initView reads them, inflates the layout and binds the views;
 * refreshUi then sets texts and visibility from type and status. On the payable pending view, the
 * settle button opens a RebatePopupWindow whose callback submits the chosen amount to
 * REBATE_CONFIRM. A 200 reply posts a RebateChangeEvent and closes the page. The contact icon
 * opens a chat with the other party.
 */
package com.torrerel.enterprise.rebate;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.rebate.event.RebateChangeEvent;
import com.torrerel.enterprise.rebate.item.RebateRequest;
import com.torrerel.enterprise.rebate.servicemodel.RebateSM;
import com.torrerel.enterprise.rebate.viewmodel.ISRebateCallBack;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

public class RebateDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * PAY and RECEICE are the values passed as "type" through getBundle.
     */
    public static final int PAY = 0;//应付
    public static final int RECEICE = 1;//应收
    /**
     * The status values 1 and 2 tested in refreshUi match these two constants, although refreshUi
     * compares literals.
     */
    public static final int NONE_REBATE = 1;//待返
    public static final int REBATE = 2;//已返

    private TextView zixunStatusView;
    private TextView banjieStatusView;
    private TextView postNameView;
    private TextView userTextView;
    RelativeLayout topLayout;

    /**
     * Read from the "model" extra; when it is null, refreshUi fills nothing and both click actions
     * do nothing.
     */
    private RebateSM rebateModel;
    /**
     * Non-null only while the amount dialog is open; submitRebate checks it, and both request
     * callbacks clear it.
     */
    private RebatePopupWindow popupWindow;

    /**
     * Any value other than PAY or RECEICE leaves refreshUi filling only the common fields.
     */
    private int type;

    private TextView payPriceView;
    private View payPriceLine;
    private TextView priceView;
    private View priceLine;
    private TextView createTimeView;
    private TextView jiesuanTimeView;
    private TextView zixunDanhaoView;
    private View zixunLine;
    private TextView jiesuanView;
    private View jiesuanLine;
    private TextView payPriceNotice;
    private LinearLayout bottomJiesuanLinear;
    private TextView jiesuanButton;
    private TextView companyTitleView;
    private TextView companyView;

    private ImageView contactImageView;


    /**
     * Builds the extras that loadIntentArgs expects: the type under "type" and the record, which
     * must be Serializable, under "model".
     */
    public static Bundle getBundle(int type, RebateSM rebateSM) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("model", rebateSM);
        return bundle;
    }

    @Override
    protected void getBundle() {
        super.getBundle();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * The order matters: arguments are loaded before the layout is set, and bindViews must run
     * before refreshUi, which writes into the views it looks up.
     */
    @Override
    protected void initView() {
        super.initView();
        loadIntentArgs();
        setContentView(R.layout.activity_detail_rebate_layout);
        BaseWhiteTitleBar titleBar = (BaseWhiteTitleBar) findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setTitle("服务费详情");
        bindViews();
        refreshUi();
    }

    private void loadIntentArgs() {
        Bundle bundle = getIntent().getExtras();
        // Requires extras built by getBundle; a missing "type" defaults to 0, which is PAY.
        type = bundle.getInt("type", 0);
        rebateModel = (RebateSM) bundle.getSerializable("model");

    }

    private void bindViews() {

        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        zixunStatusView = (TextView) findViewById(R.id.zixun_status_view);
        banjieStatusView = (TextView) findViewById(R.id.banjie_status_view);
        postNameView = (TextView) findViewById(R.id.post_name_view);
        userTextView = (TextView) findViewById(R.id.user_text_view);


        companyTitleView = (TextView) findViewById(R.id.company_title_view);
        companyView = (TextView) findViewById(R.id.company_view);
        payPriceView = (TextView) findViewById(R.id.pay_price_view);
        payPriceLine = findViewById(R.id.pay_price_line);
        priceView = (TextView) findViewById(R.id.price_view);
        priceLine = findViewById(R.id.price_line);
        payPriceNotice = (TextView) findViewById(R.id.pay_price_notice);
        jiesuanView = (TextView) findViewById(R.id.tv_jiesuan);
        jiesuanLine = findViewById(R.id.jiesuan_line);
        zixunDanhaoView = (TextView) findViewById(R.id.zixun_danhao_view);
        zixunLine = findViewById(R.id.zixun_line);
        createTimeView = (TextView) findViewById(R.id.create_time_view);
        jiesuanTimeView = (TextView) findViewById(R.id.jiesuan_time_view);
        bottomJiesuanLinear = (LinearLayout) findViewById(R.id.bottom_jiesuan_linear);
        contactImageView = (ImageView) findViewById(R.id.contactImageView);
        jiesuanButton = (TextView) findViewById(R.id.jiesuan_button);
        jiesuanButton.setOnClickListener(this);
        contactImageView.setOnClickListener(this);

    }


    private void refreshUi() {
        if(rebateModel == null) return;

        // Common fields are filled for both types, and a missing job or resume name shows as empty
        // text.
        banjieStatusView.setText(RebateSM.getApplyStatus(rebateModel.applyStatus));
        postNameView.setText(!TextUtils.isEmpty(rebateModel.jobName) ? rebateModel.jobName : "");
        userTextView.setText(StringUtils2.isBlank(rebateModel.resumeName) ? "" : rebateModel.resumeName);
        // For example, a record with id 57 reads 咨询服务费单号：57.
        zixunDanhaoView.setText(String.format("咨询服务费单号：%s", rebateModel.id));
        createTimeView.setText(String.format("创建时间：%s", FormatUtils.formatDateMinute(rebateModel.createTime)));

        if (type == PAY) {//应付
            companyTitleView.setText("代理商名称：");
            // Caps the company name width at the screen width minus 155dp; on a 1080px screen at
            // 3x density that is 1080 − 465 = 615px.
            companyView.setMaxWidth(DensityUtils.getScreenWidth() - DensityUtils.dp2px(155));
            companyView.setText(!TextUtils.isEmpty(rebateModel.userCompanyName) ? rebateModel.userCompanyName : "");
            payPriceView.setText(String.format("应付金额：%s元", rebateModel.price));

            // Status 2 is settled: the settle bar hides, the paid amount and the settle time show,
            // and the finished background is used.
            if (rebateModel.status == 2) {
                bottomJiesuanLinear.setVisibility(View.GONE);
                zixunStatusView.setText("咨询服务费已结算");
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(String.format("实付金额：%s元", rebateModel.rebatePrice));
                jiesuanTimeView.setVisibility(View.VISIBLE);
                // A modifyTime of zero or below leaves the settle-time label without a value.
                if (rebateModel.modifyTime > 0) {
                    jiesuanTimeView.setText(String.format("结算时间：%s", FormatUtils.formatDateMinute(rebateModel.modifyTime)));
                } else {
                    jiesuanTimeView.setText("结算时间：");
                }
                topLayout.setBackgroundResource(R.drawable.icon_back_rebate_finish_image);
            } else if (rebateModel.status == 1) {
                bottomJiesuanLinear.setVisibility(View.VISIBLE);
                zixunStatusView.setText("咨询服务费待结算");
                priceView.setVisibility(View.GONE);
                priceLine.setVisibility(View.GONE);
                jiesuanTimeView.setVisibility(View.GONE);
                topLayout.setBackgroundResource(R.drawable.icon_back_rebate_image);
            }
            // The settlement amount and the commission notice belong only to the receivable view,
            // so they are hidden for both payable statuses.
            jiesuanView.setVisibility(View.GONE);
            jiesuanLine.setVisibility(View.GONE);
            payPriceNotice.setVisibility(View.GONE);
        } else if (type == RECEICE) {//应收

            // The receivable side never shows the settle button; it shows the commission-inclusive
            // total and the settlement amount instead.
            bottomJiesuanLinear.setVisibility(View.GONE);

            jiesuanView.setVisibility(View.VISIBLE);
            jiesuanLine.setVisibility(View.VISIBLE);
            payPriceNotice.setVisibility(View.VISIBLE);

            companyTitleView.setText("发布商名称：");
            companyView.setMaxWidth(DensityUtils.getScreenWidth() - DensityUtils.dp2px(155));
            companyView.setText(!TextUtils.isEmpty(rebateModel.businessUserCompanyName) ? rebateModel.businessUserCompanyName : "");
            payPriceView.setText(String.format("应收金额：%s元", rebateModel.price));
            // For example, a platformCommission of 12.5 reads (含平台佣金12.5元).
            payPriceNotice.setText(String.format("(含平台佣金%s元)", rebateModel.platformCommission));
            jiesuanView.setText(String.format("结算金额：%s元", rebateModel.rebatePrice));

            if (rebateModel.status == 2) {
                zixunStatusView.setText("咨询服务费已结算");
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(String.format("实收金额：%s元", rebateModel.rebatePrice));
                jiesuanTimeView.setVisibility(View.VISIBLE);
                if (rebateModel.modifyTime > 0) {
                    jiesuanTimeView.setText(String.format("结算时间：%s", FormatUtils.formatDateMinute(rebateModel.modifyTime)));
                } else {
                    jiesuanTimeView.setText("结算时间：");
                }
                topLayout.setBackgroundResource(R.drawable.icon_back_rebate_finish_image);
            } else if (rebateModel.status == 1) {
                zixunStatusView.setText("咨询服务费待结算");
                jiesuanTimeView.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
                priceLine.setVisibility(View.GONE);
                topLayout.setBackgroundResource(R.drawable.icon_back_rebate_image);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name, so the analytics page
        // timing spans the visible period.
        TCAgent.onPageEnd(ZcqApplication.instance(), "服务费详情页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(ZcqApplication.instance(), "服务费详情页");
    }

    /**
     * The null guard drops a callback that arrives after the dialog reference has been cleared.
     * rebateModel is non-null here because the dialog is created only for a non-null record.
     */
    private void submitRebate(double rebatePrice) {
        if (popupWindow == null) return;
        RebateRequest request = new RebateRequest(ApiConstants.REBATE_CONFIRM);
        request.addParam("id", rebateModel.id + "");
        request.addParam("description", "");
        // Concatenation uses Double.toString, so an amount of 100 is sent as "100.0".
        request.addParam("rebatePrice", rebatePrice + "");
        netUtil.request(request, new ApiCallback() {
            @Override
            public void updateUI(String json, boolean isSuccess) {
                super.updateUI(json, isSuccess);
                // The dialog is closed on every reply, success or not, and the reference is
                // dropped, so the next settle tap builds a new dialog.
                popupWindow.dismiss();
                popupWindow = null;
                // Only code 200 posts RebateChangeEvent carrying the page type and closes the
                // page; the server message is shown as a toast in either case.
                if (mCode == 200) {
                    // 刷新数据
                    EventBus.getDefault().post(new RebateChangeEvent(type, status));
                    finish();
                }
                ToastUtils.getInstance().setMessage(message).show();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // On a network error the dialog closes and no toast is shown here.
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are ignored before either view is handled.
        if (ClickGuard.isFastClick())
            return;

        if (view == jiesuanButton) {
            if (rebateModel != null) {
                // The record's price becomes the dialog's upper limit and its rebatePrice the
                // pre-filled amount.
                popupWindow = new RebatePopupWindow(this, rebateModel.price, rebateModel.rebatePrice);
                popupWindow.show();
                popupWindow.setRebateCallBack(new ISRebateCallBack() {
                    @Override
                    public void setRebateCallBack(double rebate) {
                        confirmRebate(rebate);
                    }
                });
            }
        } else if (view == contactImageView) {// 联系人

            if (rebateModel == null)
                return;

            String strId;
            // The chat partner is the opposite party: userId on the payable side, businessUserId
            // otherwise.
            if (type == PAY) {
                strId = rebateModel.userId;
            } else {
                strId = rebateModel.businessUserId;
            }

            RongyunAppContext.getInstance().openConversation(this, strId, "", ConversationActivity.getBundle(0), 0);
        }
    }

    /**
     * Forwards the amount from the dialog callback to submitRebate.
     */
    private void confirmRebate(double rebate) {
        //确认返佣
        submitRebate(rebate);
    }
}

package com.torrerel.enterprise.apply.layout.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.label.ApplyLabels;
import com.torrerel.enterprise.apply.event.ApplyRefreshEvent;
import com.torrerel.enterprise.apply.model.ApplyDetailTodoModel;
import com.torrerel.enterprise.apply.ui.ApplyDetailsActivity;
import com.torrerel.enterprise.apply.ui.BcApplyCodeActivity;
import com.torrerel.enterprise.apply.ui.BcApplyConsultPriceActivity;
import com.torrerel.enterprise.apply.ui.BcApplyRefuseRefundActivity;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.orders.model.PayHelper;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApplyDetailTodoAdapter extends BaseQuickAdapter<ApplyDetailTodoModel, BaseViewHolder> {
    public String selectedId;
    /**
     * Set by setApplyInfo and read only when opening the service fee settlement screen.
     */
    private String applyId;
    private Context context;
    /**
     * While false, no action buttons are built for any row. It stays false until setApplyInfo is
     * called.
     */
    private boolean operable;

    public ApplyDetailTodoAdapter(Context context, int layoutResId, @Nullable ArrayList<ApplyDetailTodoModel> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyDetailTodoModel item) {
        convertTodo(helper, item);
    }

    /**
     * Only rows bound afterwards see the new values; rows already on screen keep their buttons
     * until rebound.
     */
    public void setApplyInfo(String applyId, boolean operable) {
        this.applyId = applyId;
        this.operable = operable;
    }

    /**
     * A todo that has been paid is no longer pending, so its row goes.
     */
    public void markPaid(String todoId) {
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(getData().get(i).getId(), todoId)) {
                remove(i);
                return;
            }
        }
    }

    protected void convertTodo(BaseViewHolder helper, final ApplyDetailTodoModel model) {
        helper.setText(R.id.tv_todo_name, model.getDesc())
                .setText(R.id.tv_todo_price, String.format("%s：%s元", model.getProjectType(), FormatUtils.formatBigDecimalString(String.valueOf(model.getPrice()))));
        TextView tv_reason = helper.getView(R.id.tv_reason);
        // A blank reason hides the view, so a recycled row does not keep a previous item's reason.
        if (!StringUtils2.isBlank(model.getReason())) {
            tv_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(model.getReason());
        } else {
            tv_reason.setVisibility(View.GONE);
        }

        LinearLayout oprateLayout = helper.getView(R.id.ll_todo_oprate);
        // Holders are recycled, so buttons from an earlier bind are cleared before new ones are
        // added.
        oprateLayout.removeAllViews();
        // A null operate list or a non-operable application leaves the row without any buttons.
        if (model.getOperate() != null && operable) {
            final List<Integer> oprate = model.getOperate();
            for (int i = 0; i < oprate.size(); i++) {
                TextView optionView = new TextView(mContext);
                optionView.setTextSize(13);
                optionView.setPadding(DensityUtils.dp2px(8.0F), DensityUtils.dp2px(4.0F), DensityUtils.dp2px(8.0F), DensityUtils.dp2px(4.0F));
                optionView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtils.dp2px(8.0F), 0, 0, 0);
                optionView.setLayoutParams(layoutParams);
                // Operate codes are 1-based, so code 4 reads labels[3]. A code of 0, or one past
                // the array length, throws during binding.
                optionView.setText(ApplyLabels.labels[oprate.get(i) - 1]);
                optionView.setTextColor(Color.parseColor("#685BF8"));
                optionView.setBackgroundResource(R.drawable.enterprise_button_blue_light_bg_selector);
                oprateLayout.addView(optionView);
                // Each button captures its own code. A code outside 4 to 10 still gets a button,
                // but its click does nothing.
                final Integer action = oprate.get(i);
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeat taps are dropped, so a request or screen is not started
                        // twice.
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        // A fresh bundle is made per click and filled only by the cases that open
                        // a refusal or settlement screen.
                        Bundle bundle = new Bundle();
                        switch (action) {
                            case 4://去支付
                                requestReceipt(model.getId());
                                trackClick("去支付");
                                break;
                            case 5://同意退款
                                trackClick("同意退款");
                                showRefundConfirm(model);
                                break;
                            case 6://拒绝退款
                                trackClick("拒绝退款");
                                bundle.putInt("type", 1);
                                bundle.putString("APPLY_REFUNDS_ID", model.getId());
                                BcApplyRefuseRefundActivity.onStartActivity(mContext, bundle);
                                break;
                            case 7://同意放款
                                trackClick("同意放款");
                                showConfirmPayment(model.getId());
                                break;
                            case 8://拒绝放款
                                bundle.putString("APPLY_BALANCEID_ID", model.getRefuseId());
                                bundle.putInt("type", 2);
                                BcApplyRefuseRefundActivity.onStartActivity(mContext, bundle);
                                trackClick("拒绝放款");
                                break;
                            case 9://结算服务费
                                trackClick("结算服务费");
                                bundle.putString("APPLY_ID", applyId);
                                bundle.putString("APPLY_REBATE_ID", model.getId());
                                bundle.putString("APPLY_REBATE_PRICE", String.valueOf(model.getPrice()));
                                BcApplyConsultPriceActivity.onStartActivity(mContext, bundle);
                                break;
                            case 10://生成付款码
                                trackClick("生成付款码");
                                BcApplyCodeActivity.onStartActivity(mContext, model.getId());
                                break;
                            default:
                        }
                    }
                });
            }
        }
    }

    private void requestReceipt(String id) {
        ApiClient.getInstance().getWalletRecord(id).subscribe(new ApiErrorObserver(mContext, true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            protected void onFinish(boolean isSuccess) {
                super.onFinish(isSuccess);
            }

            @Override
            protected void onSafeNext(Object o) {
                handleResult((JsonElement) o);
            }

            protected void handleResult(JsonElement jsonElement) {
                // The base handling runs before the reply is parsed.
                super.onSafeNext(jsonElement);
                String receiptInfo = GsonUtils.getString(jsonElement.getAsJsonObject(), "applyReceiptInfo");
                requestPayOrder(receiptInfo);
            }
        });
    }

    private void requestPayOrder(String receiptInfo) {
        // Shared final step for both the pay action and the shortfall payment. It creates a
        // transfer order from the given order info, passing an empty string as the first argument,
        // and then starts payment through PayHelper; mContext must be a BaseActivity.
        ApiClient.getInstance().transferWallet("", receiptInfo).subscribe(new ApiErrorObserver(mContext, true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            protected void onFinish(boolean isSuccess) {
                super.onFinish(isSuccess);
            }

            @Override
            protected void onSafeNext(Object o) {
                handleResult((JsonElement) o);
            }

            protected void handleResult(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                String unionOrderId = GsonUtils.getString(jsonObject, "unionOrderId");
                // totalAmount is read without a presence check, so the reply must carry it as a
                // number.
                double totalAmount = jsonObject.get("totalAmount").getAsDouble();
                String orderInfo = GsonUtils.getString(jsonObject, "orderInfo");
                PayHelper.getOrderSing((BaseActivity) mContext, orderInfo, totalAmount, unionOrderId);
            }
        });
    }

    public void showRefundConfirm(final ApplyDetailTodoModel model) {
        final SaveMessagePopupWindow popupWindow = new SaveMessagePopupWindow((BaseActivity) mContext);
        popupWindow.show();
        popupWindow.setTitleHintHidden(false);
        popupWindow.setTitleHint("退款确认");
        popupWindow.setCancelText("放弃退款");
        popupWindow.setOkText("确认退款");
        popupWindow.alignTitleLeft();

        // %1s is a width-1 field, so the value is always printed in full.
        String projectString = String.format("服务项： %1s\n", model.getProjectType());
        String priceString = String.format("退款金额(元)： %1s元", FormatUtils.formatBigDecimalString(String.valueOf(model.getPrice())));
        // offset is the whole message length, and the span starts 8 characters into priceString,
        // just after "退款金额(元)：". With a formatted price of 12.50, priceString is 15 characters
        // long, so the span covers positions P+8 to P+15: the space, the amount and 元, where P is
        // projectString's length.
        int offset = priceString.length() + projectString.length();
        String message = projectString + priceString;
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_packet_color)), offset - priceString.length() + 8, offset, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        popupWindow.setTitle(builder);
        popupWindow.setCancelListener(view -> {
            popupWindow.dismiss();
            trackClick("放弃退款");
        });
        popupWindow.setOkListener(view -> {
            popupWindow.dismiss();
            // Confirming submits the refund through checkBalance. The popup is dismissed first in
            // both branches.
            checkBalance(model.getId());
            trackClick("确认退款");
        });
    }

    public void showInsufficientBalance(final String payId, final String marketOrderId, final BigDecimal residueAmount, final BigDecimal needAmount) {
        SaveMessagePopupWindow popupWindow = new SaveMessagePopupWindow((BaseActivity) mContext);
        popupWindow.show();
        popupWindow.setTitleHintHidden(false);
        popupWindow.setTitleHint("余额不足");
        popupWindow.setCancelText("取消");
        popupWindow.setOkText("去支付");

        popupWindow.alignTitleLeft();
        String needPayPrice = String.valueOf(needAmount);
        // residueAmount must not be null, because doubleValue is called on it.
        String projectString = String.format("当前可用余额： %1s\n", FormatUtils.formatDouble(residueAmount.doubleValue()));
        String priceString = String.format("还需支付： %1s", FormatUtils.formatBigDecimalString(needPayPrice));
        String message = projectString + priceString;
        SpannableStringBuilder spannable = new SpannableStringBuilder(message);
        // The span colours as many trailing characters as the plain string form of needAmount has;
        // for example, needAmount 30.5 colours the last 4 characters.
        int spanStart = spannable.length() - needPayPrice.length();
        int spanEnd = spannable.length();
        spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_packet_color)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        popupWindow.setTitle(spannable);

        popupWindow.setCancelListener(view -> popupWindow.dismiss());
        popupWindow.setOkListener(view -> {
            selectedId = payId;
            requestMarketOrder(marketOrderId);
            popupWindow.dismiss();
        });
    }

    public void checkBalance(final String id) {
        ApiClient.getInstance().submitRefund(id).subscribe(new ApiErrorObserver(mContext, true) {
            @Override
            protected void onSafeNext(Object o) {
                handleResult((JsonElement) o);
            }

            protected void handleResult(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                int code = jsonObject.get("code").getAsInt();
                // 201: the balance does not cover the order, ask to pay the rest
                if (code == 201) {
                    BigDecimal balance = jsonObject.get("balance").getAsBigDecimal();
                    JsonObject order = jsonObject.get("order").getAsJsonObject();
                    BigDecimal price = order.get("price").getAsBigDecimal();
                    String marketOrderId = order.get("id").getAsString();
                    showInsufficientBalance(id, marketOrderId, balance, price);
                } else if (code == 200) {
                    // The same ApplyRefreshEvent(4) is posted after a release payment completes,
                    // so listeners refresh the same way after either action.
                    EventBus.getDefault().post(new ApplyRefreshEvent(4));
                }
            }
        });
    }

    private void requestMarketOrder(String marketOrderId) {
        // A blank market order id skips the request, so nothing is paid.
        if (StringUtils2.isBlank(marketOrderId)) {
            return;
        }
        ApiClient.getInstance().getMarketOrder(marketOrderId).subscribe(new ApiErrorObserver(mContext, true) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }

            @Override
            protected void onSafeNext(Object o) {
                handleResult((JsonElement) o);
            }

            protected void handleResult(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                // marketOrderInfo then goes through the same transfer step as the pay action.
                String marketOrderInfo = jsonObject.get("marketOrderInfo").getAsString();
                requestPayOrder(marketOrderInfo);
            }
        });
    }

    /**
     * Release needs explicit confirmation. Cancel only dismisses the popup and records the click.
     */
    private void showConfirmPayment(final String id) {
        SaveMessagePopupWindow popupWindow = new SaveMessagePopupWindow((BaseActivity) mContext);
        popupWindow.show();
        popupWindow.setTitleHintHidden(false);
        popupWindow.setTitleHint("您确认要进行此操作吗？");
        popupWindow.setCancelText("暂不放款");
        popupWindow.setOkText("确认放款");
        popupWindow.setTitle("为保障您的利益，请您核对放款金额并与对方确认服务项目后再进行放款操作。");
        popupWindow.setCancelListener(view -> {
            popupWindow.dismiss();
            trackClick("暂不放款");
        });
        popupWindow.setOkListener(view -> {
            popupWindow.dismiss();
            requestPayment(id);
            trackClick("确认放款");
        });
    }

    private void requestPayment(String id) {
        // The refresh event is posted from onComplete rather than onSafeNext. Under the RxJava
        // contract, onComplete does not follow an error, so a failed request posts nothing.
        ApiClient.getInstance().getBcApplyFee(id).subscribe(new ApiErrorObserver(mContext, true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            protected void onFinish(boolean isSuccess) {
                super.onFinish(isSuccess);

            }

            @Override
            protected void onSafeNext(Object o) {
                handleResult((JsonElement) o);
            }

            protected void handleResult(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);
            }

            @Override
            public void onComplete() {
                super.onComplete();

                EventBus.getDefault().post(new ApplyRefreshEvent(4));
            }
        });
    }

    /**
     * Clicks are recorded through a static method of ApplyDetailsActivity, and only when the
     * constructor's context is that activity. Any exception is printed and swallowed, so tracking
     * cannot interrupt the action.
     */
    private void trackClick(String name) {
        try {
            if (context instanceof ApplyDetailsActivity) {
                ApplyDetailsActivity.addClickAnalytics(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows an application's fees as a header row plus a collapsible list. `setData` fetches the fee
 * notice and the price statistics. The first interview fee fills the header views. The remaining
 * interview fees, then all visa fees, then service fees, then commission go into `feeList`. The
 * arrow text toggles `expanded`: expanding inflates one row per `feeList` entry into `container`,
 * and collapsing removes them. When `load` enables `showOperate`, each fee's operate label acts by
 * its operate code: 1 opens a payment-release dialog that sends a request, 2 opens the refund
 * screen, and 3 cancels the receipt.
 */
package com.torrerel.enterprise.apply.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyRefreshEvent;
import com.torrerel.enterprise.apply.request.ApplyTypeItem;
import com.torrerel.enterprise.apply.model.ApplyDetailFeeModel;
import com.torrerel.enterprise.apply.ui.ApplyDetailsActivity;
import com.torrerel.enterprise.apply.ui.BcApplyCreateRefundActivity;
import com.torrerel.enterprise.apply.widget.ExpandableLayout;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.bcapply.model.BcApplyDetailsModel;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.torrerel.enterprise.utils.FormatUtils;
import com.android.volley.VolleyError;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ApplyDetailFeeLayout extends LinearLayout implements View.OnClickListener {
    private LinearLayout container;
    private LayoutInflater inflater;
    private ExpandableLayout expandableLayout;
    private RelativeLayout arrowLayout;
    private TextView arrowText;
    private TextView feeNameText;
    private TextView feePriceText;
    private TextView feeMsgText;
    private TextView oprateDescText;
    private TextView actualPriceText;
    /**
     * True only while fee rows are inflated in `container`. It is flipped by `toggleExpand`, and
     * `setData` and `cancelReceipt` read it to decide whether to rebuild rows.
     */
    private boolean expanded;
    private Context context;
    private boolean showOperate;
    /**
     * Holds every fetched fee except the header one, in display order. Row index equals list
     * index, which `addFeeViews` relies on for grouping titles and `cancelReceipt` relies on for
     * removal.
     */
    ArrayList<ApplyDetailFeeModel> feeList = new ArrayList<>();

    public ApplyDetailFeeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyDetailFeeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the `findViewById` calls below resolve against the
        // inflated children.
        inflater.inflate(R.layout.apply_detail_fee_layout, this);

        container = findViewById(R.id.contianer);
        feeNameText = findViewById(R.id.tv_fee_name);
        feePriceText = findViewById(R.id.tv_fee_price);
        feeMsgText = findViewById(R.id.tv_fee_msg);
        oprateDescText = findViewById(R.id.tv_oprateDesc);
        expandableLayout = findViewById(R.id.expandablelayout);
        actualPriceText = findViewById(R.id.tv_actualPrice);
        arrowLayout = findViewById(R.id.rl_arrow);
        arrowText = findViewById(R.id.tv_arrow);
        // Only the arrow text is clickable; the surrounding `rl_arrow` layout has no listener
        // here.
        arrowText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_arrow) {
            toggleExpand();
        }
    }

    private void toggleExpand() {
        // Both branches test the old value of `expanded`. Rows are added before `toggleExpansion`
        // so the expanding layout already has its content, and collapsing clears `container` so a
        // later expand does not duplicate rows.
        if (!expanded) {
            addFeeViews();
            arrowText.setText("收起");
            Drawable rightDrawable = getResources().getDrawable(
                    R.drawable.icon_up_arrows_gray);
            rightDrawable.setBounds(0, 0,
                    rightDrawable.getMinimumWidth(),
                    rightDrawable.getMinimumHeight());
            arrowText.setCompoundDrawables(null, null, rightDrawable,
                    null);
        } else {
            container.removeAllViews();
            arrowText.setText("展示完整费用信息");
            Drawable rightDrawable = getResources().getDrawable(
                    R.drawable.icon_down_arrows_gray);
            rightDrawable.setBounds(0, 0,
                    rightDrawable.getMinimumWidth(),
                    rightDrawable.getMinimumHeight());
            arrowText.setCompoundDrawables(null, null, rightDrawable,
                    null);
        }
        expanded = !expanded;
        expandableLayout.toggleExpansion();
    }

    /**
     * `showOperate` must be set before the request, because the response callbacks read it.
     * Calling `setData` directly keeps whatever value was set before, which is false on a new
     * view.
     */
    public void load(String applyId, boolean showOperate) {
        this.showOperate = showOperate;
        setData(applyId);
    }


    /**
     * Sends two independent requests whose responses can arrive in either order. One fills the fee
     * views and `feeList`; the other fills only the actual-price text.
     */
    public void setData(String applyId){

        ApiClient.getInstance().getBcApplyNotice(applyId).subscribe(new ApiErrorObserver<JsonElement>(getContext()) {
            @Override
            protected void onSafeNext(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);
                // Emptying first means a repeated call, such as after a refresh, replaces the fees
                // instead of appending duplicates.
                feeList.clear();
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                // Each section is re-serialised to a JSON string and parsed as a list of
                // `ApplyDetailFeeModel`.
                List<ApplyDetailFeeModel> interViewFees = parseFees(jsonObject.get("interViewFee").toString());
                // Without interview fees, the header views keep their earlier text and no operate
                // listener is set on them.
                if (interViewFees.size() > 0) {
                    final ApplyDetailFeeModel firstFee = interViewFees.get(0);
                    feeNameText.setText(firstFee.getDesc());
                    feePriceText.setText(String.format("%s元", FormatUtils.formatDouble(firstFee.getPrice().doubleValue())));
                    feeMsgText.setText(interViewFees.get(0).getMsg());
                    // Status colouring: "已退款" or "已结算" is grey, "待C支付" is F99574, and any other
                    // message is green #33CAA4. `addFeeViews` applies the same rule per row.
                    if (firstFee.getMsg().equals("已退款") || firstFee.getMsg().equals("已结算")) {
                        feeMsgText.setTextColor(getResources().getColor(R.color.customer_background_color_7D7D80));
                        feeMsgText.setBackgroundResource(R.drawable.enterprise_button_label_gray_light_bg_5);
                    } else if (firstFee.getMsg().equals("待C支付")) {
                        feeMsgText.setTextColor(getResources().getColor(R.color.enterprise_text_color_F99574));
                        feeMsgText.setBackgroundResource(R.drawable.enterprise_button_label_red_light_bg_5);
                    } else {
                        feeMsgText.setTextColor(Color.parseColor("#33CAA4"));
                        feeMsgText.setBackgroundResource(R.drawable.enterprise_button_label_green_light_bg_5);
                    }
                    // When operations are off, the header label keeps its layout-default
                    // visibility and gets no click listener.
                    if (showOperate) {
                        if (!StringUtils2.isBlank(firstFee.getOprateDesc())) {
                            oprateDescText.setText(firstFee.getOprateDesc());
                            oprateDescText.setVisibility(VISIBLE);
                        } else {
                            oprateDescText.setVisibility(GONE);
                        }
                        // The code is copied into a final local, so the listener uses the value
                        // present when this response was bound.
                        final int operate = firstFee.getOprate();
                        oprateDescText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trackClick(oprateDescText.getText().toString());
                                switch (operate) {
                                    case 1:
                                        // 放款申请
                                        showRefundDialog(firstFee);
                                        break;
                                    case 2:
                                        // 退款
                                        goToRefund(firstFee);
                                        break;
                                    case 3:
                                        // 取消收款
                                        cancelReceipt(firstFee.getId(),-1);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });
                    }
                    // The header fee is dropped so it is not repeated in the expanded rows.
                    interViewFees.remove(0);
                    feeList.addAll(interViewFees);
                }

                // 签证费用
                List<?> visaFeeGroups = GsonUtils.parseJsonArrayMapWithGson(jsonObject.get("visaFee").toString());
                for (int i = 0; i < visaFeeGroups.size(); i++) {
                    Map<?, ?> map = (Map<?, ?>) visaFeeGroups.get(i);
                    for (Map.Entry<?, ?> entry : map.entrySet()) {
                        String countryName = (String) entry.getKey();
                        List<ApplyDetailFeeModel> fees = parseFees(entry.getValue().toString());
                        feeList.addAll(fees);
                    }
                }

                List<ApplyDetailFeeModel> serviceFees = parseFees(jsonObject.get("serviceFee").toString());
                List<ApplyDetailFeeModel> companyFees = parseFees(jsonObject.get("commission").toString());
                // Service fees and commission always come after the visa fees, so rows with equal
                // descriptions within a section stay adjacent for title grouping.
                feeList.addAll(serviceFees);
                feeList.addAll(companyFees);
                // When already expanded, the rows are rebuilt to match the new list. When
                // collapsed, no rows exist until the next expand.
                if (expanded) {
                    container.removeAllViews();
                    addFeeViews();
                } else {
                    expanded = false;
                }
                // The arrow is hidden when there is nothing beyond the header fee to expand.
                updateArrowVisibility();
            }
        });
        ApiClient.getInstance().getStatisticDetail(applyId).subscribe(new ApiErrorObserver<JsonElement>(getContext()) {
            @Override
            protected void onSafeNext(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);
                // Reads `statistics.actualPrice` as a `BigDecimal`, then formats it with the "元"
                // suffix.
                BigDecimal actualPrice = jsonElement.getAsJsonObject().getAsJsonObject("statistics").get("actualPrice").getAsBigDecimal();
                String formatPrice = FormatUtils.formatBigDecimalString(String.valueOf(actualPrice));
                actualPriceText.setText(String.format("%s元", formatPrice));
            }
        });
    }

    public void updateArrowVisibility() {
        // An empty list hides the arrow, so a user cannot expand an empty section.
        if (feeList.size() > 0) {
            arrowLayout.setVisibility(VISIBLE);
        } else {
            arrowLayout.setVisibility(GONE);
        }
    }

    /**
     * Appends to `container` without clearing it. Every caller either knows it is empty
     * (`toggleExpand` while collapsed) or calls `removeAllViews` first.
     */
    private void addFeeViews() {
        for (int i = 0; i < feeList.size(); i++) {
            View view = inflater.inflate(R.layout.apply_detail_fee_item_layout, null);
            TextView feeItemTitleTv = view.findViewById(R.id.tv_fee_name);
            TextView feeItemMsgTv = view.findViewById(R.id.tv_fee_msg);
            TextView feeItemPriceTv = view.findViewById(R.id.tv_fee_price);
            // This local shadows the header field of the same name and refers to the row's own
            // operate label.
            TextView oprateDescText = view.findViewById(R.id.tv_oprateDesc);
            final ApplyDetailFeeModel fee = feeList.get(i);
            if (fee.getMsg().equals("已退款") || fee.getMsg().equals("已结算")) {
                feeItemMsgTv.setTextColor(getResources().getColor(R.color.customer_background_color_7D7D80));
                feeItemMsgTv.setBackgroundResource(R.drawable.enterprise_button_label_gray_light_bg_5);
            } else if (fee.getMsg().equals("待C支付")) {
                feeItemMsgTv.setTextColor(getResources().getColor(R.color.enterprise_text_color_F99574));
                feeItemMsgTv.setBackgroundResource(R.drawable.enterprise_button_label_red_light_bg_5);
            } else {
                feeItemMsgTv.setTextColor(Color.parseColor("#33CAA4"));
                feeItemMsgTv.setBackgroundResource(R.drawable.enterprise_button_label_green_light_bg_5);
            }
            feeItemMsgTv.setText(fee.getMsg());
            // A title repeating the previous row's description is hidden with `INVISIBLE`, which
            // keeps its space so prices stay aligned. For example, descriptions [Visa, Visa,
            // Service] show, hide, then show their titles.
            if (i > 0 && feeList.get(i).getDesc().equals(feeList.get(i - 1).getDesc())) {
                feeItemTitleTv.setVisibility(INVISIBLE);
            } else {
                feeItemTitleTv.setText(fee.getDesc());
                feeItemTitleTv.setVisibility(VISIBLE);
            }
            // The first row also hides its title when it matches the header name, because it
            // continues the header's group.
            if (0 == i && TextUtils.equals(feeNameText.getText(), feeList.get(0).getDesc())) {
                feeItemTitleTv.setVisibility(INVISIBLE);
            }
            feeItemPriceTv.setText(String.format("%s元", FormatUtils.formatDouble(fee.getPrice().doubleValue())));
            if (showOperate) {
                // A blank description leaves the row label's layout text; unlike the header, the
                // label is not hidden.
                if (!StringUtils2.isBlank(fee.getOprateDesc())) {
                    oprateDescText.setText(fee.getOprateDesc());
                }
                final int operate = feeList.get(i).getOprate();
                // Captures the row index, which equals the `feeList` index because rows are added
                // in list order.
                final int position = i;
                oprateDescText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackClick(oprateDescText.getText().toString());
                        switch (operate) {
                            case 1:
                                // 放款申请
                                showRefundDialog(fee);
                                break;
                            case 2:
                                // 退款
                                goToRefund(fee);
                                break;
                            case 3:
                                // 取消收款
                                cancelReceipt(fee.getId(),position);
                                break;
                            default:
                                break;
                        }

                    }
                });
            }
            container.addView(view);
        }
    }


    public List<ApplyDetailFeeModel> parseFees(String json) {
        return GsonUtils.parseJsonArrayWithGson(json, ApplyDetailFeeModel.class);
    }

    /**
     * 取消收款
     */
    private void cancelReceipt(String id, final int position) {

        // Formats the fee id into the cancel-receipt URL template.
        String urlString = String.format(ApiConstants.CANCEL_RECEIPT_URL, id);
        final ApplyTypeItem item = new ApplyTypeItem(urlString);
        ZcqApplication.instance().getNetUtil().request(item, new ApiCallback(1) {
            @Override
            public void onStarted() {
                super.onStarted();
            }

            @Override
            public void parseJson(JSONObject main, boolean isCache) throws Exception {
                super.parseJson(main, isCache);
            }

            @Override
            public void updateUI(String result, boolean isFromCache) {
                // Nothing changes when the server did not answer 200 (the second argument only
                // tells a cache hit). With exactly one fee in feeList and a listed position, both
                // the list and all rows are cleared. Otherwise the fee at position is removed and
                // the rows are rebuilt. The header fee (-1) has no row; the refresh event below
                // reloads it.
                if (mCode != 200) {
                    return;
                }
                if (feeList.size() == 1 && position != -1) {
                    feeList.clear();
                    container.removeAllViews();
                } else if (position != -1) {
                    // Removes by index. The rows are then rebuilt so each row's captured position
                    // matches the shifted list; for example, after removing index 1 of 3, the old
                    // third fee becomes index 1.
                    feeList.remove(position);
                    container.removeAllViews();
                    if (expanded) {
                        addFeeViews();
                    }
                }
                updateArrowVisibility();
                ToastUtils.showToast("取消收款成功");
                // Posts the same `ApplyRefreshEvent(4)` as a successful payment release, so
                // listeners elsewhere can reload the application.
                EventBus.getDefault().post(new ApplyRefreshEvent(4));
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }
        });
    }

    /**
     * 放款申请
     */
    public void showRefundDialog(final ApplyDetailFeeModel model) {

        // The hosting context must be a `BaseActivity`; any other context throws
        // `ClassCastException` on this cast.
        final SaveMessagePopupWindow dialog = new SaveMessagePopupWindow((BaseActivity) context);
        dialog.show();
        dialog.setDismissOnClick(false);
        dialog.setTitle("放款申请");
        dialog.setCancelText("取消");
        dialog.setOkText("确定");
        dialog.alignTitleLeft();
        String apply = String.format("服务项： %1s\n", model.getDesc());
        // The price goes through the `BigDecimal` string formatter, not `formatDouble` as in the
        // fee rows.
        String money = String.format("放款金额(元)： %1s元", FormatUtils.formatBigDecimalString(String.valueOf(model.getPrice())));
        int applyAllLength = apply.length() + money.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(apply + money);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_packet_color));
        // The start index is `apply.length()` plus the label length, and the end is the text end,
        // so the colour covers the space, the amount and "元". For example, amount "100.00" gives
        // money text of 16 characters, and the span covers its last 8: " 100.00元".
        builder.setSpan(redSpan, applyAllLength - money.length() + "放款金额(元)：".length(), applyAllLength, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        dialog.setMessage(builder);
        dialog.setCancelListener((View v) -> dismissDialog(dialog, v));
        // Confirming closes the dialog first, then sends the release request for this fee's id.
        dialog.setOkListener((View v) -> onRefundConfirmed(dialog, model, v));
    }

    /**
     * Cancelling only closes the dialog; no request is made.
     */
    private static void dismissDialog(SaveMessagePopupWindow dialog, View v) {
        dialog.dismiss();
    }

    private void onRefundConfirmed(SaveMessagePopupWindow dialog, ApplyDetailFeeModel model,
                                   View v) {
        dialog.dismiss();
        requestRefund(model.getId());
    }

    private void requestRefund(String receiptId) {

        ApiClient.getInstance().getBcApplyFee(receiptId).subscribe(new ApiErrorObserver<JsonElement>(context,true) {
            @Override
            protected void onSafeNext(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            // The success toast and refresh event run only on completion, which RxJava does not
            // signal after an error.
            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.getInstance().setMessage("操作成功").show();
                EventBus.getDefault().post(new ApplyRefreshEvent(4));
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
            }
        });
    }




    /**
     * 发起退款
     */
    private void goToRefund(final ApplyDetailFeeModel model) {
        // Wraps the single fee in a one-element list under "APPLY_REFUNDS_LIST", the bundle key
        // the refund screen is started with.
        Bundle bundle = new Bundle();
        ArrayList<BcApplyDetailsModel.ApplyReceiptListBean> applyReceiptLists = new ArrayList<>();
        BcApplyDetailsModel.ApplyReceiptListBean applyReceiptList = new BcApplyDetailsModel.ApplyReceiptListBean();

        applyReceiptList.setProjectType(model.getDesc());//服务类型
        applyReceiptList.setPrice(model.getPrice().doubleValue());//放款金额
        applyReceiptList.setApplyReceiptId(model.getId());//收款ApplyReceiptId
        applyReceiptList.setDepositBanlanced(model.isDepositBanlanced());//是否入账
        applyReceiptLists.add(applyReceiptList);
        bundle.putSerializable("APPLY_REFUNDS_LIST", applyReceiptLists);

        BcApplyCreateRefundActivity.onStartActivity(context, bundle);
    }

    /**
     * Records analytics only when hosted in `ApplyDetailsActivity`. Any exception is printed and
     * swallowed, so a tracking failure never blocks the click action.
     */
    private void trackClick(String label) {
        try {
            if (context instanceof ApplyDetailsActivity) {
                ApplyDetailsActivity.addClickAnalytics(label);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

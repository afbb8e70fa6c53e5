/*
 * Builds a refund request against one of an application's receipt items. getBundle takes the
 * serialized receipt list, and fillFeeLists splits it into three parallel lists of names, prices
 * and receipt ids that share indexes. Picking a fee item in the wheel popup fills the amount with
 * that item's price and records its receipt id; a deposit item can also lock the amount field.
 * submitRefund checks the amount, the reason and the chosen item, joins the reason with the
 * optional note, sends the request, and on completion posts EmptyHolderB and ApplyRefreshEvent(3)
 * and closes.
 */
package com.torrerel.enterprise.apply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.wheel.WheelEntry;
import com.torrerel.commonbase.view.wheel.WheelItem;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyRefreshEvent;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.SelectWheelPopupWindow;
import com.torrerel.enterprise.base.widget.TextInputUtils;
import com.torrerel.enterprise.bcapply.holder.EmptyHolderB;
import com.torrerel.enterprise.bcapply.model.BcApplyDetailsModel;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BcApplyCreateRefundActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Replaced by the bundle's list, which is null when the key is missing. fillFeeLists and the
     * fee tap both cope with that by leaving the lists empty.
     */
    private ArrayList<BcApplyDetailsModel.ApplyReceiptListBean> refundsList = new ArrayList<>();
    private TextView feeView;
    private EditText amountEdit;
    private TextView refundNumView;
    private TextView reasonView;
    private EditText introEdit;
    /**
     * feeNames, feePrices and receiptIds are filled together, so the same index names one receipt
     * item; onPopupSelected relies on this alignment.
     */
    private ArrayList<String> feeNames = new ArrayList<>();
    private ArrayList<Double> feePrices = new ArrayList<>();
    private ArrayList<String> receiptIds = new ArrayList<>();

    private SelectWheelPopupWindow popupWindow;
    private String selectedFee;
    //退款金额
    private double refundAmount;
    //收款项id
    private String applyReceiptId;

    public static void onStartActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BcApplyCreateRefundActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            refundsList = (ArrayList) bundle.getSerializable("APPLY_REFUNDS_LIST");
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.bcapply_activity_create_refund_layout);
        setupTitleBar();
        amountEdit = findViewById(R.id.edt_refund_price);
        feeView = findViewById(R.id.tv_select_fee);
        feeView.setOnClickListener(this);
        reasonView = findViewById(R.id.tv_refund_reason);
        reasonView.setOnClickListener(this);
        introEdit = findViewById(R.id.edt_refund_intro);
        introEdit.addTextChangedListener(this);

        refundNumView = findViewById(R.id.refund_num_view);


        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit of the amount passes through TextInputUtils.filterDecimalInput with 5
                // as its argument.
                TextInputUtils.filterDecimalInput(amountEdit, 5);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //  填充费用项集合
        fillFeeLists();
    }

    /**
     * 填充费用项集合
     */
    private void fillFeeLists() {
        // With no receipts the three lists stay empty, and tapping the fee field shows "没有退款服务项"
        // instead of a popup.
        if (refundsList == null || refundsList.size() == 0) {
            return;
        }
        for (int i = 0; i < refundsList.size(); i++) {
            feeNames.add(refundsList.get(i).getProjectType());
            feePrices.add(refundsList.get(i).getPrice());
            receiptIds.add(refundsList.get(i).getApplyReceiptId());
        }

    }

    /**
     * 标题栏
     */
    private void setupTitleBar() {
        BaseWhiteTitleBar baseWhiteTitleBar = (BaseWhiteTitleBar) findViewById(R.id.titleBar);
        baseWhiteTitleBar.setSubmitButtonText("提交");
        baseWhiteTitleBar.setSubmitOnClick(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        submitRefund();
    }

    /**
     * 提交退款
     */
    private void submitRefund() {

        String amount = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast("请填写退款金额");
            return;
        }
        // Any value equal to zero, such as "0" or "0.00", is refused with the same toast as an
        // empty field.
        refundAmount = Double.valueOf(amount);
        if (refundAmount == 0) {
            ToastUtils.showToast("请填写退款金额");
            return;
        }

        String s = reasonView.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            ToastUtils.showToast("请选择退款原因");
            return;
        }
        String intro = introEdit.getText().toString().trim();

        // With reason "R" and note "N" the request text becomes "R,N"; with an empty note only "R"
        // is sent.
        if (!TextUtils.isEmpty(intro)) {
            s = String.format("%s,%s", s, intro);
        }

        // Checked after the amount and the reason, so this toast appears only once both of those
        // are filled.
        if (TextUtils.isEmpty(applyReceiptId)) {
            ToastUtils.showToast("请选择退款费用项");
            return;
        }
        ApiClient.getInstance().createBcApply(applyReceiptId, s, refundAmount).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object o) {
                onResult((JsonElement) o);
            }

            protected void onResult(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);

            }

            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new EmptyHolderB());
                EventBus.getDefault().post(new ApplyRefreshEvent(3));
                BcApplyCreateRefundActivity.this.finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) { //快速点击
            return;
        }
        // Views are compared by identity. Both popups pass a null preText, so they preselect the
        // field's current text.
        if (v == reasonView) {
            hideKeyBoard();
            setPopupData("退款原因", new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.get_create_refund_data))), reasonView, null);
        } else if (v == feeView) {
            hideKeyBoard();
            if (feeNames == null || feeNames.size() == 0) {
                ToastUtils.showToast("没有退款服务项");
                return;
            }
            setPopupData("退款费用项", feeNames, feeView, null);
        }
    }

    /**
     * selectType serves as the popup's back text and as the key onPopupSelected uses to tell the
     * fee wheel from the reason wheel. Entry ids start at 1.
     */
    public void setPopupData(String selectType, ArrayList<String> arrayList, TextView targetTextView, String preText) {
        List<WheelEntry> list = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            list.add(new WheelItem(arrayList.get(i), i + 1));
        }
        popupWindow = new SelectWheelPopupWindow(this, list);
        if (StringUtils2.isBlank(preText)) {
            popupWindow.setSelectedText(targetTextView.getText().toString());
        } else {
            popupWindow.setSelectedText(preText);
        }
        popupWindow.setOnResultListener((WheelEntry wheelEntry) -> onPopupSelected(selectType, targetTextView, wheelEntry));
        popupWindow.show();
        popupWindow.setBackText(selectType);
    }

    private void onPopupSelected(String selectType, TextView targetTextView, WheelEntry wheelEntry) {
        String value = wheelEntry.getText();
        // Only the fee wheel updates the amount and receipt id; a reason choice just sets the
        // text.
        if ("退款费用项".equals(selectType)) {
            selectedFee = value;
            // indexOf returns the first match, so if two items share a project type, both map to
            // the first one's price and receipt id.
            int indexFee = feeNames.indexOf(value);

            refundAmount = feePrices.get(indexFee);

            applyReceiptId = receiptIds.get(indexFee);
            // Formats the double as Java prints it, so a price of 200 shows as "200.0".
            amountEdit.setText(String.format("%s", refundAmount));
            // For the deposit item, the amount can be edited only when isDepositBanlanced is true;
            // otherwise it is fixed at the full price until a different item is picked.
            if ("面试保证金".equals(value)) {
                boolean depositBanlanced = refundsList.get(indexFee).isDepositBanlanced();
                if (!depositBanlanced) {
                    amountEdit.setEnabled(false);
                } else {
                    amountEdit.setEnabled(true);
                    amountEdit.setSelection(amountEdit.getText().length());
                }
            } else {
                amountEdit.setEnabled(true);
                amountEdit.setSelection(amountEdit.getText().length());
            }

        }
        targetTextView.setText(wheelEntry.getText());
        targetTextView.setTag(((WheelItem) wheelEntry).id);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Shows the note's length against a limit of 30.
        TextInputUtils.updateCounter(this, editable, refundNumView, 30);
    }
}

/*
 * Collects a service item, a whole-number amount and a description to create a receipt for one
 * application, and checks the amount against a maximum fetched from the server. getBundle reads
 * applyId, and initView requests the maximum, which fills maxPrice and the label showing it.
 * Tapping the service field opens a wheel built from a string array. On submit the amount is
 * checked against maxPrice, then submitReceipt checks the fields and sends them. When the request
 * completes it posts EmptyHolderB and ApplyRefreshEvent(2) and closes.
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
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.wheel.WheelEntry;
import com.torrerel.commonbase.view.wheel.WheelItem;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyRefreshEvent;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.TypedItemZero;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.net.ApiRequest;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.SelectWheelPopupWindow;
import com.torrerel.enterprise.base.widget.TextInputUtils;
import com.torrerel.enterprise.bcapply.holder.EmptyHolderB;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BcApplyCreateReceiptActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    TextView typeView;
    EditText countEdit;
    EditText descEdit;
    TextView numView;

    /**
     * Created once in initView, but replaced with a new populated window on every tap of the
     * service field.
     */
    SelectWheelPopupWindow wheelPopup;
    private TextView maxPriceView;
    /**
     * Stays 0.0 until the load succeeds. In that state any positive amount is refused: for count
     * "5", 0.0 < 5 is true and the limit toast appears, while "0" passes.
     */
    private double maxPrice;
    private String applyId;

    public static void onStartActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BcApplyCreateReceiptActivity.class);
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
            applyId = bundle.getString("APPLY_ID", "");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.bcapply_activity_create_receipt_layout);
        setupTitleBar();
        typeView = findViewById(R.id.tv_one);
        typeView.setOnClickListener(this);
        countEdit = findViewById(R.id.edt_two);
        descEdit = findViewById(R.id.edt_intro);
        descEdit.addTextChangedListener(this);

        numView = findViewById(R.id.report_num_view);
        maxPriceView = findViewById(R.id.tv_max_price);
        wheelPopup = new SelectWheelPopupWindow(this);

        loadMaxPrice();
    }

    /**
     * 标题栏
     */
    private void setupTitleBar() {
        BaseWhiteTitleBar baseWhiteTitleBar = (BaseWhiteTitleBar) findViewById(R.id.titleBar);
        baseWhiteTitleBar.setSubmitButtonText("提交");
        baseWhiteTitleBar.setSubmitOnClick(this::onSubmitClick);
    }

    /**
     * 提交点击
     */
    private void onSubmitClick(View view) {
        String count = countEdit.getText().toString().trim();
        // The amount is compared as an integer. With maxPrice 500.0, "600" shows "最大收款金额500.0元",
        // "500" passes because equality is allowed, and an empty amount is left for submitReceipt
        // to reject.
        if (!TextUtils.isEmpty(count) && maxPrice < Integer.valueOf(count)) {
            ToastUtils.getInstance().setMessage(String.format("最大收款金额%1s元", Double.valueOf(maxPrice))).show();
        } else {
            submitReceipt();
        }
    }

    /**
     * 最大金额
     */
    private void loadMaxPrice() {
        // The endpoint path gets applyId appended as a query string.
        TypedItemZero typedItemZero = new TypedItemZero(ApiConstants.RECEIPT_MAX_PRICE +
                new ApiRequest.QueryBuilder().addParam("applyId", applyId).toQueryString());
        netUtil.request(typedItemZero, new ApiCallback() {
            @Override
            public void parseJson(JSONObject jsonObject, boolean fromCache) throws Exception {
                super.parseJson(jsonObject, fromCache);
                // maxPrice changes only for a 200 reply that has a data object. org.json's
                // optDouble returns NaN for a missing "maxPrice", and because every comparison
                // with NaN is false, the check in onSubmitClick then accepts any amount.
                if (mCode == 200) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        maxPrice = data.optDouble("maxPrice");
                    }
                }
            }

            @Override
            public void updateUI(String string, boolean isFromCache) {
                super.updateUI(string, isFromCache);
                if (mCode == 200) {
                    maxPriceView.setText(String.format("最多¥%1s", maxPrice));
                }
            }
        });
    }

    /**
     * 保存判断
     */
    private void submitReceipt() {
        // The visible service text is what gets sent as projectType.
        String projectType = typeView.getText().toString().trim();
        if (TextUtils.isEmpty(projectType)) {
            ToastUtils.showToast("请选择服务项");
            return;
        }

        String count = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(count)) {
            ToastUtils.showToast("请输入整数金额");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        String description = descEdit.getText().toString().trim();
        params.put("applyId", applyId);
        params.put("count", count);
        params.put("description", description);
        params.put("projectType", projectType);
        ApiClient.getInstance().submitBcApplyInfo(params).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object o) {
                onResult((JsonElement) o);
            }

            protected void onResult(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);

            }

            // The events and finish() happen in onComplete, which RxJava does not call after
            // onError, so a failed request leaves the screen open.
            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new EmptyHolderB());
                EventBus.getDefault().post(new ApplyRefreshEvent(2));
                BcApplyCreateReceiptActivity.this.finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any popup is built.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_one) {
            hideKeyBoard();
            //服务项选择
            ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.get_receip_service_data)));
            List<WheelEntry> wheelEntries = new ArrayList<>();
            for (int i = 0; i < arrayList.size(); i++) {
                // Wheel ids start at 1, so the first array entry gets id 1.
                wheelEntries.add(new WheelItem(arrayList.get(i), i + 1));
            }
            wheelPopup = new SelectWheelPopupWindow(this, wheelEntries);
            // Preselects whatever the field already shows, so reopening the wheel starts at the
            // current choice.
            wheelPopup.setSelectedText(typeView.getText().toString());
            wheelPopup.setOnResultListener((WheelEntry wheelEntry) -> onServiceSelected(wheelEntry));
            wheelPopup.show();
            wheelPopup.setBackText(getResources().getString(R.string.bcapply_create_receipt_text_one));

        }
    }

    private void onServiceSelected(WheelEntry wheelEntry) {
        typeView.setText(wheelEntry.getText());
        typeView.setTag(((WheelItem) wheelEntry).id);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Shows the description's length against a limit of 30.
        TextInputUtils.updateCounter(this, editable, numView, 30);
    }
}

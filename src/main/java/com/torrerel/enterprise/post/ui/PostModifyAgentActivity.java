/*
 * Lets the user change the rebate on one agent job. The launching intent supplies jobId, the
 * current listPrice string and the integer rebate, which initView shows formatted. As the user
 * types a new integer rebate, afterTextChanged stores it in modifiedRebate and previews the
 * resulting list price. The modify button submits that value, while the no-modify button submits
 * jobId alone, and either request closes the screen once its response is handled.
 */
package com.torrerel.enterprise.post.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.post.request.ModifyRequest;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;

public class PostModifyAgentActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    @Override
    protected void getBundle() {
        super.getBundle();

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            this.jobId = bundle.getString("jobId");
            this.listPrice = bundle.getString("listPrice");
            this.rebate = bundle.getInt("rebate", 0);
        }
    }

    /**
     * listPrice travels as a string and later goes through Integer.parseInt, so it should hold
     * integer text.
     */
    public static void onStartActivity(Context context, String jobId, String listPrice, int rebate) {
        Intent mIntent = new Intent(context, PostModifyAgentActivity.class);
        mIntent.putExtra("jobId", jobId);
        mIntent.putExtra("rebate", rebate);
        mIntent.putExtra("listPrice", listPrice);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private String jobId;
    private EditText priceEditText;
    private TextView rebateTextView;
    private TextView listPriceTextView;
    private TextView rebateSubTextView;
    private TextView listPriceSubTextView;
    private int rebate;
    private String listPrice;
    private TextView noModifyButton;
    private TextView modifyButton;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_post_modify_agent_layout);

        priceEditText = findViewById(R.id.edittext);
        priceEditText.addTextChangedListener(this);

        rebateTextView = findViewById(R.id.tv_zixun);
        listPriceTextView = findViewById(R.id.tv_listprice);
        rebateSubTextView = findViewById(R.id.tv_zixun_sub);
        listPriceSubTextView = findViewById(R.id.tv_listprice_sub);

        noModifyButton = findViewById(R.id.tv_no_modify);
        noModifyButton.setOnClickListener(this);
        modifyButton = findViewById(R.id.tv_modify);
        modifyButton.setOnClickListener(this);

        updateTexts();
    }

    private void updateTexts() {
        // The rebate is an int turned into a string before formatting, while listPrice is
        // formatted straight from its intent string.
        rebateTextView.setText(String.format("%s元", FormatUtils.roundTwoDecimalsString("" + this.rebate)));
        listPriceTextView.setText(String.format("%s元", FormatUtils.roundTwoDecimalsString(this.listPrice)));
    }

    // rebate 小于0时不提交调价金额
    private void submitModify(String jobId, int rebate) {
        ModifyRequest request = new ModifyRequest(ApiConstants.MODIFY_AGENT_REBATE);
        request.addParam("jobId", jobId);
        if (rebate >= 0) {
            request.addParam("rebate", "" + rebate);
        }

        // The toast and finish happen for any response code, so the screen closes once updateUI
        // runs.
        netUtil.request(request, new ApiCallback() {
            @Override
            public void updateUI(String result, boolean isEmpty) {
                super.updateUI(result, isEmpty);

                if (mCode == 200) {
                    ToastUtils.getInstance().setMessage(message).show();
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }

                PostModifyAgentActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard.isFastClick reports are dropped before either button is handled.
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (v == modifyButton) {
            // A modifiedRebate of -1 means there is no valid entry, so the user is told the amount
            // is empty instead of anything being submitted.
            if (modifiedRebate >= 0) {
                submitModify(jobId, modifiedRebate);
            } else {
                ToastUtils.showToast("调价金额不能为空");
            }
        } else if (v == noModifyButton) {
            // Passing -1 makes submitModify leave out the rebate parameter and send jobId only.
            submitModify(jobId, -1);
        }
    }

    /**
     * Holds -1 when there is no usable input, otherwise the latest non-negative rebate typed.
     */
    private int modifiedRebate = -1;
    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        // Blank text and the literal string null count as no input. Any other text must be integer
        // text, since Integer.parseInt throws NumberFormatException otherwise.
        if (!StringUtils2.isBlank(content) && !"null".equals(content)) {
            modifiedRebate = Integer.parseInt(content);
            // This local shadows the field and stays 0 in the preview when the typed rebate is
            // negative.
            int listPrice = 0;
            if (modifiedRebate >= 0) {
                listPrice = Integer.parseInt(this.listPrice);

                // 标价随调价金额与原金额的差值同步变化
                if (modifiedRebate >= this.rebate) {
                    // Both branches add the difference modifiedRebate - rebate. Example: with
                    // listPrice 100 and rebate 20, typing 35 previews 115 and typing 10 previews
                    // 90.
                    listPrice = listPrice + modifiedRebate - rebate;
                } else {
                    listPrice = listPrice - (rebate - modifiedRebate);
                }
            } else {
                // A negative number resets the value to -1, and the preview is then built from -1
                // and a list price of 0.
                modifiedRebate = -1;
            }

            rebateSubTextView.setText(String.format("%s元", FormatUtils.roundTwoDecimals(modifiedRebate)));
            listPriceSubTextView.setText(String.format("%s元", FormatUtils.roundTwoDecimals(listPrice)));
        } else {
            // Clearing the field also clears both previews, and the -1 blocks the modify button
            // from submitting a stale value.
            modifiedRebate = -1;
            rebateSubTextView.setText("");
            listPriceSubTextView.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}

/*
 * Screen for entering a red packet's total amount and its count. Two text watchers normalise what
 * is typed, and after each change they call getSubmitButtonView, which stores the trimmed values,
 * recolours the submit button and shows the average per person. The title bar's right button opens
 * RedStatisticsActivity for the same jobId. Any RefreshEvent posted on the default EventBus closes
 * the page.
 */
package com.torrerel.enterprise.communal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseTitleBar;
import com.torrerel.enterprise.communal.event.RefreshEvent;
import com.torrerel.enterprise.utils.ClickGuard;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *  发红包页面
 */

public class RedPacketActivity extends BaseActivity implements View.OnClickListener {


    private EditText moneyEditText;
    private EditText numEditText;
    private Button submitButton;
    /**
     * Trimmed snapshots of the two fields, refreshed by getSubmitButtonView; onClick parses these
     * fields rather than reading the inputs again.
     */
    private String totalMoney;
    private String totalNum;
    private String jobId;
    private TextView averageView;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle b = getIntent().getExtras();
        // jobId stays null when the intent has no extras and becomes empty when the key is
        // missing; either value is passed on to the statistics screen.
        if (b != null) {
            jobId = b.getString("jobId", "");
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onRefreshData can only fire while the
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_red_packet);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.red_packet_title));
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText(getResources().getString(R.string.red_packet_title_right));
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RedPacketActivity.this, RedStatisticsActivity.class);
                intent.putExtra("jobId", jobId);
                startActivity(intent);
            }
        });

        moneyEditText = (EditText) findViewById(R.id.title_total_money_view);
        numEditText = (EditText) findViewById(R.id.title_total_num_view);
        submitButton = (Button) findViewById(R.id.red_packet_submit);
        submitButton.setOnClickListener(this);
        averageView = (TextView) findViewById(R.id.one_text_view_money_b);

        moneyEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //限制输入框最多可以输入两位小数
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {

                    // Counts the characters after the first dot. "12.345" gives 6-1-2 = 3, which
                    // is over two, so the text is cut to "12.34" and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {//indexOf()返回第一次出现的索引；contains，包含。
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        moneyEditText.setText(s);
                        moneyEditText.setSelection(s.length());
                    }
                }
                //只输入小数点时前面补0
                if (s.toString().trim().equals(".")) {
                    // A lone dot becomes "0.", and the cursor is placed after it at index 2.
                    s = "0" + s;
                    moneyEditText.setText(s);
                    moneyEditText.setSelection(2);
                }
                // A leading zero followed by anything but a dot is cut back to "0": "05" becomes
                // "0", while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        moneyEditText.setText(s.subSequence(0, 1));
                        moneyEditText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including edits made by the checks above, so the button
                // and the average follow the final text.
                getSubmitButtonView();
            }
        });

        //输入框最开始不能输入0
        numEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any value that starts with 0 is replaced by "1", so typing "0" or "05" leaves
                // "1" in the field.
                if (s.toString().startsWith("0")) {
                    numEditText.setText(String.format("%s",1));
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                getSubmitButtonView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any validation.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v == submitButton) {
            // Re-reads both fields so the parsed values are current; false means at least one
            // field is empty.
            boolean flag = getSubmitButtonView();
            if (flag) {
                int i = Integer.parseInt(totalNum);
                double m = Double.parseDouble(totalMoney);

                //总金额不能小于总人数*0.1元
                if (!(0.1 * i <= m)) {
                    ToastUtils.getInstance().setMessage("请输入正确的金额").show();
                    return;
                }
            }
        }
    }

    /**
     * Returns whether both fields are non-empty. When they are, the button text turns white and
     * the average shows total over count: 10 over 4 gives "人均2.5元".
     */
    public boolean getSubmitButtonView() {
        totalMoney = moneyEditText.getText().toString().trim();
        totalNum = numEditText.getText().toString().trim();

        if (totalMoney.length() > 0
                && totalNum.length() > 0) {

            int i = Integer.parseInt(totalNum);
            double m = Double.parseDouble(totalMoney);

            submitButton.setTextColor(getResources().getColor(R.color.master_white_color));
            // %s prints the raw double, so 10 over 3 shows 3.3333333333333335.
            averageView.setText(String.format("人均%s元", m / i));
            return true;
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.red_packet_text_color));
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onRefreshData(RefreshEvent model) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-start and page-end analytics events use the same page name, so the two can be
        // matched up.
        TCAgent.onPageStart(ZcqApplication.instance(), "发红包页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "发红包页");
    }
}

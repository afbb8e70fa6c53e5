/*
 * Withdraws wallet balance to a bound WeChat, Alipay or bank account. The balance, and optionally
 * a wallet model, come in through the intent; without the model, loadWalletInfo fetches it.
 * fillAuthViews builds one cell per account type and picks a default, and showSelectedView swaps
 * the chosen cell into contentLayout and refreshes the check icons. Indices 0, 1 and 2 mean
 * WeChat, Alipay and bank in checkImageViews, payTypes and payTypeNames alike. submitWithdraw
 * validates the request before sending it, and on completion opens WalletSuccessActivity and
 * closes itself.
 */
package com.torrerel.enterprise.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.wallet.filter.DecimalInputFilter;
import com.torrerel.enterprise.wallet.model.AmountHolder;
import com.torrerel.enterprise.wallet.servicemodel.WalletInfoSM;
import com.torrerel.enterprise.wallet.view.SoftKeyBoardListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WalletTixianActivity extends BaseActivity implements View.OnClickListener {

    BaseWhiteTitleBar titleBar;

    LinearLayout wxOptionLayout;
    LinearLayout alipayOptionLayout;
    LinearLayout bankOptionLayout;
    ImageView wxCheckImageView;
    ImageView alipayCheckImageView;
    ImageView bankCheckImageView;
    RelativeLayout contentLayout;
    EditText priceEditText;
    ImageView clearImageView;

    TextView confirmTextView;

    View wxCellView;
    View alipayCellView;
    View bankCellView;

    /**
     * Filled in initViews in WeChat, Alipay, bank order, so a list position equals selectedIndex.
     */
    ArrayList<ImageView> checkImageViews = new ArrayList<>();
    /**
     * -1 means nothing is selected; it stays so when no account is bound, and submitWithdraw
     * rejects it first.
     */
    int selectedIndex = -1;
    WalletInfoSM walletInfo;

    /**
     * Server pay type codes indexed by selectedIndex: WeChat sends 2, Alipay 1, bank card 3.
     */
    int[] payTypes = {2, 1, 3};
    /**
     * Display names in the same index order, used only in submitWithdraw's error toasts.
     */
    String[] payTypeNames = {"微信账户", "支付宝", "银行卡"};

    double balance;
    private TextView balanceTextView;

    TextView submitTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity_tixian);
        // A missing "price" extra leaves balance at 0.0, which is then shown and handed to the
        // input filter.
        balance = getIntent().getDoubleExtra("price", 0.0);
        if (getIntent().hasExtra("model")) {
            walletInfo = (WalletInfoSM) getIntent().getSerializableExtra("model");
        }
        initViews();
        loadWalletInfo();
        bindListeners();
        // setHint runs after initViews, so its sized resource hint replaces the plain hint set
        // there.
        setHint();
    }

    /**
     * 添加hint并改变大小
     */
    public void setHint() {
        SpannableString ss = new SpannableString(getResources().getString(R.string.wallet_invest_hint));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceEditText.setHint(ss);
    }

    private void bindListeners() {

        priceEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As on the top-up screen, blank or space-only text hides the clear icon and
                // disables submitting.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    clearImageView.setVisibility(View.GONE);
                    submitTextView.setEnabled(false);
                } else {
                    clearImageView.setVisibility(View.VISIBLE);
                    submitTextView.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // confirmTextView and submitTextView are looked up by the same id, so this moves the same
        // button the text watcher enables.
        SoftKeyBoardListener.bind(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) confirmTextView.getLayoutParams();
                layout.bottomMargin = height + DensityUtils.dp(15.0F);
                confirmTextView.setLayoutParams(layout);
            }

            @Override
            public void onKeyboardHidden(int height) {
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) confirmTextView.getLayoutParams();
                layout.bottomMargin = DensityUtils.dp(30.0F);
                confirmTextView.setLayoutParams(layout);
            }
        });

    }

    private void loadWalletInfo() {
        // A model from the intent is used as-is with no network call. Otherwise contentLayout
        // stays empty until the fetch returns, and if it fails walletInfo stays null, so
        // submitWithdraw reports the chosen account as unbound.
        if (walletInfo != null) {
            this.fillAuthViews();
            this.showSelectedView();
        } else {
            ApiClient.getInstance().getWalletInfo().subscribe(new ApiErrorObserver<WalletInfoSM>(WalletTixianActivity.this) {
                @Override
                protected void onSafeNext(WalletInfoSM data) {
                    handleResult(data);
                }

                protected void handleResult(WalletInfoSM result) {
                    super.onSafeNext(result);
                    walletInfo = result;
                    fillAuthViews();
                    showSelectedView();
                }

            });

        }
    }

    private void initViews() {

        initTitleBar();

        confirmTextView = (TextView) findViewById(R.id.okTextView);

        wxOptionLayout = (LinearLayout) findViewById(R.id.wxLayout);
        alipayOptionLayout = (LinearLayout) findViewById(R.id.alipayLayout);
        bankOptionLayout = (LinearLayout) findViewById(R.id.bankLayout);
        wxCheckImageView = (ImageView) findViewById(R.id.wxImageView);
        alipayCheckImageView = (ImageView) findViewById(R.id.alipayImageView);
        bankCheckImageView = (ImageView) findViewById(R.id.bankImageView);

        checkImageViews.add(wxCheckImageView);
        checkImageViews.add(alipayCheckImageView);
        checkImageViews.add(bankCheckImageView);

        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);

        priceEditText = (EditText) findViewById(R.id.priceEditText);
        clearImageView = (ImageView) findViewById(R.id.iv_close);
        submitTextView = (TextView) findViewById(R.id.okTextView);
        balanceTextView = findViewById(R.id.text_detail);

        clearImageView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        wxOptionLayout.setOnClickListener(this);
        alipayOptionLayout.setOnClickListener(this);
        bankOptionLayout.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        priceEditText.setHint("请输入金额");
        balanceTextView.setVisibility(View.VISIBLE);
        // %s on a double prints Java's default form, so a balance of 100 shows as 100.0.
        balanceTextView.setText(String.format("余额 %s 元",balance));
        // The filter is built from the intent balance and installed before any wallet data
        // arrives.
        priceEditText.setFilters(new InputFilter[]{new DecimalInputFilter(balance)});
        submitTextView.setEnabled(false);
    }

    private void fillAuthViews() {
        if (walletInfo == null) return;

        // The three blocks run bank, Alipay, WeChat, and each bound type overwrites selectedIndex,
        // so WeChat wins over Alipay over bank. With only Alipay and bank bound, the default is 1.
        // Unbound types get the empty-cell layout, so all three cell views are non-null once this
        // method completes.
        if (walletInfo.cashoutBankcardAuth != null) {
            selectedIndex = 2;
            bankCellView = LayoutInflater.from(this).inflate(R.layout.wallet_cellview_tixian_bank, null);
            TextView nameTextView = (TextView) bankCellView.findViewById(R.id.nameTextView);
            TextView descTextView = (TextView) bankCellView.findViewById(R.id.descTextView);
            TextView numTextView = (TextView) bankCellView.findViewById(R.id.numTextView);
            nameTextView.setText("账户名：" + walletInfo.cashoutBankcardAuth.accountName);
            descTextView.setText("开户行：" + walletInfo.cashoutBankcardAuth.bankBranchName);
            String cardId = walletInfo.cashoutBankcardAuth.cardId;
            // Ids longer than 8 keep their first and last four characters, so "1234567890123456"
            // shows as "1234 **** **** 3456"; shorter ids are shown in full.
            if (cardId.length() > 8) {
                numTextView.setText(cardId.substring(0, 4) + " **** **** " + cardId.substring(cardId.length() - 4));
            } else {
                numTextView.setText(cardId);
            }
        } else {
            bankCellView = LayoutInflater.from(this).inflate(R.layout.wallet_cellview_tixian_empty, null);
        }


        if (walletInfo.cashoutAlipayAuth != null) {
            selectedIndex = 1;
            alipayCellView = LayoutInflater.from(this).inflate(R.layout.wallet_cellview_tixian_wx, null);
            ImageView iconImageView = (ImageView) alipayCellView.findViewById(R.id.iconImageView);
            TextView nameTextView = (TextView) alipayCellView.findViewById(R.id.nameTextView);
            TextView descTextView = (TextView) alipayCellView.findViewById(R.id.descTextView);
            iconImageView.setImageResource(R.drawable.wallet_zhifubao);
            nameTextView.setText("真实姓名：" + walletInfo.cashoutAlipayAuth.realName);
            // Ids longer than 4 lose only their last four characters, so "abcdefgh" shows as
            // "abcd****" after the label. Ids of 4 or fewer characters are shown bare, without the
            // label.
            if (walletInfo.cashoutAlipayAuth.cardId.length() > 4) {
                descTextView.setText("支付宝号：" + walletInfo.cashoutAlipayAuth.cardId.substring(0, walletInfo.cashoutAlipayAuth.cardId.length() - 4) + "****");
            } else {
                descTextView.setText(walletInfo.cashoutAlipayAuth.cardId);
            }
        } else {
            alipayCellView = LayoutInflater.from(this).inflate(R.layout.wallet_cellview_tixian_empty, null);
        }

        if (walletInfo.wechatAuth != null) {
            selectedIndex = 0;
            wxCellView = LayoutInflater.from(this).inflate(R.layout.wallet_cellview_tixian_wx, null);
            ImageView iconImageView = (ImageView) wxCellView.findViewById(R.id.iconImageView);
            TextView nameTextView = (TextView) wxCellView.findViewById(R.id.nameTextView);
            TextView descTextView = (TextView) wxCellView.findViewById(R.id.descTextView);
            iconImageView.setImageResource(R.drawable.wallet_weixin);
            nameTextView.setText("真实姓名：" + walletInfo.wechatAuth.realName);
            descTextView.setText("公司授权微信昵称：" + walletInfo.wechatAuth.wechatNickName);
        } else {
            wxCellView = LayoutInflater.from(this).inflate(R.layout.wallet_cellview_tixian_empty, null);

        }

    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.wallet_tixian));
        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showSelectedView() {
        // Removing first keeps at most one cell in contentLayout. A cell view is null only before
        // fillAuthViews has run; then the area stays empty while the icons still update.
        contentLayout.removeAllViews();
        if (selectedIndex == 0) {
            if (wxCellView != null) {
                contentLayout.addView(wxCellView);
            }
        } else if (selectedIndex == 1) {
            if (alipayCellView != null) {
                contentLayout.addView(alipayCellView);
            }
        } else if (selectedIndex == 2) {
            if (bankCellView != null) {
                contentLayout.addView(bankCellView);
            }
        }

        updateCheckIcons();
    }

    private void updateCheckIcons() {
        for (int i = 0; i < this.checkImageViews.size(); i++) {
            if (i == selectedIndex) {
                this.checkImageViews.get(i).setImageResource(R.drawable.icon_compay_dot_select);
            } else {
                this.checkImageViews.get(i).setImageResource(R.drawable.icon_compay_dot_unselect);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Picking an option only changes the displayed cell; whether that account is bound and
        // approved is checked at submit time.
        switch (v.getId()) {
            case R.id.wxLayout:
                selectedIndex = 0;
                this.showSelectedView();
                break;
            case R.id.alipayLayout:
                selectedIndex = 1;
                this.showSelectedView();
                break;
            case R.id.bankLayout:
                selectedIndex = 2;
                this.showSelectedView();
                break;
            case R.id.okTextView:
                submitWithdraw();
                break;
            case R.id.iv_close:
                priceEditText.setText("");
                break;
        }
    }

    private void submitWithdraw() {
        if (selectedIndex == -1) {
            ToastUtils.getInstance().setMessage("请选择提现方式").show();
            return;
        }
        // && binds tighter than ||, so each index is tested against its own auth object. This
        // check must come before the status check below, which dereferences the same object.
        if ( this.walletInfo == null || selectedIndex == 0 && this.walletInfo.wechatAuth == null || selectedIndex == 1 && this.walletInfo.cashoutAlipayAuth == null || selectedIndex == 2 && this.walletInfo.cashoutBankcardAuth == null ){
            ToastUtils.getInstance().setMessage("您还没有绑定" + payTypeNames[selectedIndex]).show();
            return;
        }

        // authStatus 2 is the only accepted value; any other stops the request with a review
        // message naming the account type.
        if (selectedIndex == 0 && this.walletInfo.wechatAuth.authStatus != 2 || selectedIndex == 1 && this.walletInfo.cashoutAlipayAuth.authStatus != 2 || selectedIndex == 2 && this.walletInfo.cashoutBankcardAuth.authStatus != 2 ) {
            ToastUtils.getInstance().setMessage(payTypeNames[selectedIndex] + "还在审核中").show();
            return;
        }

        String priceStr = priceEditText.getText().toString().trim();
        double priceDouble;
        //内容验证
        if (TextUtils.isEmpty(priceStr)) {
            ToastUtils.getInstance().setMessage("请输入提现金额").show();
            return;
        } else {
            //补全数字
            if (priceStr.contains(".")) {
                // The same trailing-dot handling as top-up: "50." becomes "50", and a lone "."
                // becomes empty and fails parsing.
                if (priceStr.indexOf(".") == priceStr.length() - 1) {
                    priceStr = priceStr.replace(".", "");
                }
            }
            try {
                priceDouble = Double.parseDouble(priceStr);
            } catch (Exception e) {
                ToastUtils.getInstance().setMessage("请输入正确的提现金额").show();
                return;
            }

        }

        // Both values are sent as strings, so Alipay with 50 sends "1" and "50.0". Success is
        // handled in onComplete, so the toast, the AmountHolder(1) EventBus post, the success
        // screen and finish happen only after the stream completes.
        ApiClient.getInstance().withdraw("" + payTypes[selectedIndex], "" + priceDouble).subscribe(new ApiErrorObserver<JsonElement>(this, true) {

            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.showToast("提现成功");
                EventBus.getDefault().post(new AmountHolder(1));
                startSuccessActivity();
                finish();
            }
        });
    }

    private void startSuccessActivity() {
        Intent intent = new Intent(this, WalletSuccessActivity.class);
        startActivity(intent);
    }
}

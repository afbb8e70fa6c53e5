/*
 * Shows one wallet account's withdrawable and withdrawn amounts and routes its withdraw and top-up
 * buttons. The account type, 1 for personal or 2 for company, picks the balance endpoint in
 * loadBalance and the withdraw flow in onClick. A personal withdrawal first fetches authorisation
 * info. goToWithdraw then prompts for authorisation, reloads a missing balance, or opens
 * WalletTixianActivity with the balance and the info. The fragment stays registered with EventBus
 * from onCreate to onDestroy and reloads its balance when an AmountHolder event with value 1
 * arrives.
 */
package com.torrerel.enterprise.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.wallet.model.AmountHolder;
import com.torrerel.enterprise.wallet.servicemodel.WalletInfoSM;
import com.torrerel.enterprise.wallet.staffpopup.StaffSelectPopup;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 钱包首页
 */
public class WalletBalanceFragment extends BaseFragment implements View.OnClickListener {
    TextView depositedPriceView, depositingPriceView;
    /**
     * Set in newInstance and kept in the fragment arguments: 1 is the personal account and 2 the
     * company account.
     */
    int accountType;
    /**
     * Both are null until the first balance response; noWithdrawAmount is what goToWithdraw passes
     * on as the withdrawable price.
     */
    BigDecimal noWithdrawAmount, withdrawedAmount;
    StaffSelectPopup accountSelectPopup;
    /**
     * Last authorisation info received by loadWalletInfo; null until that call succeeds.
     */
    WalletInfoSM authInfo;

    /**
     * The type is stored both in the field and in the arguments, because a fragment the system
     * recreates keeps its arguments but not its fields.
     */
    public static WalletBalanceFragment newInstance(int accountType) {
        WalletBalanceFragment fragment = new WalletBalanceFragment();
        fragment.accountType = accountType;
        Bundle args = new Bundle();
        args.putInt("accountType", accountType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Restores the type from the arguments after recreation, keeping the field value if
            // the key is missing.
            accountType = getArguments().getInt("accountType", accountType);
        }
        // Paired with the unregister in onDestroy, so that events reach the fragment only while it
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_fragment_balance_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        findView(R.id.tv_deposited).setOnClickListener(this);
        findView(R.id.tv_depositing).setOnClickListener(this);
        findView(R.id.tv_withdraw).setOnClickListener(this);
        findView(R.id.tv_invest_money).setOnClickListener(this);

        depositedPriceView = (TextView) findView(R.id.tv_deposited_price);
        depositingPriceView = (TextView) findView(R.id.tv_depositing_price);

        refreshBalance();
    }

    private void refreshBalance() {
        loadBalance();
    }

    private void loadBalance() {
        ApiErrorObserver observer = new ApiErrorObserver<JsonElement>(getBaseActivity(), true) {
            @Override
            protected void onSafeNext(JsonElement data) {
                handleBalance(data);
            }

            protected void handleBalance(JsonElement result) {
                // Runs the base observer's handling before the amounts are parsed.
                super.onSafeNext(result);
                JsonObject object = result.getAsJsonObject();
                // Both amounts are read as BigDecimal and printed with their scale kept, for
                // example 12.50 shows as ￥12.50. The withdrawn amount goes to the deposited view
                // and the pending amount to the depositing view.
                noWithdrawAmount = object.get("noWihdraw").getAsBigDecimal();
                withdrawedAmount = object.get("withdrawed").getAsBigDecimal();
                depositedPriceView.setText(String.format("￥%s", withdrawedAmount));
                depositingPriceView.setText(String.format("￥%s", noWithdrawAmount));

            }
        };

        // Type 1 reads the balance from getWalletSettings; any other type, including 2 for the
        // company, uses getWalletSummary.
        if (accountType == 1)
            ApiClient.getInstance().getWalletSettings().subscribe(observer);
        else
            ApiClient.getInstance().getWalletSummary().subscribe(observer);

    }

    private void loadWalletInfo() {
        ApiClient.getInstance().getWalletInfo()
                .subscribe(new ApiErrorObserver<WalletInfoSM>(getBaseActivity(), true) {
                    @Override
                    protected void onSafeNext(WalletInfoSM data) {
                        handleAuthInfo(data);
                    }

                    protected void handleAuthInfo(WalletInfoSM result) {
                        super.onSafeNext(result);
                        authInfo = result;

                        // The withdrawal continues only once fresh authorisation info is in hand.
                        goToWithdraw();
                    }
                });
    }

    private void goToWithdraw() {

        // With none of the three authorisations present, the user is asked to authorise first.
        if (null == authInfo.cashoutBankcardAuth && null == authInfo.wechatAuth && null == authInfo.cashoutAlipayAuth) {
            showAuthPrompt();
        } else if (null == noWithdrawAmount) {
            refreshBalance();
        } else {
            Intent intent = new Intent(getBaseActivity(), WalletTixianActivity.class);
            // The price extra is a double converted from the BigDecimal balance.
            intent.putExtra("price", noWithdrawAmount.doubleValue());
            if (null != authInfo) {
                intent.putExtra("model", authInfo);
            }
            startActivity(intent);
        }
    }

    private void showAuthPrompt() {
        View promptView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.wallet_dialog_prompt, null);
        View okView = promptView.findViewById(R.id.okTextView);
        // The OK button only closes the top popup; it does not start any authorisation step.
        okView.setOnClickListener(v -> dismissPrompt(v));

        PopupHelper.showPopupAtView(getBaseActivity(), promptView, getBaseActivity().getRootView());
    }

    private static void dismissPrompt(View v) {
        PopupHelper.dismissTopPopup();
    }

    /**
     * Company withdrawal path: each call creates a new staff picker whose selection lands in
     * onAmountSelected, and the title is set after show.
     */
    public void showAccountSelector() {
        accountSelectPopup = new StaffSelectPopup<>(getBaseActivity());
        accountSelectPopup.setSelectListener(this::onAmountSelected);
        accountSelectPopup.show();
        accountSelectPopup.setTitle("选择提现账号");
    }

    /**
     * Keeps the picked amount as the withdrawable balance and shows a notice; no withdrawal screen
     * is opened from here.
     */
    private void onAmountSelected(BigDecimal amount) {
        noWithdrawAmount = amount;
        ToastUtils.showToast("企业账户提现还未全面上线，请先走业务员提现");
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_deposited:
                // The two amount labels only show explanatory text in a toast.
                ToastUtils.showToast(getResources().getString(R.string.wallet_detail_deposited_desc));
                break;
            case R.id.tv_depositing:
                ToastUtils.showToast(getResources().getString(R.string.wallet_detail_depositing_desc));
                break;
            case R.id.tv_withdraw:
                if (accountType == 2) {
                    showAccountSelector();
                } else {
                    loadWalletInfo();
                }
                // Withdraw and top-up taps are tracked under the tab title that matches the
                // account type.
                EventTracker.trackPageClick(accountType == 2 ? "公司账户余额" : "我的账户余额", "提现");

                break;
            case R.id.tv_invest_money:
                startActivity(new Intent(getBaseActivity(), WalletInvestActivity.class));
                EventTracker.trackPageClick(accountType == 2 ? "公司账户余额" : "我的账户余额", "充值");
                break;
        }
    }

    @Subscribe
    public void walletChange(AmountHolder holder) {
        // Only value 1 triggers a reload; other AmountHolder values are ignored.
        if (holder.value == 1)
            refreshBalance();
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

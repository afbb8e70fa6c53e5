/*
 * Renders one value-added service card from a BrokerEquityVM, covering the icon, title,
 * description, price, an optional original price and a buy button. setInfo binds the model and
 * then updateBuyState decides whether buying is possible. onBuyClick reads the same bound model,
 * so it depends on setInfo having run with non-null data. When buying is disabled, an upgrade
 * notice with a tappable link may appear instead.
 */
package com.torrerel.enterprise.broker.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.broker.nav.LinkSpan;
import com.torrerel.enterprise.broker.viewmodel.BrokerEquityVM;
import com.torrerel.enterprise.merchantexperience.auth.MerchantAuthRouter;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.vip.VipPermissionHelper;

/**
 * Describe : 增值服务的CellView
 */

public class BrokerEquityCellView extends BaseCardView {

    ImageView iconImageView;
    TextView nameTextView;
    TextView descTextView;
    TextView priceTextView;
    TextView oldPriceTextView;
    TextView buyTextView;
    ImageView buyImageView;
    LinearLayout buyLayout;
    TextView activityTextView;
    LinearLayout activityLayout;
    TextView explainTextView;

    BrokerEquityVM viewModel;

    public BrokerEquityCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        iconImageView = (ImageView) findView(R.id.iconImageView);
        nameTextView = (TextView) findView(R.id.nameTextView);
        descTextView = (TextView) findView(R.id.descTextView);
        priceTextView = (TextView) findView(R.id.priceTextView);
        oldPriceTextView = (TextView) findView(R.id.oldPriceTextView);
        // The strike-through is set once here and applies to every original price shown later.
        ViewUtils.strikeThrough(oldPriceTextView);
        buyTextView = (TextView) findView(R.id.buyTextView);
        buyImageView = (ImageView) findView(R.id.buyImageView);
        buyLayout = (LinearLayout) findView(R.id.buyLayout);
        activityTextView = (TextView) findView(R.id.activityTextView);
        activityLayout = (LinearLayout) findView(R.id.activityLayout);
        explainTextView = (TextView) findView(R.id.explainTextView);

        buyLayout.setOnClickListener(this::onBuyClick);
    }

    /**
     * Evaluation-version users get the merchant auth popup. All others go to the pay status check
     * keyed by the item's code and type.
     */
    private void onBuyClick(View view) {
        EventTracker.trackPageClick("商家权益", viewModel.data.title);
        if (UserManager.getInstance().isEvaluationVersion()) {
            MerchantAuthRouter.showAuthPopup(getBaseActivity());
        } else {
            VipPermissionHelper.checkPayStatus(getContext(), viewModel.data.code, viewModel.data.type);
        }
    }

    @Override
    public void setInfo(Object obj) {
        viewModel = (BrokerEquityVM) obj;
        if (viewModel.data == null) {
            return;
        }
        // The icon file name is data.code plus ".png" under a fixed asset path.
        ImageLoader2.load(iconImageView, "https://assets.example/pcapp/2.0/images/app/"+viewModel.data.code+".png");
        nameTextView.setText(viewModel.data.title);
        descTextView.setText(viewModel.data.description);
        priceTextView.setText(viewModel.data.unitPrice);
        // Only activityType 0 shows the activity block and the original price. Any other value
        // hides the block and clears the text, so the card shows no leftover price from a previous
        // item.
        if (viewModel.data.activityType == 0) {
            activityLayout.setVisibility(VISIBLE);
            oldPriceTextView.setText(viewModel.data.original);
        } else {
            activityLayout.setVisibility(GONE);
            oldPriceTextView.setText("");
        }

        updateBuyState();
    }

    /**
     * Disabling buyLayout stops its click listener, so onBuyClick only fires when data.isShow is
     * true.
     */
    private void updateBuyState() {
        if (viewModel.data.isShow) {
            explainTextView.setVisibility(GONE);
            buyLayout.setEnabled(true);
            buyTextView.setTextColor(getContext().getResources().getColor(R.color.master_them_color));
            buyImageView.setImageResource(R.drawable.icon_right_arrows_blue);
        } else {
            buyLayout.setEnabled(false);
            buyTextView.setTextColor(getContext().getResources().getColor(R.color.master_text_color_3));
            buyImageView.setImageResource(R.drawable.icon_right_arrows_gray_big);

            // The notice stays hidden for company auth states 1 and 3 and is shown for any other
            // state.
            if (UserManager.getInstance().getCompanyAuthState() == 1 || UserManager.getInstance().getCompanyAuthState() == 3) {
                explainTextView.setVisibility(GONE);
            } else {
                explainTextView.setVisibility(VISIBLE);
                // LinkMovementMethod is what lets the LinkSpan inside the text receive taps.
                explainTextView.setMovementMethod(new LinkMovementMethod());
                String orderLinkStr = "《权益升级说明》";
                String explainStr = "购买权益请阅读《权益升级说明》";
                // Only the 《权益升级说明》 part of the sentence becomes the link; it opens
                // H5Urls.OPEN_UPGRADE_URL_TEST titled "升级选择".
                ViewUtils.setSpannableText(
                        new LinkSpan(getContext(), H5Urls.OPEN_UPGRADE_URL_TEST, "升级选择",
                                getResources().getColor(R.color.master_them_color)), orderLinkStr, explainStr, null, 0, explainTextView);
                ViewUtils.enableClickable(explainTextView);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.broker_cellview_equity;
    }
}

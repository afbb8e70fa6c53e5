/*
 * Renders one rebate record as a tappable list card. initView finds the child views and wires the
 * clicks. setInfo stores the RebateVM and fills labels, prices and the progress icon from it. The
 * stored view model is shared with the click handlers, which start a chat or the detail screen.
 * Before setInfo runs, or when it gets null data, those handlers do nothing.
 */
package com.torrerel.enterprise.rebate.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.rebate.RebateDetailActivity;
import com.torrerel.enterprise.rebate.servicemodel.RebateSM;
import com.torrerel.enterprise.rebate.viewmodel.RebateVM;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;

/**
 * Both the contact and goto buttons land in onClick, and a tap elsewhere on the card goes straight
 * to openDetail.
 */
public class RebateListCellView extends BaseCardView implements View.OnClickListener {
    TextView jobNameTextView;
    TextView companyTextView;
    TextView priceTextView;
    TextView peopleTextView;
    TextView statusTextView;
    ImageView processImageView;
    TextView contactTextView;
    TextView gotoTextView;

    /**
     * Set by every setInfo call, even to null, and read by onClick and openDetail, which both
     * return early when it or its data is null.
     */
    RebateVM viewModel;

    public RebateListCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Each cast assumes the id belongs to a TextView, or an ImageView for processImageView; a
        // view of another class throws ClassCastException here.
        jobNameTextView = (TextView) findView(R.id.nameTextView);
        companyTextView = (TextView) findView(R.id.companyTextView);
        priceTextView = (TextView) findView(R.id.priceTextView);
        peopleTextView = (TextView) findView(R.id.peopleTextView);
        statusTextView = (TextView) findView(R.id.statusTextView);
        processImageView = (ImageView) findView(R.id.processImageView);
        contactTextView = (TextView) findView(R.id.contactTextView);
        gotoTextView = (TextView) findView(R.id.gotoTextView);

        contactTextView.setOnClickListener(this);
        gotoTextView.setOnClickListener(this);

        // The whole card opens the same detail screen as the goto button, so both paths share
        // openDetail's null guard.
        getInnerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        });
    }

    @Override
    public void setInfo(Object data) {
        // Data of any other class throws ClassCastException. Null, or a view model without data,
        // returns early and leaves every view showing what it showed before.
        viewModel = (RebateVM) data;
        if (viewModel == null || viewModel.data == null) {
            return;
        }
        jobNameTextView.setText(viewModel.data.jobName);
        // Type 0 labels the card with userCompanyName and any other type with
        // businessUserCompanyName; onClick uses the same test to pick userId or businessUserId.
        if (viewModel.type == 0) {
            companyTextView.setText("代理商：" + viewModel.data.userCompanyName);
        } else {
            companyTextView.setText("岗位发布商：" + viewModel.data.businessUserCompanyName);
        }
        // Status 1 shows price, and every other status shows rebatePrice, each followed by the
        // currency suffix.
        if (viewModel.data.status == 1) {
            priceTextView.setText("咨询服务费：" + viewModel.data.price + "元");
        } else {
            priceTextView.setText("咨询服务费：" + viewModel.data.rebatePrice + "元");
        }

        peopleTextView.setText("求职者：" + viewModel.data.resumeName);
        statusTextView.setText(RebateSM.getApplyStatus(viewModel.data.applyStatus));
        // For type 0, status 1 shows the goto button and hides the icon, while other statuses show
        // the finish icon. For other types the goto button is always hidden and only the icon
        // image changes.
        if (viewModel.type == 0) {
            if (viewModel.data.status == 1) {
                processImageView.setVisibility(View.GONE);
                gotoTextView.setVisibility(View.VISIBLE);
            } else {
                processImageView.setVisibility(View.VISIBLE);
                gotoTextView.setVisibility(View.GONE);
                processImageView.setImageResource(R.drawable.rebate_finish);
            }
        } else {
            gotoTextView.setVisibility(View.GONE);
            if (viewModel.data.status == 1) {
                processImageView.setImageResource(R.drawable.rebate_process);
            } else {
                processImageView.setImageResource(R.drawable.rebate_finish);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (viewModel == null || viewModel.data == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.contactTextView:
                // Type 0 chats with the record's userId, and any other type chats with
                // businessUserId.
                String userId = viewModel.type == 0 ? viewModel.data.userId : viewModel.data.businessUserId;
                RongyunAppContext.getInstance().openConversation(getContext(), userId, "", ConversationActivity.getBundle(0), 0);
                break;
            case R.id.gotoTextView:
                openDetail();
                break;
        }
    }

    /**
     * Sends the view model's type and record to the detail screen through
     * RebateDetailActivity.getBundle, starting it from the card's own context.
     */
    public void openDetail() {
        if (viewModel == null || viewModel.data == null) {
            return;
        }
        Intent intent = new Intent(getContext(), RebateDetailActivity.class);
        intent.putExtras(RebateDetailActivity.getBundle(viewModel.type, viewModel.data));
        getContext().startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Supplies the layout that holds every id looked up in initView.
        return R.layout.rebate_cellview_list;
    }
}

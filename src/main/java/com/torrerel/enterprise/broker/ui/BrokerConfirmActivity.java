/*
 * Shows the benefits of becoming a personal broker as a three-column grid and asks for agreement
 * to the service terms. The agreement checkbox toggles the agreed flag, and updateCheckState keeps
 * the checkbox image, the button colour and the button's enabled state in step with it. The
 * continue button opens BrokerAuthActivity with mode 0, no auth info and request code 0.
 */
package com.torrerel.enterprise.broker.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.view.GridLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.broker.nav.LinkSpan;

/**
 * 个人经纪人确认页面
 */
public class BrokerConfirmActivity extends BaseActivity {
    BaseWhiteTitleBar titleBar;
    GridLayout gridLayout;
    ImageView chooseImageView;
    TextView agreementTextView;
    TextView okTextView;
    LinkSpan agreementLink;

    /**
     * Parallel arrays: the cell at index i takes iconResIds[i] and titles[i]. The loop length
     * comes from titles, so both arrays need the same length.
     */
    int[] iconResIds = new int[]{
            R.drawable.broker_zhuanqutuiguan, R.drawable.broker_hailianggangwei, R.drawable.broker_kuaisuzhaopin,
            R.drawable.broker_fenghoushouyi, R.drawable.broker_gangweidailiquan
    };
    String[] titles = new String[]{"专区推广", "海量岗位", "快速招聘", "丰厚收益", "岗位代理权"};
    String protocolUrl = "http://www.broker-portal.example/faqs/protocol/personalAgentProtocol.html";

    /**
     * Starts as agreed, so the continue button is enabled when the screen opens.
     */
    boolean agreed = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broker_activity_confirm);
        initViews();
        initGridItems();
    }

    private void initGridItems() {
        for (int i = 0; i < titles.length; i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.broker_cellview_buy, null);
            ((ImageView) v.findViewById(R.id.iconImageView)).setImageResource(iconResIds[i]);
            ((TextView) v.findViewById(R.id.nameTextView)).setText(titles[i]);
            gridLayout.addView(v);
        }
    }

    private void initViews() {
        initTitleBar();

        gridLayout = (GridLayout) findViewById(R.id.gridLayout);
        // Three columns, so the five cells lay out as one row of 3 and one row of 2.
        gridLayout.setColumnCount(3);
        chooseImageView = (ImageView) findViewById(R.id.chooseImageView);
        agreementTextView = (TextView) findViewById(R.id.agreementTextView);
        okTextView = (TextView) findViewById(R.id.okTextView);
        chooseImageView.setOnClickListener(this);
        okTextView.setOnClickListener(this);

        // LinkMovementMethod is required for the clickable span in the agreement text to receive
        // taps.
        agreementTextView.setMovementMethod(new LinkMovementMethod());
        ViewUtils.setupLinkText(agreementTextView);
        agreementLink = new LinkSpan(this, protocolUrl,
                "平台经纪人服务协议", getResources().getColor(R.color.master_them_color));
        // Only the bracketed title within the full sentence is turned into the link to the
        // protocol page.
        ViewUtils.applyLinkSpan(agreementLink, "《平台经纪人服务协议》", "我已阅读并同意《平台经纪人服务协议》", null, 0,
                agreementTextView);

        updateCheckState();
    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.broker_open));

        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(int viewId) {
        super.onClick(viewId);
        if (viewId == R.id.chooseImageView) {
            agreed = !agreed;
            updateCheckState();
        } else if (viewId == R.id.okTextView) {
            // Mode 0 and no auth info open the certification form empty, for a first-time
            // application.
            BrokerAuthActivity.startActivity(this, 0, null, 0);
        }
    }

    /**
     * A disabled TextView does not dispatch clicks, so unticking the box blocks the continue
     * button as well as greying it out.
     */
    private void updateCheckState() {
        if (agreed) {
            chooseImageView.setImageResource(R.drawable.icon_selected_square_blue);
            okTextView.setBackgroundColor(getResources().getColor(R.color.master_them_color));
            okTextView.setEnabled(true);
        } else {
            chooseImageView.setImageResource(R.drawable.icon_unselect_square_gray);
            okTextView.setBackgroundColor(getResources().getColor(R.color.master_text_color_3));
            okTextView.setEnabled(false);
        }
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}

/*
 * Builds the broker-benefits screen: a four-column grid of fixed icon-and-label cells, plus a
 * membership end date and an agent count loaded from the server. onCreate inflates the layout,
 * looks up the views, then fills the grid and starts the request. The request's callback writes
 * into the two text views that initViews found, so initViews must run before loadCells.
 */
package com.torrerel.enterprise.broker.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.view.GridLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.broker.model.PlatformAgentInfoRM;

/**
 * Describe : 经纪人权益
 */

public class BrokerEquityActivity extends BaseActivity {

    BaseWhiteTitleBar titleBar;

    GridLayout gridLayout;

    TextView timeTextView;
    TextView numTextView;

    /**
     * Parallel to names: cell i shows iconResIds[i] with names[i]. The loop runs over
     * names.length, so this array must be at least as long as names.
     */
    int[] iconResIds = new int[] {
            R.drawable.broker_zhuanqutuiguan,
            R.drawable.broker_hailianggangwei,
            R.drawable.broker_kuaisuzhaopin,
            R.drawable.broker_fenghoushouyi
    };
    String[] names = new String[] {
            "专区推广",
            "海量岗位",
            "快速招聘",
            "丰厚收益"
    };


    /**
     * setContentView must come first because initViews looks views up in that layout, and
     * loadCells adds cells to the gridLayout that initViews assigns.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broker_activity_equity);
        initViews();
        loadCells();
    }

    private void loadCells() {
        for (int i = 0; i < names.length; i++) {
            // Inflating with a null parent drops the cell root's layout params, so the grid
            // applies its own defaults to each added cell.
            View view = LayoutInflater.from(this).inflate(R.layout.broker_cellview_buy, null);
            ImageView iconImageView = view.findViewById(R.id.iconImageView);
            iconImageView.setImageResource(iconResIds[i]);
            TextView nameTextView = view.findViewById(R.id.nameTextView);
            nameTextView.setText(names[i]);
            gridLayout.addView(view);
        }

        // One request is sent per onCreate; its result arrives as an untyped Object and is cast to
        // PlatformAgentInfoRM before display.
        ApiClient.getInstance().getPlatformAgentInfo().subscribe(new ApiErrorObserver(this, true){
            @Override
            protected void onSafeNext(Object obj) {
                showAgentInfo((PlatformAgentInfoRM) obj);
            }

            // The model goes to the base observer's handling first, then into the views; for
            // example, an agentAmount of 5 is shown as "5个".
            protected void showAgentInfo(PlatformAgentInfoRM platformAgentInfoRM) {
                super.onSafeNext(platformAgentInfoRM);
                timeTextView.setText(DateUtils.format(platformAgentInfoRM.memberEndTime, "yyyy-MM-dd"));
                numTextView.setText(platformAgentInfoRM.agentAmount + "个");
            }
        });
    }

    private void initViews() {
        initTitleBar();
        gridLayout = findViewById(R.id.gridLayout);
        // Four columns match the four fixed cells, so they fill a single row.
        gridLayout.setColumnCount(4);
        timeTextView = findViewById(R.id.timeTextView);
        numTextView = findViewById(R.id.numTextView);
    }

    private void initTitleBar(){
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.broker_platform));
        titleBar.adjustHeader(this);
        // The back button finishes only this activity.
        titleBar.setBackOnClick(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }
}

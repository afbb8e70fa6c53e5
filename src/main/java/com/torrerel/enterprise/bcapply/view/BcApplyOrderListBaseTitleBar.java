/*
 * Inflates the order list title bar into itself and wires its back button to close the hosting
 * Activity after a fast-click check; the search, more and tab buttons get their listeners from the
 * screen, and the two select methods move the highlight between the sent and received tabs.
 */
package com.torrerel.enterprise.bcapply.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.ClickGuard;

/**
 * Title bar of the order lists: back, the sent and received tabs, search and a more menu. Back
 * closes the screen; the other buttons do what their listeners say.
 */
public class BcApplyOrderListBaseTitleBar extends RelativeLayout {
    private TextView sendTab;
    private TextView receiveTab;

    public BcApplyOrderListBaseTitleBar(Context context) {
        // Chains to the two-argument constructor so both ways of creating the bar inflate and wire
        // it.
        this(context, null);
    }

    public BcApplyOrderListBaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bcapply_view_order_list_title_bar, this);
        sendTab = findViewById(R.id.tv_order_list_send);
        receiveTab = findViewById(R.id.tv_order_list_receive);
        findViewById(R.id.iv_order_list_back).setOnClickListener(v -> {
            // A click rejected by ClickGuard, or a context that is not an Activity, leaves the
            // screen open.
            if (!ClickGuard.isFastClick() && context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        // The sent tab starts highlighted.
        selectSendTab();
    }

    public void setOnSearchClickListener(OnClickListener listener) {
        findViewById(R.id.iv_order_list_search).setOnClickListener(listener);
    }

    public void setOnMoreClickListener(OnClickListener listener) {
        findViewById(R.id.iv_order_list_more).setOnClickListener(listener);
    }

    public void setOnSendTabClickListener(OnClickListener listener) {
        sendTab.setOnClickListener(listener);
    }

    public void setOnReceiveTabClickListener(OnClickListener listener) {
        receiveTab.setOnClickListener(listener);
    }

    /**
     * Only the selected state changes here; a tab click does not call these methods, so its
     * listener must call the matching one for the highlight to follow.
     */
    public void selectSendTab() {
        sendTab.setSelected(true);
        receiveTab.setSelected(false);
    }

    public void selectReceiveTab() {
        sendTab.setSelected(false);
        receiveTab.setSelected(true);
    }
}

/*
 * Feeds ApplyDetailPriceLayout an apply-details model that Gson parses from a JSON string, then
 * checks the main fee, the order number, the extra-fee rows and the expand arrow. The second test
 * reuses the same JSON with its second receipt cut out by a regex, so both tests share one
 * fixture.
 */
package com.torrerel.enterprise.bcapply.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.widget.ExpandableLayout;
import com.torrerel.enterprise.bcapply.model.BcApplyDetailsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplyDetailPriceLayoutTest {
    /**
     * Holds two receipts: R1 at 800.0 with processId 1 and R2 at 200.0 with processId 2. The first
     * test expects 800.0元 as the main price and one extra row, so the main fee comes from R1 and
     * R2 goes to the more-prices list.
     */
    private static final String DETAILS = "{\"apply\":{\"id\":\"A7\",\"createTime\":0},"
            + "\"job\":{\"listPrice\":\"3000\",\"rebate\":\"500\"},"
            + "\"applyReceiptList\":["
            + "{\"applyReceiptId\":\"R1\",\"processId\":1,\"price\":800.0,\"payStatus\":1,\"msg\":\"待支付\"},"
            + "{\"applyReceiptId\":\"R2\",\"processId\":2,\"price\":200.0,\"payStatus\":2,\"msg\":\"已支付\",\"projectType\":\"体检费\"}]}";

    @Test
    public void showsTheMainFeeAndOpensTheOthersThenClosesThemOnTap() {
        Context context = RuntimeEnvironment.getApplication();
        ApplyDetailPriceLayout layout = new ApplyDetailPriceLayout(context);
        layout.setBcApplyDetails(new Gson().fromJson(DETAILS, BcApplyDetailsModel.class));

        // 800.0 is R1's price, not the job's listPrice of 3000.
        assertEquals("800.0元", ((TextView) layout.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("订单编号：A7", ((TextView) layout.findViewById(R.id.tv_order_number)).getText().toString());
        // The single extra row is R2.
        assertEquals(1, ((LinearLayout) layout.findViewById(R.id.ll_more_price_view)).getChildCount());
        ExpandableLayout more = layout.findViewById(R.id.expandablelayout);
        TextView arrow = layout.findViewById(R.id.tv_arrow);
        // When there are extra fees the section starts expanded and the arrow reads 收起; one tap on
        // the arrow switches both the state and the label.
        assertTrue(more.isExpanded());
        assertEquals("收起", arrow.getText().toString());

        arrow.performClick();
        assertFalse(more.isExpanded());
        assertEquals("展开", arrow.getText().toString());
    }

    @Test
    public void aSingleFeeHasNothingToOpen() {
        Context context = RuntimeEnvironment.getApplication();
        ApplyDetailPriceLayout layout = new ApplyDetailPriceLayout(context);
        layout.setBcApplyDetails(new Gson().fromJson(
                DETAILS.replaceFirst(",\\{\"applyReceiptId\":\"R2\".*\\}\\]", "]"), BcApplyDetailsModel.class));

        // With a single fee the arrow row is hidden and the section stays collapsed.
        assertEquals(View.GONE, layout.findViewById(R.id.rl_arrow).getVisibility());
        assertFalse(((ExpandableLayout) layout.findViewById(R.id.expandablelayout)).isExpanded());
    }
}

/*
 * Runs WalletDealListActivity against a stub server that serves one bill. It checks that the bill
 * reaches the list adapter and that clicking it starts WalletDealDetailActivity with that bill's
 * name and number. A second test opens the date filter, selects the start date and checks that the
 * year, month and day wheels point at that date.
 */
package com.torrerel.enterprise.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Calendar;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.view.wheel.WheelView;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.wallet.adapter.WalletDealAdapter;
import com.torrerel.enterprise.wallet.servicemodel.WalletDealListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torrerel.enterprise.crm.ScreenTestSupport;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletDealListActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The single record has type 3 and id D-1; the detail screen derives its name from the
        // type and shows the id as the number.
        server = ScreenTestSupport.startServer(("{\"/wal/v2/wallet/incomeList\": {\"cursor\": 1, \"records\": [{\"id\": \"D-1\","
                + " \"type\": 3, \"amount\": \"50\", \"walletAfter\": \"80\", \"describes\": \"top-up\","
                + " \"userName\": \"Lin\", \"createTime\": 0}]}}"));
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from the wallet's bill button: the bills come from the server; a row opens its detail. */
    @Test
    public void listsTheBillsAndOpensOne() throws Exception {
        // Type 0 is passed as the bill-button caller does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletDealListActivity.class).putExtra("type", 0);
        WalletDealListActivity activity = Robolectric.buildActivity(WalletDealListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        WalletDealAdapter adapter = (WalletDealAdapter) list.getAdapter();
        // Polls until the adapter holds data, for up to about 5 seconds, idling the main looper so
        // the reply is applied.
        for (int i = 0; i < 100 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stand-in serves the same page for every cursor, so load-more may append it again.
        assertEquals("D-1", ((WalletDealListModel) adapter.getData().get(0)).getId());

        // Calls the click handler directly for row 0; the started intent is then captured by the
        // shadow and not run.
        activity.onItemClick(adapter, null, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The captured intent is used to build the detail screen, so it carries whatever extras
        // the list put in.
        WalletDealDetailActivity detailActivity = Robolectric.buildActivity(WalletDealDetailActivity.class, detail).setup().get();
        // Record type 3 is shown with the name 充值.
        assertEquals("充值", ((TextView) detailActivity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("D-1", ((TextView) detailActivity.findViewById(R.id.tv_number_content)).getText().toString());
    }

    /** The date filter opened and its start date checked: the wheels turn to that date, a month back. */
    @Test
    public void checkingADateTurnsTheWheelsToIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletDealListActivity.class).putExtra("type", 0);
        WalletDealListActivity activity = Robolectric.buildActivity(WalletDealListActivity.class, intent).setup().get();
        // The date text's first space-separated part is the start date; the substrings below read
        // it as yyyy-MM-dd.
        String start = ((TextView) activity.findViewById(R.id.tv_wallet_deal_date)).getText().toString().split(" ")[0];
        // Precedes the click on the date view, as the tap in the pay screen test does.
        ScreenTestSupport.allowNextTap();
        activity.findViewById(R.id.tv_wallet_deal_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.rb_start_time).performClick();
        // The year wheel's index is the start year minus the current year plus 2. A start date in
        // the current year gives item 2, and one in the previous year gives item 1.
        int year = Integer.parseInt(start.substring(0, 4)) - Calendar.getInstance().get(Calendar.YEAR) + 2;
        assertEquals(year, ((WheelView) activity.findViewById(R.id.id_year)).getCurrentItem());
        // The month and day wheels are zero-based: month "03" is item 2 and day "15" is item 14.
        assertEquals(Integer.parseInt(start.substring(5, 7)) - 1, ((WheelView) activity.findViewById(R.id.id_mouth)).getCurrentItem());
        assertEquals(Integer.parseInt(start.substring(8)) - 1, ((WheelView) activity.findViewById(R.id.id_data)).getCurrentItem());
        // Selecting the start date also puts that date back in its button's text.
        assertEquals(start, ((TextView) activity.findViewById(R.id.rb_start_time)).getText().toString());
    }
}

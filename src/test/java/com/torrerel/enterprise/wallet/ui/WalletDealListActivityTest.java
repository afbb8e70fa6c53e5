package com.torrerel.enterprise.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletDealListActivity.class).putExtra("type", 0);
        WalletDealListActivity activity = Robolectric.buildActivity(WalletDealListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        WalletDealAdapter adapter = (WalletDealAdapter) list.getAdapter();
        for (int i = 0; i < 100 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stand-in serves the same page for every cursor, so load-more may append it again.
        assertEquals("D-1", ((WalletDealListModel) adapter.getData().get(0)).getId());

        activity.onItemClick(adapter, null, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        WalletDealDetailActivity detailActivity = Robolectric.buildActivity(WalletDealDetailActivity.class, detail).setup().get();
        assertEquals("充值", ((TextView) detailActivity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("D-1", ((TextView) detailActivity.findViewById(R.id.tv_number_content)).getText().toString());
    }
}

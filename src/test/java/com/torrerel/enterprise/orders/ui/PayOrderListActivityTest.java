/*
 * Tests PayOrderListActivity against a StubServer that lists one extra service priced at 20.5. The
 * first test waits for the list to fill, lays it out, taps the service and reads the new total.
 * The second test checks which drawable the agreement tick shows before and after a tap. tearDown
 * stops the server after each test.
 */
package com.torrerel.enterprise.orders.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayOrderListActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer("{\"/unionorder/v1/type/primary\": [{\"id\": \"s1\","
                + " \"name\": \"Resume check\", \"describe\": \"one resume\", \"amount\": 20.5}]}");
        AppStateManager.getInstance().setIndex(1);
        // The signed requests carry the device id, made from the device's ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The extra services come from the server; choosing one adds its amount to the total. */
    @Test
    public void choosingAServiceAddsItToTheTotal() throws Exception {
        // PRICE is the base the total starts from: 10.0 plus the seeded service's 20.5 gives the
        // 30.5 checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderListActivity.class)
                .putExtra("id", "apply-1").putExtra("PRICE", 10.0).putExtra("name", "岗位");
        PayOrderListActivity activity = Robolectric.buildActivity(PayOrderListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_pay_view);
        // The adapter fills only after the server replies, so the test waits for a first item
        // before laying the list out; without the layout, getChildAt(0) would have no row.
        ScreenTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        ScreenTestSupport.laidOut(list);
        TextView name = list.getChildAt(0).findViewById(R.id.name_view);
        assertEquals("Resume check", name.getText().toString());

        ScreenTestSupport.allowNextTap();
        name.performClick();
        assertEquals("30.5", ((TextView) activity.findViewById(R.id.mtotalPrice_text_view)).getText().toString());
    }

    /** The payment rules' tick starts ticked, as the screen's state does; a tap unticks it. */
    @Test
    public void agreementTickStartsTickedAndATapUnticksIt() throws Exception {
        PayOrderListActivity activity = Robolectric.buildActivity(PayOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayOrderListActivity.class).putExtra("id", "apply-1")).setup().get();
        ImageView tick = activity.findViewById(R.id.check_pay_image);
        // Shadow drawables record the resource they were created from, which is how the test tells
        // the two tick images apart.
        assertEquals(R.drawable.icon_selected_square_blue, shadowOf(tick.getDrawable()).getCreatedFromResId());

        ScreenTestSupport.allowNextTap();
        tick.performClick();
        assertEquals(R.drawable.icon_unselected_square_solid_gray, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }
}

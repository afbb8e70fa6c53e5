/*
 * Drives the 1-on-1 service screens under Robolectric against a stub server whose listMy answer
 * holds one service, s-1. Each test builds the list screen as start(host) asks for it. It then
 * reads the rows, opens a row's menu, or follows the publish button into the form. What the
 * screens send is read back through kept(path) once waitFor sees it, and the server is stopped
 * after every test.
 */
package com.torrerel.enterprise.service1v1.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Service1v1ListActivityTest {
    private StubServer server;
    private Service1v1ListActivity services;

    @Before
    public void setUp() throws Exception {
        // The stub answers the list request with one service; its serverTime 1440 is what the
        // first test expects to read as 时长：1天, since 1440 minutes is 24 × 60 and the publish test
        // shows times are sent in minutes.
        server = startServer("{\"/ed/course/server/listMy\": [{\"serverId\": \"s-1\", \"serverName\": \"简历指导\","
                + " \"serverTime\": 1440, \"serverPrice\": \"20\", \"status\": 1}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Service1v1ListActivity.start(host);
        // nextStarted(host) yields the intent that start(host) issued, so the screen is built just
        // as the app's caller asks for it.
        services = Robolectric.buildActivity(Service1v1ListActivity.class, nextStarted(host)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from the live centre: the company's 1-on-1 services are listed with their duration. */
    @Test
    public void listsTheServices() throws Exception {
        RecyclerView list = services.findViewById(R.id.recycle_view);
        // The rows come from the server's answer after setup, so the test goes on only once the
        // adapter holds data; laidOut then lays the list out so it has child rows to read.
        waitFor(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        laidOut(list);

        View row = list.getChildAt(0);
        assertEquals("简历指导", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("时长：1天", ((TextView) row.findViewById(R.id.tv_time_lenth)).getText().toString());
    }

    /** Taps the option with this text in the popup over the activity (ClickGuard lets it through). */
    private static void tapOption(Activity activity, String text) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The popup's views sit in the decor but have no size until it is measured and laid out
        // here at a phone-sized 1080 × 1920.
        decor.measure(0, 0);
        decor.layout(0, 0, 1080, 1920);
        ArrayList<View> options = new ArrayList<>();
        decor.findViewsWithText(options, text, View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text matches is taken; with no match, get(0) throws.
        View option = options.get(0);
        // The matched view is often a plain text, so the climb goes up to the first ancestor that
        // takes clicks.
        while (!option.isClickable()) {
            option = (View) option.getParent();
        }
        allowNextTap();
        option.performClick();
    }

    /** A row's icon shows and opens its menu; 下架 sends the service's new status 0. */
    @Test
    public void rowMenuTakesTheServiceDown() throws Exception {
        RecyclerView list = services.findViewById(R.id.recycle_view);
        waitFor(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        ImageView operate = laidOut(list).getChildAt(0).findViewById(R.id.img_operate);
        // A null drawable would mean the row's menu icon shows nothing to tap.
        assertNotNull(operate.getDrawable());

        operate.performClick();
        tapOption(services, "下架");

        // kept returns the JSON body the screen sent to that path, null until one has come, which
        // is why the wait comes first.
        waitFor(() -> kept("/ed/course/server/opt") != null);
        JsonObject sent = kept("/ed/course/server/opt");
        assertEquals("s-1", sent.get("serverId").getAsString());
        assertEquals(0, sent.get("type").getAsInt());
    }

    /** The publish button opens the form; a filled form sends the new service with the chosen duration's minutes. */
    @Test
    public void publishedServiceIsSent() throws Exception {
        services.findViewById(R.id.linear_service1v1_list_publish).performClick();
        Service1v1PublishActivity publish = Robolectric.buildActivity(Service1v1PublishActivity.class, nextStarted(services)).setup().get();
        ((EditText) publish.findViewById(R.id.et_service1v1_publish_content)).setText("面试辅导");
        ((EditText) publish.findViewById(R.id.et_service1v1_publish_price)).setText("35");
        publish.findViewById(R.id.rl_service1v1_publish_duration_layout).performClick();
        // The duration comes from the popup that the layout click opened; the label 45分钟 goes out
        // as the minutes "45" checked below.
        tapOption(publish, "45分钟");

        publish.findViewById(R.id.tv_service1v1_publish).performClick();
        waitFor(() -> kept("/ed/course/server/save") != null);
        JsonObject sent = kept("/ed/course/server/save");
        assertEquals("面试辅导", sent.get("title").getAsString());
        assertEquals("35", sent.get("price").getAsString());
        assertEquals("45", sent.get("time").getAsString());
    }

    /** A price begun with a point: the form reads "0." and stays open. */
    @Test
    public void priceBegunWithAPointReadsZeroPoint() throws Exception {
        services.findViewById(R.id.linear_service1v1_list_publish).performClick();
        Service1v1PublishActivity publish = Robolectric.buildActivity(Service1v1PublishActivity.class, nextStarted(services)).setup().get();
        EditText price = publish.findViewById(R.id.et_service1v1_publish_price);
        price.setText(".");

        // No waiting is needed: the field has already rewritten the text by the time setText
        // returns.
        assertEquals("0.", price.getText().toString());
    }
}

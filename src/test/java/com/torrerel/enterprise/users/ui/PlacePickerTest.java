/*
 * Drives the place pickers that a job post and a resume open, under Robolectric against canned
 * server answers, and checks what they post on the default EventBus when a pick ends. A Catcher
 * registered in setUp collects each NativePlaceEvent, TimedSpan and Record into posted in arrival
 * order. Tests read posted.get(0) as the pick's result, or find posted empty when the pick goes
 * on. The countries helper opens the country picker as a job post does; the city and province
 * pickers are built directly from intents. Rows are found by their text with the tap and firstRow
 * helpers.
 */
package com.torrerel.enterprise.users.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.users.events.NativePlaceEvent;
import com.torrerel.enterprise.users.events.Record;
import com.torrerel.enterprise.users.events.TimedSpan;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The work place picker of a job post: country list, then province and city of China. */
@RunWith(RobolectricTestRunner.class)
public class PlacePickerTest {
    private StubServer server;
    /**
     * JUnit creates a new test instance for each test, so this list starts empty every time.
     */
    private final List<Object> posted = new ArrayList<>();

    public class Catcher {
        @Subscribe
        public void on(NativePlaceEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void on(TimedSpan event) {
            posted.add(event);
        }

        @Subscribe
        public void on(Record event) {
            posted.add(event);
        }
    }

    private final Catcher catcher = new Catcher();

    @Before
    public void setUp() throws Exception {
        // The state answer groups countries by initial with a count, and allCity nests provinces
        // with their cities. The country, province, city and county paths each answer one level by
        // parent id, which the resume picker walks down.
        server = startServer("{\"/nj/v1/tool/state\":[{\"code\":\"A\",\"count\":1,"
                + "\"records\":[{\"id\":61,\"name\":\"澳大利亚\",\"pinyin\":\"aodaliya\"}]}],"
                + "\"/nj/v1/tool/allCity\":[{\"id\":440000,\"name\":\"广东\",\"children\":"
                + "[{\"id\":440300,\"name\":\"深圳\",\"children\":[]}]},{\"id\":810000,\"name\":\"香港\",\"children\":"
                + "[{\"id\":810100,\"name\":\"香港岛\",\"children\":[]}]}],"
                + "\"/nj/v1/tool/country\":{\"content\":[{\"id\":\"7\",\"name\":\"日本\",\"pinyin\":\"riben\"},"
                + "{\"id\":\"1\",\"name\":\"中国\",\"pinyin\":\"zhongguo\"}]},"
                + "\"/nj/v1/tool/province/1\":{\"content\":[{\"id\":\"44\",\"name\":\"广东\"}]},"
                + "\"/nj/v1/tool/city/44\":{\"content\":[{\"id\":\"4403\",\"name\":\"深圳\"}]},"
                + "\"/nj/v1/tool/county/4403\":{\"content\":[{\"id\":\"440305\",\"name\":\"南山\"}]}}");
        EventBus.getDefault().register(catcher);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "users-test");
    }

    @After
    public void tearDown() {
        // The default EventBus outlives the test; a catcher left registered would keep adding
        // events from later tests into this instance's list.
        EventBus.getDefault().unregister(catcher);
        server.stop();
    }

    /**
     * Opens the picker through its own onStartActivity from a plain caller activity, then builds
     * the picker from the intent that call started, so the extras match what a job post's work
     * place sets.
     */
    private ExpandableListView countries() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NativeStatePlaceActivity.onStartActivity(caller, 5); // as a job post's work place does
        Intent started = shadowOf(caller).getNextStartedActivity();
        NativeStatePlaceActivity activity = Robolectric.buildActivity(NativeStatePlaceActivity.class, started).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandableListView);
        // A non-null adapter is taken as the sign that the country answer has loaded.
        waitFor(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    /** A country from the server's list is reported at once with its id. */
    @Test
    public void foreignCountryIsReported() throws Exception {
        ExpandableListView list = countries();
        // The group count of 2 is the hot group plus the one initial group in the state answer.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        list.performItemClick(null, 3, 0); // group 0 "热门国家" + China, then group "A" and its country

        NativePlaceEvent event = (NativePlaceEvent) posted.get(0);
        assertEquals("澳大利亚", event.name);
        // Name and id come from the state answer's single record, reported without going on to any
        // province list.
        assertEquals(61, event.countryId);
    }

    /** China goes on to the province and city list; the city ends the pick with country, province and city ids. */
    @Test
    public void chinaLeadsToProvinceAndCity() throws Exception {
        ExpandableListView countries = countries();
        // Flat position 1 is China inside the first group.
        countries.performItemClick(null, 1, 0);
        Intent next = shadowOf((Activity) countries.getContext()).getNextStartedActivity();
        // NATIVE_TYPE 5, passed in by countries, is handed on to the city picker.
        assertEquals(5, next.getIntExtra("NATIVE_TYPE", 0));

        AuthAllCityActivity cities = Robolectric.buildActivity(AuthAllCityActivity.class, next).setup().get();
        RecyclerView list = ((PullRefreshLayout) cities.findViewById(R.id.listview)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Province row first, then the city row it reveals; tap idles the main looper after each
        // click so the list has changed before the next lookup.
        tap(list, "广东");
        tap(list, "深圳");

        TimedSpan place = (TimedSpan) posted.get(0);
        // The province and city names are joined with a space.
        assertEquals("广东 深圳", place.name);
        assertEquals(513112, place.end);
        // start holds the province id and elapsed the city id, both from the allCity answer.
        assertEquals(440000, place.start);
        assertEquals(440300, place.elapsed);
        // The city ends the pick, so the picker finishes itself.
        assertTrue(cities.isFinishing());
    }

    /** A resume's native place (as the resume form opens it): Hong Kong leads on to its cities, like any province. */
    @Test
    public void resumeNativePlaceInHongKongGoesOnToItsCities() throws Exception {
        // NATIVE_TYPE 3 is how the resume form opens this picker.
        AuthAllCityActivity cities = Robolectric.buildActivity(AuthAllCityActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AuthAllCityActivity.class).putExtra("NATIVE_TYPE", 3)).setup().get();
        RecyclerView list = ((PullRefreshLayout) cities.findViewById(R.id.listview)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        tap(list, "香港");

        // Hong Kong's child region replaces the list instead of ending the pick.
        assertEquals("香港岛", firstRow(list));
        // Nothing is posted and the screen stays open, since the pick has not ended.
        assertTrue(posted.isEmpty() && !cities.isFinishing());
    }

    /** A resume's native place: China's provinces, then cities, then counties; the county ends the pick. */
    @Test
    public void resumeNativePlaceGoesDownToTheCounty() throws Exception {
        NativePlaceActivity places = Robolectric.buildActivity(NativePlaceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NativePlaceActivity.class).putExtra("NATIVE_TYPE", NativePlaceActivity.TYPE_RESUME)).setup().get();
        RecyclerView list = ((PullRefreshLayout) places.findViewById(R.id.listview)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        tap(list, "广东");
        // Each level is its own request, so the test waits for the next level's first row before
        // tapping it.
        waitFor(() -> "深圳".equals(firstRow(list)));
        tap(list, "深圳");
        waitFor(() -> "南山".equals(firstRow(list)));
        tap(list, "南山");

        Record place = (Record) posted.get(0);
        // The place text joins the three names with no separator, and the id is the county's id as
        // the string from the county answer.
        assertEquals("广东深圳南山", place.first);
        assertEquals("440305", place.second);
        assertTrue(places.isFinishing());
    }

    /**
     * Returns an empty string rather than failing when no row is laid out yet, so it can be polled
     * inside waitFor.
     */
    private static String firstRow(RecyclerView list) {
        laidOut(list);
        return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0).findViewById(R.id.carc_city_text)).getText().toString();
    }

    /**
     * Finds the row by its text among the laid-out children only, so the row must be on screen;
     * contentEquals compares against any CharSequence the view holds, including styled text.
     */
    private static void tap(RecyclerView list, String name) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.carc_city_text);
            if (text != null && name.contentEquals(text.getText())) {
                text.performClick();
                // Idling the main looper runs the work the click posted, so new rows or events are
                // in place before the caller goes on.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Failing with the row's name shows which row was missing.
        throw new AssertionError("no row " + name);
    }
}

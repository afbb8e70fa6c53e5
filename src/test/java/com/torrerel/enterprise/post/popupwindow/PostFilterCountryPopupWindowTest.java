/*
 * Tests PostFilterCountryPopupWindow over a bare Activity. The hot-country request is made first
 * and its result stored in the HotStateHelp holder before the popup is built. The popup's own
 * country request then fills its list behind the hot entry. The test checks the row order, taps
 * the third row and the bottom-right button, and checks that the listener got that one record.
 */
package com.torrerel.enterprise.post.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.postmanage.model.AllStateModel;
import com.torrerel.enterprise.postmanage.model.HotStateHelp;
import com.torrerel.enterprise.resume.model.CityModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostFilterCountryPopupWindowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        File seed = folder.newFile("seed.json");
        // One hot country plus two plain records, under R and X, give the three rows checked
        // below.
        Files.write(seed.toPath(), ("{\"/nj/v1/tool/hotCountry\": [{\"id\": 81, \"name\": \"日本\", \"pinyin\": \"riben\", \"level\": 1}],"
                + "\"/nj/v1/tool/country\": [{\"code\": \"R\", \"records\": [{\"id\": 81, \"name\": \"日本\"}]},"
                + " {\"code\": \"X\", \"records\": [{\"id\": 65, \"name\": \"新加坡\"}]}]}").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The hot countries, kept as the main screen keeps them, head the list; a picked country is handed on. */
    @Test
    public void hotCountriesHeadTheListAndAPickIsHandedOn() throws Exception {
        // The cast treats what getHotCountries emits as an ArrayList of AllStateModel. The settle
        // after it lets the reply be stored before the popup is made.
        ApiClient.getInstance().getHotCountries().subscribe(states ->
                HotStateHelp.getmIntance().setmStateModels((ArrayList<AllStateModel>) states));
        settle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PostFilterCountryPopupWindow popup = new PostFilterCountryPopupWindow(activity);
        List<CityModel.Record> picked = new ArrayList<>();
        // Every record handed to the listener is added, so a size of 1 means exactly one record
        // came through.
        popup.setOnSelectCompleteListener(picked::addAll);
        settle();

        RecyclerView list = popup.getContentView().findViewById(R.id.rv_city_select);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        assertEquals(3, adapter.getData().size());
        // Row 0 is the hot entry, marked by its sortLetters, and row 2 is the second plain record.
        assertEquals("热门国家", ((CityModel.Record) adapter.getData().get(0)).sortLetters);
        assertEquals("新加坡", ((CityModel.Record) adapter.getData().get(2)).name);

        // Measuring the list and laying it out at 1080 by 2000 makes it create row views; before
        // that, getChildAt(2) has nothing to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.getChildAt(2).performClick();
        popup.getContentView().findViewById(R.id.sbt_bottom_right).performClick();
        assertEquals(1, picked.size());
        // 65 is the id seeded for the second country record.
        assertEquals(65, picked.get(0).id);
    }
}

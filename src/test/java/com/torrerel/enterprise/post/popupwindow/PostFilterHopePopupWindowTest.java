/*
 * Tests PostFilterHopePopupWindow over a bare Activity, with a StubServer seeded with one industry
 * that holds one group of two jobs. After about two seconds of sleeping and idling, the test picks
 * the industry through onClickItem and checks that the third list holds the two jobs. It then
 * picks the second job through onClickItemThree and presses the bottom-right button. Finally it
 * checks that the listener got that job's name and id.
 */
package com.torrerel.enterprise.post.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.manage.model.CategoryModel;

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
public class PostFilterHopePopupWindowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        File seed = folder.newFile("seed.json");
        // The tree is three levels deep: id 1 holds id 2, which holds ids 3 and 4.
        Files.write(seed.toPath(), ("{\"/nj/v1/search/hot\": [{\"id\": 1, \"name\": \"制造业\", \"children\": [{\"id\": 2, \"name\": \"机械\","
                + " \"children\": [{\"id\": 3, \"name\": \"车工\"}, {\"id\": 4, \"name\": \"铣工\"}]}]}]}").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The job kinds come from the server; a kind picked in the drawer is handed on. */
    @Test
    public void aKindPickedInTheDrawerIsHandedOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PostFilterHopePopupWindow popup = new PostFilterHopePopupWindow(activity);
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // The listener receives the picked names and ids as two lists, and both are copied out so
        // their string forms can be compared below.
        popup.setOnSelectCompleteListener((pickedNames, pickedIds) -> {
            names.addAll(pickedNames);
            ids.addAll(pickedIds);
        });
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ListView kinds = popup.getContentView().findViewById(R.id.category_recyclerview);
        CategoryModel industry = (CategoryModel) kinds.getAdapter().getItem(0);
        popup.onClickItem(industry, 0);
        ListView jobs = popup.getContentView().findViewById(R.id.three_listview_drawer);
        // The two rows are the two children of the seeded group.
        assertEquals(2, jobs.getAdapter().getCount());
        // Item 1 is id 4, so the expected strings are the list forms of one name and one id.
        popup.onClickItemThree((CategoryModel.ChildrenBeanX.ChildrenBean) jobs.getAdapter().getItem(1), 1);

        popup.getContentView().findViewById(R.id.sbt_bottom_right).performClick();
        assertEquals("[铣工]", names.toString());
        assertEquals("[4]", ids.toString());
    }
}

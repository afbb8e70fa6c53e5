/*
 * Robolectric tests for the live application form and its time picker, with a stub server seeded
 * for one application (id 7) and two live categories. The first test opens the form for editing,
 * waits for the server data, picks a slot on the third day and the second category, submits, and
 * checks the body sent. The second reads the third day's slots and books the first hour. It then
 * reopens the form with that booking and checks which slots can still be chosen.
 * timesOfTheThirdDay holds the shared steps of opening the picker and moving to the third day.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.LiveApplyRM;
import com.torrerel.enterprise.live.model.TimeSelectModel;
import com.torrerel.enterprise.live.widget.SelectRightAdapter;
import com.torrerel.enterprise.start.ScreenHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveApplyActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The detail carries genre 12, one system tag and one custom tag ("包吃住"); listLiveGenre
        // maps ids to names for 12 and 13.
        server = startServer("{\"/live/live/openAskGet\":{\"id\":7,\"liveName\":\"春招专场\",\"liveClient\":1,"
                + "\"liveCover\":\"https://img.example/cover.jpg\",\"genreIds\":[12],"
                + "\"tagSysVos\":[{\"id\":\"3\",\"name\":\"急招\"}],\"tagDiyVos\":[{\"name\":\"包吃住\"}]},"
                + "\"/live/live/listLiveGenre\":{\"12\":\"普工\",\"13\":\"技工\"}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An application opened for editing is filled from the server and, with a new time and category, sent again under its id. */
    @Test
    public void editedApplicationIsSentUnderItsId() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveApplyActivity.class).putExtra("askId", "7");
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        LiveApplyActivity activity = (LiveApplyActivity) host.launch(intent);
        EditText name = activity.findViewById(R.id.et_live_name);
        // detailsModel is set when the edit response arrives, so the form is read only after that.
        waitFor(() -> activity.detailsModel != null);
        assertEquals("春招专场", name.getText().toString());

        View times = timesOfTheThirdDay(host, activity);
        // Taken before the category picker opens, so its last child can be read once that picker
        // is shown.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Picks the first slot of the third day and confirms it.
        laidOut(times.findViewById(R.id.rv_select_right)).getChildAt(0).performClick();
        times.findViewById(R.id.tv_define).performClick();
        host.settle();
        allowNextTap();
        activity.findViewById(R.id.rl_live_sort).performClick();
        // The newest child of the decor view is taken to be the category picker just opened.
        View sorts = decor.getChildAt(decor.getChildCount() - 1);
        // Position 1 is expected to be category 13.
        laidOut(sorts.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        sorts.findViewById(R.id.tv_define).performClick();
        allowNextTap();
        host.tap("sbt_live_apply");
        JsonObject[] sent = new JsonObject[1];
        // Sending ends with the activity finishing, so both the kept body and isFinishing are
        // awaited.
        waitFor(() -> (sent[0] = kept("/live/live/openAsk")) != null && activity.isFinishing());

        assertEquals("7", sent[0].get("id").getAsString());
        assertEquals("春招专场", sent[0].get("name").getAsString());
        assertEquals("https://img.example/cover.jpg", sent[0].get("liveCover").getAsString());
        // One slot chosen gives a range of 3600000 ms, an hour from liveTimeStart to liveTimeEnd.
        assertEquals(3600000, sent[0].get("liveTimeEnd").getAsLong() - sent[0].get("liveTimeStart").getAsLong());
        assertTrue(sent[0].getAsJsonArray("genreIds").contains(new com.google.gson.JsonPrimitive(13)));
        // The one seeded custom tag is sent back as one entry of tagDiyForms.
        assertEquals(1, sent[0].getAsJsonArray("tagDiyForms").size());
        assertTrue(activity.isFinishing());
    }

    /** A booking ends at the hour after its last slot: that hour, and a range from it, can still be chosen. */
    @Test
    public void theHourABookingEndsAtCanBeChosen() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        // The first launch only reads the third day's free slots to build a booking on real slot
        // times.
        RecyclerView first = timesOfTheThirdDay(host, (LiveApplyActivity) host.launch(
                new Intent(RuntimeEnvironment.getApplication(), LiveApplyActivity.class))).findViewById(R.id.rv_select_right);
        List<TimeSelectModel> free = ((SelectRightAdapter) first.getAdapter()).getData();
        LiveApplyRM booked = new LiveApplyRM();
        // Booked from slot 0's time to slot 1's time, so the booking ends at the hour of slot 1.
        booked.setLiveTimeStart(free.get(0).getTimeMillis());
        booked.setLiveTimeEnd(free.get(1).getTimeMillis());

        // The booking is handed in as a one-element list under "live_apply_data", as the
        // application list screen does.
        LiveApplyActivity activity = (LiveApplyActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), LiveApplyActivity.class)
                .putExtra("live_apply_data", new ArrayList<>(Collections.singletonList(booked))));
        RecyclerView right = laidOut(timesOfTheThirdDay(host, activity).findViewById(R.id.rv_select_right));
        allowNextTap();
        right.getChildAt(1).performClick();
        allowNextTap();
        // Laid out again after the first click so the third row is a current, bound view.
        laidOut(right).getChildAt(2).performClick();
        List<TimeSelectModel> slots = ((SelectRightAdapter) right.getAdapter()).getData();

        // Slot 0 is blocked by the booking, while slots 1 and 2, starting at the booking's end
        // hour, are chosen as a range.
        assertTrue(slots.get(0).isNotOptional());
        assertTrue(slots.get(1).isCheck());
        assertTrue(slots.get(2).isCheck());
    }

    /** Opens the time picker and picks the third day; returns the picker's view. */
    private static View timesOfTheThirdDay(ScreenHost host, LiveApplyActivity activity) throws Exception {
        allowNextTap();
        activity.findViewById(R.id.rl_live_time).performClick();
        host.settle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View times = decor.getChildAt(decor.getChildCount() - 1);
        laidOut(times.findViewById(R.id.rv_select_left)).getChildAt(2).performClick();
        return times;
    }
}

/*
 * Robolectric tests for an anchor's page, opened by anchor id against a stub server seeded with
 * the anchor's info and one live. They check that following sends the anchor id and moves the fan
 * count from 4 to 5. They also check that the avatar sits below the close icon and that the
 * anchor's lives fill the list in the page's fragment. Every wait polls until a server response
 * has been bound to the views.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.MyFansFollowRM;
import com.torrerel.enterprise.start.ScreenHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveAnchorActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // "isAtt" false means the page starts unfollowed, so the tap below is a follow, with
        // fanNum 4 as the starting count.
        server = startServer("{\"/live/anchor/getInfo\":{\"id\":\"a9\",\"name\":\"主播甲\",\"fanNum\":4,\"isAtt\":false},"
                + "\"/live/anchor/getDynamic\":{\"data\":[{\"id\":\"v1\",\"name\":\"春招专场\",\"type\":3,\"beginTime\":\"1767225600000\"}]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Another anchor's page, opened by the anchor's id, follows that anchor and counts the new fan. */
    @Test
    public void followingCountsANewFan() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAnchorActivity.class).putExtra("anchorId", "a9");
        LiveAnchorActivity activity = Robolectric.buildActivity(LiveAnchorActivity.class, intent).setup().get();
        TextView fans = activity.findViewById(R.id.tv_fans_num);
        // Waits for the info response to be bound before tapping, or the tap could race the first
        // load.
        waitFor(() -> "4".contentEquals(fans.getText()));

        allowNextTap();
        activity.findViewById(R.id.re_att).performClick();
        JsonObject[] sent = new JsonObject[1];
        // Both must hold: the follow body is kept under its path, and the count has become 5. The
        // array carries the body out of the lambda.
        waitFor(() -> (sent[0] = kept("/live/anchor/att")) != null && "5".contentEquals(fans.getText()));

        assertEquals("a9", sent[0].get("anchorId").getAsString());
        assertEquals("5", fans.getText().toString());
    }

    /** The anchor's page starts below its title bar, so the close icon leaves the avatar clear. */
    @Test
    public void avatarLiesBelowTheCloseIcon() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAnchorActivity.class).putExtra("anchorId", "a9");
        // Launched through ScreenHost rather than Robolectric's builder, and the return is cast to
        // the activity.
        LiveAnchorActivity activity = (LiveAnchorActivity) new ScreenHost(new PrintStream(new ByteArrayOutputStream())).launch(intent);
        int[] avatar = new int[2];
        int[] close = new int[2];
        activity.findViewById(R.id.iv_head_img).getLocationInWindow(avatar);
        activity.findViewById(R.id.finish).getLocationInWindow(close);

        // The avatar's top must be at or below the close icon's bottom: for a close icon at y 40
        // with height 48, the avatar must start at 88 or lower.
        assertTrue(avatar[1] >= close[1] + activity.findViewById(R.id.finish).getHeight());
    }

    /** The anchor's page lists that anchor's lives. */
    @Test
    public void anchorLivesAreListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAnchorActivity.class).putExtra("anchorId", "a9");
        LiveAnchorActivity activity = Robolectric.buildActivity(LiveAnchorActivity.class, intent).setup().get();
        // The lives list lives in the fragment hosted in R.id.framlayout, not in the activity's
        // own layout.
        RecyclerView lives = activity.getSupportFragmentManager().findFragmentById(R.id.framlayout).getView().findViewById(R.id.recyclerView);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) lives.getAdapter()).getData().size() > 0);

        // The seeded dynamic's name reaches the adapter's first item.
        assertEquals("春招专场", ((MyFansFollowRM) ((BaseQuickAdapter<?, ?>) lives.getAdapter()).getData().get(0)).name);
    }
}

package com.torrerel.enterprise.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.nextStarted;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.ui.WelcomeActivity;
import com.torrerel.enterprise.base.ui.WelcomeTwoActivity;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.main.MainActivity;
import com.torrerel.enterprise.update.SpalashModel;
import com.torrerel.enterprise.users.UserManager;

import java.io.File;
import java.io.PrintStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {
    private StubServer server;
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test's application: start each run from a fresh install.
        for (Class<?> type : new Class<?>[] {PrefsHelper.class, UserManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = StubServer.start(new File("src/test/resources/start/seed.json"));
        host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity launch() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        return host.launch(launcher);
    }

    @Test
    public void firstStartShowsTheWelcomeWithTheAgreement() throws Exception {
        Activity top = launch();

        assertEquals(WelcomeActivity.class, top.getClass());
        host.tap("tv_agreement_confirm");
        assertTrue(PrefsHelper.getInstance().getBoolean("isConfirmAgreement", false));
    }

    /** A second start, logged in, with a launch ad on the server: the ad shows its picture and skip, and skip leads on to main. */
    @Test
    public void loggedInUserSeesTheLaunchAdThenMainWithTheWorkbenchTab() throws Exception {
        PrefsHelper.getInstance().putBoolean("isConfirmAgreement", true);
        UserManager.getInstance().markFirstLaunchDone();
        UserManager.getInstance().setToken("token-13800000000");

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent ad = nextStarted(welcome);
        assertEquals(WelcomeTwoActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://tools.service.example/launch/spring.png", ((SpalashModel) ad.getParcelableExtra("MODEL")).getPicture());
        WelcomeTwoActivity adScreen = Robolectric.buildActivity(WelcomeTwoActivity.class, ad).setup().get();
        assertTrue(adScreen.findViewById(R.id.jump).isShown());

        ScreenTestSupport.allowNextTap();
        adScreen.findViewById(R.id.jump).performClick();
        Activity top = host.launch(nextStarted(adScreen));

        assertEquals(MainActivity.class, top.getClass());
        View workbench = top.findViewById(R.id.iv_work_bench_mine_title);
        assertNotNull(workbench);
        assertTrue(workbench.isShown());
    }
}

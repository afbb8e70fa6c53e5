package com.torrerel.enterprise.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.ui.WelcomeActivity;
import com.torrerel.enterprise.main.MainActivity;
import com.torrerel.enterprise.users.UserManager;

import java.io.File;
import java.io.PrintStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    @Test
    public void loggedInUserReachesMainWithTheWorkbenchTab() throws Exception {
        PrefsHelper.getInstance().putBoolean("isConfirmAgreement", true);
        UserManager.getInstance().markFirstLaunchDone();
        UserManager.getInstance().setToken("token-13800000000");

        Activity top = launch();

        assertEquals(MainActivity.class, top.getClass());
        View workbench = top.findViewById(R.id.iv_work_bench_mine_title);
        assertNotNull(workbench);
        assertTrue(workbench.isShown());
    }
}

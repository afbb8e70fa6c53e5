/*
 * Checks that app requests reach a StubServer started from a seed file mapping paths, optionally
 * prefixed by a method, to JSON replies. Before each test the server is seeded, a device id is set
 * and the debug server is chosen through PrefsHelper and ApiClient.refreshBaseUrl. Each test then
 * sends a request through ApiClient or ResumeModel and polls the main looper until a reply or an
 * error arrives.
 */
package com.torrerel.enterprise.base;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.main.model.MainWorkStatisticsModel;
import com.torrerel.enterprise.users.model.ResumeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import io.reactivex.observers.TestObserver;
import server.StubServer;

/** The app's requests reach the stand-in server (host mapping and trust store: surefire's argLine). */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    /**
     * Keys are request paths, and a key starting with POST is kept for that method; values are the
     * JSON bodies returned. The user info entry lists each choice category as k/v pairs.
     */
    private static final String SEED = "{"
            + "\"/ap/v8/apply/workbench\": {\"b2bCount\": 7, \"balance\": 12.5},"
            + "\"POST /market/v1/pay\": {\"id\": \"M20240001\"},"
            + "\"/pla/v1/sensitive/filter\": [\"坏话\"],"
            + "\"/us/v1/user/info\": {\"Gender\": [{\"k\": \"NOREQUIREMENT\", \"v\": \"不限\"}, {\"k\": \"FEMALE\", \"v\": \"女\"}],"
            + " \"EducationLevel\": [{\"k\": \"MASTER\", \"v\": \"硕士\"}],"
            + " \"LanguageType\": [{\"k\": \"JA\", \"v\": \"日语\"}], \"LanguageLevel\": [{\"k\": \"N1\", \"v\": \"精通\"}]}}";

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        File seed = File.createTempFile("seed", ".json");
        Files.write(seed.toPath(), SEED.getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        // The request headers carry the device's ANDROID_ID, which Robolectric's device lacks until given.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
        // The debug server choice, as ServiceUrlPopuwindow makes it
        AppHelper.isDebug = true;
        // refreshBaseUrl follows so ApiClient picks up the stored choice test2 before the first
        // call.
        PrefsHelper.getInstance().putString("KEY_SERVICE_URL", "test2");
        ApiClient.getInstance().refreshBaseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void retrofitCallGetsTheSeededStatistics() throws Exception {
        TestObserver<MainWorkStatisticsModel> observer = ApiClient.getInstance().getMainWorkStatistics().test();
        // Stops on either a value or an error, so a failed request shows in assertNoErrors rather
        // than as a timeout.
        waitFor(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        observer.assertNoErrors();
        assertEquals(7, observer.values().get(0).b2bCount);
        assertEquals(12.5, observer.values().get(0).balance, 0);
    }

    @Test
    public void netUtilRequestFillsTheResumeChoices() throws Exception {
        ResumeModel model = ResumeModel.getInstance();
        // getData fills the lists later, so the wait is on languageLevelValues.
        model.getData();
        waitFor(() -> !model.languageLevelValues.isEmpty());
        // Only FEMALE appears among the gender keys, though the seed also holds NOREQUIREMENT 不限,
        // so that entry is left out when the choices are filled.
        assertEquals(Arrays.asList("FEMALE"), model.sexKey);
        assertEquals(Arrays.asList("硕士"), model.educationLevelValues);
        assertEquals(Arrays.asList("JA"), model.languageTypekey);
        assertEquals(Arrays.asList("精通"), model.languageLevelValues);
    }

    @Test
    public void writeGetsTheSeededAnswer() throws Exception {
        // addProductOrder is answered from the POST /market/v1/pay entry.
        TestObserver<JsonElement> observer = ApiClient.getInstance().addProductOrder("VIP1", 1).test();
        waitFor(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        observer.assertNoErrors();
        assertEquals("M20240001", observer.values().get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void sensitiveFilterMasksTheSeededWords() throws Exception {
        TestObserver<JsonElement> observer = ApiClient.getInstance().filterSensitive("说坏话了").test();
        waitFor(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        observer.assertNoErrors();
        // The seeded word 坏话 has two characters and is replaced by two asterisks, while the rest
        // of the text is kept.
        assertEquals("说**了", observer.values().get(0).getAsJsonObject().get("result").getAsString());
    }

    /**
     * Polls for at most ten seconds, draining main-looper tasks every 20 ms; on timeout it returns
     * silently, leaving the assertions after it to fail.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

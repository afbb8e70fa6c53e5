package com.torrerel.enterprise.crm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.utils.ClickGuard;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

/** What the crm, feedback and broker screen tests share: the seeded server, waiting on it, what it kept. */
public final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    /** Serves seedJson (path -> data). */
    public static StubServer startServer(String seedJson) throws Exception {
        File seed = null;
        if (seedJson != null) {
            seed = File.createTempFile("seed", ".json");
            seed.deleteOnExit();
            Files.write(seed.toPath(), seedJson.getBytes(StandardCharsets.UTF_8));
        }
        return StubServer.start(seed);
    }

    /** Lets the server answer and the main looper deliver, until done or about five seconds passed. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The object the server keeps for a path: the last one the app sent there (null: none). */
    public static JsonObject kept(String path) {
        try {
            String url = ApiClient.getInstance().getBaseUrl() + path;
            String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
            JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
            return envelope.has("data") && envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** ClickGuard drops a tap within 800 ms of the last one it let through, in this or an earlier test. */
    public static void allowNextTap() throws Exception {
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, System.currentTimeMillis() - 1000);
    }

    /** Lays a list out on a phone-sized area so its rows exist as child views. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}

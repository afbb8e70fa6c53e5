package com.torrerel.enterprise.replace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.base.widget.refreshlayout.RecycleRefreshLayout;
import com.torrerel.enterprise.replace.event.ReplaceActionEvent;
import com.torrerel.enterprise.replace.fragment.ReplacePayFragment;
import com.torrerel.enterprise.replace.ui.ReplaceResumeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReplacePortletActivityTest {

    private StubServer server;

    private void startServer(String seedJson) throws Exception {
        File seed = File.createTempFile("replace", ".json");
        Files.write(seed.toPath(), seedJson.getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        AppStateManager.getInstance().setIndex(1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As the workbench task tile opens it: an empty bundle, so the task type is 4. */
    private ReplacePortletActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplacePortletActivity.class)
                .putExtras(new Bundle());
        return Robolectric.buildActivity(ReplacePortletActivity.class, intent).setup().get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Fragment shown(ReplacePortletActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contianer);
    }

    /** The server's step decides the page: step 3 is the payment of the receipt's price. */
    @Test
    public void opensAtTheStepTheServerReports() throws Exception {
        startServer("{\"/ap/v1/replace/step/4\": {\"status\": 3,"
                + " \"applyReceipt\": {\"id\": \"e-1\", \"seekerApplyId\": \"a-1\", \"price\": 150}}}");
        ReplacePortletActivity activity = open();
        await(() -> shown(activity) instanceof ReplacePayFragment);

        assertTrue(shown(activity) instanceof ReplacePayFragment);
        assertEquals("¥ 150.0", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
    }

    /** A resume picked for the chosen post signs up with the post, the resume and the servant. */
    @Test
    public void pickingAResumeSignsItUpForThePost() throws Exception {
        startServer("{\"/ap/v1/replace/step/4\": {\"status\": 0},"
                + " \"/us/v5/resume/task/0/10\": [{\"id\": \"r-7\", \"name\": \"王五\", \"contactPhone\": \"13800000000\","
                + " \"gender\": 1, \"age\": 30}]}");
        ReplacePortletActivity activity = open();
        activity.refreshStates(new ReplaceActionEvent(1, "j-3", ""));
        await(() -> shown(activity) instanceof ReplaceResumeFragment);
        RecyclerView list = ((RecycleRefreshLayout) shown(activity).getView().findViewById(R.id.listview)).getRecyclerView();
        await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_name) != null);
        assertEquals("王五", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // Taps closer than 800 ms to the last accepted one (in any test before) are dropped as double taps.
        Thread.sleep(800);
        list.getChildAt(0).findViewById(R.id.tv_help_apply).performClick();
        await(() -> shown(activity) instanceof ReplacePayFragment);

        assertTrue(shown(activity) instanceof ReplacePayFragment);
        String body = new OkHttpClient().newCall(new Request.Builder().url(ApiConstants.REPLACE_SIGNUP).build())
                .execute().body().string();
        JsonObject sent = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        assertEquals("j-3", sent.get("jobId").getAsString());
        assertEquals("r-7", sent.get("resumeId").getAsString());
    }
}

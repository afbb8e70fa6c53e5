/*
 * Drives the app under Robolectric from the command line. It starts a local server from a seed
 * file, opens the launcher activity through ScreenHost, and applies each step parsed from a system
 * property to that host. After the launch and after every step, the screen is printed and written
 * to a numbered PNG. The server is stopped in the finally block whether the steps finish or throw.
 */
package com.torrerel.enterprise.start;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The start command (README, "Starting the program"): serves the stand-in server seeded from
 * -Dstart.seed, launches the manifest's launcher activity, prints the screen and saves it as a PNG,
 * then runs -Dstart.steps ("tap:ID_OR_TEXT;type:ID=TEXT;swipe:PAGER_OR_SCROLL_ID;back;pick:FILE;grant:CAMERA,RECORD_AUDIO"), printing the screen after each step.
 * Run by name only: mvn test -Dtest=StartProgram -Dstart.seed=... -Dstart.steps=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void run() throws Exception {
        // Both paths fall back to defaults under src/test/resources and target when the properties
        // are unset.
        StubServer server = StubServer.start(new File(System.getProperty("start.seed", "src/test/resources/start/seed.json")));
        File screens = new File(System.getProperty("start.screens", "target/screens"));
        try {
            ScreenHost host = new ScreenHost(System.out);
            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            // The intent is the one the manifest declares for launching, so the run starts where
            // opening the app from its icon would.
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
            host.launch(launcher);
            host.print();
            // The launch screen is 0.png and steps are numbered from 1, so file names follow the
            // printed order.
            host.save(new File(screens, "0.png"));
            String steps = System.getProperty("start.steps", "");
            int number = 0;
            for (String step : steps.split(";")) {
                step = step.trim();
                // Blank segments are skipped and use no number; they come from an unset property,
                // doubled semicolons or a trailing semicolon. For example, "tap:a;;back" saves
                // 1.png and 2.png.
                if (step.isEmpty()) {
                    continue;
                }
                number++;
                System.out.println("-> " + step);
                if (step.equals("back")) {
                    host.back();
                } else if (step.startsWith("swipe:")) {
                    host.swipe(step.substring(6));
                } else if (step.startsWith("tap:")) {
                    host.tap(step.substring(4));
                } else if (step.startsWith("pick:")) {
                    host.pick(new File(step.substring(5)));
                } else if (step.startsWith("grant:")) {
                    // Permission names are split on commas as given, with no trimming around each
                    // name.
                    host.grant(step.substring(6).split(","));
                } else if (step.startsWith("type:")) {
                    // The limit of 2 keeps any later '=' in the text: "type:note=a=b" types "a=b"
                    // into note, and "type:note" types an empty string.
                    String[] field = step.substring(5).split("=", 2);
                    host.type(field[0], field.length > 1 ? field[1] : "");
                } else {
                    // An unknown step ends the run with an exception; the finally block still
                    // stops the server.
                    throw new IllegalArgumentException("unknown step: " + step);
                }
                host.print();
                host.save(new File(screens, number + ".png"));
            }
        } finally {
            server.stop();
        }
    }
}

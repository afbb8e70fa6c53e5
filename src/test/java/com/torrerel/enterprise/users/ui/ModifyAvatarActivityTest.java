/*
 * Takes a photo through the avatar screen's picker and follows it all the way: the server's kept
 * avatar request gives the url, the file behind that url is decoded, and the preview is drawn to a
 * bitmap and sampled. Native graphics mode makes JPEG encoding, decoding and drawing work on real
 * pixels, which both the size and the colour checks need.
 */
package com.torrerel.enterprise.users.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.start.ScreenHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModifyAvatarActivityTest {
    /** The title bar's photo button shows: through the picker's 拍照, the photo taken goes to storage, its url becomes the avatar and the preview draws it. */
    @Test
    public void photoTakenBecomesTheAvatar() throws Exception {
        // No canned answers; the test relies only on kept and on reading the avatar url back.
        StubServer server = startServer(null);
        try {
            File photo = File.createTempFile("avatar", ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A 40 by 30 solid blue JPEG, so the served file's size and the preview's centre
                // colour can both be checked against it.
                Bitmap taken = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                taken.eraseColor(Color.BLUE);
                taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
            host.launch(new Intent(RuntimeEnvironment.getApplication(), ModifyAvatarActivity.class));
            host.tap("title_bar_right");
            host.tap("拍照");
            host.pick(photo);

            String avatar = kept("/us/v1/user/avatar").get("avatar").getAsString();
            // Reading the avatar url back and decoding it proves the stored file is the photo at
            // its full 40 by 30 size.
            Bitmap served = BitmapFactory.decodeStream(new URL(avatar).openStream());
            assertEquals(40, served.getWidth());
            assertEquals(30, served.getHeight());
            View preview = host.top().findViewById(R.id.image_view);
            Bitmap drawn = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
            preview.draw(new Canvas(drawn));
            // The centre pixel is checked with wide margins, since JPEG compression shifts the
            // blue slightly.
            int middle = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
            assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 50);
        } finally {
            server.stop();
        }
    }
}

package com.torrerel.enterprise.users.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torrerel.enterprise.start.ScreenHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyAvatarActivityTest {
    /** The title bar's photo button shows: through the picker's 拍照, the photo taken is uploaded and becomes the avatar. */
    @Test
    public void photoTakenBecomesTheAvatar() throws Exception {
        StubServer server = startServer("{\"POST /tool/storage/postTask\": {\"isExist\": true, \"url\": \"https://tools.service.example/avatar/taken.jpg\"}}");
        try {
            File photo = File.createTempFile("avatar", ".jpg");
            Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
            host.launch(new Intent(RuntimeEnvironment.getApplication(), ModifyAvatarActivity.class));
            host.tap("title_bar_right");
            host.tap("拍照");
            host.pick(photo);

            assertEquals("https://tools.service.example/avatar/taken.jpg", kept("/us/v1/user/avatar").get("avatar").getAsString());
        } finally {
            server.stop();
        }
    }
}

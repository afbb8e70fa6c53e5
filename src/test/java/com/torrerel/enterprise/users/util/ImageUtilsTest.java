/*
 * Checks that ImageUtils.compressImage, given a picked file whose bytes are text rather than an
 * image, does not create the compressed copy at the path it returns. The uploader can then fall
 * back to the file itself.
 */
package com.torrerel.enterprise.users.util;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric decode bitmaps with real native code, so decoding text
 * bytes fails the way it would on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A picked file that isn't an image leaves no compressed copy, so the uploader sends the file itself. */
    @Test
    public void aFileThatIsNoImageLeavesNoCopy() throws Exception {
        File picked = folder.newFile("notes.jpg");
        Files.write(picked.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));

        // The output path sits in an "out" subfolder that does not exist yet, and quality is 80;
        // the returned path is checked, not the one passed in.
        String copy = ImageUtils.compressImage(picked.getPath(), new File(folder.getRoot(), "out/1.jpg").getPath(), 80);
        assertFalse(new File(copy).exists());
    }
}

package com.torrerel.commonbase;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest {

    /** A file with no address (a chat file message without one): the screen closes. */
    @Test
    public void aFileWithNoAddressClosesTheScreen() {
        PDFActivity activity = Robolectric.buildActivity(PDFActivity.class).setup().get();

        assertTrue(activity.isFinishing());
    }
}

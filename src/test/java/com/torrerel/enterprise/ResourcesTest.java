/*
 * Checks that the app's R class resolves in the Robolectric application: the app name string reads
 * 企业端 and the test placeholder drawable loads.
 */
package com.torrerel.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void resolvesStringAndDrawableThroughR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("企业端", context.getString(R.string.app_name));
        assertNotNull(context.getDrawable(R.drawable.test_placeholder));
    }
}

package com.torrerel.commonbase.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    /** A toast asked for from a worker thread (one without a Looper) doesn't hold that thread. */
    @Test
    public void aToastFromAWorkerThreadLetsItGoOn() throws Exception {
        Thread worker = new Thread(() -> ToastUtils.showToast("已保存"));
        worker.setDaemon(true);
        worker.start();
        worker.join(3000);

        assertFalse(worker.isAlive());
    }
}

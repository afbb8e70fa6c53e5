package com.torrerel.enterprise.live.ui;

import com.torrerel.commonbase.util.ClickUtils;

import java.lang.reflect.Field;

/** What the live screen tests share beyond the crm helpers. */
final class LiveScreenTests {
    private LiveScreenTests() {
    }

    /** ClickUtils drops a tap within a second of the last one it let through, in this or an earlier test. */
    static void allowFastClick() throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }
}

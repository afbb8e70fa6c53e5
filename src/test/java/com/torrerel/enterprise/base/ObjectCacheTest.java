/*
 * Checks ObjectCache: two PushMsgModel count updates both survive in the model stored under
 * KEY_PUSH_MSG, and a key that was never registered is refused.
 */
package com.torrerel.enterprise.base;

import static org.junit.Assert.assertEquals;

import com.torrerel.enterprise.push.model.PushMsgModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectCacheTest {

    /** Each push count update reads the stored counts, changes one and writes them back. */
    @Test
    public void countUpdatesKeepEachOther() {
        PushMsgModel.updateNoticeCount(3);
        PushMsgModel.updateJobCount(2);

        PushMsgModel stored = ObjectCache.get("KEY_PUSH_MSG", new PushMsgModel());
        assertEquals(3, stored.noticeCount);
        assertEquals(2, stored.mJobCount);
    }

    @Test(expected = IllegalStateException.class)
    public void unregisteredKeyIsRefused() {
        // KEY_UNKNOWN is unregistered, so get throws IllegalStateException even though a default
        // is given.
        ObjectCache.get("KEY_UNKNOWN", "");
    }
}

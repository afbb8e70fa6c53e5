/*
 * Both static updaters go through ObjectCache.refresh under the same key, each with a fresh
 * PushMsgModel as the second argument and a callback that sets just one count, so the noticeCount
 * and job-count updates work on one shared record.
 */
package com.torrerel.enterprise.push.model;

import com.torrerel.enterprise.base.ObjectCache;

import java.io.Serializable;

/**
 * Unread push counts, kept in the object cache under "KEY_PUSH_MSG".
 */
public class PushMsgModel implements Serializable {

    /** Time of the last counted message. */
    public long msgTime;
    public int mJobCount;
    public int chatCount;
    public int applyCount;
    public int noticeCount;
    /** The last system message. */
    public PushMessageModel pushModel;

    /**
     * Any positive count gives true; 0 or a negative value gives false.
     */
    public boolean jobMsg() {
        return mJobCount > 0;
    }

    public static void updateNoticeCount(final int count) {
        ObjectCache.refresh("KEY_PUSH_MSG", new PushMsgModel(), new ObjectCache.ObjectCallback<PushMsgModel>() {
            @Override
            protected void update(PushMsgModel data) {
                // Only noticeCount is written, so the other counts are left as the record already
                // had them.
                data.noticeCount = count;
            }
        });
    }

    public static void updateJobCount(final int count) {
        ObjectCache.refresh("KEY_PUSH_MSG", new PushMsgModel(), new ObjectCache.ObjectCallback<PushMsgModel>() {
            @Override
            protected void update(PushMsgModel data) {
                data.mJobCount = count;
            }
        });
    }
}

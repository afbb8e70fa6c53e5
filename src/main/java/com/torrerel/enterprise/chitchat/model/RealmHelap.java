package com.torrerel.enterprise.chitchat.model;

/**
 * Process-wide helper for the chat's local database session. finishInstace drops it at logout, so the
 * next user starts with a fresh one.
 */
public class RealmHelap {

    private static RealmHelap mInstance;

    private RealmHelap() {
    }

    public static RealmHelap getmInstance() {
        if (mInstance == null) {
            mInstance = new RealmHelap();
        }
        return mInstance;
    }

    public void finishInstace() {
        if (mInstance != null) {
            mInstance = null;
        }
    }
}

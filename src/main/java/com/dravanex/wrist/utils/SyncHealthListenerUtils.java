/*
 * A shared instance, created on the first getInstance call, stores one listener between
 * setSyncListener and getSyncListener.
 */
package com.dravanex.wrist.utils;

import com.dravanex.wrist.listener.SyncHealthDataListener;

/**
 * Holds the listener that hears when a health sync stops early.
 */
public class SyncHealthListenerUtils {
    private static SyncHealthListenerUtils instance;

    /**
     * null until set, and each set replaces the previous listener, so only one is heard at a time.
     */
    private SyncHealthDataListener syncListener;

    public static SyncHealthListenerUtils getInstance() {
        if (instance == null) {
            instance = new SyncHealthListenerUtils();
        }
        return instance;
    }

    public SyncHealthDataListener getSyncListener() {
        return syncListener;
    }

    public void setSyncListener(SyncHealthDataListener syncListener) {
        this.syncListener = syncListener;
    }
}

/*
 * One shared holder, made on the first getInstance call, of two flags that choose between the
 * short and the full health sync, one for today and one for history.
 */
package com.dravanex.wrist.utils;

/**
 * Which kinds a health sync fetches: with a flag false only sport, sleep and heart rate are
 * fetched, with it true walk, running, fitness, ball and swim as well.
 */
public class SyncDataManager {
    private static SyncDataManager instance;

    /**
     * Both start true, so until a setter runs both syncs fetch every kind.
     */
    private boolean syncTodayAllData = true;
    private boolean syncHistoryAllData = true;

    public static SyncDataManager getInstance() {
        if (instance == null) {
            instance = new SyncDataManager();
        }
        return instance;
    }

    public boolean isSyncTodayAllData() {
        return syncTodayAllData;
    }

    public void setSyncTodayAllData(boolean syncTodayAllData) {
        this.syncTodayAllData = syncTodayAllData;
    }

    public boolean isSyncHistoryAllData() {
        return syncHistoryAllData;
    }

    public void setSyncHistoryAllData(boolean syncHistoryAllData) {
        this.syncHistoryAllData = syncHistoryAllData;
    }
}

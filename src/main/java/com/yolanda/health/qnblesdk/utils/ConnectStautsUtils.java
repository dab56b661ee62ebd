/*
 * One lazily created instance holds a single int that the receivers overwrite and others read. It
 * holds the last status written, not one status per device.
 */
package com.yolanda.health.qnblesdk.utils;

/**
 * The connection status of the SDK's device, as the connection broadcasts report it: 0
 * disconnected, 1 connected, 2 connecting, 3 disconnecting, 4 ready.
 */
public class ConnectStautsUtils {
    private static ConnectStautsUtils instance;

    /**
     * Starts at 0, so before any broadcast the status reads as disconnected.
     */
    private int currentStatus;

    public static ConnectStautsUtils getInstance() {
        if (instance == null) {
            instance = new ConnectStautsUtils();
        }
        return instance;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }
}

/*
 * Keeps one shared manager, made lazily on first use, whose only job is to hand out a new, empty
 * device on every call.
 */
package com.yolanda.health.qnblesdk.out;

/**
 * Creates the devices that discovery fills in.
 */
public class QNBleDeviceManager {
    private static QNBleDeviceManager instance;

    public static QNBleDeviceManager getInstance() {
        if (instance == null) {
            instance = new QNBleDeviceManager();
        }
        return instance;
    }

    public QNBleDevice createDevice() {
        return new QNBleDevice();
    }
}

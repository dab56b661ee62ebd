/*
 * Receives scan start and stop, each device found as a QNBleDevice, and a failure code.
 */
package com.yolanda.health.qnblesdk.listener;

import com.yolanda.health.qnblesdk.out.QNBleDevice;

/**
 * 扫描设备的监听
 */
public interface QNBleDeviceDiscoveryListener {

    void onDeviceDiscover(QNBleDevice device);

    void onStartScan();

    void onStopScan();

    /**
     * @param code 扫描失败的类型
     */
    void onScanFail(int code);
}

/*
 * Reports a device's connection life cycle: connecting, connected, services found, ready,
 * disconnecting and disconnected, with onConnectError for failures. errorCode mixes the band's own
 * codes with CheckStatus codes.
 */
package com.yolanda.health.qnblesdk.listener;

import com.yolanda.health.qnblesdk.out.QNBleDevice;

/**
 * 设备连接状态的监听
 */
public interface QNBleConnectionChangeListener {

    void onConnecting(QNBleDevice device);

    void onConnected(QNBleDevice device);

    /**
     * 设备的服务已发现
     */
    void onServiceSearchComplete(QNBleDevice device);

    /**
     * 手环已可以交互
     */
    void onReady(QNBleDevice device);

    void onDisconnecting(QNBleDevice device);

    void onDisconnected(QNBleDevice device);

    /**
     * @param errorCode 手环的连接错误（200 蓝牙未开启，201 没有蓝牙适配器，202 没有扫描到手环，10 手环处于升级模式），
     *                  连接超时，或蓝牙被关闭时的 CheckStatus.ERROR_BLUETOOTH_CLOSED
     */
    void onConnectError(QNBleDevice device, int errorCode);
}

/*
 * Declares the public operations of the BLE SDK. Callers initialise it, start and stop device
 * discovery, connect and disconnect devices, build user and device objects, and register listeners
 * for discovery, connection changes and measured data. Most operations report their outcome
 * through a QNResultCallback passed with the call rather than through a return value.
 */
package com.yolanda.health.qnblesdk.listener;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;

import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;
import com.yolanda.health.qnblesdk.out.QNBandManager;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNConfig;
import com.yolanda.health.qnblesdk.out.QNUser;

import java.net.URI;
import java.util.Date;

/**
 * 提供给外部使用的操作基类
 */
public interface BaseBleApi {

    void initSdk(String appId, String appSecret, QNResultCallback callback);

    /**
     * Takes a URI instead of an app secret; the credential source differs, the callback contract
     * is the same.
     */
    void initSdk(String appId, URI uri, QNResultCallback callback);

    void startBleDeviceDiscovery(QNResultCallback callback);

    void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener);

    void stopBleDeviceDiscovery(QNResultCallback callback);

    void connectDevice(QNBleDevice device, QNUser user, QNResultCallback callback);

    /**
     * Disconnects by device object; the overload below identifies the device by its MAC string
     * instead.
     */
    void disconnectDevice(QNBleDevice device, QNResultCallback callback);

    void disconnectDevice(String mac, QNResultCallback callback);

    void setBleConnectionChangeListener(QNBleConnectionChangeListener listener);

    void setDataListener(QNDataListener listener);

    QNConfig getConfig();

    /**
     * Returns the converted weight as a String, not a number.
     */
    String convertWeightWithTargetUnit(double weight, int targetUnit);

    QNUser buildUser(String userId, int height, String gender, Date birthday, double standardWeight, QNResultCallback callback);

    QNUser buildUser(String userId, int height, String gender, Date birthday, int athleteType, double standardWeight, QNResultCallback callback);

    QNUser buildUser(String userId, int height, String gender, Date birthday, double standardWeight, @NonNull UserShape userShape, @NonNull UserGoal userGoal, QNResultCallback callback);

    QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, double standardWeight, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback);

    /**
     * Builds a device object from raw scan parameters: the system BluetoothDevice, its signal
     * strength and the advertisement bytes.
     */
    QNBleDevice buildDevice(BluetoothDevice device, int rssi, byte[] scanRecord, QNResultCallback callback);

    QNBandManager getBandManager();

    void setNotificationInfo(@NonNull String title, @NonNull String text, @NonNull QNResultCallback callback);
}

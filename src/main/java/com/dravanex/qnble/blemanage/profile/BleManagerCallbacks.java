/*
 * Events of one BleManager connection. onDeviceDisconnecting comes only from disconnect, so a drop
 * by the device yields onDeviceDisconnected alone.
 */
package com.dravanex.qnble.blemanage.profile;

/**
 * What a {@link BleManager} reports of its connection, always on the main thread.
 */
public interface BleManagerCallbacks {

    void onDeviceConnecting();

    void onDeviceConnected();

    void onServicesDiscovered();

    /**
     * The services are found and their notifications enabled: the device takes commands.
     */
    void onDeviceReady();

    void onDeviceDisconnecting();

    void onDeviceDisconnected();

    /**
     * BleManager passes ERROR_CONNECT or ERROR_SERVICE_NOT_SUPPORTED as errorCode.
     */
    void onError(String message, int errorCode);
}

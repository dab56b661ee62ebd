/*
 * Turns a BleManager's callbacks into local broadcasts that carry the device address, and runs the
 * connection timeout. onDeviceConnecting arms the timeout from the scan config; onDeviceConnected,
 * onDeviceDisconnected and onDestroy cancel it. When it fires, it broadcasts the timeout and calls
 * disconnect on the BleManager. The address comes from onStart, so broadcasts sent before onStart
 * carry null.
 */
package com.dravanex.qnble.blemanage.profile;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dravanex.qnble.scanner.ScanConfigManager;
import com.dravanex.qnble.utils.QNLogUtils;

/**
 * Base of a device's connection manager: it gets its {@link BleManager} from
 * {@link #initializeManager()}, broadcasts each connection state and error under
 * "com.dravanex.ble.*", and gives up a connection that takes longer than the scan config's
 * connectOutTime.
 */
public abstract class BleProfileServiceManager implements BleManagerCallbacks {
    private static final String TAG = "BleProfileServiceManager";

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_DISCONNECTING = 3;

    protected Context mContext;
    protected String mDeviceAddress;
    private BleManager mManager;
    private final Handler mTimeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * Sets nothing; mContext and the BleManager exist only when the Context constructor is used.
     */
    protected BleProfileServiceManager() {
    }

    protected BleProfileServiceManager(Context context) {
        this.mContext = context;
        // initializeManager runs before the subclass's own constructor body, so subclass fields
        // are still at their defaults inside it.
        this.mManager = initializeManager();
        mManager.setGattCallbacks(this);
    }

    protected abstract BleManager initializeManager();

    /**
     * A connection to this address was asked for.
     */
    protected void onStart(String address) {
        QNLogUtils.log(TAG, "onStart:" + address);
        this.mDeviceAddress = address;
    }

    private final Runnable connectOutTimeRunnable = new Runnable() {
        @Override
        public void run() {
            QNLogUtils.logAndWrite(TAG, "连接超时:" + mDeviceAddress);
            broadcast(new Intent("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME"));
            // The connection is not up yet, so disconnect closes it at once and posts
            // onDeviceDisconnected; listeners see OUTTIME, then DISCONNECTING, then DISCONNECTED.
            mManager.disconnect();
        }
    };

    @Override
    public void onDeviceConnecting() {
        broadcastState(STATE_CONNECTING);
        long outTime = ScanConfigManager.getInstance().getConfig().getConnectOutTime();
        // Cancelling first means a new attempt restarts the timer instead of adding a second one.
        // With connectOutTime 10000, the timer fires 10 s after this call unless a connected or
        // disconnected event comes first; 0, the default, arms nothing.
        mTimeoutHandler.removeCallbacks(connectOutTimeRunnable);
        if (outTime > 0) {
            mTimeoutHandler.postDelayed(connectOutTimeRunnable, outTime);
        }
    }

    @Override
    public void onDeviceConnected() {
        // The timeout covers only reaching STATE_CONNECTED; service discovery and notification
        // setup are not timed.
        mTimeoutHandler.removeCallbacks(connectOutTimeRunnable);
        broadcastState(STATE_CONNECTED);
    }

    @Override
    public void onServicesDiscovered() {
        broadcast(new Intent("com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED"));
    }

    @Override
    public void onDeviceReady() {
        QNLogUtils.log(TAG, "onDeviceReady:" + mDeviceAddress);
    }

    @Override
    public void onDeviceDisconnecting() {
        broadcastState(STATE_DISCONNECTING);
    }

    @Override
    public void onDeviceDisconnected() {
        mTimeoutHandler.removeCallbacks(connectOutTimeRunnable);
        broadcastState(STATE_DISCONNECTED);
    }

    @Override
    public void onError(String message, int errorCode) {
        QNLogUtils.logAndWrite(TAG, "onError:" + message + ";" + errorCode);
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_ERROR");
        intent.putExtra("com.dravanex.ble.EXTRA_ERROR_MESSAGE", message);
        intent.putExtra("com.dravanex.ble.EXTRA_ERROR_CODE", errorCode);
        broadcast(intent);
    }

    /**
     * A plain method, not an override; it only cancels a pending timeout.
     */
    public void onDestroy() {
        mTimeoutHandler.removeCallbacks(connectOutTimeRunnable);
    }

    /**
     * Removes the phone's bond with the device; the call is hidden in the platform, so it is made
     * by reflection.
     */
    protected boolean removeBond(BluetoothDevice device) {
        try {
            // Any failure, including a platform without the method or a null result failing the
            // Boolean unboxing inside the try, returns false.
            return (Boolean) device.getClass().getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            QNLogUtils.logAndWrite(TAG, "removeBond失败:" + e);
            return false;
        }
    }

    private void broadcastState(int state) {
        broadcastState(mContext, mDeviceAddress, state);
    }

    /**
     * A connection state of the device at this address, as every device service sends it.
     */
    public static void broadcastState(Context context, String address, int state) {
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", state);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", address);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void broadcast(Intent intent) {
        // Every broadcast made through here carries the address stored by onStart.
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}

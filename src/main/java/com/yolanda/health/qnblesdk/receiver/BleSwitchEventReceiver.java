/*
 * Reacts only to the system adapter switching to off; other actions and other adapter states,
 * including turning on or turning off, are ignored. On off it resets the shared status to 0 and
 * then reports the Bluetooth-closed error through the listener given at construction, once for
 * each device set here.
 */
package com.yolanda.health.qnblesdk.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNBleConnectionChangeListener;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.utils.ConnectStautsUtils;

/**
 * Tells the listener, for each device the SDK is connected to, that Bluetooth was switched off.
 */
public class BleSwitchEventReceiver extends BroadcastReceiver {

    private final QNBleConnectionChangeListener mListener;
    private QNBleDevice mWristDevice;
    private QNBleDevice mScaleDevice;

    public BleSwitchEventReceiver(QNBleConnectionChangeListener listener) {
        this.mListener = listener;
    }

    public void setWristDevice(QNBleDevice wristDevice) {
        this.mWristDevice = wristDevice;
    }

    public void setScaleDevice(QNBleDevice scaleDevice) {
        this.mScaleDevice = scaleDevice;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                || intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) != BluetoothAdapter.STATE_OFF) {
            return;
        }
        // The reset happens even when no device is set, so a later reader of the status sees 0
        // (disconnected).
        ConnectStautsUtils.getInstance().setCurrentStatus(0);
        // A device left null is skipped, so with only a scale set the listener hears a single
        // error.
        for (QNBleDevice device : new QNBleDevice[]{mWristDevice, mScaleDevice}) {
            if (device != null) {
                mListener.onConnectError(device, CheckStatus.ERROR_BLUETOOTH_CLOSED.getCode());
            }
        }
    }
}

/*
 * Handles two kinds of broadcasts. The band's own state broadcasts only overwrite the shared
 * ConnectStautsUtils status. The connection, service-discovery, error and timeout broadcasts are
 * first matched by the mac they carry against the band and scale devices set here, then sent to
 * the single listener given at construction. A broadcast whose mac matches neither device is
 * logged and dropped, so setWristDevice or setScaleDevice must be called before that device's
 * broadcasts arrive.
 */
package com.yolanda.health.qnblesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.blemanage.profile.BleProfileServiceManager;
import com.dravanex.qnble.utils.QNLogUtils;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNBleConnectionChangeListener;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.utils.ConnectStautsUtils;

/**
 * Turns the connection broadcasts of the band's and the scale's services into listener calls for
 * the device whose mac they carry, and keeps ConnectStautsUtils in step with them. The band's
 * own states ("action_wrist_state") only move the status here; WristStatusReceiver tells the
 * listener.
 */
public class BleEventReceiver extends BroadcastReceiver {
    private static final String TAG = "BleEventReceiver";

    private final QNBleConnectionChangeListener mListener;
    /**
     * Either device may be null, and a null device never matches a broadcast.
     */
    private QNBleDevice mWristDevice;
    private QNBleDevice mScaleDevice;

    public BleEventReceiver(QNBleConnectionChangeListener listener) {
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
        String action = intent.getAction();
        if ("action_wrist_state".equals(action)) {
            // Only the connection states of the band (type 0) count; 205 and 206 of a command don't.
            if (intent.getIntExtra("extra_wrist_cmd_type", 0) != 0) return;
            int state = intent.getIntExtra("extra_wrist_state", 0);
            // Band state 9 becomes status 4 (ready); every other band state, including errors and
            // Bluetooth off, becomes 0.
            ConnectStautsUtils.getInstance().setCurrentStatus(state == 9 ? 4 : 0);
            return;
        }
        // Matching ignores case, so a mac in lower case still finds a device stored in upper case.
        QNBleDevice device = deviceOf(intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS"));
        if (device == null) {
            QNLogUtils.log(TAG, "不是当前设备的广播:" + action);
            return;
        }
        switch (action) {
            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE":
                int state = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
                // The raw connection state is stored as the status before the listener is told, so
                // a listener that reads the status sees the new value.
                ConnectStautsUtils.getInstance().setCurrentStatus(state);
                if (state == BleProfileServiceManager.STATE_CONNECTING) {
                    mListener.onConnecting(device);
                } else if (state == BleProfileServiceManager.STATE_CONNECTED) {
                    mListener.onConnected(device);
                } else if (state == BleProfileServiceManager.STATE_DISCONNECTING) {
                    mListener.onDisconnecting(device);
                } else {
                    // Any state other than connecting, connected or disconnecting is reported as
                    // disconnected, including an unknown value or the 0 default when the extra is
                    // missing.
                    mListener.onDisconnected(device);
                }
                break;
            case "com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED":
                mListener.onServiceSearchComplete(device);
                break;
            case "com.dravanex.ble.BROADCAST_ERROR":
                // The broadcast's own error code is passed through, or 0 when the extra is
                // missing.
                mListener.onConnectError(device, intent.getIntExtra("com.dravanex.ble.EXTRA_ERROR_CODE", 0));
                break;
            case "com.dravanex.ble.BROADCAST_CONNECT_OUTTIME":
                // A timeout broadcast carries no code, so it goes through the same error callback
                // with the SDK's connect-timeout code.
                mListener.onConnectError(device, CheckStatus.ERROR_CONNECT_OUT_TIME.getCode());
                break;
            default:
                break;
        }
    }

    private QNBleDevice deviceOf(String mac) {
        if (mac == null) return null;
        // The band is checked first, so if both devices carry the same mac, the band is the one
        // reported.
        if (mWristDevice != null && mac.equalsIgnoreCase(mWristDevice.getMac())) return mWristDevice;
        if (mScaleDevice != null && mac.equalsIgnoreCase(mScaleDevice.getMac())) return mScaleDevice;
        return null;
    }
}

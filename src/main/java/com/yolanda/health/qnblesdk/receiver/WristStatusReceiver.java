/*
 * Bound to one band device at construction. It looks up the connection listener and the dfu
 * callbacks in WristCallbackManager on every broadcast, so ones set after registration are still
 * reached. The state action either fails a parked command or informs the listener, while the two
 * firmware-update actions feed progress and then close the update.
 */
package com.yolanda.health.qnblesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yolanda.health.qnblesdk.band.WristCallbackManager;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNBleConnectionChangeListener;
import com.yolanda.health.qnblesdk.listener.QNDfuProgressCallback;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;
import com.yolanda.health.qnblesdk.out.QNBleDevice;

/**
 * The band's states for one band: a refused command (206 not connected, 205 no payload) reaches
 * its parked callback; a connection state (type 0: 9 ready, 10 in update mode, 200 Bluetooth off,
 * 201 no adapter, 202 band not found, 205 no band given) reaches the connection listener; the
 * firmware update's progress and end reach the dfu callbacks.
 */
public class WristStatusReceiver extends BroadcastReceiver {

    private final QNBleDevice mWristDevice;

    public WristStatusReceiver(QNBleDevice wristDevice) {
        this.mWristDevice = wristDevice;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WristCallbackManager manager = WristCallbackManager.getInstance();
        switch (intent.getAction()) {
            case "action_wrist_state":
                int type = intent.getIntExtra("extra_wrist_cmd_type", 0);
                int state = intent.getIntExtra("extra_wrist_state", 0);
                // Any nonzero type is a refused command. 206 maps to the not-connected error, and
                // every other state, 205 included, maps to the illegal-argument error.
                if (type != 0) {
                    manager.fail(type, state == 206 ? CheckStatus.ERROR_DEVICE_UNCONNECTED_DEVICE : CheckStatus.ERROR_ILLEGAL_ARGUMENT);
                    return;
                }
                QNBleConnectionChangeListener listener = manager.getChangeListener();
                // With no connection listener in the manager, connection states are dropped.
                if (listener == null) return;
                // Only 9 counts as ready. Every other state, 10 (update mode) included, goes to
                // onConnectError with the band's state as the code; for example, 200 when
                // Bluetooth is off.
                if (state == 9) {
                    listener.onReady(mWristDevice);
                } else {
                    listener.onConnectError(mWristDevice, state);
                }
                break;
            case "ACTION_OTA_PROGRESS":
                QNDfuProgressCallback progressCallback = manager.getQnDfuProgressCallback();
                if (progressCallback != null) {
                    // Progress is the int extra as sent, or 0 when it is missing.
                    progressCallback.onDfuProgress(intent.getIntExtra("EXTRA_OTA_PROGRESS_INT", 0));
                }
                break;
            case "ACTION_OTA_COMPLETE":
                // The update ends: its result callback is taken, and progress is no longer heard.
                Object callback = manager.take(2021);
                manager.setQnDfuProgressCallback(null);
                // instanceof is false for null, so a completion with nothing parked under 2021
                // reports nothing.
                if (callback instanceof QNResultCallback) {
                    ((QNResultCallback) callback).onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Turns connect and disconnect requests into queued work intents and replays them inside the
 * service, where they are handed to the WristBleServiceManager singleton. Callers use the static
 * helpers, and onHandleWork reads the action string and extras back out and dispatches them. All
 * work goes in under one job id.
 */
package com.dravanex.wrist.ble;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.dravanex.qnble.blemanage.profile.BleProfileService;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.wrist.model.WristDevice;

public class WristBleService extends BleProfileService {
    private static final String TAG = WristBleService.class.getSimpleName();

    private static final int JOB_ID = 10004;

    /**
     * Packs the device as a parcelable extra and the direct-connect flag under fixed keys that
     * onHandleWork reads back, so the keys and action string must match on both sides.
     */
    public static void connectDev(Context context, WristDevice wristDevice, boolean isConnectedDirectly) {
        Intent connectIntent = new Intent("action_connect");
        connectIntent.putExtra("extra_cur_wrist_device", wristDevice);
        connectIntent.putExtra("extra_directly_wrist", isConnectedDirectly);
        enqueueWork(context, WristBleService.class, JOB_ID, connectIntent);
    }

    /**
     * 断开连接BLE设备
     */
    public static void disconnect(Context context) {
        Intent disconnectIntent = new Intent("action_disconnect");
        enqueueWork(context, WristBleService.class, JOB_ID, disconnectIntent);
    }

    /**
     * 获取当前蓝牙的连接状态
     */
    public static int getBleState(Context context) {
        // The getInstance call only makes sure the manager exists before its static state is read;
        // the returned instance is unused.
        WristBleServiceManager.getInstance(context);
        return WristBleServiceManager.getBleState();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        QNLogUtils.logAndWrite(TAG, "onHandleWork:" + intent.getAction());
        // An intent with no action is logged and then ignored.
        if (null == intent.getAction()) return;
        switch (intent.getAction()) {
            case "action_connect":
                // 连接BLE设备
                final WristDevice wristDevice = intent.getParcelableExtra("extra_cur_wrist_device");
                final boolean isConnectedDirectly = intent.getBooleanExtra("extra_directly_wrist", false);
                WristBleServiceManager.getInstance(getApplicationContext()).connectDev(wristDevice, isConnectedDirectly);
                break;
            case "action_disconnect":
                WristBleServiceManager.getInstance(getApplicationContext()).disconnectDev();
                break;
            default:
                break;
        }
    }
}

/*
 * Runs a connected measurement as queued work. start packs the scale and user into an intent,
 * onHandleWork unpacks them and hands them to one ScaleBleServiceManager, and onDestroy
 * disconnects and releases that manager.
 */
package com.dravanex.scale.measure.ble;

import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.blemanage.profile.BleProfileService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * Measures with a connected scale: started with the scale and the user, it connects and reports
 * the readings until it is stopped, which ends the connection.
 */
public class ScaleBleService extends BleProfileService {
    private static final int JOB_ID = 10002;
    private static final String EXTRA_SCALE = "extra_ble_scale";
    private static final String EXTRA_USER = "extra_ble_user";

    private ScaleBleServiceManager mManager;

    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SCALE, bleScale);
        intent.putExtra(EXTRA_USER, bleUser);
        enqueueWork(context, ScaleBleService.class, JOB_ID, intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ScaleBleService.class));
    }

    @Override
    protected void onHandleWork(Intent intent) {
        BleScale scale = intent.getParcelableExtra(EXTRA_SCALE);
        BleUser user = intent.getParcelableExtra(EXTRA_USER);
        // Work that lacks either extra is ignored and never connects.
        if (scale == null || user == null) return;
        // One manager serves every work item, so a later start reconnects it with the new scale
        // and user.
        if (mManager == null) {
            mManager = new ScaleBleServiceManager(getApplicationContext());
        }
        mManager.connect(scale, user);
    }

    @Override
    public void onDestroy() {
        // Ends the link before the manager itself is torn down.
        if (mManager != null) {
            mManager.disconnect();
            mManager.onDestroy();
        }
        super.onDestroy();
    }
}

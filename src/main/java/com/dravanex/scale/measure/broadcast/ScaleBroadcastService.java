/*
 * onHandleWork records the address, registers one local receiver for scan results and starts
 * scanning under SCAN_ID. Every advertisement from that address goes to onScaleAdvertised, which
 * reports the connected state, the battery, changing unsteady weights and each new steady reading
 * once. The last* fields carry this duplicate-suppression state from one advertisement to the
 * next. onDestroy unregisters the receiver, stops the scan and reports the disconnection.
 */
package com.dravanex.scale.measure.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dravanex.qnble.blemanage.profile.BleProfileService;
import com.dravanex.qnble.blemanage.profile.BleProfileServiceManager;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.utils.ScaleBleUtils;

import java.util.Date;

/**
 * Measures with a scale that only advertises (types 120 and 121): it scans under its own scan id,
 * reads the advertisements of its scale and broadcasts the readings as a connected scale's
 * service does. The scale counts as connected from its first advertisement until the service
 * stops.
 */
public class ScaleBroadcastService extends BleProfileService {
    private static final String TAG = "ScaleBroadcastService";
    private static final int JOB_ID = 10003;
    /**
     * Passed to both startScan and stopScan, which pairs the two calls.
     */
    private static final String SCAN_ID = "scale-broadcast-scan";
    private static final String EXTRA_SCALE = "extra_broadcast_scale";
    private static final String EXTRA_STOP_AFTER_MEASURE = "extra_stop_after_measure";

    private String mMac;
    private boolean stopAfterMeasure;
    /**
     * Set on the first complete advertisement; it ensures the CONNECTED broadcast goes out only
     * once.
     */
    private boolean isConnected;
    /**
     * The battery last reported. It starts at 0, so a first reading of 0 is not sent.
     */
    private int lastBattery;
    /**
     * The unsteady weight last reported. It is reset to 0 after a steady reading, so the next
     * measurement's weights are sent again.
     */
    private double lastWeight;
    /**
     * The measurement number of the last steady reading reported, -1 for none.
     */
    private int lastNumber = -1;
    /**
     * Created and registered on the first work item only, and reused by later work. Its presence
     * tells onDestroy there is something to undo.
     */
    private BroadcastReceiver mScanReceiver;

    /**
     * @param bleUser          not needed: a scale that only advertises cannot be told anything
     * @param stopAfterMeasure true to end the service once a steady reading was reported
     */
    public static void start(Context context, BleScale bleScale, BleUser bleUser, boolean stopAfterMeasure) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SCALE, bleScale);
        intent.putExtra(EXTRA_STOP_AFTER_MEASURE, stopAfterMeasure);
        enqueueWork(context, ScaleBroadcastService.class, JOB_ID, intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ScaleBroadcastService.class));
    }

    @Override
    protected void onHandleWork(Intent intent) {
        BleScale scale = intent.getParcelableExtra(EXTRA_SCALE);
        if (scale == null) return;
        QNLogUtils.logAndWrite(TAG, "开始接收广播秤:" + scale);
        mMac = scale.getMac();
        // Each work item overwrites the address and the stop flag, so a later start retargets the
        // receiver that is already running.
        stopAfterMeasure = intent.getBooleanExtra(EXTRA_STOP_AFTER_MEASURE, false);
        if (mScanReceiver == null) {
            mScanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ScanResult scanResult = intent.getParcelableExtra("extra_device_appear");
                    // Only advertisements from the chosen address count, although the receiver
                    // sees every device the scanner reports.
                    if (scanResult != null && mMac.equals(scanResult.getMac())) {
                        onScaleAdvertised(scanResult.getScanRecord());
                    }
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(mScanReceiver, new IntentFilter("action_device_appear"));
        }
        BleProfileServiceManager.broadcastState(this, mMac, BleProfileServiceManager.STATE_CONNECTING);
        BleScanService.startScan(getApplicationContext(), SCAN_ID);
    }

    private void onScaleAdvertised(byte[] record) {
        byte[] data = ScaleBleUtils.getScaleData(record);
        // Skips records that have no scale data, are too short for their type, or come from a
        // connecting scale type.
        if (!ScaleBleUtils.isComplete(data) || !ScaleBleUtils.isBroadcastType(data[ScaleBleUtils.INDEX_TYPE] & 0xFF)) {
            QNLogUtils.logAndWrite(TAG, "广播数据不完整:" + QNLogUtils.byte2hex(record));
            return;
        }
        if (!isConnected) {
            isConnected = true;
            BleProfileServiceManager.broadcastState(this, mMac, BleProfileServiceManager.STATE_CONNECTED);
        }
        // The scale repeats each advertisement; every value is reported once, when it changes.
        int battery = data[ScaleBleUtils.INDEX_BATTERY] & 0xFF;
        if (battery != lastBattery) {
            lastBattery = battery;
            ScaleBleUtils.sendBattery(this, mMac, battery);
        }
        BleScaleData reading = ScaleBleUtils.getReading(data);
        // Without the steady flag the weight is live. Zero weights and repeats are dropped, and
        // nothing else is reported from this advertisement.
        if ((data[ScaleBleUtils.INDEX_FLAGS] & ScaleBleUtils.FLAG_STEADY) == 0) {
            if (reading.getWeight() > 0 && reading.getWeight() != lastWeight) {
                lastWeight = reading.getWeight();
                ScaleBleUtils.sendWeight(this, mMac, reading.getWeight());
            }
            return;
        }
        // A steady reading is reported once per measurement number, because the scale keeps
        // advertising it. For example, 5 and then 5 again gives one report, and 6 gives the next.
        int number = data[ScaleBleUtils.INDEX_NUMBER] & 0xFF;
        if (number == lastNumber) return;
        lastNumber = number;
        lastWeight = 0;
        // The time is when the advertisement arrived, since the advertisement carries no time of
        // its own.
        reading.setMeasureTime(new Date());
        ScaleBleUtils.sendMeasuredData(this, mMac, reading);
        // With stopAfterMeasure set, the first new steady reading ends the service.
        if (stopAfterMeasure) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // A receiver exists only if onHandleWork ran, so only then are there a scan and a state to
        // undo.
        if (mScanReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mScanReceiver);
            BleScanService.stopScan(getApplicationContext(), SCAN_ID);
            BleProfileServiceManager.broadcastState(this, mMac, BleProfileServiceManager.STATE_DISCONNECTED);
        }
        super.onDestroy();
    }
}

/*
 * Turns scan broadcasts into discovery-listener callbacks and keeps a per-scan cache of devices
 * keyed by MAC. A start broadcast clears the cache, sets the scanning flag and posts a timeout
 * Runnable on the given Handler. Stop and failure broadcasts clear the cache and the flag and
 * cancel that timeout. Device-appear broadcasts are filtered to wrist devices and matching scales,
 * then reported according to the duplicate and screen-on settings of the config captured at
 * construction. stopScan only asks the scan service to stop; the flag and cache change when the
 * stop broadcast arrives.
 */
package com.yolanda.health.qnblesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.dravanex.wrist.utils.WristBleUtils;
import com.yolanda.health.qnblesdk.config.QNConfigManager;
import com.yolanda.health.qnblesdk.listener.QNBleDeviceDiscoveryListener;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNBleDeviceManager;
import com.yolanda.health.qnblesdk.out.QNConfig;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceReceiver extends BroadcastReceiver {
    private static final String TAG = "BleDeviceReceiver";

    public BleDeviceReceiver(@NonNull QNBleDeviceDiscoveryListener deviceListener, @NonNull Handler handler, @NonNull Context context) {
        this.mDeviceListener = deviceListener;
        this.mHandler = handler;
        this.mContext = context;
        // Config is fetched once here; discovery broadcasts are dropped while it is null, and a
        // scan then runs without a timer.
        this.mQNConfig = QNConfigManager.getInstance().getQNConfig();
    }

    private Context mContext;
    private QNBleDeviceDiscoveryListener mDeviceListener;
    /**
     * Devices seen during the current scan, in first-seen order. Cleared on every start, stop and
     * failure broadcast.
     */
    private List<QNBleDevice> mDevices = new ArrayList<>();
    private Handler mHandler;
    /**
     * Set only by the start broadcast and cleared by stop and failure broadcasts. stopScan itself
     * leaves it unchanged.
     */
    private boolean isScanning;

    public boolean isScanning() {
        return isScanning;
    }

    /**
     * Posted on mHandler as the scan timeout. When run, it asks the service to stop the scan.
     */
    private Runnable stopAction = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };
    private QNConfig mQNConfig;

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "action_device_appear":
                ScanResult scanResult = intent.getParcelableExtra("extra_device_appear");
                if (scanResult == null) {
                    QNLogUtils.logAndWrite(TAG, "mDeviceReceiver--scanResult==null");
                    break;
                }
                QNBleDevice qnBleDevice;
                // A fresh device is created only to call isMatchScale and getBleDevice. The object
                // returned by getBleDevice is the one cached and reported.
                qnBleDevice = QNBleDeviceManager.getInstance().createDevice();
                boolean isQNScale = ScaleBleUtils.isQNScale(scanResult);
                // && binds tighter than ||, so wrist devices pass regardless of isQNScale, while
                // scales must be recognised and also match.
                if (WristBleUtils.isWristDevice(scanResult) || isQNScale && qnBleDevice.isMatchScale(scanResult)) {
                    qnBleDevice = qnBleDevice.getBleDevice(scanResult, isQNScale);
                    int sameIndex = indexOf(qnBleDevice);
                    if (mQNConfig == null) {
                        QNLogUtils.logAndWrite(TAG, "mDeviceReceiver--mQNConfig==null");
                        break;
                    }
                    // With duplicates allowed, every advertisement is reported and the cached
                    // entry for that MAC is replaced. Otherwise only the first advertisement per
                    // MAC in a scan is reported.
                    if (mQNConfig.isAllowDuplicates()) {
                        if (mQNConfig.isOnlyScreenOn()) {
                            if (qnBleDevice.isScreenOn()) {
                                cacheDev(qnBleDevice, sameIndex);
                                mDeviceListener.onDeviceDiscover(qnBleDevice);
                            }
                        } else {
                            cacheDev(qnBleDevice, sameIndex);
                            mDeviceListener.onDeviceDiscover(qnBleDevice);
                        }
                    } else {
                        if (sameIndex == -1) {
                            // A device skipped here because its screen is off is not cached. A
                            // later screen-on advertisement from the same MAC is therefore still
                            // treated as new and reported.
                            if (mQNConfig.isOnlyScreenOn()) {
                                if (qnBleDevice.isScreenOn()) {
                                    cacheDev(qnBleDevice, sameIndex);
                                    mDeviceListener.onDeviceDiscover(qnBleDevice);
                                }
                            } else {
                                cacheDev(qnBleDevice, sameIndex);
                                mDeviceListener.onDeviceDiscover(qnBleDevice);
                            }
                        }
                    }
                }
                break;
            case "action_start_scan":
                isScanning = true;
                mDevices.clear();
                mDeviceListener.onStartScan();
                // Cancels any timeout left from an earlier scan, so a restarted scan is not cut
                // short by the old timer.
                mHandler.removeCallbacks(stopAction);
                int duration = mQNConfig == null ? 0 : mQNConfig.getDuration();
                // 如果发现 扫描超时时长不为0，小于3000ms, 则按3000ms来设置。
                if (duration != 0 && duration < 3000) {
                    duration = 3000;
                }
                // A duration of 0 posts no timer, so the scan runs until stopped explicitly. A
                // duration of 10000 stops it 10 seconds after the start broadcast.
                if (duration != 0) {
                    mHandler.postDelayed(stopAction, duration);
                }
                QNLogUtils.log(TAG, "开始扫描，清除设备缓存");
                break;
            case "action_stop_scan":
                mDevices.clear();
                mDeviceListener.onStopScan();
                isScanning = false;
                mHandler.removeCallbacks(stopAction);
                QNLogUtils.log(TAG, "停止扫描，清除设备缓存");
                break;
            case "action_scan_fail":
                isScanning = false;
                mDevices.clear();
                // The failure type defaults to 0 when the extra is missing.
                int type = intent.getIntExtra("extra_scan_fail_type", 0);
                mDeviceListener.onScanFail(type);
                mHandler.removeCallbacks(stopAction);
                QNLogUtils.companyLog(TAG, "ACTION_SCAN_FAIL:" + type);
                break;
        }
    }

    /**
     * Uses the shared QNBleApi.SCAN_ID to identify which scan to stop. The pending timeout is
     * removed so it cannot fire a second stop.
     */
    public void stopScan() {
        BleScanService.stopScan(mContext, QNBleApi.SCAN_ID);
        mHandler.removeCallbacks(stopAction);
    }

    /**
     * Linear search comparing MACs; returns -1 when the device has not been seen in this scan.
     */
    private int indexOf(QNBleDevice qnBleDevice) {
        for (int i = 0; i < mDevices.size(); i++) {
            QNBleDevice device = mDevices.get(i);
            if (device.getMac().equals(qnBleDevice.getMac())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replacing in place keeps the device at its first-seen position; new devices go to the end.
     */
    private void cacheDev(QNBleDevice qnBleDevice, int sameIndex) {
        if (sameIndex > -1) {
            mDevices.set(sameIndex, qnBleDevice);
        } else {
            mDevices.add(qnBleDevice);
        }
    }
}

/*
 * Shares one adapter LE scan among callers identified by scan ids. startScan and stopScan send
 * intents to the service, and onStartCommand adds or removes the id. The adapter scan starts with
 * the first id and stops, together with the service, when the last id leaves. Each start, stop,
 * failure and result is sent as a local broadcast; start and stop confirmations reuse the action
 * names of the callers' intents and carry the scan id.
 */
package com.dravanex.qnble.scanner;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNLogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Scans for LE devices on behalf of every caller that asked under its own scan id, and broadcasts
 * what it sees. The adapter scan runs while at least one scan id is active.
 */
public class BleScanService extends Service {
    private static final String TAG = "BleScanService";

    /**
     * Scan fail types sent with "action_scan_fail".
     */
    public static final int SCAN_FAIL_NO_ADAPTER = 1;
    public static final int SCAN_FAIL_BLE_CLOSED = 2;
    public static final int SCAN_FAIL_START = 3;

    private final Set<String> scanIds = new HashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mAdapter;
    /**
     * True from a successful startLeScan until stopAdapterScan. It keeps a second caller from
     * starting the adapter scan again, and it makes late results be dropped.
     */
    private boolean isScanning;

    public static void startScan(Context context, String scanId) {
        sendScanIntent(context, "action_start_scan", scanId);
    }

    public static void stopScan(Context context, String scanId) {
        sendScanIntent(context, "action_stop_scan", scanId);
    }

    private static void sendScanIntent(Context context, String action, String scanId) {
        Intent intent = new Intent(context, BleScanService.class);
        intent.setAction(action);
        intent.putExtra("extra_scan_id", scanId);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent that is null or has no action does nothing.
        if (intent == null || intent.getAction() == null) return START_NOT_STICKY;
        String scanId = intent.getStringExtra("extra_scan_id");
        if ("action_start_scan".equals(intent.getAction())) {
            startAdapterScan(scanId);
        } else if ("action_stop_scan".equals(intent.getAction())) {
            // A stop for a scan id that is not scanning changes nothing.
            if (!scanIds.remove(scanId)) return START_NOT_STICKY;
            // The service stops only when no caller is scanning, so one caller's stop never ends
            // another's scan.
            if (scanIds.isEmpty()) {
                stopAdapterScan();
                stopSelf();
            }
            broadcast(new Intent("action_stop_scan").putExtra("extra_scan_id", scanId));
        }
        return START_NOT_STICKY;
    }

    private void startAdapterScan(String scanId) {
        // Looked up afresh on every start, and its presence and enabled state are checked again
        // each time.
        mAdapter = BleUtils.getBluetoothAdapter(this);
        int failType = 0;
        if (mAdapter == null) {
            failType = SCAN_FAIL_NO_ADAPTER;
        } else if (!mAdapter.isEnabled()) {
            failType = SCAN_FAIL_BLE_CLOSED;
        } else if (!isScanning && !mAdapter.startLeScan(mLeScanCallback)) {
            failType = SCAN_FAIL_START;
        }
        // A failed start is broadcast with its type, and the id is not added, so a later stop for
        // that id changes nothing.
        if (failType != 0) {
            QNLogUtils.logAndWrite(TAG, "扫描失败:" + failType);
            broadcast(new Intent("action_scan_fail").putExtra("extra_scan_fail_type", failType).putExtra("extra_scan_id", scanId));
            return;
        }
        isScanning = true;
        scanIds.add(scanId);
        broadcast(new Intent("action_start_scan").putExtra("extra_scan_id", scanId));
    }

    private void stopAdapterScan() {
        if (isScanning && mAdapter != null) {
            mAdapter.stopLeScan(mLeScanCallback);
        }
        isScanning = false;
    }

    /**
     * Adapter results arrive on a binder thread; they are broadcast from the main thread.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Results queued before a stop are dropped here instead of being broadcast
                    // after it.
                    if (!isScanning) return;
                    Intent intent = new Intent("action_device_appear");
                    intent.putExtra("extra_device_appear", new ScanResult(device, rssi, scanRecord));
                    broadcast(intent);
                }
            });
        }
    };

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        stopAdapterScan();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

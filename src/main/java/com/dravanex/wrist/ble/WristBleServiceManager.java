/*
 * Runs one wrist band over BLE as a process-wide singleton. connectDev reaches the band either
 * directly or through a scan that waits for the band's MAC. Connection state lives in a static
 * field that several receivers write and postBleState rebroadcasts. Callers drive the band with
 * local broadcasts: mCmdReceiver checks that the band is connected, then executeCmd turns each
 * numeric command type into an IdoSendManager call, while notifications from the band flow through
 * onReceiveData into IdoReceiveManager. Firmware upgrade is a chain of delayed local broadcasts
 * handled by mOtaUpgradeReceiver. onDestroy tears everything down and clears the singleton.
 */
package com.dravanex.wrist.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dravanex.qnble.blemanage.profile.BleManager;
import com.dravanex.qnble.blemanage.profile.BleProfileServiceManager;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanConfig;
import com.dravanex.qnble.scanner.ScanConfigManager;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.wrist.decoder.IdoReceiveManager;
import com.dravanex.wrist.decoder.IdoSendManager;
import com.dravanex.wrist.decoder.WristDecodeHelper;
import com.dravanex.wrist.model.WristAlarm;
import com.dravanex.wrist.model.WristBleUser;
import com.dravanex.wrist.model.WristCallPhone;
import com.dravanex.wrist.model.WristClearData;
import com.dravanex.wrist.model.WristCmd;
import com.dravanex.wrist.model.WristDevice;
import com.dravanex.wrist.model.WristGoal;
import com.dravanex.wrist.model.WristHeartModel;
import com.dravanex.wrist.model.WristHeartRemind;
import com.dravanex.wrist.model.WristMsg;
import com.dravanex.wrist.model.WristNoDisturb;
import com.dravanex.wrist.model.WristSectionState;
import com.dravanex.wrist.model.WristSedentary;
import com.dravanex.wrist.model.WristSport;
import com.dravanex.wrist.model.WristUnit;
import com.dravanex.wrist.utils.OTAUpgradeCmdUtils;
import com.dravanex.wrist.utils.SyncDataManager;
import com.dravanex.wrist.utils.SyncHealthListenerUtils;
import com.dravanex.wrist.utils.WristBleUtils;

import java.text.NumberFormat;

/**
 * <p>
 * 1).连接手环
 * 2).断开手环
 * 3).设置手环：
 * -设置用户
 * -设置单位
 * -设置目标
 * -设置闹钟提醒
 * -设置来电提醒
 * -设置久坐提醒
 * -设置通知消息提醒
 * -设置各种开关
 * 4).同步数据
 */
public class WristBleServiceManager extends BleProfileServiceManager implements WristBleManager.ScaleBleManagerCallback {
    private static final String TAG = "WristBleService";
    private WristBleManager mBleManager;
    /**
     * Delay in milliseconds between consecutive firmware-upgrade steps posted to mHandler.
     */
    private static final long OTA_DELAY = 10;

    /**
     * Tags this class's scans in BleScanService, so scan start and stop broadcasts carrying any
     * other id are ignored.
     */
    private static final String SCAN_ID = "wristble_scan_id";
    private WristDevice mWristDev;
    /**
     * Static so getBleState works without an instance. postBleState, mStateReceiver,
     * mWristReceiver and mBleSwitchReceiver all write it. It holds the base-class STATE_* values
     * plus 7 and 8, which the scan broadcasts set.
     */
    private static int curWristBleState = STATE_DISCONNECTED;
    /* 当前操作的用户 */
    private WristBleUser mUser;

    /**
     * The send, decode and receive helpers are null until onDeviceConnected and again after
     * onDestroy, so mCmdReceiver checks them before calling executeCmd.
     */
    private IdoSendManager mSendManager;
    /**
     * Built with whatever mUser holds at connect time, which may be null. Command 2001 replaces
     * the user later.
     */
    private WristDecodeHelper mDecodeHelper;
    private IdoReceiveManager mReceiveManager;
    /**
     * Holds the packet counters that the separate firmware-upgrade steps share across broadcasts.
     */
    private OTAUpgradeCmdUtils otaUpgradeCmdUtils;


    private WristBleServiceManager() {
    }

    /**
     * Registers five receivers: four on LocalBroadcastManager and the adapter-state one on the
     * context, because ACTION_STATE_CHANGED is a system broadcast. onDestroy unregisters all five.
     */
    private WristBleServiceManager(Context context) {
        super(context);
        this.otaUpgradeCmdUtils = OTAUpgradeCmdUtils.getInstance();

        IntentFilter filter = new IntentFilter("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mStateReceiver, filter);

        IntentFilter bleFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mBleSwitchReceiver, bleFilter);

        IntentFilter otaFilter = new IntentFilter("ACTION_OTA_UPGRADE");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mOtaUpgradeReceiver, otaFilter);

        IntentFilter scanFilter = new IntentFilter();
        scanFilter.addAction("action_device_appear");
        scanFilter.addAction("action_start_scan");
        scanFilter.addAction("action_stop_scan");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mWristReceiver, scanFilter);

        IntentFilter cmdFilter = new IntentFilter();
        cmdFilter.addAction("action_send_cmd");
        cmdFilter.addAction("action_get_ble_state");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mCmdReceiver, cmdFilter);

    }

    private static WristBleServiceManager instance;

    /**
     * Returns the live instance or builds one from the given context. After onDestroy sets
     * instance to null, the next call builds a new instance and registers its receivers again.
     */
    public static WristBleServiceManager getInstance(Context mContext) {
        if (null == instance) {
            instance = new WristBleServiceManager(mContext);
        }
        return instance;
    }

    /**
     * Creates WristBleManager once and returns that same object on later calls. doConnect and
     * disconnect use it through mBleManager.
     */
    @Override
    protected BleManager initializeManager() {
        if (mBleManager == null) {
            mBleManager = new WristBleManager(mContext);
        }
        return mBleManager;
    }

    /**
     * Used only by sendOTAState. That method sets two fraction digits on it before each progress
     * format.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * The device is stored before the busy check, so a call refused because the state is
     * connected, connecting or 7 still replaces mWristDev. super.onStart runs on every branch,
     * including after onDestroy in the null-device branch. In the busy case mDeviceAddress keeps
     * its earlier value.
     */
    public void connectDev(WristDevice device, boolean isDirectly) {
        this.mWristDev = device;
        // 7: scanning
        if (curWristBleState == STATE_CONNECTED || curWristBleState == STATE_CONNECTING
                || curWristBleState == 7) {
            QNLogUtils.logAndWrite(TAG, "连接手环，但是手环正在连接:" + curWristBleState);
        } else if (mWristDev != null) {
            // mDeviceAddress is the base-class address and must be set before doConnect and
            // super.onStart read it.
            this.mDeviceAddress = mWristDev.getMac();
            if (isDirectly) {
                doConnect();
            } else {
                doScan();
            }
        } else {
            // Command type 0 marks a state report that no caller command triggered.
            sendWristState(0, 205);
            QNLogUtils.logAndWrite(TAG, "连接手环，传递的连接手环对象为空");
            onDestroy();
        }
        super.onStart(mDeviceAddress);
    }

    /**
     * When disconnect returns false (no manager, or the manager declined), teardown happens here.
     * Otherwise it waits for onDeviceDisconnected, which calls onDestroy.
     */
    public void disconnectDev() {
        boolean isSuc = disconnect();
        mWristDev = null;
        if (!isSuc) {
            onDestroy();
        }
    }

    public static int getBleState() {
        return curWristBleState;
    }

    /**
     * Runs every delayed step here on the main thread: scan start, scan timeout and
     * firmware-upgrade steps. onDestroy removes all pending work at once.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * isScanning is set before the scan starts, so early device-appear results are accepted. A 10
     * s timeout reports category 202 if the band does not show up.
     */
    private void doScan() {
        // Starts the scan 200 ms after the call, and the 10,000 ms timeout is counted from that
        // start.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isScanning = true;
                BleScanService.startScan(mContext, SCAN_ID);
                mHandler.postDelayed(scanTimeoutRunnable, 10 * 1000);
                QNLogUtils.logAndWrite(TAG, "开始扫描设备");
            }
        }, 200);
    }

    /**
     * Only the target band, or the same band in its update mode, cancels this timeout. Other
     * devices seen by the scan leave it running.
     */
    private Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            QNLogUtils.logAndWrite(TAG, "没有扫描到设备");
            stopScan();
            sendWristState(0, 202);
        }
    };

    /**
     * Gates action_device_appear handling. stopScan clears it, and both the delayed scan start and
     * the scan-start broadcast set it.
     */
    private boolean isScanning;

    /**
     * Clears the flag before asking the service to stop, so results that arrive in between are
     * ignored. doConnect, the scan timeout and onDestroy call it.
     */
    private void stopScan() {
        isScanning = false;
        BleScanService.stopScan(mContext, SCAN_ID);
    }

    /**
     * Connection timeout in milliseconds, handed to the library through the shared
     * ScanConfigManager config in doConnect.
     */
    private final long connectOutTime = 20000;

    /**
     * Expects mWristDev to be set: connectDev checks it, and the scan path returns early when it
     * is null. Each failure is reported as a distinct category with command type 0: 201 when there
     * is no adapter, 200 when Bluetooth is off. If mBleManager has not been created yet, the
     * method sets the config and returns without connecting or reporting anything.
     */
    private void doConnect() {
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(mContext);

        if (null == adapter) {
            QNLogUtils.logAndWrite(TAG, "doConnect--adapter为null");
            sendWristState(0, 201);
            return;
        }
        if (!adapter.isEnabled()) {
            QNLogUtils.logAndWrite(TAG, "doConnect--ble not open");
            sendWristState(0, 200);
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(mWristDev.getMac());
        // Any existing bond is removed before connecting. The removal result is only logged, and
        // the connection goes ahead either way.
        if (device.getBondState() != BluetoothDevice.BOND_NONE) {
            boolean hasRemove = removeBond(device);
            QNLogUtils.logAndWrite(TAG,"开始连接设备时，设备是绑定状态:"+hasRemove);
        }
        ScanConfig scanConfig = ScanConfig.builder()
                .connectOutTime(connectOutTime)
                .build();
        ScanConfigManager.getInstance().setConfig(scanConfig);

        if (mBleManager != null) {
            // The scan is stopped before connecting, and STATE_CONNECTING is posted right after
            // connect is requested.
            stopScan();
            mBleManager.connect(device);
            postBleState(STATE_CONNECTING);
            QNLogUtils.logAndWrite(TAG, "开始连接设备:" + device.getAddress());
        }
    }

    /**
     * Posts STATE_DISCONNECTING before the outcome is known. Returns false without a manager, and
     * otherwise returns the manager's result.
     */
    private boolean disconnect() {
        postBleState(STATE_DISCONNECTING);
        return mBleManager != null && mBleManager.disconnect();
    }

    /**
     * Drops null characteristics and null or empty values. Every other payload is logged in hex
     * and passed to mReceiveManager, which onDeviceConnected creates.
     */
    @Override
    public void onReceiveData(BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) return;
        byte[] datas = characteristic.getValue();
        if (datas == null || datas.length == 0) return;
        QNLogUtils.logAndWrite(TAG, "收到手环数据:" + QNLogUtils.byte2hex(datas));
        mReceiveManager.onReceived(datas);
    }

    @Override
    public void onDeviceConnected() {
        super.onDeviceConnected();
        postBleState(STATE_CONNECTED);
        mSendManager = new IdoSendManager(mContext, mBleManager);
        mDecodeHelper = new WristDecodeHelper(mUser);
        mReceiveManager = new IdoReceiveManager(mContext, mSendManager, mDecodeHelper);


    }

    @Override
    public void onDeviceReady() {
        // Once the link is ready, the band's clock is synced first, then its info is requested.
        // Both calls rely on mSendManager from onDeviceConnected.
        super.onDeviceReady();
        mSendManager.syncTime();
        mSendManager.fetchWristInfo();
    }

    @Override
    public void onDeviceDisconnected() {
        // A link loss leads to full teardown, including dropping the singleton, so reconnecting
        // needs getInstance and connectDev again.
        super.onDeviceDisconnected();
        onDestroy();
    }

    @Override
    public void onError(String message, int errorCode) {
        super.onError(message, errorCode);
    }


    /**
     * Writes the static state before broadcasting. sendBroadcastSync runs every local receiver
     * before this returns. The address extra is added only while a device is set.
     */
    private void postBleState(int state) {
        curWristBleState = state;
        Intent intent = new Intent("action_ble_state");
        intent.putExtra("extra_ble_state", state);
        if (mWristDev != null) {
            intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mWristDev.getMac());
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
    }

    /**
     * Reports a command result or failure. type is the command type, or 0 when no command applies,
     * and category is the code. Unlike postBleState, delivery is asynchronous.
     */
    private void sendWristState(int type, int category) {
        Intent intent = new Intent();
        intent.setAction("action_wrist_state");
        if (mWristDev != null) {
            intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mWristDev.getMac());
        }
        intent.putExtra("extra_wrist_cmd_type", type);
        intent.putExtra("extra_wrist_state", category);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    /**
     * Follows the scan lifecycle and matches scan results against the target band.
     */
    private BroadcastReceiver mWristReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null)
                return;

            final String action = intent.getAction();
            switch (action) {
                case "action_start_scan": {
                    final String id = intent.getStringExtra("extra_scan_id");
                    if (!id.equals(SCAN_ID)) return;
                    // A start for this scan id marks scanning and broadcasts state 7. A stop
                    // clears the flag and broadcasts state 8.
                    isScanning = true;
                    curWristBleState = 7;
                    postBleState(curWristBleState);
                    break;
                }
                case "action_stop_scan": {
                    final String id = intent.getStringExtra("extra_scan_id");
                    if (!id.equals(SCAN_ID)) return;
                    isScanning = false;
                    curWristBleState = 8;
                    postBleState(curWristBleState);
                    break;
                }
                case "action_device_appear":
                    // Results arriving while no scan of this class is active are ignored.
                    if (!isScanning) return;
                    ScanResult result = intent.getParcelableExtra("extra_device_appear");
                    if (result == null) return;

                    String name = result.getLocalName();
                    // The advertised local name must equal WristBleUtils.WRIST_NAME exactly; the
                    // comparison is case-sensitive.
                    if (!WristBleUtils.WRIST_NAME.equals(name)) {
                        QNLogUtils.logAndWrite(TAG, "扫描到的设备不是公司手环:" + name);
                        return;
                    }
                    String mac = result.getMac();
                    if (TextUtils.isEmpty(mac)) {
                        QNLogUtils.logAndWrite(TAG, "扫描到的设备没有mac地址:" + result.getDevice().getName());
                        return;
                    }

                    QNLogUtils.log(TAG, result.getMac() + "---" + result.getDevice().getName());

                    // Results are logged before this check, but with no target device nothing else
                    // happens.
                    if (mWristDev == null)
                        return;
                    QNLogUtils.logAndWrite(TAG, "手环服务扫描到的设备:" + result.getDevice().getName() + "----" + mac);
                    // A MAC matching the target starts the connection. A MAC matching its OTA
                    // counterpart from WristBleUtils.getOTAMac instead reports category 10. Either
                    // one ends the 10 s timeout.
                    if (mac.equalsIgnoreCase(mWristDev.getMac())) {
                        mHandler.removeCallbacks(scanTimeoutRunnable);
                        doConnect();
                    } else if (mac.equalsIgnoreCase(WristBleUtils.getOTAMac(mWristDev.getMac()))) {
                        mHandler.removeCallbacks(scanTimeoutRunnable);
                        /*发现ota Service*/
                        sendWristState(0, 10);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Copies the library's connection state into curWristBleState only when the broadcast address
     * matches the target MAC, case-insensitively. A missing state extra reads as
     * STATE_DISCONNECTED. postBleState is not called here, so no action_ble_state goes out for
     * this change.
     */
    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) return;

            final String action = intent.getAction();
            switch (action) {
                case "com.dravanex.ble.BROADCAST_CONNECTION_STATE":
                    String addr = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                    QNLogUtils.log(TAG, "mStateReceiver--mWristDev：" + addr);
                    if (mWristDev == null) return;
                    if (!TextUtils.isEmpty(addr)) {
                        if (addr.equalsIgnoreCase(mWristDev.getMac())) {
                            QNLogUtils.log(TAG, "mStateReceiver--before：" + curWristBleState);
                            curWristBleState = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", STATE_DISCONNECTED);
                            QNLogUtils.log(TAG, "mStateReceiver--after：" + curWristBleState);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When the adapter is turning off, the state is reset and the service is torn down. When it is
     * already off, only the state changes. Turning-on and on states are ignored.
     */
    private BroadcastReceiver mBleSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            final String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if (blueState == BluetoothAdapter.STATE_OFF) {
                        curWristBleState = STATE_DISCONNECTED;
                    } else if (blueState == BluetoothAdapter.STATE_TURNING_OFF) {
                        curWristBleState = STATE_DISCONNECTED;
                        onDestroy();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Answers state queries and forwards commands. A query always rebroadcasts the current state
     * and tears down when no device is set.
     */
    private BroadcastReceiver mCmdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            int type;
            switch (action) {
                case "action_get_ble_state":
                    postBleState(curWristBleState);
                    if (mWristDev == null)
                        onDestroy();
                    break;
                case "action_send_cmd":
                    // A missing type reads as 0, which no case in executeCmd handles.
                    type = intent.getIntExtra("extra_wrist_cmd_type", 0);
                    // A command needs STATE_CONNECTED and both helpers. Otherwise category 206 is
                    // reported with the caller's command type.
                    if (curWristBleState != STATE_CONNECTED || mSendManager == null || mReceiveManager == null) {
                        sendWristState(type, 206);
                        QNLogUtils.logAndWrite(TAG, "发送手环交互命令，但是手环没有连接:" + curWristBleState);
                        return;
                    }
                    QNLogUtils.log(TAG, "发送手环交互命令:" + type);
                    executeCmd(intent, type);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Dispatches by numeric command type. Each command that carries an object or value reports
     * category 205 with its type when the extra is missing or holds its default. Commands without
     * payloads call mSendManager directly, and unknown types do nothing.
     */
    private void executeCmd(Intent intent, int type) {
        switch (type) {
            case 2001:
                // mUser is overwritten even with null. The decode helper and send manager are
                // updated only for a non-null user.
                mUser = intent.getParcelableExtra("extra_cur_ble_user");
                if (mUser != null) {
                    mDecodeHelper.setUser(mUser);
                    mSendManager.setWristUser(mUser);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置手环用户，但是传递的用户对象为空");
                }
                break;
            case 2002:
                WristUnit wristUnit = intent.getParcelableExtra("extra_cur_wrist_unit");
                if (wristUnit != null) {
                    mSendManager.setWristUnit(wristUnit);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置手环单位，但是传递的对象为空");
                }
                break;
            case 1003:
                // 0 is the default for a missing extra, so an explicit 0 is rejected the same way.
                long mills = intent.getLongExtra("extra_cur_set_mills", 0);
                if (mills == 0) {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置手环时间，但是获取传递的毫秒数错误");
                    return;
                }
                mSendManager.syncTime(mills);

                break;
            case 1004:
                // Both flags default to true when absent. Command 1005 writes the
                // SyncHistoryAllData flag.
                boolean syncTodayAll = intent.getBooleanExtra("extra_syn_today_data_all", true);
                SyncDataManager.getInstance().setSyncTodayAllData(syncTodayAll);
                mSendManager.syncTodayData();
                break;

            case 1011:
                mSendManager.fetchRealData();
                break;

            case 1007:
                mSendManager.restart();
                break;

            case 1008:
                String bindUserId = intent.getStringExtra("extra_bind_device_user");
                // A null or empty id uses the no-argument bind. Ids longer than 18 characters keep
                // only the first 18, so a 20-character id loses its last two.
                if (TextUtils.isEmpty(bindUserId)) {
                    mSendManager.bindWrist();
                } else {
                    if (bindUserId.length() > 18) {
                        QNLogUtils.logAndWrite(TAG, "绑定手环，但是传递的用户ID长度大于18（最长只能为18）,先做截取处理，让其为18位");
                        mSendManager.bindWrist(bindUserId.substring(0, 18));
                    } else {
                        mSendManager.bindWrist(bindUserId);
                    }
                }
                break;
            case 1010:
                mSendManager.bindPhone();
                break;
            case 1009:
                String unbindUserId = intent.getStringExtra("extra_unbind_device_user");
                // Same id rule as binding: empty uses the no-argument unbind, and longer ids are
                // cut to their first 18 characters.
                if (TextUtils.isEmpty(unbindUserId)) {
                    mSendManager.unbindWrist();
                } else {
                    if (unbindUserId.length() > 18) {
                        QNLogUtils.logAndWrite(TAG, "解绑手环，但是传递的用户ID参数错误，长度大于18（最长只能为18）,先做截取处理，让其为18位");
                        mSendManager.unbindWrist(unbindUserId.substring(0, 18));
                    } else {
                        mSendManager.unbindWrist(unbindUserId);
                    }
                }
                break;
            case 1005:
                boolean syncAll = intent.getBooleanExtra("extra_syn_history_data_all", true);
                SyncDataManager.getInstance().setSyncHistoryAllData(syncAll);
                mSendManager.syncHistoryData();
                break;
            case 1006:
                mSendManager.syncAllData();
                break;
            // Types 1017 to 1024 pass through unchanged. The send manager chooses the data kind
            // from the type.
            case 1017:
            case 1018:
            case 1019:
            case 1020:
            case 1021:
            case 1022:
            case 1023:
            case 1024:
                mSendManager.syncTodayDataWithType(type);
                break;
            // Types 1025 to 1032 pass through the same way to the history sync.
            case 1025:
            case 1026:
            case 1027:
            case 1028:
            case 1029:
            case 1030:
            case 1031:
            case 1032:
                mSendManager.syncHistoryDataWithType(type);
                break;

            case 2003:
                WristCallPhone callPhone = intent.getParcelableExtra("extra_cur_call_phone");
                if (callPhone != null) {
                    mSendManager.callPhone(callPhone);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置来电提醒，但是传递的对象为空");
                }
                break;
            case 2004:
                WristSedentary wristSedentary = intent.getParcelableExtra("extra_cur_set_sedentary");
                if (wristSedentary != null) {
                    mSendManager.sedentaryRemind(wristSedentary);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置久坐提醒，但是传递的对象为空");
                }
                break;
            case 2005:
                WristAlarm wristAlarm = intent.getParcelableExtra("extra_cur_set_alarm");
                if (wristAlarm != null) {
                    mSendManager.alarmRemind(wristAlarm);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置闹钟提醒，但是传递的对象为空");
                }
                break;

            case 2006:
                WristMsg wristMsg = intent.getParcelableExtra("extra_cur_set_msg");
                if (wristMsg != null) {
                    mSendManager.msgRemind(wristMsg);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置通知消息提醒，但是传递的对象为空");
                }
                break;
            case 2007:
                WristGoal wristGoal = intent.getParcelableExtra("extra_cur_set_goal");
                if (wristGoal != null) {
                    mSendManager.setWristGoal(wristGoal);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置手环目标，但是传递的对象为空");

                }
                break;
            case 2008:
            case 2009:
            case 2010:
            case 2011:
            case 2012:
                // Types 2008 to 2012 share one boolean extra that defaults to false, so a missing
                // extra sends a disable.
                boolean enable = intent.getBooleanExtra("extra_cur_set_enable", false);
                mSendManager.setEnable(type, enable);
                break;
            case 2013:
                int heartMax = intent.getIntExtra("extra_cur_heart_max", 0);
                // Only 0, the missing-extra default, is refused. Any other value, including a
                // negative one, is sent.
                if (heartMax != 0) {
                    mSendManager.setHeartMax(heartMax);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置心率区间，但是传递的对象值错误");

                }
                break;
            case 1002:
                mSendManager.fetchWristMac();
                break;

            case 2014:
                WristClearData clearSetData = intent.getParcelableExtra("extra_clear_set_data");
                if (clearSetData != null) {
                    mSendManager.clearSet(clearSetData);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "清除手环设置，但是传递的对象为空");
                }
                break;
            case 1001:
                mSendManager.fetchWristInfo();
                break;
            case 2015:
                WristNoDisturb wristNoDisturb = intent.getParcelableExtra("extra_config_disturb_data");
                if (wristNoDisturb != null) {
                    mSendManager.configNoDisturb(wristNoDisturb);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置手环勿扰模式时，传递的对象为空");
                }
                break;

            case 2016:
                WristSectionState sectionSetData = intent.getParcelableExtra("extra_section_set_data");
                if (sectionSetData != null) {
                    mSendManager.configSectionState(sectionSetData);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置手环部分设置时，传递的对象为空");
                }
                break;
            case 1012:
                mSendManager.startOTA();
                break;
            case 2017:
                mSendManager.fetchWristSupportFunction();
                break;
            case 1015:
                mSendManager.hangUpPhone();
                break;
            case 2018:
                WristHeartModel heartModel = intent.getParcelableExtra("extra_heart_model_with_interval");
                if (null != heartModel) {
                    mSendManager.setHeartModel(heartModel);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置心率模式和间隔时，传入的对象为空");
                }
                break;
            case 2019:
                WristHeartRemind heartRemind = intent.getParcelableExtra("extra_heart_rate_remind");
                if (null != heartRemind) {
                    mSendManager.setHeartRemind(heartRemind);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置心率提醒时，传入的对象为空");
                }
                break;
            case 1016:
                int sportStatus = intent.getIntExtra("extra_sport_status", -1);
                int sportResult = intent.getIntExtra("extra_sport_result", 0);
                // -1 is the default for a missing status. The result defaults to 0 and is not
                // checked.
                if (sportStatus != -1) {
                    mSendManager.setSportStatus(sportStatus, sportResult);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "设置运动状态时，传入的对象为空");
                }
                break;
            case 1033:
                mSendManager.cancelBindWrist();
                break;
            case 2020:
                WristSport wristSport = intent.getParcelableExtra("extra_send_sport_data");
                if (null != wristSport) {
                    mSendManager.sendSportData(wristSport);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "发送运动数据时，传入的运动数据对象为空");
                }
                break;
            case 2021:
                byte[] datas = intent.getByteArrayExtra("extra_ota_data");
                // Only data that is there is handed to the OTA helper; null (a file that could not
                // be read) or empty data is refused with 205.
                if (datas != null && datas.length > 0) {
                    // Stores the image, starts the upgrade on the band and broadcasts
                    // ACTION_OTA_START. After 3000 ms a write-start broadcast with no data enters
                    // mOtaUpgradeReceiver's loop.
                    OTAUpgradeCmdUtils.getInstance().setOtaDatas(datas);
                    mSendManager.startOTANew();
                    sendOTAState("ACTION_OTA_START");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            OTAUpgradeCmdUtils.sendBroadCast(mContext, "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_START", null);
                        }
                    }, 3000);
                } else {
                    sendWristState(type, 205);
                    QNLogUtils.logAndWrite(TAG, "未传递升级所需数据");
                }

                break;
            default:
                break;
        }
    }


    /**
     * Moves the firmware write forward one step per broadcast. Start asks the helper for its first
     * command. Progress queues each section-data command and reschedules itself after OTA_DELAY.
     * Finish queues the closing command and reports completion. Each step reads and advances the
     * shared counters in otaUpgradeCmdUtils.
     */
    private BroadcastReceiver mOtaUpgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (null == intent) return;
            String type = intent.getStringExtra("EXTRA_OTA_UPGRADE_TYPE");

            switch (type) {
                case "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_START":
                    byte[] startOTAData = intent.getByteArrayExtra("EXTRA_OTA_UPGRADE_DATA");
                    // In the first start broadcast, sent from executeCmd, this data is null.
                    WristCmd wristCmd = otaUpgradeCmdUtils.startCheckWriteSection(startOTAData);
                    if (null != wristCmd) {
                        mSendManager.addCmd(wristCmd);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OTAUpgradeCmdUtils.sendBroadCast(context, "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_PROGRESS", null);
                            }
                        }, OTA_DELAY);
                    } else {
                        // With no command and the count not yet at the total, nothing further is
                        // posted from here.
                        if (otaUpgradeCmdUtils.getSendPacketNum() == otaUpgradeCmdUtils.getSendPacketTotalNum()) {
                            OTAUpgradeCmdUtils.sendBroadCast(context, "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_FINISH", null);
                        }
                    }

                    break;
                case "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_PROGRESS":
                    WristCmd readCmd = otaUpgradeCmdUtils.writeSectionData(context);
                    // Progress is broadcast after writeSectionData, so the percentage reflects the
                    // counter as that call leaves it.
                    sendOTAState("ACTION_OTA_PROGRESS");
                    if (null != readCmd) {
                        mSendManager.addCmd(readCmd);
                        // a section is 205 packets
                        if (otaUpgradeCmdUtils.getSendPacketNum() % OTAUpgradeCmdUtils.MAX_SECTION_PACKET_NUM == 0) {
                            QNLogUtils.logAndWrite(TAG, "一段发送完毕");
                            QNLogUtils.logAndWrite(TAG, "Section:" + otaUpgradeCmdUtils.getSendPacketNum() / OTAUpgradeCmdUtils.MAX_SECTION_PACKET_NUM);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mSendManager.addCmd(otaUpgradeCmdUtils.getReadCmd());
                                }
                            }, OTA_DELAY);
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    OTAUpgradeCmdUtils.sendBroadCast(context, "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_PROGRESS", null);
                                }
                            }, OTA_DELAY);
                        }
                    } else {
                        // When no command is left and every packet is sent, a final read command
                        // is queued. A null command before the total is reached posts nothing.
                        if (otaUpgradeCmdUtils.getSendPacketNum() == otaUpgradeCmdUtils.getSendPacketTotalNum()) {
                            QNLogUtils.logAndWrite(TAG, "全部发送完毕");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mSendManager.addCmd(otaUpgradeCmdUtils.getReadCmd());
                                }
                            }, OTA_DELAY);
                        }
                    }
                    break;
                case "EXTRA_OTA_UPGRADE_TYPE_FW_WRITE_FINISH":
                    mSendManager.addCmd(otaUpgradeCmdUtils.finishOTA());
                    sendOTAState("ACTION_OTA_COMPLETE");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Progress is sent/total as a float times 100. For 1 of 3 that gives 33.333…, so the string is
     * "33.33%" in the default locale's number format and the int is truncated to 33. For 50 of 200
     * both show 25. Other action types carry no extras. sendBroadcastSync delivers before this
     * returns.
     */
    private void sendOTAState(String type) {
        Intent intent = new Intent(type);
        if (type.equals("ACTION_OTA_PROGRESS")) {
            numberFormat.setMaximumFractionDigits(2);
            String result = numberFormat.format(((float) otaUpgradeCmdUtils.getSendPacketNum() / otaUpgradeCmdUtils.getSendPacketTotalNum()) * 100) + "%";
            int progressInt = (int) (((float) otaUpgradeCmdUtils.getSendPacketNum() / otaUpgradeCmdUtils.getSendPacketTotalNum()) * 100);
            intent.putExtra("EXTRA_OTA_PROGRESS_STRING", result);
            intent.putExtra("EXTRA_OTA_PROGRESS_INT", progressInt);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
    }


    @Override
    public void onDestroy() {
        QNLogUtils.log(TAG, "手环服务结束");
        Intent destroyIntent = new Intent("action_ondestroy");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(destroyIntent);
        // Work still posted (the scan start, its timeout, the update steps) dies with this instance.
        mHandler.removeCallbacksAndMessages(null);
        disconnect();
        stopScan();
        postBleState(STATE_DISCONNECTED);
        curWristBleState = STATE_DISCONNECTED;
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver no longer
        // registered. The catch keeps a repeat call from stopping the rest of the teardown.
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mWristReceiver);
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mStateReceiver);
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mCmdReceiver);
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mOtaUpgradeReceiver);
            mContext.unregisterReceiver(mBleSwitchReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWristDev = null;

        mSendManager = null;
        mDecodeHelper = null;
        mReceiveManager = null;

        mWristDev = null;
        // Detaches any listener stored on the SyncHealthListenerUtils singleton.
        SyncHealthListenerUtils.getInstance().setSyncListener(null);

        // Clearing the static reference makes the next getInstance build a new instance with fresh
        // receiver registrations.
        instance = null;
        super.onDestroy();
    }

}

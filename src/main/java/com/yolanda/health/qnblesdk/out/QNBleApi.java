/*
 * Initialises the SDK and then drives scale and wristband work through background services.
 * initSdk reads and decrypts a configuration file on a background task and checks its app id and
 * package names against the caller. It may refresh that file from a server, at most once an hour
 * after a successful request. The outcome is kept in checkStatus and hasInitSuc. The scan,
 * connect, disconnect, build and notification methods first answer the caller's QNResultCallback
 * with the stored status when hasInitSuc is false. Scan, connection and measurement events reach
 * the caller through receivers registered by the set...Listener methods, so those listeners must
 * be set before discovery or a scale connection starts.
 */
package com.yolanda.health.qnblesdk.out;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.kitnew.ble.utils.EncryptUtils;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanConfig;
import com.dravanex.qnble.scanner.ScanConfigManager;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.qnble.utils.ServiceUtils;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.wrist.ble.WristBleService;
import com.dravanex.wrist.model.WristBleUser;
import com.dravanex.wrist.model.WristDevice;
import com.dravanex.wrist.model.WristServiceInfo;
import com.dravanex.wrist.utils.WristServiceInfoManager;
import com.yolanda.health.qnblesdk.band.WristCallbackManager;
import com.yolanda.health.qnblesdk.band.WristDataTransform;
import com.yolanda.health.qnblesdk.bean.FileData;
import com.yolanda.health.qnblesdk.config.QNConfigManager;
import com.yolanda.health.qnblesdk.config.Unit;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.constant.QNUnit;
import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;
import com.yolanda.health.qnblesdk.listener.BaseBleApi;
import com.yolanda.health.qnblesdk.listener.QNBleConnectionChangeListener;
import com.yolanda.health.qnblesdk.listener.QNBleDeviceDiscoveryListener;
import com.yolanda.health.qnblesdk.listener.QNDataListener;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;
import com.yolanda.health.qnblesdk.receiver.BleDeviceReceiver;
import com.yolanda.health.qnblesdk.receiver.BleEventReceiver;
import com.yolanda.health.qnblesdk.receiver.BleSwitchEventReceiver;
import com.yolanda.health.qnblesdk.receiver.ScaleDataEventReceiver;
import com.yolanda.health.qnblesdk.receiver.WristDataReceiver;
import com.yolanda.health.qnblesdk.receiver.WristStatusReceiver;
import com.yolanda.health.qnblesdk.utils.ConnectStautsUtils;
import com.yolanda.health.qnblesdk.utils.QNDateUtils;
import com.yolanda.health.qnblesdk.utils.QNFileDataUtils;
import com.yolanda.health.qnblesdk.utils.QNFileUtils;
import com.yolanda.health.qnblesdk.utils.QNJsonUtils;
import com.yolanda.health.qnblesdk.utils.QNNetUtils;
import com.yolanda.health.qnblesdk.utils.QNNumberUtils;
import com.yolanda.health.qnblesdk.utils.QNSpUtils;
import com.yolanda.health.qnblesdk.utils.SelfMethodUtils;
import com.yolanda.health.qnblesdk.utils.WeakAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 蓝牙SDK主类
 */
public class QNBleApi implements BaseBleApi, QNUnit {

    /**
     * 当前sdk初始化状态
     */
    private CheckStatus checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * 文件中支持的包名
     */
    private List<String> acceptPackageNameList = new ArrayList<>();
    private static final String TAG = "QNBleApi";
    /**
     * Holds the application context taken in the constructor, so the long-lived singleton keeps no
     * Activity alive through this field.
     */
    private Context mContext;
    /**
     * Set by initSdk before the background check starts. decodeFileData compares it to the file's
     * app id ignoring case, and offlineCheck compares it to the id held by QNFileDataUtils with
     * equals.
     */
    private String mAppId;

    /**
     * true:表示SDK初始化并且验证成功，可以直接使用。
     * false:表示SDK需要重新初始化。
     */
    private boolean hasInitSuc;

    /**
     * 1 * 1000 * 60 * 60 = 3,600,000 ms. onlineCheck skips the server request while the last
     * successful one is newer than this.
     */
    private static final long ONE_HOUR_MILLS = 1 * 1000 * 60 * 60L;
    /**
     * Identifier passed to BleScanService.startScan each time discovery is started.
     */
    public static final String SCAN_ID = "qn-sdk-scan";

    /**
     * Runs once, from QNBleApiSingletonHolder.init. It also sets the shared QNConfig to a new
     * default one, so configuration placed in QNConfigManager before the first getInstance call is
     * replaced.
     */
    private QNBleApi(Context context) {
        mContext = context.getApplicationContext();
        // Handler() with no arguments binds to the calling thread's Looper. The delayed runnables
        // posted later (scan start, wristband connect, disconnect reply) therefore run on the
        // thread that first called getInstance, and that thread must have a Looper.
        mQNHandler = new QNHandler(context.getApplicationContext());
        // Preference store that onlineCheck uses to remember, per app id, when the last successful
        // server request happened.
        mQNSpUtils = QNSpUtils.initInstance(context.getApplicationContext());

        QNConfigManager.getInstance().setQNConfig(new QNConfig());
    }

    /**
     * Used here only through postDelayed. Posted Runnables are dispatched as message callbacks and
     * never reach handleMessage, and the context is held weakly so the handler does not pin it.
     */
    private static class QNHandler extends Handler {

        private final WeakReference<Context> contextWeakReference;

        public QNHandler(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextWeakReference.get();
            if (context == null) {
                return;
            }
        }
    }

    /**
     * Runs loadDataAndCheck for the path given to execute, using the callback that mInitBack held
     * when the task was built.
     */
    private static class QNAsyncTask extends WeakAsyncTask<String, Integer, Void, QNBleApi> {
        private final QNResultCallback mCallback;

        public QNAsyncTask(QNBleApi qnBleApi) {
            super(qnBleApi);
            mCallback = qnBleApi.mInitBack;
        }

        @Override
        protected void onPreExecute(QNBleApi qnBleApi) {

        }

        @Override
        protected Void doInBackground(QNBleApi qnBleApi, String... strings) {
            // Only the first argument is read; both initSdk overloads pass exactly one path.
            String filePath = strings[0];
            // An empty path or a missing callback ends the run after logging, without calling any
            // callback.
            if (TextUtils.isEmpty(filePath) || mCallback == null) {
                QNLogUtils.logAndWrite(QNAsyncTask.class.getSimpleName(), "doInBackground中数据异常:" + filePath);
                return null;
            }
            // isLocal is false here because this is the caller's own file, so decodeFileData may
            // go on to the online check.
            qnBleApi.loadDataAndCheck(strings[0], false, mCallback);
            return null;
        }

        @Override
        protected void onPostExecute(QNBleApi qnBleApi, Void aVoid) {
            // Cleared after every run, so each initSdk call must supply its own callback; each task
            // answers the callback it was built with.
            qnBleApi.mInitBack = null;
        }
    }

    private QNSpUtils mQNSpUtils;
    /**
     * Set by initSdk just before the task is built, and cleared by the task's onPostExecute once
     * the background run ends.
     */
    private QNResultCallback mInitBack;

    /**
     * Keeps the single QNBleApi in a static field. The lint suppression covers the Context that
     * instance stores.
     */
    @SuppressLint("StaticFieldLeak")
    private static class QNBleApiSingletonHolder {
        private static QNBleApi instance;

        /**
         * 初始化蓝牙模块，QNBleApi必须先调用此方法。
         *
         * @param context Android上下文对象
         */
        private static void init(Context context) {
            // Only the first call builds the instance. Later contexts are ignored, which costs
            // nothing because only the application context is kept.
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /**
     * Every call goes through init, so any Context may be passed each time. The same object is
     * returned on every call.
     */
    public static QNBleApi getInstance(Context context) {
        QNBleApiSingletonHolder.init(context.getApplicationContext());
        return QNBleApiSingletonHolder.instance;
    }

    @Override
    public void initSdk(@NonNull String appId, @NonNull String filePath, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--callback为null");
            return;
        }

        if (appId == null) {
            QNLogUtils.error(TAG, "initSdk--appId为null");
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (filePath == null) {
            QNLogUtils.error(TAG, "initSdk--firstDataFile为null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        //如果service是运行的，那么结束
        boolean curServiceRunning = ServiceUtils.isServiceRunning(mContext, WristBleService.class.getName());
        // A running wristband service is disconnected and the shared connection status is reset to
        // 0. Without this, a later connectDevice could still be rejected as connecting (2) or
        // connected (1 or 4).
        if (curServiceRunning) {
            WristBleService.disconnect(mContext);
            ConnectStautsUtils.getInstance().setCurrentStatus(0);
        }

        // Stored before the task starts because decodeFileData and offlineCheck read mAppId from
        // the background thread.
        mAppId = appId;
        try {
            // Must be assigned before the task is constructed, because QNAsyncTask copies
            // mInitBack in its constructor.
            mInitBack = callback;
            new QNAsyncTask(this).execute(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite(TAG, "读取文件数据异常：" + e.toString());
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        }
    }

    /**
     * Reads the file at filePath as text and passes it to decodeFileData. A missing file, a null
     * read and an empty read all report ERROR_FIRST_DATA_FILE_URI. isLocal is false for the
     * caller's file and true for the copy onlineCheck saves, and decodeFileData treats the two
     * differently. It runs on the QNAsyncTask thread, including when onlineCheck calls back into
     * it.
     */
    private void loadDataAndCheck(@NonNull String filePath, boolean isLocal, QNResultCallback callback) {
        boolean isExists = QNFileUtils.isFileExists(mContext, filePath);
        if (!isExists) {
            QNLogUtils.error(TAG, "initSdk--初始化文件地址错误,firstDataFilePath:" + filePath);
            checkStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        String decode = QNFileUtils.readSyncFileData(mContext, filePath);
        QNLogUtils.log(TAG, "initSdk--初始化文件读取数据:" + decode + "；isLocal：" + isLocal);
        if (decode == null) {
            QNLogUtils.error(TAG, "initSdk--初始化文件地址错误");
            checkStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        // Null and empty reads differ only in the log message; the reported status is the same.
        if (decode.isEmpty()) {
            QNLogUtils.error(TAG, "initSdk--初始化文件读取数据异常,数据为空");
            checkStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        decodeFileData(decode, isLocal, callback);
    }

    @Override
    public void initSdk(@NonNull String appId, @NonNull URI firstDataFileUri, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--callback为null");
            return;
        }

        if (appId == null) {
            QNLogUtils.error(TAG, "initSdk--appId为null");
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (firstDataFileUri == null) {
            QNLogUtils.error(TAG, "initSdk--uri为null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        //如果service是运行的，那么结束
        boolean curServiceRunning = ServiceUtils.isServiceRunning(mContext, WristBleService.class.getName());
        if (curServiceRunning) {
            WristBleService.disconnect(mContext);
            ConnectStautsUtils.getInstance().setCurrentStatus(0);
        }

        mAppId = appId;
        try {
            // new File(URI) throws IllegalArgumentException unless the URI is an absolute,
            // hierarchical file: URI, for example with a content: URI. That exception is caught
            // below and reported as ERROR_ILLEGAL_ARGUMENT.
            String filePath = new File(firstDataFileUri).getAbsolutePath();
            mInitBack = callback;
            new QNAsyncTask(this).execute(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite(TAG, "uri异常：" + e.toString());
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        }
    }

    /**
     * Decrypts the text, parses it into FileData and checks it against mAppId and the app's
     * package name. It then loads it into QNFileDataUtils, fills acceptPackageNameList, and
     * chooses the online or offline finish. Each failure sets checkStatus, reports through
     * callback and returns without touching hasInitSuc.
     */
    private void decodeFileData(String decode, boolean isLocal, QNResultCallback callback) {
        String fileStr = EncryptUtils.decrypt(decode);
        QNLogUtils.companyLog(TAG, "decodeFileData：" + fileStr);
        FileData fileData = QNJsonUtils.getFileDataByJsonStr(fileStr);
        // Any text that QNJsonUtils cannot turn into FileData ends here with ERROR_INIT_FILE.
        if (fileData == null) {
            QNLogUtils.logAndWrite(TAG, "解析出来的数据异常：" + fileStr);
            checkStatus = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        QNLogUtils.companyLog(TAG, "fileData：" + fileData);

        // 本地文件的时间戳比当前数据旧，或者appId与当前数据不一致时，不使用本地文件，直接按当前数据完成校验
        if (isLocal && (QNFileDataUtils.updateTimeStamp > fileData.getUpdateTimeStamp() || !QNFileDataUtils.appId.equals(fileData.getAppId()))) {
            finishCheck(callback);
            return;
        }

        //校验文件中的appId
        if (!mAppId.equalsIgnoreCase(fileData.getAppId())) {
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        //校验包名 但是如果没有指定。表示指定所有的包名
        if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(mContext.getPackageName())) {
            checkStatus = CheckStatus.ERROR_PACKAGE_NAME;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        //做数据的初始化
        QNFileDataUtils.initFileData(fileData);
        //在线模式且不是本地文件时，再联网校验
        boolean isOnLine = fileData.getServerType() == 0 && !isLocal;
        // Cleared first so names from an earlier init do not linger. With no package list it stays
        // empty, which offlineCheck accepts for any package.
        acceptPackageNameList.clear();
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
            // Entries are kept exactly as split by commas, spaces included, and offlineCheck
            // compares them with equals.
            acceptPackageNameList.addAll(Arrays.asList(fileData.getPackageNameArray().split(",")));
        }

        if (isOnLine) {
            onlineCheck(mAppId, callback);
        } else {
            finishCheck(callback);
        }
    }

    /**
     * Turns the data now held in QNFileDataUtils and acceptPackageNameList into the final result.
     * offlineCheck sets checkStatus, and only an OK status on a device with BLE sets hasInitSuc
     * and installs the scan configuration before reporting. This is the only place hasInitSuc
     * becomes true.
     */
    private void finishCheck(QNResultCallback callback) {
        offlineCheck(mAppId);
        if (checkStatus.equals(CheckStatus.OK)) {
            //初始化成功 再去判断蓝牙的存在
            if (!BleUtils.isSupportBLE(mContext)) {
                checkStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                QNLogUtils.error(TAG, "finishCheck--不支持蓝牙BLE");
                return;
            }

            // 这里已经确定了蓝牙扫描的规则
            ScanConfig config = ScanConfig.builder().build();
            ScanConfigManager.getInstance().setConfig(config);

            hasInitSuc = true;
            if (callback != null) {
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            }

        } else {
            hasInitSuc = false;
            if (callback != null) {
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            }
        }
    }

    /**
     * Asks the server for fresh configuration unless a request for this app id succeeded less than
     * an hour ago. A successful reply is saved to the SDK file and checked again through
     * loadDataAndCheck with isLocal true. The request is synchronous and blocks the QNAsyncTask
     * thread, not the caller. Any failure falls back to the saved file when one exists, otherwise
     * to finishCheck on the data already loaded.
     */
    private void onlineCheck(String appId, QNResultCallback callback) {
        long newTime = System.currentTimeMillis();
        long lastTime = mQNSpUtils.getLong(appId, 0L);
        // Example: lastTime 1,000,000 and newTime 4,599,000 differ by 3,599,000 < 3,600,000, so
        // the saved file is read instead. With no stored time the default 0 makes the difference
        // huge, so the first init always requests. If the saved file is missing in this branch,
        // loadDataAndCheck reports ERROR_FIRST_DATA_FILE_URI.
        if (newTime - lastTime < ONE_HOUR_MILLS) {//1小时去请求一次
            loadDataAndCheck(QNFileUtils.getSdkFilePath(mContext), true, callback);
            return;
        }
        String newFileData = "";
        try {
            newFileData = QNNetUtils.syncCheckAppId(appId);
            String fileStr = EncryptUtils.decrypt(newFileData);
            QNLogUtils.companyLog(TAG, "请求结果:", fileStr);

            JSONObject object = new JSONObject(fileStr);
            String code = object.getString("code");
            // Code 50000 is the only reply treated as a definite rejection. Init fails with
            // ERROR_INVALIDATE_APP_ID and the saved file is left as it was.
            if (code.equalsIgnoreCase("50000")) {
                checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            } else if (code.equalsIgnoreCase("20001")) {// 服务器提示请求过于频繁
                QNLogUtils.logAndWrite(TAG, "请求服务器数据时，服务器提示频繁");
                throw new Exception("请求服务器数据时，服务器提示频繁");
            }

            // The request time is recorded before the write, so even when the write fails, the
            // inits within the next hour skip the server and read whatever file is on disk.
            mQNSpUtils.putLong(appId, System.currentTimeMillis());
            // The encrypted reply is saved, not the decrypted text, because loadDataAndCheck
            // decrypts whatever it reads.
            boolean writerSuc = QNFileUtils.writerDataToFile(mContext, newFileData);
            if (!writerSuc) {
                QNLogUtils.logAndWrite(TAG, "写文件到本地时出错");
                throw new Exception("写文件到本地时出错");
            }
            loadDataAndCheck(QNFileUtils.getSdkFilePath(mContext), true, callback);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite(TAG, "请求异常" + e.getLocalizedMessage());
            // With no saved file, finishCheck judges the caller's file data that decodeFileData
            // already loaded into QNFileDataUtils.
            boolean sdkFileIsExist = QNFileUtils.isSdkFileExist(mContext);
            if (!sdkFileIsExist) {
                QNLogUtils.log(TAG, "在线模式，请求设备信息没有成功过；initSdk--" + e.toString());
                finishCheck(callback);
            } else {
                loadDataAndCheck(QNFileUtils.getSdkFilePath(mContext), true, callback);
            }
        }
    }

    /**
     * Sets checkStatus from mAppId, the app id held by QNFileDataUtils and acceptPackageNameList.
     * It reports nothing itself; finishCheck does that. Example: with list ["a.b", "c.d"], package
     * c.d gives OK and package c.de gives ERROR_PACKAGE_NAME, since names must match whole.
     */
    private void offlineCheck(String appId) {
        // Cleared first so hasInitSuc ends up true only if this check leads finishCheck to
        // success.
        hasInitSuc = false;
        String qnFileDataAppId = QNFileDataUtils.appId;
        //校验appId和包名
        if (appId == null || !appId.equals(qnFileDataAppId)) {
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
        } else {
            if (acceptPackageNameList.isEmpty()) {//没有指定包名时，表示支持所有的包名
                checkStatus = CheckStatus.OK;
                return;
            }

            String curPackageName = mContext.getPackageName();
            boolean isContain = false;
            for (String key : acceptPackageNameList) {
                if (key.equals(curPackageName)) {
                    isContain = true;
                    break;
                }
            }
            checkStatus = isContain ? CheckStatus.OK : CheckStatus.ERROR_PACKAGE_NAME;
        }
    }


    /**
     * 开始扫描设备
     *
     * @param callback 开始扫描状态的回调
     */
    @Override
    public void startBleDeviceDiscovery(@NonNull final QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "startBleDeviceDiscovery--callback为null");
            return;
        }

        if (!hasInitSuc) {
            // Before init succeeds, the stored status is reported: ERROR_NOT_INIT_SDK if initSdk
            // never ran, otherwise the reason the last init failed.
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        // Both are set together by setBleDeviceDiscoveryListener. Clearing the listener nulls only
        // the receiver, which this check also catches.
        if (mScanStatusListener == null || mBleDeviceReceiver == null) {
            checkStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.error(TAG, "startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        }

        if (!checkBle(callback)) {
            return;
        }

        // OK is sent only when the delayed start runs, not when this method returns, so the
        // callback arrives at least 200 ms later.
        mQNHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleScanService.startScan(mContext, SCAN_ID);
                checkStatus = CheckStatus.OK;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            }
        }, 200);

    }


    /**
     * Checks BLE support, then whether Bluetooth is on, then location permission. At the first
     * failure it sets checkStatus, reports and returns false. Location services being off is only
     * logged and still returns true.
     */
    private boolean checkBle(@NonNull final QNResultCallback callback) {
        if (!BleUtils.isSupportBLE(mContext)) {
            checkStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.error(TAG, "不支持蓝牙BLE");
            return false;
        }

        if (!BleUtils.isEnable(mContext)) {
            checkStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.error(TAG, "没有开启蓝牙");
            return false;
        }
        if (!BleUtils.hasLocationPermission(mContext)) {
            checkStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.error(TAG, "没有定位权限");
            return false;
        }

        if (!BleUtils.isLocationOpen(mContext)) {
            QNLogUtils.error(TAG, "没有开启定位功能，可能导致扫描不到设备");
        }
        return true;
    }

    private QNBleDeviceDiscoveryListener mScanStatusListener;
    private BleDeviceReceiver mBleDeviceReceiver;
    private QNHandler mQNHandler;

    /**
     * 设置扫描监听
     *
     * @param listener 扫描结果的回调
     */
    @Override
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        // Null stops any scan and unregisters the receiver but leaves mScanStatusListener set.
        // startBleDeviceDiscovery still refuses, because the receiver is null.
        if (listener == null) {
            if (mBleDeviceReceiver != null) {
                mBleDeviceReceiver.stopScan();
                try {
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBleDeviceReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mBleDeviceReceiver = null;
            }
            return;
        } else if (mBleDeviceReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBleDeviceReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.mScanStatusListener = listener;
        // The receiver is given the handler and context and passes the four scan actions below to
        // the listener.
        mBleDeviceReceiver = new BleDeviceReceiver(listener, mQNHandler, mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_device_appear");
        filter.addAction("action_start_scan");
        filter.addAction("action_stop_scan");
        filter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBleDeviceReceiver, filter);
    }

    /**
     * 停止扫描设备
     *
     * @param callback 停止扫描状态的回调
     */
    @Override
    public void stopBleDeviceDiscovery(QNResultCallback callback) {
        // Without a registered receiver nothing is stopped. The callback still receives the
        // current checkStatus, which need not be OK.
        if (mBleDeviceReceiver != null) {
            mBleDeviceReceiver.stopScan();
        }
        if (callback == null) {
            QNLogUtils.log(TAG, "stopBleDeviceDiscovery--callback==null");
        } else {
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        }
    }

    /**
     * Last user passed to connectDevice. setDataListener hands it to a new ScaleDataEventReceiver,
     * so it is null there if the data listener is set before any connection.
     */
    private QNUser mCurUser;
    /**
     * Scale and wristband last handed to connectDevice. disconnectDev matches MACs against them
     * and clears both 200 ms after a matching disconnect.
     */
    private QNBleDevice mScaleDevice;
    private QNBleDevice mWristDevice;

    /**
     * 连接设备
     *
     * @param bleDevice 需要连接的device
     * @param qnUser    连接用户
     */
    @Override
    public void connectDevice(@NonNull final QNBleDevice bleDevice, @NonNull final QNUser qnUser, @NonNull final QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "connectDevice--callback==null");
            return;
        }

        if (!hasInitSuc) {
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (bleDevice == null || bleDevice.getMac() == null || bleDevice.getMac().isEmpty()) {
            QNLogUtils.error(TAG, "connectDevice--device==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (qnUser == null) {
            QNLogUtils.error(TAG, "connectDevice--qnUser==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        // 正在连接
        int connStatus = ConnectStautsUtils.getInstance().getCurrentStatus();
        if (connStatus == 2) {
            QNLogUtils.error(TAG, "connectDevice--STATE_CONNECTING");
            checkStatus = CheckStatus.ERROR_CONNECT_WHEN_CONNECTING;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        // 已经连接
        if (connStatus == 1 || connStatus == 4) {
            QNLogUtils.error(TAG, "connectDevice--STATE_CONNECTED");
            checkStatus = CheckStatus.ERROR_CONNECT_WHEN_HAS_CONNECTED;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (!checkBle(callback)) {
            return;
        }

        // Saved before the type branch, so it changes even when the scale path then fails for a
        // missing data listener.
        mCurUser = qnUser;

        // 手环设备
        if (bleDevice.getDeviceType() == 200) {
            // Made once and kept until a wristband disconnect unregisters it; a second wristband
            // connect reuses it with the new device.
            if (mWristDataReceiver == null) {
                mWristDataReceiver = new WristDataReceiver();
                IntentFilter wristFilter = new IntentFilter();
                wristFilter.addAction("action_decode_data");
                LocalBroadcastManager.getInstance(mContext).registerReceiver(mWristDataReceiver, wristFilter);
            }

            if (mWristDataReceiver != null) {
                mWristDataReceiver.setWristDevice(bleDevice);
            }
            if (mBleEventReceiver != null) {
                mBleEventReceiver.setWristDevice(bleDevice);
            }
            if (null != bleSwitchEventReceiver) {
                bleSwitchEventReceiver.setWristDevice(bleDevice);
            }

            // The status receiver is rebuilt on every wristband connect because it is constructed
            // for one device.
            if (wristStatusReceiver != null) {
                try {
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(wristStatusReceiver);
                    wristStatusReceiver = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            wristStatusReceiver = new WristStatusReceiver(bleDevice);
            IntentFilter statusFilter = new IntentFilter();
            statusFilter.addAction("action_wrist_state");
            statusFilter.addAction("ACTION_OTA_PROGRESS");
            statusFilter.addAction("ACTION_OTA_COMPLETE");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(wristStatusReceiver, statusFilter);

            connectWrist(bleDevice, qnUser, callback);
        } else {
            // Scale measurements reach the caller only through this receiver, so a scale connect
            // is refused until setDataListener has been called.
            if (mScaleDataEventReceiver == null) {
                QNLogUtils.error(TAG, "connectDevice--mScaleDataEventReceiver==null");
                checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }

            // Recorded before connectScale runs, so disconnectDevice can match this MAC even if
            // connectScale then rejects the user or algorithm.
            mScaleDevice = bleDevice;
            if (mScaleDataEventReceiver != null) {
                mScaleDataEventReceiver.setScaleDevice(bleDevice);
                mScaleDataEventReceiver.setCurUser(qnUser);
            }
            if (mBleEventReceiver != null) {
                mBleEventReceiver.setScaleDevice(bleDevice);
            }
            if (bleSwitchEventReceiver != null) {
                bleSwitchEventReceiver.setScaleDevice(bleDevice);
            }

            connectScale(bleDevice, qnUser, callback);
        }
    }

    /**
     * Sets the scale unit from the shared config, builds a BleScale from the device and user,
     * picks the algorithm and restarts the matching service. OK is reported once the service is
     * started, before any connection exists.
     */
    private void connectScale(@NonNull QNBleDevice bleDevice, @NonNull QNUser qnUser, @NonNull QNResultCallback callback) {
        BleUser bleUser = qnUser.getBleUser(qnUser);
        if (bleUser == null) {
            QNLogUtils.error(TAG, "connectDevice--qnUser中的性别设置异常");
            checkStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        QNConfig config = QNConfigManager.getInstance().getQNConfig();
        // With no QNConfig, unit code 0 is passed to Unit.getRealUnit.
        int unit = Unit.getRealUnit(config == null ? 0 : config.getUnit());
        BleScaleConfig scaleConfig = new BleScaleConfig();
        scaleConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        BleScale bleScale = new BleScale();
        // Example: a shape and goal that do not match fail the connect. A NONE or STANDARD result
        // falls back to the algorithm from bleDevice.getMethod(), and any other result replaces
        // it.
        int method = SelfMethodUtils.matchMethod(qnUser.getUserShape(), qnUser.getUserGoal());
        if (method == SelfMethodUtils.METHOD_MISMATCH) {
            checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        } else if (method == SelfMethodUtils.METHOD_NONE || method == SelfMethodUtils.METHOD_STANDARD) {
            method = bleDevice.getMethod();
        }
        bleScale.setAlgorithm(method);

        bleScale.setMac(bleDevice.getMac());
        bleScale.setScaleCategory(bleDevice.getDeviceType());
        bleScale.setModelId(bleDevice.getModeId());
        //区分广播连接和蓝牙连接
        if (bleDevice.getDeviceType() == 120 || bleDevice.getDeviceType() == 121) {
            ScaleBroadcastService.stop(mContext);
            ScaleBroadcastService.start(mContext, bleScale, bleUser, false);
        } else {
            ScaleBleService.stop(mContext);
            ScaleBleService.start(mContext, bleScale, bleUser);
        }

        checkStatus = CheckStatus.OK;
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
    }

    /**
     * Converts the user and device to wristband models and disconnects any wristband recorded
     * earlier. 500 ms later it asks the wristband service to connect, records mWristDevice and
     * reports OK.
     */
    private void connectWrist(@NonNull final QNBleDevice bleDevice, @NonNull QNUser qnUser, @NonNull final QNResultCallback callback) {
        WristBleUser wristUser = WristDataTransform.buildWristUser(qnUser);
        final WristDevice wristDevice = WristDataTransform.buildWristDevice(bleDevice);

        if (wristDevice == null || wristUser == null) {
            QNLogUtils.error(TAG, "connectDevice--异常device:" + bleDevice + ";qnUser:" + qnUser);
            // Reported without storing the status in checkStatus, unlike the other failures.
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }

        //之前保存过手环时，先断开之前的连接
        if (null != mWristDevice) {
            WristBleService.disconnect(mContext);
        }

        // 延迟处理，等上一个动作完成后再连接
        mQNHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WristBleService.connectDev(mContext, wristDevice, true);
                mWristDevice = bleDevice;

                checkStatus = CheckStatus.OK;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            }
        }, 500);
    }

    /**
     * 断开设备连接
     *
     * @param bleDevice 需要断开的设备
     */
    @Override
    public void disconnectDevice(@NonNull QNBleDevice bleDevice, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--callback==null");
            return;
        }

        if (!hasInitSuc) {
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (bleDevice == null) {
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.error(TAG, "设置断开的设备为Null");
            return;
        }

        //这里每次断开设备时，都把连接状态修改成断开状态
        ConnectStautsUtils.getInstance().setCurrentStatus(0);
        disconnectDev(bleDevice.getMac(), callback);
    }

    /**
     * Stops the services for whichever recorded device has this MAC, then 200 ms later clears both
     * recorded devices and reports OK. With nothing recorded it reports OK at once; a MAC matching
     * neither reports ERROR_ILLEGAL_ARGUMENT. Example: with scale AA and wristband BB recorded,
     * disconnecting AA stops only the scale services, yet both records are cleared after the
     * delay.
     */
    private void disconnectDev(String mac, QNResultCallback callback) {
        //前提条件
        if (mScaleDevice == null && mWristDevice == null) {
            QNLogUtils.error(TAG, "还没有设置连接设备就调用断开连接");
            checkStatus = CheckStatus.OK;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if ((mScaleDevice != null && mac.equals(mScaleDevice.getMac())) || (mWristDevice != null && mac.equals(mWristDevice.getMac()))) {
            if (mScaleDevice != null && mac.equals(mScaleDevice.getMac())) {
                //断开蓝牙连接和广播连接
                ScaleBleService.stop(mContext);
                ScaleBroadcastService.stop(mContext);
            }
            if (mWristDevice != null && mac.equals(mWristDevice.getMac())) {
                //销毁BandManager
                if (mBandManager != null) {
                    mBandManager.destroy();
                    mBandManager = null;
                }
                if (mWristDataReceiver != null) {
                    try {
                        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mWristDataReceiver);
                        mWristDataReceiver = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                WristBleService.disconnect(mContext);
            }

            //方便上个动作完成操作
            mQNHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWristDevice = null;
                    mScaleDevice = null;
                    checkStatus = CheckStatus.OK;
                    callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                }
            }, 200);

        } else {
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.error(TAG, "设置断开的设备不是当前连接的设备");
        }
    }

    /**
     * 根据mac设置断开设备
     *
     * @param mac 需要断开的设备mac
     */
    @Override
    public void disconnectDevice(@NonNull String mac, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--callback==null");
            return;
        }


        if (!hasInitSuc) {
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (TextUtils.isEmpty(mac)) {
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.error(TAG, "设置断开的设备mac为Null");
            return;
        }

        disconnectDev(mac, callback);
    }

    /**
     * Local receiver for connection, error, service discovery, wristband state and timeout
     * broadcasts; it exists only while a connection listener is set.
     */
    private BleEventReceiver mBleEventReceiver;

    /**
     * 注册连接监听
     *
     * @param listener 连接状态监听，为null时注销
     */
    @Override
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {
        if (listener == null) {
            QNLogUtils.log(TAG, "setBleConnectionChangeListener--listener==null");
            if (mBleEventReceiver != null) {
                WristCallbackManager.getInstance().setChangeListener(null);
                try {
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBleEventReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mBleEventReceiver = null;

            }

            if (null != bleSwitchEventReceiver) {
                // This receiver is registered with the context itself, not the local manager, so
                // it is unregistered through the context as well.
                mContext.unregisterReceiver(bleSwitchEventReceiver);
                bleSwitchEventReceiver = null;
            }

            return;
        }

        if (mBleEventReceiver != null) {
            WristCallbackManager.getInstance().setChangeListener(null);
            try {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBleEventReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mBleEventReceiver = null;
        }

        if (null != bleSwitchEventReceiver) {
            mContext.unregisterReceiver(bleSwitchEventReceiver);
            bleSwitchEventReceiver = null;
        }

        mBleEventReceiver = new BleEventReceiver(listener);
        if (null != mWristDevice) {
            mBleEventReceiver.setWristDevice(mWristDevice);
        }
        if (null != mScaleDevice) {
            mBleEventReceiver.setScaleDevice(mScaleDevice);
        }

        WristCallbackManager.getInstance().setChangeListener(listener);
        registerBleReceiver();

        bleSwitchEventReceiver = new BleSwitchEventReceiver(listener);
        if (null != mWristDevice) {
            bleSwitchEventReceiver.setWristDevice(mWristDevice);
        }
        if (null != mScaleDevice) {
            bleSwitchEventReceiver.setScaleDevice(mScaleDevice);
        }

        registerBleSwitchListener();
    }

    private ScaleDataEventReceiver mScaleDataEventReceiver;

    /**
     * 设置数据监听
     *
     * @param listener 数据监听，为null时注销
     */
    @Override
    public void setDataListener(QNDataListener listener) {
        if (listener == null) {
            QNLogUtils.log(TAG, "setDataListener--listener==null");
            try {
                if (mScaleDataEventReceiver != null) {
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mScaleDataEventReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mScaleDataEventReceiver != null) {
                mScaleDataEventReceiver = null;
            }
            return;
        } else if (mScaleDataEventReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mScaleDataEventReceiver);
        }

        mScaleDataEventReceiver = new ScaleDataEventReceiver(mCurUser, listener);
        registerDataReceiver();
    }

    /**
     * Registers mBleEventReceiver, so it is called only after that field has been assigned.
     */
    private void registerBleReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.dravanex.ble.BROADCAST_ERROR");
        filter.addAction("com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED");
        filter.addAction("action_wrist_state");
        filter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBleEventReceiver, filter);
    }

    /**
     * Uses the context's own receiver registration because adapter state changes are system
     * broadcasts, which LocalBroadcastManager does not deliver.
     */
    private void registerBleSwitchListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(bleSwitchEventReceiver, filter);
    }

    private void registerDataReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mScaleDataEventReceiver, filter);
    }

    private BleSwitchEventReceiver bleSwitchEventReceiver;
    private WristDataReceiver mWristDataReceiver;
    private WristStatusReceiver wristStatusReceiver;


    /**
     * 获取当前配置信息
     *
     * @return 当前配置，没有时返回默认配置
     */
    @Override
    public QNConfig getConfig() {
        QNConfig config = QNConfigManager.getInstance().getQNConfig();
        if (config == null) {
            config = new QNConfig();
        }
        return config;
    }

    /**
     * 根据给定的单位获取要格式化的数据
     *
     * @param weight     以公斤为单位的体重
     * @param targetUnit 目标单位
     * @return 格式化后的体重
     */
    @Override
    public String convertWeightWithTargetUnit(double weight, int targetUnit) {
        // The public unit code is mapped through Unit.getRealUnit before formatting, the same
        // mapping connectScale applies to the configured unit.
        return QNNumberUtils.getValueStrWithUnit(weight, Unit.getRealUnit(targetUnit));
    }

    @Override
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, double standardWeight, @NonNull QNResultCallback callback) {
        int athleteType = 0; //普通人的判断模式
        // standardWeight must be greater than 0.
        return buildUser(userId, height, gender, birthDay, athleteType, standardWeight, callback);
    }

    @Override
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, int athleteType, double standardWeight, @NonNull QNResultCallback callback) {
        return buildUser(userId, height, gender, birthDay, athleteType, standardWeight, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, callback);
    }

    @Override
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, double standardWeight, @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal, @NonNull QNResultCallback callback) {
        int athleteType = 0; //普通人的判断模式
        return buildUser(userId, height, gender, birthDay, athleteType, standardWeight, userShape, userGoal, callback);
    }

    /**
     * 构建用户
     *
     * @param userId      用户ID，该id应该是数据库中的主键或者唯一id。
     * @param height      用户身高，单位cm
     * @param gender      "male"、"female"
     * @param birthday    生日
     * @param athleteType 0为普通人，1为运动员
     * @param standardWeight 体重，必须大于0
     * @param userShape   用户体型
     * @param userGoal    用户目标
     * @return QNUser 返回QNUser对象则为正确
     */
    @Override
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, double standardWeight, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "buildUser--callback==null");
            return null;
        }

        if (!hasInitSuc) {
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        if (userShape == null) {
            QNLogUtils.error(TAG, "buildUser--userShape==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        if (userGoal == null) {
            QNLogUtils.error(TAG, "buildUser--userGoal==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }

        if (userId == null) {
            QNLogUtils.error(TAG, "buildUser--userId==null");
            checkStatus = CheckStatus.ERROR_USER_ID_EMPTY;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }

        // Example: 39 and 241 fail, while 40 and 240 are accepted.
        if (height < 40 || height > 240) {
            checkStatus = CheckStatus.ERROR_USER_HEIGHT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }

        // 判断性别是否按要求传递male或者female ，其他一律提示错误
        if (gender == null || (!gender.equals("male") && !gender.equals("female"))) {
            QNLogUtils.error(TAG, "buildUser--设置gender异常;gender:" + gender);
            checkStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }

        int age = QNDateUtils.calcAge(birthday);
        // 出生日期异常时年龄小于0
        if (age < 0) {
            QNLogUtils.error(TAG, "buildUser--设置birthDay异常;birthDay:" + QNDateUtils.getDateStr(birthday));
            checkStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }

        //年龄限制在3到80岁之间
        if (age < 3) {
            QNLogUtils.error(TAG, "buildUser--age<3;birthDay:" + QNDateUtils.getDateStr(birthday));
            age = 3;
            birthday = QNDateUtils.getDateByAge(age);
        }
        if (age > 80) {
            QNLogUtils.error(TAG, "buildUser--age>80;birthDay:" + QNDateUtils.getDateStr(birthday));
            age = 80;
            birthday = QNDateUtils.getDateByAge(age);
        }

        // Zero is rejected as well as negatives. NaN gets through, because NaN <= 0 is false in
        // Java.
        if (standardWeight <= 0) {
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }

        if (athleteType != 0 && athleteType != 1) {
            checkStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        //match matchMethod 判断用户的 userShape 和 userGoal是否匹配
        int matchMethod = SelfMethodUtils.matchMethod(userShape, userGoal);
        if (matchMethod == SelfMethodUtils.METHOD_MISMATCH) {
            QNLogUtils.error(TAG, "buildUser--userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
            checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }

        QNUser qnUser = new QNUser();
        // QNUser.buildUser returns the object used from here on, replacing the empty one just
        // created.
        qnUser = qnUser.buildUser(userId, height, gender, birthday, athleteType, userShape, userGoal, standardWeight);
        QNLogUtils.log(TAG, "构建用户:" + qnUser);

        // checkStatus keeps its previous value here; only the callback receives OK.
        callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        return qnUser;
    }

    /**
     * 构建设备
     *
     * @param device     device
     * @param rssi       rssi
     * @param scanRecord scanRecord
     * @return QNBleDevice
     */
    @Override
    public QNBleDevice buildDevice(@NonNull BluetoothDevice device, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "buildDevice--callback==null");
            return null;
        }

        if (!hasInitSuc) {
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }

        if (device == null || scanRecord == null) {
            QNLogUtils.logAndWrite(TAG, "buildDevice--参数为null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        QNBleDevice qnBleDevice = new QNBleDevice();
        qnBleDevice = qnBleDevice.buildDevice(device, rssi, scanRecord);
        if (qnBleDevice == null) {
            QNLogUtils.logAndWrite(TAG, "buildDevice--广播数据异常");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        return qnBleDevice;
    }

    /**
     * 手环管理类
     */
    private QNBandManager mBandManager;

    /**
     * qn手环操作类；
     */
    @Override
    public QNBandManager getBandManager() {
        if (mBandManager == null) {
            mBandManager = QNBandManager.getInstance();
            mBandManager.init(mContext);
        }
        return mBandManager;
    }

    @Override
    public void setNotificationInfo(@NonNull String title, @NonNull String content, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "setNotificationInfo--callback==null");
            return;
        }

        if (!hasInitSuc) {
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.log(TAG, "setNotificationInfo--" + checkStatus.getMsg());
            return;
        }
        // Stored where the band's service reads it for its notification; nothing is sent to a
        // device by this call.
        WristServiceInfo serviceInfo = new WristServiceInfo();
        serviceInfo.setWristServiceTitle(title);
        serviceInfo.setWristServiceContent(content);
        WristServiceInfoManager.getInstance().setWristServiceInfo(serviceInfo);
        callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
    }
}

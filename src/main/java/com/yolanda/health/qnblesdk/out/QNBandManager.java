/*
 * Exposes the wristband operations of BandManagerApi as a process-wide singleton that turns each
 * request into a command sent through WristCmdHelper. init must run first: it keeps the Context
 * that every send uses and registers a WristCmdReceiver on the local broadcast bus for the
 * "action_cmd_state" action. destroy later clears the interactive state in WristCallbackManager
 * and unregisters that receiver. Most request methods follow one path: drop a null callback after
 * logging, validate or convert the input with WristDataTransform, send, and report a failure code
 * at once when the send returns false. On a successful send they record the command type and store
 * the callback in the shared WristCallbackManager without reporting success themselves;
 * setBandServiceInfo alone sends nothing and answers OK at once.
 */
package com.yolanda.health.qnblesdk.out;

import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.wrist.model.WristAlarm;
import com.dravanex.wrist.model.WristBleUser;
import com.dravanex.wrist.model.WristCallPhone;
import com.dravanex.wrist.model.WristClearData;
import com.dravanex.wrist.model.WristGoal;
import com.dravanex.wrist.model.WristHeartModel;
import com.dravanex.wrist.model.WristHeartRemind;
import com.dravanex.wrist.model.WristInfo;
import com.dravanex.wrist.model.WristMsg;
import com.dravanex.wrist.model.WristSectionState;
import com.dravanex.wrist.model.WristSedentary;
import com.dravanex.wrist.model.WristServiceInfo;
import com.dravanex.wrist.model.WristSport;
import com.dravanex.wrist.model.WristUnit;
import com.dravanex.wrist.utils.WristInfoManager;
import com.dravanex.wrist.utils.WristServiceInfoManager;
import com.yolanda.health.qnblesdk.band.BandManagerApi;
import com.yolanda.health.qnblesdk.band.WristCallbackManager;
import com.yolanda.health.qnblesdk.band.WristCmdHelper;
import com.yolanda.health.qnblesdk.band.WristDataTransform;
import com.yolanda.health.qnblesdk.bean.QNAlarm;
import com.yolanda.health.qnblesdk.bean.QNBandBaseConfig;
import com.yolanda.health.qnblesdk.bean.QNBandInfo;
import com.yolanda.health.qnblesdk.bean.QNBandMetrics;
import com.yolanda.health.qnblesdk.bean.QNCleanInfo;
import com.yolanda.health.qnblesdk.bean.QNExercise;
import com.yolanda.health.qnblesdk.bean.QNExerciseData;
import com.yolanda.health.qnblesdk.bean.QNHeartRate;
import com.yolanda.health.qnblesdk.bean.QNRealTimeData;
import com.yolanda.health.qnblesdk.bean.QNRemindMsg;
import com.yolanda.health.qnblesdk.bean.QNSitRemind;
import com.yolanda.health.qnblesdk.bean.QNSleep;
import com.yolanda.health.qnblesdk.bean.QNSport;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNBandEventListener;
import com.yolanda.health.qnblesdk.listener.QNBindResultCallback;
import com.yolanda.health.qnblesdk.listener.QNDfuProgressCallback;
import com.yolanda.health.qnblesdk.listener.QNObjCallback;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;
import com.yolanda.health.qnblesdk.receiver.WristCmdReceiver;

import java.io.File;
import java.util.Date;
import java.util.List;

public class QNBandManager implements BandManagerApi {
    private static final String TAG = "QNBandManager";

    /**
     * Set by init and handed to every WristCmdHelper call and to the broadcast manager in destroy.
     * It stays null until init runs, so every command method depends on init having been called
     * first.
     */
    private Context mCtx;
    /**
     * Created and registered in init. destroy unregisters this same reference, so calling init
     * twice without destroy replaces the reference while the earlier receiver is still registered.
     */
    private WristCmdReceiver cmdReceiver;

    /**
     * Holder idiom: the instance is created when the holder class is first loaded, which happens
     * on the first getInstance call. JVM class initialization runs that creation once, even when
     * several threads call getInstance at the same time.
     */
    private static class SingletonHolder {
        private static QNBandManager instance = new QNBandManager();
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private QNBandManager() {
    }

    /**
     * Package-private, so only code in this package can reach the singleton. Getting the instance
     * does not run init; the caller must call init before any command is sent.
     */
    static QNBandManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Must run before any command method, because each of them passes mCtx to WristCmdHelper.
     * LocalBroadcastManager delivers only broadcasts sent inside this process, so the receiver
     * hears in-app "action_cmd_state" intents and not system-wide ones.
     */
    void init(Context context) {
        mCtx = context;
        //注册广播接受
        IntentFilter sendFilter = new IntentFilter();
        sendFilter.addAction("action_cmd_state");
        cmdReceiver = new WristCmdReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(cmdReceiver, sendFilter);
    }

    /**
     * Clears the interactive callbacks held by WristCallbackManager first, then unregisters the
     * receiver. mCtx and cmdReceiver are not reset, so init has to run again before the receiver
     * is registered again.
     */
    void destroy() {
        WristCallbackManager.getInstance().clearInteractive();

        // Any exception from unregistering, for example when init never ran and mCtx is still
        // null, is printed and swallowed, so this step cannot make destroy throw.
        try {
            LocalBroadcastManager.getInstance(mCtx).unregisterReceiver(cmdReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setEventListener(@NonNull QNBandEventListener listener) {
        // A null listener is only logged here. It is still passed to WristCallbackManager rather
        // than rejected.
        if (listener == null) {
            QNLogUtils.log(TAG, "setEventListener--listener == null");
        }
        WristCallbackManager.getInstance().setEventListener(listener);
    }

    @Override
    public void bindBand(@NonNull String userId, @NonNull QNBindResultCallback callback) {
        // Without a callback there is nothing to report to, so the request is dropped after
        // logging and no command is sent. Every command method below opens with the same guard.
        if (callback == null) {
            QNLogUtils.error(TAG, "bindWrist--" + "objCallback == null");
            return;
        }
        // Command type used for both the send and the later setType. In this method setType runs
        // only after a successful send.
        int groupType = 1008;
        WristInfo wristInfo = WristInfoManager.getInstance().getWristInfo();
        // needUserId becomes true only when cached band info exists and its code is neither 3 nor
        // 4. Example: a cached code of 1 requires a userId; a code of 3 or 4, or no cached info at
        // all, sends the plain bind command and ignores userId.
        boolean needUserId = false;
        if (wristInfo != null) {
            int resBindCode = wristInfo.getCode();
            if (resBindCode != 3 && resBindCode != 4) {
                needUserId = true;
            }
        }
        boolean isSuc;
        // In the userId branch a null or empty userId fails with ERROR_ILLEGAL_ARGUMENT before
        // anything is sent. The plain branch never reads userId, so an empty one is accepted
        // there.
        if (needUserId) {
            //需要上传userId进行绑定
            if (userId == null || TextUtils.isEmpty(userId)) {
                QNLogUtils.error(TAG, "bindWrist--" + "userId:" + userId);
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            isSuc = WristCmdHelper.bindWrist(mCtx, groupType, userId);
        } else {
            //没有手环信息或绑定码为3、4时，直接发送绑定指令
            isSuc = WristCmdHelper.sendWristCmd(mCtx, groupType);
        }
        // A false send result is reported at once with ERROR_DEVICE_SEND_CMD_FAIL. In that case
        // neither the type nor the callback is recorded.
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        // Success is not reported here. The type and the bind callback are left in
        // WristCallbackManager, and the method returns without calling the callback.
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setQnBindResultCallback(callback);
    }

    @Override
    public void cancelBind(@NonNull String userId, @NonNull QNObjCallback<Boolean> callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "cancelBind--" + "callback == null");
            return;
        }
        int groupType = 1009;
        // Here the type is recorded before sending, so it stays recorded even when the send fails.
        // bindBand records it only after a successful send.
        WristCallbackManager.getInstance().setType(groupType);
        boolean isSuc;
        // A non-empty userId selects the unbind command that carries it. A null or empty userId
        // falls back to the bare command for the same type 1009.
        if (!TextUtils.isEmpty(userId)) {
            isSuc = WristCmdHelper.unbindWrist(mCtx, groupType, userId);
        } else {
            isSuc = WristCmdHelper.sendWristCmd(mCtx, groupType);
        }
        if (!isSuc) {
            // On a failed send this callback receives null as its value. checkSameBindPhone and
            // cancelBindBand pass false instead.
            callback.onResult(null, CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setBooleanObjCallback(callback);
    }

    @Override
    public void checkSameBindPhone(@NonNull QNObjCallback<Boolean> objCallback) {
        if (objCallback == null) {
            QNLogUtils.error(TAG, "checkSameBindPhone--" + "objCallback == null");
            return;
        }
        // Bare command with no input. The type is set before the send, and the Boolean callback is
        // stored only when the send succeeds.
        int groupType = 1010;
        WristCallbackManager.getInstance().setType(groupType);
        boolean isSuc = WristCmdHelper.sendWristCmd(mCtx, groupType);
        if (!isSuc) {
            objCallback.onResult(false, CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setBooleanObjCallback(objCallback);
    }

    @Override
    public void fetchBandInfo(@NonNull QNObjCallback<QNBandInfo> objCallback) {
        if (objCallback == null) {
            QNLogUtils.error(TAG, "fetchBandInfo--" + "objCallback == null");
            return;
        }
        // Fetching band info needs no input, so the callback check is the only guard. On a failed
        // send the callback gets a null QNBandInfo.
        int groupType = 1001;
        WristCallbackManager.getInstance().setType(groupType);
        boolean isSuc = WristCmdHelper.sendWristCmd(mCtx, groupType);
        if (!isSuc) {
            objCallback.onResult(null, CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setBandInfoCallback(objCallback);
    }

    @Override
    public void syncBandTime(@NonNull Date date, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "syncBandTime--" + "callback == null");
            return;
        }
        // The date is checked only after the callback exists, so a null date can be reported
        // through it with ERROR_ILLEGAL_ARGUMENT.
        if (date == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        int groupType = 1003;
        WristCallbackManager.getInstance().setType(groupType);
        // The Date goes to the band helper as epoch milliseconds from getTime(). The type 1003 is
        // already recorded at this point, whatever the send result.
        boolean isSuc = WristCmdHelper.setupWristTime(mCtx, date.getTime());
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setSyncTimeCallback(callback);
    }

    @Override
    public void syncAlarm(@NonNull QNAlarm qnAlarm, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "syncAlarm--" + "objCallback == null");
            return;
        }
        if (qnAlarm == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        // Conversion can fail even for a non-null QNAlarm. A null result from buildWristAlarm is
        // treated as bad input, so the alarm's field rules live in that transform.
        WristAlarm wristAlarm = WristDataTransform.buildWristAlarm(qnAlarm);
        if (wristAlarm == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        // As in syncGoal, the type is recorded before the send rather than after it.
        int groupType = 2005;
        WristCallbackManager.getInstance().setType(groupType);
        boolean isSuc = WristCmdHelper.setupAlarm(mCtx, wristAlarm);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setSyncAlarmCallback(callback);
    }

    @Override
    public void syncGoal(int stepGoal, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "syncGoal--" + "objCallback == null");
            return;
        }
        // stepGoal has no range check in this method. It is rejected only when buildWristGoal
        // returns null.
        WristGoal wristGoal = WristDataTransform.buildWristGoal(stepGoal);
        if (wristGoal == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        int groupType = 2007;
        WristCallbackManager.getInstance().setType(groupType);
        boolean isSuc = WristCmdHelper.setupGoal(mCtx, wristGoal);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setSyncGoalCallback(callback);
    }

    @Override
    public void syncUser(@NonNull QNUser qnUser, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "syncUser--" + "objCallback == null");
            return;
        }
        if (qnUser == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        // QNUser needs no import because it is declared in this package. A null result from
        // buildWristUser is reported as ERROR_ILLEGAL_ARGUMENT.
        WristBleUser wristUser = WristDataTransform.buildWristUser(qnUser);
        if (wristUser == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        // Unlike syncAlarm and syncGoal, the type 2001 is recorded only after the send succeeds,
        // so a failed send leaves no trace in WristCallbackManager.
        boolean isSuc = WristCmdHelper.setupUser(mCtx, wristUser);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        int groupType = 2001;
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setSyncUserCallback(callback);
    }

    @Override
    public void syncMetrics(@NonNull QNBandMetrics metrics, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "syncMetrics--" + "objCallback == null");
            return;
        }
        if (metrics == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        // The unit settings are sent as a WristUnit built from QNBandMetrics. A null result from
        // the transform counts as an argument error.
        WristUnit wristUnit = WristDataTransform.buildWristMetrics(metrics);
        if (wristUnit == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        boolean isSuc = WristCmdHelper.setupUnit(mCtx, wristUnit);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        // The type and callback are stored only after a successful send.
        int groupType = 2002;
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setSyncMetricsCallback(callback);
    }

    @Override
    public void syncSitRemind(@NonNull QNSitRemind sitRemind, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "syncSitRemind--" + "objCallback == null");
            return;
        }
        if (sitRemind == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        // QNSitRemind becomes a WristSedentary. A null result from the transform is reported as
        // ERROR_ILLEGAL_ARGUMENT before anything is sent.
        WristSedentary wristSedentary = WristDataTransform.buildWristSedentary(sitRemind);
        if (wristSedentary == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        boolean isSuc = WristCmdHelper.setupSedentary(mCtx, wristSedentary);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        int groupType = 2004;
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setSyncSitRemindCallback(callback);
    }

    @Override
    public void syncHeartRateObserverMode(boolean isAutoMode, int interval, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "syncHeartRateObserverMode--" + "objCallback == null");
            return;
        }
        // Only negative intervals are rejected; an interval of 0 passes. Example: interval -1
        // fails here, while interval 0 goes on to buildWristHeartModel.
        if (interval < 0) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        int groupType = 2018;
        WristHeartModel wristHeartModel = WristDataTransform.buildWristHeartModel(isAutoMode, interval);
        // setHeartModel takes the group type explicitly. The model from the transform is passed on
        // as it is.
        boolean isSuc = WristCmdHelper.setHeartModel(mCtx, groupType, wristHeartModel);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setSyncHeartRateObserverModeCallback(callback);
    }

    @Override
    public void syncFindPhone(boolean openFlag, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "syncFindPhone--" + "objCallback == null");
            return;
        }
        int groupType = 2012;
        // setupSingleState carries one on/off flag, and the group type selects which switch it
        // sets. syncCameraMode and syncHandRecognizeMode use the same call with their own types.
        boolean isSuc = WristCmdHelper.setupSingleState(mCtx, groupType, openFlag);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setSyncFindPhoneCallback(callback);
    }

    @Override
    public void syncCameraMode(boolean openFlag, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "syncCameraMode--" + "objCallback == null");
            return;
        }
        int groupType = 2008;
        // Same single-flag command as syncFindPhone, with type 2008. The type and callback are
        // stored only after a successful send.
        boolean isSuc = WristCmdHelper.setupSingleState(mCtx, groupType, openFlag);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setSyncCameraModeCallback(callback);
    }

    @Override
    public void syncHandRecognizeMode(boolean openFlag, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "syncHandRecognizeMode--" + "objCallback == null");
            return;
        }
        int groupType = 2010;
        // Same single-flag command again, with type 2010.
        boolean isSuc = WristCmdHelper.setupSingleState(mCtx, groupType, openFlag);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setSyncHandRecognizeModeCallback(callback);
    }

    @Override
    public void syncFastSetting(@NonNull QNBandBaseConfig baseConfig, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "syncFastSetting--" + "objCallback == null");
            return;
        }
        if (baseConfig == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        WristSectionState wristSectionState = WristDataTransform.buildSectionState(baseConfig);
        // A null section state is reported as ERROR_DEVICE_UNCONNECTED_DEVICE rather than as an
        // argument error, so callers see this case as a connection problem.
        if (wristSectionState == null) {
            callback.onResult(CheckStatus.ERROR_DEVICE_UNCONNECTED_DEVICE.getCode(), CheckStatus.ERROR_DEVICE_UNCONNECTED_DEVICE.getMsg());
            return;
        }
        int groupType = 2016;
        boolean isSuc = WristCmdHelper.setupSectionState(mCtx, wristSectionState);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setSyncFastSettingCallback(callback);
    }

    @Override
    public void syncRealTimeData(@NonNull QNObjCallback<QNRealTimeData> objCallback) {
        if (objCallback == null) {
            QNLogUtils.error(TAG, "syncRealTimeData--" + "objCallback == null");
            return;
        }
        // Real-time data uses the bare-command path. The only value this method ever hands the
        // callback is the null on a failed send.
        int groupType = 1011;
        boolean isSuc = WristCmdHelper.sendWristCmd(mCtx, groupType);
        if (!isSuc) {
            objCallback.onResult(null, CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setRealObjCallback(objCallback);
    }

    @Override
    public <T> void syncTodayHealthData(@NonNull int healthDataType, @NonNull QNObjCallback<T> objCallback) {
        if (objCallback == null) {
            QNLogUtils.error(TAG, "syncTodayHealthData--" + "objCallback == null");
            return;
        }
        if (!WristDataTransform.checkHealthType(healthDataType)) {
            objCallback.onResult(null, CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        int groupType = WristDataTransform.healthTypeTodayToCmdType(healthDataType);
        if (groupType == 0) {
            objCallback.onResult(null, CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        boolean isSuc = WristCmdHelper.sendWristCmd(mCtx, groupType);
        if (!isSuc) {
            objCallback.onResult(null, CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        // The command has already been sent when the switch runs. An exception here is printed and
        // reported as ERROR_ILLEGAL_ARGUMENT even though the request has already gone out.
        WristCallbackManager.getInstance().setType(groupType);
        try {
            // Each code from 300 to 307 picks the typed callback slot for one data kind, as the
            // setter names show: sport, sleep, heart rate, then walk, running, fitness, ball and
            // swim exercise. A code outside these cases that passed both checks stores no
            // callback.
            switch (healthDataType) {
                case 300:
                    // The cast is unchecked. Because of erasure it does not test T at runtime, so
                    // a caller whose T does not match the data kind fails only when it uses the
                    // delivered value.
                    WristCallbackManager.getInstance().setSportQNObjCallback((QNObjCallback<QNSport>) objCallback);
                    QNLogUtils.logAndWrite("同步今日运动数据");
                    break;
                case 301:
                    WristCallbackManager.getInstance().setQnSleepQNObjCallback((QNObjCallback<QNSleep>) objCallback);
                    QNLogUtils.logAndWrite("同步今日睡眠数据");
                    break;
                case 302:
                    WristCallbackManager.getInstance().setHeartRateQNObjCallback((QNObjCallback<QNHeartRate>) objCallback);
                    QNLogUtils.logAndWrite("同步今日心率数据");
                    break;
                case 303:
                    WristCallbackManager.getInstance().setExerciseWalkQNObjCallback((QNObjCallback<QNExercise>) objCallback);
                    QNLogUtils.logAndWrite("同步今日行走数据");
                    break;
                case 304:
                    WristCallbackManager.getInstance().setExerciseRunningQNObjCallback((QNObjCallback<QNExercise>) objCallback);
                    QNLogUtils.logAndWrite("同步今日跑步数据");
                    break;
                case 305:
                    WristCallbackManager.getInstance().setExerciseFitnessQNObjCallback((QNObjCallback<QNExercise>) objCallback);
                    QNLogUtils.logAndWrite("同步今日健身数据");
                    break;
                case 306:
                    WristCallbackManager.getInstance().setExerciseBallQNObjCallback((QNObjCallback<QNExercise>) objCallback);
                    QNLogUtils.logAndWrite("同步今日球类数据");
                    break;
                case 307:
                    WristCallbackManager.getInstance().setExerciseSwimQNObjCallback((QNObjCallback<QNExercise>) objCallback);
                    QNLogUtils.logAndWrite("同步今日游泳数据");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            objCallback.onResult(null,CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(),CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
        }
    }

    @Override
    public <T> void syncHistoryHealthData(@NonNull int healthDataType, @NonNull QNObjCallback<T> objCallback) {
        if (objCallback == null) {
            QNLogUtils.error(TAG, "syncHistoryHealthData--" + "objCallback == null");
            return;
        }
        if (!WristDataTransform.checkHealthType(healthDataType)) {
            objCallback.onResult(null, CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        int groupType = WristDataTransform.healthTypeHistoryToCmdType(healthDataType);
        if (groupType == 0) {
            objCallback.onResult(null, CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        boolean isSuc = WristCmdHelper.sendWristCmd(mCtx, groupType);
        if (!isSuc) {
            objCallback.onResult(null, CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        // As in the today variant, the command is already sent here, so a failure in the switch
        // reports an argument error after the send.
        WristCallbackManager.getInstance().setType(groupType);
        try {
            switch (healthDataType) {
                case 300:
                    // The history requests use their own setters, separate from the ones used for
                    // the today requests of the same kind.
                    WristCallbackManager.getInstance().setSportListQNObjCallback((QNObjCallback<List<QNSport>>) objCallback);
                    QNLogUtils.logAndWrite("同步历史运动数据");
                    break;
                case 301:
                    WristCallbackManager.getInstance().setQnSleepListQNObjCallback((QNObjCallback<List<QNSleep>>) objCallback);
                    QNLogUtils.logAndWrite("同步历史睡眠数据");
                    break;
                case 302:
                    WristCallbackManager.getInstance().setHeartRateListQNObjCallback((QNObjCallback<List<QNHeartRate>>) objCallback);
                    QNLogUtils.logAndWrite("同步历史心率数据");
                    break;
                case 303:
                    WristCallbackManager.getInstance().setExerciseWalkListQNObjCallback((QNObjCallback<List<QNExercise>>) objCallback);
                    QNLogUtils.logAndWrite("同步历史行走数据");
                    break;
                case 304:
                    WristCallbackManager.getInstance().setExerciseRunningListQNObjCallback((QNObjCallback<List<QNExercise>>) objCallback);
                    QNLogUtils.logAndWrite("同步历史跑步数据");
                    break;
                case 305:
                    WristCallbackManager.getInstance().setExerciseFitnessListQNObjCallback((QNObjCallback<List<QNExercise>>) objCallback);
                    QNLogUtils.logAndWrite("同步历史健身数据");
                    break;
                case 306:
                    WristCallbackManager.getInstance().setExerciseBallListQNObjCallback((QNObjCallback<List<QNExercise>>) objCallback);
                    QNLogUtils.logAndWrite("同步历史球类数据");
                    break;
                case 307:
                    WristCallbackManager.getInstance().setExerciseSwimListQNObjCallback((QNObjCallback<List<QNExercise>>) objCallback);
                    QNLogUtils.logAndWrite("同步历史游泳数据");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            objCallback.onResult(null,CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(),CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
        }
    }

    @Override
    public void setBandServiceInfo(@NonNull String notificationTitle, @NonNull String notificationContent, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "setBandServiceInfo--" + "callback == null");
            return;
        }
        if (TextUtils.isEmpty(notificationTitle) || TextUtils.isEmpty(notificationContent)) {
            QNLogUtils.error(TAG, "setBandServiceInfo--" + "notificationTitle:" + notificationTitle + ";" + "notificationContent:" + notificationContent);
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        WristServiceInfo wristServiceInfo = new WristServiceInfo();
        wristServiceInfo.setWristServiceTitle(notificationTitle);
        wristServiceInfo.setWristServiceContent(notificationContent);
        WristServiceInfoManager.getInstance().setWristServiceInfo(wristServiceInfo);
        callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
    }

    @Override
    public void callRemind(String userName, @NonNull String userPhone, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "callRemind--" + "callback == null");
            return;
        }
        if (userName == null || TextUtils.isEmpty(userPhone)) {
            QNLogUtils.error(TAG, "callRemind--" + "userName:" + userName + ";" + "userPhone:" + userPhone);
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        // A null result from buildWristCall is logged with both values and reported as
        // ERROR_ILLEGAL_ARGUMENT.
        WristCallPhone callPhone = WristDataTransform.buildWristCall(userName, userPhone);
        if (callPhone == null) {
            QNLogUtils.error(TAG, "callRemind--" + "userName:" + userName + ";" + "userPhone:" + userPhone);
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        int groupType = 2003;
        boolean isSuc = WristCmdHelper.setupCallRemind(mCtx, callPhone);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setCallRemindCallback(callback);
    }

    @Override
    public void msgRemind(@NonNull QNRemindMsg remindMsg, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "msgRemind--" + "callback == null");
            return;
        }
        if (remindMsg == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        // A null remindMsg is caught before conversion. A non-null one that buildWristMsg cannot
        // convert is logged and also reported as ERROR_ILLEGAL_ARGUMENT.
        WristMsg wristMsg = WristDataTransform.buildWristMsg(remindMsg);
        if (wristMsg == null) {
            QNLogUtils.error(TAG, "msgRemind--" + "remindMsg:" + remindMsg);
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        int groupType = 2006;
        boolean isSuc = WristCmdHelper.setupMsgRemind(mCtx, wristMsg);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setMsgRemindCallback(callback);
    }

    @Override
    public void reset(@NonNull QNCleanInfo qnCleanInfo, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "reset--" + "callback == null");
            return;
        }
        if (qnCleanInfo == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        // QNCleanInfo becomes WristClearData, which is sent through setupClearSet under type 2014.
        WristClearData clearData = WristDataTransform.buildWristClear(qnCleanInfo);
        if (clearData == null) {
            QNLogUtils.error(TAG, "reset--" + "qnCleanInfo:" + qnCleanInfo);
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        int groupType = 2014;
        boolean isSuc = WristCmdHelper.setupClearSet(mCtx, clearData);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setResetCallback(callback);
    }

    @Override
    public void reboot(@NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "reboot--" + "callback == null");
            return;
        }
        // Bare command with no payload. The type and reboot callback are stored only after a
        // successful send.
        int groupType = 1007;
        boolean isSuc = WristCmdHelper.sendWristCmd(mCtx, groupType);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setRebootCallback(callback);
    }

    @Override
    public void setExerciseStatus(int exerciseStatus, int exerciseType, QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "setExerciseStatus--" + "callback == null");
            return;
        }
        // Note the argument order: the transform takes exerciseType first, then exerciseStatus,
        // the reverse of this method's parameters. A result of 0 means the pair has no sport
        // status and is rejected.
        int sportStatus = WristDataTransform.transExerciseStatusToSportStatus(exerciseType, exerciseStatus);
        if (sportStatus == 0) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        int groupType = 1016;
        // The last argument is fixed at 0 here. confirmBandModifyExerciseStatus uses the same
        // command type 1016 and puts its agree flag in that position.
        boolean isSuc = WristCmdHelper.sendSportStatus(mCtx, groupType, sportStatus, 0);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setSetExerciseStatusCallback(callback);
    }

    @Override
    public void sendExerciseDatas(QNExerciseData exerciseData, QNObjCallback<QNExerciseData> callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "sendExerciseDatas--" + "objCallback == null");
            return;
        }
        int groupType = 2020;
        // The type is recorded before the conversion, so it stays recorded even when the sport
        // type is rejected below.
        WristCallbackManager.getInstance().setType(groupType);

        WristSport wristSport = WristDataTransform.buildWristSport(exerciseData);
        // A sport type of 0 from buildWristSport marks an exercise type that could not be
        // converted. It fails with ERROR_ILLEGAL_ARGUMENT before any send.
        if (0 == wristSport.getSportType()) {
            QNLogUtils.error(TAG, "sendExerciseDatas: 传的运动类型错误");
            callback.onResult(null, CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }

        boolean isSuc = WristCmdHelper.sendSportData(mCtx, groupType, wristSport);
        if (!isSuc) {
            callback.onResult(null, CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        // The stored callback is typed to QNExerciseData. On a failed send it receives a null
        // value.
        WristCallbackManager.getInstance().setQnExerciseDataQNObjCallback(callback);
    }

    @Override
    public void confirmBandModifyExerciseStatus(boolean agree, int exerciseStatus, int exerciseType, QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "confirmBandModifyExerciseStatus--" + "callback == null");
            return;
        }
        // Uses a different transform from setExerciseStatus, with the same rule that 0 means the
        // type and status pair is rejected.
        int sportStatus = WristDataTransform.transBandExerciseStatusToSportStatus(exerciseType, exerciseStatus);
        if (sportStatus == 0) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        int groupType = 1016;
        // agree true sends 0 and false sends 1 in the last position. Example: refusing the change
        // sends the converted sportStatus with flag 1.
        boolean isSuc = WristCmdHelper.sendSportStatus(mCtx, groupType, sportStatus, agree ? 0 : 1);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setConfirmBandModifyExerciseStatusCallback(callback);
    }

    @Override
    public void setHeartRemind(boolean openFlag, int remind, QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "setHeartRemind--" + "callback == null");
            return;
        }
        // Only a negative remind value is rejected; 0 passes. The flag and value go to
        // buildWristHeartRemind, and its result is sent with type 2019.
        if (remind < 0) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        int groupType = 2019;
        WristHeartRemind wristHeartRemind = WristDataTransform.buildWristHeartRemind(openFlag, remind);
        boolean isSuc = WristCmdHelper.setHeartRemind(mCtx, groupType, wristHeartRemind);
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setSetHeartRemindCallback(callback);
    }

    @Override
    public void startDfu(String firmwareFilePath, QNDfuProgressCallback progressCallback, QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "startDfu--" + "callback == null");
            return;
        }
        if (progressCallback == null) {
            QNLogUtils.error(TAG, "startDfu--" + "progressCallback == null");
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        // File checks run in a fixed order, and the first one that fails decides the error.
        // Example: "fw.BIN" passes the emptiness check but fails the case-sensitive ".bin" suffix
        // check, so ERROR_FIRMWARE_FILE_FAIL is reported before the file is looked up.
        if (TextUtils.isEmpty(firmwareFilePath)) {
            callback.onResult(CheckStatus.ERROR_FIRMWARE_FILE_FAIL.getCode(), CheckStatus.ERROR_FIRMWARE_FILE_FAIL.getMsg());
            return;
        }
        if (!firmwareFilePath.endsWith(".bin")) {
            QNLogUtils.error(TAG, "startDfu--" + "不是bin文件");
            callback.onResult(CheckStatus.ERROR_FIRMWARE_FILE_FAIL.getCode(), CheckStatus.ERROR_FIRMWARE_FILE_FAIL.getMsg());
            return;
        }
        // Only existence is checked; the file is not opened or read here. File.exists is also true
        // for a directory, so a directory whose name ends in ".bin" passes this check.
        File file = new File(firmwareFilePath);
        if (!file.exists()) {
            callback.onResult(CheckStatus.ERROR_FIRMWARE_FILE_FAIL.getCode(), CheckStatus.ERROR_FIRMWARE_FILE_FAIL.getMsg());
            return;
        }

        int groupType = 2021;
        boolean isSuc = WristCmdHelper.startOTA(mCtx, groupType, firmwareFilePath);
        // A failed start is reported as ERROR_DFU_FAIL rather than ERROR_DEVICE_SEND_CMD_FAIL.
        if (!isSuc) {
            callback.onResult(CheckStatus.ERROR_DFU_FAIL.getCode(), CheckStatus.ERROR_DFU_FAIL.getMsg());
            return;
        }
        // Both callbacks are stored only after a successful start: the result callback and the
        // progress callback.
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setOtaCallback(callback);
        WristCallbackManager.getInstance().setQnDfuProgressCallback(progressCallback);
    }

    @Override
    public void cancelBindBand(QNObjCallback<Boolean> callback) {
        if (callback == null) {
            QNLogUtils.error(TAG, "cancelBindBand--" + "callback == null");
            return;
        }

        // Unlike cancelBind, this method takes no userId and uses its own type 1033 and its own
        // callback slot. A failed send reports false rather than null.
        int groupType = 1033;
        boolean isSuc = WristCmdHelper.sendWristCmd(mCtx, groupType);
        if (!isSuc) {
            callback.onResult(false, CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getMsg());
            return;
        }
        WristCallbackManager.getInstance().setType(groupType);
        WristCallbackManager.getInstance().setCancelBindCallback(callback);
    }
}

/*
 * One shared instance, made on the first getInstance call, holds a map from command type to a
 * pending callback. Each set method parks its callback under a fixed key; whoever handles an
 * answer calls take with that key, while fail removes the callback and hands it the error code and
 * message. Keys must be unique per request in flight, because a second put under the same key
 * replaces the first, which then can no longer be taken. The firmware progress callback and the
 * two listeners live outside the map and are not removed by take.
 */
package com.yolanda.health.qnblesdk.band;

import com.yolanda.health.qnblesdk.bean.QNBandInfo;
import com.yolanda.health.qnblesdk.bean.QNExercise;
import com.yolanda.health.qnblesdk.bean.QNExerciseData;
import com.yolanda.health.qnblesdk.bean.QNHeartRate;
import com.yolanda.health.qnblesdk.bean.QNRealTimeData;
import com.yolanda.health.qnblesdk.bean.QNSleep;
import com.yolanda.health.qnblesdk.bean.QNSport;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNBandEventListener;
import com.yolanda.health.qnblesdk.listener.QNBindResultCallback;
import com.yolanda.health.qnblesdk.listener.QNBleConnectionChangeListener;
import com.yolanda.health.qnblesdk.listener.QNDfuProgressCallback;
import com.yolanda.health.qnblesdk.listener.QNObjCallback;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parks the callback of each band request under the command type that answers it, until the
 * answer (or an error) takes it: each callback is called once. Today's health data of one kind
 * waits under 1017 to 1024 and its history under 1025 to 1032.
 */
public class WristCallbackManager {
    private static WristCallbackManager instance;

    /**
     * Values are Object because the callback types differ; the caller of take casts by the key it
     * asked for.
     */
    private final Map<Integer, Object> callbacks = new HashMap<>();
    /**
     * The command type of the request sent last.
     */
    private int type;
    private QNDfuProgressCallback qnDfuProgressCallback;
    private QNBandEventListener eventListener;
    private QNBleConnectionChangeListener changeListener;

    public static WristCallbackManager getInstance() {
        if (instance == null) {
            instance = new WristCallbackManager();
        }
        return instance;
    }

    public int getType() {
        return type;
    }

    /**
     * Call before setBooleanObjCallback, which reads this value to pick its key.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the callback parked under this command type, which is no longer parked; or null
     */
    public Object take(int cmdType) {
        // Removing on read is what makes a callback fire once: a second take for the same type
        // returns null.
        return callbacks.remove(cmdType);
    }

    /**
     * Reports the error to the callback parked under this command type, if any.
     */
    @SuppressWarnings("unchecked")
    public void fail(int cmdType, CheckStatus status) {
        // The callback is removed before being called, so a callback that starts a new request of
        // the same type can park it without it being erased afterwards.
        Object callback = take(cmdType);
        // A QNObjCallback gets null as its object along with the status code and message; a
        // callback of neither kind is removed without a call.
        if (callback instanceof QNResultCallback) {
            ((QNResultCallback) callback).onResult(status.getCode(), status.getMsg());
        } else if (callback instanceof QNObjCallback) {
            ((QNObjCallback<Object>) callback).onResult(null, status.getCode(), status.getMsg());
        }
        // 2021 is the key setOtaCallback uses, so a failed firmware update also drops its progress
        // callback.
        if (cmdType == 2021) {
            qnDfuProgressCallback = null;
        }
    }

    /**
     * Drops every parked callback, when the band goes away.
     */
    public void clearInteractive() {
        // Listeners and the last type are kept; only pending callbacks and the firmware progress
        // callback go.
        callbacks.clear();
        qnDfuProgressCallback = null;
    }

    /**
     * Parks the callback of the two Boolean requests, cancelBind and checkSameBindPhone, under
     * the type they recorded.
     */
    public void setBooleanObjCallback(QNObjCallback<Boolean> callback) {
        // The key comes from type, so setType must run first; before any setType it is 0. Two such
        // requests in flight at once would share a key, and the later one would replace the
        // earlier.
        callbacks.put(type, callback);
    }

    public void setBandInfoCallback(QNObjCallback<QNBandInfo> callback) {
        callbacks.put(1001, callback);
    }

    public void setSyncTimeCallback(QNResultCallback callback) {
        callbacks.put(1003, callback);
    }

    public void setRebootCallback(QNResultCallback callback) {
        callbacks.put(1007, callback);
    }

    public void setQnBindResultCallback(QNBindResultCallback callback) {
        callbacks.put(1008, callback);
    }

    public void setRealObjCallback(QNObjCallback<QNRealTimeData> callback) {
        callbacks.put(1011, callback);
    }

    /**
     * Shares key 1016 with setConfirmBandModifyExerciseStatusCallback, so only one of the two can
     * wait at a time; the later put replaces the other.
     */
    public void setSetExerciseStatusCallback(QNResultCallback callback) {
        callbacks.put(1016, callback);
    }

    public void setConfirmBandModifyExerciseStatusCallback(QNResultCallback callback) {
        callbacks.put(1016, callback);
    }

    public void setCancelBindCallback(QNObjCallback<Boolean> callback) {
        callbacks.put(1033, callback);
    }

    public void setSyncUserCallback(QNResultCallback callback) {
        // 2001 to 2021 are keys of setting requests; like the others, each holds one callback at a
        // time.
        callbacks.put(2001, callback);
    }

    public void setSyncMetricsCallback(QNResultCallback callback) {
        callbacks.put(2002, callback);
    }

    public void setCallRemindCallback(QNResultCallback callback) {
        callbacks.put(2003, callback);
    }

    public void setSyncSitRemindCallback(QNResultCallback callback) {
        callbacks.put(2004, callback);
    }

    public void setSyncAlarmCallback(QNResultCallback callback) {
        callbacks.put(2005, callback);
    }

    public void setMsgRemindCallback(QNResultCallback callback) {
        callbacks.put(2006, callback);
    }

    public void setSyncGoalCallback(QNResultCallback callback) {
        callbacks.put(2007, callback);
    }

    public void setSyncCameraModeCallback(QNResultCallback callback) {
        callbacks.put(2008, callback);
    }

    public void setSyncHandRecognizeModeCallback(QNResultCallback callback) {
        callbacks.put(2010, callback);
    }

    public void setSyncFindPhoneCallback(QNResultCallback callback) {
        callbacks.put(2012, callback);
    }

    public void setResetCallback(QNResultCallback callback) {
        callbacks.put(2014, callback);
    }

    public void setSyncFastSettingCallback(QNResultCallback callback) {
        callbacks.put(2016, callback);
    }

    public void setSyncHeartRateObserverModeCallback(QNResultCallback callback) {
        callbacks.put(2018, callback);
    }

    public void setSetHeartRemindCallback(QNResultCallback callback) {
        callbacks.put(2019, callback);
    }

    public void setQnExerciseDataQNObjCallback(QNObjCallback<QNExerciseData> callback) {
        callbacks.put(2020, callback);
    }

    public void setOtaCallback(QNResultCallback callback) {
        callbacks.put(2021, callback);
    }

    public void setSportQNObjCallback(QNObjCallback<QNSport> callback) {
        // 1017 to 1024 hold today's single-day callbacks for sport, sleep, heart rate and the five
        // exercise kinds; each matches the group type HealthCmdUtils sets on the today command,
        // buildSportCmd(false) giving 1017.
        callbacks.put(1017, callback);
    }

    public void setQnSleepQNObjCallback(QNObjCallback<QNSleep> callback) {
        callbacks.put(1018, callback);
    }

    public void setHeartRateQNObjCallback(QNObjCallback<QNHeartRate> callback) {
        callbacks.put(1019, callback);
    }

    public void setExerciseRunningQNObjCallback(QNObjCallback<QNExercise> callback) {
        callbacks.put(1020, callback);
    }

    public void setExerciseWalkQNObjCallback(QNObjCallback<QNExercise> callback) {
        callbacks.put(1021, callback);
    }

    public void setExerciseFitnessQNObjCallback(QNObjCallback<QNExercise> callback) {
        callbacks.put(1022, callback);
    }

    public void setExerciseBallQNObjCallback(QNObjCallback<QNExercise> callback) {
        callbacks.put(1023, callback);
    }

    public void setExerciseSwimQNObjCallback(QNObjCallback<QNExercise> callback) {
        callbacks.put(1024, callback);
    }

    public void setSportListQNObjCallback(QNObjCallback<List<QNSport>> callback) {
        // 1025 to 1032 are the history counterparts, each eight above its today key, so sleep
        // history waits under 1026 while today's sleep waits under 1018.
        callbacks.put(1025, callback);
    }

    public void setQnSleepListQNObjCallback(QNObjCallback<List<QNSleep>> callback) {
        callbacks.put(1026, callback);
    }

    public void setHeartRateListQNObjCallback(QNObjCallback<List<QNHeartRate>> callback) {
        callbacks.put(1027, callback);
    }

    public void setExerciseRunningListQNObjCallback(QNObjCallback<List<QNExercise>> callback) {
        callbacks.put(1028, callback);
    }

    public void setExerciseWalkListQNObjCallback(QNObjCallback<List<QNExercise>> callback) {
        callbacks.put(1029, callback);
    }

    public void setExerciseFitnessListQNObjCallback(QNObjCallback<List<QNExercise>> callback) {
        callbacks.put(1030, callback);
    }

    public void setExerciseBallListQNObjCallback(QNObjCallback<List<QNExercise>> callback) {
        callbacks.put(1031, callback);
    }

    public void setExerciseSwimListQNObjCallback(QNObjCallback<List<QNExercise>> callback) {
        callbacks.put(1032, callback);
    }

    /**
     * Kept outside the map, so take never returns it; it lasts until replaced, fail(2021) or
     * clearInteractive.
     */
    public QNDfuProgressCallback getQnDfuProgressCallback() {
        return qnDfuProgressCallback;
    }

    public void setQnDfuProgressCallback(QNDfuProgressCallback qnDfuProgressCallback) {
        this.qnDfuProgressCallback = qnDfuProgressCallback;
    }

    public QNBandEventListener getEventListener() {
        return eventListener;
    }

    /**
     * The event and connection listeners survive clearInteractive and fail, so they stay set
     * across the band going away until replaced.
     */
    public void setEventListener(QNBandEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public QNBleConnectionChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(QNBleConnectionChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}

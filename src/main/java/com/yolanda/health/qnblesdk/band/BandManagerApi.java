package com.yolanda.health.qnblesdk.band;

import android.support.annotation.NonNull;

import com.yolanda.health.qnblesdk.bean.QNAlarm;
import com.yolanda.health.qnblesdk.bean.QNBandBaseConfig;
import com.yolanda.health.qnblesdk.bean.QNBandInfo;
import com.yolanda.health.qnblesdk.bean.QNBandMetrics;
import com.yolanda.health.qnblesdk.bean.QNCleanInfo;
import com.yolanda.health.qnblesdk.bean.QNExerciseData;
import com.yolanda.health.qnblesdk.bean.QNRealTimeData;
import com.yolanda.health.qnblesdk.bean.QNRemindMsg;
import com.yolanda.health.qnblesdk.bean.QNSitRemind;
import com.yolanda.health.qnblesdk.listener.QNBandEventListener;
import com.yolanda.health.qnblesdk.listener.QNBindResultCallback;
import com.yolanda.health.qnblesdk.listener.QNDfuProgressCallback;
import com.yolanda.health.qnblesdk.listener.QNObjCallback;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;
import com.yolanda.health.qnblesdk.out.QNUser;

import java.util.Date;

/**
 * Operations on a connected band. Results come back through the callback passed to each call, not
 * through return values, so every method returns void.
 */
public interface BandManagerApi {

    /**
     * Registers the listener for band events. It must not be null.
     */
    void setEventListener(@NonNull QNBandEventListener listener);

    /**
     * @param mac about band number or mac.
     * @param callback
     */
    void bindBand(String mac, @NonNull QNBindResultCallback callback);

    /**
     * Takes the same band identifier as bindBand. The Boolean outcome arrives through the
     * callback.
     */
    void cancelBind(String mac, @NonNull QNObjCallback<Boolean> callback);

    /**
     * check bind phone is same?
     *
     * @param callback
     */
    void checkSameBindPhone(@NonNull QNObjCallback<Boolean> callback);

    /**
     * fetch band info
     *
     * @param callback
     */
    void fetchBandInfo(@NonNull QNObjCallback<QNBandInfo> callback);

    /**
     * Sets the band clock to the given date, which the caller chooses; it is not taken from the
     * phone clock here.
     */
    void syncBandTime(@NonNull Date targetDate, @NonNull QNResultCallback callback);

    // 闹钟设置
    void syncAlarm(@NonNull QNAlarm alarm, @NonNull QNResultCallback callback);

    /**
     * step is the daily step goal, passed as a plain int with no range stated by this contract.
     */
    void syncGoal(int step, @NonNull QNResultCallback callback);

    void syncUser(@NonNull QNUser user, @NonNull QNResultCallback callback);

    /**
     * 同步基础数据
     *
     * @param metrics
     * @param callback
     */
    void syncMetrics(@NonNull QNBandMetrics metrics, @NonNull QNResultCallback callback);

    /**
     * 久坐提醒设置
     *
     * @param remind
     * @param callback
     */
    void syncSitRemind(@NonNull QNSitRemind remind, @NonNull QNResultCallback callback);

    /**
     * 心率观察者模式
     *
     * @param enable   enable, 心率警告
     * @param hbLimit  心率上限值
     * @param callback
     */
    void syncHeartRateObserverMode(boolean enable, int hbLimit, @NonNull QNResultCallback callback);

    /**
     * 同步查找手机设置
     *
     * @param enable
     * @param callback
     */
    void syncFindPhone(boolean enable, @NonNull QNResultCallback callback);

    /**
     * 同步相机模式
     *
     * @param enable
     * @param callback
     */
    void syncCameraMode(boolean enable,  @NonNull QNResultCallback callback);

    /**
     * 同步翻腕亮屏功能
     *
     * @param enable   true 开启、false关闭
     * @param callback
     */
    void syncHandRecognizeMode(boolean enable,@NonNull QNResultCallback callback);

    /**
     * 配置常见基础
     *
     * @param baseConfig
     * @param callback
     */
    void syncFastSetting(@NonNull QNBandBaseConfig baseConfig, @NonNull QNResultCallback callback);

    /**
     * 同步实时数据
     *
     * @param callback
     */
    void syncRealTimeData(@NonNull QNObjCallback<QNRealTimeData> callback);

    /**
     * 来电提醒，携带名字、号码
     *
     * @param name
     * @param phoneNumber
     * @param callback
     */
    void callRemind(String name, @NonNull String phoneNumber, @NonNull QNResultCallback callback);

    /**
     * 外部消息提醒
     *
     * @param remindMsg
     * @param callback
     */
    void msgRemind(@NonNull QNRemindMsg remindMsg,@NonNull QNResultCallback callback);

    /**
     * reset band
     *
     * @param cleanInfo
     * @param callback
     */
    void reset(@NonNull QNCleanInfo cleanInfo, @NonNull QNResultCallback callback);

    /**
     * Unlike reset, reboot takes no QNCleanInfo, so it cannot say what to clear.
     */
    void reboot(@NonNull QNResultCallback callback);

    /**
     * 设置运动状态
     *
     * @param status   运动状态
     * @param duration
     */
    void setExerciseStatus(int status, int duration,QNResultCallback callback);

    /**
     * 发送运动状态数据
     */
    void sendExerciseDatas(QNExerciseData data,QNObjCallback<QNExerciseData> callback);

    /**
     * 向手环发送运动状态修改的确认指令
     * @param isResult
     * @param status
     * @param duration
     */
    void confirmBandModifyExerciseStatus(boolean isResult,int status,int duration,QNResultCallback callback);

    /**
     * 设置心率提醒开启关闭状态及最低心率值
     * @param enable 是否开启
     * @param minHr 最低提醒值
     */
    void setHeartRemind(boolean enable,int minHr,QNResultCallback callback);

    /**
     * 同步今日健康数据
     */
    <T> void syncTodayHealthData(@NonNull int observerId, @NonNull QNObjCallback<T> callback);

    /**
     * 获取历史数据
     * @param day 指定哪天的数据
     */
    <T> void syncHistoryHealthData(@NonNull int day, @NonNull QNObjCallback<T> callback);

    void setBandServiceInfo(@NonNull String serviceName,@NonNull String serviceNamePT,QNResultCallback callback);

    /**
     * path is a file path. Progress updates and the final result arrive through two separate
     * callbacks, so a caller needs both to track the whole run.
     */
    void startDfu(String path, QNDfuProgressCallback progressCallback,QNResultCallback callback);

    /**
     * 取消绑定
     * @param callback
     */
    void cancelBindBand(QNObjCallback<Boolean> callback);
}

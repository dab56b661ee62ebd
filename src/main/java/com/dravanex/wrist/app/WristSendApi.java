package com.dravanex.wrist.app;

import android.support.annotation.NonNull;

import com.dravanex.wrist.model.WristAlarm;
import com.dravanex.wrist.model.WristBleUser;
import com.dravanex.wrist.model.WristCallPhone;
import com.dravanex.wrist.model.WristClearData;
import com.dravanex.wrist.model.WristGoal;
import com.dravanex.wrist.model.WristHeartModel;
import com.dravanex.wrist.model.WristHeartRemind;
import com.dravanex.wrist.model.WristMsg;
import com.dravanex.wrist.model.WristNoDisturb;
import com.dravanex.wrist.model.WristSectionState;
import com.dravanex.wrist.model.WristSedentary;
import com.dravanex.wrist.model.WristSport;
import com.dravanex.wrist.model.WristUnit;

/**
 * Commands the app sends to the wrist. In WristSendManager each call becomes a local broadcast, so
 * true only means a receiver in this process matched it, not that the wrist carried it out. A null
 * or empty file path or user id is still a valid call and sends the command without that value.
 */
public interface WristSendApi {

    /**
     * 同步用户信息到手环
     */
    boolean syncUserInfo(@NonNull WristBleUser wristBleUser);


    /**
     * 查询手环信息
     */
    boolean getWristInfo();

    /**
     * openFlag true turns hand recognize mode on, false turns it off. The boolean is the only
     * value carried.
     */
    boolean setHandRecognizeMode(@NonNull boolean openFlag);

    /**
     * 设置手环查找设备 true 打开蜂鸣器 false 关闭蜂鸣器
     */
    boolean setFindPhone(@NonNull boolean openFlag);

    /**
     * 同步当天的健康数据
     */
    boolean syncTodayHealthData(@NonNull boolean isAll);


    /**
     * 同步历史数据
     */
    boolean syncHistoryHealthData(@NonNull boolean isAll);


    /**
     * 同步所有数据：包括当天及历史
     */
    boolean syncAllHeathData(@NonNull boolean isAll);


    /**
     * 设置久坐提醒
     * WristSedentary 参照工程实例
     * 起始时间周期、模式等等含义
     * boolean openFlag 是否打开
     * int startStartTime 久坐提醒开始时间
     * int endTime 久坐提醒结束时间
     * int flashTime 每次提醒闪动次数
     * int periodTime 久坐提醒周期
     * int weekModel 周日至周四 共周期
     */
    boolean setSedentaryRemind(@NonNull WristSedentary wristSedentary);


    /**
     * 设置心跳检测时间周期，0代表不检测，代表检测的时间周期最大是小时
     */
    boolean setMaxHeartRateInterval(@NonNull int maxHeart);

    /**
     * 设置运动目标
     * WristGoal 参照工程实例
     * 步数运动目标
     * 目标
     */
    boolean setSetpGoal(@NonNull WristGoal wristGoal);

    /**
     * 设置实时心率检测
     */
    boolean setHeartRateCheck(@NonNull boolean openFlag);

    /**
     * 设置防丢功能
     */
    boolean setLostRemind(@NonNull boolean openFlag);

    /**
     * 设置闹钟
     * WristAlarm 参照工程实例
     */
    boolean setAlarmRemind(@NonNull WristAlarm wristAlarm);

    /**
     * 开启OTA升级
     *
     * @param filePath OTA升级文件路径
     */
    boolean starOTA(String filePath);

    /**
     * 绑定用户
     */
    boolean bindWrist(String userId);

    /**
     * 解绑用户
     */
    boolean unbindWrist(String userId);

    /**
     * 发送提醒消息
     * WristMsg 参照工程实例
     * boolean findWrsit 提醒消息框是否找手环
     * int doNotDisturb 免打扰时间
     * int noticeType 提醒通知类型
     * String messageValue 提醒通知内容
     */
    boolean sendMessageRemind(@NonNull WristMsg wristMsg);


    /**
     * 同步手环功能状态显示
     * WristSectionState 参照工程实例
     * int AState 功能状态显示 精确寻找,久坐提醒,接电话,发信息,闹钟提醒,实时心率-------显示状态 0x00表示关闭 LOGO+背景显示
     * int Bstate 功能状态显示 防丢提醒,手环相机                              ------显示状态 0x01表示打开
     */
    boolean syncFastSetting(@NonNull WristSectionState wristSectionState);

    /**
     * 发送来电，内容由{@link WristCallPhone#callType}定义
     * 未接来电 {@link WristCallPhone#TYPE_MISSEDCALL} 接听  {@link WristCallPhone#TYPE_ANSWER} 响应  {@link WristCallPhone#TYPE_INCOMING}
     */
    boolean sendCallRemind(WristCallPhone wristCallPhone);

    /**
     * 重置手环数据
     */
    boolean resetWrist(WristClearData wristClearData);

    /**
     * 查询手环是否与当前手机绑定
     */
    boolean checkSameBindPhone();

    /**
     * 设置手环单位
     */
    boolean setWristMetrics(WristUnit wristUnit);

    /**
     * 设置手环相机模式
     */
    boolean setCameraMode(boolean openFlag);

    /**
     * 开启实时数据
     */
    boolean getRealTimeData();

    /**
     * 设置免打扰对象
     */
    boolean setNoDisturb(WristNoDisturb wristNoDisturb);

    /**
     * 开启/结束运动
     *
     * @sportStatus： 运动状态
     * @result: true 发送0，false 发送1
     */
    boolean setExerciseStatus(int sportStatus, boolean result);

    /**
     * 挂掉手环当前来电
     */
    boolean hangUp();

    /**
     * 重启当前手环
     */
    boolean reboot();

    /**
     * 发送当前手机的运动数据到手环显示
     */
    boolean sendExerciseDatas(WristSport wristSport);

    /**
     * 表示手机 允许/拒绝手环开始运动/结束运动
     *
     * @param isAgree      是否同意
     * @param sportStatus： 运动状态
     */
    boolean confirmBandModifyExerciseStatus(boolean isAgree, int sportStatus);


    /**
     * 设置心率提醒
     */
    boolean setHeartRateRemind(WristHeartRemind wristHeartRemind);

    /**
     * 设置心率模式
     */
    boolean setHeartRateObserverMode(WristHeartModel wristHeartModel);

    /**
     * 取消手环绑定
     */
    boolean cancelBindWrist();
}

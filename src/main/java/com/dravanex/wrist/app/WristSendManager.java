/*
 * Implements the wrist command API as a process-wide singleton that turns each call into a local
 * broadcast through WristSendHelper. Most methods pick a numeric command type, attach their
 * argument under a fixed extra key, and return whether the broadcast reached a local receiver. The
 * Context from the first getInstance call is kept and used for every later send. A few methods
 * branch on their input to choose the command or payload form, and syncAllHeathData chains two
 * sends.
 */
package com.dravanex.wrist.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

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
import com.dravanex.wrist.utils.OTAUpgradeCmdUtils;

public class WristSendManager implements WristSendApi {
    /**
     * Created lazily by getInstance and never cleared, so the same instance is returned for the
     * rest of the process.
     */
    private static WristSendManager ourInstance=null;
    /**
     * Context used for every broadcast; set once in the constructor and never replaced.
     */
    private Context context;

    public static WristSendManager getInstance(Context context) {

        // Only the first call creates the instance, so the context argument of any later call is
        // ignored and the first caller's context stays in use.
        if(null == ourInstance){
            ourInstance= new WristSendManager(context);
        }
        return ourInstance;
    }

    private WristSendManager(Context context) {

        this.context = context;
    }

    /**
     * 同步用户信息到手环
     */
    @Override
    public boolean syncUserInfo(@NonNull WristBleUser wristBleUser) {
        // Parcelable model objects travel inside the intent under a per-command key; the receiver
        // must use the same key and type to read them back.
        return WristSendHelper.sendWristCmd(context, 2001, "extra_cur_ble_user", wristBleUser);
    }

    /**
     * 查询手环信息
     */
    @Override
    public boolean getWristInfo() {
        // The return value only says whether a local receiver took the broadcast, not whether the
        // band answered the query.
        return WristSendHelper.sendWristCmd(context, 1001);
    }

    /**
     * Shares the key "extra_cur_set_enable" with setFindPhone, setHeartRateCheck, setLostRemind
     * and setCameraMode, so the receiver can tell these apart only by the command type, here 2010.
     */
    @Override
    public boolean setHandRecognizeMode(@NonNull boolean openFlag) {
        return WristSendHelper.sendWristCmd(context, 2010, "extra_cur_set_enable", openFlag);
    }

    /**
     * 设置手环查找设备 true 打开蜂鸣器 false 关闭蜂鸣器
     */
    @Override
    public boolean setFindPhone(@NonNull boolean openFlag) {
        return WristSendHelper.sendWristCmd(context, 2012, "extra_cur_set_enable", openFlag);
    }

    /**
     * 同步当天的健康数据
     */
    @Override
    public boolean syncTodayHealthData(@NonNull boolean isAll) {
        // The "extra_syn_today_data_all" key is attached only when isAll is false; for true the
        // bare 1004 command goes out. A receiver therefore sees either no key or the key set to
        // false, never true.
        if (isAll) {
            return WristSendHelper.sendWristCmd(context, 1004);
        } else {
            return WristSendHelper.sendWristCmd(context, 1004, "extra_syn_today_data_all", false);
        }
    }

    /**
     * 同步历史数据
     */
    @Override
    public boolean syncHistoryHealthData(@NonNull boolean isAll) {
        // Same pattern as the today sync, with command 1005 and the key
        // "extra_syn_history_data_all".
        if (isAll) {
            return WristSendHelper.sendWristCmd(context, 1005);
        } else {
            return WristSendHelper.sendWristCmd(context, 1005, "extra_syn_history_data_all", false);
        }
    }

    /**
     * 同步所有数据：包括当天及历史
     */
    @Override
    public boolean syncAllHeathData(@NonNull boolean isAll) {
        // The && short-circuits: if the today broadcast returns false because nothing received it,
        // the history command is never sent and the result is false.
        return syncTodayHealthData(isAll) && syncHistoryHealthData(isAll);
    }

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
    @Override
    public boolean setSedentaryRemind(@NonNull WristSedentary wristSedentary) {
        return WristSendHelper.sendWristCmd(context, 2004, "extra_cur_set_sedentary", wristSedentary);
    }

    /**
     * 设置心跳检测时间周期，0代表不检测，代表检测的时间周期最大是小时
     */
    @Override
    public boolean setMaxHeartRateInterval(@NonNull int maxHeart) {
        // Sent as an int extra with no range check, so the receiver must read it with getIntExtra
        // under "extra_cur_heart_max".
        return WristSendHelper.sendWristCmd(context, 2013, "extra_cur_heart_max", maxHeart);
    }

    /**
     * 设置运动目标
     * WristGoal 参照工程实例
     * 步数运动目标
     * 目标
     */
    @Override
    public boolean setSetpGoal(@NonNull WristGoal wristGoal) {
        return WristSendHelper.sendWristCmd(context, 2007, "extra_cur_set_goal", wristGoal);
    }

    /**
     * 设置实时心率检测
     */
    @Override
    public boolean setHeartRateCheck(@NonNull boolean openFlag) {
        return WristSendHelper.sendWristCmd(context, 2009, "extra_cur_set_enable", openFlag);
    }

    /**
     * 设置防丢功能
     */
    @Override
    public boolean setLostRemind(@NonNull boolean openFlag) {
        return WristSendHelper.sendWristCmd(context, 2011, "extra_cur_set_enable", openFlag);
    }

    /**
     * 设置闹钟
     * WristAlarm 参照工程实例
     */
    @Override
    public boolean setAlarmRemind(@NonNull WristAlarm wristAlarm) {
        return WristSendHelper.sendWristCmd(context, 2005, "extra_cur_set_alarm", wristAlarm);
    }


    /**
     * 开启OTA升级
     *
     * @param filePath OTA升级文件路径
     */
    @Override
    public boolean starOTA(String filePath) {
        // A null or empty path sends command 1012 with no payload. Otherwise the file is read
        // through OTAUpgradeCmdUtils.ReadOTAFileBinary on the calling thread, and the resulting
        // byte array is broadcast with command 2021 under "extra_ota_data".
        if (filePath == null || TextUtils.isEmpty(filePath)) {
            return WristSendHelper.sendWristCmd(context, 1012);
        } else {
            return WristSendHelper.sendWristCmd(context, 2021, "extra_ota_data", OTAUpgradeCmdUtils.ReadOTAFileBinary(filePath));
        }
    }


    /**
     * 绑定用户
     */
    @Override
    public boolean bindWrist(String userId) {
        // Both branches use command 1008, but the user id extra is added only for a non-empty id.
        // For example, bindWrist(null) and bindWrist("") build the same intent.
        if (userId == null || TextUtils.isEmpty(userId)) {
            return WristSendHelper.sendWristCmd(context, 1008);
        } else {
            return WristSendHelper.sendWristCmd(context, 1008, "extra_bind_device_user", userId);
        }
    }


    /**
     * 解绑用户
     */
    @Override
    public boolean unbindWrist(String userId) {
        // Mirrors bindWrist, using command 1009 and the key "extra_unbind_device_user".
        if (userId == null || TextUtils.isEmpty(userId)) {
            return WristSendHelper.sendWristCmd(context, 1009);
        } else {
            return WristSendHelper.sendWristCmd(context, 1009, "extra_unbind_device_user", userId);
        }
    }

    /**
     * 发送提醒消息
     * WristMsg 参照工程实例
     * boolean findWrsit 提醒消息框是否找手环
     * int doNotDisturb 免打扰时间
     * int noticeType 提醒通知类型
     * String messageValue 提醒通知内容
     */
    @Override
    public boolean sendMessageRemind(@NonNull WristMsg wristMsg) {
        return WristSendHelper.sendWristCmd(context, 2006, "extra_cur_set_msg", wristMsg);
    }

    /**
     * 同步手环功能状态显示
     * WristSectionState 参照工程实例
     * int AState 功能状态显示 精确寻找,久坐提醒,接电话,发信息,闹钟提醒,实时心率-------显示状态 0x00表示关闭 LOGO+背景显示
     * int Bstate 功能状态显示 防丢提醒,手环相机                              ------显示状态 0x01表示打开
     */
    @Override
    public boolean syncFastSetting(@NonNull WristSectionState wristSectionState) {
        return WristSendHelper.sendWristCmd(context, 2016, "extra_section_set_data", wristSectionState);
    }

    /**
     * 发送来电，内容由{@link WristCallPhone#callType}定义
     * 未接来电 {@link WristCallPhone#TYPE_MISSEDCALL} 接听  {@link WristCallPhone#TYPE_ANSWER} 响应  {@link WristCallPhone#TYPE_INCOMING}
     */
    @Override
    public boolean sendCallRemind(@NonNull WristCallPhone wristCallPhone) {
        return WristSendHelper.sendWristCmd(context, 2003, "extra_cur_call_phone", wristCallPhone);
    }

    /**
     * 重置手环数据
     */
    @Override
    public boolean resetWrist(WristClearData wristClearData) {
        return WristSendHelper.sendWristCmd(context, 2014, "extra_clear_set_data", wristClearData);
    }

    /**
     * 查询手环是否与当前手机绑定
     */
    @Override
    public boolean checkSameBindPhone() {
        return WristSendHelper.sendWristCmd(context, 1010);
    }

    /**
     * 设置手环单位
     */
    @Override
    public boolean setWristMetrics(WristUnit wristUnit) {
        return WristSendHelper.sendWristCmd(context, 2002, "extra_cur_wrist_unit", wristUnit);
    }


    /**
     * 设置手环相机模式
     */
    @Override
    public boolean setCameraMode(boolean openFlag) {
        // Also uses "extra_cur_set_enable"; command type 2008 is what marks this as the camera
        // setting.
        return WristSendHelper.sendWristCmd(context, 2008, "extra_cur_set_enable", openFlag);
    }

    /**
     * 开启实时数据
     */
    @Override
    public boolean getRealTimeData() {
        return WristSendHelper.sendWristCmd(context, 1011);
    }


    /**
     * 设置免打扰对象
     */
    @Override
    public boolean setNoDisturb(WristNoDisturb wristNoDisturb) {
        return WristSendHelper.sendWristCmd(context, 2015, "extra_config_disturb_data", wristNoDisturb);
    }

    /**
     * 开启/结束运动
     *
     * @sportStatus： 运动状态
     * @result: true 发送0，false 发送1
     */
    @Override
    public boolean setExerciseStatus(int sportStatus, boolean result) {
        // The flag is inverted into an int: result true puts 0 and false puts 1 in
        // "extra_sport_result", while sportStatus passes unchanged under "extra_sport_status".
        return WristSendHelper.sendWristCmd(context, 1016, "extra_sport_status", sportStatus, "extra_sport_result", result ? 0 : 1);
    }

    /**
     * 挂掉手环当前来电
     */
    @Override
    public boolean hangUp() {
        return WristSendHelper.sendWristCmd(context, 1015);
    }

    /**
     * 重启当前手环
     */
    @Override
    public boolean reboot() {
        return WristSendHelper.sendWristCmd(context, 1007);
    }

    /**
     * 发送当前手机的运动数据到手环显示
     */
    @Override
    public boolean sendExerciseDatas(WristSport wristSport) {
        return WristSendHelper.sendWristCmd(context, 2020, "extra_send_sport_data", wristSport);
    }


    /**
     * 表示手机 允许/拒绝手环开始运动/结束运动
     *
     * @param isAgree      是否同意
     * @param sportStatus： 运动状态
     */
    @Override
    public boolean confirmBandModifyExerciseStatus(boolean isAgree, int sportStatus) {
        // Builds exactly the same 1016 intent as setExerciseStatus, so for equal arguments the
        // receiver cannot tell a phone-side status change from a confirmation. As there, isAgree
        // true sends 0.
        return WristSendHelper.sendWristCmd(context, 1016, "extra_sport_status", sportStatus, "extra_sport_result", (isAgree ? 0 : 1));
    }

    /**
     * 设置心率提醒
     */
    @Override
    public boolean setHeartRateRemind(WristHeartRemind wristHeartRemind) {
        return WristSendHelper.sendWristCmd(context, 2019, "extra_heart_rate_remind", wristHeartRemind);
    }


    /**
     * 设置心率模式
     */
    @Override
    public boolean setHeartRateObserverMode(WristHeartModel wristHeartModel) {
        return WristSendHelper.sendWristCmd(context, 2018, "extra_heart_model_with_interval", wristHeartModel);
    }

    /**
     * 取消手环绑定
     */
    @Override
    public boolean cancelBindWrist() {
        // Unlike unbindWrist, this carries no user id; only command type 1033 is sent.
        return WristSendHelper.sendWristCmd(context, 1033);
    }


}

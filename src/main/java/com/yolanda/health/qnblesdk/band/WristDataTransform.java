/*
 * Converts between the SDK's beans and the band's models in both directions, using only static
 * methods that hold no state of their own. The build methods turn the caller's values into a band
 * model, and the checking ones return null when a check fails. The trans methods read band replies
 * back into beans. Exercise codes come from two index-paired tables, EXERCISE_TYPES and
 * SPORT_BASES: every sport code is a base plus an offset, and decoding finds the index again from
 * the code. A health sync calls transHealthDatas first to group records by command type, then
 * healthResult once per command type to pick what that callback gets.
 */
package com.yolanda.health.qnblesdk.band;

import android.os.Parcelable;

import com.dravanex.wrist.model.WristAlarm;
import com.dravanex.wrist.model.WristBleUser;
import com.dravanex.wrist.model.WristCallPhone;
import com.dravanex.wrist.model.WristClearData;
import com.dravanex.wrist.model.WristDevice;
import com.dravanex.wrist.model.WristGoal;
import com.dravanex.wrist.model.WristHeartModel;
import com.dravanex.wrist.model.WristHeartRemind;
import com.dravanex.wrist.model.WristInfo;
import com.dravanex.wrist.model.WristMsg;
import com.dravanex.wrist.model.WristSectionState;
import com.dravanex.wrist.model.WristSedentary;
import com.dravanex.wrist.model.WristSport;
import com.dravanex.wrist.model.WristUnit;
import com.dravanex.wrist.model.response.WristHealthData;
import com.dravanex.wrist.model.response.WristRealData;
import com.dravanex.wrist.model.response.WristSportData;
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
import com.yolanda.health.qnblesdk.bean.QNWeek;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the SDK's beans into the band's models and back. A builder returns null for a value the
 * band can't take.
 */
public class WristDataTransform {

    /**
     * The sport codes of the band for the exercise types 303 walk, 304 running, 305 fitness, 306
     * ball and 307 swim: a status is base + 1 to 8, the real-time data base + 7.
     */
    private static final int[] EXERCISE_TYPES = {303, 304, 305, 306, 307};
    /**
     * Index-paired with EXERCISE_TYPES, so both arrays must keep the same length and order; the
     * bases are not ascending, e.g. running at index 1 has 80 while fitness at index 2 has 32.
     */
    private static final int[] SPORT_BASES = {16, 80, 32, 48, 64};

    /**
     * Only static members follow, so no instance is ever made.
     */
    private WristDataTransform() {
    }

    public static WristDevice buildWristDevice(QNBleDevice device) {
        // A null device or a null or empty MAC gives null rather than a model without an address.
        if (device == null || device.getMac() == null || device.getMac().isEmpty()) return null;
        WristDevice wristDevice = new WristDevice();
        wristDevice.setMac(device.getMac());
        wristDevice.setName(device.getName());
        return wristDevice;
    }

    public static WristBleUser buildWristUser(QNUser user) {
        // A birthday is required because the band takes year, month and day as three separate
        // numbers.
        if (user == null || user.getBirthDay() == null) return null;
        // Calendar.getInstance uses the default time zone, so the day split out below is the day
        // in that zone.
        Calendar c = Calendar.getInstance();
        c.setTime(user.getBirthDay());
        WristBleUser wristUser = new WristBleUser();
        wristUser.setHeight(user.getHeight());
        // Weight is rounded to whole units, e.g. 70.5 becomes 71 and 70.4 becomes 70.
        wristUser.setWeight((int) Math.round(user.getWeight()));
        // Only the exact string "male" gives 1; any other value, null included, gives 0.
        wristUser.setGender("male".equals(user.getGender()) ? 1 : 0);
        wristUser.setBirthYear(c.get(Calendar.YEAR));
        // Calendar months count from 0, so January, read as 0, is sent as 1.
        wristUser.setBirthMonth(c.get(Calendar.MONTH) + 1);
        wristUser.setBirthDay(c.get(Calendar.DAY_OF_MONTH));
        return wristUser;
    }

    public static WristAlarm buildWristAlarm(QNAlarm alarm) {
        // The alarm must not be null; an id outside 1 to 10 or a time outside 0:00 to 23:59 gives
        // null, e.g. id 11 or hour 24.
        if (alarm.getAlarmId() < 1 || alarm.getAlarmId() > 10 || !isTime(alarm.getHour(), alarm.getMinute())) return null;
        WristAlarm wristAlarm = new WristAlarm();
        wristAlarm.setAlarmId(alarm.getAlarmId());
        wristAlarm.setOpenFlag(alarm.isOpenFlag());
        wristAlarm.setHour(alarm.getHour());
        wristAlarm.setMinute(alarm.getMinute());
        wristAlarm.setWeekModel(weekModel(alarm.getQnWeek()));
        return wristAlarm;
    }

    public static WristGoal buildWristGoal(int stepGoal) {
        // Zero or a negative goal gives null; any positive count goes through unchanged.
        if (stepGoal <= 0) return null;
        WristGoal goal = new WristGoal();
        goal.setGoalValue(stepGoal);
        return goal;
    }

    public static WristUnit buildWristMetrics(QNBandMetrics metrics) {
        // Length unit, language and hour format must each be 0 or 1, e.g. a language of 2 gives
        // null; metrics must not be null.
        if (!isFlag(metrics.getLengthUnit()) || !isFlag(metrics.getLanguageType()) || !isFlag(metrics.getHourFormat())) return null;
        WristUnit unit = new WristUnit();
        unit.setLengthUnit(metrics.getLengthUnit());
        unit.setLanguageType(metrics.getLanguageType());
        unit.setHourFormat(metrics.getHourFormat());
        return unit;
    }

    /**
     * The band flashes 3 times at each sit remind.
     */
    public static WristSedentary buildWristSedentary(QNSitRemind remind) {
        // Only the hours are checked, each against 0 to 23, with minute 0 passed so the minute
        // test always passes; an interval of zero or less also gives null.
        if (!isTime(remind.getStartHour(), 0) || !isTime(remind.getEndHour(), 0) || remind.getMinuteInterval() <= 0) return null;
        WristSedentary sedentary = new WristSedentary();
        sedentary.setOpenFlag(remind.isOpenFlag());
        sedentary.setStartTime(remind.getStartHour());
        sedentary.setEndTime(remind.getEndHour());
        sedentary.setFlashTime(3);
        // The interval in minutes is handed to the band unchanged as its period.
        sedentary.setPeriodTime(remind.getMinuteInterval());
        sedentary.setWeekModel(weekModel(remind.getQnWeek()));
        return sedentary;
    }

    public static WristHeartModel buildWristHeartModel(boolean isAutoMode, int interval) {
        // Both values go through without any range check, as they do in buildWristHeartRemind.
        WristHeartModel model = new WristHeartModel();
        model.setAutoMode(isAutoMode);
        model.setInterval(interval);
        return model;
    }

    public static WristHeartRemind buildWristHeartRemind(boolean openFlag, int remind) {
        WristHeartRemind heartRemind = new WristHeartRemind();
        heartRemind.setOpenFlag(openFlag);
        heartRemind.setRemind(remind);
        return heartRemind;
    }

    public static WristSectionState buildSectionState(QNBandBaseConfig config) {
        WristSectionState state = new WristSectionState();
        // Six switches fill state A from bit 0 findPhone up to bit 5 heartRate, e.g. only
        // findPhone and heartRate on gives 1 + 32 = 33.
        state.setAState(bits(config.isFindPhone(), config.isSitRemind(), config.isCallRemind(), config.isMsgRemind(),
                config.isAlarmRemind(), config.isHeartRate()));
        // Lost remind is bit 0 and camera bit 1 of state B, so both on gives 3.
        state.setBState(bits(config.isLostRemind(), config.isCamera()));
        return state;
    }

    public static WristCallPhone buildWristCall(String userName, String userPhone) {
        WristCallPhone callPhone = new WristCallPhone();
        // Always sent as an incoming call; name and phone are passed as given, null included.
        callPhone.setCallType(WristCallPhone.TYPE_INCOMING);
        callPhone.setName(userName);
        callPhone.setPhone(userPhone);
        return callPhone;
    }

    public static WristMsg buildWristMsg(QNRemindMsg remindMsg) {
        // Only a null content gives null; an empty content and any notice type go through.
        if (remindMsg.getContent() == null) return null;
        WristMsg msg = new WristMsg();
        msg.setNoticeType(remindMsg.getType());
        msg.setMessageValue(remindMsg.getContent());
        return msg;
    }

    public static WristClearData buildWristClear(QNCleanInfo info) {
        WristClearData clearData = new WristClearData();
        // Eight flags fill bits 0 to 7, alarm lowest and bind state highest; all set gives 255,
        // alarm and goal alone give 3.
        clearData.setClearFlags(bits(info.isAlarm(), info.isGoal(), info.isMetrics(), info.isSitRemind(), info.isLostRemind(),
                info.isHeartRateObserver(), info.isHandRecognize(), info.isBindState()));
        return clearData;
    }

    /**
     * An exercise type the band has no sport for gives sport type 0.
     */
    public static WristSport buildWristSport(QNExerciseData data) {
        WristSport sport = new WristSport();
        // A null data or an exercise type with no base returns the model as newly built instead of
        // null, so callers always get a model.
        int base = data == null ? -1 : sportBase(data.getExerciseType());
        if (base < 0) return sport;
        // Offset 7 marks the real-time data code, e.g. swim 307 has base 64 and gets 71.
        sport.setSportType(base + 7);
        sport.setStep(data.getStep());
        sport.setCalories(data.getCalories());
        sport.setDistance(data.getDistance());
        // The exercise time in seconds is split into hours, minutes and seconds, e.g. 3725 gives 1
        // h, 2 min, 5 s.
        sport.setHours(data.getExerciseTime() / 3600);
        sport.setMinutes(data.getExerciseTime() / 60 % 60);
        sport.setSeconds(data.getExerciseTime() % 60);
        // Pace is split the same way, e.g. 330 gives 5 and 30.
        sport.setPaceMinutes(data.getPaceSeconds() / 60);
        sport.setPaceSeconds(data.getPaceSeconds() % 60);
        sport.setHeartRate(data.getHeartRate());
        return sport;
    }

    /**
     * The band's status code for an exercise the app starts (1), pauses (2), resumes (3) or ends
     * (4); 0 when the pair has none.
     */
    public static int transExerciseStatusToSportStatus(int exerciseType, int exerciseStatus) {
        int base = sportBase(exerciseType);
        // A type with no base or a status outside 1 to 4 gives 0; pausing running, 304 and 2,
        // gives 80 + 2 = 82.
        return base < 0 || exerciseStatus < 1 || exerciseStatus > 4 ? 0 : base + exerciseStatus;
    }

    /**
     * The band's status code for an exercise the band starts (1, code 5), pauses (2, code 6) or
     * ends (4, code 8), which the app confirms; 0 when the pair has none.
     */
    public static int transBandExerciseStatusToSportStatus(int exerciseType, int exerciseStatus) {
        // Swim 307 ended by the band, status 4, gives 64 + 8 = 72; status 3 has no band code here
        // and gives 0.
        int base = sportBase(exerciseType);
        if (base < 0) return 0;
        switch (exerciseStatus) {
            case 1:
                return base + 5;
            case 2:
                return base + 6;
            case 4:
                return base + 8;
            default:
                return 0;
        }
    }

    /**
     * @return {exerciseStatus, exerciseType} of a band status code, the reverse of the two above
     */
    public static int[] transSportStatusToExerciseStatus(int sportType, int sportStatus) {
        // sportType must be a real-time data code, base + 7, or sportIndex throws
        // IllegalArgumentException.
        int index = sportIndex(sportType);
        int step = sportStatus - SPORT_BASES[index];
        // Offsets 1 to 4 come back unchanged, offset 8 gives 4, and offsets 5 to 7 drop by 4; e.g.
        // running 87 with status 86 gives step 6, so {2, 304}.
        return new int[]{step <= 4 ? step : step == 8 ? 4 : step - 4, EXERCISE_TYPES[index]};
    }

    public static QNExerciseData transSportData(WristSportData data) {
        QNExerciseData exerciseData = new QNExerciseData();
        // An unknown sport type throws from sportIndex instead of falling back to a default.
        exerciseData.setExerciseType(EXERCISE_TYPES[sportIndex(data.getSportType())]);
        exerciseData.setStep(data.getStep());
        exerciseData.setCalories(data.getCalories());
        exerciseData.setDistance(data.getDistance());
        // Reverses the split in buildWristSport: 1 h, 2 min and 5 s give 3725.
        exerciseData.setExerciseTime(data.getSportTimeHours() * 3600 + data.getSportTimeMinutes() * 60 + data.getSportTimeSeconds());
        // 5 and 30 give 330 seconds, the same unit buildWristSport splits.
        exerciseData.setPaceSeconds(data.getMinkmMinutes() * 60 + data.getMinkmSeconds());
        exerciseData.setHeartRate(data.getHeartRate());
        return exerciseData;
    }

    public static QNBandInfo transBandInfo(WristInfo info) {
        QNBandInfo bandInfo = new QNBandInfo();
        bandInfo.setFirmwareVer(info.getFirmwareVersion());
        // The BLE version goes into hardwareVer and the battery info into electric.
        bandInfo.setHardwareVer(info.getBleVersion());
        bandInfo.setElectric(info.getBatteryInfo());
        return bandInfo;
    }

    public static QNRealTimeData transRealTimeData(WristRealData data) {
        QNRealTimeData realTimeData = new QNRealTimeData();
        realTimeData.setStep((int) data.getCurStep());
        realTimeData.setCalories((int) data.getCurCalories());
        realTimeData.setDistance((int) data.getCurDistance());
        realTimeData.setActiveTime((int) data.getCurActiveTime());
        realTimeData.setHeartRate((int) data.getCurHeart());
        realTimeData.setSleep((int) data.getCurSleep());
        return realTimeData;
    }

    /**
     * 300 sport, 301 sleep, 302 heart rate, 303 walk, 304 running, 305 fitness, 306 ball, 307
     * swim.
     */
    public static boolean checkHealthType(int healthType) {
        return healthType >= 300 && healthType <= 307;
    }

    /**
     * Indexed by health type minus 300, so 300 sport maps to 1017; walk and running sit swapped,
     * 303 to 1021 and 304 to 1020.
     */
    private static final int[] TODAY_CMD_TYPES = {1017, 1018, 1019, 1021, 1020, 1022, 1023, 1024};

    public static int healthTypeTodayToCmdType(int healthType) {
        // A type outside 300 to 307 gives 0, which no table entry holds.
        return checkHealthType(healthType) ? TODAY_CMD_TYPES[healthType - 300] : 0;
    }

    public static int healthTypeHistoryToCmdType(int healthType) {
        // History codes are today's codes plus 8, e.g. 301 sleep gives 1018 + 8 = 1026; the rest
        // of the class tells the two apart by comparing with 1024.
        return checkHealthType(healthType) ? TODAY_CMD_TYPES[healthType - 300] + 8 : 0;
    }

    /**
     * A linear scan of the paired tables; -1 stands for a type with no sport, and every caller
     * checks for it before adding an offset.
     */
    private static int sportBase(int exerciseType) {
        for (int i = 0; i < EXERCISE_TYPES.length; i++) {
            if (EXERCISE_TYPES[i] == exerciseType) return SPORT_BASES[i];
        }
        return -1;
    }

    /**
     * Matches only the real-time code base + 7, e.g. 71 gives index 4, swim; any other value,
     * status codes included, throws.
     */
    private static int sportIndex(int sportType) {
        for (int i = 0; i < SPORT_BASES.length; i++) {
            if (SPORT_BASES[i] + 7 == sportType) return i;
        }
        throw new IllegalArgumentException("sport type " + sportType);
    }

    /**
     * Bit 0 Monday to bit 6 Sunday; no week repeats never.
     */
    private static int weekModel(QNWeek week) {
        // Monday and Friday give 1 + 16 = 17, and a full week gives 127.
        return week == null ? 0 : bits(week.isMon(), week.isTues(), week.isWed(), week.isThur(), week.isFri(), week.isSat(), week.isSun());
    }

    /**
     * Flag i sets bit i, so argument order decides the bit layout of every mask built in this
     * class.
     */
    private static int bits(boolean... flags) {
        int value = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) value |= 1 << i;
        }
        return value;
    }

    private static boolean isTime(int hour, int minute) {
        // Bounds a 24-hour clock: hours 0 to 23, minutes 0 to 59.
        return hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59;
    }

    private static boolean isFlag(int value) {
        return value == 0 || value == 1;
    }

    // Health data: the records of a sync, as the beans the callbacks take.

    /**
     * Groups the records of a sync by the command type of their kind (1017 to 1024 today, 1025 to
     * 1032 history), as QNSport, QNSleep, QNHeartRate or QNExercise, in the order they came.
     */
    public static Map<Integer, List<Object>> transHealthDatas(List<? extends Parcelable> datas) {
        // LinkedHashMap keeps command types in the order first seen, and each list keeps its
        // records in arrival order.
        Map<Integer, List<Object>> kinds = new LinkedHashMap<>();
        for (Parcelable parcelable : datas) {
            // datas must not be null, and every element must be a WristHealthData, or this cast
            // throws ClassCastException.
            WristHealthData data = (WristHealthData) parcelable;
            List<Object> beans = kinds.get(data.getHealthType());
            if (beans == null) {
                beans = new ArrayList<>();
                kinds.put(data.getHealthType(), beans);
            }
            // A list is created only when a record is added to it, so no list in the map is ever
            // empty.
            beans.add(transHealthData(data));
        }
        return kinds;
    }

    /**
     * What the callback parked under cmdType takes: today's record (null when the band has none),
     * or the list of the days the band holds.
     */
    public static Object healthResult(int cmdType, List<Object> beans) {
        // Command types above 1024 are history, and a missing list becomes an empty one, so that
        // callback never gets null.
        if (cmdType > 1024) {
            return beans == null ? new ArrayList<>() : beans;
        }
        // For today the last record, the latest one received, is taken; lists from
        // transHealthDatas are never empty, so get does not fail.
        return beans == null ? null : beans.get(beans.size() - 1);
    }

    private static Object transHealthData(WristHealthData data) {
        // History codes are shifted back by 8 so one switch serves both, e.g. history sleep 1026
        // is handled as 1018.
        int kind = data.getHealthType() > 1024 ? data.getHealthType() - 8 : data.getHealthType();
        switch (kind) {
            case 1017:
                QNSport sport = new QNSport();
                sport.setTime(data.getTime());
                sport.setStep(data.getStep());
                sport.setCalories(data.getCalories());
                sport.setDistance(data.getDistance());
                sport.setActiveTime(data.getDuration());
                return sport;
            case 1018:
                QNSleep sleep = new QNSleep();
                sleep.setTime(data.getTime());
                sleep.setDeepSleep(data.getDeepSleep());
                sleep.setLightSleep(data.getLightSleep());
                sleep.setAwake(data.getAwake());
                return sleep;
            case 1019:
                QNHeartRate heartRate = new QNHeartRate();
                heartRate.setTime(data.getTime());
                heartRate.setSilentHeartRate(data.getSilentHeartRate());
                heartRate.setAvgHeartRate(data.getAvgHeartRate());
                heartRate.setMaxHeartRate(data.getMaxHeartRate());
                return heartRate;
            default:
                // Kinds 1020 to 1024, and any other code the cases above do not match, are built
                // as an exercise.
                QNExercise exercise = new QNExercise();
                // The type is the table index plus 300, so 1021 gives 303 walk; a kind not in the
                // table leaves the type at 0.
                for (int i = 0; i < TODAY_CMD_TYPES.length; i++) {
                    if (TODAY_CMD_TYPES[i] == kind) exercise.setType(300 + i);
                }
                exercise.setTime(data.getTime());
                exercise.setStep(data.getStep());
                exercise.setCalories(data.getCalories());
                exercise.setDistance(data.getDistance());
                exercise.setDuration(data.getDuration());
                exercise.setAvgHeartRate(data.getAvgHeartRate());
                return exercise;
        }
    }
}

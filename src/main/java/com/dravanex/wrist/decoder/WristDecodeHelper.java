/*
 * Turns each health frame into a WristHealthData record, fills the fields of its kind and appends
 * it to a list. fetchHealthDatas hands that list over and starts a new one. Every decoder goes
 * through decodeDay, which counts the frame in curDecodeNum, picks the today or history type from
 * the key and sets the record's day. The user given at construction or by setUser supplies the
 * height used for sport distances.
 */
package com.dravanex.wrist.decoder;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.wrist.model.WristBleUser;
import com.dravanex.wrist.model.response.WristHealthData;
import com.dravanex.wrist.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Decodes the health data frames of a sync and collects them until the sync ends. The band answers
 * each fetch with one frame under the fetch's two bytes, numbers little-endian:
 * [8][key][year 2][month][day], then by kind
 * <ul>
 * <li>sport (3 today, 5 history): step 3, calories 2, active minutes 2; the band keeps no
 * distance, it is the steps times the stride of the kept user (0.415 of the height);</li>
 * <li>sleep (4, 6): deep, light and awake minutes, 2 bytes each;</li>
 * <li>heart rate (7, 8): silent, average and maximum, 1 byte each;</li>
 * <li>an exercise (running 9/10, walk 25/26, fitness 41/42, ball 57/58, swim 73/74): step 3,
 * calories 2, distance in m 3, duration in minutes 2, average heart rate 1.</li>
 * </ul>
 */
public class WristDecodeHelper {
    private static final String TAG = "WristDecodeHelper";
    /**
     * Health frames decoded in the current sync.
     */
    public int curDecodeNum;
    private WristBleUser mUser;
    private ArrayList<WristHealthData> healthDatas = new ArrayList<>();

    public WristDecodeHelper(WristBleUser user) {
        this.mUser = user;
    }

    public void setUser(WristBleUser user) {
        this.mUser = user;
    }

    /**
     * @return what was collected since the last call
     */
    public ArrayList<WristHealthData> fetchHealthDatas() {
        // The caller owns the returned list; later frames go into the new one, so the two never
        // share entries.
        ArrayList<WristHealthData> datas = healthDatas;
        healthDatas = new ArrayList<>();
        return datas;
    }

    public void decodeSportData(byte[] datas) {
        // For the distance below, 10000 steps at 170 cm give 10000*170*415/100000 = 7055 m; the
        // long product keeps large step counts from overflowing int.
        WristHealthData data = decodeDay(datas, 1017, 5);
        data.setStep(value(datas, 6, 3));
        data.setCalories(value(datas, 9, 2));
        data.setDuration(value(datas, 11, 2));
        // The stride is 0.415 of the height in cm; no user, no distance.
        data.setDistance(mUser == null ? 0 : (int) ((long) data.getStep() * mUser.getHeight() * 415 / 100000));
    }

    public void decodeSleepData(byte[] datas) {
        WristHealthData data = decodeDay(datas, 1018, 6);
        data.setDeepSleep(value(datas, 6, 2));
        data.setLightSleep(value(datas, 8, 2));
        data.setAwake(value(datas, 10, 2));
    }

    public void decodeHeartData(byte[] datas) {
        WristHealthData data = decodeDay(datas, 1019, 8);
        // Masking with 0xff reads each byte as 0 to 255, so a rate of 200 is not read as -56.
        data.setSilentHeartRate(datas[6] & 0xff);
        data.setAvgHeartRate(datas[7] & 0xff);
        data.setMaxHeartRate(datas[8] & 0xff);
    }

    public void decodeRunningData(byte[] datas) {
        decodeExercise(datas, 1020, 10);
    }

    public void decodeWalkData(byte[] datas) {
        decodeExercise(datas, 1021, 26);
    }

    public void decodeFitnessData(byte[] datas) {
        decodeExercise(datas, 1022, 42);
    }

    public void decodeBallData(byte[] datas) {
        decodeExercise(datas, 1023, 58);
    }

    public void decodeSwimData(byte[] datas) {
        decodeExercise(datas, 1024, 74);
    }

    private void decodeExercise(byte[] datas, int todayType, int historyKey) {
        WristHealthData data = decodeDay(datas, todayType, historyKey);
        data.setStep(value(datas, 6, 3));
        data.setCalories(value(datas, 9, 2));
        data.setDistance(value(datas, 11, 3));
        data.setDuration(value(datas, 14, 2));
        // The frame must be at least 17 bytes long; a shorter one throws
        // ArrayIndexOutOfBoundsException here.
        data.setAvgHeartRate(datas[16] & 0xff);
    }

    /**
     * Collects a new record of the frame's day, as history when the key is historyKey. The first
     * frame of a sync (the count answer set curDecodeNum to 0) drops what an earlier sync that
     * was cut off left behind.
     */
    private WristHealthData decodeDay(byte[] datas, int todayType, int historyKey) {
        if (curDecodeNum == 0) {
            healthDatas.clear();
        }
        curDecodeNum++;
        WristHealthData data = new WristHealthData();
        // History types sit 8 above today's, and any key other than historyKey counts as today: a
        // sport frame with key 5 gets 1017 + 8 = 1025, while key 3 stays 1017.
        data.setHealthType((datas[1] & 0xff) == historyKey ? todayType + 8 : todayType);
        Calendar day = Calendar.getInstance();
        // clear() zeroes the time fields, so the record's time is midnight of that day in the
        // default time zone; the band sends the month as 1-12, hence the -1.
        day.clear();
        day.set(value(datas, 2, 2), (datas[4] & 0xff) - 1, datas[5] & 0xff);
        data.setTime(day.getTimeInMillis());
        healthDatas.add(data);
        QNLogUtils.log(TAG, "health frame " + curDecodeNum + ": " + data);
        return data;
    }

    private static int value(byte[] datas, int offset, int len) {
        return (int) ConvertUtils.toRevInt(datas, offset, len);
    }
}

/*
 * Holds one day of one kind of health figures as a Parcelable: steps, calories and distance, an
 * active or exercise duration, sleep split into deep, light and awake minutes, and three heart
 * rate values. Which fields matter depends on healthType, but the class fills and clears none by
 * itself, so unused fields stay 0. The day is a long and the rest are ints, all written in
 * declaration order and read back in the same order.
 */
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一天的一类健康数据
 */
public class WristHealthData implements Parcelable {

    /**
     * The fetch that brought it: today's 1017 sport, 1018 sleep, 1019 heart rate, 1020 running,
     * 1021 walk, 1022 fitness, 1023 ball, 1024 swim; a day of history is the same kind + 8
     */
    private int healthType;
    /**
     * the day, ms
     */
    private long time;
    /**
     * No field is checked against healthType, so a record holds whatever the code that fills it
     * set.
     */
    private int step;
    private int calories;
    /**
     * m
     */
    private int distance;
    /**
     * minutes: the active time of the sport, the duration of an exercise
     */
    private int duration;
    /**
     * minutes
     */
    private int deepSleep;
    /**
     * minutes
     */
    private int lightSleep;
    /**
     * minutes
     */
    private int awake;
    /**
     * Three heart rate figures stored side by side. Nothing here checks that avg lies between
     * silent and max.
     */
    private int silentHeartRate;
    private int avgHeartRate;
    private int maxHeartRate;

    /**
     * For a history record, subtract 8 to get the kind; for example, 1026 - 8 = 1018, which is
     * sleep. Today's kinds run from 1017 to 1024 and history kinds from 1025 to 1032.
     */
    public int getHealthType() {
        return healthType;
    }

    public void setHealthType(int healthType) {
        this.healthType = healthType;
    }

    /**
     * Held as a long because an int covers only about 2.1 billion ms, roughly 24.8 days, far short
     * of a current date in milliseconds.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    /**
     * The three sleep figures are separate minute counts. Their sum, for example 120 + 300 + 30 =
     * 450 minutes, is not stored and must be computed by callers.
     */
    public int getAwake() {
        return awake;
    }

    public void setAwake(int awake) {
        this.awake = awake;
    }

    public int getSilentHeartRate() {
        return silentHeartRate;
    }

    public void setSilentHeartRate(int silentHeartRate) {
        this.silentHeartRate = silentHeartRate;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    @Override
    public String toString() {
        return "WristHealthData{" +
                "healthType=" + healthType +
                ", time=" + time +
                ", step=" + step +
                ", calories=" + calories +
                ", distance=" + distance +
                ", duration=" + duration +
                ", deepSleep=" + deepSleep +
                ", lightSleep=" + lightSleep +
                ", awake=" + awake +
                ", silentHeartRate=" + silentHeartRate +
                ", avgHeartRate=" + avgHeartRate +
                ", maxHeartRate=" + maxHeartRate +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.healthType);
        // The day is written with writeLong and read with readLong. Using the int methods here
        // would cut it to 32 bits and misalign every field after it.
        dest.writeLong(this.time);
        dest.writeInt(this.step);
        dest.writeInt(this.calories);
        dest.writeInt(this.distance);
        dest.writeInt(this.duration);
        dest.writeInt(this.deepSleep);
        dest.writeInt(this.lightSleep);
        dest.writeInt(this.awake);
        dest.writeInt(this.silentHeartRate);
        dest.writeInt(this.avgHeartRate);
        dest.writeInt(this.maxHeartRate);
    }

    public WristHealthData() {
    }

    /**
     * Reads in the exact order writeToParcel wrote, so a new field must be added at the same
     * position in both.
     */
    protected WristHealthData(Parcel in) {
        this.healthType = in.readInt();
        this.time = in.readLong();
        this.step = in.readInt();
        this.calories = in.readInt();
        this.distance = in.readInt();
        this.duration = in.readInt();
        this.deepSleep = in.readInt();
        this.lightSleep = in.readInt();
        this.awake = in.readInt();
        this.silentHeartRate = in.readInt();
        this.avgHeartRate = in.readInt();
        this.maxHeartRate = in.readInt();
    }

    public static final Parcelable.Creator<WristHealthData> CREATOR = new Parcelable.Creator<WristHealthData>() {
        @Override
        public WristHealthData createFromParcel(Parcel source) {
            return new WristHealthData(source);
        }

        @Override
        public WristHealthData[] newArray(int size) {
            return new WristHealthData[size];
        }
    };
}

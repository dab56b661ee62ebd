/*
 * Holds the band's live readings as six int fields and carries them across an Android Parcel.
 * writeToParcel and the Parcel constructor share one field order, and CREATOR lets the framework
 * call that constructor. There is no other logic: the setters store any int unchecked, and
 * toString prints every field.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环实时数据
 */
public class QNRealTimeData implements Parcelable {

    /**
     * Like the other counters here, no range is enforced; 0 is both the default and a valid
     * reading.
     */
    private int step;
    private int calories;
    /**
     * m
     */
    private int distance;
    /**
     * minutes
     */
    private int activeTime;
    private int heartRate;
    /**
     * minutes
     */
    private int sleep;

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

    public int getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    @Override
    public String toString() {
        return "QNRealTimeData{" +
                "step=" + step +
                ", calories=" + calories +
                ", distance=" + distance +
                ", activeTime=" + activeTime +
                ", heartRate=" + heartRate +
                ", sleep=" + sleep +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is step, calories, distance, activeTime, heartRate, sleep. The constructor
        // reads exactly this order, so both lists must change together.
        dest.writeInt(this.step);
        dest.writeInt(this.calories);
        dest.writeInt(this.distance);
        dest.writeInt(this.activeTime);
        dest.writeInt(this.heartRate);
        dest.writeInt(this.sleep);
    }

    /**
     * No-arg constructor for building a value through the setters; every field starts at 0.
     */
    public QNRealTimeData() {
    }

    protected QNRealTimeData(Parcel in) {
        this.step = in.readInt();
        this.calories = in.readInt();
        this.distance = in.readInt();
        this.activeTime = in.readInt();
        this.heartRate = in.readInt();
        this.sleep = in.readInt();
    }

    /**
     * createFromParcel delegates to the protected constructor; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<QNRealTimeData> CREATOR = new Parcelable.Creator<QNRealTimeData>() {
        @Override
        public QNRealTimeData createFromParcel(Parcel source) {
            return new QNRealTimeData(source);
        }

        @Override
        public QNRealTimeData[] newArray(int size) {
            return new QNRealTimeData[size];
        }
    };
}

/*
 * Holds one day's activity totals, the day's time as a long plus four int counts, and carries them
 * across an Android Parcel. writeToParcel and the Parcel constructor use the same order, with the
 * long first. CREATOR lets the framework call that constructor, and the setters store values
 * unchecked.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一天的运动数据
 */
public class QNSport implements Parcelable {

    /**
     * the day, ms
     */
    private long time;
    /**
     * step, calories, distance and activeTime are independent totals for the day given by time;
     * nothing here derives one from another.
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

    public int getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    @Override
    public String toString() {
        return "QNSport{" +
                "time=" + time +
                ", step=" + step +
                ", calories=" + calories +
                ", distance=" + distance +
                ", activeTime=" + activeTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is time, step, calories, distance, activeTime. The constructor must read the
        // same list, as one long and then four ints.
        dest.writeLong(this.time);
        dest.writeInt(this.step);
        dest.writeInt(this.calories);
        dest.writeInt(this.distance);
        dest.writeInt(this.activeTime);
    }

    /**
     * Leaves time and every count at 0 until set.
     */
    public QNSport() {
    }

    protected QNSport(Parcel in) {
        this.time = in.readLong();
        this.step = in.readInt();
        this.calories = in.readInt();
        this.distance = in.readInt();
        this.activeTime = in.readInt();
    }

    /**
     * Rebuilds the object through the protected constructor; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<QNSport> CREATOR = new Parcelable.Creator<QNSport>() {
        @Override
        public QNSport createFromParcel(Parcel source) {
            return new QNSport(source);
        }

        @Override
        public QNSport[] newArray(int size) {
            return new QNSport[size];
        }
    };
}

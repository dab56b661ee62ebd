/*
 * Holds ten int figures for one workout as a Parcelable: type, steps, calories, distance, elapsed
 * time, pace and heart rate. Elapsed time and pace are each split across separate unit fields
 * rather than held as one count. All ten are written in declaration order and read back in the
 * same order by the Parcel constructor.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机发送到手环显示的运动数据
 */
public class WristSport implements Parcelable {

    /**
     * 23 walk, 39 fitness, 55 ball, 71 swim, 87 running, 0 unknown
     */
    private int sportType;
    /**
     * No counter is checked, so negative or oversized values pass through unchanged to whatever
     * reads them.
     */
    private int step;
    private int calories;
    /**
     * m
     */
    private int distance;
    /**
     * Elapsed time is split across three ints; for example, 1 h 5 min 30 s is hours 1, minutes 5,
     * seconds 30. Nothing here carries over between units, so seconds 75 stays 75.
     */
    private int hours;
    private int minutes;
    private int seconds;
    /**
     * Pace is split the same way, so a pace of 5:40 is paceMinutes 5 and paceSeconds 40.
     */
    private int paceMinutes;
    private int paceSeconds;
    private int heartRate;

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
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

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getPaceMinutes() {
        return paceMinutes;
    }

    public void setPaceMinutes(int paceMinutes) {
        this.paceMinutes = paceMinutes;
    }

    public int getPaceSeconds() {
        return paceSeconds;
    }

    public void setPaceSeconds(int paceSeconds) {
        this.paceSeconds = paceSeconds;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field. Since all ten are ints, a
        // swap would not fail but would put, say, calories into step.
        dest.writeInt(this.sportType);
        dest.writeInt(this.step);
        dest.writeInt(this.calories);
        dest.writeInt(this.distance);
        dest.writeInt(this.hours);
        dest.writeInt(this.minutes);
        dest.writeInt(this.seconds);
        dest.writeInt(this.paceMinutes);
        dest.writeInt(this.paceSeconds);
        dest.writeInt(this.heartRate);
    }

    public WristSport() {
    }

    protected WristSport(Parcel in) {
        this.sportType = in.readInt();
        this.step = in.readInt();
        this.calories = in.readInt();
        this.distance = in.readInt();
        this.hours = in.readInt();
        this.minutes = in.readInt();
        this.seconds = in.readInt();
        this.paceMinutes = in.readInt();
        this.paceSeconds = in.readInt();
        this.heartRate = in.readInt();
    }

    public static final Parcelable.Creator<WristSport> CREATOR = new Parcelable.Creator<WristSport>() {
        @Override
        public WristSport createFromParcel(Parcel source) {
            return new WristSport(source);
        }

        @Override
        public WristSport[] newArray(int size) {
            return new WristSport[size];
        }
    };
}

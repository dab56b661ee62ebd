/*
 * Holds one day's totals for one exercise kind. WristDataTransform.transHealthData builds it from
 * a health record whose kind is not sport, sleep or heart rate. It sets the type from the
 * command-type table and copies time, step, calories, distance, duration and average heart rate.
 * Parceling writes type, then time as a long, then five ints, and the Parcel constructor must read
 * them in that order.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一天的一类锻炼数据（行走、跑步、健身、球类、游泳）
 */
public class QNExercise implements Parcelable {

    /**
     * 303 walk, 304 running, 305 fitness, 306 ball, 307 swim
     */
    private int type;
    /**
     * the day, ms
     */
    private long time;
    /**
     * Copied unchanged from the health record, as are calories and average heart rate.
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
    private int duration;
    private int avgHeartRate;

    /**
     * Stays 0 when transHealthData finds no table entry for the record's kind.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    @Override
    public String toString() {
        return "QNExercise{" +
                "type=" + type +
                ", time=" + time +
                ", step=" + step +
                ", calories=" + calories +
                ", distance=" + distance +
                ", duration=" + duration +
                ", avgHeartRate=" + avgHeartRate +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // Time is the only long, so it uses writeLong; reading it with readInt would shift every
        // later field.
        dest.writeLong(this.time);
        dest.writeInt(this.step);
        dest.writeInt(this.calories);
        dest.writeInt(this.distance);
        dest.writeInt(this.duration);
        dest.writeInt(this.avgHeartRate);
    }

    public QNExercise() {
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected QNExercise(Parcel in) {
        this.type = in.readInt();
        this.time = in.readLong();
        this.step = in.readInt();
        this.calories = in.readInt();
        this.distance = in.readInt();
        this.duration = in.readInt();
        this.avgHeartRate = in.readInt();
    }

    /**
     * Android needs this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<QNExercise> CREATOR = new Parcelable.Creator<QNExercise>() {
        @Override
        public QNExercise createFromParcel(Parcel source) {
            return new QNExercise(source);
        }

        @Override
        public QNExercise[] newArray(int size) {
            return new QNExercise[size];
        }
    };
}

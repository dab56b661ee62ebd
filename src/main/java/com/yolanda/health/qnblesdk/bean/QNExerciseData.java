/*
 * Holds one exercise reading as seven plain int fields with getters and setters, and lets it cross
 * an Android Parcel. writeToParcel writes the fields in one fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR is how the framework reaches that
 * constructor. The setters do no checks, so any int, including a negative one, is stored and
 * parcelled as given.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机发送到手环的运动数据，也是手环上报的运动实时数据
 */
public class QNExerciseData implements Parcelable {

    /**
     * 303 walk, 304 running, 305 fitness, 306 ball, 307 swim
     */
    private int exerciseType;
    private int step;
    private int calories;
    /**
     * m
     */
    private int distance;
    /**
     * seconds
     */
    private int exerciseTime;
    /**
     * seconds per km
     */
    private int paceSeconds;
    private int heartRate;

    public int getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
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

    public int getExerciseTime() {
        return exerciseTime;
    }

    public void setExerciseTime(int exerciseTime) {
        this.exerciseTime = exerciseTime;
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
    public String toString() {
        return "QNExerciseData{" +
                "exerciseType=" + exerciseType +
                ", step=" + step +
                ", calories=" + calories +
                ", distance=" + distance +
                ", exerciseTime=" + exerciseTime +
                ", paceSeconds=" + paceSeconds +
                ", heartRate=" + heartRate +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exerciseType, step, calories, distance, exerciseTime, paceSeconds and heartRate
        // in this order. The Parcel constructor reads the same order, so adding, removing or
        // reordering a field here needs the same change there; otherwise every later value lands
        // in the wrong field.
        dest.writeInt(this.exerciseType);
        dest.writeInt(this.step);
        dest.writeInt(this.calories);
        dest.writeInt(this.distance);
        dest.writeInt(this.exerciseTime);
        dest.writeInt(this.paceSeconds);
        dest.writeInt(this.heartRate);
    }

    /**
     * Leaves every field at 0 until the setters fill it.
     */
    public QNExerciseData() {
    }

    protected QNExerciseData(Parcel in) {
        this.exerciseType = in.readInt();
        this.step = in.readInt();
        this.calories = in.readInt();
        this.distance = in.readInt();
        this.exerciseTime = in.readInt();
        this.paceSeconds = in.readInt();
        this.heartRate = in.readInt();
    }

    /**
     * Android looks up this static field by name to unparcel the type. createFromParcel hands the
     * Parcel to the protected constructor, and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Parcelable.Creator<QNExerciseData> CREATOR = new Parcelable.Creator<QNExerciseData>() {
        @Override
        public QNExerciseData createFromParcel(Parcel source) {
            return new QNExerciseData(source);
        }

        @Override
        public QNExerciseData[] newArray(int size) {
            return new QNExerciseData[size];
        }
    };
}

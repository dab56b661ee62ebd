/*
 * Ten int values of a running sport session as the band reports them, held with a setter and
 * getter each and moved between components through a Parcel. The sport time and the minkm value
 * are each kept in separate parts rather than as one count. writeToParcel writes the ten in field
 * order and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环运动实时数据
 */
public class WristSportData implements Parcelable {

    /**
     * sportType is stored as given; this class checks no range and maps it to no name.
     */
    private int sportType;
    private int step;
    private int calories;
    private int distance;
    /**
     * The three time parts are kept apart and never normalised or checked, so nothing here stops
     * minutes or seconds above 59 or negative values.
     */
    private int sportTimeHours;
    private int sportTimeMinutes;
    private int sportTimeSeconds;
    /**
     * The two minkm parts are likewise separate and unchecked.
     */
    private int minkmMinutes;
    private int minkmSeconds;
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

    public int getSportTimeHours() {
        return sportTimeHours;
    }

    public void setSportTimeHours(int sportTimeHours) {
        this.sportTimeHours = sportTimeHours;
    }

    public int getSportTimeMinutes() {
        return sportTimeMinutes;
    }

    public void setSportTimeMinutes(int sportTimeMinutes) {
        this.sportTimeMinutes = sportTimeMinutes;
    }

    public int getSportTimeSeconds() {
        return sportTimeSeconds;
    }

    public void setSportTimeSeconds(int sportTimeSeconds) {
        this.sportTimeSeconds = sportTimeSeconds;
    }

    public int getMinkmMinutes() {
        return minkmMinutes;
    }

    public void setMinkmMinutes(int minkmMinutes) {
        this.minkmMinutes = minkmMinutes;
    }

    public int getMinkmSeconds() {
        return minkmSeconds;
    }

    public void setMinkmSeconds(int minkmSeconds) {
        this.minkmSeconds = minkmSeconds;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    @Override
    public String toString() {
        return "WristSportData{" +
                "sportType=" + sportType +
                ", step=" + step +
                ", calories=" + calories +
                ", distance=" + distance +
                ", sportTimeHours=" + sportTimeHours +
                ", sportTimeMinutes=" + sportTimeMinutes +
                ", sportTimeSeconds=" + sportTimeSeconds +
                ", minkmMinutes=" + minkmMinutes +
                ", minkmSeconds=" + minkmSeconds +
                ", heartRate=" + heartRate +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten writeInt calls of four bytes each make a 40-byte payload; the order here is the
        // contract with the Parcel constructor below.
        dest.writeInt(this.sportType);
        dest.writeInt(this.step);
        dest.writeInt(this.calories);
        dest.writeInt(this.distance);
        dest.writeInt(this.sportTimeHours);
        dest.writeInt(this.sportTimeMinutes);
        dest.writeInt(this.sportTimeSeconds);
        dest.writeInt(this.minkmMinutes);
        dest.writeInt(this.minkmSeconds);
        dest.writeInt(this.heartRate);
    }

    /**
     * A new instance has every value at 0 until its setters run.
     */
    public WristSportData() {
    }

    protected WristSportData(Parcel in) {
        // Must read in exactly the order writeToParcel wrote; since every field is an int, a
        // swapped pair would raise no error and only show up as wrong values.
        this.sportType = in.readInt();
        this.step = in.readInt();
        this.calories = in.readInt();
        this.distance = in.readInt();
        this.sportTimeHours = in.readInt();
        this.sportTimeMinutes = in.readInt();
        this.sportTimeSeconds = in.readInt();
        this.minkmMinutes = in.readInt();
        this.minkmSeconds = in.readInt();
        this.heartRate = in.readInt();
    }

    public static final Parcelable.Creator<WristSportData> CREATOR = new Parcelable.Creator<WristSportData>() {
        @Override
        public WristSportData createFromParcel(Parcel source) {
            return new WristSportData(source);
        }

        @Override
        public WristSportData[] newArray(int size) {
            return new WristSportData[size];
        }
    };
}

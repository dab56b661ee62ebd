/*
 * A plain value carried in broadcasts, inside a ScaleMeasuredBean for both steady and stored
 * readings. In the parcel, the time is kept as epoch milliseconds.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One reading of a scale, always in kg whatever unit the scale shows.
 */
public class BleScaleData implements Parcelable {

    /**
     * Kilograms. From a connected scale, toKg rounds this to 0.01; from an advertisement, it is
     * the raw hundredths divided by 100.
     */
    private double weight;
    /**
     * Body resistance in ohm, 0 when the scale did not measure it.
     */
    private int resistance;
    /**
     * Set by the services: the arrival time for live readings and the scale's own time for stored
     * ones. A null value survives the parcel.
     */
    private Date measureTime;

    public BleScaleData() {
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getResistance() {
        return resistance;
    }

    public void setResistance(int resistance) {
        this.resistance = resistance;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    @Override
    public String toString() {
        return "BleScaleData{" +
                "weight=" + weight +
                ", resistance=" + resistance +
                ", measureTime=" + measureTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field.
        dest.writeDouble(this.weight);
        dest.writeInt(this.resistance);
        // -1 stands for a null time.
        dest.writeLong(this.measureTime != null ? this.measureTime.getTime() : -1);
    }

    /**
     * Reads weight, resistance and time in the order they were written; a time of -1 turns back
     * into null.
     */
    protected BleScaleData(Parcel in) {
        this.weight = in.readDouble();
        this.resistance = in.readInt();
        long tmpMeasureTime = in.readLong();
        this.measureTime = tmpMeasureTime == -1 ? null : new Date(tmpMeasureTime);
    }

    public static final Parcelable.Creator<BleScaleData> CREATOR = new Parcelable.Creator<BleScaleData>() {
        @Override
        public BleScaleData createFromParcel(Parcel source) {
            return new BleScaleData(source);
        }

        @Override
        public BleScaleData[] newArray(int size) {
            return new BleScaleData[size];
        }
    };
}

/*
 * Holds one day's heart-rate summary, a long time value and three int rates, and carries it across
 * an Android Parcel. writeToParcel puts time first as a long and then the three rates as ints. The
 * Parcel constructor must read the same types in the same order, or every field after a mismatch
 * is garbled.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一天的心率数据
 */
public class QNHeartRate implements Parcelable {

    /**
     * the day, ms
     */
    private long time;
    private int silentHeartRate;
    private int avgHeartRate;
    private int maxHeartRate;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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
        return "QNHeartRate{" +
                "time=" + time +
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
        // time is written as a long, so the reader must use readLong for it; reading it as an int
        // would leave the three rates misread.
        dest.writeLong(this.time);
        dest.writeInt(this.silentHeartRate);
        dest.writeInt(this.avgHeartRate);
        dest.writeInt(this.maxHeartRate);
    }

    /**
     * time and all three rates start at 0 until set.
     */
    public QNHeartRate() {
    }

    protected QNHeartRate(Parcel in) {
        this.time = in.readLong();
        this.silentHeartRate = in.readInt();
        this.avgHeartRate = in.readInt();
        this.maxHeartRate = in.readInt();
    }

    /**
     * Lets Android rebuild the object through the protected constructor; newArray returns an array
     * of nulls.
     */
    public static final Parcelable.Creator<QNHeartRate> CREATOR = new Parcelable.Creator<QNHeartRate>() {
        @Override
        public QNHeartRate createFromParcel(Parcel source) {
            return new QNHeartRate(source);
        }

        @Override
        public QNHeartRate[] newArray(int size) {
            return new QNHeartRate[size];
        }
    };
}

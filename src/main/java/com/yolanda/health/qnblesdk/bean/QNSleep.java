/*
 * Holds one day's sleep totals and that day's time, and carries them across an Android Parcel.
 * writeToParcel writes time as a long and then three ints. The Parcel constructor reads the same
 * types in the same order, and CREATOR lets the framework reach that constructor.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一天的睡眠数据
 */
public class QNSleep implements Parcelable {

    /**
     * the day, ms
     */
    private long time;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public int getAwake() {
        return awake;
    }

    public void setAwake(int awake) {
        this.awake = awake;
    }

    @Override
    public String toString() {
        return "QNSleep{" +
                "time=" + time +
                ", deepSleep=" + deepSleep +
                ", lightSleep=" + lightSleep +
                ", awake=" + awake +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The long comes first; reading it with readInt or moving it would misalign all three
        // minute counts.
        dest.writeLong(this.time);
        dest.writeInt(this.deepSleep);
        dest.writeInt(this.lightSleep);
        dest.writeInt(this.awake);
    }

    /**
     * Fields start at 0 until set; the setters do not check that the three counts add up to any
     * total.
     */
    public QNSleep() {
    }

    protected QNSleep(Parcel in) {
        this.time = in.readLong();
        this.deepSleep = in.readInt();
        this.lightSleep = in.readInt();
        this.awake = in.readInt();
    }

    /**
     * createFromParcel delegates to the protected constructor; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<QNSleep> CREATOR = new Parcelable.Creator<QNSleep>() {
        @Override
        public QNSleep createFromParcel(Parcel source) {
            return new QNSleep(source);
        }

        @Override
        public QNSleep[] newArray(int size) {
            return new QNSleep[size];
        }
    };
}

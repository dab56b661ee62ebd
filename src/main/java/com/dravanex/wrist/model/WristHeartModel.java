/*
 * Holds heart rate check settings, auto mode on or off plus the interval, and carries them as a
 * Parcelable. The flag travels as one byte ahead of the interval int, and the Parcel constructor
 * reads them in that order.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 心率检测模式和间隔
 */
public class WristHeartModel implements Parcelable {

    private boolean autoMode;
    /**
     * minutes between checks in auto mode
     */
    private int interval;

    public boolean isAutoMode() {
        return autoMode;
    }

    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as a byte of 1 or 0. The Parcel constructor treats any nonzero byte as
        // true, so a stray 2 still reads as auto mode on.
        dest.writeByte(this.autoMode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.interval);
    }

    public WristHeartModel() {
    }

    protected WristHeartModel(Parcel in) {
        this.autoMode = in.readByte() != 0;
        this.interval = in.readInt();
    }

    public static final Parcelable.Creator<WristHeartModel> CREATOR = new Parcelable.Creator<WristHeartModel>() {
        @Override
        public WristHeartModel createFromParcel(Parcel source) {
            return new WristHeartModel(source);
        }

        @Override
        public WristHeartModel[] newArray(int size) {
            return new WristHeartModel[size];
        }
    };
}

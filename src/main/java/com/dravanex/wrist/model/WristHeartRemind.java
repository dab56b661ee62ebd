/*
 * Holds an on flag and the triggering rate for a heart rate remind and carries them as a
 * Parcelable. The flag is written as a byte and the rate as an int, in that order, and the Parcel
 * constructor reads them back the same way.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 心率提醒
 */
public class WristHeartRemind implements Parcelable {

    /**
     * Says whether the remind is active. The remind value is kept and parceled even when this is
     * false.
     */
    private boolean openFlag;
    /**
     * the heart rate that sets off the remind
     */
    private int remind;

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.openFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.remind);
    }

    public WristHeartRemind() {
    }

    protected WristHeartRemind(Parcel in) {
        // Any nonzero byte reads back as true.
        this.openFlag = in.readByte() != 0;
        this.remind = in.readInt();
    }

    public static final Parcelable.Creator<WristHeartRemind> CREATOR = new Parcelable.Creator<WristHeartRemind>() {
        @Override
        public WristHeartRemind createFromParcel(Parcel source) {
            return new WristHeartRemind(source);
        }

        @Override
        public WristHeartRemind[] newArray(int size) {
            return new WristHeartRemind[size];
        }
    };
}

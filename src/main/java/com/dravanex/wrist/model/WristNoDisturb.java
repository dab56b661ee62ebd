/*
 * Holds a do-not-disturb window as an on flag plus start and end times, each split into hour and
 * minute ints, and carries it as a Parcelable. The flag is written as one byte, then the four ints
 * in start hour, start minute, end hour, end minute order, and the Parcel constructor reads the
 * same order.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 勿扰模式
 */
public class WristNoDisturb implements Parcelable {

    private boolean openFlag;
    /**
     * None of the four time fields is range-checked, so an hour of 25 or a minute of 60 is stored
     * as given.
     */
    private int startHour;
    private int startMinute;
    /**
     * Nothing requires the end to come after the start. A 22:00 to 07:00 window is stored as
     * startHour 22 and endHour 7, and the receiving side decides how to read that pair.
     */
    private int endHour;
    private int endMinute;

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.openFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.startHour);
        dest.writeInt(this.startMinute);
        dest.writeInt(this.endHour);
        dest.writeInt(this.endMinute);
    }

    public WristNoDisturb() {
    }

    protected WristNoDisturb(Parcel in) {
        this.openFlag = in.readByte() != 0;
        this.startHour = in.readInt();
        this.startMinute = in.readInt();
        this.endHour = in.readInt();
        this.endMinute = in.readInt();
    }

    public static final Parcelable.Creator<WristNoDisturb> CREATOR = new Parcelable.Creator<WristNoDisturb>() {
        @Override
        public WristNoDisturb createFromParcel(Parcel source) {
            return new WristNoDisturb(source);
        }

        @Override
        public WristNoDisturb[] newArray(int size) {
            return new WristNoDisturb[size];
        }
    };
}

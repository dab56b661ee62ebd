/*
 * The outcome of a sport control request: the sport type and status as ints plus a success flag,
 * moved through a Parcel in the order type, status, success.
 */
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环运动控制状态
 */
public class WristSportStatusData implements Parcelable {

    private int sportType;
    private int sportStatus;
    /**
     * false until set, so a new instance reads as a failed request.
     */
    private boolean success;

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getSportStatus() {
        return sportStatus;
    }

    public void setSportStatus(int sportStatus) {
        this.sportStatus = sportStatus;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "WristSportStatusData{" +
                "sportType=" + sportType +
                ", sportStatus=" + sportStatus +
                ", success=" + success +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sportType);
        dest.writeInt(this.sportStatus);
        // Parcel gets a byte for the boolean here: 1 for true and 0 for false.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    /**
     * Values start at 0, 0 and false.
     */
    public WristSportStatusData() {
    }

    protected WristSportStatusData(Parcel in) {
        this.sportType = in.readInt();
        this.sportStatus = in.readInt();
        // Any non-zero byte reads as true, so the pair round-trips the flag; this read must stay
        // third, after the two ints.
        this.success = in.readByte() != 0;
    }

    public static final Parcelable.Creator<WristSportStatusData> CREATOR = new Parcelable.Creator<WristSportStatusData>() {
        @Override
        public WristSportStatusData createFromParcel(Parcel source) {
            return new WristSportStatusData(source);
        }

        @Override
        public WristSportStatusData[] newArray(int size) {
            return new WristSportStatusData[size];
        }
    };
}

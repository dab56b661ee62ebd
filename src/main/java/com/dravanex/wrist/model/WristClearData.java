/*
 * Selects which band settings clearSet in IdoSendManager asks the band to clear, one bit per
 * setting, and carries the choice as a Parcelable.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 清除手环设置
 */
public class WristClearData implements Parcelable {

    /**
     * The eight flags use bits 0 to 7, so any mix fits the single byte clearSet sends; CLEAR_ALARM
     * | CLEAR_BIND is 0x81.
     */
    public static final int CLEAR_ALARM = 1;
    public static final int CLEAR_GOAL = 1 << 1;
    public static final int CLEAR_METRICS = 1 << 2;
    public static final int CLEAR_SIT_REMIND = 1 << 3;
    public static final int CLEAR_LOST_REMIND = 1 << 4;
    public static final int CLEAR_HEART_MODE = 1 << 5;
    public static final int CLEAR_HAND_RECOGNIZE = 1 << 6;
    public static final int CLEAR_BIND = 1 << 7;

    /**
     * one bit per setting to clear, see the CLEAR_ values
     */
    private int clearFlags;

    public int getClearFlags() {
        return clearFlags;
    }

    /**
     * Bits above 7 are lost when the value is cast to a byte for the frame.
     */
    public void setClearFlags(int clearFlags) {
        this.clearFlags = clearFlags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.clearFlags);
    }

    public WristClearData() {
    }

    protected WristClearData(Parcel in) {
        this.clearFlags = in.readInt();
    }

    public static final Parcelable.Creator<WristClearData> CREATOR = new Parcelable.Creator<WristClearData>() {
        @Override
        public WristClearData createFromParcel(Parcel source) {
            return new WristClearData(source);
        }

        @Override
        public WristClearData[] newArray(int size) {
            return new WristClearData[size];
        }
    };
}

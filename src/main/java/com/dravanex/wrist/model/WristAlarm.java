/*
 * Holds one band alarm. alarmRemind in IdoSendManager packs it into a single frame, and it crosses
 * Android components as a Parcelable.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环闹钟
 */
public class WristAlarm implements Parcelable {

    /**
     * 闹钟编号 1-10
     */
    private int alarmId;
    private boolean openFlag;
    private int hour;
    private int minute;
    /**
     * 重复周期, bit 0 Monday to bit 6 Sunday
     */
    private int weekModel;

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public int getHour() {
        return hour;
    }

    /**
     * Hour and minute are sent to the band as one byte each, with no range check here.
     */
    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getWeekModel() {
        return weekModel;
    }

    /**
     * The whole mask is sent as one byte, e.g. Monday and Friday are bit 0 plus bit 4, which gives
     * 17.
     */
    public void setWeekModel(int weekModel) {
        this.weekModel = weekModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.alarmId);
        // The flag travels as one byte and is read back as true for any non-zero value.
        dest.writeByte(this.openFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeInt(this.weekModel);
    }

    public WristAlarm() {
    }

    protected WristAlarm(Parcel in) {
        // Fields must be read in the order writeToParcel writes them: id, flag, hour, minute,
        // week.
        this.alarmId = in.readInt();
        this.openFlag = in.readByte() != 0;
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.weekModel = in.readInt();
    }

    public static final Parcelable.Creator<WristAlarm> CREATOR = new Parcelable.Creator<WristAlarm>() {
        @Override
        public WristAlarm createFromParcel(Parcel source) {
            return new WristAlarm(source);
        }

        @Override
        public WristAlarm[] newArray(int size) {
            return new WristAlarm[size];
        }
    };
}

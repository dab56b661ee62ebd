/*
 * Holds sitting reminder settings: an on flag, the start and end hours, the flash count per
 * remind, the repeat period and the weekdays it applies to. The flag is written as a byte, then
 * the five ints in startTime, endTime, flashTime, periodTime, weekModel order, and the Parcel
 * constructor reads them in the same order.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 久坐提醒
 */
public class WristSedentary implements Parcelable {

    /**
     * When this is false, the other settings are still kept and parceled unchanged.
     */
    private boolean openFlag;
    /**
     * 开始小时
     */
    private int startTime;
    /**
     * 结束小时
     */
    private int endTime;
    /**
     * 每次提醒闪动次数
     */
    private int flashTime;
    /**
     * 久坐提醒周期, minutes
     */
    private int periodTime;
    /**
     * bit 0 Monday to bit 6 Sunday
     */
    private int weekModel;

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * Hours are stored without range checks, and nothing requires startTime to be below endTime.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getFlashTime() {
        return flashTime;
    }

    public void setFlashTime(int flashTime) {
        this.flashTime = flashTime;
    }

    public int getPeriodTime() {
        return periodTime;
    }

    /**
     * The period is stored raw, so zero or negative minute values are not rejected here.
     */
    public void setPeriodTime(int periodTime) {
        this.periodTime = periodTime;
    }

    /**
     * Bit set of days. Monday to Friday (bits 0 to 4) is 1+2+4+8+16 = 31, Saturday and Sunday
     * alone are 32+64 = 96, and every day is 127.
     */
    public int getWeekModel() {
        return weekModel;
    }

    public void setWeekModel(int weekModel) {
        this.weekModel = weekModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.openFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeInt(this.flashTime);
        dest.writeInt(this.periodTime);
        dest.writeInt(this.weekModel);
    }

    public WristSedentary() {
    }

    protected WristSedentary(Parcel in) {
        this.openFlag = in.readByte() != 0;
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.flashTime = in.readInt();
        this.periodTime = in.readInt();
        this.weekModel = in.readInt();
    }

    public static final Parcelable.Creator<WristSedentary> CREATOR = new Parcelable.Creator<WristSedentary>() {
        @Override
        public WristSedentary createFromParcel(Parcel source) {
            return new WristSedentary(source);
        }

        @Override
        public WristSedentary[] newArray(int size) {
            return new WristSedentary[size];
        }
    };
}

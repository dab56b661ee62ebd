/*
 * Holds two bit sets that report which band functions are shown, and carries them as a Parcelable
 * as two ints in a-then-b order.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环功能状态显示
 */
public class WristSectionState implements Parcelable {

    /**
     * 精确寻找, 久坐提醒, 接电话, 发信息, 闹钟提醒, 实时心率, bit 0 to bit 5
     */
    private int aState;
    /**
     * 防丢提醒, 手环相机, bit 0 to bit 1
     */
    private int bState;

    /**
     * Test a function with a mask: bit 2 is set when (getAState() & (1 << 2)) != 0. For example,
     * 37 (binary 100101) has bits 0, 2 and 5 set.
     */
    public int getAState() {
        return aState;
    }

    public void setAState(int aState) {
        this.aState = aState;
    }

    /**
     * Only bits 0 and 1 carry meaning, so 3 means both are on and 0 means neither is.
     */
    public int getBState() {
        return bState;
    }

    public void setBState(int bState) {
        this.bState = bState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.aState);
        dest.writeInt(this.bState);
    }

    public WristSectionState() {
    }

    protected WristSectionState(Parcel in) {
        this.aState = in.readInt();
        this.bState = in.readInt();
    }

    public static final Parcelable.Creator<WristSectionState> CREATOR = new Parcelable.Creator<WristSectionState>() {
        @Override
        public WristSectionState createFromParcel(Parcel source) {
            return new WristSectionState(source);
        }

        @Override
        public WristSectionState[] newArray(int size) {
            return new WristSectionState[size];
        }
    };
}

/*
 * Carries the outcome of a bind attempt as one int status, parceled as a single int and printed by
 * toString.
 */
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 绑定结果
 */
public class WristBindStatusData implements Parcelable {

    /**
     * 100 to 105, 0 when the band gave an unknown answer
     */
    private int bindStatus;

    /**
     * A new object that was never set also returns 0, the same value as an unknown answer, so the
     * two cases cannot be told apart here.
     */
    public int getBindStatus() {
        return bindStatus;
    }

    /**
     * No check keeps the value to 0 or 100 to 105, so any int is stored.
     */
    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    @Override
    public String toString() {
        return "WristBindStatusData{" +
                "bindStatus=" + bindStatus +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bindStatus);
    }

    public WristBindStatusData() {
    }

    protected WristBindStatusData(Parcel in) {
        this.bindStatus = in.readInt();
    }

    public static final Parcelable.Creator<WristBindStatusData> CREATOR = new Parcelable.Creator<WristBindStatusData>() {
        @Override
        public WristBindStatusData createFromParcel(Parcel source) {
            return new WristBindStatusData(source);
        }

        @Override
        public WristBindStatusData[] newArray(int size) {
            return new WristBindStatusData[size];
        }
    };
}

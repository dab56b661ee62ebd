/*
 * Holds a band's MAC address and name and moves them between Android components as a Parcelable.
 * The Parcel writer and the Parcel constructor handle the two strings in the same order, mac then
 * name, so CREATOR rebuilds an equal pair.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 要连接的手环
 */
public class WristDevice implements Parcelable {

    /**
     * Stored exactly as given. No format check is made on the address.
     */
    private String mac;
    private String name;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. Swapping the two writes would put the name
        // into mac without any error.
        dest.writeString(this.mac);
        dest.writeString(this.name);
    }

    public WristDevice() {
    }

    protected WristDevice(Parcel in) {
        this.mac = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<WristDevice> CREATOR = new Parcelable.Creator<WristDevice>() {
        @Override
        public WristDevice createFromParcel(Parcel source) {
            return new WristDevice(source);
        }

        @Override
        public WristDevice[] newArray(int size) {
            return new WristDevice[size];
        }
    };
}

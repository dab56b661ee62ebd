/*
 * Describes a call to show on the band. callPhone in IdoSendManager sends its type with the name,
 * falling back to the number when the name is null or empty.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 来电提醒，内容由 callType 定义
 */
public class WristCallPhone implements Parcelable {

    /**
     * The chosen value is sent as the third byte of the 6-1 frame.
     */
    public static final int TYPE_INCOMING = 0;
    public static final int TYPE_ANSWER = 1;
    public static final int TYPE_MISSEDCALL = 2;

    /**
     * one of the TYPE_ values
     */
    private int callType;
    private String name;
    private String phone;

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // At most 17 bytes of the UTF-8 name reach the band; a longer name is cut.
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.callType);
        // writeString accepts null, so a missing name or phone comes back as null after the round
        // trip.
        dest.writeString(this.name);
        dest.writeString(this.phone);
    }

    public WristCallPhone() {
    }

    protected WristCallPhone(Parcel in) {
        this.callType = in.readInt();
        this.name = in.readString();
        this.phone = in.readString();
    }

    public static final Parcelable.Creator<WristCallPhone> CREATOR = new Parcelable.Creator<WristCallPhone>() {
        @Override
        public WristCallPhone createFromParcel(Parcel source) {
            return new WristCallPhone(source);
        }

        @Override
        public WristCallPhone[] newArray(int size) {
            return new WristCallPhone[size];
        }
    };
}

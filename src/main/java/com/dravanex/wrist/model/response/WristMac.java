/*
 * A band's mac text and an int type, carried between Android components through a Parcel:
 * writeToParcel writes type then mac, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads them back in that same order.
 */
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环 mac
 */
public class WristMac implements Parcelable {

    private int type;
    private String mac;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        return "WristMac{" +
                "type=" + type +
                ", mac='" + mac + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.mac);
    }

    public WristMac() {
    }

    protected WristMac(Parcel in) {
        this.type = in.readInt();
        // The reads must follow the write order exactly; a Parcel holds no field names, so
        // swapping the two would read the string's data as the int.
        this.mac = in.readString();
    }

    public static final Parcelable.Creator<WristMac> CREATOR = new Parcelable.Creator<WristMac>() {
        @Override
        public WristMac createFromParcel(Parcel source) {
            return new WristMac(source);
        }

        @Override
        public WristMac[] newArray(int size) {
            return new WristMac[size];
        }
    };
}

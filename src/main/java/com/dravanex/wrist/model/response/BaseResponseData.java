/*
 * Wraps one int type code in a Parcelable. The Parcel holds nothing else, so writing and reading
 * are a single int each way, and toString prints the code for logs.
 */
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A band event that carries only its type
 */
public class BaseResponseData implements Parcelable {

    /**
     * Zero until set. This class gives no meaning to any value.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "BaseResponseData{" +
                "type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    public BaseResponseData() {
    }

    /**
     * This constructor is protected, so outside code builds instances through CREATOR or the
     * public no-arg constructor.
     */
    protected BaseResponseData(Parcel in) {
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<BaseResponseData> CREATOR = new Parcelable.Creator<BaseResponseData>() {
        @Override
        public BaseResponseData createFromParcel(Parcel source) {
            return new BaseResponseData(source);
        }

        @Override
        public BaseResponseData[] newArray(int size) {
            return new BaseResponseData[size];
        }
    };
}

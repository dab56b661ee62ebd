/*
 * Keeps one response command string for the no-bind case and moves it through a Parcel as a single
 * string.
 */
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环没有绑定信息
 */
public class NoBindInfoData implements Parcelable {

    /**
     * Stored as given, with no parsing. A null value survives parceling as null.
     */
    private String responseCmd;

    public String getResponseCmd() {
        return responseCmd;
    }

    public void setResponseCmd(String responseCmd) {
        this.responseCmd = responseCmd;
    }

    @Override
    public String toString() {
        // A null command prints as 'null', the same as the text null, so logs cannot tell the two
        // apart.
        return "NoBindInfoData{" +
                "responseCmd='" + responseCmd + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.responseCmd);
    }

    /**
     * Leaves responseCmd null until it is set.
     */
    public NoBindInfoData() {
    }

    protected NoBindInfoData(Parcel in) {
        this.responseCmd = in.readString();
    }

    public static final Parcelable.Creator<NoBindInfoData> CREATOR = new Parcelable.Creator<NoBindInfoData>() {
        @Override
        public NoBindInfoData createFromParcel(Parcel source) {
            return new NoBindInfoData(source);
        }

        @Override
        public NoBindInfoData[] newArray(int size) {
            return new NoBindInfoData[size];
        }
    };
}

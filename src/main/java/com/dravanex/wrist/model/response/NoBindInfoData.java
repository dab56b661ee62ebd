package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环没有绑定信息
 */
public class NoBindInfoData implements Parcelable {

    private String reseponseCmd;

    public String getReseponseCmd() {
        return reseponseCmd;
    }

    public void setReseponseCmd(String reseponseCmd) {
        this.reseponseCmd = reseponseCmd;
    }

    @Override
    public String toString() {
        return "NoBindInfoData{" +
                "reseponseCmd='" + reseponseCmd + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reseponseCmd);
    }

    public NoBindInfoData() {
    }

    protected NoBindInfoData(Parcel in) {
        this.reseponseCmd = in.readString();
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

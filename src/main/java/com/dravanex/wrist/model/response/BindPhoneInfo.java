/*
 * Holds bind details for a band as an int type plus two id strings, this phone's and the one the
 * band holds. They are written as type, curBindId, lastBindId, and the Parcel constructor reads
 * them back in that order. toString quotes both ids, so an empty id shows as ''.
 */
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环绑定的手机信息
 */
public class BindPhoneInfo implements Parcelable {

    /**
     * Int code for the kind of report. This class defines no values for it.
     */
    private int type;
    /**
     * this phone's bind id
     */
    private String curBindId;
    /**
     * the id the band was bound with
     */
    private String lastBindId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCurBindId() {
        return curBindId;
    }

    public void setCurBindId(String curBindId) {
        this.curBindId = curBindId;
    }

    public String getLastBindId() {
        return lastBindId;
    }

    public void setLastBindId(String lastBindId) {
        this.lastBindId = lastBindId;
    }

    @Override
    public String toString() {
        return "BindPhoneInfo{" +
                "type=" + type +
                ", curBindId='" + curBindId + '\'' +
                ", lastBindId='" + lastBindId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // Either id may be null. Parcel carries null strings through and the reader gets null
        // back, so comparing curBindId with lastBindId needs a null-safe check.
        dest.writeString(this.curBindId);
        dest.writeString(this.lastBindId);
    }

    public BindPhoneInfo() {
    }

    protected BindPhoneInfo(Parcel in) {
        this.type = in.readInt();
        this.curBindId = in.readString();
        this.lastBindId = in.readString();
    }

    public static final Parcelable.Creator<BindPhoneInfo> CREATOR = new Parcelable.Creator<BindPhoneInfo>() {
        @Override
        public BindPhoneInfo createFromParcel(Parcel source) {
            return new BindPhoneInfo(source);
        }

        @Override
        public BindPhoneInfo[] newArray(int size) {
            return new BindPhoneInfo[size];
        }
    };
}

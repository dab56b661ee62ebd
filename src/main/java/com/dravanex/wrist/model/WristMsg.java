/*
 * Holds a notification as a type code and message text and carries it as a Parcelable. The int
 * goes first and the string second, and the Parcel constructor reads them in that order.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知消息提醒
 */
public class WristMsg implements Parcelable {

    /**
     * 提醒通知类型
     */
    private int noticeType;
    /**
     * 提醒通知内容
     */
    private String messageValue;

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getMessageValue() {
        return messageValue;
    }

    public void setMessageValue(String messageValue) {
        this.messageValue = messageValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.noticeType);
        // The text may be null. Parcel writes a null string and reads it back as null, so callers
        // of getMessageValue must allow for null.
        dest.writeString(this.messageValue);
    }

    /**
     * Leaves noticeType at 0 and messageValue null until the setters run.
     */
    public WristMsg() {
    }

    protected WristMsg(Parcel in) {
        this.noticeType = in.readInt();
        this.messageValue = in.readString();
    }

    public static final Parcelable.Creator<WristMsg> CREATOR = new Parcelable.Creator<WristMsg>() {
        @Override
        public WristMsg createFromParcel(Parcel source) {
            return new WristMsg(source);
        }

        @Override
        public WristMsg[] newArray(int size) {
            return new WristMsg[size];
        }
    };
}

/*
 * Pairs a message type code with its text and parcels both, writing the int before the string. The
 * Parcel constructor reads them back in that order, and CREATOR exposes that constructor to the
 * framework.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知消息提醒
 */
public class QNRemindMsg implements Parcelable {

    /**
     * 消息类型
     */
    private int type;
    /**
     * 消息内容
     */
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "QNRemindMsg{" +
                "type=" + type +
                ", content='" + content + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // writeString accepts null, so a message with no content parcels and reads back with
        // content null.
        dest.writeString(this.content);
    }

    public QNRemindMsg() {
    }

    protected QNRemindMsg(Parcel in) {
        this.type = in.readInt();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<QNRemindMsg> CREATOR = new Parcelable.Creator<QNRemindMsg>() {
        @Override
        public QNRemindMsg createFromParcel(Parcel source) {
            return new QNRemindMsg(source);
        }

        @Override
        public QNRemindMsg[] newArray(int size) {
            return new QNRemindMsg[size];
        }
    };
}

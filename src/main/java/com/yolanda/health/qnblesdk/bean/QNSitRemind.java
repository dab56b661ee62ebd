/*
 * Holds a sitting-reminder setting, made of an on/off flag, an hour window, an interval and a
 * QNWeek of repeat days, and parcels it. The flag goes as one byte, the ints as ints and the week
 * as a nested Parcelable. The Parcel constructor reads them in the same order. The setters accept
 * any hours and interval as given, with no check that startHour comes before endHour.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 久坐提醒，可通过 set、get 方法操作具体的属性
 */
public class QNSitRemind implements Parcelable {

    private boolean openFlag;
    private int startHour;
    private int endHour;
    /**
     * 提醒间隔, minutes
     */
    private int minuteInterval;
    /**
     * 重复周期
     */
    private QNWeek qnWeek;

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getMinuteInterval() {
        return minuteInterval;
    }

    public void setMinuteInterval(int minuteInterval) {
        this.minuteInterval = minuteInterval;
    }

    public QNWeek getQnWeek() {
        return qnWeek;
    }

    public void setQnWeek(QNWeek qnWeek) {
        this.qnWeek = qnWeek;
    }

    @Override
    public String toString() {
        return "QNSitRemind{" +
                "openFlag=" + openFlag +
                ", startHour=" + startHour +
                ", endHour=" + endHour +
                ", minuteInterval=" + minuteInterval +
                ", qnWeek=" + qnWeek +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as byte 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.openFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.startHour);
        dest.writeInt(this.endHour);
        dest.writeInt(this.minuteInterval);
        // writeParcelable records the week's class name and then its own bytes; a null week is
        // written as a null marker and reads back as null.
        dest.writeParcelable(this.qnWeek, flags);
    }

    public QNSitRemind() {
    }

    protected QNSitRemind(Parcel in) {
        this.openFlag = in.readByte() != 0;
        this.startHour = in.readInt();
        this.endHour = in.readInt();
        this.minuteInterval = in.readInt();
        // QNWeek's class loader is passed because the default loader may not find app classes; a
        // null marker gives a null week.
        this.qnWeek = in.readParcelable(QNWeek.class.getClassLoader());
    }

    public static final Parcelable.Creator<QNSitRemind> CREATOR = new Parcelable.Creator<QNSitRemind>() {
        @Override
        public QNSitRemind createFromParcel(Parcel source) {
            return new QNSitRemind(source);
        }

        @Override
        public QNSitRemind[] newArray(int size) {
            return new QNSitRemind[size];
        }
    };
}

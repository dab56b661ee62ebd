/*
 * Holds one alarm's settings (slot number, on/off flag, hour, minute and repeat week) in a mutable
 * form that Android can pass between components as a Parcel. writeToParcel and the Parcel
 * constructor must read and write the fields in the same order, and CREATOR rebuilds instances
 * through that constructor. The @IntRange annotations are only lint hints: the setters store any
 * int unchanged.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntRange;

/**
 * 闹钟模型，可通过 set、get 方法操作具体的属性
 */
public class QNAlarm implements Parcelable {

    /**
     * 闹钟编号，范围1-10
     */
    @IntRange(from = 1, to = 10)
    private int alarmId;

    /**
     * 开关，true 开，false 关
     */
    private boolean openFlag;

    /**
     * 闹钟时间，小时
     */
    @IntRange(from = 0, to = 23)
    private int hour;

    /**
     * 闹钟时间，分钟
     */
    @IntRange(from = 0, to = 59)
    private int minute;

    /**
     * 闹钟重复周期
     */
    private QNWeek qnWeek;

    public int getAlarmId() {
        return alarmId;
    }

    /**
     * No range check is made here, so an id outside 1-10 is stored and written to the Parcel as
     * is.
     */
    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public QNWeek getQnWeek() {
        return qnWeek;
    }

    public void setQnWeek(QNWeek qnWeek) {
        this.qnWeek = qnWeek;
    }

    @Override
    public String toString() {
        return "QNAlarm{" +
                "alarmId=" + alarmId +
                ", openFlag=" + openFlag +
                ", hour=" + hour +
                ", minute=" + minute +
                ", qnWeek=" + qnWeek +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.alarmId);
        // The flag is written as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.openFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        // The nested week is written as a Parcelable. A null week is allowed and is read back as
        // null.
        dest.writeParcelable(this.qnWeek, flags);
    }

    public QNAlarm() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other misaligns every later field.
     */
    protected QNAlarm(Parcel in) {
        this.alarmId = in.readInt();
        this.openFlag = in.readByte() != 0;
        this.hour = in.readInt();
        this.minute = in.readInt();
        // QNWeek's class loader lets the nested object's class be resolved when it is
        // unmarshalled.
        this.qnWeek = in.readParcelable(QNWeek.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<QNAlarm> CREATOR = new Parcelable.Creator<QNAlarm>() {
        @Override
        public QNAlarm createFromParcel(Parcel source) {
            return new QNAlarm(source);
        }

        @Override
        public QNAlarm[] newArray(int size) {
            return new QNAlarm[size];
        }
    };
}

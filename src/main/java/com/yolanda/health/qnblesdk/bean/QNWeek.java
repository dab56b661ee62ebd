/*
 * Holds one on/off flag for each day of the week and parcels them as seven bytes, Monday first and
 * Sunday last. writeToParcel turns each flag into 1 or 0. The Parcel constructor reads them back
 * in the same order and treats any nonzero byte as true. QNSitRemind nests this object in its own
 * Parcel, so this byte order also decides how a reminder's repeat days survive a round trip.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 重复周期，可通过 set、get 方法操作具体的属性
 */
public class QNWeek implements Parcelable {

    /**
     * All seven flags start false, so a new QNWeek selects no day.
     */
    private boolean mon;
    private boolean tues;
    private boolean wed;
    private boolean thur;
    private boolean fri;
    private boolean sat;
    private boolean sun;

    public boolean isMon() {
        return mon;
    }

    public void setMon(boolean mon) {
        this.mon = mon;
    }

    public boolean isTues() {
        return tues;
    }

    public void setTues(boolean tues) {
        this.tues = tues;
    }

    public boolean isWed() {
        return wed;
    }

    public void setWed(boolean wed) {
        this.wed = wed;
    }

    public boolean isThur() {
        return thur;
    }

    public void setThur(boolean thur) {
        this.thur = thur;
    }

    public boolean isFri() {
        return fri;
    }

    public void setFri(boolean fri) {
        this.fri = fri;
    }

    public boolean isSat() {
        return sat;
    }

    public void setSat(boolean sat) {
        this.sat = sat;
    }

    public boolean isSun() {
        return sun;
    }

    public void setSun(boolean sun) {
        this.sun = sun;
    }

    @Override
    public String toString() {
        return "QNWeek{" +
                "mon=" + mon +
                ", tues=" + tues +
                ", wed=" + wed +
                ", thur=" + thur +
                ", fri=" + fri +
                ", sat=" + sat +
                ", sun=" + sun +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven bytes in Monday-to-Sunday order; for example, a week with only mon and fri
        // set writes 1,0,0,0,1,0,0.
        dest.writeByte(this.mon ? (byte) 1 : (byte) 0);
        dest.writeByte(this.tues ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.thur ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fri ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sun ? (byte) 1 : (byte) 0);
    }

    public QNWeek() {
    }

    protected QNWeek(Parcel in) {
        // Reads in the same Monday-to-Sunday order; swapping two lines here would swap those days
        // after a round trip.
        this.mon = in.readByte() != 0;
        this.tues = in.readByte() != 0;
        this.wed = in.readByte() != 0;
        this.thur = in.readByte() != 0;
        this.fri = in.readByte() != 0;
        this.sat = in.readByte() != 0;
        this.sun = in.readByte() != 0;
    }

    /**
     * readParcelable in QNSitRemind uses this field to rebuild the nested week.
     */
    public static final Parcelable.Creator<QNWeek> CREATOR = new Parcelable.Creator<QNWeek>() {
        @Override
        public QNWeek createFromParcel(Parcel source) {
            return new QNWeek(source);
        }

        @Override
        public QNWeek[] newArray(int size) {
            return new QNWeek[size];
        }
    };
}

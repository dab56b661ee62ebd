/*
 * Holds three display preferences (length unit, language and hour format), each a small int code,
 * and makes them passable as a Parcel. The three ints are written and read back in the same fixed
 * order through writeToParcel, the protected Parcel constructor and CREATOR. The setters do not
 * enforce the 0-1 ranges noted on the fields.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntRange;

/**
 * 个性化设置的相关模型，可通过 set、get 方法操作具体的属性
 */
public class QNBandMetrics implements Parcelable {

    /**
     * 长度单位，范围0-1
     */
    @IntRange(from = 0, to = 1)
    private int lengthUnit;

    /**
     * 语言，范围0-1
     */
    @IntRange(from = 0, to = 1)
    private int languageType;

    /**
     * 小时制，范围0-1
     */
    @IntRange(from = 0, to = 1)
    private int hourFormat;

    public int getLengthUnit() {
        return lengthUnit;
    }

    public void setLengthUnit(int lengthUnit) {
        this.lengthUnit = lengthUnit;
    }

    public int getLanguageType() {
        return languageType;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public int getHourFormat() {
        return hourFormat;
    }

    public void setHourFormat(int hourFormat) {
        this.hourFormat = hourFormat;
    }

    @Override
    public String toString() {
        return "QNBandMetrics{" +
                "lengthUnit=" + lengthUnit +
                ", languageType=" + languageType +
                ", hourFormat=" + hourFormat +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is lengthUnit, languageType, hourFormat. The Parcel constructor must
        // read them in the same order.
        dest.writeInt(this.lengthUnit);
        dest.writeInt(this.languageType);
        dest.writeInt(this.hourFormat);
    }

    public QNBandMetrics() {
    }

    /**
     * Mirrors writeToParcel; a mismatch would swap values between fields rather than fail.
     */
    protected QNBandMetrics(Parcel in) {
        this.lengthUnit = in.readInt();
        this.languageType = in.readInt();
        this.hourFormat = in.readInt();
    }

    /**
     * Android's Parcel machinery finds this field by name to create instances and typed arrays.
     */
    public static final Parcelable.Creator<QNBandMetrics> CREATOR = new Parcelable.Creator<QNBandMetrics>() {
        @Override
        public QNBandMetrics createFromParcel(Parcel source) {
            return new QNBandMetrics(source);
        }

        @Override
        public QNBandMetrics[] newArray(int size) {
            return new QNBandMetrics[size];
        }
    };
}

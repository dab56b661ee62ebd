/*
 * Holds the band's length unit, language and hour format as three int codes and carries them as a
 * Parcelable, written and read in lengthUnit, languageType, hourFormat order. The codes are not
 * checked or mapped here, so whatever int a caller sets is passed on as is.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环单位、语言和小时制
 */
public class WristUnit implements Parcelable {

    /**
     * A new WristUnit holds 0 in all three codes until the setters run.
     */
    private int lengthUnit;
    private int languageType;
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these three writes without the same change in the Parcel constructor would
        // swap the codes without any error.
        dest.writeInt(this.lengthUnit);
        dest.writeInt(this.languageType);
        dest.writeInt(this.hourFormat);
    }

    public WristUnit() {
    }

    protected WristUnit(Parcel in) {
        this.lengthUnit = in.readInt();
        this.languageType = in.readInt();
        this.hourFormat = in.readInt();
    }

    public static final Parcelable.Creator<WristUnit> CREATOR = new Parcelable.Creator<WristUnit>() {
        @Override
        public WristUnit createFromParcel(Parcel source) {
            return new WristUnit(source);
        }

        @Override
        public WristUnit[] newArray(int size) {
            return new WristUnit[size];
        }
    };
}

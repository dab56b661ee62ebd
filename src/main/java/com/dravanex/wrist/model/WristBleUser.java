/*
 * Holds the wearer's body and birth data. setWristUser writes it to the band, and
 * WristDecodeHelper uses the height to turn steps into distance. It crosses Android components as
 * a Parcelable of six ints.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 同步到手环的用户信息
 */
public class WristBleUser implements Parcelable {

    /**
     * cm
     */
    private int height;
    /**
     * kg
     */
    private int weight;
    /**
     * 1 male, 0 female
     */
    private int gender;
    private int birthYear;
    /**
     * 1-12
     */
    private int birthMonth;
    private int birthDay;

    public int getHeight() {
        return height;
    }

    /**
     * The stride used for distances is 0.415 of this height in cm, so a height of 0 makes every
     * sport distance 0.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Weight goes to the band as two bytes, so values up to 65535 pass; height, gender, birth
     * month and birth day get one byte each.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    /**
     * Sent to the band as is, unlike Calendar's 0-based month.
     */
    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.height);
        dest.writeInt(this.weight);
        dest.writeInt(this.gender);
        dest.writeInt(this.birthYear);
        dest.writeInt(this.birthMonth);
        dest.writeInt(this.birthDay);
    }

    public WristBleUser() {
    }

    protected WristBleUser(Parcel in) {
        // The read order must match writeToParcel field for field, or values land in the wrong
        // fields.
        this.height = in.readInt();
        this.weight = in.readInt();
        this.gender = in.readInt();
        this.birthYear = in.readInt();
        this.birthMonth = in.readInt();
        this.birthDay = in.readInt();
    }

    public static final Parcelable.Creator<WristBleUser> CREATOR = new Parcelable.Creator<WristBleUser>() {
        @Override
        public WristBleUser createFromParcel(Parcel source) {
            return new WristBleUser(source);
        }

        @Override
        public WristBleUser[] newArray(int size) {
            return new WristBleUser[size];
        }
    };
}

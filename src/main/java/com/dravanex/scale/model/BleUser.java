/*
 * A Parcelable user profile passed in ScaleBleService's start intent. ScaleBleServiceManager turns
 * the birthday into an age and sends it with the gender, height and athlete type in the config
 * frame.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * The user a connected scale is told about, so that it can show the user's figures.
 */
public class BleUser implements Parcelable {

    /**
     * Never sent to the scale; it is kept only for toString and the parcel.
     */
    private String userId;
    /**
     * Turned into an age by QNDateUtils.calcAge when the config is sent, then cut to one byte.
     */
    private Date birthday;
    /**
     * 1 male, 0 female.
     */
    private int gender;
    /**
     * Height in cm.
     */
    private int height;
    /**
     * 1 athlete, 0 ordinary person.
     */
    private int athleteType;

    public BleUser() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    /**
     * Sent to the scale unchanged as one byte of the config frame.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Cast to one byte for the config frame, so only 0 to 255 cm arrive unchanged; 256 arrives as
     * 0.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public void setAthleteType(int athleteType) {
        this.athleteType = athleteType;
    }

    @Override
    public String toString() {
        return "BleUser{" +
                "userId='" + userId + '\'' +
                ", birthday=" + birthday +
                ", gender=" + gender +
                ", height=" + height +
                ", athleteType=" + athleteType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field.
        dest.writeString(this.userId);
        // -1 stands for a null birthday.
        dest.writeLong(this.birthday != null ? this.birthday.getTime() : -1);
        dest.writeInt(this.gender);
        dest.writeInt(this.height);
        dest.writeInt(this.athleteType);
    }

    /**
     * Reads in the order writeToParcel writes; a birthday of -1 comes back as null.
     */
    protected BleUser(Parcel in) {
        this.userId = in.readString();
        long tmpBirthday = in.readLong();
        this.birthday = tmpBirthday == -1 ? null : new Date(tmpBirthday);
        this.gender = in.readInt();
        this.height = in.readInt();
        this.athleteType = in.readInt();
    }

    /**
     * Lets getParcelableExtra rebuild the user in ScaleBleService.onHandleWork.
     */
    public static final Parcelable.Creator<BleUser> CREATOR = new Parcelable.Creator<BleUser>() {
        @Override
        public BleUser createFromParcel(Parcel source) {
            return new BleUser(source);
        }

        @Override
        public BleUser[] newArray(int size) {
            return new BleUser[size];
        }
    };
}

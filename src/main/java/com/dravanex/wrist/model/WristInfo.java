/*
 * Holds five integer details of a band: Bluetooth and firmware version numbers, battery, company
 * code and bind mode code. All five are written and read in declaration order, so a new field must
 * be added at the same place in writeToParcel and in the Parcel constructor. toString prints every
 * field for logging.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环信息
 */
public class WristInfo implements Parcelable {

    private int bleVersion;
    private int firmwareVersion;
    /**
     * Raw int as set. This class applies no unit or range, so what its scale means is up to
     * whoever fills it.
     */
    private int batteryInfo;
    private int companyCode;
    /**
     * 绑定方式, 3 and 4 bind without a user id
     */
    private int code;

    public int getBleVersion() {
        return bleVersion;
    }

    public void setBleVersion(int bleVersion) {
        this.bleVersion = bleVersion;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(int firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getBatteryInfo() {
        return batteryInfo;
    }

    public void setBatteryInfo(int batteryInfo) {
        this.batteryInfo = batteryInfo;
    }

    public int getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(int companyCode) {
        this.companyCode = companyCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Lists all five ints by name; for example, code=3 for a band bound without a user id.
        return "WristInfo{" +
                "bleVersion=" + bleVersion +
                ", firmwareVersion=" + firmwareVersion +
                ", batteryInfo=" + batteryInfo +
                ", companyCode=" + companyCode +
                ", code=" + code +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is bleVersion, firmwareVersion, batteryInfo, companyCode, code, and the Parcel
        // constructor reads the same sequence. Because all five are ints, any swap would not fail
        // but would silently shift values between fields.
        dest.writeInt(this.bleVersion);
        dest.writeInt(this.firmwareVersion);
        dest.writeInt(this.batteryInfo);
        dest.writeInt(this.companyCode);
        dest.writeInt(this.code);
    }

    public WristInfo() {
    }

    protected WristInfo(Parcel in) {
        this.bleVersion = in.readInt();
        this.firmwareVersion = in.readInt();
        this.batteryInfo = in.readInt();
        this.companyCode = in.readInt();
        this.code = in.readInt();
    }

    public static final Parcelable.Creator<WristInfo> CREATOR = new Parcelable.Creator<WristInfo>() {
        @Override
        public WristInfo createFromParcel(Parcel source) {
            return new WristInfo(source);
        }

        @Override
        public WristInfo[] newArray(int size) {
            return new WristInfo[size];
        }
    };
}

/*
 * Holds three numbers the band reports, filled by WristDataTransform.transBandInfo from a
 * WristInfo: the firmware version, the BLE version as hardwareVer and the battery info as
 * electric. Parceling writes them as three ints in field order, and the Parcel constructor reads
 * them in the same order.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环信息
 */
public class QNBandInfo implements Parcelable {

    private int firmwareVer;
    /**
     * Carries the band's BLE version, not a separate hardware number.
     */
    private int hardwareVer;
    /**
     * 电量
     */
    private int electric;

    public int getFirmwareVer() {
        return firmwareVer;
    }

    public void setFirmwareVer(int firmwareVer) {
        this.firmwareVer = firmwareVer;
    }

    public int getHardwareVer() {
        return hardwareVer;
    }

    public void setHardwareVer(int hardwareVer) {
        this.hardwareVer = hardwareVer;
    }

    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    @Override
    public String toString() {
        return "QNBandInfo{" +
                "firmwareVer=" + firmwareVer +
                ", hardwareVer=" + hardwareVer +
                ", electric=" + electric +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor below.
        dest.writeInt(this.firmwareVer);
        dest.writeInt(this.hardwareVer);
        dest.writeInt(this.electric);
    }

    public QNBandInfo() {
    }

    /**
     * Reads in the write order; a mismatch would swap the three values.
     */
    protected QNBandInfo(Parcel in) {
        this.firmwareVer = in.readInt();
        this.hardwareVer = in.readInt();
        this.electric = in.readInt();
    }

    /**
     * Android needs this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<QNBandInfo> CREATOR = new Parcelable.Creator<QNBandInfo>() {
        @Override
        public QNBandInfo createFromParcel(Parcel source) {
            return new QNBandInfo(source);
        }

        @Override
        public QNBandInfo[] newArray(int size) {
            return new QNBandInfo[size];
        }
    };
}

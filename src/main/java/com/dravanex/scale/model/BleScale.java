/*
 * Carries a scale's address, type, model and algorithm between components as a Parcelable. The
 * measuring services read it from their start intent: the address is used to connect or to filter
 * advertisements, and the algorithm goes into the config frame.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The scale a measuring service works with, as the SDK built it from the discovered device.
 */
public class BleScale implements Parcelable {

    /**
     * The Bluetooth address, used with getRemoteDevice and matched against scan results.
     */
    private String mac;
    /**
     * The device type from the advertisement: 120 and 121 only advertise, others connect.
     */
    private int scaleCategory;
    /**
     * Only shown in toString and carried through the parcel.
     */
    private String modelId;
    /**
     * The body algorithm the scale is told to use.
     */
    private int algorithm;

    public BleScale() {
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setScaleCategory(int scaleCategory) {
        this.scaleCategory = scaleCategory;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public String toString() {
        return "BleScale{" +
                "mac='" + mac + '\'' +
                ", scaleCategory=" + scaleCategory +
                ", modelId='" + modelId + '\'' +
                ", algorithm=" + algorithm +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field.
        dest.writeString(this.mac);
        dest.writeInt(this.scaleCategory);
        dest.writeString(this.modelId);
        dest.writeInt(this.algorithm);
    }

    /**
     * Reads the fields in the order writeToParcel writes them: string, int, string, int.
     */
    protected BleScale(Parcel in) {
        this.mac = in.readString();
        this.scaleCategory = in.readInt();
        this.modelId = in.readString();
        this.algorithm = in.readInt();
    }

    /**
     * Lets getParcelableExtra rebuild the scale from a start intent.
     */
    public static final Parcelable.Creator<BleScale> CREATOR = new Parcelable.Creator<BleScale>() {
        @Override
        public BleScale createFromParcel(Parcel source) {
            return new BleScale(source);
        }

        @Override
        public BleScale[] newArray(int size) {
            return new BleScale[size];
        }
    };
}

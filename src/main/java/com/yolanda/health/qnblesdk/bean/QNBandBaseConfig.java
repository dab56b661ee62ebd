/*
 * Holds eight on/off switches for the band, all false until set.
 * WristDataTransform.buildSectionState packs the first six into one bit mask and the last two into
 * a second, so the getter order there fixes each switch's bit. Parceling writes one byte per
 * switch, and the Parcel constructor reads them back in the same order, so the two must change
 * together.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环上显示的功能，true 显示
 */
public class QNBandBaseConfig implements Parcelable {

    /**
     * Bit 0 of state A, with sitRemind through heartRate following as bits 1 to 5, e.g. findPhone
     * and sitRemind alone give 3.
     */
    private boolean findPhone;
    private boolean sitRemind;
    private boolean callRemind;
    private boolean msgRemind;
    private boolean alarmRemind;
    private boolean heartRate;
    /**
     * Starts the second mask: lostRemind is bit 0 and camera bit 1.
     */
    private boolean lostRemind;
    private boolean camera;

    public boolean isFindPhone() {
        return findPhone;
    }

    public void setFindPhone(boolean findPhone) {
        this.findPhone = findPhone;
    }

    public boolean isSitRemind() {
        return sitRemind;
    }

    public void setSitRemind(boolean sitRemind) {
        this.sitRemind = sitRemind;
    }

    public boolean isCallRemind() {
        return callRemind;
    }

    public void setCallRemind(boolean callRemind) {
        this.callRemind = callRemind;
    }

    public boolean isMsgRemind() {
        return msgRemind;
    }

    public void setMsgRemind(boolean msgRemind) {
        this.msgRemind = msgRemind;
    }

    public boolean isAlarmRemind() {
        return alarmRemind;
    }

    public void setAlarmRemind(boolean alarmRemind) {
        this.alarmRemind = alarmRemind;
    }

    public boolean isHeartRate() {
        return heartRate;
    }

    public void setHeartRate(boolean heartRate) {
        this.heartRate = heartRate;
    }

    public boolean isLostRemind() {
        return lostRemind;
    }

    public void setLostRemind(boolean lostRemind) {
        this.lostRemind = lostRemind;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    @Override
    public String toString() {
        return "QNBandBaseConfig{" +
                "findPhone=" + findPhone +
                ", sitRemind=" + sitRemind +
                ", callRemind=" + callRemind +
                ", msgRemind=" + msgRemind +
                ", alarmRemind=" + alarmRemind +
                ", heartRate=" + heartRate +
                ", lostRemind=" + lostRemind +
                ", camera=" + camera +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each switch takes one byte, 1 for true and 0 for false, eight bytes in all in field
        // order.
        dest.writeByte(this.findPhone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sitRemind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.callRemind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.msgRemind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.alarmRemind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.heartRate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lostRemind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.camera ? (byte) 1 : (byte) 0);
    }

    /**
     * Every switch starts false, which packs to 0 in both masks.
     */
    public QNBandBaseConfig() {
    }

    protected QNBandBaseConfig(Parcel in) {
        // Any non-zero byte reads as true; the order must match writeToParcel or switches trade
        // values.
        this.findPhone = in.readByte() != 0;
        this.sitRemind = in.readByte() != 0;
        this.callRemind = in.readByte() != 0;
        this.msgRemind = in.readByte() != 0;
        this.alarmRemind = in.readByte() != 0;
        this.heartRate = in.readByte() != 0;
        this.lostRemind = in.readByte() != 0;
        this.camera = in.readByte() != 0;
    }

    /**
     * Android needs this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<QNBandBaseConfig> CREATOR = new Parcelable.Creator<QNBandBaseConfig>() {
        @Override
        public QNBandBaseConfig createFromParcel(Parcel source) {
            return new QNBandBaseConfig(source);
        }

        @Override
        public QNBandBaseConfig[] newArray(int size) {
            return new QNBandBaseConfig[size];
        }
    };
}

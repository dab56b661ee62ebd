/*
 * Chooses which band settings to clear, all false until set. WristDataTransform.buildWristClear
 * packs the eight flags into one mask, and the getter order there sets each flag's bit. Parceling
 * writes one byte per flag, and the Parcel constructor reads them back in the same order, so the
 * two must change together.
 */
package com.yolanda.health.qnblesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 要清除的手环设置，true 清除
 */
public class QNCleanInfo implements Parcelable {

    /**
     * Bit 0 of the clear mask, with goal, metrics, sitRemind, lostRemind, heartRateObserver and
     * handRecognize taking bits 1 to 6.
     */
    private boolean alarm;
    private boolean goal;
    private boolean metrics;
    private boolean sitRemind;
    private boolean lostRemind;
    private boolean heartRateObserver;
    private boolean handRecognize;
    /**
     * Bit 7, the highest, e.g. bindState alone gives 128 and all eight flags give 255.
     */
    private boolean bindState;

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isGoal() {
        return goal;
    }

    public void setGoal(boolean goal) {
        this.goal = goal;
    }

    public boolean isMetrics() {
        return metrics;
    }

    public void setMetrics(boolean metrics) {
        this.metrics = metrics;
    }

    public boolean isSitRemind() {
        return sitRemind;
    }

    public void setSitRemind(boolean sitRemind) {
        this.sitRemind = sitRemind;
    }

    public boolean isLostRemind() {
        return lostRemind;
    }

    public void setLostRemind(boolean lostRemind) {
        this.lostRemind = lostRemind;
    }

    public boolean isHeartRateObserver() {
        return heartRateObserver;
    }

    public void setHeartRateObserver(boolean heartRateObserver) {
        this.heartRateObserver = heartRateObserver;
    }

    public boolean isHandRecognize() {
        return handRecognize;
    }

    public void setHandRecognize(boolean handRecognize) {
        this.handRecognize = handRecognize;
    }

    public boolean isBindState() {
        return bindState;
    }

    public void setBindState(boolean bindState) {
        this.bindState = bindState;
    }

    @Override
    public String toString() {
        return "QNCleanInfo{" +
                "alarm=" + alarm +
                ", goal=" + goal +
                ", metrics=" + metrics +
                ", sitRemind=" + sitRemind +
                ", lostRemind=" + lostRemind +
                ", heartRateObserver=" + heartRateObserver +
                ", handRecognize=" + handRecognize +
                ", bindState=" + bindState +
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
        // Each flag takes one byte, 1 for true and 0 for false, in field order.
        dest.writeByte(this.alarm ? (byte) 1 : (byte) 0);
        dest.writeByte(this.goal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.metrics ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sitRemind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lostRemind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.heartRateObserver ? (byte) 1 : (byte) 0);
        dest.writeByte(this.handRecognize ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bindState ? (byte) 1 : (byte) 0);
    }

    /**
     * Nothing is cleared by default, which packs to mask 0.
     */
    public QNCleanInfo() {
    }

    protected QNCleanInfo(Parcel in) {
        // Any non-zero byte reads as true; the order must match writeToParcel or flags trade
        // values.
        this.alarm = in.readByte() != 0;
        this.goal = in.readByte() != 0;
        this.metrics = in.readByte() != 0;
        this.sitRemind = in.readByte() != 0;
        this.lostRemind = in.readByte() != 0;
        this.heartRateObserver = in.readByte() != 0;
        this.handRecognize = in.readByte() != 0;
        this.bindState = in.readByte() != 0;
    }

    /**
     * Android needs this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<QNCleanInfo> CREATOR = new Parcelable.Creator<QNCleanInfo>() {
        @Override
        public QNCleanInfo createFromParcel(Parcel source) {
            return new QNCleanInfo(source);
        }

        @Override
        public QNCleanInfo[] newArray(int size) {
            return new QNCleanInfo[size];
        }
    };
}

/*
 * Ten yes-or-no capabilities of a band, each a boolean with its own getter and setter, moved
 * between components through a Parcel. writeToParcel stores every flag as one byte in field order
 * and the Parcel constructor, reached through CREATOR, reads the ten bytes back in the same order,
 * so the two lists must keep the same sequence. toString prints all ten by name.
 */
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环支持的功能
 */
public class WristSupportFunctionData implements Parcelable {

    /**
     * Every flag starts false, so a new instance reports no capability until the setters mark what
     * the band has; code reading it cannot tell an unsupported capability from one not yet set.
     */
    private boolean supportSportDataUpload;
    private boolean supportEnableSport;
    private boolean supportUniqueBind;
    private boolean supportNewOTA;
    /**
     * The flags from supportRunning to supportRide are independent of supportEnableSport here;
     * nothing in this class makes one flag depend on another.
     */
    private boolean supportRunning;
    private boolean supportWalk;
    private boolean supportFitness;
    private boolean supportBall;
    private boolean supportSwim;
    private boolean supportRide;

    public boolean isSupportSportDataUpload() {
        return supportSportDataUpload;
    }

    public void setSupportSportDataUpload(boolean supportSportDataUpload) {
        this.supportSportDataUpload = supportSportDataUpload;
    }

    public boolean isSupportEnableSport() {
        return supportEnableSport;
    }

    public void setSupportEnableSport(boolean supportEnableSport) {
        this.supportEnableSport = supportEnableSport;
    }

    public boolean isSupportUniqueBind() {
        return supportUniqueBind;
    }

    public void setSupportUniqueBind(boolean supportUniqueBind) {
        this.supportUniqueBind = supportUniqueBind;
    }

    public boolean isSupportNewOTA() {
        return supportNewOTA;
    }

    public void setSupportNewOTA(boolean supportNewOTA) {
        this.supportNewOTA = supportNewOTA;
    }

    public boolean isSupportRunning() {
        return supportRunning;
    }

    public void setSupportRunning(boolean supportRunning) {
        this.supportRunning = supportRunning;
    }

    public boolean isSupportWalk() {
        return supportWalk;
    }

    public void setSupportWalk(boolean supportWalk) {
        this.supportWalk = supportWalk;
    }

    public boolean isSupportFitness() {
        return supportFitness;
    }

    public void setSupportFitness(boolean supportFitness) {
        this.supportFitness = supportFitness;
    }

    public boolean isSupportBall() {
        return supportBall;
    }

    public void setSupportBall(boolean supportBall) {
        this.supportBall = supportBall;
    }

    public boolean isSupportSwim() {
        return supportSwim;
    }

    public void setSupportSwim(boolean supportSwim) {
        this.supportSwim = supportSwim;
    }

    public boolean isSupportRide() {
        return supportRide;
    }

    public void setSupportRide(boolean supportRide) {
        this.supportRide = supportRide;
    }

    @Override
    public String toString() {
        return "WristSupportFunctionData{" +
                "supportSportDataUpload=" + supportSportDataUpload +
                ", supportEnableSport=" + supportEnableSport +
                ", supportUniqueBind=" + supportUniqueBind +
                ", supportNewOTA=" + supportNewOTA +
                ", supportRunning=" + supportRunning +
                ", supportWalk=" + supportWalk +
                ", supportFitness=" + supportFitness +
                ", supportBall=" + supportBall +
                ", supportSwim=" + supportSwim +
                ", supportRide=" + supportRide +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes one byte, 1 for true and 0 for false, ten bytes in all; for example a
        // band with only supportNewOTA and supportSwim set writes 0 0 0 1 0 0 0 0 1 0.
        dest.writeByte(this.supportSportDataUpload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportEnableSport ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportUniqueBind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportNewOTA ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportRunning ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportWalk ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportFitness ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportBall ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportSwim ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportRide ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves all ten flags false.
     */
    public WristSupportFunctionData() {
    }

    protected WristSupportFunctionData(Parcel in) {
        // Any non-zero byte reads as true. The reads must keep the write order exactly: since all
        // ten are bytes, moving one line would silently swap two capabilities.
        this.supportSportDataUpload = in.readByte() != 0;
        this.supportEnableSport = in.readByte() != 0;
        this.supportUniqueBind = in.readByte() != 0;
        this.supportNewOTA = in.readByte() != 0;
        this.supportRunning = in.readByte() != 0;
        this.supportWalk = in.readByte() != 0;
        this.supportFitness = in.readByte() != 0;
        this.supportBall = in.readByte() != 0;
        this.supportSwim = in.readByte() != 0;
        this.supportRide = in.readByte() != 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild the object from a Parcel; it only
     * forwards to the protected constructor or makes an empty array.
     */
    public static final Parcelable.Creator<WristSupportFunctionData> CREATOR = new Parcelable.Creator<WristSupportFunctionData>() {
        @Override
        public WristSupportFunctionData createFromParcel(Parcel source) {
            return new WristSupportFunctionData(source);
        }

        @Override
        public WristSupportFunctionData[] newArray(int size) {
            return new WristSupportFunctionData[size];
        }
    };
}

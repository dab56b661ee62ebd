/*
 * Six current readings, held as longs with a setter and getter each, that the object moves between
 * Android components through a Parcel. writeToParcel writes the six in field order and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. The two lists must stay
 * in step, since a Parcel records no field names.
 */
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实时数据
 */
public class WristRealData implements Parcelable {

    /**
     * No unit is set here; each value is stored as given, and all six start at 0 in a new
     * instance.
     */
    private long curStep;
    private long curCalories;
    private long curDistance;
    private long curActiveTime;
    private long curHeart;
    private long curSleep;

    public long getCurStep() {
        return curStep;
    }

    public void setCurStep(long curStep) {
        this.curStep = curStep;
    }

    public long getCurCalories() {
        return curCalories;
    }

    public void setCurCalories(long curCalories) {
        this.curCalories = curCalories;
    }

    public long getCurDistance() {
        return curDistance;
    }

    public void setCurDistance(long curDistance) {
        this.curDistance = curDistance;
    }

    public long getCurActiveTime() {
        return curActiveTime;
    }

    public void setCurActiveTime(long curActiveTime) {
        this.curActiveTime = curActiveTime;
    }

    public long getCurHeart() {
        return curHeart;
    }

    public void setCurHeart(long curHeart) {
        this.curHeart = curHeart;
    }

    public long getCurSleep() {
        return curSleep;
    }

    public void setCurSleep(long curSleep) {
        this.curSleep = curSleep;
    }

    @Override
    public String toString() {
        return "WristRealData{" +
                "curStep=" + curStep +
                ", curCalories=" + curCalories +
                ", curDistance=" + curDistance +
                ", curActiveTime=" + curActiveTime +
                ", curHeart=" + curHeart +
                ", curSleep=" + curSleep +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeLong adds eight bytes, so the payload is 48 bytes; adding a field means a
        // write here and a read at the same place in the Parcel constructor.
        dest.writeLong(this.curStep);
        dest.writeLong(this.curCalories);
        dest.writeLong(this.curDistance);
        dest.writeLong(this.curActiveTime);
        dest.writeLong(this.curHeart);
        dest.writeLong(this.curSleep);
    }

    public WristRealData() {
    }

    protected WristRealData(Parcel in) {
        // Reading a Parcel written with fewer fields or in another order would shift the later
        // values into the wrong fields.
        this.curStep = in.readLong();
        this.curCalories = in.readLong();
        this.curDistance = in.readLong();
        this.curActiveTime = in.readLong();
        this.curHeart = in.readLong();
        this.curSleep = in.readLong();
    }

    public static final Parcelable.Creator<WristRealData> CREATOR = new Parcelable.Creator<WristRealData>() {
        @Override
        public WristRealData createFromParcel(Parcel source) {
            return new WristRealData(source);
        }

        @Override
        public WristRealData[] newArray(int size) {
            return new WristRealData[size];
        }
    };
}

/*
 * Holds a goal as a type code and a target value and carries them as a Parcelable. Both ints are
 * written and read in the same order, type then value, and CREATOR relies on that order to rebuild
 * an equal object.
 */
package com.dravanex.wrist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手环运动目标
 */
public class WristGoal implements Parcelable {

    /**
     * 0 steps
     */
    private int goalType;
    /**
     * Target amount for the kind in goalType. No range check is made, so zero or negative values
     * pass through as set.
     */
    private int goalValue;

    public int getGoalType() {
        return goalType;
    }

    public void setGoalType(int goalType) {
        this.goalType = goalType;
    }

    public int getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(int goalValue) {
        this.goalValue = goalValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.goalType);
        dest.writeInt(this.goalValue);
    }

    public WristGoal() {
    }

    protected WristGoal(Parcel in) {
        this.goalType = in.readInt();
        this.goalValue = in.readInt();
    }

    public static final Parcelable.Creator<WristGoal> CREATOR = new Parcelable.Creator<WristGoal>() {
        @Override
        public WristGoal createFromParcel(Parcel source) {
            return new WristGoal(source);
        }

        @Override
        public WristGoal[] newArray(int size) {
            return new WristGoal[size];
        }
    };
}

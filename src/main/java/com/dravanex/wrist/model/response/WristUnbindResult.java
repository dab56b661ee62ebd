/*
 * The answer to an unbind request: one success flag, moved between components through a Parcel as
 * a single byte.
 */
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 解绑结果
 */
public class WristUnbindResult implements Parcelable {

    /**
     * false until set, so an instance built without the setter reports a failed unbind.
     */
    private boolean unbindSuccess;

    public boolean isUnbindSuccess() {
        return unbindSuccess;
    }

    public void setUnbindSuccess(boolean unbindSuccess) {
        this.unbindSuccess = unbindSuccess;
    }

    @Override
    public String toString() {
        return "WristUnbindResult{" +
                "unbindSuccess=" + unbindSuccess +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 1 for true, 0 for false; the Parcel constructor reads any non-zero byte back as true,
        // and this write and that read must stay each other's only counterpart.
        dest.writeByte(this.unbindSuccess ? (byte) 1 : (byte) 0);
    }

    public WristUnbindResult() {
    }

    protected WristUnbindResult(Parcel in) {
        this.unbindSuccess = in.readByte() != 0;
    }

    public static final Parcelable.Creator<WristUnbindResult> CREATOR = new Parcelable.Creator<WristUnbindResult>() {
        @Override
        public WristUnbindResult createFromParcel(Parcel source) {
            return new WristUnbindResult(source);
        }

        @Override
        public WristUnbindResult[] newArray(int size) {
            return new WristUnbindResult[size];
        }
    };
}

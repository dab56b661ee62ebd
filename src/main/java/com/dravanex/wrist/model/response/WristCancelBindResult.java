/*
 * Holds whether cancelling a bind succeeded as one boolean, parceled as a single byte.
 */
package com.dravanex.wrist.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 取消绑定结果
 */
public class WristCancelBindResult implements Parcelable {

    /**
     * Defaults to false, so an object that was never set reads as a failed cancel.
     */
    private boolean cancelBindSuccess;

    public boolean isCancelBindSuccess() {
        return cancelBindSuccess;
    }

    public void setCancelBindSuccess(boolean cancelBindSuccess) {
        this.cancelBindSuccess = cancelBindSuccess;
    }

    @Override
    public String toString() {
        return "WristCancelBindResult{" +
                "cancelBindSuccess=" + cancelBindSuccess +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as 1 or 0. The Parcel constructor turns any nonzero byte into true.
        dest.writeByte(this.cancelBindSuccess ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves the flag false. The protected Parcel constructor is reached only through CREATOR.
     */
    public WristCancelBindResult() {
    }

    protected WristCancelBindResult(Parcel in) {
        this.cancelBindSuccess = in.readByte() != 0;
    }

    public static final Parcelable.Creator<WristCancelBindResult> CREATOR = new Parcelable.Creator<WristCancelBindResult>() {
        @Override
        public WristCancelBindResult createFromParcel(Parcel source) {
            return new WristCancelBindResult(source);
        }

        @Override
        public WristCancelBindResult[] newArray(int size) {
            return new WristCancelBindResult[size];
        }
    };
}

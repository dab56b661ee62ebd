/*
 * Wraps one BleScaleData so that readings can go out as extras: one bean for a live steady
 * reading, and a list of beans for stored ones.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reading as the measuring services broadcast it, steady or stored.
 */
public class ScaleMeasuredBean implements Parcelable {

    private BleScaleData data;

    public ScaleMeasuredBean(BleScaleData data) {
        this.data = data;
    }

    public BleScaleData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ScaleMeasuredBean{" +
                "data=" + data +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested data together with its class name, so reading it back needs a loader
        // that knows BleScaleData.
        dest.writeParcelable(this.data, flags);
    }

    protected ScaleMeasuredBean(Parcel in) {
        // Uses BleScaleData's class loader, which can find the class the parcel names.
        this.data = in.readParcelable(BleScaleData.class.getClassLoader());
    }

    public static final Parcelable.Creator<ScaleMeasuredBean> CREATOR = new Parcelable.Creator<ScaleMeasuredBean>() {
        @Override
        public ScaleMeasuredBean createFromParcel(Parcel source) {
            return new ScaleMeasuredBean(source);
        }

        @Override
        public ScaleMeasuredBean[] newArray(int size) {
            return new ScaleMeasuredBean[size];
        }
    };
}

/*
 * Wraps one LE scan result so BleScanService can put it in a broadcast. The constructor parses the
 * local name from the raw record once, and the Parcel constructor restores the four fields in the
 * order writeToParcel wrote them.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One advertisement seen while scanning.
 */
public class ScanResult implements Parcelable {

    private BluetoothDevice device;
    private int rssi;
    /**
     * The raw advertisement: length, type and data of each field.
     */
    private byte[] scanRecord;
    /**
     * The complete (type 0x09) or shortened (type 0x08) local name in the record.
     */
    private String localName;

    public ScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.localName = parseLocalName(scanRecord);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public String getLocalName() {
        return localName;
    }

    private static String parseLocalName(byte[] record) {
        int index = 0;
        // Walks the length-prefixed fields. Each length counts the type byte and the data, so the
        // data is len - 1 bytes at index + 2, and the next field starts len + 1 further on. For
        // example, a record starting 05 09 'A' 'B' 'C' 'D' gives "ABCD" from offsets 2 to 5.
        while (record != null && index < record.length - 1) {
            int len = record[index] & 0xFF;
            // A zero length ends the fields, and a field running past the end of the array stops
            // the walk, so a cut-off record yields null instead of an exception.
            if (len == 0 || index + len >= record.length) break;
            int type = record[index + 1] & 0xFF;
            if (type == 0x09 || type == 0x08) {
                return new String(record, index + 2, len - 1);
            }
            index += len + 1;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.device, flags);
        dest.writeInt(this.rssi);
        dest.writeByteArray(this.scanRecord);
        dest.writeString(this.localName);
    }

    protected ScanResult(Parcel in) {
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.rssi = in.readInt();
        this.scanRecord = in.createByteArray();
        this.localName = in.readString();
    }

    public static final Parcelable.Creator<ScanResult> CREATOR = new Parcelable.Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel source) {
            return new ScanResult(source);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}

/*
 * getStoreData copies the scale's mac from the device, and the time, weight and resistance from
 * the scale's data, into this object and returns it. One call after the empty constructor
 * therefore gives a complete record, and the getters hand the values back unchanged.
 */
package com.yolanda.health.qnblesdk.out;

import com.dravanex.scale.model.BleScaleData;

import java.util.Date;

/**
 * 秤中存储的测量结果: a reading the scale kept while no phone was connected. It belongs to no
 * user yet, so it carries the raw weight and resistance.
 */
public class QNScaleStoreData {

    private String mac;
    private Date measureTime;
    /**
     * kg
     */
    private double weight;
    /**
     * ohm, 0 when not measured
     */
    private int resistance;

    public QNScaleStoreData() {
    }

    /**
     * Fills this stored reading from the scale's data.
     *
     * @return this stored reading
     */
    public QNScaleStoreData getStoreData(BleScaleData data, QNBleDevice device) {
        // The mac comes from the device, not from the reading, so the record names the scale it
        // was taken from.
        this.mac = device.getMac();
        this.measureTime = data.getMeasureTime();
        this.weight = data.getWeight();
        // Resistance is copied as is, with no rounding or check, so a 0 reaches getResistance
        // unchanged.
        this.resistance = data.getResistance();
        return this;
    }

    public String getMac() {
        return mac;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public double getWeight() {
        return weight;
    }

    public int getResistance() {
        return resistance;
    }

    @Override
    public String toString() {
        return "QNScaleStoreData{" +
                "mac='" + mac + '\'' +
                ", measureTime=" + measureTime +
                ", weight=" + weight +
                ", resistance=" + resistance +
                '}';
    }
}

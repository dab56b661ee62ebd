/*
 * Holds the scan and unit settings as plain mutable fields, with no logic beyond getters and
 * setters. Changes take effect on this same object, since nothing here copies it or checks a
 * value.
 */
package com.yolanda.health.qnblesdk.out;

import com.yolanda.health.qnblesdk.constant.QNUnit;

/**
 * The SDK's settings, got from QNBleApi.getConfig() and changed in place: the scan rules and the
 * unit a scale is set to when it connects.
 */
public class QNConfig {

    /**
     * true: every advertisement of a device is reported; false: a device once per scan.
     */
    private boolean allowDuplicates;
    /**
     * true: only devices whose screen is on are reported.
     */
    private boolean onlyScreenOn;
    /**
     * Scan duration in ms; 0 scans until stopped, other values under 3000 count as 3000.
     */
    private int duration;
    /**
     * A {@link QNUnit} value.
     */
    private int unit = QNUnit.WEIGHT_UNIT_KG;

    public boolean isAllowDuplicates() {
        return allowDuplicates;
    }

    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }

    public boolean isOnlyScreenOn() {
        return onlyScreenOn;
    }

    public void setOnlyScreenOn(boolean onlyScreenOn) {
        this.onlyScreenOn = onlyScreenOn;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Any int is stored as given, negatives included; the 3000 ms floor described on the field is
     * not applied in this class.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * Any int is accepted; until it is set, the unit stays the kg code.
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }
}

/*
 * Holds a single setting; a new config has unit 0, which ScaleBleUtils names UNIT_KG.
 */
package com.dravanex.scale.model;

/**
 * What a connected scale is set to when it connects.
 */
public class BleScaleConfig {

    /**
     * The unit the scale shows, a value of Unit.getRealUnit.
     */
    private int scaleUnit;

    public int getScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }
}

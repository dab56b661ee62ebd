/*
 * Formats a weight given in kg for display in the scale's unit, using ScaleBleUtils' conversion
 * factors and one decimal.
 */
package com.yolanda.health.qnblesdk.utils;

import com.dravanex.scale.utils.ScaleBleUtils;

import java.util.Locale;

public final class QNNumberUtils {
    private QNNumberUtils() {
    }

    /**
     * @param kg       a weight in kg
     * @param realUnit a scale unit code (Unit.getRealUnit); kg for any other value
     * @return the weight in that unit with one decimal and the unit's name, e.g. "159.8lb"
     */
    public static String getValueStrWithUnit(double kg, int realUnit) {
        double value;
        String name;
        switch (realUnit) {
            case ScaleBleUtils.UNIT_LB:
                value = kg / ScaleBleUtils.KG_PER_LB;
                name = "lb";
                break;
            case ScaleBleUtils.UNIT_JIN:
                // A jin is half a kilogram, so 70 kg prints as 140.0jin.
                value = kg * 2;
                name = "jin";
                break;
            case ScaleBleUtils.UNIT_ST:
                value = kg / ScaleBleUtils.KG_PER_ST;
                name = "st";
                break;
            // Any unknown code, and the kg code itself, falls back to kg.
            default:
                value = kg;
                name = "kg";
                break;
        }
        // Locale.US fixes '.' as the decimal mark, and %.1f rounds half up: 70.25 prints as
        // 70.3kg.
        return String.format(Locale.US, "%.1f%s", value, name);
    }
}

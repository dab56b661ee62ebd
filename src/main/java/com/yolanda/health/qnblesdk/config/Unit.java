/*
 * Translates a QNUnit code into the unit code that ScaleBleUtils uses.
 */
package com.yolanda.health.qnblesdk.config;

import com.dravanex.scale.utils.ScaleBleUtils;
import com.yolanda.health.qnblesdk.constant.QNUnit;

/**
 * Maps the app's units to the unit codes the scale side uses.
 */
public final class Unit {

    private Unit() {
    }

    /**
     * @param qnUnit a {@link QNUnit} value
     * @return the scale's unit code; kg for any other value
     */
    public static int getRealUnit(int qnUnit) {
        // Only lb, jin and st are matched. WEIGHT_UNIT_KG, and any unknown value such as 0 or 104,
        // falls to the default and gives kg.
        switch (qnUnit) {
            case QNUnit.WEIGHT_UNIT_LB:
                return ScaleBleUtils.UNIT_LB;
            case QNUnit.WEIGHT_UNIT_JIN:
                return ScaleBleUtils.UNIT_JIN;
            case QNUnit.WEIGHT_UNIT_ST:
                return ScaleBleUtils.UNIT_ST;
            default:
                return ScaleBleUtils.UNIT_KG;
        }
    }
}

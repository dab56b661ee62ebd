/*
 * Weight unit codes, numbered from 100; Unit.getRealUnit maps them to the scale's codes.
 */
package com.yolanda.health.qnblesdk.constant;

/**
 * The weight units an app chooses from (QNConfig.setUnit, convertWeightWithTargetUnit).
 */
public interface QNUnit {
    int WEIGHT_UNIT_KG = 100;
    int WEIGHT_UNIT_LB = 101;
    int WEIGHT_UNIT_JIN = 102;
    int WEIGHT_UNIT_ST = 103;
}

/*
 * Codes run from 0 to 3 in declaration order and equal the ordinals. Callers read them through
 * getCode, so a reorder must keep each code unchanged.
 */
package com.yolanda.health.qnblesdk.constant;

/**
 * The user's goal; it must suit the {@link UserShape} (see SelfMethodUtils).
 */
public enum UserGoal {
    /**
     * Not given: the scale's own algorithm is used.
     */
    GOAL_NONE(0),
    GOAL_LOSE_WEIGHT(1),
    GOAL_KEEP_FIT(2),
    GOAL_GAIN_WEIGHT(3);

    private final int code;

    UserGoal(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

/*
 * Codes run from 0 to 4 and are read through getCode, so their numbers, not the ordinals, are what
 * count; here they happen to equal the ordinals.
 */
package com.yolanda.health.qnblesdk.constant;

/**
 * The user's body shape; together with {@link UserGoal} it picks the scale's body algorithm
 * (see SelfMethodUtils).
 */
public enum UserShape {
    /**
     * Not given: the scale's own algorithm is used.
     */
    SHAPE_NONE(0),
    SHAPE_SLIM(1),
    SHAPE_NORMAL(2),
    SHAPE_MUSCULAR(3),
    SHAPE_HEAVY(4);

    private final int code;

    UserShape(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

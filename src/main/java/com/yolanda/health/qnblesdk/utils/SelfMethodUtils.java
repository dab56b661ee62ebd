/*
 * Maps a user's shape and goal to one of the int method codes, and isAthletic reuses that mapping.
 * matchMethod rejects nulls first, then treats both-none as the device default and exactly one
 * none as a mismatch. Only then does the shape choose, with slim plus lose and heavy plus gain
 * rejected.
 */
package com.yolanda.health.qnblesdk.utils;

import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;

/**
 * Picks the scale's body algorithm from the user's shape and goal. Shape and goal are given
 * together or not at all; a slim body cannot aim to lose weight, nor a heavy one to gain it.
 * The shape then picks the method.
 */
public final class SelfMethodUtils {

    /**
     * The shape and goal do not match.
     */
    public static final int METHOD_MISMATCH = -1;
    /**
     * Neither shape nor goal given: the device's own method is used.
     */
    public static final int METHOD_NONE = 0;
    public static final int METHOD_SLIM = 1;
    public static final int METHOD_ATHLETIC = 2;
    public static final int METHOD_HEAVY = 3;
    /**
     * A normal body, for which the device's own method is used too.
     */
    public static final int METHOD_STANDARD = 10;

    private SelfMethodUtils() {
    }

    /**
     * @return {@link #METHOD_MISMATCH} for a shape and goal that do not match (or null),
     * {@link #METHOD_NONE} or {@link #METHOD_STANDARD} for the device's method, else the method
     */
    public static int matchMethod(UserShape shape, UserGoal goal) {
        // Null counts as a mismatch rather than as none, so missing values never yield
        // METHOD_NONE.
        if (shape == null || goal == null) {
            return METHOD_MISMATCH;
        }
        boolean noShape = shape == UserShape.SHAPE_NONE;
        boolean noGoal = goal == UserGoal.GOAL_NONE;
        if (noShape && noGoal) {
            return METHOD_NONE;
        }
        // Reached only when exactly one of the two is none, since both-none has already returned.
        if (noShape || noGoal) {
            return METHOD_MISMATCH;
        }
        switch (shape) {
            case SHAPE_SLIM:
                return goal == UserGoal.GOAL_LOSE_WEIGHT ? METHOD_MISMATCH : METHOD_SLIM;
            case SHAPE_HEAVY:
                return goal == UserGoal.GOAL_GAIN_WEIGHT ? METHOD_MISMATCH : METHOD_HEAVY;
            // Muscular accepts any goal: with GOAL_LOSE_WEIGHT it still returns 2.
            case SHAPE_MUSCULAR:
                return METHOD_ATHLETIC;
            // Every shape other than slim, heavy, muscular and none ends here, whatever the goal.
            default:
                return METHOD_STANDARD;
        }
    }

    /**
     * @return true when the shape and goal match and pick the athletic method
     */
    public static boolean isAthletic(UserShape shape, UserGoal goal) {
        return matchMethod(shape, goal) == METHOD_ATHLETIC;
    }
}

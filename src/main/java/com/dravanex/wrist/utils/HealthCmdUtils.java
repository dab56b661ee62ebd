/*
 * Each builder picks a key and a group type from isHistory, and buildCmd puts them into a WristCmd
 * whose type and group type are both that group type and whose response bytes equal its command
 * bytes. The group types match the keys under which WristCallbackManager parks each health
 * callback, so an answer can find its callback.
 */
package com.dravanex.wrist.utils;

import com.dravanex.wrist.model.WristCmd;

import java.util.ArrayList;
import java.util.List;

/**
 * The health data commands: 8-key fetches one day of a kind (today's, or the next day of the
 * history), and 8-2 ends a sync. The band answers each with a frame under the same two bytes.
 * Each carries group index 11, so the send queue waits for it through its 20 s health window.
 */
public class HealthCmdUtils {

    private HealthCmdUtils() {
    }

    public static List<WristCmd> buildSportCmd(boolean isHistory) {
        // For example buildSportCmd(true) gives key 5 and group type 1025, a command of bytes {8,
        // 5}, and its answer takes the callback parked by setSportListQNObjCallback.
        return build(isHistory ? 5 : 3, isHistory ? 1025 : 1017);
    }

    public static List<WristCmd> buildSleepCmd(boolean isHistory) {
        return build(isHistory ? 6 : 4, isHistory ? 1026 : 1018);
    }

    public static List<WristCmd> buildHeartCmd(boolean isHistory) {
        return build(isHistory ? 8 : 7, isHistory ? 1027 : 1019);
    }

    public static List<WristCmd> buildRunningCmd(boolean isHistory) {
        return build(isHistory ? 10 : 9, isHistory ? 1028 : 1020);
    }

    public static List<WristCmd> buildWalkCmd(boolean isHistory) {
        return build(isHistory ? 26 : 25, isHistory ? 1029 : 1021);
    }

    public static List<WristCmd> buildFitnessCmd(boolean isHistory) {
        return build(isHistory ? 42 : 41, isHistory ? 1030 : 1022);
    }

    public static List<WristCmd> buildBallCmd(boolean isHistory) {
        return build(isHistory ? 58 : 57, isHistory ? 1031 : 1023);
    }

    public static List<WristCmd> buildSwimCmd(boolean isHistory) {
        return build(isHistory ? 74 : 73, isHistory ? 1032 : 1024);
    }

    /**
     * The end command of a sync; its answer hands on what was collected, under groupType.
     */
    public static WristCmd buildHealthEndCmd(int groupType) {
        return buildCmd(2, groupType);
    }

    /**
     * Wraps the one command in a new list; each builder returns a list holding exactly one
     * command.
     */
    private static List<WristCmd> build(int key, int groupType) {
        List<WristCmd> cmds = new ArrayList<>();
        cmds.add(buildCmd(key, groupType));
        return cmds;
    }

    private static WristCmd buildCmd(int key, int groupType) {
        WristCmd cmd = new WristCmd();
        cmd.setCmdGroupType(groupType);
        // The command type is set equal to the group type, so either one identifies the request.
        cmd.setCmdType(groupType);
        cmd.setGroupIndex(11);
        cmd.setCmd(new byte[]{8, (byte) key});
        cmd.setResponse(new byte[]{8, (byte) key});
        return cmd;
    }
}

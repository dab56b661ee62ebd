/*
 * Turns band settings and actions into local broadcasts inside the app process. Every method
 * builds an Intent with the action "action_send_cmd", puts an int command type under
 * "extra_wrist_cmd_type" plus any payload extras, and hands it to LocalBroadcastManager. Some
 * methods fix the command type themselves, while the rest take it from the caller, who must then
 * pair the code with the payload the receiver expects. Each method returns the broadcast result,
 * which only says whether a registered receiver matched, not whether the band applied the command.
 * No state is kept between calls, so the methods may be called in any order.
 */
package com.yolanda.health.qnblesdk.band;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dravanex.wrist.model.WristAlarm;
import com.dravanex.wrist.model.WristBleUser;
import com.dravanex.wrist.model.WristCallPhone;
import com.dravanex.wrist.model.WristClearData;
import com.dravanex.wrist.model.WristGoal;
import com.dravanex.wrist.model.WristHeartModel;
import com.dravanex.wrist.model.WristHeartRemind;
import com.dravanex.wrist.model.WristMsg;
import com.dravanex.wrist.model.WristSectionState;
import com.dravanex.wrist.model.WristSedentary;
import com.dravanex.wrist.model.WristSport;
import com.dravanex.wrist.model.WristUnit;
import com.dravanex.wrist.utils.OTAUpgradeCmdUtils;

/**
 * Sends wrist band commands as local broadcasts.
 */
public class WristCmdHelper {
    /**
     * The constructor is private because the class holds only static helpers and is never
     * instantiated.
     */
    private WristCmdHelper() {
    }

    /**
     * Sends only the type code with no payload, for commands whose receiver needs nothing more.
     */
    public static boolean sendWristCmd(Context context, int cmdType) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", cmdType);
        // LocalBroadcastManager returns true if at least one receiver matched the action. False
        // means nothing is listening yet, and the command is not delivered or queued.
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean setupWristTime(Context context, long time) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", 1003);
        // The time is stored as a long extra, so a receiver must read it back as a long to get
        // this value.
        intent.putExtra("extra_cur_set_mills", time);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean setupUser(Context context, WristBleUser bleUser) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", 2001);
        // Each fixed-type setter pairs its own extra key with its own type code. A receiver
        // therefore has to read the key that matches the code it receives.
        intent.putExtra("extra_cur_ble_user", bleUser);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean setupUnit(Context context, WristUnit wristUnit) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", 2002);
        intent.putExtra("extra_cur_wrist_unit", wristUnit);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean setupSedentary(Context context, WristSedentary wristSedentary) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", 2004);
        intent.putExtra("extra_cur_set_sedentary", wristSedentary);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean setupAlarm(Context context, WristAlarm wristAlarm) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", 2005);
        intent.putExtra("extra_cur_set_alarm", wristAlarm);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean setupGoal(Context context, WristGoal wristGoal) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", 2007);
        intent.putExtra("extra_cur_set_goal", wristGoal);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The clear request uses the key "extra_clear_set_data" rather than the "extra_cur_..."
     * pattern, so it must be matched exactly on the receiving side.
     */
    public static boolean setupClearSet(Context context, WristClearData clearData) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", 2014);
        intent.putExtra("extra_clear_set_data", clearData);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean setupSectionState(Context context, WristSectionState sectionState) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", 2016);
        intent.putExtra("extra_section_set_data", sectionState);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * One boolean key, "extra_cur_set_enable", is shared by every on/off command. The receiver can
     * tell which feature the flag toggles only from cmdType.
     */
    public static boolean setupSingleState(Context context, int cmdType, boolean isEnable) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", cmdType);
        intent.putExtra("extra_cur_set_enable", isEnable);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * maxHeart is forwarded without any range check, so any int reaches the receiver.
     */
    public static boolean setupHeartMax(Context context, int maxHeart) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", 2013);
        intent.putExtra("extra_cur_heart_max", maxHeart);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean setupCallRemind(Context context, WristCallPhone callPhone) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", 2003);
        intent.putExtra("extra_cur_call_phone", callPhone);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean setupMsgRemind(Context context, WristMsg msg) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", 2006);
        intent.putExtra("extra_cur_set_msg", msg);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Both status and result are always attached, even when the command type uses only one of
     * them.
     */
    public static boolean sendSportStatus(Context context, int cmdType, int sportStatus, int sportResult) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", cmdType);
        intent.putExtra("extra_sport_status", sportStatus);
        intent.putExtra("extra_sport_result", sportResult);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The caller supplies the type code here, so the same payload key can carry sport data for
     * more than one command.
     */
    public static boolean sendSportData(Context context, int cmdType, WristSport wristSport) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", cmdType);
        intent.putExtra("extra_send_sport_data", wristSport);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The extra key names a heart model "with interval". The caller chooses which heart command
     * this payload belongs to.
     */
    public static boolean setHeartModel(Context context, int cmdType, WristHeartModel heartMode) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", cmdType);
        intent.putExtra("extra_heart_model_with_interval", heartMode);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Binding puts the user id under "extra_bind_device_user", and unbinding uses a separate key.
     * Swapping the two methods' type codes would leave the receiver reading an absent extra.
     */
    public static boolean bindWrist(Context context, int cmdType, String userId) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", cmdType);
        intent.putExtra("extra_bind_device_user", userId);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The heart-rate reminder object is sent under its own key, and its command type is supplied
     * by the caller.
     */
    public static boolean setHeartRemind(Context context, int cmdType, WristHeartRemind heartRemind) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", cmdType);
        intent.putExtra("extra_heart_rate_remind", heartRemind);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * userId is put as given with no null or empty check, so those values pass straight to the
     * receiver.
     */
    public static boolean unbindWrist(Context context, int cmdType, String userId) {
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", cmdType);
        intent.putExtra("extra_unbind_device_user", userId);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The firmware file is read fully into memory on the calling thread before anything is
     * broadcast, so a large file blocks the caller until the read ends.
     */
    public static boolean startOTA(Context context, int cmdType, String filePath) {
        // The bytes are whatever ReadOTAFileBinary returns for this path. Nothing here checks them
        // before they are sent.
        byte[] otaFileBinary = OTAUpgradeCmdUtils.ReadOTAFileBinary(filePath);
        Intent intent = new Intent();
        intent.setAction("action_send_cmd");
        intent.putExtra("extra_wrist_cmd_type", cmdType);
        // The whole firmware image travels in one byte-array extra, not in chunks.
        intent.putExtra("extra_ota_data", otaFileBinary);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

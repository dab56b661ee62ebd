package com.dravanex.wrist.app;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Builds one local broadcast per wrist command. Every intent has action "action_send_cmd" and the
 * command type under "extra_wrist_cmd_type", with one overload per extra value type.
 */
public class WristSendHelper {

    protected static boolean sendWristCmd(Context mContext, int type) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        // LocalBroadcastManager returns true only if at least one registered receiver matched; it
        // says nothing about the wrist.
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }

    /**
     * T must extend Parcelable, so every model passed here, such as WristBleUser or WristAlarm,
     * implements Parcelable.
     */
    protected static <T extends Parcelable> boolean sendWristCmd(Context mContext, int type, String entraKey, T entraValue) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        sendIntent.putExtra(entraKey, entraValue);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }

    protected static boolean sendWristCmd(Context mContext, int type, String entraKey, boolean entraValue) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        sendIntent.putExtra(entraKey, entraValue);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }

    protected static boolean sendWristCmd(Context mContext, int type, String entraKey, int entraValue) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        sendIntent.putExtra(entraKey, entraValue);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }

    public static boolean sendWristCmd(Context mContext, int type, String entraKey, byte[] byteArrayExtra) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        sendIntent.putExtra(entraKey, byteArrayExtra);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }

    public static boolean sendWristCmd(Context mContext, int type, String entraKey, String stringExtra) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        sendIntent.putExtra(entraKey, stringExtra);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }


    /**
     * Both ints go into one intent; if entraKey equals et, the second put replaces the first.
     */
    public static boolean sendWristCmd(Context mContext, int type, String entraKey, int entraValue, String et, int ev) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        sendIntent.putExtra(entraKey, entraValue);
        sendIntent.putExtra(et, ev);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }
}

/*
 * Turns wrist commands into local broadcasts. Each overload builds an Intent with the action
 * "action_send_cmd", stores the command code as the int extra "extra_wrist_cmd_type", adds zero,
 * one or two payload extras, and sends it through LocalBroadcastManager, so it never leaves the
 * app process. The boolean returned is LocalBroadcastManager's result: true when at least one
 * registered receiver matched the action, not proof that the band got or carried out the command.
 */
package com.dravanex.wrist.app;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

public class WristSendHelper {

    /**
     * Type-only form, for commands that carry no payload; the receiver sees just the command code.
     */
    protected static boolean sendWristCmd(Context mContext, int type) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }

    /**
     * The Parcelable bound makes the call resolve to putExtra(String, Parcelable), so the receiver
     * must read it back with getParcelableExtra under the same key.
     */
    protected static <T extends Parcelable> boolean sendWristCmd(Context mContext, int type, String extraKey, T extraValue) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        sendIntent.putExtra(extraKey, extraValue);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }

    /**
     * Stored as a boolean extra, so the receiver must use getBooleanExtra; reading this key with
     * getIntExtra would give its default instead of this value.
     */
    protected static boolean sendWristCmd(Context mContext, int type, String extraKey, boolean extraValue) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        sendIntent.putExtra(extraKey, extraValue);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }

    protected static boolean sendWristCmd(Context mContext, int type, String extraKey, int extraValue) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        sendIntent.putExtra(extraKey, extraValue);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }

    /**
     * Public, unlike the Parcelable, boolean and int forms, so callers outside this package can
     * also send raw bytes or strings under any key.
     */
    public static boolean sendWristCmd(Context mContext, int type, String extraKey, byte[] byteArrayExtra) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        sendIntent.putExtra(extraKey, byteArrayExtra);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }

    public static boolean sendWristCmd(Context mContext, int type, String extraKey, String stringExtra) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        sendIntent.putExtra(extraKey, stringExtra);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }


    /**
     * Both ints go into one intent; if extraKey equals secondKey, the second put replaces the first.
     */
    public static boolean sendWristCmd(Context mContext, int type, String extraKey, int extraValue, String secondKey, int secondValue) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_send_cmd");
        sendIntent.putExtra("extra_wrist_cmd_type", type);
        sendIntent.putExtra(extraKey, extraValue);
        sendIntent.putExtra(secondKey, secondValue);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }
}

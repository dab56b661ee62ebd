/*
 * Static wrappers over android.util.Log. Tags are built as "QNBle-" plus the caller's tag, and the
 * varargs helpers treat the first part as the tag only when there are two or more parts.
 */
package com.dravanex.qnble.utils;

import android.util.Log;

/**
 * Log helpers of the SDK. Every message goes to the Android log under the "QNBle" tag prefix.
 */
public class QNLogUtils {
    private static final String TAG = "QNBle";

    private QNLogUtils() {
    }

    public static void log(String tag, String msg) {
        Log.d(TAG + "-" + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(TAG + "-" + tag, String.valueOf(msg));
    }

    /**
     * Logs messages that matter when a problem is traced later; the first of several parts is the
     * tag.
     */
    public static void logAndWrite(String... msgs) {
        Log.i(tagOf(msgs), join(msgs));
    }

    /**
     * Logs the SDK's internal details (licence data, server answers).
     */
    public static void companyLog(String... msgs) {
        Log.v(tagOf(msgs), join(msgs));
    }

    public static String byte2hex(byte[] datas) {
        if (datas == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : datas) {
            // Each byte is masked to 0..255 and printed as two upper-case hex digits plus a space,
            // so {0x0A, 0xFF} gives "0A FF" after the trim.
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString().trim();
    }

    private static String tagOf(String[] msgs) {
        // For example, ("BleManager", "a", "b") logs "ab" under "QNBle-BleManager", while a single
        // part is logged whole under "QNBle".
        return msgs.length > 1 ? TAG + "-" + msgs[0] : TAG;
    }

    private static String join(String[] msgs) {
        StringBuilder sb = new StringBuilder();
        for (int i = msgs.length > 1 ? 1 : 0; i < msgs.length; i++) {
            sb.append(msgs[i]);
        }
        return sb.toString();
    }
}

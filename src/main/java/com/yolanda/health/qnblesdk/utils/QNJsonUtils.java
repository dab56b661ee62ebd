/*
 * Parses decrypted licence JSON into a FileData and turns every parse failure into null, so
 * callers need only a null check.
 */
package com.yolanda.health.qnblesdk.utils;

import com.dravanex.qnble.utils.QNLogUtils;
import com.yolanda.health.qnblesdk.bean.FileData;

import org.json.JSONException;
import org.json.JSONObject;

public final class QNJsonUtils {
    private static final String TAG = "QNJsonUtils";

    private QNJsonUtils() {
    }

    /**
     * Reads a decrypted licence file: an object with "appId" (required), "packageNameArray"
     * (comma-separated, empty for every package), "updateTimeStamp" (ms) and "serverType"
     * (0 online).
     *
     * @return the file's data, or null for null text, bad JSON or a missing appId
     */
    public static FileData getFileDataByJsonStr(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // getString throws JSONException when appId is missing, which the catch below handles.
            // The opt calls fill in "", 0 and 0 for the other keys.
            return new FileData(object.getString("appId"),
                    object.optString("packageNameArray", ""),
                    object.optLong("updateTimeStamp", 0L),
                    object.optInt("serverType", 0));
        } catch (JSONException e) {
            QNLogUtils.error(TAG, "getFileDataByJsonStr--" + e.getMessage());
            return null;
        }
    }
}

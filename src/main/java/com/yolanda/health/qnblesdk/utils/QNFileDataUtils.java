/*
 * Static fields hold the appId and update time of the last licence data passed to initFileData;
 * each call overwrites both.
 */
package com.yolanda.health.qnblesdk.utils;

import com.yolanda.health.qnblesdk.bean.FileData;

/**
 * The licence data last accepted by initSdk. appId stays null until a file is accepted, so it
 * matches no appId before that.
 */
public final class QNFileDataUtils {

    public static String appId;
    /**
     * Stays 0 until a file is accepted.
     */
    public static long updateTimeStamp;

    private QNFileDataUtils() {
    }

    public static void initFileData(FileData fileData) {
        appId = fileData.getAppId();
        updateTimeStamp = fileData.getUpdateTimeStamp();
    }
}

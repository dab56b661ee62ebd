/*
 * A single shared instance, made on the first getInstance call, holds one band info until it is
 * replaced.
 */
package com.dravanex.wrist.utils;

import com.dravanex.wrist.model.WristInfo;

/**
 * Keeps the last band info the band reported.
 */
public class WristInfoManager {
    private static WristInfoManager instance;

    /**
     * null until setWristInfo runs; each call replaces the value.
     */
    private WristInfo wristInfo;

    public static WristInfoManager getInstance() {
        if (instance == null) {
            instance = new WristInfoManager();
        }
        return instance;
    }

    public WristInfo getWristInfo() {
        return wristInfo;
    }

    public void setWristInfo(WristInfo wristInfo) {
        this.wristInfo = wristInfo;
    }
}

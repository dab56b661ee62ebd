/*
 * A single shared instance, created on the first getInstance call, keeps one notification info set
 * by setWristServiceInfo.
 */
package com.dravanex.wrist.utils;

import com.dravanex.wrist.model.WristServiceInfo;

/**
 * Keeps the title and text of the notification that the band's service shows.
 */
public class WristServiceInfoManager {
    private static WristServiceInfoManager instance;

    /**
     * null until set; a later set replaces it, so readers get the latest value.
     */
    private WristServiceInfo wristServiceInfo;

    public static WristServiceInfoManager getInstance() {
        if (instance == null) {
            instance = new WristServiceInfoManager();
        }
        return instance;
    }

    public WristServiceInfo getWristServiceInfo() {
        return wristServiceInfo;
    }

    public void setWristServiceInfo(WristServiceInfo wristServiceInfo) {
        this.wristServiceInfo = wristServiceInfo;
    }
}

/*
 * Keeps one process-wide scale config. ScaleBleServiceManager reads its unit each time a connected
 * scale becomes ready, so a change made here takes effect at the next connection.
 */
package com.dravanex.scale.config;

import com.dravanex.scale.model.BleScaleConfig;

/**
 * Holds the config that the next connected scale is set to.
 */
public class ScaleConfigManager {
    private static ScaleConfigManager instance;

    private BleScaleConfig scaleConfig = new BleScaleConfig();

    public static ScaleConfigManager getInstance() {
        if (instance == null) {
            instance = new ScaleConfigManager();
        }
        return instance;
    }

    public BleScaleConfig getScaleConfig() {
        return scaleConfig;
    }

    public void setScaleConfig(BleScaleConfig scaleConfig) {
        this.scaleConfig = scaleConfig;
    }
}

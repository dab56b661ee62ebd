/*
 * A lazily created, process-wide holder of the current ScanConfig. It starts as the default, with
 * no connection time limit, until setConfig replaces it.
 */
package com.dravanex.qnble.scanner;

/**
 * Holds the scan config in force.
 */
public class ScanConfigManager {
    private static ScanConfigManager instance;

    private ScanConfig config = ScanConfig.builder().build();

    public static ScanConfigManager getInstance() {
        if (instance == null) {
            instance = new ScanConfigManager();
        }
        return instance;
    }

    public ScanConfig getConfig() {
        return config;
    }

    public void setConfig(ScanConfig config) {
        this.config = config;
    }
}

/*
 * Keeps one process-wide QNConfig in a lazily created singleton; getQNConfig returns null until
 * setQNConfig has been called.
 */
package com.yolanda.health.qnblesdk.config;

import com.yolanda.health.qnblesdk.out.QNConfig;

/**
 * Holds the SDK's current {@link QNConfig}.
 */
public class QNConfigManager {
    private static QNConfigManager instance;

    private QNConfig mQNConfig;

    private QNConfigManager() {
    }

    /**
     * synchronized so that two threads calling it at the same time for the first time cannot
     * create two instances.
     */
    public static synchronized QNConfigManager getInstance() {
        if (instance == null) {
            instance = new QNConfigManager();
        }
        return instance;
    }

    public QNConfig getQNConfig() {
        return mQNConfig;
    }

    public void setQNConfig(QNConfig config) {
        this.mQNConfig = config;
    }
}

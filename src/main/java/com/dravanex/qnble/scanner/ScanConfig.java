/*
 * Immutable settings built through Builder. Only the connection time limit is held, and
 * BleProfileServiceManager reads it when a connection starts.
 */
package com.dravanex.qnble.scanner;

/**
 * Rules of scanning and connecting.
 */
public class ScanConfig {

    /**
     * Milliseconds a connection may take before it is given up, 0 for no limit.
     */
    private final long connectOutTime;

    private ScanConfig(Builder builder) {
        this.connectOutTime = builder.connectOutTime;
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getConnectOutTime() {
        return connectOutTime;
    }

    public static class Builder {
        /**
         * Left unset it is 0, so a plain builder().build() sets no time limit.
         */
        private long connectOutTime;

        public Builder connectOutTime(long connectOutTime) {
            this.connectOutTime = connectOutTime;
            return this;
        }

        public ScanConfig build() {
            return new ScanConfig(this);
        }
    }
}

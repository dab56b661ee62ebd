package com.yolanda.health.qnblesdk.listener;

/**
 * 固件升级进度的回调
 */
public interface QNDfuProgressCallback {

    /**
     * @param progress 已发送的百分比，0-100
     */
    void onDfuProgress(int progress);
}

package com.yolanda.health.qnblesdk.listener;

/**
 * 操作结果的回调
 */
public interface QNResultCallback {

    /**
     * @param code 结果码，见 CheckStatus，0 为成功
     * @param msg  结果说明
     */
    void onResult(int code, String msg);
}

package com.yolanda.health.qnblesdk.listener;

/**
 * 绑定手环的回调。发送失败时走 onResult。
 */
public interface QNBindResultCallback extends QNResultCallback {

    /**
     * 手环对绑定的回应
     *
     * @param bindStatus 100 在手环上确认后绑定成功，101 已被同一用户绑定，102 绑定成功，103 已被其他用户绑定，
     *                   104 手环上拒绝了绑定，105 手环上确认超时
     */
    void onBindResult(int bindStatus);
}

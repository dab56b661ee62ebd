package com.yolanda.health.qnblesdk.listener;

/**
 * 带数据的操作结果回调
 */
public interface QNObjCallback<T> {

    /**
     * @param data 结果数据，失败时为 null
     * @param code 结果码，见 CheckStatus，0 为成功
     * @param msg  结果说明
     */
    void onResult(T data, int code, String msg);
}

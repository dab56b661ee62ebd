package com.yolanda.health.qnblesdk.listener;

import com.yolanda.health.qnblesdk.bean.QNExerciseData;
import com.yolanda.health.qnblesdk.out.QNBleDevice;

/**
 * 手环上发起的事件
 */
public interface QNBandEventListener {

    /**
     * 手环请求拍照
     */
    void onTakePhotos(QNBleDevice device);

    /**
     * 手环请求查找手机
     */
    void onFindPhone(QNBleDevice device);

    /**
     * 手环挂断了来电
     */
    void onHangUpPhone(QNBleDevice device);

    /**
     * 手环上改变了运动状态，应用用 confirmBandModifyExerciseStatus 回应
     *
     * @param exerciseStatus 1 开始，2 暂停，3 继续，4 结束
     * @param exerciseType   303 行走，304 跑步，305 健身，306 球类，307 游泳
     */
    void onExerciseStatus(QNBleDevice device, int exerciseStatus, int exerciseType);

    /**
     * 手环上报的运动实时数据
     */
    void onExerciseData(QNBleDevice device, QNExerciseData exerciseData);

    /**
     * 手环没有绑定信息，需要重新绑定
     */
    void onNoBindInfo(QNBleDevice device);
}

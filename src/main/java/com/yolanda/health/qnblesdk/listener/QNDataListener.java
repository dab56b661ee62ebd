package com.yolanda.health.qnblesdk.listener;

import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleStoreData;

import java.util.List;

/**
 * 秤的测量数据监听
 */
public interface QNDataListener {

    /**
     * 不稳定的实时体重，kg
     */
    void onGetUnsteadyWeight(QNBleDevice device, double weight);

    /**
     * 稳定的测量结果
     */
    void onGetScaleData(QNBleDevice device, QNScaleData data);

    /**
     * 秤中存储的测量结果
     */
    void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storedDataList);

    /**
     * 秤的电量，百分比
     */
    void onGetElectric(QNBleDevice device, int electric);
}

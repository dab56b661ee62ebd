/*
 * Converts scale broadcasts into QNDataListener callbacks for one bound scale and one current
 * user. Real-time readings, stored readings, unsteady weights and battery levels each arrive as an
 * action string with extras. The receiver first drops every broadcast until both a scale device
 * and a user are set. Real-time data is also checked against the bound scale's MAC and converted
 * with the current user before it is delivered.
 */
package com.yolanda.health.qnblesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.yolanda.health.qnblesdk.listener.QNDataListener;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleStoreData;
import com.yolanda.health.qnblesdk.out.QNUser;

import java.util.ArrayList;
import java.util.List;

public class ScaleDataEventReceiver extends BroadcastReceiver {
    private static final String TAG = "ScaleDataEventReceiver";

    /**
     * May be null; every callback site checks it, so data is simply discarded without a listener.
     */
    private QNDataListener mDataListener;
    private QNBleDevice mScaleDevice;
    private QNUser mCurUser;

    /**
     * The user is required here, but setCurUser can later clear it, and onReceive then ignores all
     * broadcasts.
     */
    public ScaleDataEventReceiver(@NonNull QNUser curUser, QNDataListener dataListener) {
        this.mCurUser = curUser;
        this.mDataListener = dataListener;
    }

    /**
     * Must be called before any broadcast is processed; until then every broadcast is logged and
     * dropped.
     */
    public void setScaleDevice(QNBleDevice scaleDevice) {
        this.mScaleDevice = scaleDevice;
    }

    public void setCurUser(QNUser curUser) {
        this.mCurUser = curUser;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (mScaleDevice == null) {
            QNLogUtils.logAndWrite(TAG, "当前绑定的秤为null");
            return;
        }
        if (mCurUser == null) {
            QNLogUtils.logAndWrite(TAG, "当前绑定的用户为null");
            return;
        }
        String action = intent.getAction();
        // Actions not matched below are ignored.
        switch (action) {
            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA":
                ScaleMeasuredBean measuredBean = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
                String devMac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                BleScaleData md = measuredBean == null ? null : measuredBean.getData();
                // A missing bean, missing data or missing MAC drops the reading without logging.
                if (md == null || devMac == null) {
                    return;
                }
                // Readings from any other scale are logged and dropped, so only the bound device
                // reaches the listener.
                if (!mScaleDevice.getMac().equals(devMac)) {
                    QNLogUtils.logAndWrite(TAG, "获取数据的当前设备和传递绑定的设备不同:" + devMac + ";mScaleDevice:" + mScaleDevice.getMac());
                    return;
                }
                QNScaleData qnScaleData = new QNScaleData();
                // The returned object replaces the empty one. The conversion uses the current
                // user, so a changed user affects later readings.
                qnScaleData = qnScaleData.convertData(mScaleDevice, md, mCurUser);
                if (mDataListener != null) {
                    mDataListener.onGetScaleData(mScaleDevice, qnScaleData);
                }
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA":
                List<ScaleMeasuredBean> scaleDatas = intent.getParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS");
                if (scaleDatas == null || scaleDatas.isEmpty()) {
                    return;
                }
                List<QNScaleStoreData> storeDatas = new ArrayList<>();
                // Null beans or beans without data are skipped, so the list passed on can be
                // shorter than the one received. It can even be empty if every entry is skipped.
                for (ScaleMeasuredBean storeBean : scaleDatas) {
                    if (storeBean == null || storeBean.getData() == null) {
                        continue;
                    }
                    QNScaleStoreData storeData = new QNScaleStoreData();
                    storeData = storeData.getStoreData(storeBean.getData(), mScaleDevice);
                    storeDatas.add(storeData);
                }
                if (mDataListener != null) {
                    mDataListener.onGetStoredScale(mScaleDevice, storeDatas);
                }
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT":
                // A missing extra defaults to 0 and is still passed to the listener as a weight of
                // 0.
                double weight = intent.getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0);
                if (mDataListener != null) {
                    mDataListener.onGetUnsteadyWeight(mScaleDevice, weight);
                }
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA":
                int electric = intent.getIntExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", 0);
                // Unlike weight, a battery value of 0, including a missing extra, is treated as
                // absent and never reported.
                if (electric != 0) {
                    if (mDataListener != null) {
                        mDataListener.onGetElectric(mScaleDevice, electric);
                    }
                }
                break;
        }
    }

}

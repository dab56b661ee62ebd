/*
 * Drives one connection. connect stores the scale and user and starts the link, onDeviceReady
 * sends the config, and onReceiveFrame turns each checked frame into a broadcast. The scale's
 * status answer to the config triggers the request for stored readings, so the config always goes
 * out before that request. Stored readings collect in mStoreDatas across frames and go out
 * together as one list.
 */
package com.dravanex.scale.measure.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.dravanex.qnble.blemanage.profile.BleManager;
import com.dravanex.qnble.blemanage.profile.BleProfileServiceManager;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.yolanda.health.qnblesdk.utils.QNDateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Connects one scale, sets it up once it is ready (unit and user, then the stored readings), and
 * broadcasts what it measures. The frames are described in {@link ScaleBleManager}.
 */
class ScaleBleServiceManager extends BleProfileServiceManager implements ScaleBleManager.ScaleBleCallback {
    private static final String TAG = "ScaleBleServiceManager";

    private ScaleBleManager mScaleManager;
    private BleScale mScale;
    private BleUser mUser;
    /**
     * Holds the stored readings of the batch now arriving; it is cleared on connect and after each
     * complete batch.
     */
    private final ArrayList<ScaleMeasuredBean> mStoreDatas = new ArrayList<>();

    ScaleBleServiceManager(Context context) {
        super(context);
    }

    @Override
    protected BleManager initializeManager() {
        mScaleManager = new ScaleBleManager(mContext);
        return mScaleManager;
    }

    void connect(BleScale scale, BleUser user) {
        onStart(scale.getMac());
        mScale = scale;
        mUser = user;
        // Drops any batch left unfinished by an earlier connection.
        mStoreDatas.clear();
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(mContext);
        // Without an adapter the error is reported and no connection is tried.
        if (adapter == null) {
            onError("no bluetooth adapter", BleManager.ERROR_CONNECT);
            return;
        }
        QNLogUtils.logAndWrite(TAG, "连接秤:" + scale);
        mScaleManager.connect(adapter.getRemoteDevice(scale.getMac()));
    }

    void disconnect() {
        mScaleManager.disconnect();
    }

    @Override
    public void onDeviceReady() {
        super.onDeviceReady();
        // The payload order must match the config frame: unit, algorithm, gender, age, height,
        // athlete type. Each value is cut to one byte, and the unit is read from
        // ScaleConfigManager at this moment.
        int unit = ScaleConfigManager.getInstance().getScaleConfig().getScaleUnit();
        mScaleManager.send(ScaleBleManager.CMD_CONFIG, (byte) unit, (byte) mScale.getAlgorithm(), (byte) mUser.getGender(),
                (byte) QNDateUtils.calcAge(mUser.getBirthday()), (byte) mUser.getHeight(), (byte) mUser.getAthleteType());
    }

    @Override
    public void onReceiveFrame(byte[] frame) {
        // Byte 2 is the unit in every scale frame; weights are read in that unit and converted to
        // kg.
        int unit = frame[2] & 0xFF;
        switch (frame[0]) {
            case ScaleBleManager.FRAME_STATUS:
                ScaleBleUtils.sendBattery(mContext, mDeviceAddress, frame[3] & 0xFF);
                // The stored readings are requested only after the status answer, which keeps the
                // config ahead of that request.
                mScaleManager.send(ScaleBleManager.CMD_STORED);
                break;
            case ScaleBleManager.FRAME_UNSTEADY:
                ScaleBleUtils.sendWeight(mContext, mDeviceAddress, weightOf(frame, unit));
                break;
            case ScaleBleManager.FRAME_STEADY:
                ScaleBleUtils.sendMeasuredData(mContext, mDeviceAddress, dataOf(frame, unit, new Date()));
                break;
            case ScaleBleManager.FRAME_STORED:
                int index = frame[11] & 0xFF;
                int total = frame[12] & 0xFF;
                // A total of 0 means the scale kept nothing, so nothing is added or sent.
                if (total == 0) return;
                // Bytes 7-10 hold the time, little-endian, built from two halves. A low half of
                // 0x1234 and a high half of 0x5E00 give 0x5E001234 seconds, which is multiplied by
                // 1000 for the Date.
                long seconds = ScaleBleUtils.readU16(frame, 7) | (long) ScaleBleUtils.readU16(frame, 9) << 16;
                mStoreDatas.add(new ScaleMeasuredBean(dataOf(frame, unit, new Date(seconds * 1000))));
                // The list goes out once the last reading came.
                if (index == total) {
                    // Sends a copy, so clearing the list afterwards does not empty what was
                    // broadcast.
                    ScaleBleUtils.sendStoreData(mContext, mDeviceAddress, new ArrayList<>(mStoreDatas));
                    mStoreDatas.clear();
                }
                break;
            default:
                QNLogUtils.log(TAG, "未知的数据:" + QNLogUtils.byte2hex(frame));
                break;
        }
    }

    private static double weightOf(byte[] frame, int unit) {
        // Bytes 3-4 hold hundredths of the frame's unit. For example, 0x2710 = 10000 with unit lb
        // is 100.00 lb, which toKg gives as 45.36 kg.
        return ScaleBleUtils.toKg(ScaleBleUtils.readU16(frame, 3) / 100.0, unit);
    }

    private static BleScaleData dataOf(byte[] frame, int unit, Date time) {
        BleScaleData data = new BleScaleData();
        data.setWeight(weightOf(frame, unit));
        // Bytes 5-6 hold the resistance, 0 when not measured. Unsteady frames carry none, so they
        // only go through weightOf.
        data.setResistance(ScaleBleUtils.readU16(frame, 5));
        data.setMeasureTime(time);
        return data;
    }
}

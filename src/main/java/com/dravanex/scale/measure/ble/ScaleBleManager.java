/*
 * Speaks the scale's frame protocol over GATT. Frames notified on FFE1 are checked for length and
 * checksum before the callbacks get them, and send builds a frame and writes it to FFE2. The
 * callbacks object must implement ScaleBleCallback, because every valid frame is handed over
 * through that cast. buildFrame and isValidFrame share sum, so any frame the one builds the other
 * accepts.
 */
package com.dravanex.scale.measure.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.dravanex.qnble.blemanage.profile.BleManager;
import com.dravanex.qnble.blemanage.profile.BleManagerCallbacks;
import com.dravanex.qnble.utils.QNLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The connected scale's GATT link: the phone writes commands to FFE2 of service FFE0, the scale
 * sends frames as notifications on FFE1.
 * <p>
 * Every frame is: type, length of the whole frame, payload, checksum (the sum of all bytes before
 * it, low 8 bits). Multi-byte values are little-endian; weights are in 0.01 of the frame's unit
 * (the unit values of ScaleBleUtils).
 * <pre>
 * phone to scale
 *  0x20 config      unit, algorithm, gender (1 male, 0 female), age, height cm, athlete type
 *  0x21 stored      (no payload) asks for the readings the scale kept
 * scale to phone
 *  0x30 status      answers config: unit now shown, battery %
 *  0x31 unsteady    unit, weight (2)
 *  0x32 steady      unit, weight (2), resistance ohm (2, 0 when not measured)
 *  0x33 stored      answers stored, one frame a reading: unit, weight (2), resistance (2),
 *                   time in seconds since 1970 (4), index from 1, total; total 0: none kept
 * </pre>
 */
public class ScaleBleManager extends BleManager {
    private static final String TAG = "ScaleBleManager";

    /**
     * The 16-bit ids FFE0, FFE1 and FFE2, widened with the Bluetooth base UUID.
     */
    public static final UUID SCALE_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SCALE_NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID SCALE_WRITE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    /**
     * Command types go from phone to scale and frame types from scale to phone; the two ranges do
     * not overlap.
     */
    public static final int CMD_CONFIG = 0x20;
    public static final int CMD_STORED = 0x21;
    public static final int FRAME_STATUS = 0x30;
    public static final int FRAME_UNSTEADY = 0x31;
    public static final int FRAME_STEADY = 0x32;
    public static final int FRAME_STORED = 0x33;

    interface ScaleBleCallback extends BleManagerCallbacks {

        /**
         * The scale sent this frame, its length and checksum already checked.
         */
        void onReceiveFrame(byte[] frame);
    }

    ScaleBleManager(Context context) {
        super(context);
    }

    /**
     * A scale counts as supported only when service FFE0 has both the write and the notify
     * characteristic.
     */
    @Override
    protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(SCALE_SERVICE);
        return service != null && service.getCharacteristic(SCALE_WRITE) != null && service.getCharacteristic(SCALE_NOTIFY) != null;
    }

    /**
     * Lists only FFE1, the characteristic the scale notifies on; FFE2 is only ever written.
     */
    @Override
    protected List<BluetoothGattCharacteristic> initGatt(BluetoothGatt gatt) {
        List<BluetoothGattCharacteristic> list = new ArrayList<>();
        list.add(gatt.getService(SCALE_SERVICE).getCharacteristic(SCALE_NOTIFY));
        return list;
    }

    /**
     * Frames that fail isValidFrame are logged in hex and dropped, so onReceiveFrame only sees
     * frames whose length byte and checksum hold.
     */
    @Override
    protected void onCharacteristicValue(BluetoothGattCharacteristic characteristic) {
        byte[] frame = characteristic.getValue();
        if (!isValidFrame(frame)) {
            QNLogUtils.logAndWrite(TAG, "丢弃错误的数据:" + QNLogUtils.byte2hex(frame));
            return;
        }
        ((ScaleBleCallback) mCallbacks).onReceiveFrame(frame);
    }

    /**
     * @return false when the scale is not connected or the write could not start
     */
    boolean send(int type, byte... payload) {
        // Returns false at once when there is no GATT link. True only means Android started the
        // write, not that the scale took it.
        if (mBluetoothGatt == null || !isConnected()) return false;
        BluetoothGattCharacteristic characteristic = mBluetoothGatt.getService(SCALE_SERVICE).getCharacteristic(SCALE_WRITE);
        characteristic.setValue(buildFrame(type, payload));
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Builds type, total length, payload and checksum. For CMD_STORED with no payload this is 21
     * 03 24, since 0x21 + 0x03 = 0x24. The length byte holds the whole frame, so a payload over
     * 252 bytes would wrap it.
     */
    public static byte[] buildFrame(int type, byte... payload) {
        byte[] frame = new byte[payload.length + 3];
        frame[0] = (byte) type;
        frame[1] = (byte) frame.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        frame[frame.length - 1] = (byte) sum(frame, frame.length - 1);
        return frame;
    }

    /**
     * Rejects null, frames under 3 bytes, a length byte that differs from the array length, and a
     * last byte that differs from the sum of the rest. For example, 21 03 24 passes and 21 03 25
     * fails.
     */
    public static boolean isValidFrame(byte[] frame) {
        return frame != null && frame.length >= 3 && (frame[1] & 0xFF) == frame.length
                && sum(frame, frame.length - 1) == (frame[frame.length - 1] & 0xFF);
    }

    /**
     * Adds the first count bytes as unsigned values and keeps the low 8 bits, so 0xF0 + 0x20 gives
     * 0x10.
     */
    private static int sum(byte[] frame, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += frame[i] & 0xFF;
        }
        return sum & 0xFF;
    }
}

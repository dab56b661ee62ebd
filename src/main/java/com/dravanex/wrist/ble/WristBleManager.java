/*
 * Connects to the band over GATT and lets callers write or read any discovered characteristic by
 * its UUID string. A band is accepted only when its service has both the write and the notify
 * characteristic. initGatt lists only the notify characteristic to BleManager. Every value that
 * arrives is passed to the callbacks, which must implement ScaleBleManagerCallback. send needs a
 * live link and searches every service, so one call reaches both the command and the update
 * characteristic.
 */
package com.dravanex.wrist.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.dravanex.qnble.blemanage.profile.BleManager;
import com.dravanex.qnble.blemanage.profile.BleManagerCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The band's GATT link: commands are written to 0AF6 and the band answers by notifications on
 * 0AF7; a firmware update writes to, and reads from, FF01.
 */
public class WristBleManager extends BleManager implements SendCmd {
    public static final UUID WRIST_SERVICE = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRIST_WRITE = UUID.fromString("00000af6-0000-1000-8000-00805f9b34fb");
    public static final UUID WRIST_NOTIFY = UUID.fromString("00000af7-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_CHARACTERISTIC = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

    public interface ScaleBleManagerCallback extends BleManagerCallbacks {

        /**
         * The band sent this value.
         */
        void onReceiveData(BluetoothGattCharacteristic characteristic);
    }

    public WristBleManager(Context context) {
        super(context);
    }

    @Override
    protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(WRIST_SERVICE);
        // The OTA service is not checked, so a band without it still passes; the write and notify
        // characteristics are both required.
        return service != null && service.getCharacteristic(WRIST_WRITE) != null && service.getCharacteristic(WRIST_NOTIFY) != null;
    }

    @Override
    protected List<BluetoothGattCharacteristic> initGatt(BluetoothGatt gatt) {
        List<BluetoothGattCharacteristic> list = new ArrayList<>();
        list.add(gatt.getService(WRIST_SERVICE).getCharacteristic(WRIST_NOTIFY));
        return list;
    }

    /**
     * The cast throws ClassCastException if the callbacks given to BleManager do not implement
     * ScaleBleManagerCallback.
     */
    @Override
    protected void onCharacteristicValue(BluetoothGattCharacteristic characteristic) {
        ((ScaleBleManagerCallback) mCallbacks).onReceiveData(characteristic);
    }

    @Override
    public boolean send(byte[] cmd, String uuid) {
        // A null gatt or a dropped link returns false before the UUID is parsed; UUID.fromString
        // throws IllegalArgumentException for a malformed string.
        if (mBluetoothGatt == null || !isConnected()) return false;
        BluetoothGattCharacteristic characteristic = findCharacteristic(UUID.fromString(uuid));
        if (characteristic == null) return false;
        if (cmd == null) {
            return mBluetoothGatt.readCharacteristic(characteristic);
        }
        characteristic.setValue(cmd);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID uuid) {
        // The first match across the discovered services wins, so a UUID is found whichever
        // service holds it.
        for (BluetoothGattService service : mBluetoothGatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) return characteristic;
        }
        return null;
    }
}

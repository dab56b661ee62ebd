/*
 * GattLink.attach keeps whatever callback the shadow holds at that moment as the phone's and
 * installs the link in its place, so it must run after the phone has set its callback. A later
 * setGattCallback would drop the link. The device gets a clone of the written value, so it is
 * unaffected if the phone later changes the characteristic's value.
 */
package com.dravanex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Part of the stand-ins, not of the SDK: the GATT link of a stand-in device. It passes every GATT
 * event on to the phone's callback and shows each write of the phone to the device first.
 */
class GattLink extends BluetoothGattCallback {

    /**
     * What a stand-in device does with a write of the phone.
     */
    interface Device {
        void onWrite(BluetoothGattCharacteristic characteristic, byte[] value);
    }

    /**
     * The phone's callback, which the device notifies.
     */
    final BluetoothGattCallback phone;
    private final Device device;

    private GattLink(BluetoothGattCallback phone, Device device) {
        this.phone = phone;
        this.device = device;
    }

    /**
     * Puts a link between the phone's callback on this GATT and the device.
     */
    static GattLink attach(BluetoothGatt gatt, Device device) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        GattLink link = new GattLink(shadow.getGattCallback(), device);
        shadow.setGattCallback(link);
        return link;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        phone.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        phone.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        phone.onDescriptorWrite(g, descriptor, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
        phone.onCharacteristicRead(g, c, value, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        phone.onCharacteristicRead(g, c, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        device.onWrite(c, c.getValue().clone());
        phone.onCharacteristicWrite(g, c, status);
    }
}

/*
 * Stands in for a device: a body scale connected over GATT. It is not part of the SDK.
 */
package com.dravanex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.dravanex.scale.measure.ble.ScaleBleManager;
import com.dravanex.scale.utils.ScaleBleUtils;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Advertises its identity, accepts the GATT link of ScaleBleManager's layout and answers what it
 * is sent: a config sets the unit it shows, answered with its status; a request for stored
 * readings sends and then forgets them. A person stepping on it is measured in the unit shown,
 * sent while connected, kept otherwise.
 */
public class ConnectedScaleStandIn {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String mac;
    private final int type;
    private final int model;
    private final int method;
    private final int battery;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Readings kept while no phone was connected: kg, resistance, time in seconds.
     */
    private final List<double[]> stored = new ArrayList<>();
    private int unit = ScaleBleUtils.UNIT_KG;
    private BluetoothGatt gatt;
    private GattLink link;
    private BluetoothGattCharacteristic notify;

    public ConnectedScaleStandIn(String mac, int type, int model, int method, int battery) {
        this.mac = mac;
        this.type = type;
        this.model = model;
        this.method = method;
        this.battery = battery;
        shadowOf(AndroidHost.adapter().getRemoteDevice(mac)).setGattConnectionInterceptor(this::accept);
    }

    public void advertise() {
        AdvertisingScaleStandIn.send(mac, AdvertisingScaleStandIn.head(type, model, method, ScaleBleUtils.FLAG_SCREEN_ON));
    }

    /**
     * The unit the scale shows, as it was told: 0 kg, 1 lb, 2 jin, 3 st.
     */
    public int getUnit() {
        return unit;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /**
     * A person of this weight (kg) steps on: the weight settles, then the steady reading.
     */
    public void stepOn(double kg, int resistance) {
        if (!isConnected()) {
            stored.add(new double[]{kg, resistance, System.currentTimeMillis() / 1000});
            return;
        }
        for (double part : new double[]{0.5, 0.9}) {
            notifyFrame(ScaleBleManager.FRAME_UNSTEADY, measured(kg * part));
        }
        notifyFrame(ScaleBleManager.FRAME_STEADY, measured(kg, resistance, resistance >> 8));
    }

    private void accept(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(ScaleBleManager.SCALE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(ScaleBleManager.SCALE_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(new BluetoothGattCharacteristic(ScaleBleManager.SCALE_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
        gatt = newGatt;
        notify = notifyCharacteristic;
        link = GattLink.attach(newGatt, (characteristic, command) -> mainHandler.post(() -> answer(command)));
        mainHandler.post(() -> shadowGatt.notifyConnection(mac));
    }

    private void answer(byte[] command) {
        if (!ScaleBleManager.isValidFrame(command)) return;
        switch (command[0]) {
            case ScaleBleManager.CMD_CONFIG:
                unit = command[2];
                notifyFrame(ScaleBleManager.FRAME_STATUS, unit, battery);
                break;
            case ScaleBleManager.CMD_STORED:
                if (stored.isEmpty()) {
                    notifyFrame(ScaleBleManager.FRAME_STORED, unit, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                }
                for (int i = 0; i < stored.size(); i++) {
                    double[] reading = stored.get(i);
                    int resistance = (int) reading[1];
                    long time = (long) reading[2];
                    notifyFrame(ScaleBleManager.FRAME_STORED, measured(reading[0], resistance, resistance >> 8,
                            (int) time, (int) (time >> 8), (int) (time >> 16), (int) (time >> 24), i + 1, stored.size()));
                }
                stored.clear();
                break;
            default:
                break;
        }
    }

    /**
     * The unit shown, the weight in 0.01 of it (two bytes), then the values given.
     */
    private int[] measured(double kg, int... after) {
        double shown;
        if (unit == ScaleBleUtils.UNIT_LB) {
            shown = kg / ScaleBleUtils.KG_PER_LB;
        } else if (unit == ScaleBleUtils.UNIT_JIN) {
            shown = kg * 2;
        } else if (unit == ScaleBleUtils.UNIT_ST) {
            shown = kg / ScaleBleUtils.KG_PER_ST;
        } else {
            shown = kg;
        }
        int weight = (int) Math.round(shown * 100);
        int[] all = new int[after.length + 3];
        all[0] = unit;
        all[1] = weight;
        all[2] = weight >> 8;
        System.arraycopy(after, 0, all, 3, after.length);
        return all;
    }

    private void notifyFrame(int type, int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) bytes[i] = (byte) payload[i];
        notify.setValue(ScaleBleManager.buildFrame(type, bytes));
        link.phone.onCharacteristicChanged(gatt, notify);
    }
}

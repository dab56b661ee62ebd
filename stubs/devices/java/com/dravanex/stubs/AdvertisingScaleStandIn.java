/*
 * Stands in for a device: a body scale (type 120 or 121) that only advertises its readings. It is
 * not part of the SDK.
 */
package com.dravanex.stubs;

import java.io.ByteArrayOutputStream;

/**
 * Advertises under the layout of ScaleBleUtils: its identity, and the reading it shows: while a
 * person stands on it, the weight settling, then the steady weight and resistance, each
 * advertisement repeated as a real scale repeats it.
 */
public class AdvertisingScaleStandIn {
    private static final String NAME = "QN-Scale";
    private static final int RSSI = -60;

    private final String mac;
    private final int type;
    private final int model;
    private final int method;
    private final int battery;
    private int number;

    public AdvertisingScaleStandIn(String mac, int type, int model, int method, int battery) {
        this.mac = mac;
        this.type = type;
        this.model = model;
        this.method = method;
        this.battery = battery;
    }

    /**
     * Advertises once with nothing on the scale.
     */
    public void advertise() {
        advertise(0, 0, false);
    }

    /**
     * A person of this weight (kg) steps on: the weight settles, then the steady reading is shown.
     */
    public void stepOn(double kg, int resistance) {
        number = (number + 1) & 0xFF;
        for (double part : new double[]{0.5, 0.9}) {
            advertise(kg * part, 0, false);
            advertise(kg * part, 0, false);
        }
        for (int i = 0; i < 3; i++) {
            advertise(kg, resistance, true);
        }
    }

    private void advertise(double kg, int resistance, boolean steady) {
        int weight = (int) Math.round(kg * 100);
        send(mac, head(type, model, method, steady ? 0x03 : 0x01),
                weight, weight >> 8, resistance, resistance >> 8, battery, number);
    }

    /**
     * The scale data up to its flags byte: company id, type, model, method, flags.
     */
    static int[] head(int type, int model, int method, int flags) {
        return new int[]{0xFF, 0xFF, type, model, model >> 8, method, flags};
    }

    /**
     * Hands the advertisement (flags, name, manufacturer data) to every LE scan running.
     */
    static void send(String mac, int[] head, int... reading) {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{0x02, 0x01, 0x06}, 0, 3);
        record.write(NAME.length() + 1);
        record.write(0x09);
        record.write(NAME.getBytes(), 0, NAME.length());
        record.write(head.length + reading.length + 1);
        record.write(0xFF);
        for (int b : head) record.write(b & 0xFF);
        for (int b : reading) record.write(b & 0xFF);
        AndroidHost.advertise(mac, RSSI, record.toByteArray());
    }
}

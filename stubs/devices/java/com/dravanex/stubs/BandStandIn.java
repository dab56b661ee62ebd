/*
 * Everything the band sends is posted to the main looper and dropped while no link is up. A test
 * therefore sees answers only after pumping or advancing AndroidHost, and the link comes up 100 ms
 * after the phone connects.
 */
package com.dravanex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the wrist band, a device; it is not part of the SDK. It advertises as "QN-Band",
 * takes the GATT link that Robolectric's shadows carry, offers the band's service (commands
 * written to 0AF6, answers notified on 0AF7, the update characteristic FF01) and answers each
 * command from what it was sent and what it holds, in the frame layout of the SDK's
 * IdoSendManager and IdoReceiveManager. It can also start the band's own events.
 */
public class BandStandIn {
    private static final UUID SERVICE = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("00000af6-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("00000af7-0000-1000-8000-00805f9b34fb");
    private static final UUID OTA_SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    private static final UUID OTA = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * How the wearer answers a bind that asks for a confirmation on the band.
     */
    public enum Wearer { CONFIRMS, REFUSES, IGNORES }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String mac;
    private final Map<Integer, byte[]> settings = new HashMap<>();
    private BluetoothGatt gatt;
    private GattLink link;
    private BluetoothGattCharacteristic notify;
    private boolean answering = true;
    private boolean linkRefused;
    private boolean otaMode;

    /**
     * The band's figures: battery, firmware, bind mode (3 and 4 bind without a user id), and the
     * real-time values it reports.
     */
    public int battery = 88;
    public int firmware = 0x0102;
    public int bindMode = 3;
    public int step = 4321;
    public int calories = 210;
    public int distance = 3050;
    public int activeMinutes = 47;
    public int heartRate = 72;
    public int sleepMinutes = 415;
    public Wearer wearer = Wearer.CONFIRMS;
    /**
     * The id the band is bound with, null when not bound.
     */
    public String bindId;
    private String pendingBindId;
    private Calendar time;
    private int rebootCount;
    /**
     * The sport status (band code) of the exercise running on the band, 0 for none.
     */
    private int sportStatus;

    public BandStandIn(String mac) {
        this.mac = mac;
        shadowOf(AndroidHost.adapter().getRemoteDevice(mac)).setGattConnectionInterceptor(this::onNewGatt);
    }

    public String mac() {
        return mac;
    }

    /**
     * The mac the band advertises under: its update mode adds one to the last byte.
     */
    public String advertisedMac() {
        if (!otaMode) return mac;
        int last = (Integer.parseInt(mac.substring(15), 16) + 1) & 0xFF;
        return mac.substring(0, 15) + String.format("%02X", last);
    }

    public byte[] scanRecord() {
        byte[] name = "QN-Band".getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[5 + name.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09;
        System.arraycopy(name, 0, record, 5, name.length);
        return record;
    }

    /**
     * Sends one advertisement to every LE scan running on the phone.
     */
    public void advertise() {
        AndroidHost.advertise(advertisedMac(), -58, scanRecord());
    }

    public boolean isOtaMode() {
        return otaMode;
    }

    /**
     * false: the band takes commands but answers none.
     */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /**
     * true: the band never completes a GATT link.
     */
    public void setLinkRefused(boolean refused) {
        this.linkRefused = refused;
    }

    /**
     * true: every write to the band fails.
     */
    public void setWritesFail(boolean fail) {
        shadowOf(gatt).setWriteCharacteristicResult(fail ? 257 : 0);
    }

    /**
     * The payload of the setting last written under command id cmd and key, or null.
     */
    public byte[] setting(int cmd, int key) {
        return settings.get(cmd << 8 | key);
    }

    public Calendar time() {
        return time;
    }

    public int rebootCount() {
        return rebootCount;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /**
     * Drops the link from the band's side.
     */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(mac);
    }

    // The band's own events.

    public void takePhoto() {
        send(7, 1);
    }

    public void findPhone() {
        send(7, 2, 0x00, 0x0F);
    }

    public void hangUp() {
        send(6, 3, 1);
    }

    public void lostBindInfo() {
        send(0xF1, 1, 0x55, 0xAA, 0x04, 0x01);
    }

    /**
     * The wearer changes the exercise on the band: base is 16 walk, 32 fitness, 48 ball, 64
     * swim, 80 running; offset 5 start, 6 pause, 8 end.
     */
    public void changeExercise(int base, int offset) {
        sportStatus = offset == 8 ? 0 : base + offset;
        send(7, base + offset, 0);
    }

    /**
     * The band reports the exercise running on it.
     */
    public void reportExercise(int base, int steps, int kcal, int meters, int seconds, int heart) {
        send(sportFrame(base + 7, steps, kcal, meters, seconds / 3600, seconds / 60 % 60, seconds % 60, 6, 30, heart));
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        BluetoothGattService otaService = new BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        otaService.addCharacteristic(new BluetoothGattCharacteristic(OTA, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ));
        shadow.addDiscoverableService(otaService);
        shadow.allowCharacteristicNotification(notify);
        link = GattLink.attach(newGatt, this::onWrite);
        if (!otaMode && !linkRefused) {
            // A link takes a moment to come up, as with a real band.
            handler.postDelayed(() -> shadow.notifyConnection(mac), 100);
        }
    }

    private void onWrite(BluetoothGattCharacteristic c, byte[] value) {
        if (OTA.equals(c.getUuid())) {
            onOtaWrite(c, value);
        } else {
            onCommand(value);
        }
    }

    private void onCommand(byte[] cmd) {
        int id = cmd[0] & 0xFF;
        int key = cmd[1] & 0xFF;
        byte[] payload = Arrays.copyOfRange(cmd, 2, cmd.length);
        switch (id) {
            case 1:
                if (key == 3) rebootCount++;
                if (key == 1) enterOtaMode();
                if (key == 2) startOta();
                return;
            case 2:
                answerQuery(key);
                return;
            case 3:
                settings.put(id << 8 | key, payload);
                if (key == 1) setTime(payload);
                send(3, key, 0);
                return;
            case 4:
                answerBind(key, new String(payload, StandardCharsets.UTF_8));
                return;
            case 5:
            case 6:
                // 5-1 message, 6-1 call: shown on the band; 6-2 stops the ringing, unanswered.
                settings.put(id << 8 | key, payload);
                if (key == 1) send(id, key, 0);
                return;
            case 7:
                answerSport(key, payload);
                return;
            case 8:
                answerHealth(key);
                return;
            case 9:
                byte[] bound = bindId == null ? new byte[0] : bindId.getBytes(StandardCharsets.UTF_8);
                byte[] frame = Arrays.copyOf(new byte[]{9, 1}, 2 + bound.length);
                System.arraycopy(bound, 0, frame, 2, bound.length);
                send(frame);
                return;
            default:
                break;
        }
    }

    private void setTime(byte[] p) {
        time = Calendar.getInstance();
        time.clear();
        time.set((p[0] & 0xFF) | (p[1] & 0xFF) << 8, p[2] - 1, p[3], p[4], p[5], p[6]);
    }

    private void answerQuery(int key) {
        switch (key) {
            case 1:
                send(2, 1, 0x05, 0x01, firmware & 0xFF, firmware >> 8, 0x21, battery, bindMode);
                break;
            case 4:
                byte[] frame = new byte[8];
                frame[0] = 2;
                frame[1] = 4;
                String[] parts = mac.split(":");
                for (int i = 0; i < 6; i++) frame[2 + i] = (byte) Integer.parseInt(parts[i], 16);
                send(frame);
                break;
            case 0xA0:
                send(2, 0xA0, step, step >> 8, step >> 16, calories, calories >> 8, distance, distance >> 8, distance >> 16,
                        activeMinutes, activeMinutes >> 8, heartRate, sleepMinutes, sleepMinutes >> 8);
                break;
            case 0xAA:
                send(2, 0xAA, 85, 0, 85, 85, 1, 0x1F);
                break;
            default:
                break;
        }
    }

    /**
     * 4-1 binds with the phone's id once the wearer confirms (4-5: 1 confirmed, the phone then
     * sends 4-6; 2 refused; 3 no answer); 4-3 binds with a user id (0xAA bound now, 0x55 bound
     * to this id already, 0x66 bound to another); 4-2 unbinds; 4-4 cancels the bind.
     */
    private void answerBind(int key, String id) {
        switch (key) {
            case 1:
                pendingBindId = id;
                send(4, 5, wearer == Wearer.CONFIRMS ? 1 : wearer == Wearer.REFUSES ? 2 : 3);
                break;
            case 6:
                if (pendingBindId != null) bindId = pendingBindId;
                pendingBindId = null;
                send(4, 6);
                break;
            case 3:
                int result = bindId == null ? 0xAA : bindId.equals(id) ? 0x55 : 0x66;
                if (bindId == null) bindId = id;
                send(4, 3, result);
                break;
            case 2:
                if (bindId != null && (id.isEmpty() || id.equals(bindId))) {
                    bindId = null;
                    send(4, 2, 0);
                } else {
                    send(4, 2, 1, 1);
                }
                break;
            case 4:
                boolean wasBound = bindId != null;
                bindId = null;
                send(4, 4, wasBound ? 1 : 0);
                break;
            default:
                break;
        }
    }

    /**
     * 7-status: the phone starts (base + 1), pauses (+2), resumes (+3) or ends (+4) an exercise,
     * or answers the band's own change; the band takes a start only when no exercise runs. 7-112:
     * the phone's exercise data, which the band shows and reports back.
     */
    private void answerSport(int key, byte[] p) {
        if (key == 0x70) {
            int steps = int3(p, 1), kcal = int3(p, 4), meters = int3(p, 7);
            send(sportFrame(p[0] & 0xFF, steps, kcal, meters, p[10], p[11], p[12], p[13], p[14], p[15]));
            return;
        }
        int offset = key & 0x0F;
        boolean ok = offset != 1 || sportStatus == 0;
        if (ok && p.length > 0 && p[0] == 0) sportStatus = offset == 4 || offset == 8 ? 0 : key;
        send(7, key, ok ? 0 : 1);
    }

    private static byte[] sportFrame(int sportType, int steps, int kcal, int meters, int h, int m, int s, int paceM, int paceS, int heart) {
        return new byte[]{7, (byte) sportType, (byte) steps, (byte) (steps >> 8), (byte) (steps >> 16), (byte) kcal, (byte) (kcal >> 8),
                (byte) (kcal >> 16), (byte) meters, (byte) (meters >> 8), (byte) (meters >> 16), (byte) h, (byte) m, (byte) s,
                (byte) paceM, (byte) paceS, (byte) heart};
    }

    private static int int3(byte[] p, int i) {
        return (p[i] & 0xFF) | (p[i + 1] & 0xFF) << 8 | (p[i + 2] & 0xFF) << 16;
    }

    // Health records. Kinds in the band's order: 0 sport, 1 sleep, 2 heart rate, 3 walk, 4
    // running, 5 fitness, 6 ball, 7 swim; the fetch keys of each, today's and the history's.
    private static final int[][] HEALTH_KEYS = {{3, 5}, {4, 6}, {7, 8}, {25, 26}, {9, 10}, {41, 42}, {57, 58}, {73, 74}};

    /**
     * true: the band answers the count request in the newer layout (18 bytes: every kind's days
     * and whether it has today's data); false: in the short one (sport, sleep, heart rate days).
     */
    public boolean newHealthLayout = true;
    /**
     * The days of history the band holds of each kind, yesterday backwards.
     */
    public final int[] historyDays = {3, 2, 4, 2, 1, 3, 2, 1};
    /**
     * Whether the band has today's data of each kind (the newer layout tells; sport it always
     * reports); a fetch of today's data it lacks is answered with zeros.
     */
    public final boolean[] hasToday = {true, true, true, true, true, true, true, true};
    private final int[] historySent = new int[8];
    private int healthAnswersLeft = -1;
    private boolean failAfterHealth;

    /**
     * After this many more health answers the band goes quiet on health commands, or, with
     * writesFail, every write to it fails.
     */
    public void stopHealthAfter(int answers, boolean writesFail) {
        healthAnswersLeft = answers;
        failAfterHealth = writesFail;
    }

    /**
     * 8-1 counts (the history cursors start again), 8-2 ends a sync, any other key fetches
     * today's record of a kind or its next day of history.
     */
    private void answerHealth(int key) {
        if (healthAnswersLeft == 0) return;
        int[] d = historyDays;
        if (key == 1) {
            Arrays.fill(historySent, 0);
            if (newHealthLayout) {
                send(8, 1, d[3], d[4], d[0], d[1], d[2], d[5], d[6], d[7], today(3), today(4), today(5), today(6), today(7),
                        today(1), today(2), 0);
            } else {
                send(8, 1, 0, 0, d[0], d[1], d[2]);
            }
        } else if (key == 2) {
            send(8, 2);
        } else {
            for (int kind = 0; kind < HEALTH_KEYS.length; kind++) {
                if (key == HEALTH_KEYS[kind][0]) send(healthRecord(key, kind, 0));
                if (key == HEALTH_KEYS[kind][1]) send(healthRecord(key, kind, ++historySent[kind]));
            }
        }
        if (healthAnswersLeft > 0 && --healthAnswersLeft == 0 && failAfterHealth) setWritesFail(true);
    }

    private int today(int kind) {
        return hasToday[kind] ? 1 : 0;
    }

    /**
     * A day's record, daysAgo before the band's date: [8][key][year 2][month][day], then sport:
     * step 3 (6000 + 500 a day back), calories 2 (250 + 20), active minutes 2 (40 + 5); sleep:
     * deep 2 (120 + 10), light 2 (240 + 5), awake 2 (20 + 1) minutes; heart rate: silent (58 + 1),
     * average (72 + 1), maximum (140 + 1); an exercise: step 3 (walk and running 3000 + 200, else
     * 0), calories 2 (150 + 10 * kind + 1), distance 3 (2000 + 100), duration 2 (30 + 1),
     * average heart rate (100 + kind + 1).
     */
    private byte[] healthRecord(int key, int kind, int daysAgo) {
        Calendar day = time == null ? Calendar.getInstance() : (Calendar) time.clone();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        int n = daysAgo;
        int[] values;
        int[] sizes;
        if (kind == 0) {
            values = new int[]{6000 + 500 * n, 250 + 20 * n, 40 + 5 * n};
            sizes = new int[]{3, 2, 2};
        } else if (kind == 1) {
            values = new int[]{120 + 10 * n, 240 + 5 * n, 20 + n};
            sizes = new int[]{2, 2, 2};
        } else if (kind == 2) {
            values = new int[]{58 + n, 72 + n, 140 + n};
            sizes = new int[]{1, 1, 1};
        } else {
            values = new int[]{kind <= 4 ? 3000 + 200 * n : 0, 150 + 10 * kind + n, 2000 + 100 * n, 30 + n, 100 + kind + n};
            sizes = new int[]{3, 2, 3, 2, 1};
        }
        boolean none = daysAgo == 0 && !hasToday[kind];
        byte[] frame = new byte[6 + Arrays.stream(sizes).sum()];
        int year = day.get(Calendar.YEAR);
        int[] head = {8, key, year, year >> 8, day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)};
        for (int i = 0; i < head.length; i++) frame[i] = (byte) head[i];
        for (int v = 0, at = 6; v < values.length; at += sizes[v], v++) {
            for (int b = 0; b < sizes[v]; b++) frame[at + b] = (byte) ((none ? 0 : values[v]) >> (8 * b));
        }
        return frame;
    }

    /**
     * true: the band reports a wrong sum for the next section it takes, once.
     */
    public boolean wrongNextSectionSum;
    /**
     * The firmware the band took on FF01, each section at its address.
     */
    private byte[] otaImage = new byte[0];
    private int sectionAddress;
    private int sectionSize;
    private int sectionReceived;
    /**
     * Whether the length and CRC of the update's end command matched the firmware taken; null
     * until it came.
     */
    private Boolean otaEndMatched;

    public byte[] otaImage() {
        return otaImage;
    }

    public Boolean otaEndMatched() {
        return otaEndMatched;
    }

    /**
     * 1-1: the band restarts in its update mode; it drops the link and advertises under its OTA
     * mac from then on.
     */
    private void enterOtaMode() {
        otaMode = true;
        handler.post(this::dropLink);
    }

    /**
     * 1-2: the band gets ready to take a new firmware on FF01.
     */
    private void startOta() {
        otaImage = new byte[0];
        sectionSize = 0;
        sectionReceived = 0;
        otaEndMatched = null;
    }

    /**
     * FF01 takes a section command (0x14 0x13: address 4 bytes, size 2, sum 2), then the section's
     * packets, of which only the section's size counts; once the section is whole, FF01 holds the
     * band's reply for the phone to read: 0x0E 0x06 0x14, status 0, and at 6-7 the band's own sum
     * of the bytes it took. The end command (0x15 0x04: length 4 bytes, CRC 2) is checked against
     * the whole firmware taken.
     */
    private void onOtaWrite(BluetoothGattCharacteristic c, byte[] value) {
        if (sectionReceived < sectionSize) {
            int n = Math.min(value.length, sectionSize - sectionReceived);
            System.arraycopy(value, 0, otaImage, sectionAddress + sectionReceived, n);
            sectionReceived += n;
            if (sectionReceived == sectionSize) c.setValue(sectionReply());
        } else if (value[0] == 0x14 && value[1] == 0x13) {
            sectionAddress = le(value, 2, 4);
            sectionSize = le(value, 6, 2);
            sectionReceived = 0;
            if (otaImage.length < sectionAddress + sectionSize) {
                otaImage = Arrays.copyOf(otaImage, sectionAddress + sectionSize);
            }
        } else if (value[0] == 0x15 && value[1] == 0x04) {
            otaEndMatched = le(value, 2, 4) == otaImage.length && le(value, 6, 2) == crc16(otaImage);
        }
    }

    private byte[] sectionReply() {
        int sum = 0;
        for (int i = 0; i < sectionSize; i++) sum += otaImage[sectionAddress + i] & 0xFF;
        if (wrongNextSectionSum) {
            sum++;
            wrongNextSectionSum = false;
        }
        return new byte[]{0x0E, 0x06, 0x14, 0, 0, 0, (byte) sum, (byte) (sum >> 8)};
    }

    /**
     * CRC-16/CCITT, polynomial 0x1021 from 0xFFFF, taken bit by bit.
     */
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            for (int bit = 7; bit >= 0; bit--) {
                boolean carry = ((crc >> 15 ^ b >> bit) & 1) != 0;
                crc = crc << 1 & 0xFFFF;
                if (carry) crc ^= 0x1021;
            }
        }
        return crc;
    }

    /**
     * The little-endian number of n bytes at i.
     */
    private static int le(byte[] p, int i, int n) {
        int v = 0;
        for (int k = n - 1; k >= 0; k--) v = v << 8 | (p[i + k] & 0xFF);
        return v;
    }

    private void send(int... frame) {
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) bytes[i] = (byte) frame[i];
        send(bytes);
    }

    /**
     * Notifies a frame on 0AF7, after what the band has already sent.
     */
    private void send(final byte[] frame) {
        if (!answering) return;
        handler.post(() -> {
            if (gatt == null || !shadowOf(gatt).isConnected()) return;
            notify.setValue(frame);
            link.phone.onCharacteristicChanged(gatt, notify, frame);
        });
    }
}

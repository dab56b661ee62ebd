/*
 * Matches scanned devices to the band by advertised name, and derives the mac and checksum used
 * for a firmware update.
 */
package com.dravanex.wrist.utils;

import com.dravanex.qnble.scanner.ScanResult;

/**
 * Band helpers for scanning and firmware updates.
 */
public class WristBleUtils {
    public static final String WRIST_NAME = "QN-Band";

    private WristBleUtils() {
    }

    public static boolean isWristDevice(ScanResult scanResult) {
        return scanResult != null && WRIST_NAME.equals(scanResult.getLocalName());
    }

    /**
     * The mac a band advertises under while it waits for a firmware update: its own with the last
     * byte one higher, "AA:BB:CC:DD:EE:FF" giving "AA:BB:CC:DD:EE:00".
     */
    public static String getOTAMac(String mac) {
        // The last two characters are read as hex, so a mac ending in 1A gives one ending in 1B; a
        // mac whose last two characters are not hex throws NumberFormatException.
        int last = (Integer.parseInt(mac.substring(mac.length() - 2), 16) + 1) & 0xFF;
        return mac.substring(0, mac.length() - 2) + String.format("%02X", last);
    }

    /**
     * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of the whole firmware file.
     */
    public static int getOTACRC(byte[] datas) {
        int crc = 0xFFFF;
        for (byte b : datas) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                // crc grows past 16 bits inside this loop, but only bit 15 is tested and the mask
                // below trims the rest; an empty file gives 0xFFFF.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}

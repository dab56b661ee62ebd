/*
 * Static helpers that turn protocol bytes into numbers and text, and a byte list into an array.
 */
package com.dravanex.wrist.utils;

import com.dravanex.qnble.utils.QNLogUtils;

import java.util.List;

/**
 * Byte conversions of the band protocol.
 */
public class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * Unsigned value of the bytes, the first one the highest: convertInt(0x01, 0x02) is 0x0102.
     */
    public static int convertInt(byte... bytes) {
        int value = 0;
        for (byte b : bytes) {
            // b & 0xFF drops the sign a Java byte carries, so 0xFF adds 255, not -1; past four
            // bytes the earliest ones shift out of the int.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * Unsigned little-endian value of len bytes from offset.
     */
    public static long toRevInt(byte[] datas, int offset, int len) {
        long value = 0;
        for (int i = len - 1; i >= 0; i--) {
            // Walks from the last byte back, so {0x34, 0x12} at offset 0 with len 2 gives 0x1234.
            value = (value << 8) | (datas[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * Hex text of the bytes, separated by spaces: "0A FF".
     */
    public static String bytesToHexStr(byte[] datas) {
        return QNLogUtils.byte2hex(datas);
    }

    public static byte[] listToBytes(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }
}

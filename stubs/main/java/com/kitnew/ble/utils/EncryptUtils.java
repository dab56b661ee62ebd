/*
 * A stand-in for the device maker's outside encryption library, which can't be had here.
 * It decrypts nothing: decrypt always returns null, so every licence file and every server
 * answer is refused.
 */
package com.kitnew.ble.utils;

public final class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * @return always null; nothing is decrypted
     */
    public static String decrypt(String data) {
        return null;
    }
}

package com.dravanex.wrist.ble;

/**
 * Writes one command to the band.
 */
public interface SendCmd {

    /**
     * @param cmd  the bytes to write, or null to read the characteristic
     * @param uuid the characteristic
     * @return true when the write (or read) was started
     */
    boolean send(byte[] cmd, String uuid);
}

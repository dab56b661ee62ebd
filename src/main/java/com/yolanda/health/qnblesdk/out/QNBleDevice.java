/*
 * Turns a Bluetooth advertisement into a device record. buildDevice wraps the raw scan record in a
 * ScanResult, tries the band test first and then the scale test, and hands the result to
 * getBleDevice, which fills the fields. A band gets type 200 and screen on; a scale gets its type,
 * model, method and screen flag from its advertised bytes. A record that is neither yields null.
 * The constructor is package-private, so only code in this package creates devices.
 */
package com.yolanda.health.qnblesdk.out;

import android.bluetooth.BluetoothDevice;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.dravanex.wrist.utils.WristBleUtils;

/**
 * A discovered device: the band (type 200) or a scale, read from its advertisement. The scales'
 * advertisement layout is described in {@link ScaleBleUtils}.
 */
public class QNBleDevice {

    private String mac;
    private String name;
    private int rssi;
    /**
     * 200 the band; 120 and 121 scales that only advertise; any other value a connected scale.
     */
    private int deviceType;
    /**
     * The scale's model, four hex digits; null for the band.
     */
    private String modeId;
    /**
     * The body algorithm the scale uses itself.
     */
    private int method;
    private boolean screenOn;

    QNBleDevice() {
    }

    /**
     * @return true when the advertisement is complete enough to build a scale from it
     */
    public boolean isMatchScale(ScanResult scanResult) {
        // A null ScanResult returns false instead of throwing; otherwise the answer rests on
        // ScaleBleUtils.isComplete.
        return scanResult != null && ScaleBleUtils.isComplete(ScaleBleUtils.getScaleData(scanResult.getScanRecord()));
    }

    /**
     * Fills this device from the advertisement, as a scale or else as the band.
     *
     * @param isQNScale true when the advertisement is a scale's
     * @return this device
     */
    public QNBleDevice getBleDevice(ScanResult scanResult, boolean isQNScale) {
        this.mac = scanResult.getMac();
        this.name = scanResult.getLocalName();
        this.rssi = scanResult.getRssi();
        if (isQNScale) {
            byte[] data = ScaleBleUtils.getScaleData(scanResult.getScanRecord());
            // & 0xFF turns the signed byte into the range 0 to 255, so a byte 0xC8 gives 200
            // rather than -56.
            this.deviceType = data[ScaleBleUtils.INDEX_TYPE] & 0xFF;
            // %04X pads to four upper-case hex digits, so a model value of 0x2A gives "002A".
            this.modeId = String.format("%04X", ScaleBleUtils.readU16(data, ScaleBleUtils.INDEX_MODEL));
            this.method = data[ScaleBleUtils.INDEX_METHOD] & 0xFF;
            // Only the FLAG_SCREEN_ON bit of the flags byte counts; the other bits are ignored.
            this.screenOn = (data[ScaleBleUtils.INDEX_FLAGS] & ScaleBleUtils.FLAG_SCREEN_ON) != 0;
        } else {
            // The band has no screen flag in its advertisement; it counts as on.
            this.deviceType = 200;
            // modeId and method are not touched here, so on a fresh device they stay null and 0.
            this.screenOn = true;
        }
        return this;
    }

    /**
     * Builds the device from a raw scan record.
     *
     * @return this device, or null when the record is neither the band's nor a readable scale's
     */
    QNBleDevice buildDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        ScanResult scanResult = new ScanResult(device, rssi, scanRecord);
        // The band test runs first, so a record that passes both tests becomes the band.
        if (WristBleUtils.isWristDevice(scanResult)) {
            return getBleDevice(scanResult, false);
        }
        // A scale must pass both isQNScale and the completeness check; a recognised but incomplete
        // advertisement still yields null.
        if (ScaleBleUtils.isQNScale(scanResult) && isMatchScale(scanResult)) {
            return getBleDevice(scanResult, true);
        }
        return null;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getModeId() {
        return modeId;
    }

    public int getMethod() {
        return method;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public String toString() {
        return "QNBleDevice{" +
                "mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", rssi=" + rssi +
                ", deviceType=" + deviceType +
                ", modeId='" + modeId + '\'' +
                ", method=" + method +
                ", screenOn=" + screenOn +
                '}';
    }
}

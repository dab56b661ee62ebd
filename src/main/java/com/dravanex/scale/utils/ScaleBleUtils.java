/*
 * getScaleData finds a scale's manufacturer data in a raw advertising record, isComplete and
 * isBroadcastType check that data, and getReading turns an advertising scale's bytes into a
 * reading. toKg converts the weights of connected scales. The send methods add the scale's address
 * to each intent and broadcast it locally, which is how both measuring services report.
 */
package com.dravanex.scale.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.ArrayList;

/**
 * The scales' advertisement, their weight units, and the broadcasts of the measuring services.
 * <p>
 * Advertisement: a scale puts one manufacturer-specific field (AD type 0xFF) in its record. Its
 * data, after the AD type byte:
 * <pre>
 *  0-1   company id 0xFFFF, little-endian
 *  2     device type: 120 and 121 only advertise, any other value (never 200) is connected
 *  3-4   model id, little-endian, shown as four hex digits ("0103")
 *  5     method: the body algorithm the scale itself uses
 *  6     flags: bit 0 screen on, bit 1 the reading below is steady
 *  --- types 120 and 121 only, their reading:
 *  7-8   weight in 0.01 kg, little-endian
 *  9-10  resistance in ohm, little-endian, 0 when not measured
 *  11    battery in percent
 *  12    measurement number, changed by the scale for every new measurement
 * </pre>
 */
public class ScaleBleUtils {
    /**
     * The company id a scale puts in bytes 0-1; getScaleData accepts only a manufacturer field
     * that starts with it.
     */
    private static final int COMPANY_ID = 0xFFFF;
    /**
     * Bytes 0-6, the part every scale sends.
     */
    private static final int HEAD_LENGTH = 7;
    /**
     * Bytes 0-12, which types 120 and 121 need for a reading.
     */
    private static final int READING_LENGTH = 13;

    public static final int INDEX_TYPE = 2;
    public static final int INDEX_MODEL = 3;
    public static final int INDEX_METHOD = 5;
    public static final int INDEX_FLAGS = 6;
    public static final int INDEX_WEIGHT = 7;
    public static final int INDEX_RESISTANCE = 9;
    public static final int INDEX_BATTERY = 11;
    public static final int INDEX_NUMBER = 12;
    public static final int FLAG_SCREEN_ON = 0x01;
    public static final int FLAG_STEADY = 0x02;

    /**
     * Weight units, the values of Unit.getRealUnit; a connected scale takes them as they are.
     */
    public static final int UNIT_KG = 0;
    public static final int UNIT_LB = 1;
    public static final int UNIT_JIN = 2;
    public static final int UNIT_ST = 3;
    /**
     * Exact pound and stone values in kg; toKg takes the jin as 0.5 kg.
     */
    public static final double KG_PER_LB = 0.45359237;
    public static final double KG_PER_ST = 6.35029318;

    /**
     * The extra in which every broadcast carries the scale's address, so receivers can tell scales
     * apart.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "com.dravanex.ble.EXTRA_DEVICE_ADDRESS";

    private ScaleBleUtils() {
    }

    /**
     * @return true when the record carries a scale's manufacturer data
     */
    public static boolean isQNScale(ScanResult scanResult) {
        // Only finds the field; it does not check the field's length or type the way isComplete
        // does.
        return scanResult != null && getScaleData(scanResult.getScanRecord()) != null;
    }

    /**
     * @return true when the scale data is long enough for its device type
     */
    public static boolean isComplete(byte[] scaleData) {
        if (scaleData == null || scaleData.length < HEAD_LENGTH) return false;
        int type = scaleData[INDEX_TYPE] & 0xFF;
        // Type 200 is never complete, so such data is always refused.
        if (type == 200) return false;
        // Connected types need only the 7 head bytes, while advertising types need all 13.
        return !isBroadcastType(type) || scaleData.length >= READING_LENGTH;
    }

    public static boolean isBroadcastType(int type) {
        return type == 120 || type == 121;
    }

    /**
     * @return the data of the scale's manufacturer field from the company id on, or null
     */
    public static byte[] getScaleData(byte[] record) {
        int index = 0;
        // Walks the AD structures, each a length byte counting type and data, then the type byte.
        // With the record 02 01 06 0E FF FF FF ..., the first length of 2 moves index to 3, where
        // a length of 14 and type 0xFF give 13 data bytes.
        while (record != null && index < record.length - 1) {
            int len = record[index] & 0xFF;
            // A length of 0 is the padding after the last structure. A length that runs past the
            // end also stops the walk, so a cut-off record yields null.
            if (len == 0 || index + len >= record.length) break;
            int type = record[index + 1] & 0xFF;
            // Looks for a manufacturer field with at least the 2 id bytes and the id 0xFFFF; any
            // other manufacturer field is skipped.
            if (type == 0xFF && len - 1 >= 2 && readU16(record, index + 2) == COMPANY_ID) {
                // Copies the data from the company id on; len also counts the type byte, hence len
                // - 1.
                byte[] data = new byte[len - 1];
                System.arraycopy(record, index + 2, data, 0, data.length);
                return data;
            }
            index += len + 1;
        }
        return null;
    }

    public static int readU16(byte[] data, int index) {
        // Unsigned little-endian: bytes 10 27 give 0x2710 = 10000.
        return (data[index] & 0xFF) | (data[index + 1] & 0xFF) << 8;
    }

    /**
     * @return the reading of a scale of type 120 or 121, weight in kg
     */
    public static BleScaleData getReading(byte[] scaleData) {
        BleScaleData data = new BleScaleData();
        // An advertised weight is always in hundredths of a kg, so no unit conversion is needed:
        // 0x1B58 = 7000 gives 70.00 kg.
        data.setWeight(readU16(scaleData, INDEX_WEIGHT) / 100.0);
        data.setResistance(readU16(scaleData, INDEX_RESISTANCE));
        return data;
    }

    /**
     * @return the weight given in the unit, in kg rounded to 0.01
     */
    public static double toKg(double value, int unit) {
        // For example, 150 lb times 0.45359237 is 68.0388555, and 120 jin halved is 60. An unknown
        // unit counts as kg.
        double kg;
        switch (unit) {
            case UNIT_LB:
                kg = value * KG_PER_LB;
                break;
            case UNIT_JIN:
                kg = value / 2;
                break;
            case UNIT_ST:
                kg = value * KG_PER_ST;
                break;
            default:
                kg = value;
                break;
        }
        // Rounds to hundredths, half up: 6803.88555 becomes 6804, which gives 68.04.
        return Math.round(kg * 100) / 100.0;
    }

    public static void sendWeight(Context context, String mac, double weight) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", weight);
        send(context, mac, intent);
    }

    public static void sendMeasuredData(Context context, String mac, BleScaleData data) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intent.putExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA", new ScaleMeasuredBean(data));
        send(context, mac, intent);
    }

    public static void sendStoreData(Context context, String mac, ArrayList<ScaleMeasuredBean> datas) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA");
        intent.putParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS", datas);
        send(context, mac, intent);
    }

    public static void sendBattery(Context context, String mac, int battery) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
        intent.putExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", battery);
        send(context, mac, intent);
    }

    /**
     * Every broadcast stays within this process, through LocalBroadcastManager.
     */
    private static void send(Context context, String mac, Intent intent) {
        intent.putExtra(EXTRA_DEVICE_ADDRESS, mac);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

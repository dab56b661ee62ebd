/*
 * Static queries used before scanning or connecting: whether the phone has an LE-capable adapter,
 * whether it is switched on, and whether location permission and the location service are on. A
 * missing system service gives null or false instead of an exception.
 */
package com.dravanex.qnble.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/**
 * Checks of the phone's Bluetooth and location state.
 */
public class BleUtils {

    private BleUtils() {
    }

    /**
     * @return the adapter, or null on a phone without Bluetooth
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public static boolean isSupportBLE(Context context) {
        // Needs both the LE system feature and an adapter; either one alone gives false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && getBluetoothAdapter(context) != null;
    }

    public static boolean isEnable(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        // A missing adapter counts as switched off.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Scanning for LE devices needs a location permission.
     */
    public static boolean hasLocationPermission(Context context) {
        // Either the fine or the coarse permission is enough.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Some phones find no LE device while location is switched off.
     */
    public static boolean isLocationOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }
}

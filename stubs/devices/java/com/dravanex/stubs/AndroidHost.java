/*
 * Lets code under test run as on a phone. Tests call setUp once, then pump or advance, which start
 * and stop the services Robolectric recorded and run main-looper work until none is left.
 */
package com.dravanex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the part of Android that Robolectric leaves out: it grants the permissions a user
 * would, switches Bluetooth on, starts each service the SDK asks for and hands it its intents, and
 * runs the main thread's work as the clock moves on. It is not part of the SDK.
 */
public final class AndroidHost {
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static Application app;

    private AndroidHost() {
    }

    /**
     * A phone with Bluetooth LE on and the Bluetooth and location permissions granted.
     */
    public static Application setUp() {
        app = RuntimeEnvironment.getApplication();
        running.clear();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(true);
        return app;
    }

    public static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Hands one advertisement of the device at this mac to every LE scan running.
     */
    public static void advertise(String mac, int rssi, byte[] record) {
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, record);
        }
    }

    /**
     * The running instance of a service, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = running.get(cls.getName());
        return controller == null ? null : (T) controller.get();
    }

    /**
     * Starts and stops the services asked for, and runs the main thread's work that is due, until
     * nothing is left.
     */
    public static void pump() {
        ShadowApplication shadowApp = shadowOf(app);
        boolean again = true;
        while (again) {
            again = false;
            Intent intent;
            while ((intent = shadowApp.getNextStoppedService()) != null) {
                ServiceController<? extends Service> controller = running.remove(intent.getComponent().getClassName());
                if (controller != null) controller.destroy();
                again = true;
            }
            while ((intent = shadowApp.getNextStartedService()) != null) {
                start(intent);
                again = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            again |= shadowApp.peekNextStartedService() != null;
        }
    }

    /**
     * Moves the clock on by millis, in steps of 50 ms, pumping after each.
     */
    public static void advance(long millis) {
        pump();
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - t)));
            pump();
        }
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = running.get(name);
        try {
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                running.put(name, controller);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Each start passes flags 0 and start id 1, unlike Android, which gives every start of a
        // service a new, increasing start id.
        controller.withIntent(intent).startCommand(0, 1);
        if (shadowOf(controller.get()).isStoppedBySelf()) {
            running.remove(name);
            controller.destroy();
        }
    }
}

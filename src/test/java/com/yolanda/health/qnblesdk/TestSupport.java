/*
 * Shared setup for the SDK tests, done through reflection and AndroidHost. reset nulls each listed
 * static singleton field and sets WristBleServiceManager's curWristBleState back to 0; only then
 * does it prepare the Robolectric application. initialisedApi writes QNBleApi's private hasInitSuc
 * and checkStatus directly. user, bandDevice and connectBand then build objects through the public
 * API and need that state first, since buildUser and buildDevice are gated. A renamed class or
 * field makes reset or initialisedApi throw rather than leave state behind.
 */
package com.yolanda.health.qnblesdk;

import android.app.Application;

import com.dravanex.stubs.AndroidHost;
import com.dravanex.stubs.BandStandIn;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNUser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Test setup: the SDK's singletons outlive a test in Robolectric's class loader, so each test
 * starts by clearing them; tests begin behind initSdk's licence check by putting QNBleApi in its
 * initialised state themselves.
 */
public final class TestSupport {
    public static final String BAND_MAC = "C4:7C:8D:6A:10:01";
    /**
     * Each pair is a class name and the name of its static field; Class.forName and
     * getDeclaredField throw when either no longer matches.
     */
    private static final String[][] SINGLETONS = {
            {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
            {"com.yolanda.health.qnblesdk.out.QNBleApi$QNBleApiSingletonHolder", "instance"},
            {"com.dravanex.wrist.ble.WristBleServiceManager", "instance"},
            {"com.dravanex.wrist.app.WristSendManager", "ourInstance"},
            {"com.dravanex.wrist.utils.OTAUpgradeCmdUtils", "instance"},
            {"com.dravanex.wrist.utils.WristInfoManager", "instance"},
            {"com.dravanex.wrist.utils.WristServiceInfoManager", "instance"},
            {"com.dravanex.wrist.utils.SyncDataManager", "instance"},
            {"com.dravanex.wrist.utils.SyncHealthListenerUtils", "instance"},
            {"com.dravanex.qnble.scanner.ScanConfigManager", "instance"},
            {"com.yolanda.health.qnblesdk.band.WristCallbackManager", "instance"},
            {"com.yolanda.health.qnblesdk.utils.ConnectStautsUtils", "instance"},
            {"com.yolanda.health.qnblesdk.utils.QNSpUtils", "instance"},
            {"com.yolanda.health.qnblesdk.config.QNConfigManager", "instance"},
            {"com.yolanda.health.qnblesdk.out.QNBleDeviceManager", "instance"},
            {"com.dravanex.scale.config.ScaleConfigManager", "instance"},
    };

    /**
     * What a result callback heard, in order.
     */
    public static class Results implements QNResultCallback {
        /**
         * Codes in the order they were reported, duplicates kept.
         */
        public final List<Integer> codes = new ArrayList<>();

        @Override
        public void onResult(int code, String msg) {
            codes.add(code);
        }

        public int last() {
            // Throws IndexOutOfBoundsException when nothing has been reported yet, as size() - 1
            // is then -1.
            return codes.get(codes.size() - 1);
        }
    }

    private TestSupport() {
    }

    public static Application reset() throws Exception {
        for (String[] singleton : SINGLETONS) {
            set(Class.forName(singleton[0]), null, singleton[1], null);
        }
        set(Class.forName("com.dravanex.wrist.ble.WristBleServiceManager"), null, "curWristBleState", 0);
        // Runs after the fields are cleared; AndroidHost.setUp grants the permissions, switches
        // Bluetooth on and hands back the application.
        return AndroidHost.setUp();
    }

    /**
     * QNBleApi as initSdk leaves it once the licence is accepted.
     */
    public static QNBleApi initialisedApi(Application app) throws Exception {
        QNBleApi api = QNBleApi.getInstance(app);
        set(QNBleApi.class, api, "hasInitSuc", true);
        set(QNBleApi.class, api, "checkStatus", CheckStatus.OK);
        return api;
    }

    public static QNUser user(QNBleApi api) {
        // The Results is thrown away, so a refusal isn't seen here; the caller just gets null, as
        // happens before initialisedApi.
        return api.buildUser("user-1", 175, "male", new GregorianCalendar(1990, 4, 20).getTime(), 70, new Results());
    }

    /**
     * The band as QNBleApi.buildDevice makes it from the band's advertisement.
     */
    public static QNBleDevice bandDevice(QNBleApi api, BandStandIn band) {
        // Uses a fixed RSSI of -60; the Results is discarded, so a refused build only shows as
        // null.
        return api.buildDevice(AndroidHost.adapter().getRemoteDevice(band.mac()), -60, band.scanRecord(), new Results());
    }

    /**
     * Connects the band stand-in through QNBleApi.connectDevice, as an app does, until the band
     * is ready.
     */
    public static BandStandIn connectBand(QNBleApi api) {
        BandStandIn band = new BandStandIn(BAND_MAC);
        // Device and user are built first, so with an api not yet initialised both are null.
        api.connectDevice(bandDevice(api, band), user(api), new Results());
        // The band posts its connection 100 ms after the phone connects. The 1000 ms, run as 20
        // steps of 50 ms with a pump after each, leaves the rest for the exchange that follows.
        AndroidHost.advance(1000);
        return band;
    }

    public static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at cls itself, not its superclasses; target is null for
        // static fields.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}

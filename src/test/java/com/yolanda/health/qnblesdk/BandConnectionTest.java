/*
 * Exercises band discovery and connection end to end under Robolectric. Each test resets the SDK
 * through TestSupport, talks to a BandStandIn, and moves simulated time with AndroidHost so
 * scheduled timeouts fire. Outcomes arrive three ways: TestSupport.Results codes, the listener's
 * events list, and wrist-state ints taken from a local broadcast. Tests assert on the order and
 * contents of these.
 */
package com.yolanda.health.qnblesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.stubs.AndroidHost;
import com.dravanex.stubs.BandStandIn;
import com.dravanex.wrist.ble.WristBleService;
import com.dravanex.wrist.model.WristDevice;
import com.yolanda.health.qnblesdk.config.QNConfigManager;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNBleConnectionChangeListener;
import com.yolanda.health.qnblesdk.listener.QNBleDeviceDiscoveryListener;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.receiver.BleDeviceReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BandConnectionTest {
    private Application app;
    private QNBleApi api;
    /**
     * Keeps the listener's callbacks in arrival order, so a whole sequence can be compared as one
     * string.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Filled by the receiver setUp registers, so it holds every wrist state sent from the start of
     * each test.
     */
    private final List<Integer> wristStates = new ArrayList<>();

    /**
     * Turns each connection callback into a short word; errors carry their code, so a test can
     * look for one exact error.
     */
    private final QNBleConnectionChangeListener listener = new QNBleConnectionChangeListener() {
        public void onConnecting(QNBleDevice d) { events.add("connecting"); }
        public void onConnected(QNBleDevice d) { events.add("connected"); }
        public void onServiceSearchComplete(QNBleDevice d) { events.add("services"); }
        public void onReady(QNBleDevice d) { events.add("ready"); }
        public void onDisconnecting(QNBleDevice d) { events.add("disconnecting"); }
        public void onDisconnected(QNBleDevice d) { events.add("disconnected"); }
        public void onConnectError(QNBleDevice d, int code) { events.add("error " + code); }
    };

    @Before
    public void setUp() throws Exception {
        app = TestSupport.reset();
        api = TestSupport.initialisedApi(app);
        // Registered with LocalBroadcastManager, so it hears only local broadcasts, not
        // app.sendBroadcast. A broadcast without the extra is recorded as 0.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wristStates.add(intent.getIntExtra("extra_wrist_state", 0));
            }
        }, new IntentFilter("action_wrist_state"));
    }

    /**
     * Only the MAC is set, which is all connectDev needs in these tests.
     */
    private static WristDevice wristDevice(String mac) {
        WristDevice device = new WristDevice();
        device.setMac(mac);
        return device;
    }

    @Test
    public void discoveryReportsTheBandOnceAndStopsAfterItsDuration() {
        final List<QNBleDevice> found = new ArrayList<>();
        final List<String> scan = new ArrayList<>();
        api.setBleDeviceDiscoveryListener(new QNBleDeviceDiscoveryListener() {
            public void onDeviceDiscover(QNBleDevice device) { found.add(device); }
            public void onStartScan() { scan.add("start"); }
            public void onStopScan() { scan.add("stop"); }
            public void onScanFail(int code) { scan.add("fail " + code); }
        });
        // 1000 ms is under the 3 s floor, so the later asserts expect the scan to last 3 s from
        // its start.
        api.getConfig().setDuration(1000);
        TestSupport.Results results = new TestSupport.Results();
        api.startBleDeviceDiscovery(results);
        AndroidHost.advance(300);
        BandStandIn band = new BandStandIn(TestSupport.BAND_MAC);
        // Two advertisements of one band with default settings must give exactly one discovery.
        band.advertise();
        band.advertise();
        AndroidHost.pump();

        assertEquals(CheckStatus.OK.getCode(), results.last());
        assertEquals(1, found.size());
        assertEquals(200, found.get(0).getDeviceType());
        assertEquals(TestSupport.BAND_MAC, found.get(0).getMac());
        // a duration under 3 s is raised to 3 s
        AndroidHost.advance(2500);
        assertEquals("[start]", scan.toString());
        // Elapsed since start is 300 + 2500 = 2800 ms, still under 3000, so there is no stop yet.
        // 600 ms more reaches 3400, so the stop must have fired.
        AndroidHost.advance(600);
        assertEquals("[start, stop]", scan.toString());
    }

    @Test
    public void scanStartedBeforeAnyConfigRunsWithoutATimer() throws Exception {
        // Clearing the QNConfigManager singleton by reflection leaves the receiver without a
        // config, so no duration timer is scheduled. 5 s later the scan still runs and no stop has
        // been reported.
        TestSupport.set(QNConfigManager.class, null, "instance", null);
        final List<String> scan = new ArrayList<>();
        BleDeviceReceiver receiver = new BleDeviceReceiver(new QNBleDeviceDiscoveryListener() {
            public void onDeviceDiscover(QNBleDevice device) { }
            public void onStartScan() { scan.add("start"); }
            public void onStopScan() { scan.add("stop"); }
            public void onScanFail(int code) { }
        }, new Handler(Looper.getMainLooper()), app);
        // The start intent is handed straight to onReceive rather than sent through a broadcast
        // manager.
        receiver.onReceive(app, new Intent("action_start_scan"));
        AndroidHost.advance(5000);
        assertEquals("[start]", scan.toString());
        assertTrue(receiver.isScanning());
    }

    @Test
    public void duplicatesAreReportedWhenTheConfigAllowsThem() {
        final List<QNBleDevice> found = new ArrayList<>();
        api.setBleDeviceDiscoveryListener(new QNBleDeviceDiscoveryListener() {
            public void onDeviceDiscover(QNBleDevice device) { found.add(device); }
            public void onStartScan() { }
            public void onStopScan() { }
            public void onScanFail(int code) { }
        });
        // With duplicates allowed, both advertisements of the same band are reported.
        api.getConfig().setAllowDuplicates(true);
        api.startBleDeviceDiscovery(new TestSupport.Results());
        AndroidHost.advance(300);
        BandStandIn band = new BandStandIn(TestSupport.BAND_MAC);
        band.advertise();
        band.advertise();
        AndroidHost.pump();
        assertEquals(2, found.size());

        // After stopping, a further advertisement must not be reported, so the count stays at 2.
        api.stopBleDeviceDiscovery(new TestSupport.Results());
        AndroidHost.pump();
        band.advertise();
        AndroidHost.pump();
        assertEquals(2, found.size());
    }

    @Test
    public void scanThatCannotStartIsReportedAsFailed() {
        final List<Integer> fails = new ArrayList<>();
        api.setBleDeviceDiscoveryListener(new QNBleDeviceDiscoveryListener() {
            public void onDeviceDiscover(QNBleDevice device) { }
            public void onStartScan() { }
            public void onStopScan() { }
            public void onScanFail(int code) { fails.add(code); }
        });
        // With the adapter off before BleScanService.startScan, the scan fails with
        // SCAN_FAIL_BLE_CLOSED. That code reaches the discovery listener set through the api.
        shadowOf(AndroidHost.adapter()).setEnabled(false);
        BleScanService.startScan(app, QNBleApi.SCAN_ID);
        AndroidHost.pump();
        assertEquals("[" + BleScanService.SCAN_FAIL_BLE_CLOSED + "]", fails.toString());
    }

    @Test
    public void connectDevThenDisconnect() {
        BandStandIn band = new BandStandIn(TestSupport.BAND_MAC);
        // true connects at once; the scan test below passes false, and there the band must
        // advertise before the link forms.
        WristBleService.connectDev(app, wristDevice(TestSupport.BAND_MAC), true);
        AndroidHost.advance(500);
        assertTrue(band.isConnected());
        assertEquals(1, WristBleService.getBleState(app));
        // A time stored on the band shows that a time command reached it during the connect.
        assertNotNull(band.time());
        assertTrue(wristStates.contains(9));

        final List<Integer> queried = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                queried.add(intent.getIntExtra("extra_ble_state", -1));
            }
        }, new IntentFilter("action_ble_state"));
        // Asking over a local broadcast gets one reply on action_ble_state, carrying the same
        // state of 1.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_get_ble_state"));
        AndroidHost.pump();
        assertEquals("[1]", queried.toString());

        WristBleService.disconnect(app);
        AndroidHost.advance(500);
        assertFalse(band.isConnected());
        assertEquals(0, WristBleService.getBleState(app));
    }

    @Test
    public void connectByScanFindsTheBandOrReports202() {
        WristBleService.connectDev(app, wristDevice(TestSupport.BAND_MAC), false);
        AndroidHost.advance(500);
        // another band seen by the scan leaves the timeout running
        new BandStandIn("C4:7C:8D:6A:10:09").advertise();
        // 10 s after the scan began, the scan-connect timeout has reported 202 as a wrist state.
        AndroidHost.advance(10000);
        assertTrue(wristStates.contains(202));

        // a scan whose service is torn down reports nothing afterwards
        WristBleService.connectDev(app, wristDevice(TestSupport.BAND_MAC), false);
        AndroidHost.advance(500);
        WristBleService.disconnect(app);
        AndroidHost.advance(500);
        // Clearing first means only states sent after the disconnect are checked for 202.
        wristStates.clear();
        AndroidHost.advance(10000);
        assertFalse(wristStates.contains(202));

        // The band exists before connectDev and advertises after the scan starts, so the scan can
        // match its MAC and connect.
        BandStandIn band = new BandStandIn(TestSupport.BAND_MAC);
        WristBleService.connectDev(app, wristDevice(TestSupport.BAND_MAC), false);
        AndroidHost.advance(500);
        band.advertise();
        AndroidHost.advance(500);
        assertTrue(band.isConnected());
        assertEquals(1, WristBleService.getBleState(app));
    }

    @Test
    public void listenerHearsEachStateOfConnectAndDisconnect() {
        api.setBleConnectionChangeListener(listener);
        BandStandIn band = TestSupport.connectBand(api);
        // All four connect states have arrived, in this order, by the time connectBand returns.
        assertEquals("[connecting, connected, services, ready]", events.toString());

        TestSupport.Results second = new TestSupport.Results();
        // A second connect while connected is refused at once with
        // ERROR_CONNECT_WHEN_HAS_CONNECTED and adds no events, as the full list below shows.
        api.connectDevice(TestSupport.bandDevice(api, band), TestSupport.user(api), second);
        assertEquals(CheckStatus.ERROR_CONNECT_WHEN_HAS_CONNECTED.getCode(), second.last());

        TestSupport.Results results = new TestSupport.Results();
        api.disconnectDevice(band.mac(), results);
        AndroidHost.advance(500);
        assertEquals(CheckStatus.OK.getCode(), results.last());
        assertEquals("[connecting, connected, services, ready, disconnecting, disconnected]", events.toString());
        assertFalse(band.isConnected());

        api.connectDevice(TestSupport.bandDevice(api, band), TestSupport.user(api), results);
        AndroidHost.advance(1000);
        assertTrue(band.isConnected());
        // disconnectDevice is used here with a QNBleDevice, and above with a MAC string; both drop
        // the link.
        api.disconnectDevice(TestSupport.bandDevice(api, band), results);
        AndroidHost.advance(500);
        assertFalse(band.isConnected());
    }

    @Test
    public void bluetoothSwitchedOffIsHeard() {
        api.setBleConnectionChangeListener(listener);
        TestSupport.connectBand(api);
        events.clear();
        shadowOf(AndroidHost.adapter()).setEnabled(false);
        // After the shadow adapter is turned off, the state change goes out through
        // app.sendBroadcast, the global path. The listener must then report ERROR_BLUETOOTH_CLOSED
        // as an error.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        AndroidHost.pump();
        assertTrue(events.contains("error " + CheckStatus.ERROR_BLUETOOTH_CLOSED.getCode()));
    }

    @Test
    public void connectIsRefusedWithoutBluetoothOrLocationPermission() {
        BandStandIn band = new BandStandIn(TestSupport.BAND_MAC);
        QNBleDevice device = TestSupport.bandDevice(api, band);
        shadowOf(AndroidHost.adapter()).setEnabled(false);
        TestSupport.Results results = new TestSupport.Results();
        api.connectDevice(device, TestSupport.user(api), results);
        assertEquals(CheckStatus.ERROR_BLUETOOTH_CLOSED.getCode(), results.last());
        // the band's own service reports 200 when asked to connect with Bluetooth off
        WristBleService.connectDev(app, wristDevice(TestSupport.BAND_MAC), true);
        AndroidHost.pump();
        assertTrue(wristStates.contains(200));

        // and 201 on a phone without Bluetooth
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        WristBleService.connectDev(app, wristDevice(TestSupport.BAND_MAC), true);
        AndroidHost.pump();
        assertTrue(wristStates.contains(201));
        // Bluetooth support is a static shadow setting, so it is switched back at once.
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);

        shadowOf(AndroidHost.adapter()).setEnabled(true);
        // With Bluetooth back on, denying both location permissions makes connectDevice fail with
        // ERROR_LOCATION_PERMISSION.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        api.connectDevice(device, TestSupport.user(api), results);
        assertEquals(CheckStatus.ERROR_LOCATION_PERMISSION.getCode(), results.last());
    }

    @Test
    public void connectionThatNeverCompletesTimesOut() {
        api.setBleConnectionChangeListener(listener);
        BandStandIn band = new BandStandIn(TestSupport.BAND_MAC);
        // A refused link keeps the connect pending, so a second connect 1 s later gets
        // ERROR_CONNECT_WHEN_CONNECTING.
        band.setLinkRefused(true);
        api.connectDevice(TestSupport.bandDevice(api, band), TestSupport.user(api), new TestSupport.Results());
        AndroidHost.advance(1000);
        TestSupport.Results second = new TestSupport.Results();
        api.connectDevice(TestSupport.bandDevice(api, band), TestSupport.user(api), second);
        assertEquals(CheckStatus.ERROR_CONNECT_WHEN_CONNECTING.getCode(), second.last());
        // 20 s more lets the connect timeout fire. The events list is the assert message, so a
        // failure shows what did arrive.
        AndroidHost.advance(20000);
        assertTrue(events.toString(), events.contains("error " + CheckStatus.ERROR_CONNECT_OUT_TIME.getCode()));
        assertEquals(0, WristBleService.getBleState(app));
    }

    @Test
    public void bandServiceShowsTheNotificationInfoCurrentAtEachConnect() {
        TestSupport.Results results = new TestSupport.Results();
        // Text set before any connect appears in the band service's foreground notification.
        api.setNotificationInfo("Band", "Measuring", results);
        assertEquals(CheckStatus.OK.getCode(), results.last());
        BandStandIn band = TestSupport.connectBand(api);
        Notification notification = shadowOf(AndroidHost.service(WristBleService.class)).getLastForegroundNotification();
        assertEquals("Band", shadowOf(notification).getContentTitle());
        assertEquals("Measuring", shadowOf(notification).getContentText());

        // The new text is expected only after a fresh connect, so the band is disconnected and
        // reconnected before the notification is read again.
        api.getBandManager().setBandServiceInfo("Morning Run", "Syncing 2 bands", results);
        assertEquals(CheckStatus.OK.getCode(), results.last());
        api.disconnectDevice(band.mac(), results);
        AndroidHost.advance(1000);
        TestSupport.connectBand(api);
        notification = shadowOf(AndroidHost.service(WristBleService.class)).getLastForegroundNotification();
        assertEquals("Morning Run", shadowOf(notification).getContentTitle());
        assertEquals("Syncing 2 bands", shadowOf(notification).getContentText());
    }
}

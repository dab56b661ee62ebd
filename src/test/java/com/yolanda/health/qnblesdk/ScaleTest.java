package com.yolanda.health.qnblesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.stubs.AdvertisingScaleStandIn;
import com.dravanex.stubs.AndroidHost;
import com.dravanex.stubs.ConnectedScaleStandIn;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNBleConnectionChangeListener;
import com.yolanda.health.qnblesdk.listener.QNBleDeviceDiscoveryListener;
import com.yolanda.health.qnblesdk.listener.QNDataListener;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleStoreData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScaleTest {
    private static final String GATT_MAC = "C0:5C:A1:E0:00:01";
    private static final String AD_MAC = "C0:5C:A1:E0:00:02";
    private QNBleApi api;
    /**
     * JUnit creates a new test instance per test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Hears every scale callback as one line.
     */
    private class Recorder implements QNDataListener, QNBleConnectionChangeListener, QNBleDeviceDiscoveryListener {
        public void onGetUnsteadyWeight(QNBleDevice d, double weight) { events.add("weight " + weight); }
        public void onGetScaleData(QNBleDevice d, QNScaleData s) {
            events.add("data " + s.getWeight() + " bmi " + s.getBmi() + " fat " + s.getBodyFat());
        }
        public void onGetStoredScale(QNBleDevice d, List<QNScaleStoreData> list) {
            for (QNScaleStoreData s : list) events.add("stored " + s.getWeight() + " " + s.getResistance());
        }
        public void onGetElectric(QNBleDevice d, int electric) { events.add("battery " + electric); }
        public void onConnecting(QNBleDevice d) { events.add("connecting"); }
        public void onConnected(QNBleDevice d) { events.add("connected"); }
        public void onServiceSearchComplete(QNBleDevice d) { }
        public void onReady(QNBleDevice d) { }
        public void onDisconnecting(QNBleDevice d) { }
        public void onDisconnected(QNBleDevice d) { events.add("disconnected"); }
        public void onConnectError(QNBleDevice d, int code) { events.add("error " + code); }
        public void onDeviceDiscover(QNBleDevice d) {
            // The mode id is expected as four hex digits, so a mode id of 0x0103 appears as
            // "0103".
            events.add(d.getMac() + " " + d.getDeviceType() + " " + d.getModeId());
        }
        public void onStartScan() { }
        public void onStopScan() { }
        public void onScanFail(int code) { }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        api = TestSupport.initialisedApi(TestSupport.reset());
    }

    /**
     * The device as buildDevice makes it from what the stand-in advertises.
     */
    private QNBleDevice built(Runnable advertise, TestSupport.Results results) {
        // An array is used because the lambda cannot assign to local variables. It keeps the
        // latest device, rssi and record seen.
        final Object[] seen = new Object[3];
        BluetoothAdapter.LeScanCallback callback = (device, rssi, record) -> {
            seen[0] = device;
            seen[1] = rssi;
            seen[2] = record;
        };
        AndroidHost.adapter().startLeScan(callback);
        advertise.run();
        AndroidHost.adapter().stopLeScan(callback);
        return api.buildDevice((BluetoothDevice) seen[0], (Integer) seen[1], (byte[]) seen[2], results);
    }

    private QNBleDevice connect(QNBleDevice device, TestSupport.Results results) {
        api.setBleConnectionChangeListener(recorder);
        api.connectDevice(device, TestSupport.user(api), results);
        // Half a simulated second lets the connection settle before readings are sent.
        AndroidHost.advance(500);
        return device;
    }

    @Test
    public void discoveryReportsBothScalesAndBuildDeviceReadsTheirRecords() {
        // The constructor arguments are MAC, device type, mode id, method and battery. The later
        // checks show the method as getMethod and the battery as the "battery" event.
        ConnectedScaleStandIn gattScale = new ConnectedScaleStandIn(GATT_MAC, 100, 0x0103, 3, 80);
        AdvertisingScaleStandIn adScale = new AdvertisingScaleStandIn(AD_MAC, 121, 0x0205, 4, 60);
        api.setBleDeviceDiscoveryListener(recorder);
        api.startBleDeviceDiscovery(new TestSupport.Results());
        // Discovery is started and time is advanced before either scale advertises.
        AndroidHost.advance(300);
        gattScale.advertise();
        adScale.advertise();
        // pump delivers the pending scan callbacks.
        AndroidHost.pump();
        assertEquals(Arrays.asList(GATT_MAC + " 100 0103", AD_MAC + " 121 0205"), events);

        QNBleDevice device = built(adScale::advertise, new TestSupport.Results());
        assertEquals(AD_MAC + " 121 0205 4", device.getMac() + " " + device.getDeviceType() + " " + device.getModeId() + " " + device.getMethod());
        TestSupport.Results results = new TestSupport.Results();
        BluetoothDevice bd = AndroidHost.adapter().getRemoteDevice(AD_MAC);
        // Each bad input must give null and one ERROR_ILLEGAL_ARGUMENT: a null device, a null
        // record, and a truncated record.
        assertNull(api.buildDevice(null, -60, new byte[]{2, 1, 6}, results));
        assertNull(api.buildDevice(bd, -60, null, results));
        // A record with a scale's company id but cut short after its type.
        assertNull(api.buildDevice(bd, -60, new byte[]{4, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 100}, results));
        int illegal = CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode();
        assertEquals(Arrays.asList(illegal, illegal, illegal), results.codes);
    }

    @Test
    public void buildDeviceMakesTheBandFromItsName() {
        // A BLE record entry with length 8 and AD type 9 (complete local name), followed by the 7
        // bytes "QN-Band".
        byte[] record = {8, 9, 'Q', 'N', '-', 'B', 'a', 'n', 'd'};
        QNBleDevice band = api.buildDevice(AndroidHost.adapter().getRemoteDevice(TestSupport.BAND_MAC), -50, record, new TestSupport.Results());
        // A name-only record is expected to give device type 200, the passed rssi and a screen
        // that is on.
        assertEquals(TestSupport.BAND_MAC + " 200 QN-Band -50 true",
                band.getMac() + " " + band.getDeviceType() + " " + band.getName() + " " + band.getRssi() + " " + band.isScreenOn());
    }

    @Test
    public void connectedScaleReportsItsReadingsInTheConfiguredUnit() {
        ConnectedScaleStandIn scale = new ConnectedScaleStandIn(GATT_MAC, 100, 0x0103, 3, 80);
        // A reading taken before connecting shows up as the stored entry "stored 70.0 450", ahead
        // of the live readings.
        scale.stepOn(70, 450);
        // The unit is set before connecting, and the scale reports unit 1 afterwards. The listener
        // values in events are still the 72.5 figures, and the unsteady values are half and nine
        // tenths of it.
        api.getConfig().setUnit(QNBleApi.WEIGHT_UNIT_LB);
        api.setDataListener(recorder);
        TestSupport.Results results = new TestSupport.Results();
        connect(built(scale::advertise, results), results);
        scale.stepOn(72.5, 500);
        AndroidHost.pump();
        assertEquals(1, scale.getUnit());
        assertEquals(Arrays.asList("connecting", "connected", "battery 80", "stored 70.0 450",
                "weight 36.25", "weight 65.25", "data 72.5 bmi 23.7 fat 33.0"), events);
        assertEquals(Arrays.asList(CheckStatus.OK.getCode()), results.codes);
    }

    @Test
    public void advertisingScaleReportsItsReadingsAndOtherScalesAreIgnored() {
        AdvertisingScaleStandIn scale = new AdvertisingScaleStandIn(AD_MAC, 121, 0x0205, 4, 60);
        // The second scale advertises on another MAC with battery 90. Neither its reading nor its
        // battery may appear in events.
        AdvertisingScaleStandIn other = new AdvertisingScaleStandIn("C0:5C:A1:E0:00:03", 121, 0x0205, 4, 90);
        api.setDataListener(recorder);
        connect(built(scale::advertise, new TestSupport.Results()), new TestSupport.Results());
        other.stepOn(80, 400);
        scale.stepOn(60, 480);
        AndroidHost.pump();
        assertEquals(Arrays.asList("connecting", "connected", "battery 60", "weight 30.0", "weight 54.0",
                "data 60.0 bmi 19.6 fat 21.6"), events);
    }

    @Test
    public void weightOnlyScaleGivesNoBodyFat() {
        // Mode id 0x0201 is a weight-only scale, so body fat is expected to be 0.0.
        AdvertisingScaleStandIn scale = new AdvertisingScaleStandIn(AD_MAC, 120, 0x0201, 4, 60);
        api.setDataListener(recorder);
        QNBleDevice device = connect(built(scale::advertise, new TestSupport.Results()), new TestSupport.Results());
        // the listener set again, as a recreated screen does, and the scale connected again
        api.setDataListener(recorder);
        api.disconnectDevice(device, new TestSupport.Results());
        AndroidHost.advance(300);
        connect(device, new TestSupport.Results());
        // Events from the first connection are dropped. The reconnect is expected to give no
        // "connecting" line and no duplicates, even though the listener was set twice.
        events.clear();
        scale.stepOn(60, 0);
        AndroidHost.pump();
        assertEquals(Arrays.asList("connected", "battery 60", "weight 30.0", "weight 54.0", "data 60.0 bmi 19.6 fat 0.0"), events);
    }

    @Test
    public void connectingAScaleWithoutDataListenerIsRefused() {
        // No data listener is set, so connecting must be refused before any scale service starts.
        ConnectedScaleStandIn scale = new ConnectedScaleStandIn(GATT_MAC, 100, 0x0103, 3, 80);
        TestSupport.Results results = new TestSupport.Results();
        connect(built(scale::advertise, results), results);
        assertEquals(Arrays.asList(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode()), results.codes);
        assertNull(AndroidHost.service(ScaleBleService.class));
        assertFalse(scale.isConnected());
    }

    @Test
    public void disconnectDeviceStopsTheScaleServiceAndClearsTheDevices() throws Exception {
        ConnectedScaleStandIn scale = new ConnectedScaleStandIn(GATT_MAC, 100, 0x0103, 3, 80);
        api.setDataListener(recorder);
        QNBleDevice device = connect(built(scale::advertise, new TestSupport.Results()), new TestSupport.Results());
        TestSupport.Results results = new TestSupport.Results();
        api.disconnectDevice(device, results);
        AndroidHost.advance(300);
        assertEquals(Arrays.asList(CheckStatus.OK.getCode()), results.codes);
        assertNull(AndroidHost.service(ScaleBleService.class));
        assertFalse(scale.isConnected());
        assertEquals("disconnected", events.get(events.size() - 1));
        // Reads private fields by reflection. Renaming mScaleDevice or mWristDevice makes this
        // test throw NoSuchFieldException.
        for (String name : new String[]{"mScaleDevice", "mWristDevice"}) {
            Field field = QNBleApi.class.getDeclaredField(name);
            field.setAccessible(true);
            assertNull(field.get(api));
        }
    }
}

/*
 * Checks traffic from the band back to the app and the lower-level send path. Band-side actions
 * must reach the QNBandEventListener, and WristSendManager commands must land as band settings.
 * Replies decoded by the service arrive as Parcelables on the action_decode_data local broadcast,
 * which setUp gathers into decoded. Each test starts from a connected band.
 */
package com.yolanda.health.qnblesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.dravanex.stubs.AndroidHost;
import com.dravanex.stubs.BandStandIn;
import com.dravanex.wrist.app.WristSendManager;
import com.dravanex.wrist.ble.WristBleService;
import com.dravanex.wrist.model.WristInfo;
import com.dravanex.wrist.model.WristNoDisturb;
import com.dravanex.wrist.model.response.WristMac;
import com.dravanex.wrist.model.response.WristSupportFunctionData;
import com.yolanda.health.qnblesdk.bean.QNAlarm;
import com.yolanda.health.qnblesdk.bean.QNExerciseData;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNBandEventListener;
import com.yolanda.health.qnblesdk.out.QNBandManager;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.out.QNBleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BandEventTest {
    private Application app;
    private QNBleApi api;
    private QNBandManager manager;
    private BandStandIn band;
    private final List<String> events = new ArrayList<>();
    /**
     * Grows for the whole test, so tests read the newest entry or search by type rather than rely
     * on positions.
     */
    private final List<Parcelable> decoded = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = TestSupport.reset();
        api = TestSupport.initialisedApi(app);
        band = TestSupport.connectBand(api);
        manager = api.getBandManager();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                decoded.addAll(intent.<Parcelable>getParcelableArrayListExtra("extra_decode_data"));
            }
        }, new IntentFilter("action_decode_data"));
    }

    @Test
    public void bandEventsReachTheListener() {
        manager.setEventListener(new QNBandEventListener() {
            public void onTakePhotos(QNBleDevice d) { events.add("photo"); }
            public void onFindPhone(QNBleDevice d) { events.add("find"); }
            public void onHangUpPhone(QNBleDevice d) { events.add("hang up"); }
            public void onExerciseStatus(QNBleDevice d, int status, int type) { events.add("status " + status + " " + type); }
            public void onExerciseData(QNBleDevice d, QNExerciseData data) { events.add("data " + data.getExerciseType() + " " + data.getStep()); }
            public void onNoBindInfo(QNBleDevice d) { events.add("no bind"); }
        });
        band.takePhoto();
        band.findPhone();
        band.hangUp();
        // The band reports type 80 and status 5, yet the listener sees status 1 and type 304. The
        // SDK therefore maps the band's codes before calling back, and likewise 80 becomes 304 in
        // the exercise data.
        band.changeExercise(80, 5);
        band.reportExercise(80, 1200, 80, 950, 600, 130);
        band.lostBindInfo();
        // One pump delivers all six events, and the expected string fixes their order.
        AndroidHost.pump();
        assertEquals("[photo, find, hang up, status 1 304, data 304 1200, no bind]", events.toString());
    }

    @Test
    public void lowerApiCommandsReachTheBand() {
        WristSendManager send = WristSendManager.getInstance(app);
        WristNoDisturb noDisturb = new WristNoDisturb();
        noDisturb.setOpenFlag(true);
        noDisturb.setStartHour(22);
        noDisturb.setEndHour(7);
        assertTrue(send.setNoDisturb(noDisturb));
        send.setLostRemind(true);
        send.setHeartRateCheck(true);
        send.setMaxHeartRateInterval(180);
        // The id is longer than 18 characters, and the band keeps only the first 18, as the bindId
        // assert shows.
        send.bindWrist("a-user-id-longer-than-eighteen");
        AndroidHost.advance(700);
        // The payload carries the flag, then 22 and 7, each followed by a zero byte.
        assertArrayEquals(new byte[]{1, 22, 0, 7, 0}, band.setting(3, 0x41));
        assertArrayEquals(new byte[]{1}, band.setting(3, 0x23));
        assertArrayEquals(new byte[]{1}, band.setting(3, 0x21));
        // 180 does not fit a signed byte, so the expected value is written as (byte) 180.
        assertArrayEquals(new byte[]{(byte) 180}, band.setting(3, 0x30));
        assertEquals("a-user-id-longer-t", band.bindId);

        // Unbind and the info request go out together, and the newest decoded WristInfo must carry
        // the battery of 51 set just before.
        send.unbindWrist("a-user-id-longer-than-eighteen");
        band.battery = 51;
        send.getWristInfo();
        AndroidHost.advance(700);
        assertEquals(null, band.bindId);
        assertEquals(51, ((WristInfo) decoded.get(decoded.size() - 1)).getBatteryInfo());
    }

    @Test
    public void serviceOwnCommandsFetchMacAndFunctions() {
        Intent intent = new Intent("action_send_cmd");
        // Two service-level command types are sent by local broadcast. Their replies are found by
        // type in decoded, so arrival order does not matter.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(intent).putExtra("extra_wrist_cmd_type", 1002));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(intent).putExtra("extra_wrist_cmd_type", 2017));
        AndroidHost.advance(700);
        WristMac mac = null;
        WristSupportFunctionData functions = null;
        for (Parcelable p : decoded) {
            if (p instanceof WristMac) mac = (WristMac) p;
            if (p instanceof WristSupportFunctionData) functions = (WristSupportFunctionData) p;
        }
        assertEquals(TestSupport.BAND_MAC, mac.getMac());
        assertTrue(functions.isSupportUniqueBind() && functions.isSupportSwim() && !functions.isSupportRide());
    }

    private static QNAlarm alarm() {
        QNAlarm alarm = new QNAlarm();
        alarm.setAlarmId(1);
        alarm.setHour(6);
        return alarm;
    }

    @Test
    public void errorsReachTheWaitingCallback() {
        TestSupport.Results results = new TestSupport.Results();
        // the band takes the command but never answers: timeout after 5 s
        band.setAnswering(false);
        manager.syncGoal(8000, results);
        // At 4 s the callback is still waiting; by 5.5 s the 5 s timeout has fired.
        AndroidHost.advance(4000);
        assertTrue(results.codes.isEmpty());
        AndroidHost.advance(1500);
        assertEquals(CheckStatus.ERROR_DEVICE_CMD_TIME_OUT.getCode(), results.last());

        // the service gets the alarm command without its payload (205)
        manager.syncAlarm(alarm(), results);
        // Calling setAlarmRemind with null directly makes the service reject the command. The
        // pending syncAlarm callback receives that as ERROR_ILLEGAL_ARGUMENT.
        WristSendManager.getInstance(app).setAlarmRemind(null);
        AndroidHost.pump();
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), results.last());
        AndroidHost.advance(5500);

        // a failed GATT write
        band.setAnswering(true);
        // Answering is switched back on so that only the failed write decides the result.
        band.setWritesFail(true);
        manager.syncGoal(8000, results);
        AndroidHost.advance(700);
        assertEquals(CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode(), results.last());

        // not connected (206)
        band.dropLink();
        // After dropLink and 500 ms the state reads 0, so reboot is refused as unconnected.
        AndroidHost.advance(500);
        assertEquals(0, WristBleService.getBleState(app));
        manager.reboot(results);
        AndroidHost.pump();
        assertEquals(CheckStatus.ERROR_DEVICE_UNCONNECTED_DEVICE.getCode(), results.last());
        // Each of the four cases added exactly one code, so no late timeout added an extra one.
        assertEquals(4, results.codes.size());
    }
}

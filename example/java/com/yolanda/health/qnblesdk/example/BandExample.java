/*
 * Runs the SDK end to end inside a Robolectric test. AndroidHost prepares the Application, the SDK
 * is started with a licence file, and a band is connected through WristBleService. Then
 * fetchBandInfo, syncAlarm and syncTodayHealthData are sent through the band manager. Nothing is
 * asserted; every callback prints its code and message, so the printed output is the result. The
 * order matters: the connection must exist and the WristDataReceiver must be registered before the
 * band manager's calls, or their answers have no way back to the callbacks.
 */
package com.yolanda.health.qnblesdk.example;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dravanex.stubs.AndroidHost;
import com.dravanex.stubs.BandStandIn;
import com.dravanex.wrist.ble.WristBleService;
import com.dravanex.wrist.model.WristDevice;
import com.yolanda.health.qnblesdk.bean.QNAlarm;
import com.yolanda.health.qnblesdk.bean.QNBandInfo;
import com.yolanda.health.qnblesdk.bean.QNSport;
import com.yolanda.health.qnblesdk.bean.QNWeek;
import com.yolanda.health.qnblesdk.listener.QNObjCallback;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;
import com.yolanda.health.qnblesdk.out.QNBandManager;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.receiver.WristDataReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/**
 * The SDK as an app uses it, run under Robolectric, its host here. The host's part (permissions,
 * Bluetooth, the services Android starts) is done by AndroidHost, and the band is the stand-in
 * from stubs/. Run it with: mvn -B -q test -Dtest=BandExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class BandExample {

    @Test
    public void run() throws Exception {
        Application app = AndroidHost.setUp();
        // The band at this address; the WristDevice built below takes its MAC from it, so the
        // service connects to this band.
        BandStandIn band = new BandStandIn("C4:7C:8D:6A:10:01");

        // 1. Start the SDK with the app's licence file: the licence check refuses it.
        QNBleApi api = QNBleApi.getInstance(app);
        File licence = new File(app.getFilesDir(), "qn_licence.txt");
        try (FileWriter writer = new FileWriter(licence)) {
            writer.write("the licence file of this app");
        }
        // A one-element array, because the anonymous callback can capture only effectively final
        // locals; the callback sets it to end the wait below.
        final boolean[] answered = new boolean[1];
        api.initSdk("example-app-id", licence.getPath(), new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                System.out.println("initSdk: " + code + " " + msg);
                answered[0] = true;
            }
        });
        // Waits at most 100 × 20 ms = 2 seconds for initSdk to answer, then goes on whether or not
        // it has.
        for (int i = 0; i < 100 && !answered[0]; i++) {
            Thread.sleep(20);
        }

        // 2. Connect the band through its service, which needs no licence.
        WristDevice device = new WristDevice();
        device.setMac(band.mac());
        WristBleService.connectDev(app, device, true);
        AndroidHost.advance(1000);
        // The 1 in the printed hint matches BleProfileServiceManager.STATE_CONNECTED.
        System.out.println("band state: " + WristBleService.getBleState(app) + " (1 connected)");

        // 3. Talk to it through the band manager. Connecting through the service directly, the app
        // registers the receiver that hands the band's answers to the band manager's callbacks.
        LocalBroadcastManager.getInstance(app).registerReceiver(new WristDataReceiver(), new IntentFilter("action_decode_data"));
        QNBandManager bandManager = api.getBandManager();
        bandManager.fetchBandInfo(new QNObjCallback<QNBandInfo>() {
            @Override
            public void onResult(QNBandInfo info, int code, String msg) {
                System.out.println("fetchBandInfo: " + code + " " + info);
            }
        });

        // Alarm 1, switched on, at 07:30 on Monday to Friday only.
        QNAlarm alarm = new QNAlarm();
        alarm.setAlarmId(1);
        alarm.setOpenFlag(true);
        alarm.setHour(7);
        alarm.setMinute(30);
        QNWeek workdays = new QNWeek();
        workdays.setMon(true);
        workdays.setTues(true);
        workdays.setWed(true);
        workdays.setThur(true);
        workdays.setFri(true);
        alarm.setQnWeek(workdays);
        bandManager.syncAlarm(alarm, new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                System.out.println("syncAlarm: " + code + " " + msg);
            }
        });

        bandManager.syncTodayHealthData(300, new QNObjCallback<QNSport>() {
            @Override
            public void onResult(QNSport sport, int code, String msg) {
                // A null sport prints "none" instead of failing on getStep.
                System.out.println("today's steps: " + (sport == null ? "none" : sport.getStep()) + " (" + code + " " + msg + ")");
            }
        });
        // Lets the host run long enough for the band's answers to reach the callbacks above before
        // the test method returns.
        AndroidHost.advance(3000);
    }
}

package com.yolanda.health.qnblesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dravanex.stubs.AndroidHost;
import com.dravanex.stubs.BandStandIn;
import com.yolanda.health.qnblesdk.bean.QNAlarm;
import com.yolanda.health.qnblesdk.bean.QNBandBaseConfig;
import com.yolanda.health.qnblesdk.bean.QNBandInfo;
import com.yolanda.health.qnblesdk.bean.QNBandMetrics;
import com.yolanda.health.qnblesdk.bean.QNCleanInfo;
import com.yolanda.health.qnblesdk.bean.QNExerciseData;
import com.yolanda.health.qnblesdk.bean.QNRealTimeData;
import com.yolanda.health.qnblesdk.bean.QNRemindMsg;
import com.yolanda.health.qnblesdk.bean.QNSitRemind;
import com.yolanda.health.qnblesdk.bean.QNWeek;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNBindResultCallback;
import com.yolanda.health.qnblesdk.listener.QNObjCallback;
import com.yolanda.health.qnblesdk.out.QNBandManager;
import com.yolanda.health.qnblesdk.out.QNBleApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BandCommandTest {
    private static final int OK = CheckStatus.OK.getCode();
    private QNBleApi api;
    private QNBandManager manager;
    private BandStandIn band;
    private final TestSupport.Results results = new TestSupport.Results();

    static class Obj<T> implements QNObjCallback<T> {
        final List<T> datas = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onResult(T data, int code, String msg) {
            datas.add(data);
            codes.add(code);
        }
    }

    static class Bind implements QNBindResultCallback {
        final List<Integer> statuses = new ArrayList<>();

        @Override
        public void onBindResult(int bindStatus) {
            statuses.add(bindStatus);
        }

        @Override
        public void onResult(int code, String msg) {
            statuses.add(-code);
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = TestSupport.reset();
        api = TestSupport.initialisedApi(app);
        band = TestSupport.connectBand(api);
        manager = api.getBandManager();
    }

    private void settle() {
        AndroidHost.advance(700);
    }

    @Test
    public void bindConfirmedOnTheBandSendsTheSecondCommand() {
        Bind bind = new Bind();
        manager.bindBand("", bind);
        settle();
        assertEquals("[100]", bind.statuses.toString());
        assertTrue(band.bindId.length() == 18);

        Obj<Boolean> same = new Obj<>();
        manager.checkSameBindPhone(same);
        settle();
        assertEquals(Boolean.TRUE, same.datas.get(0));
        band.bindId = "another-phone-id";
        manager.checkSameBindPhone(same);
        settle();
        assertEquals(Boolean.FALSE, same.datas.get(1));
    }

    @Test
    public void bindRefusedOrUnansweredOnTheBand() {
        Bind bind = new Bind();
        band.wearer = BandStandIn.Wearer.REFUSES;
        manager.bindBand("", bind);
        settle();
        band.wearer = BandStandIn.Wearer.IGNORES;
        manager.bindBand("", bind);
        settle();
        assertEquals("[104, 105]", bind.statuses.toString());
        assertNull(band.bindId);
    }

    @Test
    public void bindWithUserIdWhenTheBandAsksForOne() {
        band.bindMode = 1;
        manager.fetchBandInfo(new Obj<QNBandInfo>());
        settle();
        Bind bind = new Bind();
        manager.bindBand("", bind);
        manager.bindBand("user-7", bind);
        settle();
        manager.bindBand("user-7", bind);
        settle();
        manager.bindBand("user-8", bind);
        settle();
        assertEquals("[" + -CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode() + ", 102, 101, 103]", bind.statuses.toString());
    }

    @Test
    public void cancelBindAndCancelBindBand() {
        band.bindId = "user-7";
        Obj<Boolean> cancel = new Obj<>();
        manager.cancelBind("user-8", cancel);
        settle();
        manager.cancelBind("user-7", cancel);
        settle();
        assertEquals("[false, true]", cancel.datas.toString());
        band.bindId = "user-7";
        Obj<Boolean> cancelBand = new Obj<>();
        manager.cancelBindBand(cancelBand);
        settle();
        assertEquals("[true]", cancelBand.datas.toString());
        assertNull(band.bindId);
    }

    @Test
    public void fetchBandInfoAndRealTimeData() {
        Obj<QNBandInfo> info = new Obj<>();
        manager.fetchBandInfo(info);
        Obj<QNRealTimeData> real = new Obj<>();
        manager.syncRealTimeData(real);
        settle();
        assertEquals(88, info.datas.get(0).getElectric());
        assertEquals(0x0102, info.datas.get(0).getFirmwareVer());
        assertEquals(4321, real.datas.get(0).getStep());
        assertEquals(3050, real.datas.get(0).getDistance());
        assertEquals(72, real.datas.get(0).getHeartRate());
        assertEquals(415, real.datas.get(0).getSleep());
    }

    @Test
    public void syncBandTime() {
        manager.syncBandTime(new GregorianCalendar(2026, 11, 16, 9, 30, 15).getTime(), results);
        settle();
        assertEquals(OK, results.last());
        assertEquals(2026, band.time().get(Calendar.YEAR));
        assertEquals(9, band.time().get(Calendar.HOUR_OF_DAY));
        assertEquals(15, band.time().get(Calendar.SECOND));
    }

    @Test
    public void syncAlarm() {
        QNAlarm alarm = new QNAlarm();
        alarm.setAlarmId(2);
        alarm.setOpenFlag(true);
        alarm.setHour(7);
        alarm.setMinute(45);
        QNWeek week = new QNWeek();
        week.setMon(true);
        week.setSun(true);
        alarm.setQnWeek(week);
        manager.syncAlarm(alarm, results);
        settle();
        assertEquals(OK, results.last());
        assertArrayEquals(new byte[]{2, 1, 7, 45, 0x41}, band.setting(3, 2));
        alarm.setHour(24);
        manager.syncAlarm(alarm, results);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), results.last());
    }

    @Test
    public void syncGoalUserAndMetrics() {
        manager.syncGoal(12000, results);
        manager.syncUser(TestSupport.user(api), results);
        QNBandMetrics metrics = new QNBandMetrics();
        metrics.setHourFormat(1);
        manager.syncMetrics(metrics, results);
        settle();
        assertEquals("[" + OK + ", " + OK + ", " + OK + "]", results.codes.toString());
        assertArrayEquals(new byte[]{0, (byte) 0xE0, 0x2E, 0, 0}, band.setting(3, 3));
        assertArrayEquals(new byte[]{(byte) 175, 70, 0}, Arrays.copyOf(band.setting(3, 0x10), 3));
        assertArrayEquals(new byte[]{0, 0, 1}, band.setting(3, 0x11));
    }

    @Test
    public void syncSitRemind() {
        QNSitRemind remind = new QNSitRemind();
        remind.setOpenFlag(true);
        remind.setStartHour(9);
        remind.setEndHour(18);
        remind.setMinuteInterval(60);
        manager.syncSitRemind(remind, results);
        settle();
        assertEquals(OK, results.last());
        assertArrayEquals(new byte[]{1, 9, 18, 3, 60, 0, 0}, band.setting(3, 4));
    }

    @Test
    public void switchesReachTheBand() {
        manager.syncHeartRateObserverMode(true, 10, results);
        manager.syncFindPhone(true, results);
        manager.syncCameraMode(true, results);
        manager.syncHandRecognizeMode(false, results);
        manager.setHeartRemind(true, 150, results);
        settle();
        assertEquals(5, results.codes.size());
        for (int code : results.codes) assertEquals(OK, code);
        assertArrayEquals(new byte[]{1, 10}, band.setting(3, 0x43));
        assertArrayEquals(new byte[]{1}, band.setting(3, 0x24));
        assertArrayEquals(new byte[]{1}, band.setting(3, 0x20));
        assertArrayEquals(new byte[]{0}, band.setting(3, 0x22));
        assertArrayEquals(new byte[]{1, (byte) 150}, band.setting(3, 0x44));
    }

    @Test
    public void syncFastSettingAndReset() {
        QNBandBaseConfig config = new QNBandBaseConfig();
        config.setCallRemind(true);
        config.setCamera(true);
        manager.syncFastSetting(config, results);
        QNCleanInfo clean = new QNCleanInfo();
        clean.setAlarm(true);
        clean.setBindState(true);
        manager.reset(clean, results);
        settle();
        assertEquals(2, results.codes.size());
        assertArrayEquals(new byte[]{4, 2}, band.setting(3, 0x42));
        assertArrayEquals(new byte[]{(byte) 0x81}, band.setting(3, 0x40));
    }

    @Test
    public void callAndMessageRemind() {
        manager.callRemind("", "13800138000", results);
        QNRemindMsg msg = new QNRemindMsg();
        msg.setType(2);
        msg.setContent("Lunch at noon");
        manager.msgRemind(msg, results);
        settle();
        assertEquals("[" + OK + ", " + OK + "]", results.codes.toString());
        assertEquals("\u000013800138000", new String(band.setting(6, 1)));
        assertEquals("\u0002Lunch at noon", new String(band.setting(5, 1)));
    }

    @Test
    public void rebootIsSentWithoutAnAnswer() {
        manager.reboot(results);
        settle();
        assertEquals(OK, results.last());
        assertEquals(1, band.rebootCount());
    }

    @Test
    public void exerciseStatusIsTakenOrRefusedByTheBand() {
        manager.setExerciseStatus(1, 304, results);
        settle();
        manager.setExerciseStatus(1, 303, results);
        settle();
        manager.setExerciseStatus(7, 303, results);
        assertEquals("[" + OK + ", " + CheckStatus.ERROR_DEVICE_SEND_CMD_FAIL.getCode() + ", "
                + CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode() + "]", results.codes.toString());
    }

    @Test
    public void sendExerciseDatasComesBackFromTheBand() {
        QNExerciseData data = new QNExerciseData();
        data.setExerciseType(304);
        data.setStep(5200);
        data.setDistance(4100);
        data.setExerciseTime(1865);
        data.setHeartRate(141);
        Obj<QNExerciseData> shown = new Obj<>();
        manager.sendExerciseDatas(data, shown);
        settle();
        assertEquals(OK, (int) shown.codes.get(0));
        assertEquals(5200, shown.datas.get(0).getStep());
        assertEquals(1865, shown.datas.get(0).getExerciseTime());
        assertEquals(304, shown.datas.get(0).getExerciseType());
        data.setExerciseType(300);
        manager.sendExerciseDatas(data, shown);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), (int) shown.codes.get(1));
    }

    @Test
    public void confirmBandModifyExerciseStatus() {
        manager.confirmBandModifyExerciseStatus(true, 1, 305, results);
        settle();
        manager.confirmBandModifyExerciseStatus(true, 3, 305, results);
        assertEquals("[" + OK + ", " + CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode() + "]", results.codes.toString());
    }
}

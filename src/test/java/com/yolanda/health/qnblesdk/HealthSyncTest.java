package com.yolanda.health.qnblesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dravanex.stubs.AndroidHost;
import com.dravanex.stubs.BandStandIn;
import com.dravanex.wrist.app.WristSendManager;
import com.yolanda.health.qnblesdk.band.WristCallbackManager;
import com.yolanda.health.qnblesdk.bean.QNExercise;
import com.yolanda.health.qnblesdk.bean.QNHeartRate;
import com.yolanda.health.qnblesdk.bean.QNSleep;
import com.yolanda.health.qnblesdk.bean.QNSport;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNObjCallback;
import com.yolanda.health.qnblesdk.out.QNBandManager;
import com.yolanda.health.qnblesdk.out.QNBleApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HealthSyncTest {
    private Application app;
    private QNBleApi api;
    private BandStandIn band;
    private QNBandManager bandManager;

    /**
     * What an object callback heard: each result and its code.
     */
    private static class Heard implements QNObjCallback<Object> {
        /**
         * Parallel lists: index i of datas and index i of codes come from the same onResult call.
         */
        final List<Object> datas = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onResult(Object data, int code, String msg) {
            datas.add(data);
            codes.add(code);
        }

        /**
         * Fails unless exactly one callback arrived with code 0, then casts its data to a List. It
         * is used for history results, so a non-list result would throw ClassCastException.
         */
        List<?> list() {
            assertEquals(1, datas.size());
            assertEquals(0, (int) codes.get(0));
            return (List<?>) datas.get(0);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = TestSupport.reset();
        api = TestSupport.initialisedApi(app);
        band = TestSupport.connectBand(api);
        bandManager = api.getBandManager();
    }

    @Test
    public void todayOfEachKindArrivesAsOneObjectAndAKindWithoutTodayStillEnds() {
        // The user is synced before any health request, and its result is not checked.
        bandManager.syncUser(TestSupport.user(api), new TestSupport.Results());
        // Index 6 is kind 306, which now has no entry for today. The test still expects exactly
        // one callback with code 0 and null data for it.
        band.hasToday[6] = false;
        Heard[] heard = new Heard[8];
        // All eight requests are queued before any time passes, so each reply must reach the
        // callback of its own kind.
        for (int i = 0; i < 8; i++) {
            heard[i] = new Heard();
            bandManager.syncTodayHealthData(300 + i, heard[i]);
        }
        // Two simulated seconds let all the queued exchanges finish.
        AndroidHost.advance(2000);

        for (Heard h : heard) {
            assertEquals(1, h.datas.size());
            assertEquals(0, (int) h.codes.get(0));
        }
        QNSport sport = (QNSport) heard[0].datas.get(0);
        assertEquals(day(0), sport.getTime());
        assertEquals(6000, sport.getStep());
        assertEquals(40, sport.getActiveTime());
        // Integer arithmetic: 6000 * 175 = 1,050,000, then * 415 = 435,750,000, then / 100000 =
        // 4357, with the .5 dropped.
        assertEquals(6000 * 175 * 415 / 100000, sport.getDistance());
        assertEquals(120, ((QNSleep) heard[1].datas.get(0)).getDeepSleep());
        assertEquals(72, ((QNHeartRate) heard[2].datas.get(0)).getAvgHeartRate());
        // Each exercise kind carries its own type and calories. For example, i = 4 expects type
        // 304 and 150 + 40 = 190 calories.
        for (int i = 3; i < 8; i++) {
            if (i == 6) continue;
            QNExercise exercise = (QNExercise) heard[i].datas.get(0);
            assertEquals(300 + i, exercise.getType());
            assertEquals(150 + 10 * i, exercise.getCalories());
        }
        assertNull(heard[6].datas.get(0));
    }

    @Test
    public void historyOfEachKindHasOneEntryPerDayTheBandHolds() {
        Heard[] heard = new Heard[8];
        for (int i = 0; i < 8; i++) {
            heard[i] = new Heard();
            bandManager.syncHistoryHealthData(300 + i, heard[i]);
        }
        AndroidHost.advance(3000);
        for (int i = 0; i < 8; i++) {
            // A history list holds one entry per day the band stores for that kind, taken from
            // band.historyDays.
            assertEquals(band.historyDays[i], heard[i].list().size());
        }
        List<?> sleeps = heard[1].list();
        // History starts at yesterday, day(1), and goes back one day per entry. Today is not in
        // the list.
        assertEquals(day(1), ((QNSleep) sleeps.get(0)).getTime());
        assertEquals(day(2), ((QNSleep) sleeps.get(1)).getTime());
        assertEquals(140, ((QNSleep) sleeps.get(1)).getDeepSleep());

        // The short count layout holds sport, sleep and heart rate history only.
        band.newHealthLayout = false;
        Heard sport = new Heard();
        Heard walk = new Heard();
        bandManager.syncHistoryHealthData(300, sport);
        bandManager.syncHistoryHealthData(303, walk);
        AndroidHost.advance(2000);
        // Under the short layout, sport history still gives 3 days. Walk (303) gives an empty list
        // with code 0, not an error.
        assertEquals(3, sport.list().size());
        assertEquals(0, walk.list().size());
    }

    @Test
    public void wristSendManagerSyncsFetchTheKindsTheFlagsSelect() {
        // The sender is driven directly; its callbacks are the ones parkAll registers.
        WristSendManager sender = WristSendManager.getInstance(app);
        // what is 0 for today, 1 for history and 2 for all. Each is run with isAll true and false,
        // so six runs in total.
        for (int what = 0; what < 3; what++) {
            for (boolean isAll : new boolean[]{true, false}) {
                // Fresh callbacks are parked on every run, so the keys show only the types this
                // run fired.
                Map<Integer, Object> heard = parkAll();
                boolean ok = what == 0 ? sender.syncTodayHealthData(isAll)
                        : what == 1 ? sender.syncHistoryHealthData(isAll) : sender.syncAllHeathData(isAll);
                assertTrue(ok);
                AndroidHost.advance(3000);

                List<Integer> expected = new ArrayList<>();
                // Types 1017 to 1024 are today callbacks and 1025 to 1032 are history callbacks.
                // With isAll false, only the first three of each group are kept. For example, 1025
                // gives 8 % 8 = 0 and is kept, while 1028 gives 11 % 8 = 3 and is dropped.
                for (int type = 1017; type <= 1032; type++) {
                    boolean history = type > 1024;
                    boolean selected = what == 2 || (what == 1) == history;
                    if (selected && (isAll || (type - 1017) % 8 < 3)) expected.add(type);
                }
                // TreeMap keys come out in ascending order, as expected is built. The comparison
                // also fails if any extra type fired.
                assertEquals("sync " + what + " isAll " + isAll, expected, new ArrayList<>(heard.keySet()));
                if (what == 1 && isAll) {
                    // 1029 is the walk list, which matches index 3 (kind 303) of historyDays.
                    assertEquals(band.historyDays[3], ((List<?>) heard.get(1029)).size());
                }
            }
        }
    }

    @Test
    public void aSyncThatStopsHandsOnWhatWasCollected() {
        // Timeout: the count and one day of sleep are answered, then the band goes quiet.
        band.stopHealthAfter(2, false);
        Heard sleep = new Heard();
        bandManager.syncHistoryHealthData(301, sleep);
        // At 7 s nothing has been delivered yet.
        AndroidHost.advance(7000);
        // a health fetch is waited for through the 20 s health window
        assertTrue(sleep.datas.isEmpty());
        AndroidHost.advance(14000);
        // After 21 s in total, the sync ends with code 0 and hands over the one day that was
        // answered.
        assertEquals(1, sleep.list().size());

        // Failed write: the count and two days of sport are answered, then writes fail.
        band.stopHealthAfter(3, true);
        Heard sport = new Heard();
        bandManager.syncHistoryHealthData(300, sport);
        // A failed write ends the sync within 2 s, unlike the timeout above.
        AndroidHost.advance(2000);
        List<?> sports = sport.list();
        assertEquals(2, sports.size());
        // The first collected day has 6500 steps, not today's 6000.
        assertEquals(6500, ((QNSport) sports.get(0)).getStep());
    }

    @Test
    public void aCountRequestThatTimesOutLeavesLaterSyncsTheirOwnKind() {
        // With 0 the band answers nothing, so the count request itself times out.
        band.stopHealthAfter(0, false);
        Heard sleep = new Heard();
        bandManager.syncTodayHealthData(301, sleep);
        AndroidHost.advance(7000);
        // The string form "[code]" proves there was exactly one callback, and that it carried the
        // timeout code.
        assertEquals("[" + CheckStatus.ERROR_DEVICE_CMD_TIME_OUT.getCode() + "]", sleep.codes.toString());

        // The syncs below succeed, so after this call the band answers again.
        band.stopHealthAfter(-1, false);
        Heard heart = new Heard();
        Heard sport = new Heard();
        // Two different kinds are queued together after the timeout. Each must get its own kind's
        // data and not a reply left over from the failed count.
        bandManager.syncTodayHealthData(302, heart);
        bandManager.syncTodayHealthData(300, sport);
        AndroidHost.advance(2000);
        assertEquals("[0]", heart.codes.toString());
        assertEquals(72, ((QNHeartRate) heart.datas.get(0)).getAvgHeartRate());
        assertEquals("[0]", sport.codes.toString());
        assertEquals(6000, ((QNSport) sport.datas.get(0)).getStep());
    }

    /**
     * Parks a callback under each kind's today and history type, as QNBandManager does.
     */
    private static Map<Integer, Object> parkAll() {
        // A TreeMap keeps keys ascending for the list comparison in the sender test.
        Map<Integer, Object> heard = new TreeMap<>();
        WristCallbackManager m = WristCallbackManager.getInstance();
        m.setSportQNObjCallback(into(heard, 1017));
        m.setQnSleepQNObjCallback(into(heard, 1018));
        m.setHeartRateQNObjCallback(into(heard, 1019));
        m.setExerciseRunningQNObjCallback(into(heard, 1020));
        m.setExerciseWalkQNObjCallback(into(heard, 1021));
        m.setExerciseFitnessQNObjCallback(into(heard, 1022));
        m.setExerciseBallQNObjCallback(into(heard, 1023));
        m.setExerciseSwimQNObjCallback(into(heard, 1024));
        m.setSportListQNObjCallback(into(heard, 1025));
        m.setQnSleepListQNObjCallback(into(heard, 1026));
        m.setHeartRateListQNObjCallback(into(heard, 1027));
        m.setExerciseRunningListQNObjCallback(into(heard, 1028));
        m.setExerciseWalkListQNObjCallback(into(heard, 1029));
        m.setExerciseFitnessListQNObjCallback(into(heard, 1030));
        m.setExerciseBallListQNObjCallback(into(heard, 1031));
        m.setExerciseSwimListQNObjCallback(into(heard, 1032));
        return heard;
    }

    private static <T> QNObjCallback<T> into(Map<Integer, Object> heard, int type) {
        // Keeps only the data under its type and ignores code and msg. A second call for the same
        // type overwrites the first.
        return (data, code, msg) -> heard.put(type, data);
    }

    /**
     * Midnight of the day daysAgo before the band's date, in ms.
     */
    private long day(int daysAgo) {
        // Cloned so that the set calls below leave the band's own calendar unchanged.
        Calendar c = (Calendar) band.time().clone();
        // Relies on Calendar leniency to roll back across months. For example, day 1 of a month
        // minus 1 becomes day 0, which is the last day of the previous month.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - daysAgo, 0, 0, 0);
        // The six-argument set leaves milliseconds untouched, so they are cleared separately.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}

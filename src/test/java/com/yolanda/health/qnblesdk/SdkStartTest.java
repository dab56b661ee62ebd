/*
 * Tests QNBleApi's entry checks under Robolectric. initSdk answers through its callback: argument
 * errors come at once on the calling thread, and file checks come later from a background task.
 * Until initSdk succeeds, each gated call reports the refusal instead of acting. Each test begins
 * with TestSupport.reset; tests that need an accepted licence use TestSupport.initialisedApi
 * instead of going through initSdk. initSdk's answers collect in one queue, read in call order by
 * answerNow or answerLater, while the other calls report into one shared Results. The remaining
 * tests cover buildUser's rules, weight conversion and discovery following the live config.
 */
package com.yolanda.health.qnblesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dravanex.stubs.AndroidHost;
import com.dravanex.stubs.BandStandIn;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.constant.QNUnit;
import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;
import com.yolanda.health.qnblesdk.listener.QNBleDeviceDiscoveryListener;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNUser;
import com.yolanda.health.qnblesdk.utils.QNDateUtils;
import com.yolanda.health.qnblesdk.utils.WeakAsyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    /**
     * The code initSdk reports for a licence file it reads but does not accept; every gated call
     * in the first test reports the same one.
     */
    private static final int REFUSED = CheckStatus.ERROR_INIT_FILE.getCode();
    private Application app;
    /**
     * initSdk's answers; the file checks answer from initSdk's background thread.
     */
    private final BlockingQueue<Integer> answers = new LinkedBlockingQueue<>();
    /**
     * One callback serves all calls, so each read takes the oldest unread answer and the
     * assertions must follow the order of the calls.
     */
    private final QNResultCallback initBack = (code, msg) -> answers.add(code);
    /**
     * Shared by every call in a test; last() gives the code of the latest one.
     */
    private final TestSupport.Results results = new TestSupport.Results();

    @Before
    public void setUp() throws Exception {
        app = TestSupport.reset();
    }

    private File file(String name, String text) throws Exception {
        // Written under the app's files dir; FileWriter truncates an existing file, so reusing a
        // name replaces its text.
        File file = new File(app.getFilesDir(), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    /**
     * The answer initSdk gave at once.
     */
    private int answerNow() {
        // poll without a timeout returns null at once on an empty queue, so this passes only when
        // initSdk answered before it returned.
        Integer code = answers.poll();
        assertNotNull("initSdk gave no answer", code);
        return code;
    }

    /**
     * Waits (bounded) for the background answer, then lets the task end on the main thread, so
     * the next initSdk starts after it.
     */
    private int answerLater() throws Exception {
        // A null after two seconds fails the assertion instead of blocking the test.
        Integer code = answers.poll(2, TimeUnit.SECONDS);
        assertNotNull("initSdk gave no answer", code);
        // The answer can arrive before the task's end is posted to the main looper. This sleeps up
        // to 200 × 5 ms = 1 s while the looper is still idle, so pump finds that work rather than
        // nothing.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(5);
        }
        AndroidHost.pump();
        return code;
    }

    @Test
    public void licenceFileIsRefusedAndEveryGatedCallReportsIt() throws Exception {
        QNBleApi api = QNBleApi.getInstance(app);
        // The String path overload, refused only once the file has been read.
        api.initSdk("app-id", file("licence.qn", "U2FsdGVkX19hcHAtbGljZW5jZQ==").getPath(), initBack);
        assertEquals(REFUSED, answerLater());
        // The URI overload of the same check gives the same refusal.
        api.initSdk("app-id", file("licence2.qn", "U2FsdGVkX19hcHAtbGljZW5jZQ==").toURI(), initBack);
        assertEquals(REFUSED, answerLater());

        // Built only for its mac and scan record; nothing connects to it in this test.
        BandStandIn band = new BandStandIn(TestSupport.BAND_MAC);
        api.startBleDeviceDiscovery(results);
        // A null device and user still give REFUSED, so the licence gate is checked before the
        // arguments.
        api.connectDevice(null, null, results);
        assertNull(api.buildUser("u", 170, "male", new Date(0), 60, results));
        assertNull(api.buildDevice(AndroidHost.adapter().getRemoteDevice(band.mac()), -60, band.scanRecord(), results));
        api.setNotificationInfo("t", "c", results);
        // One REFUSED per call, in call order: discovery, connect, both builders and notification
        // info.
        assertEquals("[" + REFUSED + ", " + REFUSED + ", " + REFUSED + ", " + REFUSED + ", " + REFUSED + "]",
                results.codes.toString());
    }

    @Test
    public void initSdkCalledAgainBeforeTheFirstAnswersAnswersBoth() throws Exception {
        QNBleApi api = QNBleApi.getInstance(app);
        // Keeps a background task busy until both initSdk calls have been made.
        final CountDownLatch busy = new CountDownLatch(1);
        // holds initSdk's background thread until both calls are made
        new WeakAsyncTask<Void, Void, Void, Object>(this) {
            @Override
            protected Void doInBackground(Object target, Void... params) {
                try {
                    // An interrupt is swallowed; the task then just ends and returns null.
                    busy.await();
                } catch (InterruptedException ignored) {
                }
                return null;
            }
        }.execute();
        // The first call gets its own queue, so its answer can't be taken for the second's.
        BlockingQueue<Integer> first = new LinkedBlockingQueue<>();
        api.initSdk("app-id", file("first.qn", "U2FsdGVkX19hcHAtbGljZW5jZQ==").getPath(), (code, msg) -> first.add(code));
        api.initSdk("app-id", file("second.qn", "U2FsdGVkX19hcHAtbGljZW5jZQ==").getPath(), initBack);
        // Released only after the second initSdk, so that call came while the first was still
        // unanswered; each callback must still get REFUSED.
        busy.countDown();
        // Boxed so assertEquals compares objects, and a timeout's null fails the assertion instead
        // of throwing on unboxing.
        assertEquals(Integer.valueOf(REFUSED), first.poll(2, TimeUnit.SECONDS));
        assertEquals(REFUSED, answerLater());
    }

    @Test
    public void initSdkReportsEachBadArgument() throws Exception {
        QNBleApi api = QNBleApi.getInstance(app);
        // The app id is checked first: a null one is refused at once even though a path is given.
        api.initSdk(null, "x", initBack);
        assertEquals(CheckStatus.ERROR_INVALIDATE_APP_ID.getCode(), answerNow());
        // The cast picks the String overload; a null path is refused at once, as is a null URI
        // below.
        api.initSdk("app-id", (String) null, initBack);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), answerNow());
        api.initSdk("app-id", (URI) null, initBack);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), answerNow());
        // A URI that is not a local file is refused at once, before any background work.
        api.initSdk("app-id", URI.create("https://example.invalid/licence"), initBack);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), answerNow());

        // A missing file passes the argument checks and is refused later, from the background.
        api.initSdk("app-id", new File(app.getFilesDir(), "missing.qn").getPath(), initBack);
        assertEquals(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(), answerLater());
        // A file holding only whitespace gets the same code as a missing one.
        api.initSdk("app-id", file("empty.qn", " \n").getPath(), initBack);
        assertEquals(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(), answerLater());
    }

    /**
     * Now less the given years and one more day, so this year's birthday has already passed; for
     * example, yearsAgo(2) gives a date two years and one day back.
     */
    private static Date yearsAgo(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTime();
    }

    /**
     * buildUser for the given height, gender, birthday, athlete type and weight; shape and goal
     * not given.
     */
    private int refusal(QNBleApi api, int height, String gender, Date birthday, int athleteType, double weight) {
        // Uses the overload with an athlete type but no shape or goal; the returned code is the
        // one this call reported.
        assertNull(api.buildUser("u", height, gender, birthday, athleteType, weight, results));
        return results.last();
    }

    @Test
    public void buildUserReturnsAUserAndReportsEachRule() throws Exception {
        // Starts in the accepted state, so buildUser checks its arguments instead of reporting the
        // gate.
        QNBleApi api = TestSupport.initialisedApi(app);
        // Calendar months start at 0, so 4 is May.
        Date birthday = new GregorianCalendar(1990, 4, 20).getTime();
        QNUser user = api.buildUser("u", 175, "female", birthday, 1, 57.3, UserShape.SHAPE_MUSCULAR, UserGoal.GOAL_KEEP_FIT, results);
        assertEquals(CheckStatus.OK.getCode(), results.last());
        // Gender, height, shape and weight come back as given; one string shows all four at once
        // on a mismatch.
        assertEquals("female 175 SHAPE_MUSCULAR 57.3", user.getGender() + " " + user.getHeight() + " " + user.getUserShape() + " " + user.getWeight());
        // 40 cm and 240 cm are accepted while 39 and 241 are refused below, so both height bounds
        // are inclusive.
        assertNotNull(api.buildUser("u", 40, "male", birthday, 60, results));
        assertNotNull(api.buildUser("u", 240, "male", birthday, 60, results));

        assertNull(api.buildUser(null, 175, "male", birthday, 60, results));
        assertEquals(CheckStatus.ERROR_USER_ID_EMPTY.getCode(), results.last());
        assertEquals(CheckStatus.ERROR_USER_HEIGHT.getCode(), refusal(api, 39, "male", birthday, 0, 60));
        assertEquals(CheckStatus.ERROR_USER_HEIGHT.getCode(), refusal(api, 241, "male", birthday, 0, 60));
        // Gender matching is case-sensitive: "Male" is refused just like null.
        assertEquals(CheckStatus.ERROR_USER_GENDER.getCode(), refusal(api, 175, "Male", birthday, 0, 60));
        assertEquals(CheckStatus.ERROR_USER_GENDER.getCode(), refusal(api, 175, null, birthday, 0, 60));
        // 86,400,000 ms a day times 400 is 34,560,000,000, beyond int range; the long literal
        // keeps the product from overflowing.
        Date future = new Date(System.currentTimeMillis() + 86400000L * 400);
        assertEquals(CheckStatus.ERROR_USER_BIRTHDAY.getCode(), refusal(api, 175, "male", future, 0, 60));
        assertEquals(CheckStatus.ERROR_USER_BIRTHDAY.getCode(), refusal(api, 175, "male", null, 0, 60));
        // A zero weight gets the generic ERROR_ILLEGAL_ARGUMENT, not a user-specific code.
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), refusal(api, 175, "male", birthday, 0, 0));
        // Athlete type 2 is refused, while 1 passes in the first call above.
        assertEquals(CheckStatus.ERROR_USER_ATHLETE_TYPE.getCode(), refusal(api, 175, "male", birthday, 2, 60));

        // Three shape and goal pairs that buildUser refuses; muscular with keep-fit, above, is
        // accepted.
        int mismatch = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE.getCode();
        assertNull(api.buildUser("u", 175, "male", birthday, 60, UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_WEIGHT, results));
        assertEquals(mismatch, results.last());
        assertNull(api.buildUser("u", 175, "male", birthday, 60, UserShape.SHAPE_HEAVY, UserGoal.GOAL_GAIN_WEIGHT, results));
        assertEquals(mismatch, results.last());
        assertNull(api.buildUser("u", 175, "male", birthday, 60, UserShape.SHAPE_NONE, UserGoal.GOAL_KEEP_FIT, results));
        assertEquals(mismatch, results.last());

        // ages below 3 and above 80 are clamped, with a birthday that matches
        assertEquals(3, QNDateUtils.calcAge(api.buildUser("u", 90, "male", yearsAgo(2), 15, results).getBirthDay()));
        // Height and weight are kept inside the accepted ranges, so only the age is out of range.
        assertEquals(80, QNDateUtils.calcAge(api.buildUser("u", 160, "male", yearsAgo(85), 55, results).getBirthDay()));
    }

    @Test
    public void convertWeightWithTargetUnitGivesEachUnit() {
        QNBleApi api = QNBleApi.getInstance(app);
        // Kilograms are shown as given, to one decimal, with the unit name appended.
        assertEquals("72.5kg", api.convertWeightWithTargetUnit(72.5, QNUnit.WEIGHT_UNIT_KG));
        // 72.5 kg × 2.20462 is about 159.83 lb, shown as 159.8.
        assertEquals("159.8lb", api.convertWeightWithTargetUnit(72.5, QNUnit.WEIGHT_UNIT_LB));
        // A jin is half a kilogram, so the number doubles to 145.0.
        assertEquals("145.0jin", api.convertWeightWithTargetUnit(72.5, QNUnit.WEIGHT_UNIT_JIN));
        // 159.83 lb divided by 14 lb per stone is about 11.42, shown as 11.4.
        assertEquals("11.4st", api.convertWeightWithTargetUnit(72.5, QNUnit.WEIGHT_UNIT_ST));
    }

    @Test
    public void discoveryFollowsAChangeToTheConfigInForce() throws Exception {
        // Discovery is gated, so the api starts in the accepted state.
        QNBleApi api = TestSupport.initialisedApi(app);
        final List<String> found = new ArrayList<>();
        // Records each discovered mac, duplicates included; the other callbacks are ignored.
        api.setBleDeviceDiscoveryListener(new QNBleDeviceDiscoveryListener() {
            public void onDeviceDiscover(QNBleDevice device) { found.add(device.getMac()); }
            public void onStartScan() { }
            public void onStopScan() { }
            public void onScanFail(int code) { }
        });
        // set after the listener: the config in force is the one discovery reads
        api.getConfig().setOnlyScreenOn(true);
        api.startBleDeviceDiscovery(results);
        // Runs the work of starting the scan first. AndroidHost.advertise reaches only scan
        // callbacks already registered, so an advertisement sent sooner would be lost.
        AndroidHost.advance(300);
        BandStandIn band = new BandStandIn(TestSupport.BAND_MAC);
        band.advertise();
        // A second advertisement from the same mac, sent before any pump.
        band.advertise();
        // Runs the main-thread work the advertisements left before the count is checked.
        AndroidHost.pump();
        // the band counts as screen on; duplicates are off by default
        assertEquals(1, found.size());

        // Changed while the scan is running, without restarting discovery.
        api.getConfig().setAllowDuplicates(true);
        band.advertise();
        band.advertise();
        AndroidHost.pump();
        // The 1 from before plus both new advertisements, so a mac already seen is now reported
        // again.
        assertEquals(3, found.size());
    }
}

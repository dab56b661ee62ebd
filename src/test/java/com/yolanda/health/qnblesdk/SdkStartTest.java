package com.yolanda.health.qnblesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dravanex.stubs.AndroidHost;
import com.dravanex.stubs.BandStandIn;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.constant.QNUnit;
import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.out.QNUser;
import com.yolanda.health.qnblesdk.utils.QNDateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    private Application app;
    private final TestSupport.Results results = new TestSupport.Results();

    @Before
    public void setUp() throws Exception {
        app = TestSupport.reset();
    }

    private File file(String name, String text) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    /**
     * initSdk reads the file in the background; its answer comes from there.
     */
    private int answer(int count) throws Exception {
        for (int i = 0; i < 200 && results.codes.size() < count; i++) {
            Thread.sleep(10);
            AndroidHost.pump();
        }
        return results.last();
    }

    @Test
    public void licenceFileIsRefusedAndEveryGatedCallReportsIt() throws Exception {
        QNBleApi api = QNBleApi.getInstance(app);
        api.initSdk("app-id", file("licence.qn", "an app's licence file").getPath(), results);
        int refused = CheckStatus.ERROR_INIT_FILE.getCode();
        assertEquals(refused, answer(1));

        api.initSdk("app-id", file("licence2.qn", "an app's licence file").toURI(), results);
        assertEquals(refused, answer(2));

        BandStandIn band = new BandStandIn(TestSupport.BAND_MAC);
        api.startBleDeviceDiscovery(results);
        assertEquals(refused, results.last());
        assertNull(api.buildUser("u", 170, "male", new Date(0), 60, results));
        assertEquals(refused, results.last());
        assertNull(api.buildDevice(AndroidHost.adapter().getRemoteDevice(band.mac()), -60, band.scanRecord(), results));
        assertEquals(refused, results.last());
        api.connectDevice(null, null, results);
        assertEquals(refused, results.last());
        api.setNotificationInfo("t", "c", results);
        assertEquals(refused, results.last());
        assertEquals(7, results.codes.size());
    }

    @Test
    public void initSdkReportsEachBadArgument() throws Exception {
        QNBleApi api = QNBleApi.getInstance(app);
        api.initSdk(null, "x", results);
        assertEquals(CheckStatus.ERROR_INVALIDATE_APP_ID.getCode(), results.last());
        api.initSdk("app-id", (String) null, results);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), results.last());
        api.initSdk("app-id", (URI) null, results);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), results.last());
        api.initSdk("app-id", URI.create("https://example.invalid/licence"), results);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), results.last());

        api.initSdk("app-id", new File(app.getFilesDir(), "missing.qn").getPath(), results);
        assertEquals(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(), answer(5));
        api.initSdk("app-id", file("empty.qn", "").getPath(), results);
        assertEquals(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(), answer(6));
    }

    private static Date yearsAgo(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTime();
    }

    @Test
    public void buildUserChecksEachRule() throws Exception {
        QNBleApi api = TestSupport.initialisedApi(app);
        Date birthday = new GregorianCalendar(1990, 4, 20).getTime();
        QNUser user = api.buildUser("u", 175, "female", birthday, 1, 60, UserShape.SHAPE_MUSCULAR, UserGoal.GOAL_KEEP_FIT, results);
        assertNotNull(user);
        assertEquals(CheckStatus.OK.getCode(), results.last());
        assertEquals(UserShape.SHAPE_MUSCULAR, user.getUserShape());

        assertNull(api.buildUser(null, 175, "male", birthday, 60, results));
        assertEquals(CheckStatus.ERROR_USER_ID_EMPTY.getCode(), results.last());
        assertNull(api.buildUser("u", 39, "male", birthday, 60, results));
        assertEquals(CheckStatus.ERROR_USER_HEIGHT.getCode(), results.last());
        assertNull(api.buildUser("u", 241, "male", birthday, 60, results));
        assertEquals(CheckStatus.ERROR_USER_HEIGHT.getCode(), results.last());
        assertNotNull(api.buildUser("u", 240, "male", birthday, 60, results));
        assertNull(api.buildUser("u", 175, "Male", birthday, 60, results));
        assertEquals(CheckStatus.ERROR_USER_GENDER.getCode(), results.last());
        assertNull(api.buildUser("u", 175, "male", new Date(System.currentTimeMillis() + 86400000L * 400), 60, results));
        assertEquals(CheckStatus.ERROR_USER_BIRTHDAY.getCode(), results.last());
        assertNull(api.buildUser("u", 175, "male", birthday, 0, results));
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), results.last());
        assertNull(api.buildUser("u", 175, "male", birthday, 2, 60, results));
        assertEquals(CheckStatus.ERROR_USER_ATHLETE_TYPE.getCode(), results.last());
        assertNull(api.buildUser("u", 175, "male", birthday, 60, UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_WEIGHT, results));
        assertEquals(CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE.getCode(), results.last());

        // ages below 3 and above 80 are clamped, with a birthday that matches
        assertEquals(3, QNDateUtils.calcAge(api.buildUser("u", 90, "male", yearsAgo(2), 15, results).getBirthDay()));
        assertEquals(80, QNDateUtils.calcAge(api.buildUser("u", 160, "male", yearsAgo(85), 55, results).getBirthDay()));
    }

    @Test
    public void convertWeightWithTargetUnitGivesEachUnit() {
        QNBleApi api = QNBleApi.getInstance(app);
        assertEquals("72.5kg", api.convertWeightWithTargetUnit(72.5, QNUnit.WEIGHT_UNIT_KG));
        assertEquals("159.8lb", api.convertWeightWithTargetUnit(72.5, QNUnit.WEIGHT_UNIT_LB));
        assertEquals("145.0jin", api.convertWeightWithTargetUnit(72.5, QNUnit.WEIGHT_UNIT_JIN));
        assertEquals("11.4st", api.convertWeightWithTargetUnit(72.5, QNUnit.WEIGHT_UNIT_ST));
    }
}

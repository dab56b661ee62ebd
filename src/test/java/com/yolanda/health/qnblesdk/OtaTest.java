package com.yolanda.health.qnblesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dravanex.stubs.AndroidHost;
import com.dravanex.stubs.BandStandIn;
import com.dravanex.wrist.app.WristSendManager;
import com.dravanex.wrist.ble.WristBleService;
import com.dravanex.wrist.model.WristDevice;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNDfuProgressCallback;
import com.yolanda.health.qnblesdk.out.QNBandManager;
import com.yolanda.health.qnblesdk.out.QNBleApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class OtaTest {
    /**
     * TemporaryFolder gives each test its own folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private BandStandIn band;
    private QNBandManager bandManager;
    /**
     * Shared by every startDfu call in a test, through the method reference below.
     */
    private final List<Integer> progress = new ArrayList<>();
    private final QNDfuProgressCallback progressCallback = progress::add;
    private final TestSupport.Results results = new TestSupport.Results();

    @Before
    public void setUp() throws Exception {
        app = TestSupport.reset();
        QNBleApi api = TestSupport.initialisedApi(app);
        band = TestSupport.connectBand(api);
        bandManager = api.getBandManager();
    }

    /**
     * A firmware file of random bytes.
     */
    private File firmware(int size) throws Exception {
        byte[] data = new byte[size];
        // Seeded with the size, so a given size always produces the same bytes.
        new Random(size).nextBytes(data);
        File file = folder.newFile("band-" + size + ".bin");
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Counts the places where a percentage is lower than the one before it. A resent section shows
     * up as one such fall.
     */
    private int fallsBack() {
        int falls = 0;
        for (int i = 1; i < progress.size(); i++) {
            if (progress.get(i) < progress.get(i - 1)) falls++;
        }
        return falls;
    }

    @Test
    public void startDfuSendsEverySectionAndReportsSuccess() throws Exception {
        // two full sections and one of 1808 bytes
        File file = firmware(10000);
        bandManager.startDfu(file.getPath(), progressCallback, results);
        // Fifteen simulated seconds are enough for all sections to be sent and acknowledged.
        AndroidHost.advance(15000);

        assertEquals(Arrays.asList(CheckStatus.OK.getCode()), results.codes);
        assertEquals(0, fallsBack());
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // The band must hold exactly the file's bytes and report that the final check matched.
        assertArrayEquals(Files.readAllBytes(file.toPath()), band.otaImage());
        assertEquals(Boolean.TRUE, band.otaEndMatched());
    }

    @Test
    public void lastSectionOf205PacketsIsNotTakenForAFullOne() throws Exception {
        // 4090 bytes after the full section also take 205 packets
        File file = firmware(4096 + 4090);
        // A short last section whose packet count equals a full section's must still be sent as a
        // short one. Otherwise the image would not match.
        bandManager.startDfu(file.getPath(), progressCallback, results);
        AndroidHost.advance(15000);

        assertEquals(Arrays.asList(CheckStatus.OK.getCode()), results.codes);
        assertArrayEquals(Files.readAllBytes(file.toPath()), band.otaImage());
    }

    @Test
    public void sectionWithWrongSumIsSentAgain() throws Exception {
        File file = firmware(5000);
        // The band reports one wrong section sum. The test expects exactly one fall in progress,
        // and still a complete, matching image.
        band.wrongNextSectionSum = true;
        bandManager.startDfu(file.getPath(), progressCallback, results);
        AndroidHost.advance(15000);

        assertEquals(1, fallsBack());
        assertEquals(Arrays.asList(CheckStatus.OK.getCode()), results.codes);
        assertArrayEquals(Files.readAllBytes(file.toPath()), band.otaImage());
        assertEquals(Boolean.TRUE, band.otaEndMatched());
    }

    @Test
    public void startDfuRefusesBadArguments() throws Exception {
        String good = firmware(100).getPath();
        // A null progress callback is refused.
        bandManager.startDfu(good, null, results);
        bandManager.startDfu("", progressCallback, results);
        bandManager.startDfu(folder.newFile("band.hex").getPath(), progressCallback, results);
        bandManager.startDfu(new File(folder.getRoot(), "missing.bin").getPath(), progressCallback, results);
        // a file that cannot be read gives no data to send
        bandManager.startDfu(folder.newFolder("unreadable.bin").getPath(), progressCallback, results);
        AndroidHost.advance(4000);

        int fileFail = CheckStatus.ERROR_FIRMWARE_FILE_FAIL.getCode();
        int illegal = CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode();
        // The codes in call order are: null callback gives illegal argument; an empty path, a .hex
        // file and a missing file each give file failure; a directory gives illegal argument.
        assertEquals(Arrays.asList(illegal, fileFail, fileFail, fileFail, illegal), results.codes);
        assertTrue(progress.isEmpty());
        // No refused call may send any data to the band.
        assertEquals(0, band.otaImage().length);
    }

    @Test
    public void starOtaWithoutFileRestartsTheBandInUpdateMode() {
        final List<Integer> states = new ArrayList<>();
        // Records each local wrist-state broadcast. A broadcast without the extra is recorded as
        // 0.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("extra_wrist_state", 0));
            }
        }, new IntentFilter("action_wrist_state"));

        // With no file, starOTA only restarts the band into update mode, which also drops the
        // connection.
        assertTrue(WristSendManager.getInstance(app).starOTA(null));
        AndroidHost.advance(1000);
        assertTrue(band.isOtaMode());
        assertFalse(band.isConnected());

        WristDevice device = new WristDevice();
        device.setMac(TestSupport.BAND_MAC);
        // Connecting again while the band advertises in update mode should broadcast state 10, and
        // the band stays unconnected.
        WristBleService.connectDev(app, device, false);
        AndroidHost.advance(500);
        band.advertise();
        AndroidHost.pump();
        assertTrue(states.toString(), states.contains(10));
        assertFalse(band.isConnected());
    }
}

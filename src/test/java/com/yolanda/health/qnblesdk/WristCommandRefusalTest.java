/*
 * Checks that WristSendManager.reboot with no band connected still returns true but is answered by
 * one local broadcast on "action_wrist_state", with command type 1007 and state 206. The receiver
 * records both int extras of each broadcast, and pump runs the main-looper delivery before the
 * count is checked.
 */
package com.yolanda.health.qnblesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dravanex.stubs.AndroidHost;
import com.dravanex.wrist.app.WristSendManager;
import com.dravanex.wrist.ble.WristBleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WristCommandRefusalTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.reset();
    }

    @Test
    public void rebootWithNoBandConnectedIsRefusedWith206() {
        final List<int[]> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(new int[]{intent.getIntExtra("extra_wrist_cmd_type", 0), intent.getIntExtra("extra_wrist_state", 0)});
            }
        }, new IntentFilter("action_wrist_state"));
        // 0 is the state reset leaves, with no band connected.
        assertEquals(0, WristBleService.getBleState(app));

        assertTrue(WristSendManager.getInstance(app).reboot());
        AndroidHost.pump();

        assertEquals(1, states.size());
        assertEquals(1007, states.get(0)[0]);
        assertEquals(206, states.get(0)[1]);
    }
}

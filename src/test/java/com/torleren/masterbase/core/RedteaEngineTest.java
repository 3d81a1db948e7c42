/*
 * Checks that the engine singleton comes up fully wired and that a connectivity change restarts
 * pending work. The test first inspects the console's controllers and its private slot monitor
 * list, then confirms the application has a NetworkChangedReceiver registered. It then turns the
 * shadow ConnectivityManager's active network off and back on, broadcasting CONNECTIVITY_ACTION
 * each time and idling the main looper so the receiver runs. It also idles the task processor's
 * looper so that queued work executes. The order matters: the offline registration has to fail, be
 * queued and use up its retry round before the network returns, or the final assertions would not
 * show that going online restarted it.
 */
package com.torleren.masterbase.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.torleren.masterbase.core.controller.RegisterController;
import com.torleren.masterbase.core.receiver.NetworkChangedReceiver;

import LocalBroadcastHolder.BroadcastSender;
import host.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine as App starts it: console, controllers and one SlotMonitor per slot, the network
 * receiver; going from offline to online sends redtea.network_online and opens a retry round that
 * runs the task left over (a registration that failed offline).
 */
@RunWith(RobolectricTestRunner.class)
public class RedteaEngineTest extends AppTestBase {

    @Test
    public void initBuildsEngineAndNetworkOnlineStartsRetryRound() throws Exception {
        RedteaEngine engine = RedteaEngine.getInstance();
        MasterConsole console = engine.getMasterConsole();
        assertNotNull(engine.getTaskProcessor());
        assertNotNull(console.getOrderController());
        assertNotNull(console.getRegisterController());
        assertNotNull(console.getLocationController());
        assertNotNull(console.getPayController());
        assertNotNull(console.getSoftSimController());
        // mSlotMonitors is private and is read by reflection, so renaming that field breaks this
        // lookup at run time rather than at compile time.
        java.lang.reflect.Field monitors = MasterConsole.class.getDeclaredField("mSlotMonitors");
        monitors.setAccessible(true);
        assertEquals(2, ((List<?>) monitors.get(console)).size());  // the phone's two slots

        boolean registered = false;
        // Any one registered NetworkChangedReceiver among the shadow application's receivers is
        // enough to pass.
        for (ShadowApplication.Wrapper wrapper
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            registered |= wrapper.getBroadcastReceiver() instanceof NetworkChangedReceiver;
        }
        assertTrue(registered);

        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // The listener is registered through BroadcastSender, so it hears what the app sends
        // through that sender; heard keeps the actions in arrival order.
        BroadcastSender.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("redtea.network_online"));
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be put back later to bring the device online
        // again.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Offline, registration fails and waits as a task; its retry round runs out.
        RegisterController register = console.getRegisterController();
        assertNull(register.registerDevice());
        ShadowLooper tasks = shadowOf(engine.getTaskProcessor().getLooper());
        // Each pass moves the task looper five seconds ahead; at most ten passes give 50 seconds
        // of looper time for the retry round to run out, and the loop stops early once Retry
        // reports no active round.
        for (int i = 0; i < 10 && TaskProcessor.Retry.isRetryActive(); i++) {
            tasks.idleFor(Duration.ofSeconds(5));
        }
        assertFalse(TaskProcessor.Retry.isRetryActive());
        assertFalse(register.hasRegistered());

        shadowOf(cm).setActiveNetworkInfo(online);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // idle() runs what is already due on the task looper without moving time, which covers the
        // task the online broadcast queued.
        tasks.idle();

        // Comparing with a one-element list proves that exactly one network_online was sent, so
        // going offline sent none.
        assertEquals(List.of("redtea.network_online"), heard);
        assertTrue(register.hasRegistered());
    }
}

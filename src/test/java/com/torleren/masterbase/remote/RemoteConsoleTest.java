package com.torleren.masterbase.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.remote.model.LocationsResponse;
import com.torleren.masterbase.remote.model.OrdersResponse;
import com.torleren.masterbase.remote.model.RegisterResponse;

import host.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The app's protocol client against the server stand-in: the session handshake, an encrypted and
 * a plain call, a session renewed after it expires, and an unregistered device refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConsoleTest extends AppTestBase {

    @Test
    public void handshakeThenEncryptedAndPlainCallsAndRenewal() throws Exception {
        RemoteConsole console = RemoteConsole.getInstance();
        // Unregistered: calls that need the device are refused before anything is sent.
        assertNull(console.loadOrders());

        // The 1.5 s lifetime is set before registering, so the session opened now expires during
        // the wait below.
        sServer.setSessionLifetimeMillis(1500);
        RegisterResponse register = RedteaEngine.getInstance().getMasterConsole()
                .getRegisterController().registerDevice();
        assertTrue(register.mSuccess);

        OrdersResponse orders = console.loadOrders();
        assertTrue(orders.mSuccess);
        assertNotNull(orders.getOrders());

        LocationsResponse locations = console.loadAllLocations(0);
        assertTrue(locations.mSuccess);
        assertFalse(locations.getLocations().isEmpty());

        // The client reads its clock as network time advanced by elapsed realtime, which the
        // host's clock only moves when told: wait, and move it as far as a phone's would.
        Thread.sleep(1600);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        orders = console.loadOrders();
        assertTrue(orders.mSuccess);
        // The renewed session still answers for this device, which bought no orders.
        assertEquals(0, orders.getOrders().size());
    }
}

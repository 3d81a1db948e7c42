/*
 * Runs the app's controllers end to end against the test server in sServer, in the order the
 * screens call them. Each test registers the device first, because the later calls need a
 * registered device. The purchase test changes payment state on the server with markPaid between
 * two pay-status checks, then reloads the cached order list after each change. The pilot test
 * decodes Base64 profiles with the card-profile parsers, and reads the downloaded PLMN file with
 * SQLiteDatabase.
 */
package com.torleren.masterbase.core.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.model.AlipayResponse;
import com.torleren.masterbase.remote.model.FreeOrderResponse;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.OrderStatusResponse;
import com.torleren.masterbase.remote.model.ProfileResource;
import com.torleren.masterbase.remote.model.UpdatePilotPlmnResponse;
import com.torleren.masterbase.remote.model.UpdatePilotProfileResponse;
import com.torleren.masterbase.remote.model.enums.OrderState;

import host.AppTestBase;
import io.vsim.profile.CardProfile;
import io.vsim.profile.UsimProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Base64;
import java.util.List;

/**
 * The app's controllers against the server stand-in, as the screens call them: register and load
 * the caches; buy a plan (unpaid until the test pays), see it purchased and listed, refund and
 * delete it; claim a free order; send feedback; the pilot's profile and PLMN database updates.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest extends AppTestBase {

    @Test
    public void registerThenLoadCaches() {
        MasterConsole console = RedteaEngine.getInstance().getMasterConsole();
        assertTrue(console.getRegisterController().registerDevice().mSuccess);
        assertTrue(console.getRegisterController().hasRegistered());

        // getAllLocations fetches the locations and fills the cache that getAllLocationsFromCache
        // reads next; the suggestion and payment-method calls below follow the same
        // fetch-then-cache order.
        assertNotNull(console.getLocationController().getAllLocations());
        List<LocationModel> locations = console.getLocationController().getAllLocationsFromCache();
        assertFalse(locations.isEmpty());
        // The first location has to come with data plans attached, not just a name.
        assertFalse(locations.get(0).getDataPlans().isEmpty());
        assertTrue(console.getSuggestsController().loadSuggests().mSuccess);
        assertFalse(console.getSuggestsController().getCachedSuggests().getDataPlans().isEmpty());
        assertTrue(console.getPayController().getPaymentMethods().mSuccess);
        assertFalse(console.getPayController().getCachedPaymentMethods().isEmpty());
        assertFalse(console.getAppController().loadAdvertisement().getAdvertisements().isEmpty());
    }

    @Test
    public void buyRefundDeleteFreeOrderAndFeedback() {
        MasterConsole console = RedteaEngine.getInstance().getMasterConsole();
        assertTrue(console.getRegisterController().registerDevice().mSuccess);
        OrderController orders = console.getOrderController();

        // The prepay creates an unpaid order on the server, and its id is then used through the
        // rest of the test.
        AlipayResponse payment = console.getPayController().prepayAliPay(599, 1011, 2, "440", "WIFI");
        assertTrue(payment.mSuccess);
        int orderId = payment.getOrderId();
        // Before markPaid, the order may be in any state except PURCHASED.
        assertFalse(OrderState.PURCHASED.getState()
                .equals(orders.checkPayStatus(orderId).getOrderStatus()));
        sServer.markPaid(orderId);
        assertEquals(OrderState.PURCHASED.getState(),
                orders.checkPayStatus(orderId).getOrderStatus());
        // getOrders(false) refreshes the order cache, which is what lets getOrderById find the new
        // order among the cached ones.
        assertTrue(orders.getOrders(false).mSuccess);
        OrderModel order = orders.getOrderById(orderId, orders.getOrdersFromCache());
        assertNotNull(order);

        OrderStatusResponse refund = orders.refundOrder(order);
        assertTrue(refund.mSuccess);
        // refundOrder copies the server's returned status onto the local model.
        assertEquals(refund.getOrderStatus(), order.getOrderState());
        assertTrue(orders.deleteOrder(order).mSuccess);
        // The cache is reloaded after the delete, so the lookup sees the server's list without the
        // order.
        orders.getOrders(false);
        assertNull(orders.getOrderById(orderId, orders.getOrdersFromCache()));

        FreeOrderResponse free = orders.getFreeOrder("440");
        assertTrue(free.mSuccess);
        // A claimed free order comes back with a positive id.
        assertTrue(free.getFreeOrderId() > 0);

        assertTrue(RemoteConsole.getInstance().feedback("no signal", "", "a@b.c", "").mSuccess);
        // The feedback is checked on what the server received: the content field of its first
        // stored entry.
        assertEquals("no signal", sServer.getFeedback().get(0).get("content"));
    }

    @Test
    public void pilotProfilesAndPlmnDatabaseUpdate() throws Exception {
        MasterConsole console = RedteaEngine.getInstance().getMasterConsole();
        assertTrue(console.getRegisterController().registerDevice().mSuccess);
        RemoteConsole remote = RemoteConsole.getInstance();
        // the weekly pilot update: a pilot the server does not hold gets the server's pilot cards
        UpdatePilotProfileResponse pilots = remote.updatePilotProfile("8900101000000000000");
        // An iccid the server does not hold makes it answer that an update is needed, with its own
        // pilot cards.
        assertTrue(pilots.isNeedUpdate());
        ProfileResource pilot = pilots.getResources().get(0);
        assertFalse(pilot.getApns().isEmpty());
        // The iccid is read from the first returned profile after Base64 decoding; reporting that
        // iccid back gets no update.
        String iccid = CardProfile.parseFrom(Base64.getDecoder().decode(pilot.getProfile()))
                .getUiccProfile().getIccid();
        assertFalse(remote.updatePilotProfile(iccid).isNeedUpdate());

        // the monthly PLMN update: a device without the database (version 12) downloads the
        // server's, whose rows give a pilot its networks per mcc
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plmn.db");
        // updatePilotPlmn writes the downloaded database to the given file path.
        UpdatePilotPlmnResponse plmn = remote.updatePilotPlmn(12, file.getPath());
        assertTrue(plmn.isNeedUpdate());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.query("plmn_profile", null, "mcc = ?", new String[]{"440"}, null,
                     null, null)) {
            // The file's SQLite user version matches the latest version the response reports.
            assertEquals(plmn.getLatestVersion(), db.getVersion());
            assertTrue(row.moveToFirst());
            UsimProfile usim = UsimProfile.parseFrom(Base64.getDecoder().decode(
                    row.getString(row.getColumnIndex("profile"))));
            // The profile stored for mcc 440 lists, as its first OPLMN entry, a network whose PLMN
            // begins with 440.
            assertTrue(usim.getOplmn(0).getPlmn().startsWith("440"));
        }
        // Asking again with the latest version gets no update.
        assertFalse(remote.updatePilotPlmn(plmn.getLatestVersion(), file.getPath()).isNeedUpdate());
    }
}

/*
 * Reaches the app's content providers by authority through the application's ContentResolver, as
 * the providers declared in the manifest. State comes from ReceiversTest helpers: paidOrder sets
 * up a paid order, and clearAppState resets statics after each test. The second test depends on
 * its order of steps: enable through the operate-card provider, wait until an order is enabled,
 * read the order and record providers, then disable and wait until slot 0 holds no iccid.
 */
package com.torleren.roaming.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.receiver.ReceiversTest;
import com.torleren.roaming.utils.Global;

import host.AppTestBase;
import host.DeviceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's providers, each reached through a ContentResolver as another app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest extends AppTestBase {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private Cursor query(String uri) {
        return mApp.getContentResolver().query(Uri.parse(uri), null, null, null, null);
    }

    /**
     * The command is passed as extra_command to the OperaCard call method; callers read the
     * outcome from opera_card_status.
     */
    private Bundle operaCard(String command) {
        Bundle extras = new Bundle();
        extras.putString("extra_command", command);
        return mApp.getContentResolver().call(Uri.parse("content://com.torleren.roaming.operatecard"),
                "OperaCard", null, extras);
    }

    /**
     * Statics outlive a single test in the same JVM, so clearing them after each test keeps one
     * test's orders and saved values out of the next.
     */
    @After
    public void clearStatics() {
        ReceiversTest.clearAppState();
    }

    @Test
    public void orderMessageProviderAnswersWhetherAValidOrderCoversTheMcc() {
        ReceiversTest.paidOrder(mApp);
        Uri uri = Uri.parse("content://com.torleren.roaming.ordermessage");

        // The argument is an MCC: the paid order covers 440 and does not cover 310.
        Bundle japan = mApp.getContentResolver().call(uri, "getValidOrder", "440", null);
        Bundle elsewhere = mApp.getContentResolver().call(uri, "getValidOrder", "310", null);

        assertTrue(japan.getBoolean("is_have"));
        assertFalse(elsewhere.getBoolean("is_have"));
    }

    @Test
    public void providersDescribeAndOperateTheEnabledOrder() {
        OrderModel order = ReceiversTest.paidOrder(mApp);
        OrderController orders = Global.getMasterConsole().getOrderController();
        PrefSettings prefs = PrefSettings.getInstance(mApp);
        // What the disable command saved before: slot, order and plan type.
        String saved = "0&" + order.getOrderId() + "&1";
        prefs.setPreOrderIdOrSlotId(saved);

        assertTrue(operaCard("enableCard").getBoolean("opera_card_status"));
        // Enabling finishes asynchronously, so the test waits on the controller's hasEnabledOrder
        // before reading any provider.
        assertTrue(ReceiversTest.await(orders::hasEnabledOrder));
        // A successful enable clears the saved value.
        assertEquals("", prefs.getPreOrderIdOrSlotId());
        String iccid = DeviceHost.iccidInSlot(0);
        try (Cursor enabled = query("content://com.torleren.roaming.order")) {
            assertTrue(enabled.moveToFirst());
            assertEquals(String.valueOf(order.getOrderId()),
                    enabled.getString(enabled.getColumnIndexOrThrow("order_id")));
            assertEquals(0, enabled.getInt(enabled.getColumnIndexOrThrow("slot")));
        }
        try (Cursor records = query("content://com.torleren.roaming.record/order")) {
            assertTrue(records.moveToFirst());
            assertEquals(order.getOrderNo(), records.getString(records.getColumnIndexOrThrow("no")));
            assertEquals("IN_USE", records.getString(records.getColumnIndexOrThrow("status")));
        }
        try (Cursor device = query("content://com.torleren.roaming.record/device")) {
            assertTrue(device.moveToFirst());
            // The device record's iccId only has to begin with the iccid of slot 0.
            assertTrue(device.getString(device.getColumnIndexOrThrow("iccId")).startsWith(iccid));
        }

        assertTrue(operaCard("disableCard").getBoolean("opera_card_status"));
        assertTrue(ReceiversTest.await(() -> DeviceHost.iccidInSlot(0) == null));
        // Disabling writes the same slot, order and type string back, which a later enable reads.
        assertEquals(saved, prefs.getPreOrderIdOrSlotId());
    }
}

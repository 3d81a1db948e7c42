package com.torleren.roaming.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.torleren.masterbase.remote.model.PayResponse;
import com.torleren.roaming.receiver.ReceiversTest;
import com.torleren.roaming.utils.Global;

import host.AppTestBase;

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

    /** A registered phone with a paid Japan order that the app has fetched into its cache. */
    private void paidOrder() {
        ReceiversTest.setUpPhone(mApp);
        Global.getMasterConsole().getRegisterController().registerDevice();
        PayResponse paid = Global.getMasterConsole().getPayController()
                .prepayAliPay(499, 1011, 1, null, null);
        assertTrue(sServer.markPaid(paid.getOrderId()));
        Global.getMasterConsole().getOrderController().getOrders(false);
    }

    @Test
    public void orderMessageProviderAnswersWhetherAValidOrderCoversTheMcc() {
        paidOrder();
        Uri uri = Uri.parse("content://com.torleren.roaming.ordermessage");

        Bundle japan = mApp.getContentResolver().call(uri, "getValidOrder", "440", null);
        Bundle elsewhere = mApp.getContentResolver().call(uri, "getValidOrder", "310", null);

        assertTrue(japan.getBoolean("is_have"));
        assertFalse(elsewhere.getBoolean("is_have"));
    }
}

package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.OrdersScreenTest.boughtOrder;
import static screens.OrdersScreenTest.listedOrders;
import static screens.OrdersScreenTest.ordersTab;
import static screens.OrdersScreenTest.recordCardActions;
import static screens.OrdersScreenTest.sCardActions;
import static screens.OrdersScreenTest.tapCardButton;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.lite.util.Constants;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.TurningUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The orders tab's card actions that run on the phone's soft SIM (the device stand-in): stop and
 * the app's enable command. Apart from OrdersScreenTest because the soft-SIM services and their
 * threads, once started, stay for the rest of the class's process and change the enable path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderCardsOnDeviceTest extends ScreenTestBase {

    @Before
    public void startDevice() {
        // Started before each test. Per the class comment, the services and their threads then
        // stay for the rest of the process.
        host.DeviceHost.start();
    }

    @After
    public void dropOrders() {
        // The tests share one process and one server, so each test's orders and enable state are
        // cleared after it.
        OrdersScreenTest.leaveNoOrders();
    }

    @Test
    public void ordersTabStopsTheEnabledOrder() throws Exception {
        passGate();
        int orderId = boughtOrder();
        // The order as the app keeps it once its card runs on slot 0.
        OrderController orders = Global.getMasterConsole().getOrderController();
        // The orders are fetched first so the controller holds the bought order before it is
        // activated.
        orders.getOrders(false);
        assertTrue(orders.activateOrder(orderId).mSuccess);
        orders.setEnabledOrderId(orderId, 2, 0);
        MainActivity activity = ordersTab().get();
        RecyclerView list = listedOrders(activity);
        assertTrue(picture(activity, "orders_enabled").contains(
                activity.getString(com.torleren.roaming.R.string.text_order_stop)));
        recordCardActions();
        tapCardButton(list);
        // The stop asks once the soft SIM is up.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        // The card leaves the slot: card action 102 to the screens, no enabled order.
        assertTrue(waitFor(() -> sCardActions.contains(102), 10000));
        assertEquals(0, orders.getEnabledOrderId());
    }

    @Test
    public void commandFromTheAppEnablesTheUsefulOrder() throws Exception {
        passGate();
        int orderId = boughtOrder();
        // The phone is in Japan (the plan's location).
        ShadowSystemProperties.override("android.telephony.mcc_change", "440");
        // The override is undone even when an assertion fails, so later tests in this process
        // don't run with MCC 440.
        try {
            ActivityController<MainActivity> main = ordersTab();
            listedOrders(main.get());
            shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.POST_NOTIFICATIONS);
            // The arrival dialog's enable command reaches the running screen from the app itself
            // (its referrer on a phone).
            TurningUtil.turning2Main(main.get(), null, "enable", null, null);
            Intent command = nextStarted(main.get());
            // Activity.getReferrer() reads mReferrer. It is set on the running activity before
            // newIntent hands over the command.
            java.lang.reflect.Field referrer = Activity.class.getDeclaredField("mReferrer");
            referrer.setAccessible(true);
            referrer.set(main.get(), app().getPackageName());
            // This delivers the intent to the existing activity, as a single-task screen gets it,
            // instead of creating a new one.
            main.newIntent(command);
            // The order starts enabling (its profile comes from the server); its card shows it.
            assertTrue(waitFor(() -> Constants.sEnablingOrderId == orderId, 10000));
            assertTrue(picture(main.get(), "orders_command").contains(
                    main.get().getString(com.torleren.roaming.R.string.text_order_opening)));
        } finally {
            ShadowSystemProperties.override("android.telephony.mcc_change", "");
        }
    }
}

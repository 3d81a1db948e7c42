/*
 * Tests the orders tab of MainActivity and the order detail screen against the app's controllers
 * and the test server sServer. A test calls passGate, creates and pays an order with boughtOrder,
 * and then opens a screen: ordersTab recreates MainActivity on its orders tab, while orderDetail
 * goes through TurningUtil. Clicks go through tap, which moves the clock past the cards' click
 * guard. Card actions are read from broadcasts that recordCardActions listens for. The static
 * helpers are shared with other screen tests, and leaveNoOrders runs after each test because the
 * tests share one process and one server.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torleren.masterbase.remote.model.AlipayResponse;
import LocalBroadcastHolder.BroadcastSender;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.activites.ServiceDetailActivity;
import com.torleren.roaming.activites.locationdetail.LocationDetailActivity;
import com.torleren.roaming.activites.dialog.PrivacyPolicyAlert;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.TurningUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The orders tab (AllOrdersFragment) and the order detail (ServiceDetailActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersScreenTest extends ScreenTestBase {
    /**
     * Holds the card_action codes in arrival order from every receiver that recordCardActions
     * registered. A -1 marks a broadcast that came without the extra.
     */
    static final List<Integer> sCardActions = new java.util.ArrayList<>();

    @After
    public void dropOrders() {
        // Runs after each test, whether it passed or failed, so the next test starts with no
        // orders.
        leaveNoOrders();
    }

    /**
     * The tests of a class share one app process and one server: each leaves no orders and no
     * enabled, enabling or disabling order behind.
     */
    static void leaveNoOrders() {
        com.torleren.masterbase.core.controller.OrderController orders =
                Global.getMasterConsole().getOrderController();
        // Reads the orders the controller holds. A null response or a null list skips the loop.
        com.torleren.masterbase.remote.model.OrdersResponse all = orders.getOrders(false);
        if (all != null && all.getOrders() != null) {
            for (com.torleren.masterbase.remote.model.OrderModel order : all.getOrders()) {
                // Each order is expired on the server and then deleted, in that order.
                orders.expireOrder(order.getOrderId());
                orders.deleteOrder(order);
            }
        }
        // Sets the enabled order id to 0. OrderCardsOnDeviceTest reads 0 back as no enabled order.
        orders.setEnabledOrderId(0, 0, -1);
        com.torleren.masterbase.core.util.OrderUtil.resetEnablingState();
        // The saved disabling order is zeroed before restoreDisablingOrder runs, so the restore
        // reads the cleared value.
        com.torleren.masterbase.lite.PrefSettings.getInstance(app()).saveDisableOrderId(0, 0);
        orders.restoreDisablingOrder();
    }

    /** A plan bought through the app's payment call and paid by the test; returns its order id. */
    static int boughtOrder() {
        Global.getMasterConsole().getRegisterController().registerDevice();
        // Plan 1012 is the plan the voucher link below also names. The server's error code is used
        // as the assertion message.
        AlipayResponse pay = Global.getMasterConsole().getPayController()
                .prepayAliPay(1999, 1012, 1, null, null);
        assertTrue(pay.mErrorCode, pay.mSuccess);
        // The test server marks the order paid and returns true when it knew the order.
        assertTrue(sServer.markPaid(pay.getOrderId()));
        return pay.getOrderId();
    }

    /**
     * The app's own calls to its extra-info provider carry its package on a phone; the host
     * calls the provider directly, so the calling package is set as the phone would.
     */
    @SuppressWarnings("unchecked")
    private static void ownCallsToExtraProvider() throws Exception {
        // Acquires the provider in-process only to reach its local instance. The client is closed
        // straight away, and the provider object is used after the close.
        android.content.ContentProviderClient client = app().getContentResolver()
                .acquireContentProviderClient("com.torleren.lpa.extra");
        android.content.ContentProvider provider = client.getLocalContentProvider();
        client.close();
        java.lang.reflect.Field field = android.content.ContentProvider.class
                .getDeclaredField("mCallingAttributionSource");
        // The calling attribution source is a ThreadLocal, so the app's own package is seen only
        // by calls made on this thread.
        field.setAccessible(true);
        ((ThreadLocal<Object>) field.get(provider)).set(app().getAttributionSource());
    }

    /**
     * MainActivity recreated on its orders tab (its saved position), the privacy statement
     * accepted before.
     */
    static ActivityController<MainActivity> ordersTab() throws Exception {
        agreedBefore();
        android.os.Bundle saved = new android.os.Bundle();
        // Saving the tab position lets create and postCreate restore MainActivity onto the orders
        // tab, as after a recreate.
        saved.putInt(MainActivity.KEY_POSITION, MainActivity.ACTIVITY_ORDERS_OR_PAGE_ORDERS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create(saved).start().postCreate(saved).resume().visible();
        // Drains pending main-looper work so the tab's first load has run before the controller is
        // returned.
        idle();
        return controller;
    }

    static void agreedBefore() throws Exception {
        ownCallsToExtraProvider();
        // commit writes synchronously, so the flag is stored before MainActivity reads it on
        // create.
        app().getSharedPreferences(PrivacyPolicyAlert.SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PrivacyPolicyAlert.SP_KEY_PRIVACY_POLICY_ALERT, false).commit();
    }

    /** A user's tap comes later than the screen's last one (the cards' click guard). */
    static void tap() throws Exception {
        java.lang.reflect.Field last = com.torleren.roaming.interfaces.OnAntiShakeClickListener
                .class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        // Advances the clock so it ends at least 1000 ms after the last guarded click. For
        // example, with the last click at 5000 and now 5200, wait is 800, the clock moves by
        // max(800, 1000) = 1000, and it lands on 6200. When no click has happened, wait is
        // negative and the clock still moves 1000 ms.
        long wait = last.getLong(null) + 1000 - android.os.SystemClock.elapsedRealtime();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(
                java.time.Duration.ofMillis(Math.max(wait, 1000)));
    }

    @Test
    public void ordersTabListsTheBoughtOrderAndOpensItsDetail() throws Exception {
        passGate();
        int orderId = boughtOrder();
        MainActivity activity = ordersTab().get();
        RecyclerView list = activity.findViewById(com.torleren.roaming.R.id.lv_orders);
        // Waits up to 10000 ms for the adapter to exist and to hold at least one order.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0,
                10000));
        List<String> texts = picture(activity, "orders");
        assertTrue(texts.toString(), texts.contains("Japan 5GB / 7 days"));
        // A card is a row that wraps its content, not a screen.
        assertTrue(list.getChildAt(0).getHeight() < list.getHeight());

        // The card holds the order's texts, so a tap on them opens the detail.
        tap();
        // Finds the card inside the first view holder, which must already be laid out, or
        // findViewHolderForAdapterPosition returns null.
        View card = list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.torleren.roaming.R.id.card_view_data_plan);
        assertTrue(card.getHeight() > 0);
        card.performClick();
        Intent detail = nextStarted(activity);
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is keyed by the order id. The default of -1 fails the check if the extra is
        // missing.
        assertEquals(orderId, detail.getIntExtra(ServiceDetailActivity.EXTRA_ID, -1));

        // Away from the plan's location the card's open button asks first, then enables.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.POST_NOTIFICATIONS);
        // Recording starts before the tap, so the card action from this enable is not missed.
        recordCardActions();
        tapCardButton(list);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The enable goes to the order controller (profile from the server); without the soft
        // SIM on the host it ends as the code ends a failed enable: card action 101 to the screen.
        assertTrue(waitFor(() -> sCardActions.contains(101), 10000));
    }

    @Test
    public void orderDetailShowsTheOrderAndRefundsIt() throws Exception {
        passGate();
        int orderId = boughtOrder();
        // Loads the orders into the controller first, because the detail only shows orders the app
        // holds. An unknown id closes the screen, as orderDetailCopiesTheOrderId shows.
        Global.getMasterConsole().getOrderController().getOrders(false);
        ServiceDetailActivity activity = orderDetail(orderId);
        List<String> texts = picture(activity, "order_detail");
        assertTrue(texts.toString(), texts.contains("Japan 5GB / 7 days"));
        assertTrue(texts.toString(), texts.contains(activity.getString(
                com.torleren.roaming.R.string.text_go_refund)));

        tap();
        // Clicking tv_to_buy_again on this unexpired order opens the refund confirmation.
        activity.findViewById(com.torleren.roaming.R.id.tv_to_buy_again).performClick();
        // Idling lets the dialog be shown so that ShadowDialog can return it.
        idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The refund has to reach both the server and the order the controller holds locally.
        assertTrue(waitFor(() -> "REFUNDING".equals(sServer.getOrderState(orderId)), 10000));
        assertTrue(waitFor(() -> "REFUNDING".equals(Global.getMasterConsole().getOrderController()
                .getOrderById(orderId, 2).getOrderState()), 5000));
    }

    /** The order detail of an order the app holds, opened as the orders list opens it. */
    private static ServiceDetailActivity orderDetail(int orderId) throws Exception {
        Activity caller = caller();
        TurningUtil.turning2ServiceDetail(caller, orderId, 2);
        return open(nextStarted(caller));
    }

    /** The order detail of a bought order that the app has expired on the server. */
    private static ServiceDetailActivity expiredOrderDetail(int orderId) throws Exception {
        Global.getMasterConsole().getOrderController().getOrders(false);
        // The expiry must come back as EXPIRED, because the delete item and the re-buy button
        // below show only for a finished order.
        assertEquals("EXPIRED", Global.getMasterConsole().getOrderController()
                .expireOrder(orderId).getOrderStatus());
        return orderDetail(orderId);
    }

    @Test
    public void finishedOrderDetailDeletesTheOrder() throws Exception {
        passGate();
        int orderId = boughtOrder();
        // Only a finished order offers delete in the toolbar menu.
        ServiceDetailActivity activity = expiredOrderDetail(orderId);
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(
                com.torleren.roaming.R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(com.torleren.roaming.R.id.delete).isVisible());

        tap();
        menu.performIdentifierAction(com.torleren.roaming.R.id.delete, 0);
        idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(waitFor(() -> "DELETED".equals(sServer.getOrderState(orderId)), 10000));
        // After the delete, the controller no longer finds the order, so getOrderById returns
        // null.
        assertTrue(waitFor(() -> Global.getMasterConsole().getOrderController()
                .getOrderById(orderId, 2) == null, 5000));
    }

    @Test
    public void orderDetailCopiesTheOrderId() throws Exception {
        passGate();
        int orderId = boughtOrder();
        Global.getMasterConsole().getOrderController().getOrders(false);
        ServiceDetailActivity activity = orderDetail(orderId);
        android.widget.TextView id = activity.findViewById(com.torleren.roaming.R.id.tv_order_id);
        tap();
        id.performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking the id copies its whole shown text to the clipboard.
        assertEquals(id.getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The shown text ends with the order number from the controller, so a prefix before it is
        // allowed.
        assertTrue(id.getText().toString(), id.getText().toString().endsWith(
                Global.getMasterConsole().getOrderController().getOrderById(orderId, 2).getOrderNo()));
        // An order the device doesn't hold: the detail says there is none and closes.
        assertTrue(orderDetail(orderId + 1000).isFinishing());
    }

    @Test
    public void finishedOrderDetailBuysAgain() throws Exception {
        passGate();
        int orderId = boughtOrder();
        ServiceDetailActivity activity = expiredOrderDetail(orderId);
        List<String> texts = picture(activity, "order_detail_expired");
        assertTrue(texts.toString(), texts.contains(activity.getString(
                com.torleren.roaming.R.string.text_re_buy)));
        tap();
        activity.findViewById(com.torleren.roaming.R.id.btn_order_status).performClick();
        Intent buy = nextStarted(activity);
        assertEquals(LocationDetailActivity.class.getName(), buy.getComponent().getClassName());
        // Buying again opens the location of the order's own plan.
        assertEquals(Global.getMasterConsole().getOrderController().getOrderById(orderId, 2)
                .getDataPlan().getLocationId(), buy.getIntExtra(LocationDetailActivity.EXTRA_INFO, -1));
    }

    /** The card actions the screens get, recorded from here on. */
    static void recordCardActions() {
        // Clears the earlier codes. Receivers from earlier calls stay registered and keep adding
        // to the same list.
        sCardActions.clear();
        BroadcastSender.getInstance(app()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sCardActions.add(intent.getIntExtra("card_action", -1));
            }
        }, new android.content.IntentFilter("redtea.operator_plan"));
    }

    static RecyclerView listedOrders(MainActivity activity) {
        // Looks the list up again on each poll, since the view may not exist yet when the wait
        // starts.
        java.util.function.Supplier<RecyclerView> list = () -> activity.findViewById(
                com.torleren.roaming.R.id.lv_orders);
        assertTrue(waitFor(() -> list.get() != null && list.get().getAdapter() != null
                && list.get().getAdapter().getItemCount() > 0, 10000));
        return list.get();
    }

    static void tapCardButton(RecyclerView list) throws Exception {
        // The guard wait comes first, so the button click is not dropped for being too close to
        // the last one.
        tap();
        list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.torleren.roaming.R.id.btn_start).performClick();
        idle();
    }

    @Test
    public void ordersTabBuysAFinishedOrderAgain() throws Exception {
        passGate();
        int orderId = boughtOrder();
        Global.getMasterConsole().getOrderController().getOrders(false);
        // Expires the order before the tab opens, so its card shows the finished state.
        Global.getMasterConsole().getOrderController().expireOrder(orderId);
        MainActivity activity = ordersTab().get();
        tapCardButton(listedOrders(activity));
        Intent buy = nextStarted(activity);
        assertEquals(LocationDetailActivity.class.getName(), buy.getComponent().getClassName());
        // The started intent must carry 101 in EXTRA_INFO for this order's plan.
        assertEquals(101, buy.getIntExtra(LocationDetailActivity.EXTRA_INFO, -1));
    }

    /**
     * The home screen after it got a partner's voucher link (3 days of plan 1012, signed by a
     * partner the server knows) and listed the orders.
     */
    private static ActivityController<MainActivity> receivedVoucher(String requestId) throws Exception {
        passGate();
        Global.getMasterConsole().getRegisterController().registerDevice();
        // The signature is the SHA-256 of the plan id, count, request id, timestamp and partner
        // secret, joined with no separators in that order. These are the same values the link
        // carries.
        byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(
                ("1012" + "3" + requestId + "1700000000" + "standin-partner-secret")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // BigInteger(1, digest) reads the digest as a positive number, and %064x pads it to 64
        // lowercase hex digits, so leading zero bytes are kept.
        String sign = String.format("%064x", new java.math.BigInteger(1, digest));
        Activity caller = caller();
        com.torleren.roaming.utils.RedteaSchemeUtil.dispatchUri(caller,
                "redtearoaming://orders/currentOrder?business_t=18101&agentId=7&dataPlanId=1012"
                        + "&count=3&requestId=" + requestId + "&timestamp=1700000000"
                        + "&accessKey=standin-partner&sign=" + sign);
        // The scheme handler starts an intent, which is then handed to an already set-up
        // MainActivity through newIntent.
        Intent link = nextStarted(caller);
        // The running home screen gets the link (MainActivity is single-task).
        agreedBefore();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main.newIntent(link);
        listedOrders(main.get());
        return main;
    }

    @Test
    public void receiveOrderLinkAddsThePartnersOrder() throws Exception {
        // Each test passes its own request id, so two tests never send the same voucher request.
        ActivityController<MainActivity> main = receivedVoucher("r1");
        assertTrue(picture(main.get(), "orders_received").contains("Japan 5GB / 7 days"));
    }

    @Test
    public void receivedOrderLinkIsNotReceivedAgainOnResume() throws Exception {
        ActivityController<MainActivity> main = receivedVoucher("r2");

        // back on the screen later: the orders are requested, the voucher is not received again
        main.pause().resume();
        // The condition is always false, so this only lets background work run for 3000 ms before
        // counting.
        waitFor(() -> false, 3000);
        // Exactly one order must exist, so the resume did not add a second order from the same
        // voucher.
        assertEquals(1, Global.getMasterConsole().getOrderController().getOrders(false)
                .getOrders().size());
    }
}

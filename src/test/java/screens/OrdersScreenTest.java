package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.torleren.masterbase.remote.model.AlipayResponse;
import LocalBroadcastHolder.BroadcastSender;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.activites.ServiceDetailActivity;
import com.torleren.roaming.activites.dialog.PrivacyPolicyAlert;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.TurningUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The orders tab (AllOrdersFragment) and the order detail (ServiceDetailActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersScreenTest extends ScreenTestBase {
    private static final List<Integer> sCardActions = new java.util.ArrayList<>();

    /** A plan bought through the app's payment call and paid by the test; returns its order id. */
    static int boughtOrder() {
        Global.getMasterConsole().getRegisterController().registerDevice();
        AlipayResponse pay = Global.getMasterConsole().getPayController()
                .prepayAliPay(1999, 1012, 1, null, null);
        assertTrue(pay.mErrorCode, pay.mSuccess);
        assertTrue(sServer.markPaid(pay.getOrderId()));
        return pay.getOrderId();
    }

    /**
     * The app's own calls to its extra-info provider carry its package on a phone; the host
     * calls the provider directly, so the calling package is set as the phone would.
     */
    @SuppressWarnings("unchecked")
    private static void ownCallsToExtraProvider() throws Exception {
        android.content.ContentProviderClient client = app().getContentResolver()
                .acquireContentProviderClient("com.torleren.lpa.extra");
        android.content.ContentProvider provider = client.getLocalContentProvider();
        client.close();
        java.lang.reflect.Field field = android.content.ContentProvider.class
                .getDeclaredField("mCallingAttributionSource");
        field.setAccessible(true);
        ((ThreadLocal<Object>) field.get(provider)).set(app().getAttributionSource());
    }

    /**
     * MainActivity recreated on its orders tab (its saved position), the privacy statement
     * accepted before.
     */
    private static MainActivity ordersTab() throws Exception {
        ownCallsToExtraProvider();
        app().getSharedPreferences(PrivacyPolicyAlert.SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PrivacyPolicyAlert.SP_KEY_PRIVACY_POLICY_ALERT, false).commit();
        android.os.Bundle saved = new android.os.Bundle();
        saved.putInt(MainActivity.KEY_POSITION, MainActivity.ACTIVITY_ORDERS_OR_PAGE_ORDERS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class)
                .create(saved).start().postCreate(saved).resume().visible().get();
        idle();
        return activity;
    }

    /** A user's tap comes later than the screen's last one (the cards' click guard). */
    static void tap() throws Exception {
        java.lang.reflect.Field last = com.torleren.roaming.interfaces.OnAntiShakeClickListener
                .class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        long wait = last.getLong(null) + 1000 - android.os.SystemClock.elapsedRealtime();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(
                java.time.Duration.ofMillis(Math.max(wait, 1000)));
    }

    @Test
    public void ordersTabListsTheBoughtOrderAndOpensItsDetail() throws Exception {
        passGate();
        int orderId = boughtOrder();
        MainActivity activity = ordersTab();
        RecyclerView list = activity.findViewById(com.torleren.roaming.R.id.lv_orders);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0,
                10000));
        List<String> texts = picture(activity, "orders");
        assertTrue(texts.toString(), texts.contains("Japan 5GB / 7 days"));

        tap();
        list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.torleren.roaming.R.id.card_view_data_plan).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getIntExtra(ServiceDetailActivity.EXTRA_ID, -1));

        // Away from the plan's location the card's open button asks first, then enables.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.POST_NOTIFICATIONS);
        BroadcastSender.getInstance(app()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sCardActions.add(intent.getIntExtra("card_action", -1));
            }
        }, new android.content.IntentFilter("redtea.operator_plan"));
        tap();
        list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.torleren.roaming.R.id.btn_start).performClick();
        idle();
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
        Global.getMasterConsole().getOrderController().getOrders(false);
        Activity caller = caller();
        TurningUtil.turning2ServiceDetail(caller, orderId, 2);
        ServiceDetailActivity activity = open(nextStarted(caller));
        List<String> texts = picture(activity, "order_detail");
        assertTrue(texts.toString(), texts.contains("Japan 5GB / 7 days"));
        assertTrue(texts.toString(), texts.contains(activity.getString(
                com.torleren.roaming.R.string.text_go_refund)));

        tap();
        activity.findViewById(com.torleren.roaming.R.id.tv_to_buy_again).performClick();
        idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "REFUNDING".equals(sServer.getOrderState(orderId)), 10000));
        assertTrue(waitFor(() -> "REFUNDING".equals(Global.getMasterConsole().getOrderController()
                .getOrderById(orderId, 2).getOrderState()), 5000));
    }
}

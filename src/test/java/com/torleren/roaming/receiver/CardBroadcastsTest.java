/*
 * Exercises the app's handling of soft-SIM and card broadcasts, plus time and locale changes,
 * under Robolectric. Each test prepares a set-up phone with ReceiversTest.setUpPhone and seeds
 * orders and preferences. It then delivers one intent, either as a system broadcast through
 * mApp.sendBroadcast (often limited to the app's package) or on the app's local bus through
 * BroadcastSender. Results are read from shared app state: PrefSettings, Settings, the
 * OrderController cache, Settings.Global, posted notifications, pending jobs or replies on the
 * local bus. ReceiversTest.await polls for that state so worker threads can finish. After each
 * test, clearStatics resets the process-wide state, because the app's singletons outlive a single
 * test.
 */
package com.torleren.roaming.receiver;

import static com.torleren.roaming.receiver.ReceiversTest.await;
import static com.torleren.roaming.receiver.ReceiversTest.paidOrder;
import static com.torleren.roaming.receiver.ReceiversTest.pendingJob;
import static com.torleren.roaming.receiver.ReceiversTest.setUpPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.SlotMonitor;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.model.NotificationConstant;
import com.torleren.roaming.services.OrderJobIntentService;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.Settings;

import host.AppTestBase;
import host.DeviceHost;
import LocalBroadcastHolder.BroadcastSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The soft SIM's and the card's broadcasts (end, disable, usage, un-useful order, change profile,
 * depend-app disabled, locale, card actions with the pilot's free-order claims) and the time
 * change, each reached as the system or the app's local bus reaches its receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class CardBroadcastsTest extends AppTestBase {

    /**
     * The Application Robolectric creates for this test; the app's own singletons may still hold
     * the process's first Application (Global.sContext), which is why ReceiversTest.pendingJob
     * looks in both schedulers.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** An order of a paid plan for the MCC, valid for a day. */
    public static OrderModel order(int id, String state, String mcc) {
        // Plan type 1 is also what enabledOrders records as the enabled plan type; the pilot tests
        // expect 99 instead, which keeps these orders apart from claimed free ones.
        PlanModel plan = new PlanModel();
        plan.setId(id);
        plan.setType(1);
        plan.setName("Plan " + id);
        plan.setMcc(Collections.singletonList(mcc));
        OrderModel order = new OrderModel();
        order.setOrderId(id);
        order.setOrderNo("NO" + id);
        order.setOrderState(state);
        order.setDataPlan(plan);
        // 86,400,000 ms is 24 × 60 × 60 × 1000, so the order ends one day after the current
        // wall-clock time and stays unexpired while the test runs.
        order.setEndDate(System.currentTimeMillis() + 86400000L);
        return order;
    }

    /** Caches the orders and makes the first one the order enabled on slot 0. */
    public static void enabledOrders(OrderModel... orders) {
        // saveOrders replaces the whole cache with exactly these orders. The first vararg becomes
        // the enabled order on slot 0, so calling with no orders throws
        // ArrayIndexOutOfBoundsException.
        OrderController controller = Global.getMasterConsole().getOrderController();
        controller.saveOrders(Arrays.asList(orders));
        controller.setEnabledOrderId(orders[0].getOrderId(), orders[0].getDataPlan().getType(), 0);
        // The soft SIM is marked on so that receivers treat the card as running; several tests
        // assert that a broadcast turns this flag off again.
        Settings.setSoftSimStatus(true);
    }

    @After
    public void clearStatics() {
        // Clears state that Global.appInit keeps for the whole process: a card in slot 0, pending
        // jobs, cached and enabled orders, the soft-SIM status and the pre-enabled order.
        ReceiversTest.clearAppState();
    }

    /**
     * Reads the enabled id from PrefSettings rather than from OrderController; 0 means no enabled
     * order, the value clearAppState writes.
     */
    private static int enabledId() {
        return PrefSettings.getInstance(RuntimeEnvironment.getApplication()).getEnabledOrderId();
    }

    /**
     * setPackage limits delivery to receivers in this app's package, so the custom com.torleren
     * actions reach only the app's own receivers.
     */
    private Intent system(String action) {
        return new Intent(action).setPackage(mApp.getPackageName());
    }

    private String globalSetting(String name) {
        // The card-action receiver's outcome is read from Settings.Global under
        // enable_card_status, as the enable tests assert.
        return android.provider.Settings.Global.getString(mApp.getContentResolver(), name);
    }

    @Test
    public void timeChangeSavesNetTime() {
        setUpPhone(mApp);
        // Automatic time is switched on, so the time-change receiver can record a network time;
        // the test then checks that the stored value is positive.
        android.provider.Settings.Global.putInt(mApp.getContentResolver(), "auto_time", 1);

        mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Idling only the main looper is enough here, since the asserted value must already be
        // stored once the receiver has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DateUtil.getNetTimeFromProp() > 0);
    }

    @Test
    public void endWithoutNextOrderDisablesCard() {
        setUpPhone(mApp);
        enabledOrders(order(7, "ACTIVATED", "440"));

        // Only order 7 is cached, so no next order exists; await lets the asynchronous handling
        // clear both the soft-SIM flag and the enabled id.
        mApp.sendBroadcast(system("com.torleren.SIM_END").putExtra("desc", "EXPIRE"));

        assertTrue(await(() -> !Settings.getSoftSimStatus() && enabledId() == 0));
    }

    @Test
    public void disableOnUseUpClearsPreEnabledOrder() {
        setUpPhone(mApp);
        enabledOrders(order(7, "ACTIVATED", "440"));
        // Seeds a pre-enabled order value so the test can see the USE_UP disable clear it.
        PrefSettings.getInstance(mApp).setPreOrderIdOrSlotId("0&7&1");

        // Delivered on the local bus, not as a system broadcast, so only receivers registered with
        // BroadcastSender see it.
        BroadcastSender.getInstance(mApp).sendBroadcast(
                new Intent("com.torleren.SIM_DISABLE").putExtra("desc", "USE_UP"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(android.text.TextUtils.isEmpty(
                PrefSettings.getInstance(mApp).getPreOrderIdOrSlotId()));
        assertEquals(0, enabledId());
    }

    @Test
    public void timeUsageWithoutNextOrderPostsLimitNotice() {
        setUpPhone(mApp);
        enabledOrders(order(7, "ACTIVATED", "440"));

        mApp.sendBroadcast(system("com.torleren.USAGE").putExtra("desc", "TIME"));

        NotificationManager nm = mApp.getSystemService(NotificationManager.class);
        // Waits until a notification with id 301 is posted, since that happens after the receiver
        // hands off work.
        assertTrue(await(() -> shadowOf(nm).getNotification(301) != null));
    }

    @Test
    public void unUsefulOrderFinishesEnabledOrder() {
        setUpPhone(mApp);
        enabledOrders(order(7, "ACTIVATED", "440"));
        // Links the ICCID to order 7. The UN_USEFUL_ORDER intent then uses that ICCID as the
        // extra's key and the new state as its value, so the receiver can map it back to order 7.
        PrefSettings.getInstance(mApp).saveOrderIdAndIccid("8986000000000000007", 7);

        mApp.sendBroadcast(system("com.torleren.UN_USEFUL_ORDER")
                .putExtra("8986000000000000007", "EXPIRED"));
        shadowOf(Looper.getMainLooper()).idle();

        // Index 0 is order 7, the only order enabledOrders cached.
        assertEquals("EXPIRED", Global.getMasterConsole().getOrderController()
                .getOrdersFromCache().get(0).getOrderState());
        assertEquals(0, enabledId());
    }

    @Test
    public void changeProfileMovesOrderToNewIccid() {
        setUpPhone(mApp);
        PrefSettings settings = PrefSettings.getInstance(mApp);
        settings.saveOrderIdAndIccid("8986000000000000007", 7);

        // Each list entry pairs an old ICCID with a new one, joined by "&"; afterwards the new
        // ICCID maps to order 7 and the old one maps to 0.
        mApp.sendBroadcast(system("com.torleren.CHANGE_PROFILE").putStringArrayListExtra(
                "change_profile_next",
                new ArrayList<>(Collections.singletonList("8986000000000000007&8986000000000000008"))));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, settings.getOrderIdForIccid("8986000000000000008"));
        assertEquals(0, settings.getOrderIdForIccid("8986000000000000007"));
    }

    @Test
    public void dependAppDisabledStopsOrderWithNotice() {
        setUpPhone(mApp);
        enabledOrders(order(7, "ACTIVATED", "440"));

        // await is needed because the notice is posted after the receiver returns.
        mApp.sendBroadcast(system("com.torleren.DEPEND_APP_DISABLED").putExtra("desc", "blocked"));

        NotificationManager nm = mApp.getSystemService(NotificationManager.class);
        assertTrue(await(() -> shadowOf(nm).getNotification(
                NotificationConstant.NOTIFICATION_DEPEND_APP_DISABLED) != null));
    }

    @Test
    public void localeChangeQueuesOrderRefresh() {
        setUpPhone(mApp);

        mApp.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        // pendingJob polls both this test's and Global.sContext's scheduler for up to 50 × 100 ms.
        // Id 1000 is also the job id ServicesTest uses when it enqueues OrderJobIntentService
        // work.
        JobInfo job = pendingJob(mApp, 1000);
        assertNotNull(job);
        assertEquals(OrderJobIntentService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void cardEnabledReportsSuccess() {
        setUpPhone(mApp);
        enabledOrders(order(7, "ACTIVATED", "440"));

        // The orderInfo extra carries order 7 as JSON from RemoteUtil.toJson, the same id as the
        // enabled order seeded above.
        BroadcastSender.getInstance(mApp).sendBroadcast(new Intent("redtea.operator_plan")
                .putExtra("card_action", 100)
                .putExtra("orderInfo", RemoteUtil.toJson(order(7, "ACTIVATED", "440"))));

        assertTrue(await(() -> "enable_card_success".equals(globalSetting("enable_card_status"))));
    }

    @Test
    public void cardEnableFailedReportsFailure() {
        setUpPhone(mApp);
        // No orders are cached, only the soft-SIM flag is set, so the test can see the failure
        // path turn the flag off.
        Settings.setSoftSimStatus(true);

        BroadcastSender.getInstance(mApp).sendBroadcast(new Intent("redtea.operator_plan")
                .putExtra("card_action", 101)
                .putExtra("orderInfo", RemoteUtil.toJson(order(7, "PURCHASED", "440"))));

        assertTrue(await(() -> "enable_card_fail".equals(globalSetting("enable_card_status"))));
        // Checked only after the fail status appears; the assertion expects the flag to be cleared
        // by then.
        assertTrue(!Settings.getSoftSimStatus());
    }

    @Test
    public void cardDisabledClearsSoftSimStatus() {
        setUpPhone(mApp);
        Settings.setSoftSimStatus(true);

        BroadcastSender.getInstance(mApp).sendBroadcast(new Intent("redtea.operator_plan")
                .putExtra("card_action", 102));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!Settings.getSoftSimStatus());
    }

    @Test
    public void pilotEnabledClaimsFreeOrderAndEnablesIt() {
        setUpPhone(mApp);
        // The MCC is set to 440, which the free-order claim looks up; with 310 the same claim
        // fails in noFreeDataPlanForMccFailsTheClaim.
        ShadowSystemProperties.override("android.telephony.mcc_change", "440");
        // The pilot's card runs: the phone permission is granted, the soft SIM bound.
        shadowOf(mApp).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The soft SIM is bound before the broadcast, so the claimed order can be enabled into a
        // card; the last assertion checks that an ICCID sits in slot 0.
        Global.getMasterConsole().getSoftSimController().bindService();

        BroadcastSender.getInstance(mApp).sendBroadcast(new Intent("redtea.operator_plan")
                .putExtra("card_action", 105));

        OrderController orders = Global.getMasterConsole().getOrderController();
        assertTrue(await(orders::hasEnabledOrder));
        // Plan type 99 marks the claimed free order, unlike the type-1 orders that order() builds.
        assertEquals(99, orders.getEnabledOrder().getDataPlan().getType());
        assertNotNull(DeviceHost.iccidInSlot(0));
    }

    @Test
    public void freeDataPlanOnlyClaimsFreeOrder() {
        setUpPhone(mApp);
        ShadowSystemProperties.override("android.telephony.mcc_change", "440");
        // A thread-safe list, because the delivering thread and the test thread reading it in
        // await may differ.
        List<OrderModel> claimed = new CopyOnWriteArrayList<>();
        BroadcastReceiver claims = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                claimed.add((OrderModel) intent.getSerializableExtra("order_info"));
            }
        };
        // The receiver is registered before the send, so the claim broadcast cannot be missed.
        BroadcastSender.getInstance(mApp).registerReceiver(claims,
                new IntentFilter("redtea.claim_order_succ"));

        BroadcastSender.getInstance(mApp).sendBroadcast(new Intent("redtea.operator_plan")
                .putExtra("card_action", 115));

        assertTrue(await(() -> !claimed.isEmpty()));
        // Unregisters so that the receiver does not stay on the process-wide bus for later tests.
        BroadcastSender.getInstance(mApp).unregisterReceiver(claims);
        assertEquals(99, claimed.get(0).getDataPlan().getType());
        // Action 115 only claims the order: unlike action 105, it leaves no enabled order.
        assertFalse(Global.getMasterConsole().getOrderController().hasEnabledOrder());
    }

    @Test
    public void noFreeDataPlanForMccFailsTheClaim() {
        setUpPhone(mApp);
        // An MCC for which the test expects no free data plan, so the claim must end in the
        // failure broadcast.
        ShadowSystemProperties.override("android.telephony.mcc_change", "310");
        List<String> failed = new CopyOnWriteArrayList<>();
        BroadcastReceiver failure = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                failed.add(intent.getAction());
            }
        };
        BroadcastSender.getInstance(mApp).registerReceiver(failure,
                new IntentFilter("redtea.enable_order.failed"));

        BroadcastSender.getInstance(mApp).sendBroadcast(new Intent("redtea.operator_plan")
                .putExtra("card_action", 115));

        // the query is tried five times, 5 s apart, before the claim fails (pilot reset)
        for (int i = 0; i < 3 && failed.isEmpty(); i++) {
            // Each await gives up after about ten seconds, so three rounds allow about 30 s. The
            // return value is ignored; the final assertion decides.
            await(() -> !failed.isEmpty());
        }
        BroadcastSender.getInstance(mApp).unregisterReceiver(failure);
        assertFalse(failed.isEmpty());
    }

    @Test
    public void orderEnabledAfterASlotMonitorPassWithoutTheOrder() {
        // paidOrder sets up the phone at MCC 440, grants the phone permission, registers, pays on
        // the test server and fetches the order into the cache.
        OrderModel order = paidOrder(mApp);
        MasterConsole master = Global.getMasterConsole();
        master.getSoftSimController().bindService();
        // Runs the binding callbacks on the main looper before the profile check.
        shadowOf(Looper.getMainLooper()).idle();
        OrderController orders = master.getOrderController();
        // The order's profile must be ready before the enable starts, or the later card actions
        // could not follow.
        assertTrue(orders.getProfile(order.getOrderId()).mSuccess);
        List<Integer> cardActions = new CopyOnWriteArrayList<>();
        BroadcastSender.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the card_action extra is recorded as -1.
                cardActions.add(intent.getIntExtra("card_action", -1));
            }
        }, new IntentFilter("redtea.operator_plan"));

        // The order list lacks the order while the slot monitor makes its first pass.
        List<OrderModel> cached = orders.getOrdersFromCache();
        // Empties the cache just before enableOrder, so the slot monitor's first pass cannot find
        // the order.
        orders.saveOrders(new ArrayList<>());
        assertTrue(OrderUtils.enableOrder(mApp, order, 0));
        assertTrue(await(() -> cardActions.contains(112)));  // the card is up, its monitor on
        // The private mSlotMonitors list is read by reflection; entry 0 watches slot 0.
        List<SlotMonitor> monitors = ReflectionHelpers.getField(master, "mSlotMonitors");
        // Idles that monitor's own looper, so its pass without the order runs before the cache is
        // restored.
        shadowOf(monitors.get(0).getLooper()).idle();
        // With the order back, a later pass completes the enable: card action 100.
        orders.saveOrders(cached);
        assertTrue(await(() -> cardActions.contains(100)));
        // The enabled id must now equal the paid order's id.
        assertEquals(order.getOrderId(), orders.getEnabledOrderId());
    }
}

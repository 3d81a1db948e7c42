package com.torleren.roaming.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.remote.model.EventDataModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PayResponse;
import com.torleren.masterbase.sim.SoftSimConsole;
import com.torleren.roaming.activites.dialog.PrivacyPolicyAlert;
import com.torleren.roaming.model.NotificationConstant;
import com.torleren.roaming.services.RoamingJobService;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OprRomUpdateUtils;
import com.torleren.roaming.utils.Settings;
import com.torleren.roaming.utils.analytics.AnalyticsUtils;

import host.AppTestBase;
import host.DeviceHost;
import LocalBroadcastHolder.BroadcastSender;

import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The app's receivers, each reached the way the system or the app's local bus reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest extends AppTestBase {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Runs the main looper while the app's worker threads finish, until the condition holds or
     * ten seconds pass; returns the condition. Both clocks move: the app's (its posted delays)
     * and the real one, which its worker threads need (HTTP, the shared worker's queue).
     */
    public static boolean await(BooleanSupplier condition) {
        // Each round idles the main looper and checks the condition. SystemClock.sleep moves the
        // emulated clock 100 ms so delayed posts come due. parkNanos gives worker threads 100 ms
        // of real time, so 100 rounds is about 10 s. The final check catches a change made during
        // the last wait.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            SystemClock.sleep(100);
            LockSupport.parkNanos(100_000_000L);
        }
        return condition.getAsBoolean();
    }

    /**
     * The pending job, waited for (real time) while the app schedules it on its worker thread. A
     * phone has one scheduler, the host one an Application: what the app's local bus reaches
     * schedules with the process's first Application (Global.sContext), what the system starts
     * with the test's.
     */
    static JobInfo pendingJob(Context context, int jobId) {
        // 50 rounds of 100 ms real time: up to about 5 s.
        for (int i = 0; i < 50; i++) {
            // Both schedulers are checked, since the job lands in whichever Application scheduled
            // it.
            for (Context scheduling : new Context[]{context, Global.sContext}) {
                JobInfo job = scheduling.getSystemService(JobScheduler.class).getPendingJob(jobId);
                if (job != null) {
                    return job;
                }
            }
            LockSupport.parkNanos(100_000_000L);
        }
        return null;
    }

    /** Runs a pending RoamingJobService job the way JobScheduler would. */
    static void runJob(Context context, int jobId) {
        JobInfo job = pendingJob(context, jobId);
        assertNotNull("job " + jobId + " scheduled", job);
        // The argument list has to match a JobParameters constructor of the platform the tests run
        // on. Only the job id and the job's extras carry values.
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(android.os.IBinder.class, null),
                ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, jobId),
                ClassParameter.from(android.os.PersistableBundle.class, job.getExtras()),
                ClassParameter.from(android.os.Bundle.class, null),
                ClassParameter.from(android.content.ClipData.class, null),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(android.net.Uri[].class, null),
                ClassParameter.from(String[].class, null),
                ClassParameter.from(android.net.Network.class, null));
        // Robolectric builds the service, and onStartJob is called as JobScheduler would. Idling
        // the main looper runs whatever the job posted there.
        Robolectric.buildService(RoamingJobService.class).create().get().onStartJob(params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A set-up phone whose user accepted the privacy statement in full-function mode, past the
     * licence gate, with the app's engine started.
     */
    public static void setUpPhone(Context context) {
        passGate();
        // Setting both flags to 1 marks the device as set up and provisioned.
        android.provider.Settings.Secure.putInt(context.getContentResolver(), "user_setup_complete", 1);
        android.provider.Settings.Global.putInt(context.getContentResolver(), "device_provisioned", 1);
        // No privacy alert pending, network use agreed, and function type 1 (full function).
        // commit writes synchronously, so receivers read these values at once.
        context.getSharedPreferences(PrivacyPolicyAlert.SP_NAME, 0).edit()
                .putBoolean(PrivacyPolicyAlert.SP_KEY_PRIVACY_POLICY_ALERT, false)
                .putBoolean(PrivacyPolicyAlert.KEY_IS_AGREE_NETWORK, true)
                .putInt(PrivacyPolicyAlert.SP_KEY_FUNCTION_TYPE, 1).commit();
        // The device with its soft-SIM bridge; the system hands the app's services to whoever
        // binds them.
        DeviceHost.start();
    }

    /**
     * A set-up phone in Japan (MCC 440), registered, whose user granted the phone permission and
     * bought a Japan order that the app has fetched into its cache.
     */
    public static OrderModel paidOrder(Context context) {
        setUpPhone(context);
        // Sets the current MCC to Japan's 440, the country the paid order covers.
        ShadowSystemProperties.override("android.telephony.mcc_change", "440");
        shadowOf((Application) context.getApplicationContext())
                .grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Global.getMasterConsole().getRegisterController().registerDevice();
        PayResponse paid = Global.getMasterConsole().getPayController()
                .prepayAliPay(499, 1011, 1, null, null);
        // The test server must accept the payment. Otherwise the fetch below finds no paid order.
        assertTrue(sServer.markPaid(paid.getOrderId()));
        Global.getMasterConsole().getOrderController().getOrders(false);
        // Takes the first cached order. The cache starts empty because the previous test's
        // clearAppState emptied it.
        return Global.getMasterConsole().getOrderController().getOrdersFromCache().get(0);
    }

    /**
     * The paid order was enabled on slot 0 before the phone restarted; the card came back without
     * it.
     */
    private OrderModel lostOrder() {
        OrderModel order = paidOrder(mApp);
        CardBroadcastsTest.enabledOrders(order);
        // Slot 0 is recorded as the last slot while it holds no card. That gap is what the boot
        // and service-state receivers repair.
        PrefSettings.getInstance(mApp).saveLastSlot(0);
        return order;
    }

    private static boolean enabledInSlot(OrderModel order) {
        return DeviceHost.iccidInSlot(0) != null && Global.getMasterConsole().getOrderController()
                .getEnabledOrderId() == order.getOrderId();
    }

    /**
     * The app starts once a process (Global.appInit): its caches and preference singletons keep
     * the first test's Application for the whole class. A test leaves no orders, enabled order,
     * pre-enabled order, soft-SIM status, pending job or card in the slot for the next one.
     */
    public static void clearAppState() {
        // Takes out a card left in slot 0 first, so the next test starts with an empty slot.
        if (DeviceHost.iccidInSlot(0) != null) {
            SoftSimConsole.getInstance(Global.sContext, false).disableCard(0);
        }
        // Without a master console the app never started in this process, and there is nothing to
        // clear.
        if (Global.getMasterConsole() != null) {
            Global.sContext.getSystemService(JobScheduler.class).cancelAll();
            OrderController orders = Global.getMasterConsole().getOrderController();
            orders.saveOrders(new ArrayList<>());
            // Order 0, plan type 0 and slot -1 mean that no order is enabled.
            orders.setEnabledOrderId(0, 0, -1);
            Settings.setSoftSimStatus(false);
            PrefSettings.getInstance(Global.sContext).clearPreOrderIdOrSlotId();
        }
    }

    @After
    public void clearStatics() {
        clearAppState();
    }

    @Test
    public void foreignMccSchedulesJobThenRecommendsLocation() {
        setUpPhone(mApp);
        // Loads the locations before the MCC change, so the arrival recommendation has data to
        // use.
        RedteaEngine.getInstance().getMasterConsole().getLocationController().getAllLocations();
        ShadowSystemProperties.override("android.telephony.mcc_change", "440");

        BroadcastSender.getInstance(mApp).sendBroadcast(
                new Intent("android.telephony.action.mcc_change").putExtra("slotid", 0));
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo job = pendingJob(mApp, 1);
        assertNotNull(job);
        // On arrival the job waits 30000 ms (30 s) before it runs.
        assertEquals(30000L, job.getMinLatencyMillis());
        runJob(mApp, 1);

        NotificationManager nm = mApp.getSystemService(NotificationManager.class);
        assertTrue(await(() -> shadowOf(nm).getNotification(
                NotificationConstant.NOTIFICATION_ARRIVE_RECOMMEND) != null));
    }

    @Test
    public void domesticMccAfterTripClosesEnabledOrder() {
        setUpPhone(mApp);
        CardBroadcastsTest.enabledOrders(CardBroadcastsTest.order(7, "ACTIVATED", "440"));
        // The last notice for MCC 440 plus the pilot country mark a trip in progress. MCC 460 then
        // counts as home.
        PrefSettings.getInstance(mApp).setLastNoticeMcc("440");
        android.provider.Settings.Global.putString(mApp.getContentResolver(), "pilot_used_country", "JP");
        ShadowSystemProperties.override("android.telephony.mcc_change", "460");

        BroadcastSender.getInstance(mApp).sendBroadcast(
                new Intent("android.telephony.action.mcc_change").putExtra("slotid", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Home again: the trip's pilot countries are forgotten at once, the order closes later.
        assertEquals("", android.provider.Settings.Global.getString(mApp.getContentResolver(),
                "pilot_used_country"));
        // The close job waits 120000 ms (2 min), longer than the 30 s arrival job.
        assertEquals(120000L, pendingJob(mApp, 1).getMinLatencyMillis());
        runJob(mApp, 1);

        assertTrue(await(() -> PrefSettings.getInstance(mApp).getEnabledOrderId() == 0));
    }

    @Test
    public void bootReEnablesTheOrderTheCardLost() {
        OrderModel order = lostOrder();

        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertTrue(await(() -> enabledInSlot(order)));
    }

    @Test
    public void serviceStateReEnablesTheOrderTheCardLostWhileUnbound() {
        OrderModel order = lostOrder();
        // The app let its soft SIM go, as it does before it ends its process.
        Global.getMasterConsole().getSoftSimController().stopService();

        mApp.sendBroadcast(new Intent("com.torleren.SERVICE_STATE_CHANGED")
                .setPackage(mApp.getPackageName()).putExtra("slot", 0).putExtra("serviceState", 0));

        assertTrue(await(() -> enabledInSlot(order)));
    }

    @Test
    public void userBackgroundDisablesTheEnabledOrder() {
        setUpPhone(mApp);
        CardBroadcastsTest.enabledOrders(CardBroadcastsTest.order(7, "ACTIVATED", "440"));

        mApp.sendBroadcast(new Intent(Intent.ACTION_USER_BACKGROUND));

        assertTrue(await(() -> PrefSettings.getInstance(mApp).getEnabledOrderId() == 0));
    }

    @Test
    public void simCardDialogOpensTheAutoSwitchOrder() {
        OrderModel order = paidOrder(mApp);

        BroadcastSender.getInstance(mApp).sendBroadcast(new Intent("redtea.show_sim_card_dialog"));

        assertTrue(await(() -> enabledInSlot(order)));
    }

    @Test
    public void absentSimWithoutTheOrdersCardReportsItLost() {
        setUpPhone(mApp);
        CardBroadcastsTest.enabledOrders(CardBroadcastsTest.order(7, "ACTIVATED", "440"));
        PrefSettings prefs = PrefSettings.getInstance(mApp);
        prefs.saveOrderIdAndIccid("8986000000000000007", 7);
        // The card was enabled (card action 100); a push message came just now, so reports wait.
        prefs.setVsimCardStateState(0);
        // A push message at the current time holds back reports, so the lost card has to be
        // reported from pending events.
        prefs.setLong(PrefSettings.KEY_PUSH_MESSAGE_LAST_TIME, DateUtil.currentTimeMillis());

        mApp.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED")
                .putExtra("ss", "ABSENT").putExtra("phone", 0));

        assertTrue(await(() -> AnalyticsUtils.getPendingEventData() != null
                && AnalyticsUtils.getPendingEventData().stream().anyMatch(event -> "LOST_VSIM".equals(
                        ((EventDataModel) event).getContent().get("notification_type")))));
    }

    /** The phone's ROM-update app's provider, holding this app's values XML. */
    public static class RomUpdateProvider extends ContentProvider {
        /**
         * Must be set before the provider is queried. Being static, it outlives a single test.
         */
        static String sXml;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection,
                String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"xml"});
            cursor.addRow(new Object[]{sXml});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void romUpdateReadsTheSettingsAfterTheDistricts() {
        // paypalEnabled follows the districts element, so PayPal reads as off only if parsing
        // carries on past the districts.
        RomUpdateProvider.sXml = "<romupdateValues><districts><district mcc=\"440\" rect=\"1,2,3,4\"/>"
                + "</districts><paypalEnabled>0</paypalEnabled></romupdateValues>";
        Robolectric.setupContentProvider(RomUpdateProvider.class, "com.nearme.romupdate.provider.db");
        // The receiver is guarded by this permission, so the app is granted it before the
        // broadcast.
        shadowOf(mApp).grantPermissions(RomUpdateReceiver.COMPONENT_SAFE_PERMISSION);

        mApp.sendBroadcast(new Intent(RomUpdateReceiver.ACTION_ROM_UPDATE).putStringArrayListExtra(
                RomUpdateReceiver.ROM_UPDATE_CONFIG_LIST,
                new ArrayList<>(java.util.List.of("comm_redtea_romupdate_values"))));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(OprRomUpdateUtils.isEnabledPayPal());
    }
}

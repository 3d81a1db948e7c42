/*
 * Starts, binds or runs each of the app's services the way the system would under Robolectric and
 * checks its visible effect. Job tests schedule through RoamingJobService's static methods, wait
 * for the pending job on the test Application's JobScheduler, then pass hand-built JobParameters
 * to a freshly created RoamingJobService. Effects are read from the local bus (listenLocal), the
 * order cache, the soft-SIM controller or the service shadows. await and pause wait in real time
 * because the app finishes its work on its own threads. Order tests first create a paid order
 * through setUpPhone and AppTestBase's test server sServer.
 */
package com.torleren.roaming.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PersistableBundle;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.oassist.MessengerService;
import com.torleren.roaming.receiver.ReceiversTest;
import com.torleren.roaming.utils.Global;
import com.torleren.virtual.softsim.client.SoftSimService;

import host.AppTestBase;
import LocalBroadcastHolder.BroadcastSender;

import com.torleren.roaming.utils.dcs.DcsUtils;

import com.torleren.masterbase.remote.model.PayResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The app's services, each started or bound the way the system or the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTestBase {

    /**
     * The Application Robolectric creates for this test; pendingJob looks only in this
     * Application's scheduler.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds or ten seconds pass. */
    private static boolean await(BooleanSupplier condition) {
        // 100 rounds of 100 ms give about ten seconds. Each round first drains the main looper, so
        // work the app's threads post back to it runs before the condition is checked.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            pause(100);
        }
        return condition.getAsBoolean();
    }

    /** Waits in real time for the app's worker threads. */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting it go on after a shortened wait.
            throw new AssertionError(e);
        }
    }

    /** The pending job, waited for while the app schedules it on its worker thread. */
    private JobInfo pendingJob(int jobId) {
        JobScheduler scheduler = mApp.getSystemService(JobScheduler.class);
        // Polls for up to 50 × 100 ms, about five seconds, and returns null if the job never
        // appears; unlike ReceiversTest.pendingJob, it does not also check Global.sContext's
        // scheduler.
        for (int i = 0; i < 50 && scheduler.getPendingJob(jobId) == null; i++) {
            pause(100);
        }
        return scheduler.getPendingJob(jobId);
    }

    /** Runs a pending RoamingJobService job the way JobScheduler would. */
    private void runJob(int jobId) {
        JobInfo job = pendingJob(jobId);
        assertNotNull("job " + jobId + " scheduled", job);
        // JobParameters is built by reflection from a 13-argument constructor. Only the job id and
        // the pending job's extras carry values; the rest are null, 0 or false. The argument types
        // must match a constructor on the running platform, or callConstructor fails.
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null),
                ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, jobId),
                ClassParameter.from(PersistableBundle.class, job.getExtras()),
                ClassParameter.from(Bundle.class, null),
                ClassParameter.from(android.content.ClipData.class, null),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(android.net.Uri[].class, null),
                ClassParameter.from(String[].class, null),
                ClassParameter.from(android.net.Network.class, null));
        // By JobService's contract, false means the service reports no ongoing work for the job;
        // the idle then runs whatever the job posted to the main thread.
        assertFalse(Robolectric.buildService(RoamingJobService.class).create().get().onStartJob(params));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Actions the app's local bus carries from now on. */
    private List<String> listenLocal(String... actions) {
        // The receiver is never unregistered, so the returned list keeps collecting matching
        // actions for the rest of the test.
        List<String> seen = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        BroadcastSender.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent.getAction());
            }
        }, filter);
        return seen;
    }

    @Test
    public void enableTimeoutJobBindsSoftSimService() {
        ReceiversTest.setUpPhone(mApp);
        // The soft SIM is unbound first, and the next line checks this, so a bound service
        // afterwards can only come from the job.
        RedteaEngine.getInstance().getMasterConsole().getSoftSimController().stopService();
        assertFalse(RedteaEngine.getInstance().getMasterConsole().getSoftSimController().isServiceBound());
        RoamingJobService.schedulerEnableTimeout(mApp);
        // Job id 2 must wait at least USER_SETUP_DELAY before it runs.
        assertEquals(RoamingJobService.USER_SETUP_DELAY, pendingJob(2).getMinLatencyMillis());

        runJob(2);

        assertTrue(await(() -> RedteaEngine.getInstance().getMasterConsole()
                .getSoftSimController().isServiceBound()));
    }

    @Test
    public void selectSimCardJobAsksForTheDialog() {
        List<String> seen = listenLocal("redtea.show_sim_card_dialog");
        RoamingJobService.schedulerSelectSIMCardDialog(mApp);
        // Job 3 requires an idle device; runJob ignores that constraint and runs it at once.
        assertTrue(pendingJob(3).isRequireDeviceIdle());

        runJob(3);

        // Exactly one dialog request must reach the bus.
        assertEquals(List.of("redtea.show_sim_card_dialog"), seen);
    }

    @Test
    public void locationCheckJobForwardsItsExtras() {
        List<String> seen = listenLocal("action_location_check");
        // The extras are empty; runJob copies the pending job's extras into JobParameters, so the
        // service sees what was scheduled.
        PersistableBundle extras = new PersistableBundle();
        RoamingJobService.schedulerLocationCheckDelay(mApp, extras);
        assertEquals(RoamingJobService.LOCATION_CHECK_DELAY, pendingJob(4).getMinLatencyMillis());

        runJob(4);

        assertEquals(List.of("action_location_check"), seen);
    }

    /** A registered phone with one order bought through the app's pay call and paid. */
    private int paidOrder() {
        // Unlike ReceiversTest.paidOrder, this does not fetch orders, so the cache lacks the order
        // until a service fetches it.
        ReceiversTest.setUpPhone(mApp);
        Global.getMasterConsole().getRegisterController().registerDevice();
        PayResponse paid = Global.getMasterConsole().getPayController()
                .prepayAliPay(499, 1011, 1, null, null);
        // The test server must accept the payment for the new order id.
        assertTrue(sServer.markPaid(paid.getOrderId()));
        return paid.getOrderId();
    }

    @Test
    public void getOrdersJobFillsTheOrderCacheWithThePaidOrder() {
        int orderId = paidOrder();
        OrderController orders = Global.getMasterConsole().getOrderController();
        RoamingJobService.schedulerGetOrders(mApp);
        // Gives the app's worker thread time to schedule job 5 before runJob looks for it.
        pause(500);

        runJob(5);

        // The cache may still be null before the first fetch, hence the null check ahead of the
        // search.
        assertTrue(await(() -> orders.getOrdersFromCache() != null && orders.getOrdersFromCache()
                .stream().anyMatch(order -> order.getOrderId() == orderId)));
    }

    @Test
    public void orderJobIntentServiceFetchesOrders() {
        int orderId = paidOrder();
        OrderController orders = Global.getMasterConsole().getOrderController();
        Intent work = new Intent(mApp, OrderJobIntentService.class);
        // The work is enqueued under job id 1000, then handed with the same intent straight to a
        // newly created service instance.
        OrderJobIntentService.enqueueWork(mApp, OrderJobIntentService.class, 1000, work);

        // The system hands the queued work to the service.
        Robolectric.buildService(OrderJobIntentService.class).create().get().onHandleWork(work);

        assertTrue(await(() -> orders.getOrdersFromCache() != null && orders.getOrdersFromCache()
                .stream().anyMatch(order -> order.getOrderId() == orderId)));
    }

    @Test
    public void keepAliveServiceShowsItsNotificationUntilStopped() {
        ServiceController<KeepAliveService> controller =
                Robolectric.buildService(KeepAliveService.class, new Intent(mApp, KeepAliveService.class)
                        .putExtra(KeepAliveService.EXTRA_ACTION, KeepAliveService.ACTION_START)
                        .putExtra(KeepAliveService.EXTRA_TITLE, "Opening"));
        // Creates the service, then starts it with flags 0 and start id 1. It must go foreground
        // with the given title and a content intent that opens MainActivity.
        KeepAliveService service = controller.create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Opening", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent)
                .getSavedIntent().getComponent().getClassName());

        // The same controller gets the stop intent with start id 2, so it stops the service that
        // is already running.
        controller.withIntent(new Intent(mApp, KeepAliveService.class)
                .putExtra(KeepAliveService.EXTRA_ACTION, KeepAliveService.ACTION_STOP))
                .startCommand(0, 2);
        // Moves the main looper clock on by one second so delayed stop work runs before await
        // checks stopSelf.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(await(() -> shadowOf(service).isStoppedBySelf()));
    }

    @Test
    public void dcsServiceStartsAndItsProbeReachesTheServer() {
        ReceiversTest.setUpPhone(mApp);
        DcsUtils.startDcsService(mApp, null);
        // Finds the DcsService start among every service the Application started; orElseThrow
        // fails the test if there is none.
        Intent start = shadowOf(mApp).getAllStartedServices().stream().filter(intent ->
                DcsService.class.getName().equals(intent.getComponent().getClassName()))
                .findFirst().orElseThrow();
        // Creates the service and starts it with the captured intent, as the system would.
        Robolectric.buildService(DcsService.class, start).create().startCommand(0, 1);

        // The probe the service's thread runs: the server's hello page, on this machine.
        assertEquals(200, (int) ReflectionHelpers.callStaticMethod(DcsService.class,
                "isCaptivePortal"));
    }

    @Test
    public void startUpServiceBinds() {
        // Binding must return a binder, or the app has nothing to connect to.
        assertNotNull(Robolectric.buildService(StartUpService.class).create().get()
                .onBind(new Intent(mApp, StartUpService.class)));
    }

    @Test
    public void messengerServiceRepliesToHelloAndOpensHome() throws Exception {
        // The binder from onBind is wrapped in a Messenger below, and message 0 is sent through
        // it.
        IBinder binder = Robolectric.buildService(MessengerService.class).create().get()
                .onBind(new Intent(mApp, MessengerService.class));
        AtomicReference<Bundle> reply = new AtomicReference<>();
        Message hello = Message.obtain(null, 0);
        // The reply handler runs on the main looper, so the reply is handled only when await idles
        // that looper.
        hello.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply.set(msg.getData());
            }
        });

        new Messenger(binder).send(hello);

        assertTrue(await(() -> reply.get() != null));
        // The reply must carry apiproxy_biz_code 0, and the service must also have started
        // MainActivity.
        assertEquals(0, reply.get().getInt("apiproxy_biz_code"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }
}

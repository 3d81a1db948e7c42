package com.torleren.virtual.softsim.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Bundle;
import android.util.Base64;

import app.sim.util.PaddedIccId;

import com.android.vendors.bridge.softsim.SoftSimBridge;
import com.belvario.asn1bean.bip.BipUploadDeviceReq;
import com.belvario.asn1bean.bip.ProfileStatusReq;
import com.google.protobuf.ByteString;
import com.torleren.lpa.LPAService;
import com.torleren.lpa.service.NotificationDisableService;
import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.sim.SoftSimConsole;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.model.NotificationConstant;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import event.ProfileRecorder;

import host.AppTestBase;
import host.DeviceHost;

import LocalBroadcastHolder.BroadcastSender;

import io.vsim.profile.AkaParam;
import io.vsim.profile.CardProfile;
import io.vsim.profile.NaaProfile;
import io.vsim.profile.SecretData;
import io.vsim.profile.UiccProfile;
import io.vsim.profile.UsimProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The soft-SIM service as the engine's console reaches it: bound, ready, a profile added and
 * listed, then enabled on a slot of the device stand-in (its record cycle reaching the record
 * station) and disabled again (by the console and by the enabled notification's disable action).
 */
@RunWith(RobolectricTestRunner.class)
public class SoftSimServiceTest extends AppTestBase {
    private static final String ICCID = "89860012345678901234";
    private static SoftSimBridge sBridge;

    private static String profileB64() {
        byte[] bytes = CardProfile.newBuilder()
                .setUiccProfile(UiccProfile.newBuilder().setIccid(ICCID))
                .setUsimProfile(UsimProfile.newBuilder().setImsi("460011234567890").setMncLen(2))
                .setNaaProfile(NaaProfile.newBuilder().setAkaParam(AkaParam.newBuilder()
                        .setKey(SecretData.newBuilder().setType(SecretData.DataType.RKB_ENCRYPTION)
                                .setData(ByteString.copyFrom(new byte[16])))
                        .setOpc(ByteString.copyFrom(new byte[16]))))
                .build().toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static SoftSimConsole readyConsole() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        sBridge = DeviceHost.start();
        SoftSimConsole console = SoftSimConsole.getInstance(context, false);
        CountDownLatch ready = new CountDownLatch(1);
        console.setListener(ready::countDown);
        assertTrue(console.bindService());
        for (int i = 0; i < 200 && ready.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ready.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, ready.getCount());
        return console;
    }

    private static boolean recorded(String message) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Recorder")) {
                if (item.msg.startsWith(message)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void consoleBindsServiceAndAddsProfile() throws Exception {
        SoftSimConsole console = readyConsole();
        ProfileInfo[] out = new ProfileInfo[1];
        assertEquals(0, console.addProfile(profileB64(), false, "ORDER1", null, out));
        ProfileInfo[] found = new ProfileInfo[1];
        assertEquals(0, console.findProfileInfo(ICCID, 0, found));
        assertEquals(ICCID, found[0].getIccid());
    }

    @Test
    public void enableShowsCardInSlotAndDisableRemovesIt() throws Exception {
        SoftSimConsole console = readyConsole();
        assertEquals(0, console.addProfile(profileB64(), false, "ORDER1", null, new ProfileInfo[1]));
        assertEquals(0, console.enableCard(0, ICCID));
        assertEquals(ICCID, DeviceHost.iccidInSlot(0));
        // The provider lists the enabled card for other apps.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.torleren.roaming.provider/softsim"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(ICCID, cursor.getString(cursor.getColumnIndexOrThrow("iccid")));
        }
        // Its usage call answers the contacts app only.
        Context context = RuntimeEnvironment.getApplication();
        Bundle usage = DeviceHost.call("com.android.contacts", "com.torleren.roaming.provider", "softsim");
        assertTrue(usage.containsKey("data"));
        assertNull(DeviceHost.call(context.getPackageName(), "com.torleren.roaming.provider", "softsim"));
        assertEquals(0, console.disableCard(0));
        assertNull(DeviceHost.iccidInSlot(0));
    }

    @Test
    public void notificationDisableActionRemovesEnabledCard() throws Exception {
        SoftSimConsole console = readyConsole();
        assertEquals(0, console.addProfile(profileB64(), false, "ORDER1", null, new ProfileInfo[1]));
        assertEquals(0, console.enableCard(0, ICCID));
        assertEquals(ICCID, DeviceHost.iccidInSlot(0));
        // The LPA service's enabled notification, as an enabling app asks for it.
        LPAService lpa = DeviceHost.service(LPAService.class);
        lpa.onStartCommand(new Intent().putExtra("NOTIFICATION_ENABLED_PACKAGE", "com.example.other")
                .putExtra("NOTIFICATION_ENABLED_ORDER_NO", "ORDER1"), 0, 1);
        Notification notification = shadowOf(lpa).getLastForegroundNotification();
        Intent disable = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildIntentService(NotificationDisableService.class, disable).create()
                .handleIntent();
        assertNull(DeviceHost.iccidInSlot(0));
    }

    @Test
    public void boughtOrderDownloadsItsProfileEnablesOnSlotRecordsAndDisables() throws Exception {
        passGate();
        readyConsole();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        MasterConsole master = Global.getMasterConsole();
        assertTrue(master.getRegisterController().registerDevice().mSuccess);
        int orderId = master.getPayController().prepayAliPay(599, 1011, 2, "440", "WIFI")
                .getOrderId();
        assertTrue(sServer.markPaid(orderId));
        // The subscriber keys K and OPc of 3GPP TS 35.208 test set 1.
        HexFormat hex = HexFormat.of();
        assertTrue(sServer.setSubscriberKeys(orderId, hex.parseHex("465b5ce8b199b49faa5f0a2ee238a6bc"),
                hex.parseHex("cd63cb71954a9f4e48a5994e37a02baf")));
        OrderController orders = master.getOrderController();
        assertTrue(orders.getOrders(false).mSuccess);
        OrderModel order = orders.getOrderById(orderId, orders.getOrdersFromCache());
        List<Integer> cardActions = new CopyOnWriteArrayList<>();
        BroadcastSender.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                cardActions.add(intent.getIntExtra("card_action", -1));
            }
        }, new IntentFilter("redtea.operator_plan"));

        // No profile yet: the enable downloads it from the server into the store, then enables.
        assertTrue(OrderUtils.enableOrder(context, order, 0));
        // The slot monitor sees the card registered on the network and reports the order enabled.
        for (int i = 0; i < 400 && !cardActions.contains(100); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String iccid = RedteaEngine.getInstance().getPrefSettings().getOrderIccidForId(orderId);
        assertTrue(master.getSoftSimController().findProfile(iccid));
        // The slot shows the card's ICCID as a phone does, without the store's 'F' padding.
        assertEquals(iccid, PaddedIccId.padIccId(DeviceHost.iccidInSlot(0)));
        assertTrue(cardActions.contains(100));
        assertEquals(orderId, orders.getEnabledOrderId());
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Notification enabled = shadowOf(notifications)
                .getNotification(NotificationConstant.NOTIFICATION_ACTIVITY);
        assertEquals(context.getString(AppResources.string.tip_start_success),
                enabled.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The network authenticates the card (USIM, 3G context) with the test set's RAND and AUTN:
        // RES, CK, IK of Milenage (and Kc), run with the key the phone's TEE unwrapped.
        assertEquals("9000", hex.formatHex(sBridge.transmit(0,
                hex.parseHex("00a4040c10a0000000871002ffffffff8906190000"))));
        assertEquals("db08a54211d5e3ba50bf10b40ba9a3c58b2a05bbf0d987b21bf8cb10f769bcd751044604"
                        + "127672711c6d344108eae4be823af9a08b9000",
                hex.formatHex(sBridge.transmit(0, hex.parseHex("008800812210"
                        + "23553cbe9637a89d218ae64dae47bf35" + "10" + "55f328b43577b9b94a9ffac354dfafb3"
                        + "00"))));
        // An AUTN whose MAC-A is not the network's: authentication error, incorrect MAC.
        assertEquals("9862", hex.formatHex(sBridge.transmit(0, hex.parseHex("008800812210"
                + "23553cbe9637a89d218ae64dae47bf35" + "10" + "55f328b43577b9b94a9ffac354dfafb4" + "00"))));
        // The enable started the recorder: its cycle's timer message sends the profile statuses,
        // its upload message the device and orders, to the record station over the card's BIP
        // channel, and each reply reaches the recorder's callback (which logs once it decoded it).
        ProfileRecorder.RecordHandler recorder = GlobalEngine.getInstance().getServiceManager().recordHandler;
        recorder.sendEmptyMessage(2);
        assertTrue(recorded("requestProfileStatus enqueue onResponse"));
        assertTrue(sRecords.received(ProfileStatusReq.class).toString().contains(iccid));
        recorder.sendEmptyMessage(0);
        assertTrue(recorded("requestUpload enqueue onResponse"));
        String upload = sRecords.received(BipUploadDeviceReq.class).toString();
        assertTrue(upload.contains(iccid) && upload.contains(order.getOrderNo()));

        // The stop dialog's button: the card leaves the slot and the enabled notice goes.
        OrderUtils.disableServiceReal(order, true, false);
        for (int i = 0; i < 200 && !cardActions.contains(102); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cardActions.contains(102));
        assertNull(DeviceHost.iccidInSlot(0));
        assertEquals(0, orders.getEnabledOrderId());
        assertNull(shadowOf(notifications).getNotification(NotificationConstant.NOTIFICATION_ACTIVITY));
    }
}

/*
 * Applies and later restores the device's cellular settings around a soft SIM card held in
 * CardRegistry. prepare registers for SIM state broadcasts, and each broadcast is re-posted to
 * this Handler. For a slot with a card, LOADED leads to onLoaded, which waits until the slot's
 * ICCID matches the card. It then sets network mode, APN, display name, default data slot and
 * roaming, and starts a service-state listener. Once in service, that listener releases the
 * startup latch and notifies the profile's package. finish removes the listener, schedules a
 * settings restore on the task thread, and drops the receivers when no card remains.
 */
package com.torleren.virtual.softsim.client.cellular;

import activation.StartupLatchHolder;

import app.sim.util.CosHandlerThread;
import app.sim.util.MobileDataController;
import app.sim.util.PaddedIccId;
import app.sim.util.RetryHandler;
import app.sim.util.SensitiveInfoUtil;
import app.sim.util.SimSlotManager;
import app.sim.util.SimUtil;
import telephony.TelephonySettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.common.base.Optional;
import com.torleren.lpa.LPAService;
import com.torleren.lpa.LPAServiceStub;
import com.torleren.masterbase.lite.util.AppFeatureUtils;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.virtual.softsim.client.GlobalEngine;
import com.torleren.virtual.softsim.client.SoftSimServiceStub;
import com.torleren.virtual.softsim.client.profile.ApnInfo;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.util.ArrayList;
import java.util.Set;

public class CellularManager extends Handler {
    public static final String TAG = "CellularManager";

    /**
     * The implicit super() binds this Handler to the looper of the thread that constructs it, and
     * handleMessage runs on that thread. RetryHandler work runs on the separate CosHandlerThread
     * created here.
     */
    public CellularManager(Context context, CardRegistry registry, CellularPreferences store) {
        this.context = context;
        this.cardRegistry = registry;
        this.cellularPreferences = store;
        telephonySettings = new TelephonySettings(context);
        dataSettings = new MobileDataController(context);
        cellularSettings = new SimSlotManager(context);
        taskRunner = new CosHandlerThread();
        ddsReceiver = new DefaultDataChangedReceiver(context, dataSettings, taskRunner, store);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public final Context context;
    public final CardRegistry cardRegistry;
    public final TelephonySettings telephonySettings;
    public final SimSlotManager cellularSettings;
    public final CellularPreferences cellularPreferences;
    public final MobileDataController dataSettings;

    public final TelephonyManager telephonyManager;
    /**
     * Maps each slot id to its SoftSimPhoneStateListener. A slot has at most one listener because
     * registerPhoneStateListener removes any earlier one first.
     */
    public final SparseArray phoneStateListeners = new SparseArray(2);

    /**
     * Set once the LPA stub accepts the in-service notification. prepare clears it, so a package
     * is told at most once per prepare.
     */
    public boolean packageNotified;
    /**
     * True from a matched LOADED in onLoaded until the next prepare or finish. Until then,
     * service-state callbacks ignore in-service.
     */
    public boolean simStateReady;

    public final CosHandlerThread taskRunner;
    public DefaultDataChangedReceiver ddsReceiver;

    /**
     * Guards the registration of simStateReceiver, so prepare registers it only once until finish
     * unregisters it.
     */
    public boolean receiverRegistered = false;
    /**
     * Counts re-posted LOADED messages while the slot's ICCID does not match yet. It is capped at
     * 40 re-posts 5000 ms apart, which is roughly 200 s of waiting per prepare.
     */
    public int simLoadedCheckCount = 0;

    /**
     * Set through the setters; getStub chooses between them per profile.
     */
    public Binder softSimStub;
    public Binder lpaStub;

    /**
     * Starts LPAService in the foreground with the profile's package and order number. This
     * happens only when the profile's package differs from this app's own package. Start failures
     * are logged and swallowed.
     */
    public final void startLpaNotification(ProfileInfo profile) {
        String packageName = profile.getPackageName();
        LogUtil.i(TAG, "startSoftSimLpaNotification: " + CommonUtil.desensitizedStrAlgorithm(packageName));
        if (context != null && !TextUtils.equals(context.getPackageName(), packageName)) {
            Intent intent = new Intent(context, LPAService.class);
            intent.putExtra("NOTIFICATION_ENABLED_PACKAGE", packageName);
            intent.putExtra("NOTIFICATION_ENABLED_ORDER_NO", profile.getOrderNo());
            try {
                context.startForegroundService(intent);
                LogUtil.i(TAG, "opencos startForegroundService");
            } catch (Exception e) {
                LogUtil.e(TAG, "startSoftSimLpaNotification: " + e.getMessage());
            }
        }
    }

    /**
     * Asks the stub for the enabled profile to stop its notification. The LPA stub and the SoftSim
     * stub each use their own stop call. It returns quietly when there is no profile or stub.
     */
    public void stopServiceNotification() {
        Optional<ProfileInfo> enabledProfile = cardRegistry.getEnabledProfile();
        if (!enabledProfile.isPresent()) {
            Log.i(TAG, "stopServiceNotification: getEnabledProfile !isPresent");
            return;
        }
        Optional<Binder> stubOptional = getStub(enabledProfile.get());
        if (!stubOptional.isPresent()) {
            Log.i(TAG, "stopServiceNotification: getStub !isPresent");
            return;
        }
        try {
            Binder binder = stubOptional.get();
            if (binder instanceof LPAServiceStub) {
                ((LPAServiceStub) binder).stopNotification();
            } else if (binder instanceof SoftSimServiceStub) {
                ((SoftSimServiceStub) binder).stopForegroundNotificationImmediately();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "stopLpaServiceNotification: " + e.getMessage());
        }
    }

    public final void unregisterPhoneStateListener(int slotId) {
        Log.i(TAG, String.format("unregisterPhoneStateListener(slotId: %d)", slotId));
        SoftSimPhoneStateListener listener = (SoftSimPhoneStateListener) phoneStateListeners.get(slotId);
        if (listener != null) {
            // The subscription is looked up again from the slot at removal time. The map entry is
            // dropped even when no listener was present.
            telephonyManager.createForSubscriptionId(TelephonyUtil.getSubId(context, slotId)).listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListeners.remove(slotId);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int i = msg.what;

        // Only what == 0, as built by createSimStateMessage, is handled; other codes fall through.
        if (i == 0)
            onSimState(msg.getData());
    }

    /**
     * Clears the ready flag and the slot's listener, then hands a restore task to the task thread.
     * Receivers are dropped only if the registry holds no card at this moment.
     */
    public synchronized void finish(final int slotId) {
        Log.i(TAG, String.format("finish(slotId: %d)", slotId));
        resetSimStateReady();
        if (AppFeatureUtils.isQualcommPlatform(context)){}
        unregisterPhoneStateListener(slotId);
        RetryHandler eventually = new RetryHandler(this.taskRunner.getLooper(), new Runnable() {
            @Override
            public void run() {
                // The registry is checked when the runnable runs rather than now, so a card loaded
                // into the slot before then keeps its settings.
                if (!cardRegistry.getCard(slotId).isPresent()) {
                    restoreCellularSettingsForSlot(slotId);
                }
            }
        }, 0, 6000);
        eventually.execute(false);
        Set cardSlots = cardRegistry.getCardSlots();
        if (cardSlots.isEmpty()) {
            if (this.receiverRegistered) {
                try {
                    this.context.unregisterReceiver(this.simStateReceiver);
                } catch (Exception e) {
                    LogUtil.e(TAG, "unregisterReceiver exception: " + e.getMessage());
                }
            }
            // The flag is reset even when unregisterReceiver threw, so the next prepare registers
            // again.
            this.receiverRegistered = false;
            this.ddsReceiver.unregister();
        }
    }

    /**
     * Packs the broadcast fields under the same keys that onSimState reads back from the message
     * data.
     */
    public final Message createSimStateMessage(int slotId, int subscriptionId, String ss) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putInt("phone", slotId);
        data.putInt("subscription", subscriptionId);
        data.putString("ss", ss);
        msg.setData(data);
        msg.what = 0;
        return msg;
    }

    /**
     * Does no work on the broadcast thread. It forwards slot, subscription and state (defaulting
     * to -1, -1 and null) to this Handler.
     */
    public BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            int slotId = intent.getIntExtra("phone", -1);
            int subscriptionId = intent.getIntExtra("subscription", -1);
            String ss = intent.getStringExtra("ss");
            LogUtil.i(TAG,
                String.format("SimState onReceive(slot: %d, subscription: %d, ss: %s)", slotId, subscriptionId, ss));
            sendMessage(createSimStateMessage(slotId, subscriptionId, ss));
        }
    };

    /**
     * The download manager decides whether a profile is a soft SIM profile. Soft SIM profiles use
     * the SoftSim stub and all other profiles use the LPA stub. The result is absent when the
     * chosen stub has not been set.
     */
    public final Optional<Binder> getStub(ProfileInfo profileInfo) {
        if (GlobalEngine.getInstance().getDownloadManager().isSoftSimProfile(profileInfo)) {
            return Optional.fromNullable(softSimStub);
        }
        return Optional.fromNullable(lpaStub);
    }

    /**
     * Returns early for no enabled profile, a pilot profile, an already accepted notification, or
     * a missing stub. Only an LPAServiceStub is sent the in-service state.
     */
    public void notifyPackage() {
        Optional<ProfileInfo> enabledProfile = cardRegistry.getEnabledProfile();
        if (!enabledProfile.isPresent()) {
            Log.i(TAG, "notifyPackage: getEnabledProfile !isPresent");
            return;
        }
        ProfileInfo profile = enabledProfile.get();
        if (profile.getPilot()) {
            Log.i(TAG, "notifyPackage: isPilot");
            return;
        }
        if (packageNotified){
            Log.i(TAG, "notifyPackage: has enabled");
            return;
        }
        Optional<Binder> stubOptional = getStub(profile);
        if (!stubOptional.isPresent()) {
            Log.i(TAG, "notifyPackage: getStub !isPresent");
            return;
        }
        try {
            Binder binder = stubOptional.get();
            Log.i(TAG, "notifyPackage: STATE_IN_SERVICE");
            if (binder instanceof LPAServiceStub) {
                LogUtil.i(TAG, "notifyPackage, LPAServiceStub");
                boolean result = ((LPAServiceStub) binder).notifyProfileState(profile, "VSIM_STATE_IN_SERVICE");
                // The flag is set only when the stub returns true. Otherwise packageNotified stays
                // false and the next in-service callback tries again.
                if (result){
                    packageNotified = true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "notifyPackage: " + e.getMessage());
        }
    }

    /**
     * A removed card means the slot's service-state listener is no longer wanted.
     */
    public final void onAbsent(int slotId, int subscriptionId) {
        Log.i(TAG, "onAbsent()");
        LogUtil.i(TAG, "onAbsent()");
        unregisterPhoneStateListener(slotId);
    }

    public final void onImsi(int slotId, int subscriptionId) {
        Log.i(TAG, "onImsi()");
        LogUtil.i(TAG, "onImsi()");
    }

    /**
     * Runs for LOADED on a slot with a card and non-null profile info. Settings are applied only
     * once the slot's reported ICCID equals the card's padded ICCID.
     */
    public final void onLoaded(final int slotId, int subscriptionId, String ss) {
        Optional<CardRegistry.CardEntry> card = this.cardRegistry.getCard(slotId);
        if (!card.isPresent()) {
            return;
        }
        ProfileInfo profileInfo = card.get().getProfileInfo();
        if (profileInfo == null) {
            return;
        }

        final int subId = subscriptionId;
        // The card's ICCID goes through PaddedIccId before the comparison with the identifier the
        // system reports for the slot.
        String vIccid = PaddedIccId.of(card.get().getIccid()).toString();
        if (TextUtils.isEmpty(vIccid)) {
            return;
        }
        String rIccid = SimUtil.getSimIdentifier(this.context, slotId);
        if (!vIccid.equals(rIccid)) {
            String message = String.format(
                "onReceive(slot: %d, subscription: %d) not vSIM: vIccid = %s, rIccid = %s", slotId,
                subId, SensitiveInfoUtil.maskIccId(vIccid), SensitiveInfoUtil.maskIccId(rIccid));
            LogUtil.i(TAG, message);
            LogUtil.i(TAG, "checkSimLoadedCount: " + simLoadedCheckCount);
            // Re-posts the same LOADED message 5000 ms later, at most 40 times per prepare. After
            // that, a mismatch is only logged.
            if (simLoadedCheckCount < 40) {
                simLoadedCheckCount++;
                sendMessageDelayed(createSimStateMessage(slotId, subscriptionId, ss), 5000);
            }
            return;
        }
        Log.i(TAG, "onLoaded()");
        applyNetworkMode(subscriptionId, slotId, profileInfo);
        final ProfileInfo profile = profileInfo;
        ArrayList apnInfo = profileInfo.getApns();
        if (apnInfo != null && !apnInfo.isEmpty()) {
            // Only the first APN in the profile's list is used, and only when both its APN and
            // MCC/MNC are non-empty. The RetryHandler runs it on the task thread.
            ApnInfo apn1 = (ApnInfo) profile.getApns().get(0);
            final String apn = apn1.getApn();
            final String mccMnc = apn1.getMccMnc();
            if (!TextUtils.isEmpty(apn) && !TextUtils.isEmpty(mccMnc)) {
                RetryHandler apnHandler = new RetryHandler(taskRunner.getLooper(), new Runnable() {
                    @Override
                    public void run() {
                        if (!telephonySettings.setApn(apn, mccMnc, subId, slotId)) {
                            throw new RuntimeException();
                        }
                    }
                }, 20, 3000);
                apnHandler.execute(true);
            }
        }

        // Watches default data subscription changes for this slot and subscription; see
        // DefaultDataChangedReceiver.
        this.ddsReceiver.register(slotId, subscriptionId);

        String displayName = profile.getSimDisplayName();
        if (!TextUtils.isEmpty(displayName)) {
            // The display name is keyed by the ICCID the system reports for the slot.
            this.telephonySettings.setDisplayName(SimUtil.getIccId(this.context, slotId),
                displayName);
        }

        // Makes this slot the default data slot and turns on data roaming for its subscription.
        this.cellularSettings.setDefaultDataSlotId2(slotId);
        this.dataSettings.setDataRoamingEnabledForSub(this.context, subId, true);

        // The ready flag is set before the listener is registered, so the listener's first
        // callback already sees it.
        this.simStateReady = true;
        registerPhoneStateListener(this.context, slotId, subId);
        startLpaNotification(profile);
    }

    /**
     * Each state for a slot with a card is first rebroadcast to a fixed external package. It is
     * then dispatched only for a subscription id from 0 to 2147482647, so the -1 default skips
     * dispatch.
     */
    public void onSimState(Bundle data) {
        int slot = data.getInt("phone", -1);
        int subscription = data.getInt("subscription", -1);
        String ss = data.getString("ss");

        LogUtil.i(TAG, String.format("onSimState(slot: %d, subscription: %d, ss: %s)", slot,
            subscription, ss));
        if (cardRegistry.hasCard(slot)) {
            sendSimStateChangeNotification(context, slot, subscription, ss);
            if (subscription >= 0 && subscription <=  2147482647) {
                switch (ss) {
                    case "ABSENT":
                        onAbsent(slot, subscription);
                        break;
                    case "IMSI":
                        onImsi(slot, subscription);
                        break;
                    case "LOADED":
                        onLoaded(slot, subscription, ss);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Resets the notification flag, the retry count and the ready flag. The receiver and the saved
     * default data slot are set up only when the receiver is not yet registered, so preparing a
     * second slot keeps the first saved slot.
     */
    public synchronized void prepare(int slotId) {
        Log.i(TAG, String.format("prepare(slotId: %d)", slotId));
        packageNotified = false;
        simLoadedCheckCount = 0;
        resetSimStateReady();
        if (!receiverRegistered) {
            context.registerReceiver(simStateReceiver, new IntentFilter(
                "android.intent.action.SIM_STATE_CHANGED"), Context.RECEIVER_EXPORTED);
            receiverRegistered = true;
            int dataSlotId = retrieveCellularSettings();
            this.cellularSettings.setSoftSimState(true, dataSlotId, dataSettings.isDataEnabled(slotId), dataSettings.isDataRoamingEnabled());
        }
    }

    /**
     * Any listener already present for the slot is removed first, so each slot has only one.
     */
    public void registerPhoneStateListener(final Context context, final int slotId, final int subId) {
        Log.i(TAG, String.format("registerPhoneStateListener(slotId: %d)", slotId));
        if (phoneStateListeners.get(slotId) != null) {
            unregisterPhoneStateListener(slotId);
        }
        SoftSimPhoneStateListener listener = new SoftSimPhoneStateListener(context, slotId, subId) {
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);
                int state = serviceState.getState();
                LogUtil.i(TAG, "onServiceStateChanged: " + state + ", mSimStateReady: " + simStateReady);
                if (simStateReady) {
                    if (state == ServiceState.STATE_IN_SERVICE) {
                        // Each in-service callback after a matched LOADED counts the shared
                        // startup latch down until it reaches zero, then asks notifyPackage to
                        // notify the package.
                        if (StartupLatchHolder.latch.getCount() > 0) {
                            StartupLatchHolder.latch.countDown();
                        }
                        notifyPackage();
                    }
                }
            }
        };
        // createForSubscriptionId scopes the listener to subId instead of the default
        // subscription.
        this.telephonyManager.createForSubscriptionId(subId).listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
        phoneStateListeners.put(slotId, listener);
    }

    public final void resetSimStateReady() {
        this.simStateReady = false;
    }


    /**
     * Restores telephony settings and, if a default data slot was saved, puts that slot back and
     * forgets it, so the next prepare saves a fresh value. It then clears the soft SIM state.
     */
    public final void restoreCellularSettings() {
        Log.i(TAG, "restoreCellularSettings() ");
        this.telephonySettings.restore();
        Optional<Integer> dataSlotId = cellularPreferences.getDefaultDataSlotId();
        if (dataSlotId.isPresent()) {
            cellularSettings.setDefaultDataSlotId2(dataSlotId.get());
            this.cellularPreferences.removeDefaultDataSlotId();
        }
        cellularSettings.setSoftSimState(false, 0, false, false);
    }

    public final void restoreCellularSettingsForSlot(final int slotId) {
        Log.i(TAG, String.format("restoreCellularSettings(slotId: %d)", slotId));
        Set cardSlots = cardRegistry.getCardSlots();
        // A full restore runs only when no card remains in any slot; the per-slot task below runs
        // either way.
        if (cardSlots.isEmpty()) {
            restoreCellularSettings();
        }
        RetryHandler handler = new RetryHandler(taskRunner.getLooper(), new Runnable() {
            @Override
            public void run() {
                int defaultSubId = cellularSettings.getSubId(slotId);
                if (defaultSubId < 0) {
                    Log.e(TAG, String.format(
                        "restoreCellularSettings(slotId: %d) return because subId(%d) < 0", slotId,
                        defaultSubId));
                }
                // On devices without the vSIM feature, data roaming is turned off again on the
                // task thread.
                if (!SimUtil.hasVsimFeature()) {
                    dataSettings.setDataRoamingEnabled2(false);
                }
            }
        }, 9, 1000L);
        handler.execute(true);
    }

    /**
     * The first call with nothing saved stores the current default data slot; later calls return
     * the saved slot. Example: data is on slot 0 and the soft SIM is in slot 1. prepare saves 0
     * and onLoaded makes 1 the default. A later restore then sets 0 back.
     */
    public final int retrieveCellularSettings() {
        Log.i(TAG, "retrieveCellularSettings() ");
        int defaultDataSlotId = cellularSettings.getDefaultDataSlotId2();
        if (!cellularPreferences.getDefaultDataSlotId().isPresent()) {
            cellularPreferences.putDefaultDataSlotId(cellularSettings.getDefaultDataSlotId2());
        } else {
            defaultDataSlotId = cellularPreferences.getDefaultDataSlotId().get();
        }
        Log.i(TAG, "retrieveCellular defaultDataSlotId: " + defaultDataSlotId);
        return defaultDataSlotId;
    }

    /**
     * An explicit broadcast limited by setPackage to one package. It carries the slot,
     * subscription and state under the keys slot, subscription and ss.
     */
    public final void sendSimStateChangeNotification(Context context, int slotId, int subscriptionId,
                                                String ss) {
        Log.i(TAG, String.format(
            "sendSimStateChangeNotification(slotId: %d, subId: %d, ss: %s)", slotId,
            subscriptionId, ss));
        Intent intent = new Intent("com.torleren.SIM_STATE_CHANGED");
        intent.setPackage("com.torleren.roaming");
        intent.putExtra("slot", slotId);
        intent.putExtra("subscription", subscriptionId);
        intent.putExtra("ss", ss);
        context.sendBroadcast(intent);
    }

    public void setLpaStub(LPAServiceStub lpaStub) {
        this.lpaStub = lpaStub;
    }

    public void setSoftSimStub(SoftSimServiceStub softSimStub) {
        this.softSimStub = softSimStub;
    }

    /**
     * Profile RAT 1, 2 and 3 map to values 1, 0 and 9, and any other RAT maps to 33. The value is
     * applied for both the subscription and the slot, and a null profile changes nothing.
     */
    public final void applyNetworkMode(int subscriptionId, int slotId, ProfileInfo profile) {
        if (profile == null) {
            return;
        }

        // Preferred network type values of the radio layer
        int networkMode;
        switch (profile.getRat()) {
            case 1:
                networkMode = 1;
                break;
            case 2:
                networkMode = 0;
                break;
            case 3:
                networkMode = 9;
                break;
            default:
                networkMode = 33;
                break;
        }
        dataSettings.setPreferredNetworkType2(context, subscriptionId, slotId, networkMode);
    }
}

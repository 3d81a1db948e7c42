/*
 * Exposes the soft-SIM binder interface. Each call first checks that the collaborators copied from
 * GlobalEngine in init are non-null, then stores or looks up profiles, builds a Card from a stored
 * CardProfile, and hands it to the Trigger to insert, swap, reset or remove in a slot.
 * CardRegistry, CellularPreferences and SoftSimProvider are updated together so their per-slot
 * records stay in step. init, setTrigger and setSoftSimService must run before the binder methods
 * are useful. Card operations block on SoftSimService's bind and ready latches, and the
 * "enable_slot_id" setting records which card is active across reboots.
 */
package com.torleren.virtual.softsim.client;

import app.sim.util.BootUtil;
import app.sim.util.OplusFreezeUtil;
import app.sim.util.PaddedIccId;
import app.sim.util.SensitiveInfoUtil;
import app.sim.util.SimUtil;
import app.sim.util.TeeUtil;

import carrier.CarrierPrivilegeChecker;
import app.profile.ProfileManager;
import event.ProfileRecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.common.collect.ContiguousSet;
import com.google.common.collect.DiscreteDomain;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Range;
import com.google.common.hash.Hashing;
import com.torleren.masterbase.lite.ResultCode;
import com.torleren.masterbase.lite.util.InitializeThread;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.virtual.softsim.client.cellular.CardRegistry;
import com.torleren.virtual.softsim.client.cellular.CellularManager;
import com.torleren.virtual.softsim.client.cellular.CellularPreferences;
import com.torleren.virtual.softsim.client.cellular.TrafficManager;
import com.torleren.virtual.softsim.client.pilot.PilotManager;
import com.torleren.virtual.softsim.client.pilot.PilotProfile;
import com.torleren.virtual.softsim.client.pilot.PilotProfileManager;
import com.torleren.virtual.softsim.client.profile.ApnInfo;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;
import com.torleren.virtual.softsim.client.record.net.ActionType;

import io.vsim.card.Card;
import io.vsim.card.CardException;
import io.vsim.card.CardFactory;
import io.vsim.profile.CardProfile;
import io.vsim.profile.PlmnRat;
import io.vsim.profile.ProfileStoreException;
import io.vsim.profile.UsimProfile;
import io.vsim.trigger.Trigger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Binder methods return int codes with 0 as success; 108 is returned wherever a required
 * collaborator field is still null.
 */
public class SoftSimServiceStub extends ISoftSimService.Stub {
    private static final String TAG = "SoftSimServiceStub";
    /**
     * Set in init. It is the context used for settings, receivers and package lookups.
     */
    public Context context;
    /**
     * Assigned through setSoftSimService. stopForegroundNotification and reset do nothing while it
     * is null.
     */
    public SoftSimService softSimService;

    /**
     * Collaborator fields stay null until init copies them from GlobalEngine, so every method that
     * uses one checks it first.
     */
    public ProfileManager profileManager = null;
    public CardFactory cardFactory = null;
    public CellularPreferences cellularStore = null;
    public CardRegistry cellularState = null;
    public CellularManager slotController = null;
    public TrafficManager validityChecker = null;
    public PilotManager pilotProfiles = null;

    public CarrierPrivilegeChecker whitelistChecker = null;
    public PackageManager packageManager = null;
    public SharedPreferences whitelistPrefs = null;
    public String packageName = null;
    /**
     * Filled only by setTrigger, not by init. enableCardInSlot and switchSlot return 105 while it
     * is null, and the boot path skips card insertion.
     */
    public Trigger trigger;

    public ProfileRecorder eventReporter = null;
    /**
     * Holds callbacks added by registerCallback and removed by unregisterCallback. A plain
     * ArrayList keeps duplicates and preserves registration order when notifyCallbacks walks it.
     */
    public final List<ISoftSimServiceCallback> serviceCallbacks;

    public SoftSimServiceStub() {
        serviceCallbacks = new ArrayList<>();
    }

    /**
     * Must run before any binder call. Each field takes whatever the matching GlobalEngine getter
     * returns, even where the field name differs from the getter's.
     */
    public void init(Context context) {
        this.context = context;

        GlobalEngine engine = GlobalEngine.getInstance();
        this.profileManager = engine.getProfileManager();
        this.cellularStore = engine.getCellularHelper();
        this.cellularState = engine.getCellularConfig();
        this.slotController = engine.getCellularManager();
        this.validityChecker = engine.getSessionManager();
        this.cardFactory = engine.getCardFactory();
        this.pilotProfiles = engine.getPilotManager();
        this.packageManager = context.getPackageManager();
        this.packageName = context.getPackageName();

        this.whitelistPrefs = context.getSharedPreferences(
                "whitelist", Context.MODE_PRIVATE);
        // Seeds the "certificates" key with an empty set only when the key is absent, so later
        // reads always find a set and an existing set is never overwritten.
        if (whitelistPrefs != null
                && !whitelistPrefs.contains("certificates")) {
            SharedPreferences.Editor editor = whitelistPrefs.edit()
                    .putStringSet("certificates", ImmutableSet.<String>of());
            if (editor != null) {
                editor.apply();
            }
        }
        this.whitelistChecker = engine.getDownloadManager();
        this.eventReporter = engine.getServiceManager();
    }

    /**
     * Waits up to five seconds for the ready latch and returns 107 on timeout or interrupt.
     * Otherwise it returns 3 when TeeUtil reports TEE support and 1 when it does not.
     */
    @Override
    public int getVersion() {
        LogUtil.i(TAG, "getAvailableSecureEnvironments()");
        if (!waitForServiceReady()) {
            LogUtil.e(TAG, "No service connection established yet");
            return 107;
        }
        return TeeUtil.supportsTee(context)
                    ? 3
                    : 1;
    }

    /**
     * Clears the stored pilot profiles through PilotProfileManager. It returns 0 on success, 1 if
     * clearing fails, and 108 when pilotProfiles is null.
     */
    @Override
    public int getCount() {
        if (pilotProfiles == null) {
            LogUtil.e(TAG, "Stub is uninitialized");
            return 108;
        }

        LogUtil.i(TAG, "clearPilotProfile()");

        PilotProfileManager profileManager = pilotProfiles.getProfileManager();
        if (!profileManager.clearPilotProfile()) {
            return 1;
        }

        return 0;
    }

    /**
     * Returns the constant 2 without touching any state.
     */
    @Override
    public int getState() {
        LogUtil.i(TAG, "getSupportedSlots()");
        return 2;
    }

    /**
     * Limits are keyed by the mccMnc string. A daily value that is zero or negative removes the
     * time limit, and a monthly value that is zero or negative removes the quota. For example,
     * daily 0 with monthly 500 removes the time limit and stores a quota of 500. An empty key
     * returns 1 before the init check runs.
     */
    @Override
    public int updateDataUsage(String mccMnc, long daily, long monthly) {
        if (TextUtils.isEmpty(mccMnc)) {
            return 1;
        }

        CellularPreferences config = this.cellularStore;
        if (config == null) {
            Log.w(TAG, "Stub is uninitialized");
            return 108;
        }

        if (daily <= 0) {
            config.removeLimitTime(mccMnc);
        } else {
            config.putLimitTime(mccMnc, daily);
        }

        if (monthly <= 0) {
            config.removeLimitQuota(mccMnc);
        } else {
            config.putLimitQuota(mccMnc, monthly);
        }
        return 0;
    }

    /**
     * Used for the pilot profile string read during boot restore.
     */
    public final byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.NO_PADDING);
    }

    /**
     * Counterpart of saveProfileInfo. It drops the provider's record for the slot.
     */
    public final void clearSlotProfile(int slot) {
        SoftSimProvider.clearSoftSimProfile(slot);
    }

    /**
     * Wipes per-slot state for slots 0 and 1: the stored ICCID, the data-enabled flag and the
     * provider record. It then removes the default data slot id. The boot path runs it after a COS
     * reboot instead of restoring cards.
     */
    public final void clearDataStore2() {
        Log.i(TAG, "clearDataStore()");
        Set<Integer> slots = getAllSlots2();
        for (Integer slotId : slots) {
            cellularStore.removeProfileIccid(slotId);
            cellularStore.removeDataEnabled(slotId);
            clearSlotProfile(slotId);
        }
        cellularStore.removeDefaultDataSlotId();
    }

    /**
     * Re-enables, slot by slot in ascending order, each card whose stored ICCID still has
     * ProfileInfo and passes the whitelist check; other slots are skipped. It returns false when
     * no slot qualifies. For example, if slot 0 enables but slot 1 fails, the method returns
     * false.
     */
    public final boolean restoreCards2(Set<Integer> slots, boolean reset) {
        Log.i(TAG, "restoreCards()");
        if (!waitForServiceConnection()) {
            Log.e(TAG, "No mService connection established yet");
            return false;
        }

        CellularPreferences store = this.cellularStore;
        if (store == null) {
            Log.w(TAG, "Stub is uninitialized");
            return false;
        }

        // Only the outcome of the last enable attempt counts
        boolean result = false;
        for (Integer slotId : slots) {
            Optional<String> optional = store.getProfileIccid(slotId);
            if (!optional.isPresent()) {
                continue;
            }

            String iccid = optional.get();
            Optional<ProfileInfo> optional2 =
                    this.profileManager.getProfileInfoStore().findProfileInfo(iccid);
            if (!optional2.isPresent()) {
                continue;
            }

            ProfileInfo profileInfo = optional2.get();
            if (!this.whitelistChecker.isWhitelisted(profileInfo)) {
                continue;
            }

            // pilot=false here, so a restore never consumes a pilot remaining-times count. The
            // reset flag only matters when the slot holds no card. The current MCC is used to
            // choose the RPLMN.
            int opResult = enableCardInSlot(slotId, iccid, false, reset,
                    TelephonyUtil.getCurrentMcc(this.context));
            result = opResult == 0;
        }
        return result;
    }

    /**
     * Tells every callback registered before the ready latch opened. Callbacks registered later
     * are notified directly by registerCallback.
     */
    public void notifyCallbacks() {
        for (ISoftSimServiceCallback callback : serviceCallbacks) {
            notifyServiceReady(callback);
        }
    }

    /**
     * Runs three fallbacks in order: a COS reboot wipes stored slot data and stops; otherwise the
     * saved slots are restored; if that fails and no card is registered, a pilot card is briefly
     * inserted into the slot named by "enable_slot_id".
     */
    public void restoreCardsOnBoot() {
        if (BootUtil.isRebootForCos(this.context)) {
            // The flag is cleared before the wipe so that the next boot takes the normal restore
            // path.
            BootUtil.setRebootForCos(this.context, false);
            clearDataStore2();
            return;
        }
        Set<Integer> slots = getAllSlots2();
        if (restoreCards2(slots, false)) {
            LogUtil.i(TAG, "restoreCards success");
            return;
        }
        // A card is already registered even though the restore returned false, so nothing is
        // inserted over it.
        if (hasCards2()) {
            LogUtil.i(TAG, "restoreException: vSIM enabled");
            return;
        }

        // enableCardInSlot writes this value as Base64 of the slot digit followed by the ICCID;
        // switchSlot clears it. The length check requires a slot digit plus at least one more
        // character.
        String detailsBase64 =
                SystemProp.getSettingsString(context, "enable_slot_id");
        if (TextUtils.isEmpty(detailsBase64)) {
            LogUtil.i(TAG, "restoreException: vSIM disabled");
            return;
        }
        String details = new String(Base64.decode(detailsBase64, 0), StandardCharsets.UTF_8);
        if (details.length() < 2) {
            LogUtil.i(TAG, "restoreException: slotDetails.length() < 2");
            return;
        }
        // slotId stays -1 when the first character is not a digit; the parse error is swallowed
        // and isValidSlot then decides whether to continue.
        int slotId = -1;
        try {
            String slot = details.substring(0, 1);
            slotId = Integer.parseInt(slot);
            LogUtil.i(TAG, "restoreException: slotId: " + slotId);
        } catch (Exception e) {

        }

        if (!SimUtil.isValidSlot(slotId)) {
            return;
        }
        // Picks a random stored pilot profile to build a temporary card for the slot.
        PilotProfileManager pilotProfileManager = new PilotProfileManager(context);
        Optional<PilotProfile> rPilotProfileOptional = pilotProfileManager.selectRandomProfile();
        if (!rPilotProfileOptional.isPresent()) {
            return;
        }
        PilotProfile rPilotProfile = rPilotProfileOptional.get();
        //base64 to CardProfile
        byte[] decodeBase64 = decodeBase64(rPilotProfile.getProfile());
        // Any exception from here on, including one from building the card, ends the method
        // quietly without registering the receiver.
        CardProfile cardProfile = parseCardProfile(decodeBase64);
        try {
            Card card = this.cardFactory.create(cardProfile);
            // A missing Trigger or a non-zero insert result stops here, leaving "enable_slot_id"
            // unchanged.
            if (trigger == null || trigger.insertCard(slotId, card) != 0) {
                LogUtil.d(TAG, "restoreException insetCard failed");
                return;
            }
            //监听SIM卡加载状态
            final int capturedSlot = slotId;
            IntentFilter filter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts for other phone ids or for states other than "LOADED" are
                    // ignored, and the receiver stays registered until a matching one arrives.
                    int phoneId = intent.getIntExtra("phone", -1);
                    String simState = intent.getStringExtra("ss");
                    LogUtil.d(TAG, "restoreException card simState: " + simState);
                    if (capturedSlot != phoneId ||
                            !TextUtils.equals(simState, "LOADED")) {
                        return;
                    }
                    // Unregistering first stops later LOADED broadcasts from removing the card
                    // again.
                    SoftSimServiceStub.getContext(SoftSimServiceStub.this).unregisterReceiver(this);
                    int result = getTrigger(SoftSimServiceStub.this).removeCard(capturedSlot);
                    LogUtil.d(TAG, "restoreException card result: " + result);
                    if (result == 0) {
                        // This context is the receiver's parameter, not the field. The setting is
                        // cleared only when removal returned 0, so a failed removal leaves it in
                        // place.
                        SystemProp.setSettingsString(context, "enable_slot_id", "");
                        stopForegroundNotificationImmediately();
                    }
                }
            };
            // The receiver is registered with the exported flag, which lets system broadcasts
            // reach it.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);

        } catch (Exception e) {
        }
    }

    /**
     * After a 2000 ms delay on the settings store handler, processes pending entries of the form
     * "iccid&agentIccid". Entries that are empty or have no '&' are skipped. The pending set is
     * removed afterwards whatever the outcomes, so entries are not retried.
     */
    public final void scheduleProfileChangeAfterDisable() {
        GlobalEngine.getInstance().getSettingsStore()
                .getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Set<String> data = GlobalEngine.getInstance().getCellularHelper().getChangeProfileNext();
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        ArrayList<String> noRemoveIccids = new ArrayList<>();
                        for (String s : data) {
                            String agentIccid = "";
                            String iccid = "";
                            if (TextUtils.isEmpty(s)) {
                                continue;
                            }
                            String[] split = s.split("&");
                            if (split.length < 2) {
                                continue;
                            }
                            iccid = split[0];
                            agentIccid = split[1];

                            try {
                                // removeProfile2 returns 0 on successful deletion. For "A&B", if A
                                // is deleted the whole entry goes to the notification list and B
                                // is left alone. If A's deletion returns non-zero, B is deleted
                                // instead.
                                int removed = deleteProfile2(iccid);
                                if (removed == 0) {
                                    noRemoveIccids.add(s);
                                } else {
                                    deleteProfile2(agentIccid);
                                }
                            } catch (Exception e) {
                                LogUtil.e(TAG, "disableCard deleteProfile: " + e.getMessage());
                            }
                        }
                        LogUtil.i(TAG, "changeProfileAfterDisableCard list.size: " + noRemoveIccids.size());
                        // The notification goes out only when at least one entry had its first
                        // ICCID deleted.
                        if (!noRemoveIccids.isEmpty()) {
                            SoftSimServiceStub.getProfileManager(SoftSimServiceStub.this).getDeviceInfo()
                                    .sendChangeProfileNotification2(SoftSimServiceStub.getContext(SoftSimServiceStub.this), noRemoveIccids);
                        }
                        GlobalEngine.getInstance().getCellularHelper().removeChangeProfileNext();
                    }
                }, 2000);
    }

    /**
     * Returns Guava's lowercase hex SHA-1 of the first non-null signing certificate. It returns an
     * empty string when the package is unknown, has no signing info, or lists no signers.
     */
    public final String getPackageSignature(String caller) {
        try {
            PackageInfo packageInfo =
                    this.packageManager.getPackageInfo(caller,
                            PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo.signingInfo == null) {
                return "";
            }
            Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners();
            if (signatures == null) {
                return "";
            }
            for (Signature signature : signatures) {
                if (signature != null) {
                    return Hashing.sha1().hashBytes(signature.toByteArray()).toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to find package info", e);
        }
        return "";
    }

    /**
     * Checks preconditions in a fixed order: 105 if there is no Trigger, 106 and 107 if the bind
     * or ready latch wait times out (each wait is up to five seconds), 108 if uninitialized, 113
     * if there is no ProfileInfo, 114 if there is no stored CardProfile, and 115 if no Card can be
     * built. Otherwise the Trigger result is mapped through ResultCode, and bookkeeping runs only
     * when that raw result is 0.
     */
    public final int enableCardInSlot(int slot, String iccid, boolean pilot, boolean reset, String mcc) {
        Trigger trigger = this.trigger;
        if (trigger == null) {
            LogUtil.e(TAG, "enableCard trigger service is null");
            return 105;
        }

        if (!waitForServiceConnection()) {
            LogUtil.e(TAG, "enableCard No mService connection established yet");
            return 106;
        }

        if (!waitForServiceReady()) {
            LogUtil.e(TAG, "enableCard No service ready");
            return 107;
        }

        ProfileManager profileManager = this.profileManager;
        if (profileManager == null
                || this.cardFactory == null
                || this.cellularState == null) {
            LogUtil.e(TAG, "Stub is uninitialized");
            return 108;
        }

        Optional<ProfileInfo> profileInfoOptional = profileManager.getProfileInfoStore().findProfileInfo(iccid);
        if (!profileInfoOptional.isPresent()) {
            LogUtil.e(TAG, "The profile info is null");
            return 113;
        }

        Optional<CardProfile> cardProfileOptional = this.profileManager.getProfileStore().lookup(iccid);
        if (!cardProfileOptional.isPresent()) {
            LogUtil.e(TAG, "The card profile is null");
            return 114;
        }

        ProfileInfo profileInfo = profileInfoOptional.get();
        // The RPLMN may be filled in before the Card is built. The same adjusted profile is what
        // CardRegistry receives on success.
        CardProfile cardProfile = updateRplmn(cardProfileOptional.get(), mcc);
        Card card = null;
        try {
            card = this.cardFactory.create(cardProfile);
        } catch (CardException e) {
            LogUtil.e(TAG, "Unable to make card", e);
        }
        if (card == null) {
            LogUtil.e(TAG, "Unable to make card out of the profile");
            return 115;
        }

        int result;
        // An occupied slot is always swapped, whatever the reset flag. For an empty slot,
        // reset=true chooses resetCard and false chooses insertCard.
        if (trigger.getCard(slot).isPresent()) {
            result = trigger.swapCard(slot, card);
        } else if (reset) {
            result = trigger.resetCard(slot, card);
        } else {
            result = trigger.insertCard(slot, card);
        }

        if (result == 0) {
            slotController.stopServiceNotification();
            this.cellularState.loadCard(slot, iccid, cardProfile, profileInfo);
            // The SMSC slot id is reset to -1 and the stored SMSC address emptied whenever a new
            // card is loaded.
            GlobalEngine.getInstance().getCellularHelper()
                    .setSmscSlotId(-1);
            GlobalEngine.getInstance().getCellularHelper()
                    .setSmscAddress("");
            saveProfileInfo(slot,profileInfo);

            // Decrements the order's remaining pilot count only when the call is flagged pilot,
            // the profile is a pilot, and the order id is positive. For example, 2 becomes 1, and
            // a count of 0 is left at 0. setConfig passes pilot=true, while boot restore passes
            // false.
            if (pilot && profileInfo.getPilot()
                    && profileInfo.getPilotAssociatedOrderId()> 0){
                int pilotTimes = SystemProp.getPilotRemainTimesNoProfile(context, profileInfo.getPilotAssociatedOrderId());
                if (pilotTimes > 0 ){
                    SystemProp.setPilotRemainTimesNoProfile(context, profileInfo.getPilotAssociatedOrderId(), --pilotTimes);
                }
            }
            slotController.prepare(slot);

            // Remember slot and iccid so the card can be restored after a reboot
            SystemProp.setSettingsString(context, "enable_slot_id",
                    Base64.encodeToString((slot + iccid).getBytes(StandardCharsets.UTF_8), 0));

            // Status events and the reporter start apply only to non-pilot profiles.
            if (eventReporter != null && !profileInfo.getPilot()) {
                eventReporter.saveProfileStatus("01",
                        ActionType.ACTIVATED.getValue(),
                        profileInfo);
                eventReporter.start("01");
            }
            // Requests a freeze delay of 0 ms tagged "enable_card_notify" after a successful
            // enable.
            if (context != null) {
                OplusFreezeUtil.getInstance(context).requestFrozenDelay2(
                        0L,
                        "enable_card_notify");
            }
        }

        return ResultCode.INSTANCE.getEventResult(result);
    }

    /**
     * Blocks the calling binder thread for up to 5000 ms. Once SoftSimService's ready latch has
     * reached zero, it returns true at once; a timeout or interrupt yields false.
     */
    public final boolean waitForServiceReady() {
        try {
            return SoftSimService.readyLatch.await(
                    5000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Same wait as waitForServiceReady, but on the bind latch. enableCardInSlot and switchSlot
     * call both, so either can block for up to ten seconds.
     */
    public final boolean waitForServiceConnection() {
        try {
            return SoftSimService.bindLatch.await(
                    5000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Range.closedOpen(0, 2) yields the immutable set {0, 1}. Every slot loop in this class
     * therefore covers exactly two slots.
     */
    public final Set<Integer> getAllSlots2() {
        Log.i(TAG, "getAllSlots()");
        return ContiguousSet.create(Range.closedOpen(0, 2),
                DiscreteDomain.integers());
    }

    /**
     * Saves the ProfileInfo through the info store. It returns 113 for a null info or empty ICCID,
     * 108 when uninitialized, 0 when saved and 109 when not saved. The ICCID is masked before
     * logging.
     */
    @Override
    public int addProfile(ProfileInfo profileInfo) {
        if (profileInfo == null || TextUtils.isEmpty(profileInfo.getIccid())) {
            LogUtil.e(TAG, "upsertProfileInfo() returns because iccid is empty");
            return 113;
        }

        ProfileManager manager = this.profileManager;
        if (manager == null) {
            LogUtil.e(TAG, "Stub is uninitialized");
            return 108;
        }

        LogUtil.i(TAG, "upsertProfileInfo: " + SensitiveInfoUtil.maskIccId(profileInfo.getIccid()));

        return manager.getProfileInfoStore().saveProfile(profileInfo)
                ? 0 : 109;
    }

    /**
     * Only checks whether the profile store holds a CardProfile for the ICCID: 0 if present, 1 if
     * absent. Nothing is deleted.
     */
    @Override
    public int removeProfile(String iccid) {
        ProfileManager profileManager = this.profileManager;
        if (profileManager == null) {
            LogUtil.e(TAG, "Stub is uninitialized");
            return 108;
        }

        LogUtil.i(TAG, "findProfile()");

        return profileManager.getProfileStore().lookup(iccid).isPresent()
                ? 0 : 1;
    }

    /**
     * Deletes by padded ICCID. On success it also drops the quota and time limits stored under
     * that ICCID string and returns 0; otherwise it returns 1.
     */
    public int removeProfile2(String iccid) {
        LogUtil.i(TAG, "deleteProfile()");
        ProfileManager profileManager = this.profileManager;
        CellularPreferences cellularStore = this.cellularStore;
        if (profileManager == null || cellularStore == null) {
            LogUtil.e(TAG, "Stub is uninitialized");
            return 108;
        }
        boolean result = profileManager.deleteProfile(PaddedIccId.of(iccid));
        if (result) {
            cellularStore.removeLimitQuota(iccid);
            cellularStore.removeLimitTime(iccid);
            // The lookup runs after deletion, so the DELETED event is saved only if the info can
            // still be found at this point and is not a pilot.
            Optional<ProfileInfo> profileInfoOptional = profileManager.findProfileInfoByIccid(iccid);
            if (eventReporter != null
                    && profileInfoOptional.isPresent()
                    && !profileInfoOptional.get().getPilot()) {
                eventReporter.saveProfileStatus("01",
                        ActionType.DELETED.getValue(),
                        profileInfoOptional.get());
            }
            return 0;
        }
        return 1;
    }

    /**
     * Binder entry point that delegates to removeProfile2 and returns the same codes.
     */
    @Override
    public int deleteProfile2(String iccid) {
        return removeProfile2(iccid);
    }

    /**
     * Ignores its arguments and always returns 1.
     */
    @Override
    public int receiveApdu(int slot, byte[] data) {
        return 1;
    }

    /**
     * Stores the CardProfile, then builds and saves matching ProfileInfo. The result is 115 for a
     * null profile, 108 when uninitialized, 0 when the store returns a non-empty ICCID, and 109
     * for an empty ICCID or a ProfileStoreException.
     */
    public int addProfileFromCard(CardProfile profile, boolean pilot,
                                  ArrayList<ApnInfo> apnInfoList, ProfileInfo[] profileInfoHolder) {
        if (profile == null) {
            Log.e(TAG, "Unable to add profile because the card profile is null");
            return 115;
        }

        ProfileManager manager = this.profileManager;
        if (manager == null) {
            Log.w(TAG, "Stub is uninitialized");
            return 108;
        }

        try {
            String iccid = manager.getProfileStore().insert(profile);
            if (!TextUtils.isEmpty(iccid)) {
                ProfileInfo profileInfo = new ProfileInfo();
                // A 19-character ICCID is padded to 20 with a trailing "F"; for example, nineteen
                // digits become nineteen digits followed by F. Other lengths are kept as they are.
                if (iccid.length() == 19) {
                    iccid = iccid + "F";
                }
                profileInfo.setIccid(iccid);

                // A profile built here never expires (-1) and is tagged with this app's own
                // package name and signature hash.
                profileInfo.setPilot(pilot);
                profileInfo.setExpirationTime(-1L);
                profileInfo.setApns(apnInfoList);
                profileInfo.setPackageName(this.packageName);
                profileInfo.setSignature(getPackageSignature(this.packageName));

                // IMSIs are collected in the order USIM IMSI, CSIM IMSI_M, CSIM IMSI_T, with empty
                // ones skipped, so the list holds at most three.
                ArrayList<String> selectedProfilesList = new ArrayList<>(3);
                if (profile.hasUsimProfile()) {
                    UsimProfile usimProfile = profile.getUsimProfile();
                    String imsi = usimProfile.getImsi();
                    if (!TextUtils.isEmpty(imsi)) {
                        selectedProfilesList.add(imsi);
                    }
                    profileInfo.setRat(usimProfile.getRplmnRat());
                }
                if (profile.hasCsimProfile()) {
                    String imsiM = profile.getCsimProfile().getImsiM();
                    if (!TextUtils.isEmpty(imsiM)) {
                        selectedProfilesList.add(imsiM);
                    }
                    String imsiT = profile.getCsimProfile().getImsiT();
                    if (!TextUtils.isEmpty(imsiT)) {
                        selectedProfilesList.add(imsiT);
                    }
                }
                profileInfo.setImsis(selectedProfilesList);

                // addProfile's return code is not checked; 0 is returned once the profile store
                // insert has produced an ICCID.
                addProfile(profileInfo);

                // The caller receives the built ProfileInfo only if it passes an array of length
                // at least 1.
                if (profileInfoHolder != null && profileInfoHolder.length > 0) {
                    profileInfoHolder[0] = profileInfo;
                }

                return 0;
            }
        } catch (ProfileStoreException e) {
            Log.e(TAG, "Unable to add profile");
        }

        return 109;
    }

    /**
     * Bytes that cannot be parsed become a null profile, which addProfileFromCard rejects with
     * 115.
     */
    public final int addProfileFromBytes(byte[] data, boolean pilot,
                                    ArrayList<ApnInfo> apnPropertyList,
                                    ProfileInfo[] profileInfoHolder) {
        CardProfile profile = parseCardProfile(data);
        return addProfileFromCard(profile, pilot, apnPropertyList, profileInfoHolder);
    }

    /**
     * Returns null for null input or when parseFrom throws anything, so callers must handle null.
     */
    public final CardProfile parseCardProfile(byte[] profileData) {
        if (profileData == null) {
            return null;
        }

        try {
            return CardProfile.parseFrom(profileData);
        } catch (Exception e) {
            Log.e(TAG, "Unable to make card profile");
            return null;
        }
    }

    /**
     * Writes the ICCID of the card registered in the slot into holder[0] when an array of length
     * at least 1 is given. It returns 0 if a card is registered and 1 if not. The checker and
     * config are only checked for null.
     */
    @Override
    public int getStringArray(int slot, String id, String[] slotInfoHolder) {
        CardRegistry registry = this.cellularState;
        CarrierPrivilegeChecker checker = this.whitelistChecker;
        CellularPreferences config = this.cellularStore;
        if (registry == null || checker == null || config == null) {
            LogUtil.e(TAG, "Stub is uninitialized");
            return 108;
        }

        Log.i(TAG, "lookupProfile()");

        Optional<CardRegistry.CardEntry> cardSlotOptional = registry.getCard(slot);
        if (cardSlotOptional.isPresent()) {
            CardRegistry.CardEntry cardSlot = cardSlotOptional.get();
            if (slotInfoHolder != null && slotInfoHolder.length > 0) {
                slotInfoHolder[0] = cardSlot.getIccid();
            }
            return 0;
        }
        return 1;
    }

    /**
     * holder must be non-null with length at least 1 whenever the info exists. Usage is set on the
     * same object after it is stored in holder[0], so the caller sees the usage value.
     */
    @Override
    public int queryProfilesByTime(String iccid, long uptimeMillis, ProfileInfo[] profileInfoHolder) {
        ProfileManager manager = this.profileManager;
        TrafficManager checker = this.validityChecker;
        if (manager == null || checker == null) {
            LogUtil.e(TAG,"Stub is uninitialized");
            return 108;
        }

        LogUtil.i(TAG,"findProfileInfo()");

        Optional<ProfileInfo> profileInfoOptional = manager.getProfileInfoStore().findProfileInfo(iccid);
        if (profileInfoOptional.isPresent()) {
            ProfileInfo profileInfo = profileInfoOptional.get();
            profileInfoHolder[0] = profileInfo;
            long usage = checker.getTrafficUsage(iccid, uptimeMillis);
            profileInfo.setUsage(usage);
            return 0;
        }
        return 1;
    }

    /**
     * Same lookup with a usage time of 0.
     */
    @Override
    public int getProfiles(String iccid, ProfileInfo[] profileInfoHolder) {
        return queryProfilesByTime(iccid, 0L, profileInfoHolder);
    }

    /**
     * Adds a pilot profile for the ICCID through PilotManager. The returned element is cast to
     * ProfileInfo before it goes into holder[0], so holder must have room when a profile is
     * returned.
     */
    @Override
    public int getProfilesByIccid(String iccid, ProfileInfo[] profileInfoHolder) {
        PilotManager manager = this.pilotProfiles;
        if (manager == null) {
            LogUtil.e(TAG, "Stub is uninitialized");
            return 108;
        }

        LogUtil.i(TAG, "selectPilotProfileByMcc()");

        Optional<?> pilotProfileOptional = manager.addPilotProfile(iccid);
        if (!pilotProfileOptional.isPresent()) {
            return 1;
        }
        profileInfoHolder[0] = (ProfileInfo) pilotProfileOptional.get();
        return 0;
    }

    /**
     * Uses the registry's ready flag, set under the registry's lock, as a busy guard. A second
     * call while an enable runs gets 110. The flag is cleared after enableCardInSlot returns,
     * whatever its result. caller is not used, and mccMnc is passed as the MCC for RPLMN
     * selection.
     */
    @Override
    public int setConfig(int slot, String iccid, String caller, String mccMnc) {
        CardRegistry registry = this.cellularState;
        if (registry == null) {
            LogUtil.e(TAG, "Stub is uninitialized");
            return 108;
        }

        synchronized (registry) {
            if (registry.isReady()) {
                LogUtil.e(TAG, "SoftSim is busy");
                return 110;
            }
            registry.setReady(true);
        }
        LogUtil.i(TAG, "enableCard()");
        int result = enableCardInSlot(slot, iccid, true, false, mccMnc);
        registry.setReady(false);
        return result;
    }

    /**
     * Updates the stored expiration time for the ICCID. It returns 0 when the store reports
     * success and 1 otherwise.
     */
    @Override
    public int setDataLimit(String iccid, long expiredMills) {
        ProfileManager profileManager = this.profileManager;
        if (profileManager == null) {
            LogUtil.e(TAG, "Stub is uninitialized");
            return 108;
        }

        LogUtil.i(TAG,"updateExpirationTime()");

        return profileManager.getProfileInfoStore().updateExpirationTime2(iccid, expiredMills) ?
                0 : 1;
    }

    /**
     * Replaces all pilot profiles: it clears them, then adds those for caller. It returns 1 if
     * either step fails.
     */
    @Override
    public int enableProfile(String caller) {
        if (pilotProfiles == null) {
            LogUtil.e(TAG,"Stub is uninitialized");
            return 108;
        }

        LogUtil.i(TAG,"updatePilotProfiles()");

        PilotProfileManager iccids = pilotProfiles.getProfileManager();
        if (iccids.clearPilotProfile()) {
            return iccids.addPilotProfiles(caller) ?
                    0 : 1;
        }
        LogUtil.e(TAG,"Unable to clearPilotProfiles");
        return 1;
    }

    /**
     * Removes the card from the slot, applying the same 105, 106, 107 and 108 checks as
     * enableCardInSlot. Cleanup runs only when the Trigger returns 0, and the raw result is mapped
     * through ResultCode either way.
     */
    @Override
    public int switchSlot(int slot) {
        Trigger trigger = this.trigger;
        if (trigger == null) {
            LogUtil.e(TAG, "disableCard trigger service is null");
            return 105;
        }

        if (!waitForServiceConnection()) {
            LogUtil.e(TAG, "disableCard enableCard No mService connection established yet");
            return 106;
        }

        if (!waitForServiceReady()) {
            LogUtil.e(TAG, "disableCard No service ready");
            return 107;
        }

        CardRegistry cardRegistry = this.cellularState;
        ProfileManager profileManager = this.profileManager;
        CellularManager slotController = this.slotController;
        if (cardRegistry == null || profileManager == null || slotController == null) {
            LogUtil.e(TAG, "Stub is uninitialized");
            return 108;
        }

        LogUtil.i(TAG, "disableCard()");

        int result = trigger.removeCard(slot);
        if (result == 0) {

            if (eventReporter != null) {
                eventReporter.stop();
            }

            Optional<CardRegistry.CardEntry> cardSlotOptional = cardRegistry.getCard(slot);
            if (cardSlotOptional.isPresent()) {
                CardRegistry.CardEntry cardSlot = cardSlotOptional.get();
                // A pilot card's stored profile is deleted when it is disabled. A non-pilot card
                // keeps its profile and gets a SUSPENDED event.
                if (cardSlot.getProfileInfo().getPilot()) {
                    profileManager.deleteProfile(PaddedIccId.of(cardSlot.getIccid()));
                } else {
                    if (eventReporter != null) {
                        eventReporter.saveProfileStatus("01",
                                ActionType.SUSPENDED.getValue(),
                                cardSlot.getProfileInfo());
                    }
                }
            }

            // This order undoes the enable bookkeeping: registry entry, provider record, slot
            // controller, then the "enable_slot_id" setting. The foreground stop is delayed by
            // 5500 ms, and the pending profile change runs after its own 2000 ms delay.
            cardRegistry.unloadCard(slot);
            clearSlotProfile(slot);
            slotController.finish(slot);

            SystemProp.setSettingsString(context, "enable_slot_id", "");
            stopForegroundNotification(5500L);
            scheduleProfileChangeAfterDisable();
        }
        return ResultCode.INSTANCE.getEventResult(result);
    }

    /**
     * Returns 0 when the callback was found and removed, and 1 otherwise.
     */
    @Override
    public int unregisterCallback(ISoftSimServiceCallback callback) {
        boolean result = this.serviceCallbacks.remove(callback);
        return result ? 0 : 1;
    }

    /**
     * ArrayList.add always returns true, so this returns 0 even for a duplicate. A callback
     * registered after the ready latch has opened is notified immediately, because notifyCallbacks
     * will not reach it.
     */
    @Override
    public int registerCallback(ISoftSimServiceCallback callback) {
        boolean result = this.serviceCallbacks.add(callback);
        if (result) {
            LogUtil.i(TAG, "CountDownLatch count: " + SoftSimService.readyLatch.getCount());
            if (SoftSimService.readyLatch.getCount() == 0) {
                notifyServiceReady(callback);
            }
            return 0;
        }
        return 1;
    }

    /**
     * Null callbacks are skipped, and a RemoteException from a dead client is only logged, so one
     * failing callback does not stop notifyCallbacks.
     */
    public final void notifyServiceReady(ISoftSimServiceCallback callback) {
        Log.i(TAG,"notifyOnServiceReady()");

        if (callback != null) {
            try {
                callback.onServiceReady();
            } catch (RemoteException e) {
                Log.e(TAG,"Exception encountered during callback", e);
            }
        }
    }

    /**
     * True when the registry lists any card slot; false when it lists none or is uninitialized.
     */
    public boolean hasCards2() {
        Log.i(TAG,"hasCards()");

        CardRegistry state = this.cellularState;
        if (state == null) {
            Log.w(TAG, "Stub is uninitialized");
            return false;
        }

        return !state.getCardSlots().isEmpty();
    }

    /**
     * A negative slot means no card holds the ICCID, and that case counts as success. Otherwise
     * the result is whether switchSlot returned 0.
     */
    public boolean removeCards2(String iccid) {
        CardRegistry state = this.cellularState;
        if (state == null) {
            Log.w(TAG, "Stub is uninitialized");
            return false;
        }

        Log.i(TAG,"removeCards()");
        LogUtil.i(TAG, "removeCards()");

        int slotId = state.findSlotByIccid(iccid);
        if (slotId >= 0) {
            return switchSlot(slotId) == 0;
        }
        return true;
    }

    public void setTrigger(Trigger trigger) {
        this.trigger = trigger;
    }

    /**
     * Posts the stop to InitializeThread after delayMillis. stopForeground(true) also removes the
     * notification. The long-delay stop is called only for a positive delay, so the immediate
     * variant skips it.
     */
    public void stopForegroundNotification(long delayMillis) {
        InitializeThread.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                if (softSimService != null) {
                    LogUtil.i(TAG, "stopForegroundNotification: " + delayMillis);
                    softSimService.stopForeground(true);
                    if (context != null && delayMillis > 0) {
                        OplusFreezeUtil.getInstance(context).stopLongDelay();
                    }
                }
            }
        }, delayMillis);
    }

    public void stopForegroundNotificationImmediately() {
        stopForegroundNotification(0);
    }

    /**
     * Stops the service and kills its own process only when all three conditions hold: the service
     * is set, the "gsm.vsim.dynamic_bind" property equals "0", and "enable_slot_id" is empty,
     * meaning no card is recorded as active.
     */
    @Override
    public void reset() {
        if (this.softSimService == null) {
            Log.i("SoftSimServiceStub", "stopSoftSimService: mSoftSimService == null");
            return;
        }
        if (!TextUtils.equals("0", SystemProp.getProp("gsm.vsim.dynamic_bind"))) {
            Log.i("SoftSimServiceStub", "stopSoftSimService return. Because bridge not update");
            return;
        }
        String enableSlotId = SystemProp.getSettingsString(context, "enable_slot_id");
        if (!TextUtils.isEmpty(enableSlotId)) {
            LogUtil.i(TAG, "stopSoftSimService return. Because using vsim");
            return;
        }
        Log.i("SoftSimServiceStub", "stopCOSService: SoftSimService");
        this.softSimService.stopSelf();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Counterpart of clearSlotProfile; records the enabled profile for the slot in
     * SoftSimProvider.
     */
    public final void saveProfileInfo(int slot, ProfileInfo profileInfo) {
        SoftSimProvider.saveSoftSimProfile(slot, profileInfo);
    }

    /**
     * Returns the input profile unchanged when the MCC is null or empty, is an India MCC, the USIM
     * already has an RPLMN, or no OPLMN is in the MCC's country. Otherwise it returns a rebuilt
     * copy whose USIM RPLMN is the first qualifying OPLMN. For example, with OPLMNs A (another
     * country), B and C (same country), B is chosen.
     */
    public final CardProfile updateRplmn(CardProfile profile, String mcc) {
        if (mcc != null && mcc.length() != 0) {
            if (MccUtil.isIndiaMcc(mcc)) {
                LogUtil.i(TAG, "updateRplmn reject india return current profile");
                return profile;
            }
            UsimProfile usimProfile = profile.getUsimProfile();
            String rplmn = usimProfile.getRplmn();
            LogUtil.i(TAG, "updateRplmn origin: " + SensitiveInfoUtil.maskPlmn(rplmn));
            if (rplmn != null && rplmn.length() != 0) {
                return profile;
            }
            List<PlmnRat> oplmnList = usimProfile.getOplmnList();
            if (oplmnList != null && !oplmnList.isEmpty()) {
                // Take the first OPLMN of the current country as RPLMN
                for (PlmnRat plmnRat : oplmnList) {
                    String plmn = plmnRat.getPlmn();
                    if (plmn != null && plmn.length() != 0 && MccUtil.isPlmnInSameCountry(mcc, plmn)) {
                        rplmn = plmn;
                        break;
                    }
                }
                LogUtil.i(TAG, "updateRplmn oplmn: " + SensitiveInfoUtil.maskPlmn(rplmn));
                if (rplmn != null && rplmn.length() != 0) {
                    // Builders create new messages; the CardProfile passed in is not modified.
                    UsimProfile updatedUsimProfile = usimProfile.toBuilder().setRplmn(rplmn).build();
                    CardProfile updatedProfile = profile.toBuilder()
                            .setUsimProfile(updatedUsimProfile).build();
                    LogUtil.i(TAG, "updateRplmn success");
                    return updatedProfile;
                }
                return profile;
            }
        }
        return profile;
    }

    /**
     * Static accessors used by the anonymous Runnable and BroadcastReceiver to reach this
     * instance's fields.
     */
    public static Context getContext(SoftSimServiceStub softSimService) {
        return softSimService.context;
    }

    public static ProfileManager getProfileManager(SoftSimServiceStub softSimService) {
        return softSimService.profileManager;
    }

    public static Trigger getTrigger(SoftSimServiceStub softSimService) {
        return softSimService.trigger;
    }

    public static SoftSimService getSoftSimService(SoftSimServiceStub softSimService) {
        return softSimService.softSimService;
    }

    public void setSoftSimService(SoftSimService service) {
        this.softSimService = service;
    }

    /**
     * Parses and stores the profile file through addProfileFromBytes, and returns its code. On
     * success for a non-pilot profile with a reporter present, holder[0] is read, so the caller
     * must pass an array of length at least 1. The order number is set on that object before the
     * INSTALLED event is saved.
     */
    @Override
    public int downloadProfile(byte[] fileData, boolean pilot, String orderNo,
                               ApnInfo[] apns, ProfileInfo[] profileInfoHolder) {
        ArrayList<ApnInfo> apnInfoList = new ArrayList<>();
        // OrderController sends null when the order has no APNs.
        if (apns != null) Collections.addAll(apnInfoList, apns);
        int result = addProfileFromBytes(fileData, pilot, apnInfoList, profileInfoHolder);
        if (result == 0) {
            if (eventReporter != null && !pilot) {
                profileInfoHolder[0].setOrderNo(orderNo);
                eventReporter.saveProfileStatus("01",
                        ActionType.INSTALLED.getValue(),
                        profileInfoHolder[0]);
            }
        }
        return result;
    }

}

/*
 * Exposes the LPA binder service: it downloads, enables, disables and deletes soft SIM profiles
 * for the calling app and reports card and profile status. Each profile-changing public call first
 * claims a busy flag on the shared CardRegistry through markBusy and clears it with
 * setReady(false) on every exit. Enabling resolves a ProfileInfo, checks carrier privilege, builds
 * a Card and hands it to the Trigger. The loaded state is then recorded in CardRegistry, the
 * cellular helper, SoftSimProvider and a settings key. Every package and privilege lookup uses the
 * uid field, so setUid must be called for the current caller before a request, and setTrigger
 * before any card can be enabled or removed.
 */
package com.torleren.lpa;

import app.profile.ProfileManager;
import app.profile.ProfileQuery;

import app.sim.util.PaddedIccId;
import app.sim.util.MccUtil2;
import app.sim.util.PackageUtil;

import activation.ActivationCode;
import activation.StartupLatchHolder;

import event.ProfileRecorder;

import app.profile2.LocalProfileDownloader;

import notification.Notification2;
import notification.NotificationManager2;

import settings.SettingsStore;

import app.profile3.ProfileChecker;

import carrier.CarrierPrivilegeChecker;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.common.base.Optional;
import com.torleren.lpa.extrainfo.ExtraInfoProvider;
import com.torleren.lpa.notification.NotificationEvent;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.virtual.softsim.client.GlobalEngine;
import com.torleren.virtual.softsim.client.SoftSimProvider;
import com.torleren.virtual.softsim.client.cellular.CellularManager;
import com.torleren.virtual.softsim.client.cellular.CardRegistry;
import com.torleren.virtual.softsim.client.cellular.TrafficManager;
import com.torleren.virtual.softsim.client.pilot.PilotManager;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;
import com.torleren.virtual.softsim.client.profile.ProfileState;
import com.torleren.virtual.softsim.client.record.net.ActionType;

import io.vsim.card.Card;
import io.vsim.card.CardException;
import io.vsim.card.CardFactory;
import io.vsim.profile.CardProfile;
import io.vsim.trigger.Trigger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Binder stub whose collaborators mostly come from the GlobalEngine singleton at construction;
 * trigger, service and uid are injected later through setters.
 */
public class LPAServiceStub extends ILPAService.Stub {

    private static final String TAG = "LPAServiceStub";

    public final Context context;

    /**
     * Registered callbacks are told when the service becomes ready, either at registration or
     * through notifyAllCallbacks.
     */
    public final List<ILPAServiceCallback> callbacks = new ArrayList<>();
    public LPAService service;
    /**
     * Uid of the caller being served; getUid feeds it into every package-name, signature and
     * privilege lookup, so it must be set before each request.
     */
    public int uid;
    public final ProfileManager profileStore;
    public final PilotManager pilotManager;
    public final CardFactory cardFactory;
    public final CarrierPrivilegeChecker carrierPrivilegeChecker;
    public final ProfileRecorder eventReporter;
    public final TrafficManager profileNameHelper;
    public LocalProfileDownloader downloader;
    public NotificationManager2 notificationSender;
    public ProfileChecker profileChecker;
    public final PackageUtil packageResolver;
    public Trigger trigger;
    /**
     * Holds the loaded cards and the enabled profile, and its ready flag doubles as the busy flag
     * used by markBusy.
     */
    public final CardRegistry softSimState;
    /**
     * Maps a package name to the broadcast action that sendVsimBroadcast uses for that package; a
     * package with no entry gets no broadcast.
     */
    public final Map<String, String> notifyActions = new HashMap<>();
    public final CellularManager cellularManager;
    /**
     * When true, vsim state broadcasts are sent with a receiver permission; setUsePermission
     * switches to plain broadcasts.
     */
    public boolean usePermission = true;

    /**
     * Pulls the shared managers from GlobalEngine and builds the downloader, notification sender,
     * profile checker and package resolver for this context.
     */
    public LPAServiceStub(Context context) {
        this.context = context;
        final GlobalEngine app = GlobalEngine.getInstance();
        profileStore = app.getProfileManager();
        pilotManager = app.getPilotManager();
        softSimState = app.getCellularConfig();
        cellularManager = app.getCellularManager();
        cardFactory = app.getCardFactory();
        carrierPrivilegeChecker = app.getDownloadManager();
        eventReporter = app.getServiceManager();
        profileNameHelper = app.getSessionManager();
        downloader = new LocalProfileDownloader(context, profileStore, carrierPrivilegeChecker);
        notificationSender = new NotificationManager2(context);
        // Notification processing is started once here, so notifications posted later by
        // deleteProfileInternal have a running sender.
        notificationSender.requestProcessing();
        profileChecker = new ProfileChecker(context);
        packageResolver = new PackageUtil(context);
    }

    /**
     * Disables the enabled profile if there is one and then deletes every non-pilot profile
     * visible to the caller, stopping at the first disable failure with -1.
     */
    @Override
    public int resetMemory2() {
        LogUtil.i(TAG, "resetMemory()");
        if (profileStore == null) {
            LogUtil.w(TAG, "Stub is uninitialized");
            return -3;
        }
        // getProfileInfoList is scoped to the caller's package and signature and omits pilot
        // profiles, so only those are reset.
        List<ProfileInfo> profileInfoList = getProfileInfoList();
        Log.e(TAG, "resetMemory profileInfoList: " + profileInfoList.size());
        try {
            for (ProfileInfo info : profileInfoList) {
                String iccId = info.getOrderNo();
                if (ProfileState.ENABLED.matches(info.getState())) {
                    // disableProfile claims the busy flag itself, so this returns -12 if another
                    // operation is in progress; an enabled profile must be disabled first because
                    // deleteProfileChecked refuses enabled profiles.
                    if (disableProfile(iccId) != 0) {
                        LogUtil.e(TAG, "resetMemory: disable failed for enabled profile");
                        return -1;
                    }
                }
                // The result of each delete is ignored, so a profile that fails to delete does not
                // stop the loop or change the return value.
                deleteProfileInternal(info);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "resetMemory: " + e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Enables a profile identified by the caller's order number, going through its stored
     * activation code when one exists and directly by ICCID otherwise.
     */
    @Override
    public int enableProfile(int slot, String iccId) {
        LogUtil.i(TAG, "enableProfile: " + iccId);
        if (!markBusy()) {
            LogUtil.e(TAG, "SoftSim is busy");
            return -12;
        }
        String activationCode = GlobalEngine.getInstance().getCellularHelper().getActivationCode(iccId);
        // a profile with a stored activation code is enabled again through that code
        if (!TextUtils.isEmpty(activationCode) && findProfile(iccId).isPresent()) {
            String extraInfo = "{\"type\":\"CHANGE_AC\"}";
            String[] outputIccId = new String[]{iccId};
            // The busy flag claimed above is released before enableProfileWithAC, because that
            // method runs its own markBusy; without this the nested call would return -12.
            softSimState.setReady(false);
            int result = enableProfileWithAC(slot, activationCode, extraInfo, outputIccId);
            if (result == 0) {
                // The stored activation code is refreshed only when the activation-code path
                // succeeds.
                GlobalEngine.getInstance().getCellularHelper().updateActivationCode(iccId);
            }
            LogUtil.i(TAG, "enableProfile with change AC: " + result);
            softSimState.setReady(false);
            return result;
        }
        // This path keeps the busy flag claimed above until the release on the next line.
        int result = enableProfileByIccid(slot, iccId);
        softSimState.setReady(false);
        return result;
    }

    /**
     * Enables the profile described by an activation code; outputIccId must hold at least one
     * element, and index 0 receives the profile's order number on success or null on failure.
     */
    @Override
    public int enableProfileWithAC(int slot, String activationCode, String extraInfo, String[] outputIccId) {
        LogUtil.d(TAG, String.format("enableProfileWithAC[%s]", slot));
        if (!markBusy()) {
            LogUtil.e(TAG, "SoftSim is busy");
            return -12;
        }
        Optional<ActivationCode> maybeActivationCode = ActivationCode.parse(activationCode);
        if (!maybeActivationCode.isPresent()) {
            LogUtil.e(TAG,"Format ac code error");
            softSimState.setReady(false);
            return -10;
        }
        ActivationCode currentActivationCode = maybeActivationCode.get();
        // A profile already installed for this activation code is enabled directly, with no
        // download and no network needed.
        Optional<ProfileInfo> existedProfile = profileStore.findProfileInfoByActivation(currentActivationCode);
        if (existedProfile.isPresent()) {
            ProfileInfo profileInfo = existedProfile.get();
            int result = enableProfileCard(slot, profileInfo, false);
            outputIccId[0] = result == 0 ? profileInfo.getOrderNo() : null;
            softSimState.setReady(false);
            return result;
        }
        int result;
        // Online, the profile is downloaded and then enabled; offline, only activation codes that
        // allow a pilot profile can continue, and the rest return -5.
        if (NetworkUtil.isNetworkAvailable(context)) {
            result = downloadProfileInternal(currentActivationCode, extraInfo, outputIccId);
            if (result == 0) {
                result = enableProfileByIccid(slot, outputIccId[0]);
            } else {
                outputIccId[0] = null;
            }
        } else {
            if (currentActivationCode.canUsePilot()) {
                result = enableViaPilotProfile(currentActivationCode, slot, extraInfo, outputIccId);
                if (result != 0) {
                    outputIccId[0] = null;
                }
            } else {
                result = -5;
            }
        }
        softSimState.setReady(false);
        return result;
    }

    /**
     * Same flow as enableProfileWithAC, except there is no lookup for an installed profile, so the
     * activation code is always downloaded again or fetched through a pilot profile.
     */
    @Override
    public int enableProfileWithStableAC(int slot, String activationCode, String extraInfo, String[] outputIccId) {
        LogUtil.d(TAG, String.format("enableProfileWithStableAC[%s]", slot));
        if (!markBusy()) {
            LogUtil.e(TAG, "SoftSim is busy");
            return -12;
        }
        Optional<ActivationCode> maybeActivationCode = ActivationCode.parse(activationCode);
        if (!maybeActivationCode.isPresent()) {
            LogUtil.e(TAG,"Format ac code error");
            softSimState.setReady(false);
            return -10;
        }
        ActivationCode currentActivationCode = maybeActivationCode.get();
        int result;
        if (NetworkUtil.isNetworkAvailable(context)) {
            result = downloadProfileInternal(currentActivationCode, extraInfo, outputIccId);
            if (result == 0) {
                result = enableProfileByIccid(slot, outputIccId[0]);
            } else {
                outputIccId[0] = null;
            }
        } else {
            if (currentActivationCode.canUsePilot()) {
                result = enableViaPilotProfile(currentActivationCode, slot, extraInfo, outputIccId);
                if (result != 0) {
                    outputIccId[0] = null;
                }
            } else {
                result = -5;
            }
        }
        softSimState.setReady(false);
        return result;
    }

    /**
     * Writes JSON into status[0] with one value per slot: 2 for the slot reported by
     * CommonUtil.getEnabledSlotId, 1 for a slot with an active ICC card, and 0 otherwise.
     */
    @Override
    public int getCardStatus(String[] status) {
        int slot = CommonUtil.getEnabledSlotId(context);
        JSONObject jsonObject = new JSONObject();
        try {
            // For example, an enabled slot id of 1 and an active card in slot 0 give
            // {"SLOT_0":1,"SLOT_1":2}.
            int state0 = slot == 0 ? 2 : TelephonyUtil.hasActiveIccCard(context, 0) ? 1 : 0;
            jsonObject.put("SLOT_0", state0);

            int state1 = slot == 1 ? 2 : TelephonyUtil.hasActiveIccCard(context, 1) ? 1 : 0;
            jsonObject.put("SLOT_1", state1);

            status[0] = jsonObject.toString();
        } catch (Exception e) {
            Log.e(TAG, "getCardStatus: " + e.getMessage());
        }
        LogUtil.i(TAG, "getCardStatus: " + status[0]);
        return 0;
    }

    /**
     * An empty id returns all of the caller's non-pilot profiles; otherwise at most one matching
     * profile is added, and the method always returns 0.
     */
    @Override
    public int getProfilesInfo(String iccid, List list) {
        LogUtil.i(TAG, "getProfilesInfo: " + iccid);
        if (TextUtils.isEmpty(iccid)) {
            list.addAll(getProfileInfoList());
        } else {
            Optional<ProfileInfo> maybeProfile = findProfile(iccid);
            if (maybeProfile.isPresent()) {
                list.add(maybeProfile.get());
            }
        }
        return 0;
    }

    /**
     * Acts only when the calling package owns the profile; it returns false for any other caller
     * and true otherwise, even for states it ignores.
     */
    public boolean notifyProfileState(ProfileInfo profileInfo, String state) {
        String packageName = packageResolver.getPackageNameForUid(getUid());
        if (!TextUtils.equals(packageName, profileInfo.getPackageName())) {
            Log.i(TAG, String.format("notifyPackage: current enable vsim is: %s, but callingPackage is : %s", profileInfo.getPackageName(), packageName));
            return false;
        }
        // Only the in-service state triggers the broadcast to the package and the periodic carrier
        // privilege check.
        if ("VSIM_STATE_IN_SERVICE".equals(state)) {
            sendVsimBroadcast(packageName, state);
            scheduleProfileCheck(profileInfo);
        }
        return true;
    }

    /**
     * Public disable: claims the busy flag, requires carrier privilege for the caller, and
     * resolves the order number to the caller's profile before removing its card.
     */
    @Override
    public int disableProfile(String iccId) {
        LogUtil.i(TAG, "disableProfile: " + iccId);
        if (!markBusy()) {
            LogUtil.e(TAG, "SoftSim is busy");
            return -12;
        }
        if (!carrierPrivilegeChecker.hasPrivilege(getUid())) {
            LogUtil.e(TAG, "No carrier privilege");
            softSimState.setReady(false);
            return -8;
        }

        Optional<ProfileInfo> maybeProfile = findProfile(iccId);
        if (!maybeProfile.isPresent()) {
            LogUtil.w(TAG,"Not found profile");
            softSimState.setReady(false);
            return -4;
        }
        int result = disableProfileCard(PaddedIccId.of(maybeProfile.get().getIccid()));
        softSimState.setReady(false);
        return result;
    }

    @Override
    public int deleteProfile(String iccId) {
        return deleteProfileChecked(iccId, null);
    }

    /**
     * Unlike the enable calls, this only downloads, and it does not claim the busy flag.
     */
    @Override
    public int downloadProfile(String activationCode, String extraInfo, String[] outputIccId) {
        Optional<ActivationCode> maybeActivationCode = ActivationCode.parse(activationCode);
        if (!maybeActivationCode.isPresent()) {
            LogUtil.e(TAG,"Format ac code error");
            return -10;
        }
        if (outputIccId.length == 0) {
            LogUtil.e(TAG,"The length of output iccId is not enough");
            return -1;
        }
        return downloadProfileInternal(maybeActivationCode.get(), extraInfo, outputIccId);
    }

    @Override
    public int registerCallback(ILPAServiceCallback callback) {
        // If the ready latch has already reached zero the new callback is notified at once,
        // because it would otherwise miss the ready event that was already sent.
        if (callbacks.add(callback)) {
            if (LPAService.readyLatch.getCount() == 0) {
                notifyServiceReady(callback);
            }
            return 0;
        }
        return -1;
    }

    @Override
    public int unregisterCallback(ILPAServiceCallback callback) {
        if (callbacks.remove(callback)) {
            return 0;
        }

        return -1;
    }

    /**
     * A RemoteException from a dead or failing client is logged and swallowed, so one bad callback
     * does not stop the others in notifyAllCallbacks.
     */
    public final void notifyServiceReady(ILPAServiceCallback callback) {
        LogUtil.i(TAG, "notifyOnServiceReady()");
        try {
            callback.onServiceReady();
        } catch (RemoteException e) {
            LogUtil.e(TAG,"Exception encountered during callback", e);
        }
    }

    /**
     * Downloads for the calling uid; on success outputIccId[0] holds the new profile's id, which
     * is looked up again so the install can be reported for non-pilot profiles.
     */
    public final int downloadProfileInternal(ActivationCode activationCode, String extraInfo, String[] outputIccId) {
        LogUtil.d(TAG, "Download profile");
        int result = downloader.download(activationCode, getUid(), extraInfo, outputIccId);
        if (result == 0) {
            Optional<ProfileInfo> maybeProfileInfo = findProfile(outputIccId[0]);
            if (maybeProfileInfo.isPresent() && eventReporter != null && !maybeProfileInfo.get().getPilot()) {
                eventReporter.saveProfileStatus("21", ActionType.INSTALLED.getValue(), maybeProfileInfo.get());
            }
        }
        return result;
    }

    /**
     * Loads the profile's card into a slot; restore chooses resetCard over insertCard when the
     * slot is empty, and any nonzero Trigger result is turned into -1.
     */
    public int enableProfileCard(int slot, ProfileInfo profileInfo, boolean restore) {
        // isTriggerServiceReady may block for up to 5 seconds waiting for the service's ready
        // latch.
        if (!isTriggerServiceReady()) {
            LogUtil.w(TAG,"ClientService is not ready");
            return -2;
        }
        int uid = getUid();
        if (!carrierPrivilegeChecker.checkPrivilege(uid, profileInfo.getPackageName(), profileInfo.getSignature())) {
            LogUtil.e(TAG, "No carrier privilege");
            return -8;
        }
        // The online profile check runs only for non-pilot profiles while the network is up; only
        // -1 rejects, so other results such as 1 still let the enable go ahead.
        if (!profileInfo.getPilot() && NetworkUtil.isNetworkAvailable(context)) {
            int privilege = checkCarrierPrivilege(profileInfo);
            if (privilege == -1) {
                LogUtil.e(TAG, "checkProfile: No carrier privilege");
                return -8;
            }
        }
        String iccid = profileInfo.getIccid();
        // The stored CardProfile is looked up by the real ICCID, not by the order number that
        // callers pass in.
        Optional<CardProfile> maybeProfile = profileStore.getProfileStore().lookup(iccid);
        if (!maybeProfile.isPresent()) {
            LogUtil.e(TAG,"The profile is null");
            return -1;
        }
        Card card = null;
        try {
            // A CardException only leaves card null, and the null check below turns it into -1.
            card = cardFactory.create(maybeProfile.get());
        } catch (CardException e) {
            LogUtil.e(TAG, "Unable to make card", e);
        }

        if (card == null) {
            LogUtil.e(TAG,"Unable to make card out of the profile");
            return -1;
        }
        // Settle time after a successful load: 2 seconds by default, raised to 5 seconds when an
        // existing card is swapped out.
        long waitTime = 2000L;
        int result;
        // without the privilege the card goes into the slot that is already enabled
        if (!carrierPrivilegeChecker.hasPrivilege(uid)) {
            try {
                int otherEnableSlotId = CommonUtil.getEnabledSlotId(context);
                LogUtil.i(TAG, "other enable slot: " + slot);
                // When there is no valid enabled slot the requested slot is kept and no reset
                // broadcast is sent.
                if (ValidationUtil.isValidSlot(otherEnableSlotId)) {
                    slot = otherEnableSlotId;
                    Intent intent = new Intent("com.torleren.SIM_DISABLE_RESET_STATUS");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    stopNotification();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "other enable slot: " + e.getMessage());
            }
        }

        // An occupied slot has its card swapped in place; an empty one gets reset or insert
        // depending on restore.
        if (trigger.getCard(slot).isPresent()) {
            result = trigger.swapCard(slot, card);
            waitTime = 5000;
        } else {
            if (restore) {
                result = trigger.resetCard(slot, card);
            } else {
                result = trigger.insertCard(slot, card);
            }
        }

        if (result == 0) {
            cellularManager.stopServiceNotification();
            softSimState.loadCard(slot, iccid, maybeProfile.get(), profileInfo);
            // The caller's uid and the order number are stored so that restoreEnabledProfile can
            // enable the same profile again later.
            GlobalEngine.getInstance().getCellularHelper().putOpenEnabledUid(getUid());
            GlobalEngine.getInstance().getCellularHelper().putOpenEnabledOrderNo(profileInfo.getOrderNo());
            GlobalEngine.getInstance().getCellularHelper().putOpenLastEnabledOrderNo(profileInfo.getOrderNo());

            saveProfile(slot, profileInfo);
            cellularManager.prepare(slot);
            // The settings value is the slot number followed directly by the ICCID,
            // Base64-encoded; slot 1 and ICCID X give the encoding of "1X". disableProfileCard
            // clears it to an empty string.
            String timeSlot = slot + iccid;
            SystemProp.setSettingsString(context, "enable_slot_id", Base64.encodeToString(timeSlot.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
            if (eventReporter != null && !profileInfo.getPilot()) {
                eventReporter.saveProfileStatus("21", ActionType.ACTIVATED.getValue(), profileInfo);
                eventReporter.startRecording("21", profileInfo.getMatchingId());
            }

            // The calling thread is held for the settle time after success, so a successful enable
            // takes at least 2 seconds.
            sleepMillis(waitTime);
        }

        return result == 0 ? 0 : -1;
    }

    /**
     * Deletes a disabled profile that belongs to pkg, or to the calling uid's package when pkg is
     * empty; enabled profiles are refused with -9.
     */
    public int deleteProfileChecked(String iccId, String pkg) {
        LogUtil.i(TAG, "deleteProfile: " + iccId);
        if (profileStore == null) {
            LogUtil.w(TAG, "Stub is uninitialized");
            return -3;
        }
        Optional<ProfileInfo> maybeProfile2 = findProfileInfo(iccId, pkg);
        if (!maybeProfile2.isPresent()) {
            LogUtil.w(TAG, "Not found profile");
            return -4;
        }
        ProfileInfo profileInfo = maybeProfile2.get();
        if (ProfileState.ENABLED.matches(profileInfo.getState())) {
            LogUtil.w(TAG, "The profile is enabled");
            return -9;
        }

        return deleteProfileInternal(profileInfo);
    }

    /**
     * Removes the card holding this ICCID and clears every record of it being enabled; an ICCID
     * that is not loaded in any slot returns 0 and changes nothing.
     */
    public int disableProfileCard(PaddedIccId iccId) {
        if(!iccId.isPresent()){
            LogUtil.w(TAG, "Iccid is illegal");
            return -1;
        }
        if (!isTriggerServiceReady()) {
            LogUtil.w(TAG,"No service connection established yet");
            return -2;
        }
        if (softSimState == null) {
            LogUtil.w(TAG, "Stub is uninitialized");
            return -3;
        }
        // The enabled profile is read before unloading, because after unloadCard it may no longer
        // be reported for the suspension event below.
        Optional<ProfileInfo> enabledProfile = softSimState.getEnabledProfile();

        boolean result = true;
        int slot = softSimState.findSlotByIccid(iccId.getValue());
        if (slot >= 0) {
            result = trigger.removeCard(slot) == 0;
            if (result) {
                if (eventReporter != null) {
                    eventReporter.stop();
                }
                softSimState.unloadCard(slot);
                //clear enable uid and orderNo
                GlobalEngine.getInstance().getCellularHelper().putOpenEnabledUid(-1);
                GlobalEngine.getInstance().getCellularHelper().putOpenEnabledOrderNo("");

                clearSoftSimProfile(slot);

                cellularManager.finish(slot);
            }
        }
        if (result && slot >= 0) {
            SystemProp.setSettingsString(context, "enable_slot_id", "");
            // Follow-up work runs only when a card was actually removed, after a 2 second pause.
            waitShortDelay();
            if (eventReporter != null && enabledProfile.isPresent() && !enabledProfile.get().getPilot()) {
                ProfileInfo info = enabledProfile.get();
                eventReporter.saveProfileStatus("21", ActionType.SUSPENDED.getValue(), info);
            }
            stopNotification();
        }
        return result ? 0 : -1;
    }

    public final void clearSoftSimProfile(int slot) {
        SoftSimProvider.clearSoftSimProfile(slot);
    }

    /**
     * Re-enables the profile recorded by the last successful enable when a slot is marked enabled
     * but CardRegistry holds no enabled profile.
     */
    public void restoreEnabledProfile() {
        int slot = CommonUtil.getEnabledSlotId(context);
        if (slot < 0) {
            LogUtil.i(TAG, "restore no enabled slot id");
            return;
        }

        Optional<ProfileInfo> profileInfo = softSimState.getEnabledProfile();
        if (profileInfo.isPresent()) {
            LogUtil.i(TAG, "restore have enabled profile");
            return;
        }

        int uid = GlobalEngine.getInstance().getCellularHelper().getOpenEnabledUid();
        String orderNo = GlobalEngine.getInstance().getCellularHelper().getOpenEnabledOrderNo();

        LogUtil.i(TAG, "enabled uid: " + uid);
        LogUtil.i(TAG, "enabled orderNo: " + orderNo);
        // A negative uid or an empty order number means the last profile was disabled, so there is
        // nothing to restore.
        if (uid < 0 || TextUtils.isEmpty(orderNo)) {
            return;
        }

        LogUtil.i(TAG, "restore and enable profile");
        // The enable runs on the settings executor and is synchronized on this stub, so setting
        // the uid and calling enableProfile happen as one step against other synchronized users.
        GlobalEngine.getInstance().getSettingsStore().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LPAServiceStub.this) {
                    setUid(uid);
                    enableProfile(slot, orderNo);
                }
            }
        });
    }

    /**
     * Runs checkCarrierPrivilege on the settings scheduler, first after 5 seconds and then every
     * 10 seconds, until the check settles or runs out of retries.
     */
    public final void scheduleProfileCheck(ProfileInfo profileInfo) {
        GlobalEngine.getInstance().getSettingsStore().getScheduler().schedule(new SettingsStore.CheckTask() {
            public int retryCount = 10;

            @Override
            public void run() {
                LogUtil.i(TAG, "checkProfile: isCanceled: " + isCanceled());
                if (isCanceled()) {
                    return;
                }
                int result = checkCarrierPrivilege(profileInfo);
                // A result of -1 disables the profile's card and stops the task; a result of 0
                // stops it as passed.
                if (result == -1) {
                    int status = disableProfileCard(PaddedIccId.of(profileInfo.getIccid()));
                    LogUtil.i(TAG, "checkProfile: no carrier privilege and disable profile: "+(status == 0));
                    cancel();
                    return;
                }
                switch (result) {
                    case 0: {
                        LogUtil.i(TAG,"checkProfile: https has checked succeed");
                        cancel();
                        break;
                    }
                    case 1: {
                        // Starting from 10, the task cancels on the eleventh result of 1, when the
                        // count reaches -1; results other than -1, 0 and 1 keep the task running
                        // without using up a retry.
                        retryCount--;
                        if (retryCount < 0) {
                            cancel();
                            LogUtil.i(TAG, "checkProfile: retry after 10 x 10s but fail");
                        } else {
                            LogUtil.i(TAG, "checkProfile: retry after 10s");
                        }
                        break;
                    }
                }
            }
        }, 5 * 1000, 10 * 1000);
    }

    /**
     * Connects offline through a temporary pilot profile: it enables the pilot, waits for a
     * startup signal, downloads the real profile over it, enables that profile, and deletes the
     * pilot on every path after it was added.
     */
    public final int enableViaPilotProfile(ActivationCode currentActivationCode, int slot, String extraInfo, String[] outputIccId) {
        String packageName = packageResolver.getPackageNameForUid(getUid());
        String signature = packageResolver.computeSignatureHash(packageName);
        String mcc = MccUtil2.getCurrentMcc();
        // The number is used as a timeout in minutes for the latch wait below: 3 minutes with a
        // valid current MCC and 10 minutes otherwise.
        int maxRetryTimes = MccUtil2.isValidMcc(mcc) ? 3 : 10;
        Optional<ProfileInfo> pilotProfile = pilotManager.addPilotProfileWithDeviceInfo(mcc, packageName, signature);
        if (!pilotProfile.isPresent()) {
            LogUtil.e(TAG, "Select pilot profile failed");
            return -5;
        }
        PaddedIccId pilotIccId = PaddedIccId.of(pilotProfile.get().getIccid());
        int enableCardResult = enableProfileCard(slot, pilotProfile.get(), false);
        if (enableCardResult != 0) {
            LogUtil.e(TAG, "Enable pilot profile failed");
            pilotManager.deletePilotProfile(pilotIccId);
            return -5;
        }
        // The fresh latch is published through StartupLatchHolder so code holding that field can
        // count it down; an interrupt leaves complete false and is handled like a timeout.
        CountDownLatch latch = StartupLatchHolder.latch = new CountDownLatch(1);
        boolean complete = false;
        try {
            complete = latch.await(maxRetryTimes, TimeUnit.MINUTES);
        } catch (InterruptedException ignored) {
        }
        if (!complete) {
            LogUtil.e(TAG, "Enable pilot failed timeout");
            disableProfileCard(pilotIccId);
            pilotManager.deletePilotProfile(pilotIccId);
            return -5;
        }
        LogUtil.d(TAG, "Enable pilot profile succeed");
        int downloadResult = enableCardResult;
        // Up to 10 download attempts, each after a 5 second pause, so about 50 seconds of waiting
        // in the worst case; a result of -11 also ends the loop early and then counts as a
        // failure.
        for (int i = 0; i < 10; i++) {
            sleepMillis(5000L);
            downloadResult = downloadProfileInternal(currentActivationCode, extraInfo, outputIccId);
            if (downloadResult == 0 || downloadResult == -11) {
                break;
            }
        }
        if (downloadResult != 0) {
            LogUtil.e(TAG, String.format("Download failed after %s times", 10));
            disableProfileCard(pilotIccId);
            pilotManager.deletePilotProfile(pilotIccId);
            return -5;
        }
        // The real profile is enabled while the pilot card is still loaded, so enableProfileCard
        // takes the swap path; only then is the pilot profile deleted.
        int enableResult = enableProfileByIccid(slot, outputIccId[0]);
        if (enableResult != 0) {
            LogUtil.e(TAG, "Enable profile failed");
            disableProfileCard(pilotIccId);
            pilotManager.deletePilotProfile(pilotIccId);
            outputIccId[0] = null;
            return -5;
        }
        pilotManager.deletePilotProfile(pilotIccId);
        return 0;
    }

    /**
     * The id passed in is resolved through findProfile, which treats it as an order number.
     */
    public final int enableProfileByIccid(int slot, String iccId) {
        Optional<ProfileInfo> maybeProfileInfo = findProfile(iccId);
        if (!maybeProfileInfo.isPresent()) {
            LogUtil.e(TAG,"Not found profile");
            return -4;
        }
        return enableProfileCard(slot, maybeProfileInfo.get(), false);
    }

    /**
     * Returns the ProfileChecker result for the calling uid's package and signature; callers treat
     * -1 as no privilege, 0 as passed and 1 as retry.
     */
    public final int checkCarrierPrivilege(ProfileInfo profileInfo) {
        int uid = getUid();
        String packageName = packageResolver.getPackageNameForUid(uid);
        String signature = packageResolver.computeSignatureHash(packageName);
        return profileChecker.checkProfile(profileInfo, signature, packageName);
    }

    public final Optional<ProfileInfo> findProfile(String iccid) {
        return findProfileInfo(iccid, null);
    }

    /**
     * Translates the given id from an order number to an ICCID, then queries profiles matching
     * that ICCID, package and signature; when several match, the first is used.
     */
    public Optional<ProfileInfo> findProfileInfo(String iccid, String packageName) {
        String pkg;
        if (TextUtils.isEmpty(packageName)) {
            pkg = packageResolver.getPackageNameForUid(getUid());
        } else {
            pkg = packageName;
        }
        String signature = packageResolver.computeSignatureHash(pkg);
        ProfileQuery query = new ProfileQuery(profileStore.getProfileInfoStore().getIccidByOrderNo(iccid), pkg, signature);
        List<ProfileInfo> result = queryProfileInfos(query);
        return result.isEmpty() ? Optional.<ProfileInfo>absent() : Optional.of(result.get(0));
    }

    /**
     * Returns every non-pilot profile whose package and signature match the calling uid.
     */
    public List<ProfileInfo> getProfileInfoList() {
        String packageName = packageResolver.getPackageNameForUid(getUid());
        String signature = packageResolver.computeSignatureHash(packageName);
        return queryProfileInfos(new ProfileQuery(packageName, signature));
    }

    public final List<ProfileInfo> queryProfileInfos(ProfileQuery profileQuery) {
        return filterProfiles(profileStore.findProfiles(profileQuery));
    }

    /**
     * False when no trigger has been set, or when LPAService.readyLatch does not reach zero within
     * 5 seconds or the wait is interrupted.
     */
    public final boolean isTriggerServiceReady() {
        try {
            if (trigger == null) {
                return false;
            }
            return LPAService.readyLatch.await(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogUtil.i(TAG, "checkTriggerServiceReady(): "+e.getMessage());
            return false;
        }
    }

    public int getUid() {
        return uid;
    }

    // fills in usage and state, and leaves out pilot profiles
    public final List<ProfileInfo> filterProfiles(List<ProfileInfo> profiles) {
        // The given ProfileInfo objects are changed in place, pilot ones included, before the
        // pilots are dropped from the returned list.
        Optional<ProfileInfo> enabledProfile = softSimState.getEnabledProfile();
        List<ProfileInfo> tempProfiles = new ArrayList<>();
        for (ProfileInfo profile : profiles) {
            final String iccid = profile.getIccid();
            profile.setUsage(profileNameHelper.getTrafficUsage(iccid, profile.getStartTime()));
            // A profile counts as enabled only when its ICCID matches the enabled profile's ICCID,
            // ignoring case; every other profile is set to disabled, whatever its stored state.
            if (enabledProfile.isPresent() && enabledProfile.get().getIccid().equalsIgnoreCase(iccid)) {
                profile.setState(ProfileState.ENABLED.getValue());
            } else {
                profile.setState(ProfileState.DISABLED.getValue());
            }
            Boolean isPilot = profile.getPilot();
            // A null pilot flag is treated as a normal profile and kept.
            if (isPilot != null && isPilot) {
                continue;
            }
            tempProfiles.add(profile);
        }
        return tempProfiles;
    }

    public final void saveProfile(int slot, ProfileInfo profile) {
        SoftSimProvider.saveSoftSimProfile(slot, profile);
    }

    /**
     * Posts the delete notification before deleting from the store, so it goes out even when the
     * store delete then fails.
     */
    public int deleteProfileInternal(ProfileInfo profileInfo) {
        Boolean isPilot = profileInfo.getPilot();
        if (isPilot != null && !isPilot) {
            notificationSender.post(new Notification2(NotificationEvent.DELETE, profileInfo.getDpAddress(), profileInfo.getMatchingId()));
        }
        boolean result = profileStore.deleteProfile(PaddedIccId.of(profileInfo.getIccid()));
        // The deletion event and the removal of extra info keyed by the order number happen only
        // when the store delete succeeded.
        if (result && !profileInfo.getPilot()) {
            if (eventReporter != null) {
                eventReporter.saveProfileStatus("21", ActionType.DELETED.getValue(), profileInfo);
            }
            ExtraInfoProvider.deleteOpenCosExtraInfo(profileInfo.getOrderNo());
        }
        return result ? 0 : -1;
    }

    public void setTrigger(Trigger trigger) {
        this.trigger = trigger;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setService(LPAService service) {
        this.service = service;
    }

    public final void waitShortDelay() {
        sleepMillis(2000L);
    }

    /**
     * Does nothing until setService has supplied the service.
     */
    public void stopNotification() {
        if (this.service != null) {
            LogUtil.i(TAG, "stopForegroundNotification");
            this.service.stopForeground(true);
        }
    }

    public void registerNotifyAction(String packageName, String action) {
        notifyActions.put(packageName, action);
    }

    public final void sendVsimBroadcast(String packageName, String state) {
        String action = notifyActions.get(packageName);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        intent.putExtra("VSIM_NOTIFY", state);
        if (usePermission) {
            // Only receivers holding the named permission get this broadcast.
            context.sendBroadcast(intent, "com.oplus.permission.safe.CONNECTIVITY");
            LogUtil.i(TAG, "checkProfile: start sendBroadcast with permission");
        } else {
            context.sendBroadcast(intent);
            LogUtil.i(TAG, "checkProfile: start sendBroadcast");
        }
    }

    /**
     * Atomically claims the busy flag under the CardRegistry lock, returning false when it is
     * already claimed; every caller that gets true must call setReady(false) on each exit path.
     */
    private boolean markBusy() {
        synchronized (softSimState) {
            if (softSimState.isReady()) {
                return false;
            }
            softSimState.setReady(true);
            return true;
        }
    }

    /**
     * An interrupt ends the sleep early and is swallowed, so callers just continue with a shorter
     * pause.
     */
    public final void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignore) {
        }
    }

    public void setUsePermission(boolean boo) {
        this.usePermission = boo;
    }

    /**
     * Called for the ready event, this notifies every registered callback in registration order.
     */
    public void notifyAllCallbacks() {
        for (ILPAServiceCallback call : callbacks) {
            notifyServiceReady(call);
        }
    }
}

/*
 * Runs a background loop that watches the currently enabled SIM profile and removes profiles whose
 * validity time or data quota has run out. Each pass of run checks the enabled profile's expiry
 * and usage against stored limits, checks packages it depends on, and on timers probes the
 * network, sweeps every stored profile for expiry and reconciles stored profiles through a sync
 * manager, deleting those it returns. Removal goes through the binder stub that getStubFor picks:
 * the soft-SIM stub for soft-SIM profiles, otherwise the LPA stub; both are set after
 * construction. Results reach other components as package-targeted broadcasts.
 */
package app.profile;

import app.sim.util.NetworkTimeUtil;
import app.sim.util.PaddedIccId;
import app.sim.util.SimUtil;

import profile.sync.SyncProfileStateManager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.oplus.os.OplusBuild;
import com.torleren.lpa.LPAServiceStub;
import com.torleren.masterbase.lite.util.AppFeatureUtils;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.HttpUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.virtual.softsim.client.GlobalEngine;
import com.torleren.virtual.softsim.client.PingTargets;
import com.torleren.virtual.softsim.client.SoftSimServiceStub;
import com.torleren.virtual.softsim.client.cellular.CardRegistry;
import com.torleren.virtual.softsim.client.cellular.CellularPreferences;
import com.torleren.virtual.softsim.client.cellular.TrafficManager;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Meant to be handed to a thread; run checks stopped only at the top of each iteration, so a stop
 * takes effect after the current pass and its 30-second sleep.
 */
public class ProfileRecycler implements Runnable {
    public final ProfileInfoStore profileRepository;
    public final CardRegistry cardSource;
    public final TrafficManager usageCalculator;

    /**
     * Null until setLpaStub is called; getStubFor returns it for every profile the download
     * manager does not classify as soft-SIM, so those profiles cannot be removed while it is null.
     */
    public Binder lpaStub;

    public final CellularPreferences profileStore;
    public final Context context;
    /**
     * Null until setSoftSimStub is called; besides serving soft-SIM profiles through getStubFor,
     * checkORoamingProcess casts it and resets it directly.
     */
    public Binder softSimStub;
    public SyncProfileStateManager profileSyncHelper;

    /**
     * Polled by the run loop as its only exit condition.
     */
    public boolean stopped = false;

    /**
     * These three timestamps use elapsedRealtime milliseconds; run resets all of them on start, so
     * the first daily sweep runs a day after start and the first ping and sync run thirty minutes
     * after start.
     */
    public long lastDailyCheck = 0;
    public long lastPingTime = 0;
    public long lastSyncTime = 0;


    public ProfileRecycler(Context context, CardRegistry cardSource, TrafficManager usageCalculator, CellularPreferences profileStore, ProfileInfoStore profileRepository) {
        this.context = context;
        this.cardSource = cardSource;
        this.usageCalculator = usageCalculator;
        this.profileStore = profileStore;
        this.profileRepository = profileRepository;

        // The sync manager is built here from the same context, so syncProfileState2 can use it on
        // the first timed sync.
        profileSyncHelper = new SyncProfileStateManager(context);
    }

    /**
     * Does nothing during a call or in airplane mode. Expiry and quota are checked one after the
     * other, so one pass can act on both. For a non-pilot soft-SIM profile removal takes two
     * passes: the first pass that sees the limit records the iccid and broadcasts SIM_END, and a
     * later pass that finds the same recorded iccid performs the removal. Example: recorded
     * expired iccid is A, profile B has expired; pass one stores B and sends EXPIRE, and pass two
     * finds B stored and calls removeExpiredProfile.
     */
    public final void checkActiveCard2(ProfileInfo profile) {
        LogUtil.i("ProfileRecycler", "checkActiveCard() 1");
        if (SimUtil.isInCalling2(context)) {
            LogUtil.d("ProfileRecycler", "checkActiveCard return. Because is calling");
            return;
        }

        if (NetworkUtil.isAirplaneMode(context)) {
            LogUtil.d("ProfileRecycler", "checkActiveCard return. Because is air mode");
            return;
        }
        LogUtil.i("ProfileRecycler", "checkActiveCard()");

        String iccid = profile.getIccid();

        // The stored record is the source of the expiration time, which is copied onto the passed
        // profile; a profile with no stored record gets no checks.
        Optional<ProfileInfo> originProfile = profileRepository.findProfileInfo(iccid);
        if (!originProfile.isPresent()) {
            return;
        }

        //更新下profile的过期时间
        profile.setExpirationTime(originProfile.get().getExpirationTime());

        // A start time of 0 means none was set, so usage is counted from the last traffic start
        // time stored for this iccid.
        long timing = profile.getStartTime() == 0 ? profileStore.getLastTrafficStartTime(iccid) : profile.getStartTime();
        long dateUsage = usageCalculator.getTrafficUsage(iccid, timing);

        boolean isVipOrPilot = profile.getPilot();
        long expirationTime = profile.getExpirationTime();

        // Pilot profiles are compared against time since boot and all others against network time,
        // so each profile's expiration must be stored in the clock that matches its flag.
        long currentTime = isVipOrPilot
                ? SystemClock.elapsedRealtime()
                : NetworkTimeUtil.getNetworkTimeMillis(context);


        LogUtil.i("ProfileRecycler", "checkActiveCard() expirationTime = " + expirationTime);
        // A negative expiration time turns off every time-based check; quota checks below still
        // run.
        if (expirationTime >= 0) {
            if (currentTime >= expirationTime) {
                if (!isVipOrPilot && GlobalEngine.getInstance().getDownloadManager().isSoftSimProfile(profile)) {
                    String lastExpiredEndIccid = profileStore.getLastExpiredEndIccid();
                    if (!lastExpiredEndIccid.equals(iccid)) {
                        profileStore.putLastExpiredEndIccid(iccid);
                        sendSimEndNotificationExceptPilot2(context, profile.getPackageName(), "EXPIRE");
                    } else {
                        removeExpiredProfile(context, profile.getPackageName(), profile, false);
                    }
                } else {
                    removeExpiredProfile(context, profile.getPackageName(), profile, isVipOrPilot);
                }
            } else {
                // The limit time is a warning threshold before expiry; the warning is broadcast
                // once and the stored limit is then removed so later passes do not repeat it.
                Optional<Long> limitTimeOptional = profileStore.getLimitTime(iccid);
                if (limitTimeOptional.isPresent() && (currentTime >= limitTimeOptional.get())) {
                    sendLimitNotification2(context, profile.getPackageName(), "TIME", isVipOrPilot);
                    profileStore.removeLimitTime(iccid);
                }
            }
        }

        // A null or non-positive quota turns off every usage-based check.
        Long quota = profile.getQuota();
        profile.getWeight();
        LogUtil.i("ProfileRecycler", String.format(Locale.ENGLISH, "checkActiveCard() data usage[%d], quota[%d]", dateUsage, quota));
        if (quota != null && quota > 0) {
            if (dateUsage >= quota) {
                // Same two-pass handling as expiry, with its own recorded iccid, so the expiry and
                // used-up records do not affect each other.
                if (!isVipOrPilot && GlobalEngine.getInstance().getDownloadManager().isSoftSimProfile(profile)) {
                    String lastUsedUpEndIccid = profileStore.getLastUsedUpEndIccid();
                    if (!lastUsedUpEndIccid.equals(iccid)) {
                        profileStore.putLastUsedUpEndIccid(iccid);
                        sendSimEndNotificationExceptPilot2(context, profile.getPackageName(), "USE_UP");
                    } else {
                        removeExhaustedProfile(context, profile.getPackageName(), profile, false);
                    }
                } else {
                    removeExhaustedProfile(context, profile.getPackageName(), profile, isVipOrPilot);
                }
            } else {
                // The limit quota is a usage warning below the full quota, sent once and then
                // cleared, just like the limit time.
                Optional<Long> limitQuotaOptional = profileStore.getLimitQuota(iccid);
                if (limitQuotaOptional.isPresent() && (dateUsage >= limitQuotaOptional.get())) {
                    sendLimitNotification2(context, profile.getPackageName(), "QUOTA", isVipOrPilot);
                    profileStore.removeLimitQuota(iccid);
                }
            }
        }
    }

    /**
     * Applies only to soft-SIM profiles with no usage recorded since their start time. If network
     * time is more than one hour (3600000 ms) ahead of the system clock, the device clock is
     * behind, and a depend-app notification with an empty description is sent. Example: network
     * 10:00 and system 08:30 give 5,400,000 ms, which is above the threshold, so the broadcast
     * goes out.
     */
    public final void checkChangeTimeAndGetTrafficError2(ProfileInfo profileInfo) {
        LogUtil.i("ProfileRecycler", "checkChangeTimeAndGetTrafficError()");
        if (GlobalEngine.getInstance().getDownloadManager().isSoftSimProfile(profileInfo)) {
            String iccid = profileInfo.getIccid();
            long timing = profileInfo.getStartTime() == 0 ? profileStore.getLastTrafficStartTime(iccid) : profileInfo.getStartTime();
            if (usageCalculator.getTrafficUsage(iccid, timing) <= 0) {
                long netTime = NetworkTimeUtil.getNetworkTimeMillis(context);
                long sysTime = System.currentTimeMillis();
                if (netTime - sysTime > 3600000L) {
                    sendDependAppDisabledNotification2(context, "");
                }
            }
        }
    }

    /**
     * With no card slots nothing is checked. Otherwise the vendor bridge package matching the
     * detected chipset family is checked, plus a platform package when the OS version is 22 or
     * above; each disabled package gets its own broadcast on every pass that calls this.
     */
    public final void checkDependAppDisabled() {
        Set<Integer> slots = cardSource.getCardSlots();
        if (slots.isEmpty()) {
            LogUtil.d("ProfileRecycler", "checkDependAppDisabled return: ORoaming disabled");
            return;
        }

        // The local copy shadows the field, and the null check guards every package lookup below.
        Context context = this.context;
        if (context == null) {
            return;
        }
        if (AppFeatureUtils.isQualcommPlatform(context)) {
            if (!CommonUtil.isAppEnabled(this.context, "com.qualcomm.uimremoteclient")) {
                LogUtil.d("ProfileRecycler", "checkDependAppDisabled. the bridge has bean disabled(QC)");
                sendDependAppDisabledNotification2(this.context, "com.qualcomm.uimremoteclient");
            }
        } else if (AppFeatureUtils.isMTKmPlatform(this.context)) {
            if (!CommonUtil.isAppEnabled(this.context, "com.android.vendors.bridge.softsim")) {
                LogUtil.d("ProfileRecycler", "checkDependAppDisabled. the bridge has bean disabled(MTK)");
                sendDependAppDisabledNotification2(this.context, "com.android.vendors.bridge.softsim");
            }
        }

        if (OplusBuild.getOplusOSVERSION() >= 22) {
            if (!CommonUtil.isAppEnabled(this.context, "com.oplus.appplatform")) {
                LogUtil.d("ProfileRecycler", "checkDependAppDisabled. the oplus appplatform has bean disabled");
                sendDependAppDisabledNotification2(this.context, "com.oplus.appplatform");
            }
        }
    }

    /**
     * Daily sweep over every stored profile that removes those whose expiration has passed by
     * network time. Profiles with no expiration are skipped, and a failure on one profile is
     * logged without stopping the loop.
     */
    public final void checkDisabledProfile2() {
        LogUtil.i("ProfileRecycler", "checkDisabledProfile()");
        Optional<ProfileInfo> activeProfile = cardSource.getEnabledProfile();

        List<ProfileInfo> profiles = profileRepository.findProfilesInfo(null);
        for (ProfileInfo profile : profiles) {
            Long expirationTime = profile.getExpirationTime();
            // Network time is read again for each profile inside the loop.
            long currentTime = NetworkTimeUtil.getNetworkTimeMillis(context);
            LogUtil.i("ProfileRecycler", String.format("profile expirationTime: %d, currentTime: %d", expirationTime, currentTime));
            if (expirationTime != null && currentTime >= expirationTime) {
                String targetIccid = profile.getIccid();
                // The enabled profile is compared by iccid, ignoring case, and is left to
                // checkActiveCard2, which runs the two-pass notify-then-remove flow for it.
                if (activeProfile.isPresent() && activeProfile.get().getIccid().equalsIgnoreCase(targetIccid)) continue;

                Optional<Binder> stubOptional = getStubFor(profile);
                if (stubOptional.isPresent()) {
                    try {
                        Binder remote = stubOptional.get();
                        // Unlike removeExpiredProfile, this sweep sends no disable call and no
                        // notifications: soft-SIM profiles are removed by iccid and LPA profiles
                        // are deleted from the whole profile object.
                        if (remote instanceof SoftSimServiceStub) {
                            LogUtil.i("ProfileRecycler", "checkDisabledProfile, SoftSimServiceStub");
                            ((SoftSimServiceStub) remote).removeProfile2(targetIccid);
                        } else {
                            if (remote instanceof LPAServiceStub) {
                                LogUtil.i("ProfileRecycler", "checkDisabledProfile, LPAServiceStub");
                                ((LPAServiceStub) remote).deleteProfileInternal(profile);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("ProfileRecycler", "checkDisabledProfile: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * A non-empty enable_slot_id setting ends the check at once. Otherwise it looks for a running
     * process whose name equals this app's package name; if none is found and the soft-SIM stub is
     * set, that stub is reset. Only the soft-SIM stub is touched here.
     */
    public final void checkORoamingProcess() {
        String vsimString = SystemProp.getSettingsString(context, "enable_slot_id");
        if (!TextUtils.isEmpty(vsimString)) {
            LogUtil.i("ProfileRecycler", "checkORoamingProcess return. Because using vsim");
            return;
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = manager.getRunningAppProcesses();
        // A null or empty process list does nothing, rather than counting as no process found, so
        // the stub is reset only when a list was returned and no matching process was in it.
        if (null != runningAppProcessInfos && !runningAppProcessInfos.isEmpty()) {
            boolean isRunning = false;
            // The loop does not break on a match, which does not change the result.
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    isRunning = true;
                }
            }

            if (isRunning) {
                LogUtil.d("ProfileRecycler", "checkORoamingProcess return. Because have ORoaming process");
                return;
            }
            if (softSimStub != null) {
                try {
                    LogUtil.d("ProfileRecycler", "checkORoamingProcess and start stopSoftSimService");
                    ((SoftSimServiceStub) softSimStub).reset();
                } catch (Exception e) {
                    LogUtil.e("ProfileRecycler", "checkORoamingProcess RoamingStub Exception: " + e.getMessage());
                }
            }
        } else {
            LogUtil.d("ProfileRecycler", "checkORoamingProcess return. Because no any process");
        }
    }

    /**
     * Pings two hosts read from string resources in turn on the calling thread. The network counts
     * as reachable when either ping succeeds, and both results go into the combined string that is
     * broadcast.
     */
    public final void pingNetwork() {
        if (context == null) return;

        boolean pingResult1 = HttpUtil.isSuccess(HttpUtil.pingNet(context.getString(PingTargets.pingHostPrimary)));
        boolean pingResult2 = HttpUtil.isSuccess(HttpUtil.pingNet(context.getString(PingTargets.pingHostSecondary)));
        String netStr = CommonUtil.assemblePingTestStr(pingResult1, pingResult2);

        sendVsimPingResult2(context, netStr, pingResult1 || pingResult2);
    }

    /**
     * Returns false when the iccid is not stored or its stub is not set. Makes up to two attempts
     * and stops at the first success. Soft-SIM removal needs removeCards2 to succeed before
     * deleteProfile2 runs. LPA removal needs disableProfileCard to return 0 before
     * deleteProfileInternal runs, and the delete result is not checked. A stub of neither type
     * leaves the result false.
     */
    public boolean deleteProfile(String iccid) {
        boolean result = false;

        Optional<ProfileInfo> toDelete = profileRepository.findProfileInfo(iccid);
        if (!toDelete.isPresent()) {
            return false;
        }

        ProfileInfo profileInfo = toDelete.get();
        Binder remote;
        Optional<Binder> stubOptional = getStubFor(profileInfo);
        if (!stubOptional.isPresent()) {
            return false;
        }
        remote = stubOptional.get();
        for (int i = 0; i < 2; i++) {
            if (remote instanceof SoftSimServiceStub) {
                SoftSimServiceStub softSimServiceStub = (SoftSimServiceStub) remote;

                result = softSimServiceStub.removeCards2(iccid);
                if (result) {
                    softSimServiceStub.deleteProfile2(iccid);
                    break;
                }
            } else {
                if (remote instanceof LPAServiceStub) {
                    // The LPA disable call takes the padded iccid wrapper, while deletion takes
                    // the whole profile.
                    PaddedIccId paddedIccId = PaddedIccId.of(profileInfo.getIccid());
                    LPAServiceStub lpaServiceStub = (LPAServiceStub) remote;
                    result = lpaServiceStub.disableProfileCard(paddedIccId) == 0;
                    if (result) {
                        lpaServiceStub.deleteProfileInternal(profileInfo);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * For LPA both calls must return 0, and deletion is skipped when disabling fails because of
     * the short-circuit; for soft-SIM only the cards are removed. On success the package is
     * notified of the expiry, SIM_DISABLE is broadcast with EXPIRE, and the limit-time warning is
     * cleared. On failure the attempt is only logged, and a later pass still finds the profile
     * expired and tries again.
     */
    public final void removeExpiredProfile(Context context, String packageName, ProfileInfo profileInfo, boolean isVipOrPilot) {
        Binder remote;
        Optional<Binder> stubOptional = getStubFor(profileInfo);
        if (!stubOptional.isPresent()) {
            return;
        }
        remote = stubOptional.get();
        boolean result = false;
        if (remote instanceof SoftSimServiceStub) {
            SoftSimServiceStub softSimServiceStub = (SoftSimServiceStub) remote;

            result = softSimServiceStub.removeCards2(profileInfo.getIccid());
        } else {
            if (remote instanceof LPAServiceStub) {
                PaddedIccId paddedIccId = PaddedIccId.of(profileInfo.getIccid());
                LPAServiceStub lpaServiceStub = (LPAServiceStub) remote;
                result = lpaServiceStub.disableProfileCard(paddedIccId) == 0
                        && lpaServiceStub.deleteProfileInternal(profileInfo) == 0;
            }
        }

        if (result) {
            notifyPackage(profileInfo, "VSIM_EXPIRE");
            sendSimDisableNotification2(context, packageName, "EXPIRE", isVipOrPilot);
            profileStore.removeLimitTime(profileInfo.getIccid());
        }
        LogUtil.i("ProfileRecycler", String.format("Found an expired IMSI isPilot %b and remove card %s", isVipOrPilot, result ? "success" : "failure"));
    }

    /**
     * Same steps as removeExpiredProfile, but on success it reports the used-up state, broadcasts
     * USE_UP and clears the quota warning instead of the time warning.
     */
    public final void removeExhaustedProfile(Context context, String packageName, ProfileInfo profileInfo, boolean isVipOrPilot) {
        Binder remote;
        Optional<Binder> stubOptional = getStubFor(profileInfo);
        if (!stubOptional.isPresent()) {
            return;
        }
        remote = stubOptional.get();
        boolean result = false;
        if (remote instanceof SoftSimServiceStub) {
            SoftSimServiceStub softSimServiceStub = (SoftSimServiceStub) remote;

            result = softSimServiceStub.removeCards2(profileInfo.getIccid());
        } else {
            if (remote instanceof LPAServiceStub) {
                PaddedIccId paddedIccId = PaddedIccId.of(profileInfo.getIccid());
                LPAServiceStub lpaServiceStub = (LPAServiceStub) remote;
                result = lpaServiceStub.disableProfileCard(paddedIccId) == 0
                        && lpaServiceStub.deleteProfileInternal(profileInfo) == 0;
            }
        }

        if (result) {
            notifyPackage(profileInfo, "VSIM_USE_UP");
            sendSimDisableNotification2(context, packageName, "USE_UP", isVipOrPilot);
            profileStore.removeLimitQuota(profileInfo.getIccid());
        }
        LogUtil.i("ProfileRecycler", String.format("Found an exhausted IMSI isPilot %b and remove card %s", isVipOrPilot, result ? "success" : "failure"));
    }

    /**
     * The download manager's soft-SIM classification picks the stub, and the result is absent
     * while that stub has not been set.
     */
    public final Optional<Binder> getStubFor(ProfileInfo profile) {
        if (GlobalEngine.getInstance().getDownloadManager().isSoftSimProfile(profile)) {
            return Optional.fromNullable(softSimStub);
        }
        return Optional.fromNullable(lpaStub);
    }

    public long getDataUsage(String iccid, long startTime) {
        return usageCalculator.getTrafficUsage(iccid, startTime);
    }

    /**
     * Forwards the state only when the chosen stub is an LPA stub, so soft-SIM profiles get no
     * package notification; exceptions from the remote call are logged.
     */
    public final void notifyPackage(ProfileInfo profileInfo, String state) {
        LogUtil.i("ProfileRecycler", "notifyPackage: " + state);
        Optional<Binder> stubOptional = getStubFor(profileInfo);
        if (!stubOptional.isPresent()) {
            return;
        }
        try {
            Binder remote = stubOptional.get();
            if (remote instanceof LPAServiceStub) {
                ((LPAServiceStub) lpaStub).notifyProfileState(profileInfo, state);
            }
        } catch (Exception e) {
            LogUtil.e("ProfileRecycler", "notifyPackage: " + e.getMessage());
        }

    }

    /**
     * The broadcast goes only to this app's own package and carries the list under the
     * change_profile_next extra.
     */
    public void sendChangeProfileNotification2(Context context, ArrayList<String> users) {
        LogUtil.i("ProfileRecycler", "sendChangeProfileNotification()");
        Intent intent = new Intent("com.torleren.CHANGE_PROFILE");
        intent.setPackage(context.getPackageName());
        intent.putStringArrayListExtra("change_profile_next", users);
        context.sendBroadcast(intent);
    }

    /**
     * Always goes to one fixed receiver package, whoever calls it; desc holds the disabled package
     * name, or an empty string for the clock check.
     */
    public final void sendDependAppDisabledNotification2(Context context, String desc) {
        LogUtil.i("ProfileRecycler", "sendDependAppDisabledNotification()");
        Intent intent = new Intent("com.torleren.DEPEND_APP_DISABLED");
        intent.setPackage("com.torleren.roaming");
        intent.putExtra("desc", desc);
        context.sendBroadcast(intent);
    }

    /**
     * Goes to the profile's own package, with desc set to TIME or QUOTA and the pilot flag
     * attached.
     */
    public final void sendLimitNotification2(Context context, String packageName, String description, boolean isPilot) {
        LogUtil.i("ProfileRecycler", String.format("sendLimitNotification(isPilot: %b)", isPilot));
        Intent intent = new Intent("com.torleren.USAGE");
        intent.setPackage(packageName);
        intent.putExtra("desc", description);
        intent.putExtra("pilot", isPilot);
        context.sendBroadcast(intent);
    }

    /**
     * Sent on every pass that has an enabled profile with an available stub, so about every 30
     * seconds.
     */
    public final void sendSeedingCardTimer(Context context) {
        if (context == null) return;

        LogUtil.i("ProfileRecycler", "sendSeedingCardTimer");
        Intent intent = new Intent();
        intent.setAction("com.torleren.COMMON_BROADCAST");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Sent only after a removal succeeds, to the profile's own package.
     */
    public final void sendSimDisableNotification2(Context context, String packageName, String description, boolean isPilot) {
        LogUtil.i("ProfileRecycler", String.format("sendSimDisableNotification(description: %s, isPilot: %b)", description, isPilot));
        Intent intent = new Intent("com.torleren.SIM_DISABLE");
        intent.setPackage(packageName);
        intent.putExtra("desc", description);
        intent.putExtra("pilot", isPilot);
        context.sendBroadcast(intent);
    }

    /**
     * Carries no pilot flag, since checkActiveCard2 sends it only for non-pilot soft-SIM profiles.
     */
    public final void sendSimEndNotificationExceptPilot2(Context context, String packageName, String description) {
        LogUtil.i("ProfileRecycler", "sendSimEndNotificationExceptPilot()");
        Intent intent = new Intent("com.torleren.SIM_END");
        intent.setPackage(packageName);
        intent.putExtra("desc", description);

        context.sendBroadcast(intent);
    }

    @Override
    public void run() {
        LogUtil.i("ProfileRecycler", "Thread started");

        lastDailyCheck = SystemClock.elapsedRealtime();
        lastSyncTime = SystemClock.elapsedRealtime();
        lastPingTime = SystemClock.elapsedRealtime();
        // An interrupt during the sleep is caught and ignored, so setting stopped is the only way
        // to end this loop.
        while (!stopped) {
            try {
                // 86400000 ms is one day.
                if (SystemClock.elapsedRealtime() - lastDailyCheck > 86400000L) {
                    checkDisabledProfile2();
                    lastDailyCheck = SystemClock.elapsedRealtime();
                }

                Optional<ProfileInfo> profileOpt = cardSource.getEnabledProfile();
                // Checks on the enabled profile run only when its stub is available, because every
                // removal path needs that stub.
                if (profileOpt.isPresent()) {
                    ProfileInfo profile = profileOpt.get();
                    Optional<Binder> stubOpt = getStubFor(profile);
                    if (stubOpt.isPresent()) {
                        checkActiveCard2(profile);//检查使用量
                        checkDependAppDisabled();//检查当前imsi(运营商)所依赖的应用程序是否被禁用
                        checkChangeTimeAndGetTrafficError2(profile);//时间被回滚 拿不到流量信息
                        // 1800000 ms is thirty minutes, so pings run at most twice an hour.
                        if (SystemClock.elapsedRealtime() - lastPingTime > 1800000L) {
                            pingNetwork();
                            lastPingTime = SystemClock.elapsedRealtime();
                        }
                        sendSeedingCardTimer(context);
                    }
                }

                // The sync runs on its own thirty-minute timer even with no enabled profile, and
                // then receives an absent Optional.
                if (SystemClock.elapsedRealtime() - lastSyncTime > 1800000L) {
                    syncProfileState2(profileOpt);
                    lastSyncTime = SystemClock.elapsedRealtime();
                }

                checkORoamingProcess();//检查当前ORoaming是否被desable

                Thread.sleep(30000L);
            } catch (InterruptedException e) {
            } catch (Exception e) {
                // Any other exception from a pass is logged and the loop goes on to the next pass.
                LogUtil.e("ProfileRecycler", "Exception encountered during thread running", e);
            }
        }

        LogUtil.i("ProfileRecycler", "Thread stopped");

        // One last process check runs after stopping, and it may reset the soft-SIM stub.
        checkORoamingProcess();
    }

    /**
     * Copies each map entry as a string extra; an empty map sends the broadcast with no extras.
     */
    public void sendUnUsefulOrderNotification2(Context context, Map<String, String> params) {
        LogUtil.i("ProfileRecycler", "sendUnUsefulOrderNotification()");
        Intent intent = new Intent("com.torleren.UN_USEFUL_ORDER");
        intent.setPackage(context.getPackageName());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.sendBroadcast(intent);
    }

    /**
     * The broadcast goes to this app's package, with the combined ping string and the reachability
     * flag.
     */
    public final void sendVsimPingResult2(Context context, String netStr, boolean canAccess) {
        LogUtil.i("ProfileRecycler", "sendVsimPingResult()");
        Intent intent = new Intent("com.torleren.VSIM_PING_RESULT");
        intent.setPackage(context.getPackageName());
        intent.putExtra("ping_net_str", netStr);
        intent.putExtra("can_access_network", canAccess);
        context.sendBroadcast(intent);
    }

    /**
     * Until this is called, no removal or notification can happen for profiles that are not
     * soft-SIM.
     */
    public void setLpaStub(LPAServiceStub lpaStub) {
        this.lpaStub = lpaStub;
    }

    /**
     * Until this is called, soft-SIM profiles are skipped and the process check cannot reset
     * anything.
     */
    public void setSoftSimStub(SoftSimServiceStub softSimStub) {
        this.softSimStub = softSimStub;
    }

    /**
     * Passes every stored profile and the enabled iccid (an empty string when none is enabled) to
     * the sync manager, then deletes each profile it returns through deleteProfile. Each outcome
     * is logged with the iccid form returned by getSafeIccid, so one failed deletion does not stop
     * the rest.
     */
    public final void syncProfileState2(Optional<ProfileInfo> profileOpt) {
        LogUtil.i("ProfileRecycler", "syncProfileState()");
        String activatedIccid = "";
        if (profileOpt.isPresent()) {
            activatedIccid = profileOpt.get().getIccid();
        }
        List<ProfileInfo> profiles = profileRepository.findProfilesInfo(null);
        List<ProfileInfo> deletedProfiles = profileSyncHelper.syncProfileStates(profiles, activatedIccid);
        StringBuilder sb = new StringBuilder();
        for (ProfileInfo deleted : deletedProfiles) {
            String iccid = deleted.getIccid();
            boolean result = deleteProfile(iccid);
            sb.append("id: ").append(CommonUtil.getSafeIccid(iccid)).append(", delete result: ").append(result).append("\n");
        }
        LogUtil.i("ProfileRecycler", "syncProfileState: " + sb.toString());
    }
}

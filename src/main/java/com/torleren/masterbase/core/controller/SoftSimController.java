/*
 * Drives a pilot profile through its enable and disable lifecycle on a slot: it picks a profile,
 * calls the soft SIM console to enable or disable the card, and reports each outcome as a
 * "redtea.operator_plan" broadcast with a card_action extra. It tracks the pilot as either
 * enabling (after enableCard returns 0) or enabled (after setEnabledPilot receives a non-empty
 * ICCID). That state lives in fields and in PrefSettings. Two timers hang off a successful enable:
 * mTimer, a watchdog that gives up if the pilot never becomes enabled, and mPilotTimer, which
 * disables the pilot when its validity runs out. It also reports pilot usage to the remote
 * console, queuing a retry on failure, and throttles refreshes of the pilot resources and the PLMN
 * database.
 */
package com.torleren.masterbase.core.controller;

import LocalBroadcastHolder.BroadcastSender;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.masterbase.core.Configurations;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.util.EnablePrefSettings;
import com.torleren.masterbase.core.util.OrderUtil;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.core.util.VSimReportUtilKt;
import com.torleren.masterbase.core.util.dcs.CoreDcsUserAction;
import com.torleren.masterbase.lite.LiteConfigurations;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.SetPilotUsageResponse;
import com.torleren.masterbase.remote.model.UpdatePilotPlmnResponse;
import com.torleren.masterbase.remote.model.UpdatePilotProfileResponse;
import com.torleren.masterbase.remote.model.UsageModel;
import com.torleren.masterbase.sim.SoftSimConsole;
import com.torleren.virtual.softsim.client.pilot.PilotPlmnManager;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SoftSimController {
    private final static String LOG_TAG = "SoftSimController";

    /**
     * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, so updatePilotPlmn refreshes at most once per
     * 30 days.
     */
    private static final long ONE_MONTH = 2592000000L;

    /**
     * The singleton keeps the Context from the first getInstance call for the life of the process,
     * hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile SoftSimController sSoftSimController;

    private SoftSimConsole mSoftSimConsole;
    private RemoteConsole mRemoteConsole;
    private PrefSettings mPrefSettings;
    private EnablePrefSettings mEnablePrefSettings;
    /**
     * Enable-failure watchdog created by scheduleEnablePilotFailedTask. It is cancelled when the
     * pilot becomes enabled or is disabled.
     */
    private Timer mTimer;
    /**
     * Validity timer created by enablePilot. It is cancelled by disablePilot, by
     * setEnabledPilot("") or by a later enablePilot.
     */
    private Timer mPilotTimer;
    /**
     * Written together with the pref by setEnablingPilotWithPres, but getEnablingPilot returns the
     * pref value and only logs this field.
     */
    private String mEnablingPilotIccid = "";
    /**
     * Empty means no enabled pilot. It is read from memory only, although it is also saved to
     * prefs.
     */
    private String mEnabledPilotIccid = "";
    /**
     * -1 means no slot. getWorkingSlotId reads the pref instead, and only forceDisableAll reads
     * this field.
     */
    private int mWorkingSlotId = -1;
    /**
     * Subtracted from the validity so the expiry timer fires 30 s early, e.g. 600000 - 30000 =
     * 570000 ms.
     */
    private static final int DELAY = 30000;
    /**
     * Set by disablePilot and cleared by disableOrderComplete. A non-empty value makes
     * hasDisablingPilotPurchase true during the delay in between.
     */
    private String mDisablingPilotIccid = "";

    private Context mContext;

    private SoftSimController(Context context, SoftSimConsole softSimConsole, RemoteConsole remoteConsole) {
        mSoftSimConsole = softSimConsole;
        mRemoteConsole = remoteConsole;
        mContext = context;
        mPrefSettings = PrefSettings.getInstance(mContext);
        mEnablePrefSettings = new EnablePrefSettings(mContext);
        // The resource check runs only once, when the singleton is first built.
        if (Configurations.sIsSupportedPilotUpdate) {
            checkUpdateForPilot();
        }
    }

    private void checkUpdateForPilot() {
        long lastOpenTimeBefore7Days = mPrefSettings.getLastOpenTimeBefore7Days();
        // Check with the time interval of 7 days
        boolean checkUpdate = DateUtil.currentTimeMillis() - lastOpenTimeBefore7Days > 7 * 24 * 60 * 60 * 1000L
                || lastOpenTimeBefore7Days == 0;
        if (checkUpdate) {
            updatePilotResource();
        }
    }

    /**
     * Runs after Configurations.sDisableDelay through scheduleDisablingTask. The disabling ICCID
     * is cleared before the broadcast, so receivers calling hasDisablingPilotPurchase already see
     * false.
     */
    private void disableOrderComplete() {
        LogUtil.i(LOG_TAG, "disableOrderComplete");
        mPrefSettings.savePilotPurchaseRemainData(-1f);
        Intent intent = new Intent("redtea.operator_plan");
        intent.putExtra("card_action", 119);
        mDisablingPilotIccid = "";
        BroadcastSender.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Double-checked locking on a volatile field. Arguments passed after the first call are
     * ignored.
     */
    public static SoftSimController getInstance(Context context, SoftSimConsole softSimConsole, RemoteConsole remoteConsole) {
        if (sSoftSimController == null) {
            synchronized (SoftSimController.class) {
                if (sSoftSimController == null) {
                    sSoftSimController = new SoftSimController(context, softSimConsole, remoteConsole);
                }
            }
        }
        return sSoftSimController;
    }

    @SuppressLint("StaticFieldLeak")
    private void updatePilotResource() {
        new RequestServerTask<UpdatePilotProfileResponse>(UpdatePilotProfileResponse.class) {

            @Override
            public UpdatePilotProfileResponse requestServer() {
                String lastEnabledPilotIccid = mPrefSettings.getLastEnabledPilotIccid();
                // If no pilot was ever enabled, no request is sent and null is returned, which
                // onSuccess guards against.
                if (TextUtils.isEmpty(lastEnabledPilotIccid)) {
                    return null;
                }
                return mRemoteConsole.updatePilotProfile(lastEnabledPilotIccid);
            }

            @Override
            public void onSuccess(final UpdatePilotProfileResponse result) {
                // The timestamp is refreshed whenever onSuccess runs, even when no update is
                // needed, so the 7-day window restarts.
                mPrefSettings.setLastOpenTimeBefore7Days();
                // Profiles are not replaced while a pilot is enabling or enabled.
                if (result != null && result.mSuccess && result.isNeedUpdate() && !isUsingPilot()) {
                    new Thread() {
                        @Override
                        public void run() {
                            // The console call runs on its own thread, not the callback thread. A
                            // return of 0 counts as success.
                            boolean result1 = mSoftSimConsole.updatePilotProfiles(RemoteUtil.toJson(result.getResources())) == 0;
                            LogUtil.i(LOG_TAG, String.format("UpdatePilotProfiles result %b", result1));
                        }
                    }.start();
                }
            }
        }.start();
    }

    public boolean bindService() {
        return mSoftSimConsole.bindService();
    }

    public boolean stopService() {
        return mSoftSimConsole.stopService();
    }

    /**
     * Builds a UsageModel from the values stored for this ICCID. isNew picks the check endpoint or
     * the report endpoint. On success the stored usage time and MCC are removed. A failed report
     * (isNew false) is cached as JSON under "redtea_pilot_usage"+ICCID and queued for retry. A
     * failed check leaves nothing behind.
     */
    public SetPilotUsageResponse checkPilotUsable(String iccid, boolean isNew) {
        UsageModel usage = new UsageModel();
        usage.setIccid(iccid);
        Long pilotUsageTime = PrefSettings.getInstance(mContext).getPilotUsageTime(iccid);
        LogUtil.i(LOG_TAG, ">>>>>> getPilotUsageTime: " + pilotUsageTime);
        usage.setUseTime(pilotUsageTime);
        usage.setMcc(PrefSettings.getInstance(mContext).getPilotMcc(iccid));

        Long pilotUsageStartTime = PrefSettings.getInstance(mContext).getPilotUsageStartTime(iccid);
        LogUtil.i(LOG_TAG, ">>>>>> getPilotUsageStartTime: " + pilotUsageStartTime);
        // Converts ms to whole seconds, e.g. usage time 1,000,000 and start time 400,000 give 600
        // s.
        int consumeTime = (int) ((pilotUsageTime - pilotUsageStartTime) / 1000);
        LogUtil.i(LOG_TAG, ">>>>>> consumeTime: " + consumeTime + "s");
        usage.setConsumeTime(consumeTime);

        int orderIdByPilotIccid = PrefSettings.getInstance(mContext).getOrderIdByPilotIccid(iccid);
        // A valid associated order makes this type 1, counted from that order's remaining times.
        // Otherwise it is type 3, counted from the free remaining times.
        if (ValidationUtil.isValidOrderId(orderIdByPilotIccid)) {
            usage.setType(1);
            LogUtil.i(LOG_TAG, ">>>>>> getPilotUsageType: " + usage.getType());
            int pilotRemainTimesNoProfile = SystemProp.getPilotRemainTimesNoProfile(mContext, orderIdByPilotIccid);
            usage.setCount(pilotRemainTimesNoProfile);
            LogUtil.i(LOG_TAG, ">>>>>> getPilotUsageCount: " + usage.getCount());
        } else {
            usage.setType(3);
            LogUtil.i(LOG_TAG, ">>>>>> getPilotUsageType: " + usage.getType());
            int freeRemainTimes = SystemProp.getFreeRemainTimes(mContext);
            usage.setCount(freeRemainTimes);
            LogUtil.i(LOG_TAG, ">>>>>> getPilotUsageCount: " + usage.getCount());
        }

        SetPilotUsageResponse response;
        if (isNew) {
            response = mRemoteConsole.checkPilotUsable(usage);
        } else {
            response = mRemoteConsole.setPilotUsage(usage);
        }

        if (response != null && response.mSuccess) {
            PrefSettings.getInstance(mContext).removePilotUsageTime(iccid);
            PrefSettings.getInstance(mContext).removePilotMcc(iccid);
        } else if (!isNew) {
            CacheUtil.getInstance(mContext).put("redtea_pilot_usage" + usage.getIccid(), RemoteUtil.toJson(usage));
            RedteaEngine.getInstance().getTaskProcessor().addSetPilotUsageTask(iccid, true);
        }
        return response;
    }

    /**
     * Sends a caller-built model, e.g. one restored from the cache. Null returns null with no
     * request. Each failure re-caches the model and queues another task under the same key.
     */
    public SetPilotUsageResponse setPilotUsage(UsageModel usage) {
        if (usage == null) {
            return null;
        }
        SetPilotUsageResponse response = mRemoteConsole.setPilotUsage(usage);
        if (response != null && response.mSuccess) {
            PrefSettings.getInstance(mContext).removePilotUsageTime(usage.getIccid());
            PrefSettings.getInstance(mContext).removePilotMcc(usage.getIccid());
        } else {
            CacheUtil.getInstance(mContext).put("redtea_pilot_usage" + usage.getIccid(), RemoteUtil.toJson(usage));
            RedteaEngine.getInstance().getTaskProcessor().addSetPilotUsageTask(usage.getIccid(), true);
        }
        return response;
    }

    @SuppressLint("StaticFieldLeak")
    public void updatePilotPlmn() {
        long lastUpdatePlmnTime = mPrefSettings.getLastUpdatePlmnTime();
        // A stored time of 0 means never updated. A failed request leaves the time unchanged, so
        // the next call tries again.
        boolean updatePlmn = System.currentTimeMillis() - lastUpdatePlmnTime > ONE_MONTH
                || lastUpdatePlmnTime == 0;
        if (updatePlmn) {
            new RequestServerTask<UpdatePilotPlmnResponse>(UpdatePilotPlmnResponse.class) {
                @Override
                public UpdatePilotPlmnResponse requestServer() {
                    String path = PilotPlmnManager.getDbDirectory(mContext) + "plmn.db";
                    // Sends the current PLMN database version and the path "plmn.db" under the
                    // database directory.
                    return mRemoteConsole.updatePilotPlmn(PilotPlmnManager.getPlmnDbVersion(mContext), path);
                }

                @Override
                public boolean onFailure(UpdatePilotPlmnResponse response) {
                    // Failures of this background refresh show no error message.
                    setNeedShowErrorMsg(false);
                    return super.onFailure(response);
                }

                @Override
                public void onSuccess(UpdatePilotPlmnResponse result) {
                    mPrefSettings.setLastUpdatePlmnTime();
                }
            }.start();
        }
    }

    /**
     * The short overloads all end in the four-argument enablePilot. A null or empty mcc means any
     * profile, tipsDelay 0 means no tip time, and orderId -1 means no order.
     */
    public boolean enablePilot(int slotId, String mcc, int orderId) {
        return enablePilot(slotId, mcc, 0L, orderId);
    }

    public boolean enablePilot(int slotId) {
        return enablePilot(slotId, 0L, -1);
    }

    public boolean enablePilot(int slotId, long tipsDelay, int orderId) {
        return enablePilot(slotId, null, tipsDelay, orderId);
    }

    @SuppressLint("DefaultLocale")
    public boolean disablePilot(int slotId, String rule, boolean forceDisable) {
        if (!ValidationUtil.isValidSlot(slotId)) {
            LogUtil.w(LOG_TAG, "disablePilot return false because of slot invalid");
            return false;
        }
        String enabledPilotIccid = getEnabledPilot();
        String enablingPilotIccid = getEnablingPilot();
        boolean hasEnabledPilot = !TextUtils.isEmpty(enabledPilotIccid);
        boolean hasEnablingPilot = !TextUtils.isEmpty(enablingPilotIccid);

        boolean result = true;
        if (forceDisable) {
            if (hasEnabledPilot || hasEnablingPilot) {
                result = mSoftSimConsole.disableCard(slotId) == 0;
                // The profile is deleted whatever disableCard returned.
                mSoftSimConsole.deleteProfile(hasEnabledPilot ? enabledPilotIccid : enablingPilotIccid);
                LogUtil.d(LOG_TAG, String.format("disablePilot() slot[%d] result[%b]", slotId, result));
            } else {
                result = false;
            }
        }

        // Read before setEnablePilotPurchase(false) below clears it; otherwise the delayed
        // disabling task could never be scheduled.
        boolean isPilotPurchasing = mPrefSettings.isEnablePilotPurchase();
        Intent intent = new Intent("redtea.operator_plan");
        if (result) {
            OrderUtil.resetEnablingState();
            String curPilotIccid;
            if (hasEnabledPilot) {
                curPilotIccid = enabledPilotIccid;
                mDisablingPilotIccid = curPilotIccid;
                mSoftSimConsole.cancelNotificationLimit(enabledPilotIccid);
            } else {
                curPilotIccid = enablingPilotIccid;
                mDisablingPilotIccid = curPilotIccid;
                mSoftSimConsole.cancelNotificationLimit(enablingPilotIccid);
            }
            mPrefSettings.setEnablePilotPurchase(false);
            // Clears both the enabled and enabling ICCIDs, cancels mPilotTimer and sets the
            // working slot to -1.
            setEnabledPilot("", -1);
            RedteaEngine.getInstance().getMasterConsole().stopMonitorSlot();
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mPilotTimer != null) {
                mPilotTimer.cancel();
            }

            intent.putExtra("card_action", 107);
            if (slotId >= 0) {
                intent.putExtra("slot_id", slotId);
            }
            if (!TextUtils.isEmpty(rule)) {
                intent.putExtra("description", rule);
            }
        } else {
            intent.putExtra("card_action", 108);
        }
        BroadcastSender.getInstance(mContext).sendBroadcast(intent);

        if (isPilotPurchasing) {
            scheduleDisablingTask();
        }

        return result;
    }

    public boolean disablePilot(int slotId) {
        return disablePilot(slotId, "", true);
    }

    public boolean disablePilot(int slotId, boolean forceDisable) {
        return disablePilot(slotId, "", forceDisable);
    }

    public boolean disablePilot(int slotId, String rule) {
        return disablePilot(slotId, rule, true);
    }

    @SuppressLint("DefaultLocale")
    public boolean enablePilot(int slotId, String mcc, long tipsDelay, int orderId) {
        if (!ValidationUtil.isValidSlot(slotId)) {
            LogUtil.w(LOG_TAG, "enablePilot return false because of slot invalid");
            return false;
        }

        if (LiteConfigurations.sNeedCheckMcc
                && !Configurations.sIsEnablePilotAllowedDomestic
                && MccUtil.isDomestic(LiteEngine.getInstance().getLiteController().getCurrentMcc(mContext))) {
            LogUtil.w(LOG_TAG, "enablePilot return false because of domestic");
            return false;
        }
        // Hot replace: a pilot already on the slot is cleared without a card call, and otherwise
        // any enabled order is disabled with rule "hot_replace".
        if (getWorkingSlotId() != -1) {
            if (isUsingPilot()) {
                disablePilot(getWorkingSlotId(), false);
            } else {
                OrderController orderController = RedteaEngine.getInstance().getMasterConsole().getOrderController();
                OrderModel cacheEnabledOrder = orderController.getEnabledOrder();
                if (cacheEnabledOrder != null) {
                    LogUtil.d(LOG_TAG, "enablePilot: hot enable");
                    orderController.disableOrder(cacheEnabledOrder, "hot_replace", false);
                }
            }
        }
        ProfileInfo pilotProfile = null;
        // An MCC-specific profile is tried first, falling back to any pilot profile.
        if (!MccUtil.isEmptyMcc(mcc)) {
            pilotProfile = mSoftSimConsole.selectPilotProfileByMcc(mcc);
        }
        if (pilotProfile == null) {
            pilotProfile = mSoftSimConsole.selectPilotProfile();
        }

        int validity;
        // Validity is 1,800,000 ms (30 min) for fake order 3 and 600,000 ms (10 min) otherwise.
        if (PlanUtil.isFakeOrder3(orderId)) {
            validity = 1800000;
        } else {
            validity = 600000;
        }

        // Starts non-zero, so a missing profile falls into the failure branch below.
        int result = 1;
        if (pilotProfile != null && mEnablePrefSettings != null) {
            mEnablePrefSettings.resetEnableSettings();
            CoreDcsUserAction.setPilotActiveTime(mContext, DateUtil.currentTimeMillis());
            // Snapshots the data-roaming state of slots 0 and 1 before the enable.
            boolean defaultDataRoamingState = TelephonyUtil.getDataRoamingEnabled(mContext, 0);
            boolean backupSlotRoamingState = TelephonyUtil.getDataRoamingEnabled(mContext, 1);
            mEnablePrefSettings.setDataRoamingState(defaultDataRoamingState, backupSlotRoamingState);
            mEnablePrefSettings.setEnablingSlotId(slotId);
            mEnablePrefSettings.setCurrentPlanIsInArea(true);
        }
        if (pilotProfile != null) {
            // The start time is saved before enableCard, so checkPilotUsable can later compute
            // consumption from it even if this enable fails.
            PrefSettings.getInstance(mContext).savePilotUsageStartTime(
                    pilotProfile.getIccid(),
                    System.currentTimeMillis());
            Log.i(LOG_TAG, ">>>>>> savePilotUsageStartTime: " + System.currentTimeMillis());
            PrefSettings.getInstance(mContext).saveOrderIdAndPilotIccid(
                    pilotProfile.getIccid(),
                    orderId);

            pilotProfile.setPilotAssociatedOrderId(orderId);
            // The quota is 30 MB, converted to bytes before the profile is upserted.
            pilotProfile.setQuota(PlanUtil.convertMb2Byte(30L));
            mSoftSimConsole.upsertProfileInfo(pilotProfile);
            result = mSoftSimConsole.enableCard(slotId, pilotProfile);
            LogUtil.d(LOG_TAG, String.format("enablePilot() slot=%d, result=%b", slotId, result == 0));
            // The busy result returns false with no failure broadcast and no state reset.
            if (result == 110) {
                LogUtil.i(LOG_TAG, "OPERATION_BUSY");
                return false;
            }
        } else {
            LogUtil.e(LOG_TAG, "enablePilot : empty pilotProfile");
        }

        if (result == 0) {
            long curTime = SystemClock.elapsedRealtime();
            long tipTimeLong = 0;
            if (tipsDelay > 0) {
                // The tip time is on the elapsedRealtime clock, e.g. validity 600000, tipsDelay
                // 60000 and curTime 5,000,000 give 5,540,000. A tipsDelay of 0 leaves it at 0.
                tipTimeLong = validity - tipsDelay + curTime;
            }
            LogUtil.d(LOG_TAG, String.format("enablePilot(): tipsTime=[%d]", tipTimeLong));
            String iccid = pilotProfile.getIccid();
            mSoftSimConsole.setNotificationLimit(
                    iccid,
                    tipTimeLong > 0 ? tipTimeLong : 0,
                    0
            );
            if (PlanUtil.isFakeOrder3(orderId)) {
                mPrefSettings.setEnablePilotPurchase(true);
            }
            // The pilot is only enabling here; it becomes enabled through setEnabledPilot, which
            // also cancels the watchdog.
            setEnablingPilot(iccid, slotId);
            mPrefSettings.saveEnablingPilotTime(curTime);
            // The purchase end time uses wall-clock time, while the console expiration uses the
            // elapsedRealtime clock.
            mPrefSettings.savePilotPurchaseEndTime(DateUtil.currentTimeMillis() + validity);
            mSoftSimConsole.updateExpirationTime(iccid, curTime + validity);
            if (mPilotTimer != null) {
                mPilotTimer.cancel();
            }
            mPilotTimer = new Timer();
            mPilotTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String enabledPilot = getEnabledPilot();
                    if (!TextUtils.isEmpty(enabledPilot)) {
                        LogUtil.i(LOG_TAG, "Pilot use time limit mTimer run");

                        disablePilot(slotId, "expire");
                    }
                }
            }, validity - DELAY);
            mPrefSettings.saveLastSlot(slotId);
            // Starts the 120,000 ms (2 min) watchdog that gives up on the enable.
            scheduleEnablePilotFailedTask(slotId, 120000L, orderId);
            PrefSettings.getInstance(mContext).savePilotMcc(iccid, mcc);
        } else {
            // Clears any enabling state and sets the working slot to -1 before reporting the
            // failure.
            OrderUtil.resetEnablingState();
            setEnabledPilot("", -1);
            Intent intent = VSimReportUtilKt.getEnableFailIntent(result, 106);
            intent.putExtra("orderId", orderId);
            BroadcastSender.getInstance(mContext).sendBroadcast(intent);
        }
        return result == 0;
    }

    @SuppressLint("DefaultLocale")
    public void scheduleDisablingTask() {
        // TimerTask serves only as a Runnable here.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                LogUtil.i(LOG_TAG, "scheduleDisablingTask disableOrderComplete");
                disableOrderComplete();
            }
        };
        // A new single-thread pool is created on each call; it is shut down once the task has run.
        ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(1);
        scheduledThreadPool.schedule(task, Configurations.sDisableDelay, TimeUnit.MILLISECONDS);
        scheduledThreadPool.shutdown();
    }

    public void doAfterInitialize(Runnable task) {
        doAfterInitialize(task, 0);
    }

    public void doAfterInitialize(Runnable task, long delay) {
        mSoftSimConsole.doAfterInitialize(task, delay);
    }

    public boolean isServiceBound() {
        return mSoftSimConsole.isServiceBound();
    }

    @SuppressLint("DefaultLocale")
    public void setWorkingSlotId(int slotId) {
        LogUtil.d(LOG_TAG, String.format("setWorkingSlotId: %d", slotId));
        mPrefSettings.saveWorkingSlotId(slotId);
        mWorkingSlotId = slotId;
    }

    @SuppressLint("DefaultLocale")
    public int getWorkingSlotId() {
        LogUtil.d(LOG_TAG, String.format("getWorkingSlotId: %d", mPrefSettings.getWorkingSlotId()));
        return mPrefSettings.getWorkingSlotId();
    }

    public void stopORoaming() {
        LogUtil.i(LOG_TAG, "stopORoaming()");
        mSoftSimConsole.stopSoftSimService();
    }

    public boolean hasCard(int slot) {
        return !TextUtils.isEmpty(mSoftSimConsole.lookupCard(slot));
    }

    @SuppressLint("DefaultLocale")
    public void setEnabledPilot(String iccid, int slotIndex) {
        LogUtil.d(LOG_TAG, String.format("setEnabledPilot iccid %s slot %d", CommonUtil.getSafeIccid(iccid), slotIndex));
        mEnabledPilotIccid = iccid;
        mPrefSettings.saveEnabledPilotIccid(mEnabledPilotIccid);
        setEnablingPilotWithPres("");
        if (!TextUtils.isEmpty(iccid)) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            setWorkingSlotId(slotIndex);
            RedteaEngine.getInstance().getMasterConsole().stopMonitorSlot();
        } else {
            if (mPilotTimer != null) {
                mPilotTimer.cancel();
            }
            setWorkingSlotId(-1);
        }
    }

    @SuppressLint("DefaultLocale")
    public void scheduleEnablePilotFailedTask(int slot, long delay, int orderId) {
        LogUtil.d(LOG_TAG, String.format("scheduleEnablePilotFailedTask(): delay = %d", delay));
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                String enabledPilot = getEnabledPilot();
                if (TextUtils.isEmpty(enabledPilot)) {
                    LogUtil.d(LOG_TAG, "scheduleEnablePilotFailedTask: mTimer out");
                    boolean isInCalling = false;
                    if (TelephonyUtil.isInCalling(mContext)) {
                        LogUtil.i(LOG_TAG, "scheduleEnablePilotFailedTask(): in calling");
                        isInCalling = true;
                    }
                    if (NetworkUtil.isAirplaneMode(mContext)) {
                        LogUtil.i(LOG_TAG, "scheduleEnablePilotFailedTask(): air mode");
                    } else if (!isInCalling) {
                        Intent intent = new Intent("redtea.operator_plan");
                        intent.putExtra("card_action", 106);
                        intent.putExtra("orderId", orderId);
                        BroadcastSender.getInstance(mContext).sendBroadcast(intent);
                        disablePilot(slot);
                        return;
                    }
                    // Reached only in airplane mode or during a call. Rescheduling cancels this
                    // Timer from inside its own task, which Timer allows, and the running task
                    // simply finishes.
                    scheduleEnablePilotFailedTask(slot, 10000L, orderId);
                }
            }
        }, delay <= 0 ? 0 : delay);
    }

    public boolean forceDisableAll() {
        // Relies on the in-memory slot. It resets only the enabling state, not the ICCIDs or
        // timers.
        if (mWorkingSlotId != -1) {
            if (mSoftSimConsole.disableCard(mWorkingSlotId) != 0) {
                return false;
            }
            OrderUtil.resetEnablingState();
        }
        return true;
    }

    @SuppressLint("DefaultLocale")
    public void setEnablingPilot(String iccid, int slot) {
        LogUtil.d(LOG_TAG, String.format("setEnablingPilot iccid %s slot %d", CommonUtil.getSafeIccid(iccid), slot));
        mEnabledPilotIccid = "";
        mPrefSettings.saveEnabledPilotIccid("");
        setEnablingPilotWithPres(iccid);
        if (!TextUtils.isEmpty(iccid)) {
            setWorkingSlotId(slot);
            RedteaEngine.getInstance().getMasterConsole().startMonitorSlot();
        } else {
            setWorkingSlotId(-1);
        }
    }

    public String getEnabledPilot() {
        LogUtil.d(LOG_TAG, String.format("getEnabledPilot: %s", CommonUtil.getSafeIccid(mEnabledPilotIccid)));
        return mEnabledPilotIccid;
    }

    public String getEnablingPilot() {
        LogUtil.d(LOG_TAG, String.format("getEnablingPilot: %s", CommonUtil.getSafeIccid(mEnablingPilotIccid)));
        // Returns the persisted value, not the field it logs.
        return mPrefSettings.getEnablingPilotIccid();
    }

    public boolean findProfile(String iccid) {
        boolean hasProfile = ValidationUtil.isValidIccid(iccid)
                && mSoftSimConsole.hasProfile(iccid) == 0;
        return hasProfile;
    }

    public boolean hasDisablingPilotPurchase() {
        return !TextUtils.isEmpty(mDisablingPilotIccid);
    }

    public boolean isPilotEnabled() {
        return !TextUtils.isEmpty(getEnabledPilot());
    }

    public void setEnablingPilotWithPres(String iccid) {
        mEnablingPilotIccid = iccid;
        mPrefSettings.saveEnablingPilotIccid(mEnablingPilotIccid);
    }

    public boolean isPilotEnabling() {
        return !TextUtils.isEmpty(getEnablingPilot());
    }

    /**
     * True while a pilot is enabling or enabled; enablePilot and updatePilotResource use this to
     * choose their path.
     */
    public boolean isUsingPilot() {
        return isPilotEnabling() || isPilotEnabled();
    }

}

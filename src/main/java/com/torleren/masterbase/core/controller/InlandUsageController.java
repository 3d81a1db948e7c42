/*
 * Manages the inland soft SIM service. It fetches usage data and IMSI profiles from RemoteConsole,
 * installs fetched profiles into SoftSimConsole, and enables or disables a profile in a slot. In
 * memory it tracks that profile as either enabling or enabled. An enable starts a timeout task; if
 * setEnabledImsi(imsi, slot) has not confirmed the profile by then, the task broadcasts a failure
 * and disables it. The two-argument setters keep at most one of the two IMSI fields set, record
 * the working slot in SoftSimController, and start or stop slot monitoring. State changes are
 * announced through local broadcasts with action redtea.operator_plan.
 */
package com.torleren.masterbase.core.controller;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.masterbase.core.Configurations;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.GetIMSIResponse;
import com.torleren.masterbase.remote.model.ImsiResource;
import com.torleren.masterbase.remote.model.InlandUsageResponse;
import com.torleren.masterbase.sim.ResultCode;
import com.torleren.masterbase.sim.SoftSimConsole;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.Global;
import com.torleren.virtual.softsim.client.imsi.ImsiTrafficStats;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class InlandUsageController {

    private static final String LOG_TAG = "InlandUsageController";
    /**
     * 获取IMSI的超时时间，180 秒，即 3 分钟
     */
    private static final int GET_IMSI_TIME_OUT = 180 * 1000;
    /**
     * volatile supports the double-checked null test in getInstance; arguments after the first
     * call are ignored.
     */
    private static volatile InlandUsageController inlandUsageController = null;

    private RemoteConsole remoteConsole;
    private Context context;
    private CacheUtil cacheUtil;
    private PrefSettings prefSettings;
    private SoftSimConsole softSimConsole;
    private SoftSimController softSimController;

    private int disablingImsi = 0;
    /**
     * The confirmed active IMSI. It starts as null and is cleared to an empty string by the
     * setters.
     */
    private String enabledImsi;
    /**
     * The IMSI whose enableCard call succeeded but is not yet confirmed; the timeout task disables
     * it if it stays here.
     */
    private String enablingImsi;

    /**
     * Holds the single pending enable-timeout task. It is cancelled once the IMSI is enabled or
     * disabled, and replaced on each new schedule.
     */
    private Timer timer;

    private InlandUsageController(@NonNull RedteaEngine redteaEngine, @NonNull RemoteConsole remoteConsole, @NonNull SoftSimConsole softSimConsole, @NonNull SoftSimController softSimController) {
        this.context = redteaEngine.getContext();
        this.prefSettings = redteaEngine.getPrefSettings();
        this.remoteConsole = remoteConsole;
        this.softSimConsole = softSimConsole;
        this.softSimController = softSimController;
        this.cacheUtil = CacheUtil.getInstance(redteaEngine.getContext());
    }

    public static InlandUsageController getInstance(@NonNull RedteaEngine redteaEngine, @NonNull RemoteConsole remoteConsole, @NonNull SoftSimConsole softSimConsole, @NonNull SoftSimController softSimController) {
        if (inlandUsageController == null) {
            synchronized (InlandUsageController.class) {
                if (inlandUsageController == null) {
                    inlandUsageController = new InlandUsageController(redteaEngine, remoteConsole, softSimConsole, softSimController);
                }
            }
        }
        return inlandUsageController;
    }

    @Nullable
    public InlandUsageResponse getInLandUsage() {
        InlandUsageResponse inlandUsageResponse = remoteConsole.getInLandUsage();
        // Same pattern as the other controllers: only a successful response is cached, and a
        // failure returns null while keeping the old cache.
        if (inlandUsageResponse != null && inlandUsageResponse.success) {
            cacheUtil.put("redtea_inland_usage",
                    RemoteUtil.toJson(inlandUsageResponse));
        } else {
            inlandUsageResponse = null;
        }

        return inlandUsageResponse;
    }

    public void clearInlandUsage() {
        cacheUtil.remove("redtea_inland_usage");
    }

    @Nullable
    public InlandUsageResponse getInlandUsageFromCache() {
        String inLandDataUsageStr = cacheUtil.get("redtea_inland_usage");
        // A missing or empty entry gives null without parsing.
        return TextUtils.isEmpty(inLandDataUsageStr) ? null :
                RemoteUtil.toInlandUsage(inLandDataUsageStr);
    }

    @Nullable
    public GetIMSIResponse getInlandImsi() {
        // Waits up to GET_IMSI_TIME_OUT ms for a new profile. If the profile cannot be installed,
        // the response is still returned, with success set to false and a localized error message,
        // so callers must check success rather than null.
        GetIMSIResponse response = remoteConsole.getInLandIMSI(GET_IMSI_TIME_OUT);
        if (response != null && response.success) {
            if (!saveImsiToCos(response)) {
                response.success = false;
                response.errorMsg = Global.sContext.getString(R.string.tip_save_imsi_error);
            }
        }

        return response;
    }

    @Nullable
    public GetIMSIResponse getInlandImsi(int orderId) {
        GetIMSIResponse response = remoteConsole.getInLandIMSIWithOrderId(orderId);
        if (response != null && response.success) {
            // Unlike the overload above, an install failure here clears success but sets no
            // errorMsg.
            if (!saveImsiToCos(response))
                response.success = false;
        }

        return response;
    }

    public boolean enableInlandService(int slot, String imsi, int remainData) {
        // Uses the stored expiration date for this IMSI as the time threshold, and remainData
        // widened to long as the data threshold.
        return enableInlandService(slot, imsi, prefSettings.getImsiExpirationDate(imsi), remainData);
    }

    public boolean enableInlandService(int slot, String imsi, long tipsTime, long tipsDataVolume) {
        // If the card is using pilot, release it
        if (softSimController.isUsingPilot()) {
            softSimController.disablePilot(softSimController.getWorkingSlotId(), "");
        }
        // enableCard reports success as 0. Any other code returns false and leaves thresholds,
        // timer and IMSI fields unchanged.
        boolean result = (softSimConsole.enableCard(slot, imsi) == 0);
        LogUtil.d(LOG_TAG, String.format("enableOrder(): slot=[%d], imsi[%s], " +
                "result[%b]", slot, imsi, result));

        if (result) {
            //Set reminding threshold and enable checking with slot is enabled
            LogUtil.d(LOG_TAG, String.format("enableOrder(): tipsTime=[%d], " +
                    "tipsDataVolume[%d]", tipsTime, tipsDataVolume));

            if (!imsi.isEmpty()) {
                // Negative thresholds are clamped to 0, so tipsTime -1 becomes 0. An empty imsi
                // skips setting limits.
                softSimConsole.setNotificationLimit(imsi, tipsTime > 0 ? tipsTime : 0,
                        tipsDataVolume > 0 ? tipsDataVolume : 0);
            }

            // Arms the task that disables this IMSI after SOFTSIM_ENABLED_TIMEOUT ms, unless
            // setEnabledImsi(imsi, slot) cancels the timer first.
            scheduleEnableOrderFailedTask(imsi, Configurations.SOFTSIM_ENABLED_TIMEOUT);

            // Clears enabledImsi, saves the slot as the working slot and starts slot monitoring.
            setEnablingImsi(imsi, slot);

            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("redtea.operator_plan"));
        }
        return result;
    }

    public boolean disableInlandService(String imsi) {
        return disableInlandService(imsi, "");
    }

    public boolean disableInlandService(String imsi, String desc) {
        //只有已启用或正在启用的imsi才会被disable，否则直接返回失败
        boolean result = false;
        // If enabledImsi or enablingImsi is null, equals returns false for it. The card is
        // disabled in the current working slot, not in a slot looked up for this imsi.
        if (imsi.equals(enabledImsi) || imsi.equals(enablingImsi)) {
            int slotId = softSimController.getWorkingSlotId();
            result = (softSimConsole.disableCard(slotId) == 0);
            Log.d(LOG_TAG, String.format("disableInLandService %s in slot %d result %b", imsi, slotId, result));
        }

        // A broadcast is always sent: card_action 114 after a successful disable, and 115 when the
        // imsi matched neither field or disableCard failed.
        Intent intent = new Intent("redtea.operator_plan");
        if (result) {
            LogUtil.d(LOG_TAG, String.format("disableInLandService() imsi is %s", imsi));
            if (!TextUtils.isEmpty(imsi))
                softSimConsole.setNotificationLimit(imsi, 0, 0);

            // Clears both IMSI fields, sets the working slot to -1 and stops slot monitoring.
            setEnabledImsi("", -1);
            //cancel the pending enable-failed task
            if (timer != null)
                timer.cancel();

            intent.putExtra("card_action", 114);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            intent.putExtra("card_action", 115);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        return result;
    }

    /**
     * The task runs on the Timer's own thread after delay ms. Any earlier timer is cancelled
     * first, so only the latest enable is timed.
     */
    public void scheduleEnableOrderFailedTask(final String imsi, long delay) {
        LogUtil.d(LOG_TAG, String.format("scheduleEnableOrderFailedTask(): delay = %d", delay));
        //Report failure and disable the imsi if it is still pending when the delay elapses
        if (timer != null)
            timer.cancel();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.i(LOG_TAG, "scheduleEnableOrderFailedTask(): time out");

                Intent intent = new Intent("redtea.operator_plan");
                // 113 is sent before the disable attempt, so receivers get it even when that
                // attempt finds nothing to disable and then broadcasts 115.
                intent.putExtra("card_action", 113);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                // This call cancels the very timer whose task is running; that is allowed, and the
                // current task still finishes.
                disableInlandService(imsi);
            }
        }, delay);
    }

    public boolean hasEnablingImsi() {
        // The result depends on ValidationUtil.isValidImsi, not just on whether the field is
        // non-empty.
        return ValidationUtil.isValidImsi(enablingImsi);
    }

    public boolean hasEnabledImsi() {
        return ValidationUtil.isValidImsi(enabledImsi);
    }

    /**
     * Moves an IMSI from enabling to enabled. A non-empty imsi cancels the timeout, saves the slot
     * and starts monitoring; a null or empty imsi sets the slot to -1. Because enablingImsi is
     * empty after this call, monitoring stops exactly when imsi is null or empty.
     */
    public void setEnabledImsi(String imsi, int slotId) {
        LogUtil.d(LOG_TAG, String.format("setEnabledImsi() imsi %s slotId %d", imsi, slotId));
        setEnabledImsi(imsi);
        setEnablingImsi("");
        // save/remove current slotId
        if (!TextUtils.isEmpty(imsi)) {
            if (timer != null)
                timer.cancel();
            softSimController.setWorkingSlotId(slotId);
            RedteaEngine.getInstance().getMasterConsole().startMonitorSlot();
        } else {
            softSimController.setWorkingSlotId(-1);
        }

        if (TextUtils.isEmpty(enablingImsi) && TextUtils.isEmpty(enabledImsi)) {
            RedteaEngine.getInstance().getMasterConsole().stopMonitorSlot();
        }
    }

    /**
     * Mirror of setEnabledImsi that leaves the timer running, so the enable timeout still fires if
     * no confirmation arrives.
     */
    public void setEnablingImsi(String imsi, int slotId) {
        LogUtil.d(LOG_TAG, String.format("setEnablingImsi() imsi %s slotId %d", imsi, slotId));
        setEnablingImsi(imsi);
        setEnabledImsi("");

        if (!TextUtils.isEmpty(imsi)) {
            softSimController.setWorkingSlotId(slotId);
            RedteaEngine.getInstance().getMasterConsole().startMonitorSlot();
        } else {
            softSimController.setWorkingSlotId(-1);
        }

        if (TextUtils.isEmpty(enablingImsi) && TextUtils.isEmpty(enabledImsi)) {
            RedteaEngine.getInstance().getMasterConsole().stopMonitorSlot();
        }
    }

    /**
     * Sets only this field. The slot, timer, monitoring and the other IMSI field are left as they
     * are.
     */
    public void setEnabledImsi(String nowImsi) {
        this.enabledImsi = nowImsi;
    }

    public void setEnablingImsi(String toBeEnabledImsi) {
        this.enablingImsi = toBeEnabledImsi;
    }

    /**
     * Installs the response's profile into the soft SIM. A missing profile or an IMSI that fails
     * validation returns false before anything is written. Otherwise the method saves the
     * expiration date to PrefSettings, and the result is true only when addImsi returns 0 and the
     * traffic stats step also succeeds for plan types that PlanUtil says need it.
     */
    private boolean saveImsiToCos(@NonNull GetIMSIResponse response) {
        ImsiResource imsiResource = response.getImsiResource();
        if (imsiResource == null) {
            return false;
        } else if (!ValidationUtil.isValidImsi(imsiResource.getImsi())) {
            return false;
        }

        // save the expirationTime supplied by the remote getimsi response to preference

        prefSettings.saveImsiExpirationDate(imsiResource.getImsi(), response.getExpirationDate());
        int simtype = 0;
        // simtype is 1 for "usim" in any letter case and 0 for anything else, including null.
        if ("usim".equalsIgnoreCase(imsiResource.getSimtype())) {
            simtype = 1;
        }
        // The expiration is read back from PrefSettings after saving, so addImsi receives the
        // value as stored there.
        long expirationTime = prefSettings.getImsiExpirationDate(imsiResource.getImsi());
        // Null strings are sent as empty strings and null lists as empty lists.
        int addImsiResult = softSimConsole.addImsi(
                imsiResource.getImsi() == null ? "" : imsiResource.getImsi(),
                imsiResource.getKi() == null ? "" : imsiResource.getKi(),
                imsiResource.getOpc() == null ? "" : imsiResource.getOpc(),
                imsiResource.getIccid() == null ? "" : imsiResource.getIccid(),
                imsiResource.getAcc() == null ? "" : imsiResource.getAcc(),
                imsiResource.getSpn() == null ? "" : imsiResource.getSpn(),
                imsiResource.getApn() == null ? "" : imsiResource.getApn(),
                imsiResource.getRat(),
                imsiResource.getHplmn() == null ? "" : imsiResource.getHplmn(),
                imsiResource.getEhplmns() == null ? new ArrayList<String>()
                        : imsiResource.getEhplmns(),
                imsiResource.getRplmn() == null ? "" : imsiResource.getRplmn(),
                imsiResource.getOplmns() == null ? new ArrayList<String>()
                        : imsiResource.getOplmns(),
                imsiResource.getFplmns() == null ? new ArrayList<String>()
                        : imsiResource.getFplmns(),
                simtype, imsiResource.getEncryptionMode(), false,
                expirationTime);

        LogUtil.d(LOG_TAG, String.format("Add imsi %s with expirationTime %d result %s", imsiResource.getImsi(), expirationTime, ResultCode.toMsg(addImsiResult)));

        boolean equipImsiResult = true;
        // The traffic step runs even if addImsi failed, and the expiration date stays saved either
        // way.
        if (PlanUtil.isNeededEquipment(response.getType())) {
            equipImsiResult = saveTrafficToCos(response);
        }

        Log.e("InlandUsageController","addImsiResult: " + addImsiResult);
        return (addImsiResult == 0)
                && equipImsiResult;
    }

    /**
     * Stores traffic stats for the IMSI with the plan type and the getPluto value as weight. A
     * permitted-package list is added only when the joined directed and white-list app names are
     * non-empty. Returns true when the upsert returns 0.
     */
    private boolean saveTrafficToCos(@NonNull GetIMSIResponse response) {
        ImsiResource imsiResource = response.getImsiResource();
        ImsiTrafficStats imsiTrafficStats = new ImsiTrafficStats();
        imsiTrafficStats.putImsi(imsiResource.getImsi());
        imsiTrafficStats.putPlanType(response.getType());
        imsiTrafficStats.putWeight(response.getPluto());
        String whiteListStr = PlanUtil.joinPackageName(response.getDirectedApps(),
                response.getWhiteListApps());
        if (whiteListStr != null && !whiteListStr.isEmpty()) {
            imsiTrafficStats.putPermitPackage(whiteListStr);
        }
        int equipImsiResult = softSimConsole.upsertImsiTrafficStats(imsiTrafficStats);

        LogUtil.d(LOG_TAG, String.format("Add imsi %s traffic result %s", imsiResource.getImsi(), ResultCode.toMsg(equipImsiResult)));

        return equipImsiResult == 0;
    }
}

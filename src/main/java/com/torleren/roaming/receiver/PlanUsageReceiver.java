/*
 * Handles USAGE broadcasts about the enabled order's time or data limit, and VSIM_PING_RESULT
 * signal reports. Every USAGE broadcast schedules a usage upload once the service is bound. A
 * non-pilot TIME or QUOTA description also shows a limit notice and sends a limit message, but
 * only when no useful order remains. The ping action passes the ping string and the network-access
 * flag to analytics.
 */
package com.torleren.roaming.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.util.IntentUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.model.enums.HomeFromEnum;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.RedteaSeedlingCardUtil;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.SuTextUtils;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.analytics.AnalyticsUtils;

import java.util.List;
import java.util.Locale;

public class PlanUsageReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "PlanUsageReceiver";
    /**
     * These match the literal values sendMessage writes to the enabled_order_limit_type setting.
     */
    public static final String LIMIT_TYPE_USE_DATA = "data_limit";
    public static final String LIMIT_TYPE_TIME = "time_limit";

    /**
     * Skips when there is no order or plan, the MCC list is null or empty, or it contains "460".
     * QUOTA stores data_limit and TIME stores time_limit. Any other description stores nothing but
     * still sends the message, which goes out with type 3 after 500 ms on the original thread.
     */
    private void sendMessage(final Context context, String desc) {
        final OrderModel order = OrderUtils.getEnabledOrder(context);
        if (order == null) {
            Log.i(LOG_TAG, "order is null");
            return;
        }

        PlanModel dataPlan = order.getDataPlan();
        if (dataPlan == null) {
            Log.i(LOG_TAG, "dataPlan is null");
            return;
        }

        List<String> mccList = dataPlan.getMcc();

        if (mccList == null || mccList.isEmpty()) {
            return;
        }

        if (mccList.contains("460")) {
            Log.i(LOG_TAG, "dataPlan is Domestic");
            return;
        }

        if (desc.equals("QUOTA")) {
            SystemProp.setSettingsString(context, "enabled_order_limit_type",
                    "data_limit");
        } else if (desc.equals("TIME")) {
            SystemProp.setSettingsString(context, "enabled_order_limit_type",
                    "time_limit");
        }

        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                RedteaSeedlingCardUtil.sendLimitMessageIntent(context,
                        3, null);
            }
        }, 500);
    }

    private void showDataLimitDialog(Context context) {
        OrderModel order = OrderUtils.getEnabledOrder(context);
        if (order == null) {
            return;
        }

        PlanModel planModel = order.getDataPlan();
        if (planModel == null) {
            return;
        }

        // The notice with ID 300 is shown only when the remaining-data tips text is non-empty.
        String description = SuTextUtils.getTipsWithRemainDataVolume(order);

        if (!TextUtils.isEmpty(description)) {
            Utils.recommendNotice(order, 300,
                    description,
                    HomeFromEnum.NOTIFICATION_ORDER_LIMIT.getValue());
        }

    }

    /**
     * Uses the application context, because free plans show the notice later, after the service
     * binding. Paid plans show it at once.
     */
    private void showTimeLimitDialog(Context context) {
        final Context appContext = context.getApplicationContext();
        final OrderModel order = OrderUtils.getEnabledOrder(context);

        if (order == null) {
            return;
        }

        PlanModel planModel = order.getDataPlan();
        if (planModel == null) {
            return;
        }

        boolean isFreePlan = PlanUtil.isFreePlan(planModel);
        if (isFreePlan) {
            SoftSimUtil.doAfterBind(appContext, new Runnable() {
                @Override
                public void run() {
                    showLimitDialog(true, appContext, order);
                }
            });
        } else {
            showLimitDialog(false, appContext, order);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        LogUtil.d(LOG_TAG, "onReceive");
        String action = intent.getAction();

        // A null action would fail the case-insensitive comparisons below.
        if (action == null) {
            return;
        }

        if (action.equalsIgnoreCase("com.torleren.USAGE")) {
            String description = null;
            // If reading the extra fails, description stays null and handling ends after the
            // upload is queued.
            try {
                description = intent.getStringExtra("desc");
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "Exception: " + e.toString());
            }
            boolean isPilot = intent.getBooleanExtra("pilot", false);
            // Queued before the description check, so every USAGE broadcast triggers an upload.
            SoftSimUtil.doAfterBind(context, new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(LOG_TAG, "uploadUsage");
                    AnalyticsUtils.uploadUsage(context);
                }
            });

            if (description == null) {
                return;
            }

            LogUtil.d(LOG_TAG, String.format("%s: description[%s] isPilot[%b] ",
                    "com.torleren.USAGE", description, isPilot));
            if (description.equals("TIME")) {
                // The notice and message are sent only for non-pilot usage when no useful order is
                // left. The QUOTA branch below follows the same rule.
                if (!isPilot && !OrderUtils.hasUsefulOrder(context)) {
                    showTimeLimitDialog(context);
                    sendMessage(context, description);
                }
            } else if (description.equals("QUOTA")) {
                if (!isPilot && !OrderUtils.hasUsefulOrder(context)) {
                    showDataLimitDialog(context);
                    sendMessage(context, description);
                }
            }
        } else if (action.equalsIgnoreCase("com.torleren.VSIM_PING_RESULT")) {
            // Missing ping extras are read through IntentUtil, with false as the default for
            // network access.
            String pingNetStr = IntentUtil.getStringExtra(intent, "ping_net_str");
            boolean canAccessNetwork = IntentUtil
                    .getBooleanExtra(intent, "can_access_network", false);
            AnalyticsUtils.uploadSimSignalQuality(context, pingNetStr, canAccessNetwork);
        }
    }

    /**
     * Builds the time-limit notice, ID 301. The hour count comes from converting 3,600,000 ms (one
     * hour) with Utils. Free plans use 600,000 ms converted to minutes instead, and the minute
     * text replaces the hour text.
     */
    public void showLimitDialog(boolean isFreePlan, Context context, OrderModel order) {
        int hours = Utils.convertTimeMillis2Hours(3600000L);
        // The count is formatted with the default locale, and getQuantityString picks the plural
        // form from the same count.
        String hourDesc = String.format(Locale.getDefault(), "%d", hours);
        hourDesc = context.getResources().getQuantityString(AppResources.plurals.text_time_hour,
                hours, hourDesc);

        if (isFreePlan) {
            int minutes = Utils.convertTimeMillis2Minutes(600000L);
            String minuteDesc = String.format(Locale.getDefault(), "%d", minutes);
            minuteDesc = context.getResources().getQuantityString(
                    AppResources.plurals.text_time_minute,
                    minutes,
                    minuteDesc);
            hourDesc = minuteDesc;
        }

        Utils.recommendNotice(order, 301,
                context.getString(AppResources.string.text_plan_time_remain_limit_notice, hourDesc),
                HomeFromEnum.NOTIFICATION_ORDER_LIMIT.getValue());
    }
}

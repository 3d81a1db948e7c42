/*
 * Reports user-action events to StatisticsAgent and keeps the latest activation and service-state
 * values in private SharedPreferences so they can be reported later. Each setter opens a file
 * named by a CoreDcsConstant entry and writes its keys there. The service-state getters read back
 * the same file that setServiceStateInfo writes, and return fixed defaults when nothing has been
 * saved. Only addUserAction accepts a null Context; every other method uses it directly.
 */
package com.torleren.masterbase.core.util.dcs;

import statistics.StatisticsAgent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torleren.masterbase.lite.util.LogUtil;

import java.util.Map;

/**
 * DCS 商户Tag
 */
public class CoreDcsUserAction {
    /**
     * Log tag; in this class only setPilotActiveTime logs with it.
     */
    public static final String TAG = "RedteaRoamingUserActionStatistics";
    /**
     * 运营商DCS数据
     */
    public static final String USER_ACTION_EXPIRED_ORDER_SUCCESS = "201280010";
    public static final String USER_ACTION_DATA_OUT_OF_SERVICE = "201280023";
    public static final String USER_ACTION_DATA_EXPIRED_ORDER_SUCCESS = "201280024";

    public static final String USER_ENTER_ORDER_PURCHASE_TAG = "2012802";
    public static final String USER_ENTER_ORDER_USE_TAG = "2012803";

    /**
     * 上传用户动作，上下文为空时不上传
     **/

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void addUserAction(Context cxt, String eventId, String tag, Map symbol) {
        // A null Context is a silent no-op, so the event is dropped instead of throwing.
        if (cxt == null) {
            return;
        }
        StatisticsAgent.onEvent(cxt, eventId, tag, symbol);
    }


    /***
     * 保存订单号及其激活时间
     *
     * @param cxt 上下文
     */
    @SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
    public static void setActiveInfo(Context cxt, int orderNo, long time) {
        // Order number and time go into the same file in one edit, so a later call replaces both
        // together.
        SharedPreferences sp = cxt.getSharedPreferences(CoreDcsConstant.DCS_ACTIVE_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor activeEditor = sp.edit();
        activeEditor.putInt(CoreDcsConstant.ORDER_NO, orderNo);
        activeEditor.putLong(CoreDcsConstant.ACTIVATE_TIME, time);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new values.
        activeEditor.apply();
    }


    /**
     * 记录试用订单的激活时间
     *
     * @param cxt 上下文
     **/

    public static void setPilotActiveTime(Context cxt, long time) {
        LogUtil.i(TAG, "setPilotActiveTime" + time);
        // This is a separate file from the one setActiveInfo writes, although the ACTIVATE_TIME
        // key is the same.
        SharedPreferences sp = cxt.getSharedPreferences(CoreDcsConstant.DCS_PILOT_ACTIVE_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor activeEditor = sp.edit();
        activeEditor.putLong(CoreDcsConstant.ACTIVATE_TIME, time);
        activeEditor.apply();
    }


    /**
     * 保存业务状态
     * master:  true 开 false 关
     * time 业务状态时间
     **/

    @SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
    public static void setServiceStateInfo(Context cxt, boolean master, long time) {
        // This is the same file that getServiceStateFlag and getServiceStateTime read; state and
        // time are stored in one edit.
        SharedPreferences serviceStateSp = cxt.getSharedPreferences(CoreDcsConstant.DCS_SERVICE_STATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor serviceStateEditor = serviceStateSp.edit();
        serviceStateEditor.putBoolean(CoreDcsConstant.SERVICE_STATE, master);
        serviceStateEditor.putLong(CoreDcsConstant.TIME, time);
        serviceStateEditor.apply();
    }

    // 读取业务状态，默认业务是开的
    public static boolean getServiceStateFlag(Context cxt) {
        SharedPreferences sp = cxt.getSharedPreferences(CoreDcsConstant.DCS_SERVICE_STATE, Context.MODE_PRIVATE);
        // Before any setServiceStateInfo call the key is absent, so true is returned.
        return sp.getBoolean(CoreDcsConstant.SERVICE_STATE, true);
    }


    // 读取业务状态时间，默认为0
    public static long getServiceStateTime(Context cxt) {
        SharedPreferences sp = cxt.getSharedPreferences(CoreDcsConstant.DCS_SERVICE_STATE, Context.MODE_PRIVATE);
        // Here 0 means no state time has been saved yet.
        return sp.getLong(CoreDcsConstant.TIME, 0);
    }
}

/*
 * String keys shared across the app: broadcast action names, intent extra keys, reason strings and
 * integer result codes that go with those broadcasts. Nothing here holds behaviour or state. Since
 * every value is a compile-time constant, code that uses them compiles the literal in, so changing
 * a value means rebuilding every user.
 */
package com.torleren.masterbase.core.common;

public class ActionConstant {

    /**
     * Action names from here through 19 all share one prefix. An action must match exactly for a
     * receiver filter to catch it, so senders and receivers should both use these fields rather
     * than retyped strings.
     */
    public static final String ACTION_NETWORK_ONLINE = "redtea.network_online";

    public static final String ACTION_REGISTER_SUCC = "redtea.register_succ";
    public static final String ACTION_REGISTER_FAIL = "redtea.register_fail";

    public static final String ACTION_ORDERS_UPDATE = "redtea.orders_update";
    public static final String ACTION_ORDER_DELETED = "redtea.orders_deleted";

    public static final String ACTION_MCC_CHANGED = "redtea.mcc_changed";
    public static final String ACTION_LOCATIONS_UPDATE = "redtea.locations_update";
    public static final String ACTION_LOCATIONS_UPDATE_FAILED = "redtea.locations_update.failed";
    public static final String ACTION_SIM_CHANGED = "redtea.sim_changed";
    public static final String ACTION_OPERATOR_PLAN = "redtea.operator_plan";
    public static final String ACTION_SHOE_SELECT_SIM_CARD_DIALOG = "redtea.show_sim_card_dialog";

    /**
     * Unlike the app's own prefixed actions, this and the next value are broadcast names raised by
     * the platform's telephony side, so they must stay exactly as the system sends them.
     */
    public static final String ACTION_SUBINFO_UPDATED = "android.intent.action.ACTION_SUBINFO_RECORD_UPDATED";

    public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    public static final String ACTION_TRANSLATION = "coloros.intent.action.TRANSLATION_MAIN_PAGE";

    /**
     * Carries no prefix, unlike the app's own actions above it.
     */
    public static final String ACTION_LOCATION_CHECK = "action_location_check";

    /**
     * 开机广播
     */
    public static final String ACTION_MCC_CHANGE_FROM_BOOTCOMPLETE = "android.telephony.action.mcc_change";

    /**
     * 系统接收到的广播 可能是和 开机广播合并了
     */
    public static final String ACTION_MCC_CHANGE_FROM_SYSTEM = "android.telephony.action.mcc_change";

    /**
     * 系统定制 广播
     */
    public static final String ACTION_MCC_CHANGE_FROM_SYSTEM_OPLUS = "oplus.intent.action.MCC_CHANGE";

    /**
     * Key and value names from here on are keys for intent extras or values stored under them, not
     * broadcast actions.
     */
    public static final String DISMISS_ACTION = "android.intent.action.NOTICE_DISMISS";
    public static final String CARD_ACTION = "card_action";

    public static final String ORDER_UPDATE_EXTRA = "order_update";
    public static final String ORDER_ID_EXTRA = "orderId";
    public static final String ORDER_STATE_BEFORE_EXTRA = "orderStateBefore";
    public static final String IS_AUTO = "is_auto";

    public static final String EXTRA_ENABLE_FAIL_REASON = "enable_fail_reason";
    public static final String EXTRA_ENABLE_FAIL_STATE = "enable_fail_state";
    public static final String EXTRA_ENABLE_FAIL_DETAIL = "enable_fail_detail";
    public static final String EXTRA_ENABLE_FAIL_SUB_DETAIL = "enable_fail_sub_detail";

    /**
     * Short reason strings, kept separate from the numeric result codes below.
     */
    public static final String DESC_EXPIRE = "expire";
    public static final String DESC_NOT_REMAIN_TIMES = "no_remain_times";
    public static final String DESC_HOT_REPLACE = "hot_replace";
    public static final String DESC_USED_UP = "used_up";
    public static final String DESC_DISABLE_FAILED = "disable_failed";

    public static final String SIM_ACTION = "sim_action";

    /**
     * These SIM state codes use 100 to 104, which overlaps ENABLE_SUCC to DISABLE_FAIL (100 to
     * 103), so a receiver can tell them apart only by which extra or message field it reads.
     */
    public static final int SIM_STATE_LOAD = 100;
    public static final int SIM_STATE_PS = 101;
    public static final int SIM_STATE_CONNECT = 102;
    public static final int SIM_STATE_CHECK = 103;
    public static final int CARD_ABSENT = 104;

    public static final int EVERT_PILOT_ACTIVE = 200;

    public static final String WORKING_SLOT_ID = "slot_id";

    public static final String ORDER_INFO_EXTRA = "orderInfo";
    public static final String ORDER_UPDATE = "have_update";
    public static final String DESCRIPTION = "description";

    /**
     * Result codes run 100 to 103, skip 104, then continue 105 to 119.
     */
    public static final int ENABLE_SUCC = 100;
    public static final int ENABLE_FAIL = 101;
    public static final int DISABLE_SUCC = 102;
    public static final int DISABLE_FAIL = 103;
    public static final int ENABLE_PILOT_SUCC = 105;
    public static final int ENABLE_PILOT_FAIL = 106;

    public static final int DISABLE_PILOT_SUCC = 107;
    public static final int DISABLE_PILOT_FAIL = 108;
    public static final int DISABLE_DELAY_COMPLETE = 109;
    public static final int REVERT_ENABLE_CARD = 110;
    public static final int REVERT_ENABLE_PILOT = 111;

    public static final int ENABLE_NORMAL = 112;
    public static final int ENABLE_HOT = 113;

    public static final int NEED_ENABLE_ORDER = 114;

    public static final int GET_FREE_DATA_PLAN = 115;
    public static final int ENABLE_PILOT_START = 116;
    public static final int ENABLE_PILOT_PURCHASE_SUCC = 117;
    public static final int ENABLE_PILOT_PURCHASE_UNUSABLE = 118;
    public static final int DISABLE_PILOT_DELAY_COMPLETE = 119;
    public static final String PILOT_ENABLE_TO_FREE_PLAN = "pilot_enable_to_free_plan";
}

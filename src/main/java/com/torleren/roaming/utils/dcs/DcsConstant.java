/*
 * Holds string key names and int codes for statistics event data; DcsUserAction shows the pattern,
 * putting USER_ENTER_SOURCE_KEY as a key in the map it reports. All members are public static
 * final constants initialised with literals, so their values are copied into the code that uses
 * them at compile time, and changing one means recompiling those callers. No two key strings here
 * are equal, so combining several in one map never overwrites an entry.
 */
package com.torleren.roaming.utils.dcs;

public class DcsConstant {

    /**
     * Keys are lowercase snake_case text, and the exact string is what a map built with it holds,
     * so renaming a constant is harmless but editing its string changes the key carried.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ORDER_NO = "order_no";
    public static final String PAY_WAY = "pay_way";
    public static final String PURCHASE_DATA = "purchase_data";
    public static final String PURCHASE_DAY = "purchase_day";
    public static final String PURCHASE_LOCATION = "purchase_location";
    public static final String PURCHASE_MONEY = "purchase_money";
    public static final String FAIL_STATE = "fail_state";
    public static final String FAIL_REASON = "fail_reason";
    public static final String ERROR_MSG = "error_msg";
    public static final String NET_TYPE = "net_type";
    public static final String RESULT = "result";
    public static final String MAX_SPEED = "max_speed";
    public static final String IS_FIRST = "is_first";
    public static final String BANNER_CLICK_TIME = "banner_click_time";
    public static final String TIMES = "times";

    public static final String DATA_USED = "data_used";
    public static final String CLICK_TIME = "click_time";
    public static final String SPEED = "speed";
    public static final String WLAN = "wlan";

    public static final String PAGE_URL = "page_url";
    public static final String PAGE_TYPE = "page_type";
    public static final String DCS_ACTIVE_TIME = "dcs_active_time";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String STAY_TIME = "stay_time"; //页面停留的时长
    public static final String BANNER_ID = "banner_id";
    public static final String FANZAI_ID = "fanzai_id";
    public static final String ACTIVATE_RESULT = "activate_result";
    public static final String ACTIVATE_TIME = "activate_time";
    public static final String ACTIVATE_TYPE = "activate_type";
    public static final String LOAD_TIME = "load_time";
    public static final String CID = "cid";
    /**
     * Unlike its neighbours this value is camelCase; the string, not the constant name, is what a
     * map holds, so its text must stay as it is.
     */
    public static final String ELAPSED_REALTIME = "elapsedRealtime";
    public static final String REASON = "reason";
    public static final String PING_TIME = "ping_time";
    public static final String FAIL_DETAIL = "fail_detail";
    public static final String FAIL_SUB_DETAIL = "fail_sub_detail";
    public static final String NETWORK_TYPE = "network_type";


    /**
     * The constant name and its value differ: the key stored is enter_id, which addUserEnterAction
     * pairs with HomeFromEnum.getValue().
     */
    public static final String USER_ENTER_SOURCE_KEY = "enter_id";
    public static final String PROVIDER = "provider";
    public static final String DEVICE_ID = "device_id";
    public static final String ROM_VERSION = "rom_version";
    public static final String ACCESS_NETWORK = "access_network";
    public static final String ACCESS_NETWORK_TEST = "access_network_test";
    public static final String GPS_LOC_STATUS = "gps_loc_status";
    public static final String BUY_FROM = "buy_from";
    public static final String PAY_FROM = "pay_from";
    public static final String KEY_IS_DOMESTIC = "is_domestic";
    public static final String CHOOSE_COUNTRY = "choose_country";
    public static final String FROM_SAU = "from_sau";
    public static final String U_FROM = "u_from";
    public static final String APP_VERSION = "app_version";
    //dcs运营数据上传 location_judgment 打点需要的字段
    public static final String LOCATION_NAME ="location_name";
    public static final String LOCATION_ID ="location_id";
    public static final String KEY_IS_PLAN_IN_AREA = "is_plan_in_area";
    public static final String CARRIER_PLMN = "carrier_plmn";

    public static final String LOCATIONS = "locations";

    /**
     * SIM status keys are spelled out per slot, sim1 and sim2, plus vsim keys; nothing here is
     * computed from a slot index, so another slot would need new names.
     */
    public static final String SIM1_STATUS = "sim1_status";
    public static final String SIM1_ROAMING_STATUS = "sim1_roaming_status";
    public static final String SIM2_STATUS = "sim2_status";
    public static final String SIM2_ROAMING_STATUS = "sim2_roaming_status";
    public static final String VSIM_ROAMING_STATUS = "vsim_roaming_status";
    public static final String VSIM_DATA_STATUS = "vsim_data_status";
    public static final String VSIM_DBM = "vsim_dbm";
    public static final String VSIM_ASULEVEL = "vsim_asulevel";
    public static final String VSIM_RSSNR = "vsim_rssnr";
    public static final String IMEI = "imei";
    public static final String IMSI = "imsi";
    public static final String ACTIVE_SLOT_ID = "active_slot_id";
    public static final String DATA_PLAN_ID = "data_plan_id";
    /**
     * Five value strings, separate from the keys above; each is distinct, so a value can be
     * matched back to one constant with equals.
     */
    public static final String ACTIVATE_TYPE_VALUE_HOME = "home";
    public static final String ACTIVATE_TYPE_VALUE_ORDER_LIST = "order_list";
    public static final String ACTIVATE_TYPE_VALUE_ORDER_DETAIL = "order_detail";
    public static final String ACTIVATE_TYPE_VALUE_AUTO_RESTORE = "auto_restore";
    public static final String ACTIVATE_TYPE_VALUE_FORCE = "force";

    /**
     * Notification values are upper-case, unlike the keys, and each equals its constant name's
     * suffix, e.g. VALUE_NOTIFICATION_LOST_VSIM holds LOST_VSIM.
     */
    public static final String VALUE_NOTIFICATION_MCC ="MCC";
    public static final String VALUE_NOTIFICATION_LOST_VSIM ="LOST_VSIM";
    public static final String VALUE_NOTIFICATION_COMEBACK ="COMEBACK";
    public static final String VALUE_NOTIFICATION_ACTIVE ="ACTIVE";
    public static final String VALUE_NOTIFICATION_SUSPEND ="SUSPEND";
    public static final String VALUE_NOTIFICATION_ORDER_STATUS ="ORDER_STATUS";

    public static final String HAS_TWO_CARD = "has_two_card";
    public static final String O_DATA_SLOTID = "o_data_slotid";
    public static final String V_DATA_SLOTID = "v_data_slotid";
    public static final String ANOTHER_HAS_SLOT= "another_has_slot";
    public static final String REPLACE_SLOT ="replace_slot";
    /**
     * The constant name ACTIVE_HAS_SLOT differs from its value, which carries an is_ prefix.
     */
    public static final String ACTIVE_HAS_SLOT = "is_active_has_slot";
    public static final String CARRIER = "carrier";
    public static final String SERVER ="server";
    public static final String INSTALL_COS_SUCCESS = "install_cos_success";
    public static final String HTTPS_OK = "https_ok";
    public static final String DATA_PLAN_NAME = "data_plan_name";
    public static final String IS_PILOT = "is_pilot";
    public static final String DCS_PILOT_ACTIVE_TIME = "dcs_pilot_active_time";
    public static final String EVENT_TIME = "event_time";
    public static final String DCS_SUCCESS_TIME = "dcs_success_time";

    public static final String ORDER_TYPE = "order_type";


    /**
     * These four int codes take the distinct values 1 to 4 (RECOMMEND_APP 1, TRANSLATION 2,
     * EXCHANGE_RATE 3, TRAVEL_SERVICES 4), though they are not declared in numeric order.
     */
    public static final int TRANSLATION = 2;
    public static final int TRAVEL_SERVICES  = 4;
    public static final int RECOMMEND_APP = 1;

    public static final int EXCHANGE_RATE = 3;
    /**
     * These choose-country codes reuse 1 and 2, the same numbers as RECOMMEND_APP and TRANSLATION,
     * so an int alone cannot tell the two groups apart without knowing which field it came from.
     */
    public static final int CHOOSE_COUNTRY_TYPE_SELECT_BY_SELF = 1;
    public static final int CHOOSE_COUNTRY_TYPE_SEARCH = 2;

    /**
     * DATA_PLAN_ALL is an int while the plan-type constants after it are strings, so they cannot
     * be compared with one another directly.
     */
    public static final int DATA_PLAN_ALL = 0;
    public static final String DATA_PLAN_TYPE_HOT = "hot_plan";
    public static final String DATA_PLAN_TYPE_RECOMMEND = "recommend_plan";
    public static final String DATA_PLAN_TYPE_MULTI = "multi_plan";
    public static final int PILOT_MAX_TIMES = 2;//一个val最多试用两次免费流量

}

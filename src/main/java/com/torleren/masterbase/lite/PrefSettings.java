/*
 * Persists the app's registration, SIM-slot, order, pilot and location state as key/value pairs in
 * one private SharedPreferences file, through a process-wide singleton. Every accessor fetches the
 * preferences with getPrefs() and writes through apply(), so a write shows up in reads at once and
 * reaches disk in the background. Single-value settings use fixed keys. Per-order and per-ICCID
 * values use keys built by appending the id or ICCID to a prefix. Several pairs of keys form
 * two-way maps between an ICCID and an order id, and these must be saved and removed together.
 */
package com.torleren.masterbase.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.LogUtil;

import java.util.Set;

/**
 * Holds no cached values: each getter reads the SharedPreferences file on every call, so state
 * written by one caller is seen by all others through the same singleton.
 */
public class PrefSettings {
    private static final String LOG_TAG = "PrefSettings";
    /**
     * Name of the only preferences file used here; clear() wipes everything stored under it.
     */
    private static final String PREF_NAME = "mb_preferences";
    public static final String KEY_PUSH_MESSAGE_LAST_TIME = "push_message_last_time";
    /**
     * Prefix key: the order id is appended as decimal text, e.g. order 42 gives
     * "expireOrderForOverData_for_orderId_42".
     */
    private static final String KEY_EXPIRE_ORDER_FOR_OVER_DATA_FOR_ORDER_ID = "expireOrderForOverData_for_orderId_";
    /**
     * Prefix key combined with an order id by keyForUsageByOrderId.
     */
    private static final String KEY_USAGE_FOR_ORDER_ID = "usage_for_orderId_";
    private static final String KEY_WORKING_SLOTID = "working_slotid";
    private static final String KEY_KEEP_ALIVE_SERVICE_RUNNING = "keep_alive_service_running";
    private static final String KEY_NEED_REGISTER = "need_register";

    private final static String KEY_SERVER_CONFIG = "SERVER_CONFIG";

    private static final String KEY_RKB = "rkb";
    private static final String KEY_REG_UID = "reg_uid";
    private static final String KEY_REG_TOKEN = "reg_token";
    private static final String KEY_REG_DEVICE_ID = "reg_device_id";
    private static final String KEY_REG_CLIENT_ID = "reg_client_id";
    private static final String KEY_REG_UID_LEVEL = "reg_uid_level";
    private static final String KEY_APK_ID = "apk_id";
    private static final String KEY_REGISTER_MESSAGE = "register_message";
    private static final String KEY_LAST_SLOT = "last_slot";

    private static final String KEY_TIME_CORRECTION_DELTA = "time_correction_delta";

    private static final String KEY_ENABLING_ORDER_ID = "enabling_orderId";
    private static final String KEY_ENABLED_ORDER_ID = "enabled_orderId";
    private static final String KEY_DISABLE_ORDER_ID = "disable_orderId";
    private static final String KEY_ENABLING_STATE = "enabling_state";
    private static final String KEY_PRE_ORDER_MSG = "pre_order_msg";

    private final static String KEY_ENABLING_ORDER_TIME = "enabling_time";
    private final static String KEY_DISABLE_ORDER_TIME = "disable_time";

    private final static String KEY_ENABLING_ORDER_ID_FOR_SHIPPING_ACTIVATE = "enabling_orderId_for_shipping_activate";

    private static final String VISM_CARD_STATE = "vism_card_state";

    private static final String KEY_SYSTEM_SUPPORT_APP = "system_support_app";

    /**
     * Shared by the enabled, enabling and disable order setters, so it holds the type passed to
     * whichever of them ran last.
     */
    private static final String KEY_USEFUL_TYPE = "plan_type";
    //用于记录数据注册信息
    private static final String KEY_DATA_REGISTER_CARRIER = "data_register_carrier";
    private static final String KEY_DATA_REGISTER_STATE = "data_register_state";

    private static final String KEY_SLOT_MCC_CHANGE = "slot_mcc_change";

    private static final String KEY_PAY_SOURCE = "pay_source";

    /**
     * Prefix keys from here to KEY_NO_PROFILE_ORDERID_BY_ICCID pair up as forward and reverse maps
     * for paid, free and no-profile orders; each is completed with an ICCID or an order id.
     */
    private static final String KEY_ICCID_FOR_ORDER = "iccid_for_order_" ;

    private static final String KEY_ORDER_ID_FOR_ICCID = "orderId_for_";

    private static final String KEY_FREE_ORDER_ID_FOR_ICCID = "free_orderId_for_";

    private static final String KEY_ICCID_FOR_FREE_ORDER = "iccid_for_free_order_";

    private static final String KEY_ICCID_BY_NO_PROFILE_ORDERID = "iccid_by_";

    private static final String KEY_NO_PROFILE_ORDERID_BY_ICCID = "no_profile_orderId_by_";

    /**
     * Prefix keys completed with an order id; the paid and free variants differ in text, so the
     * same id can carry separate dates for each kind of order.
     */
    private static final String KEY_ORDER_EXPITATION_DATE = "expirationDate_for_order";
    private static final String KEY_ORDER_ENDTIME = "endTime_for_order";
    private static final String KEY_FREE_ORDER_EXPITATION_DATE = "expirationDate_for_freeOrder";
    private static final String KEY_FREE_ORDER_ENDTIME = "endTime_for_freeOrder";

    private static final String KEY_PILOT_PURCHASE_ENDTIME= "endTime_for_pilot_purchase";

    private static final String KEY_ENABLE_PILOT_PURCHASE = "enable_pilot_purchase";

    private static final String LAST_OPEN_TIME_BEFORE_7_DAYS = "lastOpenTimeBefore7Days";
    private static final String LAST_UPDATE_PLMN_TIME = "lastUpdatePlmnTime";

    //存储暂停的order
    private static final String KEY_PAUSE_ORDER_ID = "pause_order_id";

    private static final String KEY_ICCID_FOR_PILOT_USAGE_TIME = "iccid_for_pilot_usage_time";

    private static final String KEY_ICCID_FOR_PILOT_USAGE_START_TIME = "iccid_for_pilot_usage_start_time" ;

    private static final String KEY_ENABLING_PILOT_TIME = "enabling_pilot_time";

    //used to save user banner click times
    private static final String KEY_CLICK_USER_BANNER_TIMES = "click_user_banner_times";

    //存储是否领取免费流量包
    private static final String KEY_RECEIVE_FREE_ORDER = "is_receive_free_order";

    private static final String KEY_REGION_MARK = "REGION_MARK";

    //存储当前 mcc
    private static final String KEY_LAST_MCC = "last_mcc";
    //保存上次定位的时间戳
    private static final String KEY_LAST_LOCATION_REQUEST_TIME = "last_location_time";

    //If location is canceled, save the cancel time
    private static final String KEY_CANCEL_LOCATION = "cancel_location";

    private static final String KEY_LAST_NOTIFY_MCC = "lastNotifyMcc";

    private static final String KEY_LAST_VERSION = "last_ver_name";
    private static final String KEY_CUSTOM_APP_VERSION = "custom_app_version";

    private static final String COUNTRY_CODE = "country_code";

    private static final String KEY_IS_SEEDLING_CARD_CREATE = "is_seedling_card_create";

    private static final String KEY_ENABLING_PILOT_ICCID = "enabling_pilot_iccid";
    private static final String KEY_ENABLED_PILOT_ICCID = "enabled_pilot_iccid";

    /**
     * Used as a complete key by the remain-data accessors, even though it ends in an underscore
     * like the prefix keys.
     */
    private static final String KEY_PILOT_PURCHASE_REMAIN_DATA = "pilot_purchase_remain_data_";

    private static final String KEY_IMEI = "imei";

    //保存试用卡iccid
    private static final String KEY_LAST_ENABLED_PILOT = "last_enabled_pilot";

    /**
     * Prefix key completed by keyForPilotMccByIccid with the string callers pass in.
     */
    private static final String KEY_PILOT_MCC = "pilot_mcc_";

    private static final String KEY_USED_ORDER_AFTER_UPDATE = "USED_ORDER_AFTER_UPDATE";

    /**
     * Public so callers can pass it to saveLongSeedlingCardObj and getLongSeedlingCardObj as the
     * key.
     */
    public static final String KEY_LONG_SEEDLING_CARD_RECOMMEND = "longSeedlingCardJsonSubscribeRecommend";

    private static final String KEY_LONG_SEEDLING_CARD_DESTINATION_MCC = "longSeedlingCardDestionationMcc";
    private static final String KEY_LONG_SEEDLING_CARD_DESTINATION_COUNTRY = "longSeedlingCardDestionationCountry";

    private static final String KEY_LAST_ORDER_FINISHED_ID = "last_order_finished_id";

    /**
     * Public keys for the string sets handled by getTaskIds and saveTaskIds.
     */
    public static final String KEY_TASK_SET_PILOT_USAGE = "task_set_pilot_usage";
    public static final String KEY_TASK_FREE_EXPIRED = "task_free_expired";
    public static final String KEY_TASK_EXPIRED_DATA = "task_expired_data";
    public static final String KEY_TASK_EXPIRED = "task_expired";
    public static final String KEY_TASK_GET_PROFILE = "task_get_imsi";
    public static final String KEY_TASK_ACTIVATE = "task_activate";
    public static final String KEY_TASK_ACTIVATE_FREE= "task_activate_free";//准备激活免费卡
    public static final String KEY_TASK_GET_FREE = "task_get_free";


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PrefSettings sInstance = null;
    /**
     * Always the application context, so the singleton never keeps an Activity or Service alive.
     */
    private Context mContext;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one. The context passed
     * on later calls is ignored.
     */
    public static PrefSettings getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PrefSettings.class) {
                if (sInstance == null) {
                    sInstance = new PrefSettings(context);
                }
            }
        }
        return sInstance;
    }

    private PrefSettings(Context context) {
        // Only the application context is kept, so the instance can outlive whatever component
        // first called getInstance.
        mContext = context.getApplicationContext();
    }

    /**
     * Called on every access instead of being cached in a field; Android returns the same
     * SharedPreferences object for a given file name within the process.
     */
    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in the file, including registration data, order mappings and task sets,
     * not just the settings of one feature.
     */
    public void clear(){
        getPrefs().edit().clear().apply();
    }

    public boolean supportRkb() {
        return getPrefs().getBoolean(KEY_RKB, false);
    }

    public void saveRkb(boolean isAble) {
        getPrefs().edit().putBoolean(KEY_RKB, isAble).apply();
    }

    public String getEnablingPilotIccid(){
        return getPrefs().getString(KEY_ENABLING_PILOT_ICCID,null);
    }

    /**
     * An empty or null ICCID removes the key rather than storing "", so getEnablingPilotIccid then
     * returns null.
     */
    public void saveEnablingPilotIccid(String iccid){
        SharedPreferences.Editor editor = getPrefs().edit();
        if (TextUtils.isEmpty(iccid))
            editor.remove(KEY_ENABLING_PILOT_ICCID).apply();
        else
            editor.putString(KEY_ENABLING_PILOT_ICCID, iccid).apply();
    }

    public String getEnabledPilotIccid(){
        return getPrefs().getString(KEY_ENABLED_PILOT_ICCID,null);
    }

    /**
     * Same removal rule as saveEnablingPilotIccid: empty or null input deletes the key, so the
     * getter yields null.
     */
    public void saveEnabledPilotIccid(String iccid){
        SharedPreferences.Editor editor = getPrefs().edit();
        if (TextUtils.isEmpty(iccid)){
            editor.remove(KEY_ENABLED_PILOT_ICCID).apply();
        }
        else
            editor.putString(KEY_ENABLED_PILOT_ICCID, iccid).apply();
    }


    /**
     * Missing registration values read as an empty string, not null, so callers can check for ""
     * without a null check.
     */
    public String getRegUid() {
        return getPrefs().getString(KEY_REG_UID, "");
    }

    public void saveRegUid(String uid) {
        getPrefs().edit().putString(KEY_REG_UID, uid).apply();
    }

    public String getRegToken() {
        return getPrefs().getString(KEY_REG_TOKEN, "");
    }

    public void saveRegToken(String token) {
        getPrefs().edit().putString(KEY_REG_TOKEN, token).apply();
    }

    public String getRegDeviceId() {
        return getPrefs().getString(KEY_REG_DEVICE_ID, "");
    }

    public void saveRegDeviceId(String deviceId) {
        getPrefs().edit().putString(KEY_REG_DEVICE_ID, deviceId).apply();
    }

    public String getRegClientId() {
        return getPrefs().getString(KEY_REG_CLIENT_ID, "");
    }

    public void saveRegClientId(String clientId) {
        getPrefs().edit().putString(KEY_REG_CLIENT_ID, clientId).apply();
    }

    public int getRegUidLevel(){
        return getPrefs().getInt(KEY_REG_UID_LEVEL,0);
    }

    public void saveRegUidLevel(int level){
        getPrefs().edit().putInt(KEY_REG_UID_LEVEL,level).apply();
    }

    public String getApkId(){
        return getPrefs().getString(KEY_APK_ID,"");
    }

    public void saveApkId(String level){
        getPrefs().edit().putString(KEY_APK_ID,level).apply();
    }

    /**
     * Returns null when nothing has been saved. Android requires that the returned set not be
     * modified, so copy it before changing it and save the copy.
     */
    public Set<String> getRegisterMessage(){
        return getPrefs().getStringSet(KEY_REGISTER_MESSAGE,null);
    }

    /**
     * The set is stored as given. Mutating it after saving is not guaranteed to reach storage, so
     * pass a fresh set for each update.
     */
    public void saveRegisterMessage(Set<String> msg){
        SharedPreferences.Editor editor = getPrefs().edit().putStringSet(KEY_REGISTER_MESSAGE,msg);
        if(editor != null){
            editor.apply();
        }
    }

    /**
     * Reads -1 only when no slot has been saved since install or clear(), because saveLastSlot
     * never stores a negative value.
     */
    public int getLastSlot(){
        return getPrefs().getInt(KEY_LAST_SLOT,-1);
    }

    public void saveLastSlot(int slot){
        // Negative slot numbers are dropped silently, leaving the previous slot in place.
        if(slot < 0){
            return;
        }
        getPrefs().edit().putInt(KEY_LAST_SLOT,slot).apply();
    }


    /**
     * Unlike the last slot, the setter below stores any value, including negatives, so -1 can mean
     * either unset or explicitly set.
     */
    public int getWorkingSlotId() {
        return getPrefs().getInt(KEY_WORKING_SLOTID, -1);
    }

    public void saveWorkingSlotId(int slotId) {
        getPrefs().edit().putInt(KEY_WORKING_SLOTID, slotId).apply();
    }

    /**
     * A negative default of -1.0 lets callers tell "never saved" apart from a real remaining
     * amount of 0.
     */
    public float getPilotPurchaseRemainData(){
        return getPrefs().getFloat(KEY_PILOT_PURCHASE_REMAIN_DATA, -1.0F);
    }

    public void savePilotPurchaseRemainData(float remainData){
        getPrefs().edit().putFloat(KEY_PILOT_PURCHASE_REMAIN_DATA, remainData).apply();
    }

    public boolean isKeepAliveServiceRunning() {
        return getPrefs().getBoolean(KEY_KEEP_ALIVE_SERVICE_RUNNING, false);
    }

    public void setIsKeepAliveServiceRunning(boolean isKeepAliveServiceRunning){
        getPrefs().edit().putBoolean(KEY_KEEP_ALIVE_SERVICE_RUNNING, isKeepAliveServiceRunning).apply();
    }

    /**
     * Defaults to false, so a fresh install or a cleared file reports that no registration is
     * needed until saveNeedRegister(true) runs.
     */
    public boolean needRegister(){
        return getPrefs().getBoolean(KEY_NEED_REGISTER, false);
    }

    public void saveNeedRegister(boolean needReg){
        getPrefs().edit().putBoolean(KEY_NEED_REGISTER, needReg).apply();
    }

    public void setVsimCardStateState(int cardState){
        getPrefs().edit().putInt(VISM_CARD_STATE, cardState).apply();
    }

    public int getVsimCardStateState(){
        return getPrefs().getInt(VISM_CARD_STATE, -1);
    }

    public void setServerConfig(int serverState){
        getPrefs().edit().putInt(KEY_SERVER_CONFIG, serverState).apply();
    }

    public int getServerConfig(){
        return getPrefs().getInt(KEY_SERVER_CONFIG, -1);
    }

    public void setTimeCorrectionDelta(long delta){
        getPrefs().edit().putLong(KEY_TIME_CORRECTION_DELTA, delta).apply();
    }

    /**
     * Long.MAX_VALUE is the unset marker, which keeps a stored correction of 0 distinguishable
     * from no correction ever saved.
     */
    public long getTimeCorrectionDelta(){
        return getPrefs().getLong(KEY_TIME_CORRECTION_DELTA, Long.MAX_VALUE);
    }

    public void setEnablingState(int enablingState){
        getPrefs().edit().putInt(KEY_ENABLING_STATE, enablingState).apply();
    }

    /**
     * -1 when no enabling state has been recorded.
     */
    public int getEnablingState(){
        return getPrefs().getInt(KEY_ENABLING_STATE, -1);
    }

    /**
     * Stored as a single string that may hold either an order id or a slot id; callers must
     * interpret it consistently on read.
     */
    public void setPreOrderIdOrSlotId(String pre){
        getPrefs().edit().putString(KEY_PRE_ORDER_MSG, pre).apply();
    }

    public String getPreOrderIdOrSlotId(){
        return getPrefs().getString(KEY_PRE_ORDER_MSG, "");
    }

    /**
     * Removing the key makes the getter return "" again.
     */
    public void clearPreOrderIdOrSlotId(){
        getPrefs().edit().remove(KEY_PRE_ORDER_MSG).apply();
    }

    /**
     * 0 is the default for the enabled, enabling and disable order ids, so 0 reads as no order.
     */
    public int getEnabledOrderId(){
        return getPrefs().getInt(KEY_ENABLED_ORDER_ID, 0);
    }

    /**
     * Writes the order id and then the shared useful type in two separate apply() calls. The type
     * is overwritten by the last enabling, enabled or disable save, whichever order it belongs to.
     */
    public void saveEnabledOrderId(int enabledOrderId, int type){
        getPrefs().edit().putInt(KEY_ENABLED_ORDER_ID, enabledOrderId).apply();
        setUsefulType(type);
    }

    public int getEnablingOrderId(){
        return getPrefs().getInt(KEY_ENABLING_ORDER_ID, 0);
    }

    public void saveEnablingOrderId(int enabledOrderId, int type){
        getPrefs().edit().putInt(KEY_ENABLING_ORDER_ID, enabledOrderId).apply();
        setUsefulType(type);
    }

    /**
     * If the key holds a value of another type, getInt throws ClassCastException; this is caught
     * and logged, and 0 is returned as if no order were stored.
     */
    public int getDisableOrderId(){
        int orderId = 0;
        try{
            orderId = getPrefs().getInt(KEY_DISABLE_ORDER_ID, 0);
        }catch(Exception e){
            LogUtil.e(LOG_TAG, "getFreeOrderIdForIccid: " + e.getMessage());
        }
        return orderId;
    }

    /**
     * Also overwrites the shared useful type, so disabling an order changes the value
     * getUsefulType reports.
     */
    public void saveDisableOrderId(int disableOrderId, int type){
        getPrefs().edit().putInt(KEY_DISABLE_ORDER_ID, disableOrderId).apply();
        setUsefulType(type);
    }

    /**
     * Timestamps below default to 0 when never saved, so callers comparing them with the current
     * time see a very old time.
     */
    public long getEnablingOrderTime(){
        return getPrefs().getLong(KEY_ENABLING_ORDER_TIME, 0);
    }

    public void saveEnablingOrderTime(long time){
        getPrefs().edit().putLong(KEY_ENABLING_ORDER_TIME, time).apply();
    }

    public long getDisableOrderTime(){
        return getPrefs().getLong(KEY_DISABLE_ORDER_TIME, 0);
    }

    public void saveDisableOrderTime(long time){
        getPrefs().edit().putLong(KEY_DISABLE_ORDER_TIME, time).apply();
    }

    public int getEnablingOrderIdForShippingActivate(){
        return getPrefs().getInt(KEY_ENABLING_ORDER_ID_FOR_SHIPPING_ACTIVATE, 0);
    }

    public void saveEnablingOrderIdForShippingActivate(int enablingOrderId){
        getPrefs().edit().putInt(KEY_ENABLING_ORDER_ID_FOR_SHIPPING_ACTIVATE, enablingOrderId).apply();
    }

    /**
     * Defaults to true, so the app counts as supported until setIsSystemSupportApp(false) is
     * stored.
     */
    public boolean getIsSystemSupportApp(){
        return getPrefs().getBoolean(KEY_SYSTEM_SUPPORT_APP, true);
    }

    public void setIsSystemSupportApp(boolean isSupport){
        getPrefs().edit().putBoolean(KEY_SYSTEM_SUPPORT_APP, isSupport).apply();
    }

    public int getUsefulType(){
        return getPrefs().getInt(KEY_USEFUL_TYPE, 0);
    }

    public void setUsefulType(int type){
        getPrefs().edit().putInt(KEY_USEFUL_TYPE, type).apply();
    }

    /**
     * The Long parameter is unboxed by putLong, so passing null throws NullPointerException.
     */
    public void saveOrderUsage(int orderId, Long usage){
        getPrefs().edit().putLong(keyForUsageByOrderId(orderId), usage).apply();
    }

    /**
     * Missing usage reads as 0 and comes back autoboxed as a Long.
     */
    public Long getOrderUsage(int orderId){
        return getPrefs().getLong(keyForUsageByOrderId(orderId), 0L);
    }

    public void removeOrderUsage(int orderId){
        getPrefs().edit().remove(keyForUsageByOrderId(orderId)).apply();
    }

    /**
     * Stored as a float under the expire-over-data prefix, separate from the long usage kept by
     * saveOrderUsage for the same order id.
     */
    public void saveOrderForOverDataUsage(int orderId, float usage){
        getPrefs().edit().putFloat(keyExpireOrderForOverDataByOrderId(orderId), usage).apply();
    }

    public float getOrderForOverDataUsage(int orderId){
        return getPrefs().getFloat(keyExpireOrderForOverDataByOrderId(orderId), 0);
    }

    public void removeOrderForOverDataUsage(int orderId){
        getPrefs().edit().remove(keyExpireOrderForOverDataByOrderId(orderId)).apply();
    }

    /**
     * The two data-registration values are stored independently; neither setter touches the other
     * key.
     */
    public String getRegistrationState(){
        return getPrefs().getString(KEY_DATA_REGISTER_STATE, "");
    }

    public void setRegistrationState(String dataState){
        getPrefs().edit().putString(KEY_DATA_REGISTER_STATE, dataState).apply();
    }

    public String getRegisterFailCarrier(){
        return getPrefs().getString(KEY_DATA_REGISTER_CARRIER, "");
    }

    public void setRegisterFailCarrier(String carrier){
        getPrefs().edit().putString(KEY_DATA_REGISTER_CARRIER, carrier).apply();
    }

    /**
     * Returns 0 when unset, which cannot be told apart from a stored slot 0.
     */
    public int getSlotMccChange(){
        return getPrefs().getInt(KEY_SLOT_MCC_CHANGE, 0);
    }

    public void setSlotMccChange(int slot){
        getPrefs().edit().putInt(KEY_SLOT_MCC_CHANGE, slot).apply();
    }

    public void setPaySource(String paySource){
        getPrefs().edit().putString(KEY_PAY_SOURCE, paySource).apply();
    }

    public String getPaySource(){
        return getPrefs().getString(KEY_PAY_SOURCE, "");
    }

    /**
     * Writes both directions in one editor and one apply(). For ICCID "8900" and order 42 it
     * stores "orderId_for_8900" = 42 and "iccid_for_order_42" = "8900".
     */
    public void saveOrderIdAndIccid(String iccid, int orderId){
        getPrefs().edit()
                .putInt(keyForOrderIdByIccid(iccid), orderId)
                .putString(keyForOrderIccidById(orderId), iccid)
                .apply();
    }

    /**
     * Same guard as getDisableOrderId: a wrongly typed stored value is logged and read as 0, the
     * no-order value.
     */
    public int getOrderIdForIccid(String iccid){
        int orderId = 0;
        try{
            orderId = getPrefs().getInt(keyForOrderIdByIccid(iccid), 0);
        }catch(Exception e){
            LogUtil.e(LOG_TAG, "getOrderIdForIccid: " + e.getMessage());
        }
        return orderId;
    }


    /**
     * Reverse lookup of saveOrderIdAndIccid; "" when the order has no mapping.
     */
    public String getOrderIccidForId(int orderId){
        return getPrefs().getString(keyForOrderIccidById(orderId), "");
    }

    /**
     * Reads the ICCID before removing anything, because the forward key can only be rebuilt from
     * it. If the order has no stored ICCID, the forward removal targets the bare prefix key
     * "orderId_for_".
     */
    public void removeOrderPrefForId(int orderId) {
        String iccid = getOrderIccidForId(orderId);
        getPrefs().edit()
                .remove(keyForOrderIdByIccid(iccid))
                .remove(keyForOrderIccidById(orderId))
                .apply();
    }

    /**
     * Same two-way layout as saveOrderIdAndIccid but under the no-profile prefixes, so a
     * paid-order mapping and a pilot mapping for one ICCID do not overwrite each other.
     */
    public void saveOrderIdAndPilotIccid(String iccid, int orderId){
        getPrefs().edit()
                .putInt(keyForNoProfileOrderIdByIccid(iccid), orderId)
                .putString(keyForIccidByNoProfileOrderId(orderId), iccid)
                .apply();
    }

    /**
     * Not wrapped in a try block, unlike the paid and free lookups, so a wrongly typed stored
     * value makes getInt throw here.
     */
    public int getOrderIdByPilotIccid(String iccid){
        return getPrefs().getInt(keyForNoProfileOrderIdByIccid(iccid), 0);
    }

    /**
     * Removes only the ICCID-to-order direction; call removePilotIccidByOrderId as well to drop
     * the reverse entry.
     */
    public void removeOrderIdByPilotIccid(String iccid){
        getPrefs().edit().remove(keyForNoProfileOrderIdByIccid(iccid)).apply();
    }

    public String getPilotIccidByOrderId(int orderId){
        return getPrefs().getString(keyForIccidByNoProfileOrderId(orderId), "");
    }

    /**
     * Removes only the order-to-ICCID direction of the pilot mapping.
     */
    public void removePilotIccidByOrderId(int orderId){
        getPrefs().edit().remove(keyForIccidByNoProfileOrderId(orderId)).apply();
    }

    /**
     * Free-order counterpart of saveOrderIdAndIccid, using separate prefixes so paid and free
     * mappings for the same ICCID coexist.
     */
    public void saveFreeOrderIdAndIccId(String iccid, int orderId){
        getPrefs().edit()
                .putInt(keyForFreeOrderIdByIccid(iccid), orderId)
                .putString(keyForFreeOrderIccidById(orderId), iccid)
                .apply();
    }

    /**
     * Catches a ClassCastException from a wrongly typed value, logs it and returns 0.
     */
    public int getFreeOrderIdForIccid(String iccid){
        int orderId = 0;
        try{
            orderId = getPrefs().getInt(keyForFreeOrderIdByIccid(iccid), 0);
        }catch(Exception e){
            LogUtil.e(LOG_TAG, "getFreeOrderIdForIccid: " + e.getMessage());
        }
        return orderId;
    }

    public String getFreeOrderIccidForId(int orderId){
        return getPrefs().getString(keyForFreeOrderIccidById(orderId), "");
    }

    /**
     * Same read-then-remove order as removeOrderPrefForId, applied to the free-order keys.
     */
    public void removeFreeOrderPrefForId(int orderId) {
        String iccid = getFreeOrderIccidForId(orderId);
        getPrefs().edit()
                .remove(keyForFreeOrderIdByIccid(iccid))
                .remove(keyForFreeOrderIccidById(orderId))
                .apply();
    }

    public void saveOrderExpirationDate(int orderId, long expirationDate){
        getPrefs().edit().putLong(keyForOrderExpirationDate(orderId), expirationDate).apply();
    }

    /**
     * Expiration and end-time getters return -1 when the order has nothing stored, so a real
     * timestamp is never mistaken for unset.
     */
    public long getOrderExpirationDate(int orderId){
        return getPrefs().getLong(keyForOrderExpirationDate(orderId), -1L);
    }

    public void saveOrderEndTime(int orderId, long endTime){
        getPrefs().edit().putLong(keyForOrderEndTime(orderId), endTime).apply();
    }

    public long getOrderEndTime(int orderId){
        return getPrefs().getLong(keyForOrderEndTime(orderId), -1L);
    }

    /**
     * Free-order times live under their own prefixes, so the same order id returns different
     * values here and from getOrderEndTime.
     */
    public long getFreeOrderEndTime(int orderId){
        return getPrefs().getLong(keyForFreeOrderEndTime(orderId), -1L);
    }

    public void saveFreeOrderExpirationDate(int orderId, long expirationDate){
        getPrefs().edit().putLong(keyForFreeOrderExpirationDate(orderId), expirationDate).apply();
    }

    public void saveFreeOrderEndTime(int orderId, long endTime){
        getPrefs().edit().putLong(keyForFreeOrderEndTime(orderId), endTime).apply();
    }

    public long getFreeOrderExpirationDate(int orderId){
        return getPrefs().getLong(keyForFreeOrderExpirationDate(orderId), -1L);
    }

    /**
     * Key builders append the value with string concatenation, so an int id appears in decimal and
     * a null ICCID becomes the text "null".
     */
    private String keyForOrderIdByIccid(String iccid){
        return KEY_ORDER_ID_FOR_ICCID + iccid;
    }

    private String keyForOrderIccidById(int orderId){
        return KEY_ICCID_FOR_ORDER + orderId;
    }

    private String keyForFreeOrderIdByIccid(String iccid){
        return KEY_FREE_ORDER_ID_FOR_ICCID + iccid;
    }

    private String keyForFreeOrderIccidById(int orderId){
        return KEY_ICCID_FOR_FREE_ORDER + orderId;
    }

    private String keyForIccidByNoProfileOrderId(int orderId){
        return KEY_ICCID_BY_NO_PROFILE_ORDERID + orderId;
    }

    private String keyForNoProfileOrderIdByIccid(String iccid){
        return KEY_NO_PROFILE_ORDERID_BY_ICCID + iccid;
    }

    private String keyForOrderExpirationDate(int orderId){
        return KEY_ORDER_EXPITATION_DATE + orderId;
    }

    private String keyForOrderEndTime(int orderId){
        return KEY_ORDER_ENDTIME + orderId;
    }

    private String keyForFreeOrderExpirationDate(int orderId){
        return KEY_FREE_ORDER_EXPITATION_DATE + orderId;
    }

    private String keyForFreeOrderEndTime(int orderId){
        return KEY_FREE_ORDER_ENDTIME + orderId;
    }

    /**
     * One global pilot-purchase end time, not keyed by order or ICCID; saving replaces the
     * previous value.
     */
    public void savePilotPurchaseEndTime(long endTime){
        getPrefs().edit().putLong(KEY_PILOT_PURCHASE_ENDTIME, endTime).apply();
    }

    public long getPilotPurchaseEndTime(){
        return getPrefs().getLong(KEY_PILOT_PURCHASE_ENDTIME, -1L);
    }

    public boolean isEnablePilotPurchase(){
        return getPrefs().getBoolean(KEY_ENABLE_PILOT_PURCHASE, false);
    }

    public void setEnablePilotPurchase(boolean isEnable){
        getPrefs().edit().putBoolean(KEY_ENABLE_PILOT_PURCHASE, isEnable).apply();
    }

    /**
     * 0 means never recorded.
     */
    public long getLastOpenTimeBefore7Days() {
        return getPrefs().getLong(LAST_OPEN_TIME_BEFORE_7_DAYS, 0L);
    }

    /**
     * Takes no argument and stamps the current time from DateUtil.currentTimeMillis().
     */
    public void setLastOpenTimeBefore7Days() {
        getPrefs().edit().putLong(LAST_OPEN_TIME_BEFORE_7_DAYS, DateUtil.currentTimeMillis()).apply();
    }

    public long getLastUpdatePlmnTime() {
        return getPrefs().getLong(LAST_UPDATE_PLMN_TIME, 0L);
    }

    /**
     * Stamps System.currentTimeMillis() directly, unlike the setters that use
     * DateUtil.currentTimeMillis().
     */
    public void setLastUpdatePlmnTime() {
        getPrefs().edit().putLong(LAST_UPDATE_PLMN_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Stores the set passed in as a whole and replaces any earlier set; to add or remove one id,
     * read it, copy it, change the copy and save it.
     */
    public void savePausedOrderIds(Set<String> orderIds){
        SharedPreferences.Editor editor = getPrefs().edit().putStringSet(KEY_PAUSE_ORDER_ID, orderIds);
        if(editor != null){
            editor.apply();
        }
    }

    /**
     * null when no paused ids were ever saved. As with any getStringSet result, the set must not
     * be modified in place.
     */
    public Set<String> getPausedOrderIds(){
        return getPrefs().getStringSet(KEY_PAUSE_ORDER_ID,null);
    }

    /**
     * Per-ICCID value; a null Long fails on unboxing with NullPointerException.
     */
    public void savePilotUsageTime(String iccid,Long remainPilotUsage){
        getPrefs().edit().putLong(keyForPilotUsageTimeByIccid(iccid),remainPilotUsage).apply();
    }

    /**
     * A missing entry returns the current DateUtil time, so callers cannot tell an unset ICCID
     * from one saved at the moment of the call.
     */
    public Long getPilotUsageTime(String iccid){
        return getPrefs().getLong(keyForPilotUsageTimeByIccid(iccid),DateUtil.currentTimeMillis());
    }

    public void removePilotUsageTime(String iccid){
        getPrefs().edit().remove(keyForPilotUsageTimeByIccid(iccid)).apply();
    }

    private String keyForPilotUsageTimeByIccid(String iccid){
        return KEY_ICCID_FOR_PILOT_USAGE_TIME + iccid;
    }

    public void savePilotUsageStartTime(String iccid, Long usageStartTime){
        getPrefs().edit().putLong(keyForPilotUsageStartTimeByIccid(iccid),usageStartTime).apply();
    }

    /**
     * Same default as getPilotUsageTime: a missing start time reads as now, which makes elapsed
     * time since the start come out near zero.
     */
    public Long getPilotUsageStartTime(String iccid){
        return getPrefs().getLong(keyForPilotUsageStartTimeByIccid(iccid), DateUtil.currentTimeMillis());
    }

    public void removePilotUsageStartTime(String iccid){
        getPrefs().edit().remove(keyForPilotUsageStartTimeByIccid(iccid)).apply();
    }

    private String keyForPilotUsageStartTimeByIccid(String iccid){
        return KEY_ICCID_FOR_PILOT_USAGE_START_TIME + iccid;
    }

    public long getEnablingPilotTime(){
        return getPrefs().getLong(KEY_ENABLING_PILOT_TIME, 0);
    }

    public void saveEnablingPilotTime(long enablingPilotTime){
        getPrefs().edit().putLong(KEY_ENABLING_PILOT_TIME, enablingPilotTime).apply();
    }

    /**
     * Unset reads as 1 while resetUserBannerClickTimes stores 0. The first increment after install
     * therefore saves 2, and the first after a reset saves 1.
     */
    public int getUserBannerClickTimes(){
        return getPrefs().getInt(KEY_CLICK_USER_BANNER_TIMES, 1);
    }

    /**
     * Read, increment and write are separate steps: the getter value plus one is written back with
     * apply().
     */
    public void saveUserBannerClickTimes(){
        int times = getUserBannerClickTimes();
        times++;
        getPrefs().edit().putInt(KEY_CLICK_USER_BANNER_TIMES, times).apply();
    }

    public void resetUserBannerClickTimes(){
        getPrefs().edit().putInt(KEY_CLICK_USER_BANNER_TIMES, 0).apply();
    }

    /**
     * Generic set storage keyed by the caller; returns null when the key is absent.
     */
    public Set<String> getTaskIds(String key){
        return getPrefs().getStringSet(key,null);
    }

    /**
     * Replaces the whole set under the given key; the same copy-before-modify rule as the other
     * string sets applies.
     */
    public void saveTaskIds(String key,Set<String> taskIds){
        getPrefs().edit().putStringSet(key,taskIds).apply();
    }

    public boolean isReceiveFreeOrder(){
        return getPrefs().getBoolean(KEY_RECEIVE_FREE_ORDER,false);
    }

    public void setReceiveFreeOrder(boolean isReceive){
        getPrefs().edit().putBoolean(KEY_RECEIVE_FREE_ORDER, isReceive).apply();
    }

    public String getRegionMark() {
        return getPrefs().getString(KEY_REGION_MARK, "");
    }

    public void setRegionMark(String regionMark) {
        getPrefs().edit().putString(KEY_REGION_MARK, regionMark).apply();
    }

    /**
     * Backed by the key "last_mcc"; returns "" until an MCC is saved.
     */
    public String getCurMcc() {
        return getPrefs().getString(KEY_LAST_MCC,"");
    }

    public void saveCurMcc(String curMcc) {
        getPrefs().edit().putString(KEY_LAST_MCC,curMcc).apply();
    }

    public long getLastLocationRequestTime() {
        return getPrefs().getLong(KEY_LAST_LOCATION_REQUEST_TIME, 0);
    }

    public void setLastLocationRequestTime(long lastLocationRequestTime) {
        getPrefs().edit().putLong(KEY_LAST_LOCATION_REQUEST_TIME, lastLocationRequestTime).apply();
    }

    /**
     * 0 when no cancellation has been recorded; the setter stamps DateUtil's current time itself.
     */
    public long getCancelLocationTime() {
        return getPrefs().getLong(KEY_CANCEL_LOCATION, 0);
    }

    public void setCancelLocationTime() {
        getPrefs().edit().putLong(KEY_CANCEL_LOCATION, DateUtil.currentTimeMillis()).apply();
    }

    public String getLastNoticeMcc(){
        return getPrefs().getString(KEY_LAST_NOTIFY_MCC,"");
    }

    public void setLastNoticeMcc(String lastNoticeMcc) {
        getPrefs().edit().putString(KEY_LAST_NOTIFY_MCC,lastNoticeMcc).apply();
    }

    public String getLastVersion() {
        return getPrefs().getString(KEY_LAST_VERSION, "");
    }

    public void saveLastVersion(String lastVersion) {
        getPrefs().edit().putString(KEY_LAST_VERSION, lastVersion).apply();
    }

    /**
     * -1 marks no stored custom version.
     */
    public int getCustomAppVersion() {
        return getPrefs().getInt(KEY_CUSTOM_APP_VERSION,-1);
    }

    public void saveCustomAppVersion(int customAppVersion) {
        getPrefs().edit().putInt(KEY_CUSTOM_APP_VERSION, customAppVersion).apply();
    }

    public String getCountryCode() {
        return getPrefs().getString(COUNTRY_CODE,"");
    }

    public void setCountryCode(String countryCode) {
        getPrefs().edit().putString(COUNTRY_CODE,countryCode).apply();
    }

    public boolean getIsSeedlingCardCreate() {
        return getPrefs().getBoolean(KEY_IS_SEEDLING_CARD_CREATE, false);
    }

    public void setIsSeedlingCardCreate(boolean isSeedlingCardCreate){
        getPrefs().edit().putBoolean(KEY_IS_SEEDLING_CARD_CREATE, isSeedlingCardCreate).apply();
    }

    public String getLastEnabledPilotIccid() {
        return getPrefs().getString(KEY_LAST_ENABLED_PILOT, "");
    }

    public void saveLastEnabledPilotIccid(String curIccid) {
        getPrefs().edit().putString(KEY_LAST_ENABLED_PILOT,curIccid).apply();
    }

    public String getImei() {
        return getPrefs().getString(KEY_IMEI, "");
    }

    public void saveImei(String curImei) {
        getPrefs().edit().putString(KEY_IMEI,curImei).apply();
    }

    /**
     * The argument is appended to the pilot MCC prefix, so each distinct string gets its own MCC
     * entry.
     */
    public String getPilotMcc(String orderId) {
        return getPrefs().getString(keyForPilotMccByIccid(orderId), "");
    }

    public void savePilotMcc(String orderId, String mcc) {
        getPrefs().edit().putString(keyForPilotMccByIccid(orderId),mcc).apply();
    }

    public void removePilotMcc(String orderId){
        getPrefs().edit().remove(keyForPilotMccByIccid(orderId)).apply();
    }

    private String keyForPilotMccByIccid(String iccid){
        return KEY_PILOT_MCC + iccid;
    }

    /**
     * One-way flag: no method here sets it back to false, so only clear() or remove() resets it.
     */
    public void setUsedOrderAfterServerUpdate(){
        getPrefs().edit().putBoolean(KEY_USED_ORDER_AFTER_UPDATE, true).apply();
    }

    public boolean hasUsedOrderAfterServerUpdate(){
        return getPrefs().getBoolean(KEY_USED_ORDER_AFTER_UPDATE, false);
    }

    private String keyForUsageByOrderId(int orderId){
        return KEY_USAGE_FOR_ORDER_ID + orderId;
    }

    private String keyExpireOrderForOverDataByOrderId(int orderId){
        return KEY_EXPIRE_ORDER_FOR_OVER_DATA_FOR_ORDER_ID + orderId;
    }

    /**
     * An empty or null key skips the write. Otherwise the object is serialized with a new Gson
     * instance and stored as a JSON string.
     */
    public void saveLongSeedlingCardObj(Object obj ,String key){
        if(TextUtils.isEmpty(key)){
            return;
        }
        getPrefs().edit()
                .putString(key,new Gson().toJson(obj)).apply();
    }

    /**
     * Returns the raw JSON text, or "" when absent; callers must parse it back into their type.
     */
    public String getLongSeedlingCardObj(String key){
        return getPrefs().getString(key,"");
    }

    /**
     * Both values go through one editor and one apply(), so MCC and country are written together.
     */
    public void setLongSeedlingCardJson(String mcc, String country){
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_LONG_SEEDLING_CARD_DESTINATION_MCC,mcc);
        editor.putString(KEY_LONG_SEEDLING_CARD_DESTINATION_COUNTRY,country);
        editor.apply();
    }

    public String getLongSeedlingCardMcc(){
        return getPrefs().getString(KEY_LONG_SEEDLING_CARD_DESTINATION_MCC,"");
    }

    public String getLongSeedlingCardCountry(){
        return getPrefs().getString(KEY_LONG_SEEDLING_CARD_DESTINATION_COUNTRY,"");
    }

    /**
     * Generic long storage under a caller-chosen key. getLong reads -1 when the key is absent.
     */
    public void setLong(String key,long value){
        getPrefs().edit().putLong(key,value).apply();
    }

    public long getLong(String key){
        return getPrefs().getLong(key,-1);
    }

    /**
     * -1 means no finished order has been recorded.
     */
    public int getLastOrderFinishedId(){
        return getPrefs().getInt(KEY_LAST_ORDER_FINISHED_ID,-1);
    }

    public void setLastOrderFinishedId(int orderId){
        getPrefs().edit().putInt(KEY_LAST_ORDER_FINISHED_ID,orderId).apply();
    }

    /**
     * Generic removal for any key, including those written through setLong, saveTaskIds or
     * saveLongSeedlingCardObj.
     */
    public void remove(String key){
        getPrefs().edit().remove(key).apply();
    }


}

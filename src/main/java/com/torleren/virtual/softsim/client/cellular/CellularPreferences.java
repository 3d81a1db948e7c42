/*
 * Typed access to the private SharedPreferences file "saved" (mode 0) for cellular state: default
 * data slot, roaming, per-slot profile ICCIDs, quota and time limits, order numbers and activation
 * codes. Per-slot keys append the slot id to a fixed prefix, and per-ICCID or per-order keys
 * append that string. Each write goes through apply, which persists asynchronously while the
 * change is visible at once to readers of the same file. Missing values come back as
 * Optional.absent or as defaults such as -1, 0 or an empty string.
 */
package com.torleren.virtual.softsim.client.cellular;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;

import java.util.HashSet;
import java.util.Set;

public class CellularPreferences {
    private static final String CHANGE_PROFILE_NEXT = "change_profile_next";
    private static final String DATA_ENABLED = "data_enabled";
    private static final String DATA_ROAMING_ENABLED = "data_roaming_enabled";
    private static final String DEFAULT_DATA_SLOT_ID = "default_data_slot_id";
    private static final String LAST_EXPIRED_END_ICCID = "last_expired_end_iccid";
    private static final String LAST_USED_UP_END_ICCID = "last_used_up_end_iccid";
    private static final String LIMIT_QUOTA = "limit_quota_";
    private static final String LIMIT_TIME = "limit_time_";
    private static final String OPEN_ENABLED_ORDER_NO = "open_enabled_order_no";
    private static final String OPEN_ENABLED_UID = "open_enabled_uid";
    private static final String OPEN_LAST_ENABLED_ORDER_NO = "open_last_enabled_order_no";
    private static final String PREF_SAVED = "saved";
    private static final String PROFILE_ICCID = "profile_iccid_";
    private static final String TEE_ENABLED = "tee_enabled";
    private static final String ACTIVATION_CODE = "activation_code_";
    private static final String SMSC_SLOT_ID = "smsc_slot_id";
    private static final String SMSC_ADDRESS = "smsc_address";
    public final SharedPreferences prefs;

    public CellularPreferences(Context context) {
        this.prefs = context.getSharedPreferences(PREF_SAVED, 0);
    }

    /**
     * -1 means nothing is saved, so a stored slot id of -1 would read as absent.
     */
    public Optional<Integer> getDefaultDataSlotId() {
        int i = this.prefs.getInt(DEFAULT_DATA_SLOT_ID, -1);
        return i != -1 ? Optional.of(Integer.valueOf(i)) : Optional.absent();
    }

    public void putDefaultDataSlotId(int defaultDataSlotId) {
        this.prefs.edit().putInt(DEFAULT_DATA_SLOT_ID, defaultDataSlotId).apply();
    }

    public void removeDefaultDataSlotId() {
        this.prefs.edit().remove(DEFAULT_DATA_SLOT_ID).apply();
    }

    /**
     * getAll().containsKey tells a value that was never stored apart from a stored false, which
     * getBoolean alone cannot do.
     */
    public Optional<Boolean> getDataRoamingEnabled(int slotId) {
        // Slot id appended with no separator, for example data_roaming_enabled1 for slot 1.
        String key = DATA_ROAMING_ENABLED + slotId;
        return this.prefs.getAll().containsKey(key) ? Optional.of(Boolean.valueOf(this.prefs.getBoolean(key, false))) : Optional.absent();
    }

    public void putDataRoamingEnabled(int slotId, boolean enabled) {
        String key = DATA_ROAMING_ENABLED + slotId;
        this.prefs.edit().putBoolean(key, enabled).apply();
    }

    public void removeDataEnabled(int slotId) {
        // Key built as data_enabled plus slot id, for example data_enabled0 for slot 0.
        String key = DATA_ENABLED + slotId;
        this.prefs.edit().remove(key).apply();
    }

    /**
     * Returns -1 when never written, otherwise 1 or 0 as written by putTeeEnabled. Storing an int
     * gives three states where a boolean gives two.
     */
    public int getTeeEnabled() {
        return this.prefs.getInt(TEE_ENABLED, -1);
    }

    public void putTeeEnabled(boolean enabled) {
        this.prefs.edit().putInt(TEE_ENABLED, enabled ? 1 : 0).apply();
    }

    public Set<String> getChangeProfileNext() {
        // Returns a new empty set when nothing is stored.
        return this.prefs.getStringSet(CHANGE_PROFILE_NEXT, new HashSet());
    }

    public void removeChangeProfileNext() {
        this.prefs.edit().remove(CHANGE_PROFILE_NEXT).apply();
    }

    public void putOpenEnabledOrderNo(String orderNo) {
        this.prefs.edit().putString(OPEN_ENABLED_ORDER_NO, orderNo).apply();
    }

    public String getOpenEnabledOrderNo() {
        return this.prefs.getString(OPEN_ENABLED_ORDER_NO, "");
    }

    public void putOpenEnabledUid(int uid) {
        this.prefs.edit().putInt(OPEN_ENABLED_UID, uid).apply();
    }

    public int getOpenEnabledUid() {
        return this.prefs.getInt(OPEN_ENABLED_UID, -1);
    }

    public void putOpenLastEnabledOrderNo(String orderNo) {
        this.prefs.edit().putString(OPEN_LAST_ENABLED_ORDER_NO, orderNo).apply();
    }

    public String getOpenLastEnabledOrderNo() {
        return this.prefs.getString(OPEN_LAST_ENABLED_ORDER_NO, "");
    }

    public Optional<String> getProfileIccid(int slotId) {
        String key = PROFILE_ICCID + slotId;
        // An empty stored string counts as absent, just like a missing key.
        String result = this.prefs.getString(key, "");
        return !result.isEmpty() ? Optional.of(result) : Optional.absent();
    }

    public void putProfileIccid(int slotId, String iccid) {
        String key = PROFILE_ICCID + slotId;
        this.prefs.edit().putString(key, iccid).apply();
    }

    public void removeProfileIccid(int slotId) {
        String key = PROFILE_ICCID + slotId;
        this.prefs.edit().remove(key).apply();
    }

    public void putLastUsedUpEndIccid(String iccid) {
        this.prefs.edit().putString(LAST_USED_UP_END_ICCID, iccid).apply();
    }

    public String getLastUsedUpEndIccid() {
        return this.prefs.getString(LAST_USED_UP_END_ICCID, "");
    }

    public void putLastExpiredEndIccid(String iccid) {
        this.prefs.edit().putString(LAST_EXPIRED_END_ICCID, iccid).apply();
    }

    public String getLastExpiredEndIccid() {
        return this.prefs.getString(LAST_EXPIRED_END_ICCID, "");
    }

    /**
     * Per-ICCID key, for example limit_quota_ followed by the ICCID.
     */
    public void putLimitQuota(String iccid, long limitQuotaKb) {
        this.prefs.edit().putLong(LIMIT_QUOTA + iccid, limitQuotaKb).apply();
    }

    public Optional<Long> getLimitQuota(String iccid) {
        long quota = this.prefs.getLong(LIMIT_QUOTA + iccid, -1L);
        // Only positive values count as present, so a stored 0 and the -1 default both read as
        // absent.
        return quota > 0 ? Optional.of(Long.valueOf(quota)) : Optional.absent();
    }

    public void removeLimitQuota(String iccid) {
        this.prefs.edit().remove(LIMIT_QUOTA + iccid).apply();
    }

    public void putLimitTime(String iccid, long time) {
        this.prefs.edit().putLong(LIMIT_TIME + iccid, time).apply();
    }

    public Optional<Long> getLimitTime(String iccid) {
        long limitTime = this.prefs.getLong(LIMIT_TIME + iccid, -1L);
        // Same rule as getLimitQuota: a value of 0 or less reads as absent.
        return limitTime > 0 ? Optional.of(Long.valueOf(limitTime)) : Optional.absent();
    }

    public void removeLimitTime(String iccid) {
        this.prefs.edit().remove(LIMIT_TIME + iccid).apply();
    }

    public long getLastTrafficStartTime(String iccid) {
        // This key's prefix is written inline with no underscore, and the default is 0 rather than
        // -1.
        return this.prefs.getLong("last_traffic_start_time" + iccid, 0L);
    }

    public void putLastTrafficStartTime(String iccid, long time) {
        this.prefs.edit().putLong("last_traffic_start_time" + iccid, time).apply();
    }

    /**
     * Reads any key as a string with an empty default, so a missing key and a stored empty string
     * look the same.
     */
    public String getStringValue(String key) {
        return this.prefs.getString(key, "");
    }

    public void removeKey(String key) {
        this.prefs.edit().remove(key).apply();
    }

    /**
     * Keyed by the activation_code_ prefix plus the order number; returns an empty string when
     * none is stored.
     */
    public String getActivationCode(String orderNo) {
        return this.prefs.getString(ACTIVATION_CODE + orderNo, "");
    }

    /**
     * The stored activation code has been used: it is dropped.
     */
    public void updateActivationCode(String orderNo) {
        this.prefs.edit().remove(ACTIVATION_CODE + orderNo).apply();
    }

    /**
     * The SMSC slot id and address are stored as plain values with no getter in this class.
     */
    public void setSmscSlotId(int slotId) {
        this.prefs.edit().putInt(SMSC_SLOT_ID, slotId).apply();
    }

    public void setSmscAddress(String address) {
        this.prefs.edit().putString(SMSC_ADDRESS, address).apply();
    }
}

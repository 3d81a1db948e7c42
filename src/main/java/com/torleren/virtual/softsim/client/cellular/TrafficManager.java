/*
 * Computes the mobile data a stored SIM profile has used since a given start time by summing
 * per-IMSI byte counts, then reconciles the sum with the usage saved in the profile store.
 * computeTotalTraffic validates the time, the ICCID and the profile, records the start time in the
 * preferences cache, and sums over the profile's IMSIs through getImsiTraffic. It then hands the
 * sum to syncTraffic, which decides whether to persist it. Every path except getStoredTraffic and
 * syncTraffic runs under this instance's lock, and the nested lock in getImsiTraffic is reentrant.
 */
package com.torleren.virtual.softsim.client.cellular;

import app.profile.ProfileInfoStore;
import app.sim.util.NetworkTimeUtil;
import app.sim.util.SensitiveInfoUtil;
import app.sim.util.TrafficBytesReader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Optional;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class TrafficManager {
    public static final String TAG = "e";

    public ProfileInfoStore profileRepository;
    public CellularPreferences trafficCache;
    public TrafficBytesReader trafficStats;

    public Context context;

    public TrafficManager(Context context, ProfileInfoStore profileRepository,
                          CellularPreferences trafficCache) {
        this.profileRepository = profileRepository;
        this.trafficCache = trafficCache;
        this.context = context;
        this.trafficStats = new TrafficBytesReader(context);
    }

    /**
     * Passes refresh as false, so the computed sum is always written back, even when it is lower
     * than the stored value.
     */
    public synchronized long getTrafficUsage(String iccId, long timestamp) {
        return computeTotalTraffic(iccId, timestamp, Boolean.FALSE);
    }

    public synchronized long computeTotalTraffic(String iccId, long serverTimestamp, boolean refresh) {
        long systemTimestamp = NetworkTimeUtil.getNetworkTimeMillis(context);
        // A start time equal to or later than the current network time, for example a server clock
        // running ahead, yields 0 and records nothing.
        if (serverTimestamp >= systemTimestamp) {
            return 0L;
        }

        if (TextUtils.isEmpty(iccId)) {
            return 0L;
        }

        Optional<ProfileInfo> option = profileRepository.findProfileInfo(iccId);
        if (!option.isPresent()) {
            return 0L;
        }

        // The start time is saved before the IMSI check, so a profile with no IMSIs still gets its
        // start time recorded but returns 0 without touching the stored usage.
        trafficCache.putLastTrafficStartTime(iccId, serverTimestamp);

        ArrayList<String> imsis = option.get().getImsis();
        if (imsis == null || imsis.isEmpty()) {
            return 0L;
        }
        Iterator<String> it = imsis.iterator();
        long total = 0L;
        while (it.hasNext()) {
            String imsi = it.next();
            long usage = getImsiTraffic(iccId, imsi, serverTimestamp);
            LogUtil.d(TAG, "getTotalTraffic: traffic = " + usage + " imsi = " + SensitiveInfoUtil.maskImsi(imsi));
            total += usage;
        }

        return syncTraffic(iccId, total, refresh);
    }

    public final long getImsiTraffic(String iccId, String imsi, long timestamp) {
        long usage = 0L;
        // The thread already holds this lock when called from computeTotalTraffic, and reentry is
        // allowed. An empty IMSI contributes 0 bytes.
        synchronized (this) {
            if (!TextUtils.isEmpty(imsi)) {
                usage = this.trafficStats.getMobileTrafficBytes2(iccId, imsi, timestamp);
            }
        }
        return usage;
    }

    /**
     * Returns 0 both when the profile is absent and when its usage is null, so callers never
     * receive null.
     */
    public final Long getStoredTraffic(String iccId) {
        Optional<ProfileInfo> option = profileRepository.findProfileInfo(iccId);
        if (option.isPresent()) {
            Long usage = option.get().getUsage();
            if (usage != null) return usage;
        }
        return 0L;
    }

    public final Long syncTraffic(String iccId, Long newTraffic, boolean refresh) {
        Long oldTraffic = getStoredTraffic(iccId);
        // With refresh set, only a larger value is stored. For example, stored 800 and new 500
        // returns 800, and equal values are not rewritten. Without refresh, 500 is written and
        // returned.
        if (!refresh || newTraffic > oldTraffic) {
            profileRepository.updateTrafficUsage2(iccId, newTraffic);
            return newTraffic;
        }
        Log.d(TAG, String.format("The current usage(%d) is smaller than the database(%d)",
                newTraffic, oldTraffic));
        return oldTraffic;
    }
}

/*
 * Groups and looks up location models. fixLocations splits a list by location type,
 * getContinentName maps a continent to a localized label, and isInArea matches a location's
 * comma-separated MCCs against the device MCCs from Global.getMcc(). The MCC-to-name lookup uses a
 * static map filled lazily from Global.getCacheLocations() and never cleared, so once it has
 * entries, later changes to the cached locations are not seen.
 */
package com.torleren.roaming.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.enums.ContinentType;
import com.torleren.masterbase.remote.model.enums.LocationType;
import com.torleren.roaming.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationUtil {
    private static final String TAG = "LocationUtil";

    /**
     * Shared by all callers and filled only by getLocationNameByMccWithCacheLocations.
     */
    private static Map<String, String> sMapMccWithLocationName = new HashMap<>();

    public static final int LOCATION_MAX_COUNT_HOT = 4;

    /**
     * These values match the keys 0, 1 and 2 that fixLocations puts in its SparseArray.
     */
    public static final int LOCATIONS_DEFAULT = 0;
    public static final int LOCATIONS_MULTI = 1;
    public static final int LOCATIONS_HOT = 2;

    /**
     * Splits the locations into default, multi and hot lists
     * (at most LOCATION_MAX_COUNT_HOT hot ones).
     */
    public static SparseArray<List<LocationModel>> fixLocations(List<LocationModel> locations) {

        List<LocationModel> defaultLocationList = new ArrayList<>();
        List<LocationModel> multiLocationList = new ArrayList<>();
        List<LocationModel> hotLocationList = new ArrayList<>();
        // Types other than DEFAULT and MULTI are dropped, and a null list throws
        // NullPointerException.
        for (LocationModel locationModel : locations) {
            int locationType = locationModel.getLocationType();
            if (LocationType.DEFAULT.getValue() == locationType) {
                defaultLocationList.add(locationModel);
                // Hot entries are a subset of the default list: the first four hit locations in
                // input order. Later hits stay only in the default list.
                if (locationModel.isHit()) {
                    if (hotLocationList.size() < LOCATION_MAX_COUNT_HOT) {
                        hotLocationList.add(locationModel);
                    }
                }

            } else if (LocationType.MULTI.getValue() == locationType) {
                multiLocationList.add(locationModel);
            }
        }

        SparseArray<List<LocationModel>> results = new SparseArray<>();
        results.put(0, defaultLocationList);
        results.put(1, multiLocationList);
        results.put(2, hotLocationList);

        return results;
    }

    /**
     * 获取大洲名字
     */
    public static String getContinentName(Context context, ContinentType locationType) {
        if (locationType == null) {
            return context.getResources()
                          .getString(R.string.text_other);
        }
        // OTHER and any value not listed fall out of the switch to text_other, the same label a
        // null type gets.
        switch (locationType) {
            case ASIA:
                return context.getResources()
                              .getString(R.string.text_asia2);
            case EUROPE:
                return context.getResources()
                              .getString(R.string.text_europe2);
            case AFRICA:
                return context.getResources()
                              .getString(R.string.text_africa2);
            case OCEANIA:
                return context.getResources()
                              .getString(R.string.text_oceania2);
            case AMERCIA:
                return context.getResources()
                              .getString(R.string.text_america2);
        }
        return context.getResources()
                      .getString(R.string.text_other);
    }

    public static String getLocationNameByMccWithCacheLocations(String mcc) {
        // The map is built only while empty. If the cached locations yield no entries, it stays
        // empty and is rebuilt on every call.
        if (sMapMccWithLocationName.size() == 0) {
            List<LocationModel> locationModels = Global.getCacheLocations();
            for (LocationModel m : locationModels) {
                if (m != null && m.getLocationType() == LocationType.DEFAULT.getValue() && !TextUtils.isEmpty(m.getMcc())) {
                    String[] mccs = m.getMcc()
                                     .split(",");
                    // split drops trailing empty strings, so a value such as "," yields an empty
                    // array and is skipped.
                    int mccLen = mccs.length;
                    if (mccLen == 0) {
                        continue;
                    }
                    for (String j : mccs) {
                        // The location with id 2 never claims the MCC "460".
                        if (m.getId() == 2 && "460".equals(j)) {
                            continue;
                        }
                        // When two locations list the same MCC, the one later in the cached list
                        // overwrites the earlier name.
                        sMapMccWithLocationName.put(j, m.getName());
                    }
                }
            }
        }

        // Returns null for an MCC that no default location lists.
        return sMapMccWithLocationName.get(mcc);
    }

    public static LinkedHashMap<ContinentType, List<LocationModel>> getLocationsByContinentType(List<LocationModel> locationModels) {
        // The continent types are passed in this fixed order, ending with OTHER.
        return Global.getMasterConsole().getLocationController()
                     .findLocationsByContinentsTypes(locationModels, ContinentType.ASIA, ContinentType.EUROPE, ContinentType.AMERCIA,
                             ContinentType.OCEANIA, ContinentType.AFRICA, ContinentType.OTHER);
    }

    /**
     * Whether one of the location's MCCs matches a current MCC of the device.
     */
    public static boolean isInArea(LocationModel location) {

        if (null == location) {
            return false;
        }
        String mccStrs = location.getMcc();
        if (mccStrs == null || mccStrs.isEmpty()) {
            return false;
        }
        String[] mccs1 = mccStrs.split(",");

        int mccLen = mccs1.length;
        if (mccLen == 0) {
            return false;
        }

        // For the location with id 2, only its "455" entry is compared against the device.
        boolean isHot = (location.getId() == 2);
        String[] phoneMcc = Global.getMcc();
        for (String mcc : mccs1) {
            if (MccUtil.isEmptyMcc(mcc)) {
                continue;
            }
            if (isHot) {
                if (!"455".equals(mcc)) {
                    continue;
                }
            }
            // This is checked per MCC in list order. When isPilotDomestic is false, a domestic MCC
            // met before any match returns false at once, even if a later MCC would have matched
            // the device.
            if (!OrderUtils.isPilotDomestic() && MccUtil.isDomestic(mcc)) {
                LogUtil.i(TAG, "canReceiveFakeOrder: current plan is Domestic");
                return false;
            }
            // The device may report several MCCs, and equality with any one of them counts.
            for (String device : phoneMcc) {
                if (mcc.equals(device)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Serves the location list and looks entries up by id, type, continent and mobile country code.
 * The list is fetched through RemoteConsole, stored as JSON in CacheUtil and parsed again by each
 * lookup, so lookups see the latest stored list. Some lookups fall back to a bundled asset file
 * when the cache holds nothing usable. Neighbor-country ids are cached the same way and resolved
 * against the location list. One process-wide instance is created lazily with double-checked
 * locking.
 */
package com.torleren.masterbase.core.controller;

import LocalBroadcastHolder.BroadcastSender;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.torleren.masterbase.core.Configurations;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.LocationsResponse;
import com.torleren.masterbase.remote.model.NeighborCountriesResponse;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.ContinentType;
import com.torleren.masterbase.remote.model.enums.LocationType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LocationController {
    private static final String LOG_TAG = "LocationController";

    /**
     * The static reference keeps the first caller's Context alive for the life of the process, and
     * the lint warning about that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile LocationController sLocationController;

    private Context mContext;

    private CacheUtil mCacheUtil;
    private RemoteConsole mRemoteConsole;

    private LocationController(Context context, RemoteConsole remoteConsole) {
        mContext = context;
        mRemoteConsole = remoteConsole;
        mCacheUtil = CacheUtil.getInstance(mContext);
    }

    /**
     * Double-checked locking on the volatile field. Only the first call's arguments are used;
     * later calls return that instance and ignore their own arguments.
     */
    public static LocationController getInstance(Context context, RemoteConsole remoteConsole) {
        if (sLocationController == null) {
            synchronized (LocationController.class) {
                if (sLocationController == null) {
                    sLocationController = new LocationController(context, remoteConsole);
                }
            }
        }
        return sLocationController;
    }

    /**
     * Cache-only read with no asset fallback, so this returns null while the cache holds no list
     * that parses to at least one entry.
     */
    public List<LocationModel> getAllLocationsFromCache() {
        return getAllLocationsFromCache(false);
    }

    /**
     * Returns the cached list when it parses to at least one entry. Otherwise, if localFile is
     * true, it parses the asset named by Configurations.sLocationsFile. Asset results are not
     * written back to the cache, so each call repeats the read until a fetch stores data. Returns
     * null on an unusable cache without localFile, or on any read or parse exception.
     */
    public List<LocationModel> getAllLocationsFromCache(boolean localFile) {
        String data = mCacheUtil.get("redtea_locations");
        if (!TextUtils.isEmpty(data)) {
            List<LocationModel> locationModels = RemoteUtil.toLocationModels(data);
            if (locationModels != null && locationModels.size() > 0) {
                return locationModels;
            }
        }

        if (localFile) {
            InputStreamReader inputStreamReader = null;
            // Lines are joined without separators, because the text is only fed to the JSON
            // parser.
            StringBuffer stringBuffer = new StringBuffer();
            try {
                inputStreamReader = new InputStreamReader(mContext.getResources().getAssets().open(Configurations.sLocationsFile), StandardCharsets.UTF_8);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                LogUtil.i(LOG_TAG, "getCachedLocations() load form assets");

                List<LocationModel> locationModels = RemoteUtil.toLocationModels(stringBuffer.toString());

                if (locationModels != null) {
                    for (LocationModel locationModel : locationModels) {
                        if (locationModel == null) continue;
                        // Copies a currency onto every plan of the location. It uses the currency
                        // id by default, or the currency symbol when the asset name contains
                        // locations_en. A location without that value or without plans keeps its
                        // plans unchanged.
                        String currencySymbol = locationModel.getCurrencyId();
                        if (Configurations.sLocationsFile.contains("locations_en")) {
                            currencySymbol = locationModel.getCurrencySymbol();
                        }

                        if (TextUtils.isEmpty(currencySymbol)) continue;

                        List<PlanModel> planModels = locationModel.getDataPlans();
                        if (planModels == null || planModels.isEmpty()) continue;

                        for (PlanModel planModel : planModels) {
                            if (planModel == null) continue;
                            planModel.setCurrencySymbol(currencySymbol);
                        }
                    }

                }

                // May be null or empty if the asset parses to nothing; unlike the cache path, an
                // empty list is returned as is.
                return locationModels;
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "getCachedLocations(): " + e.getMessage());
            } finally {
                // Closing the InputStreamReader also closes the wrapped asset stream, and the
                // BufferedReader holds no other resource.
                try {
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                } catch (IOException e) {
                    LogUtil.e(LOG_TAG, "getCachedLocations(): " + e.getMessage());
                }
            }
        }

        return null;
    }

    public LocationsResponse getAllLocations() {
        return getAllLocations(0);
    }

    /**
     * A successful response with a location list is stored as JSON, the sorted_all_locations entry
     * is reset and the update action is broadcast. Any failure (null response, mSuccess false or
     * no locations) broadcasts the failed action and returns null, leaving the previously cached
     * list in place.
     */
    public LocationsResponse getAllLocations(int timeout) {
        LocationsResponse locationsResponse = mRemoteConsole.loadAllLocations(timeout);
        if (locationsResponse != null && locationsResponse.mSuccess && locationsResponse.getLocations() != null) {
            mCacheUtil.put("redtea_locations", RemoteUtil.toJson(locationsResponse.getLocations()));
            // Resets the sorted_all_locations entry to an empty string at the same time as the new
            // list is stored.
            mCacheUtil.put("sorted_all_locations", "");
            BroadcastSender.getInstance(mContext).sendBroadcast(
                    new Intent("redtea.locations_update"));
        } else {
            BroadcastSender.getInstance(mContext).sendBroadcast(
                    new Intent("redtea.locations_update.failed"));
            return null;
        }

        return locationsResponse;
    }

    /**
     * Stores the whole successful response as JSON for getNeighborCountriesFromCache. A failure
     * logs the response and returns null without touching the cache.
     */
    public NeighborCountriesResponse getNeighborCountries(String mccCode) {
        NeighborCountriesResponse neighborCountriesResponse = mRemoteConsole.getNeighborCountries(mccCode);
        if (neighborCountriesResponse != null && neighborCountriesResponse.mSuccess) {
            mCacheUtil.put("redtea_neighbor_countries", RemoteUtil.toJson(neighborCountriesResponse));
            return neighborCountriesResponse;
        }
        LogUtil.e(LOG_TAG, "getNeighborCountries fail : " + neighborCountriesResponse);
        return null;
    }

    /**
     * Groups the cache-only location list by continent, and returns null when no continent types
     * are passed.
     */
    public LinkedHashMap<ContinentType, List<LocationModel>> findLocationsByContinentsTypes(
            ContinentType... continentsTypes) {
        if (continentsTypes == null || continentsTypes.length == 0)
            return null;

        return findLocationsByContinentsTypes(getAllLocationsFromCache(), continentsTypes);
    }

    /**
     * Linear scan of the cache-only list that returns the first location with a matching id.
     * Returns null when the cache is empty or nothing matches.
     */
    public LocationModel findLocationById(int id) {
        List<LocationModel> locationModels = getAllLocationsFromCache();
        if (locationModels == null || locationModels.size() == 0) {
            LogUtil.i(LOG_TAG, "findLocationById: cache is empty.");
            return null;
        }

        for (LocationModel locationModel : locationModels) {
            if (id == locationModel.getId()) {
                LogUtil.i(LOG_TAG, String.format(Locale.getDefault(), "findLocationById[%d] succeed", id));
                return locationModel;
            }
        }

        LogUtil.i(LOG_TAG, String.format(Locale.getDefault(), "findLocationById[%d] is empty", id));
        return null;
    }

    /**
     * Returns null when the cache is empty. Once the cache has data, the pre-initialized map
     * yields an empty list, not null, for a type with no locations.
     */
    public List<LocationModel> findLocationsByType(LocationType locationType) {
        if (locationType == null) return null;
        LinkedHashMap<LocationType, List<LocationModel>> categoryLocations = findLocationsByTypes(locationType);
        return (categoryLocations != null && categoryLocations.size() > 0)
                ? categoryLocations.get(locationType)
                : null;
    }

    public LinkedHashMap<LocationType, List<LocationModel>> findLocationsByTypes(LocationType... locationTypes) {
        if (locationTypes == null || locationTypes.length == 0)
            return null;

        return siftingLocationsByTypes(getAllLocationsFromCache(), locationTypes);
    }

    /**
     * Returns an empty string rather than null when no location matches or its name is empty, so
     * callers can test the result with TextUtils.isEmpty.
     */
    public String getLocationNameByMcc(String mcc) {
        LocationModel locationModel = getLocationByMcc(mcc);
        if (null == locationModel) return "";

        String name = locationModel.getName();
        if (TextUtils.isEmpty(name)) return "";

        return name;
    }

    /**
     * Reads the response stored by getNeighborCountries(String) and resolves its id list against
     * the locations. Returns null when nothing parses or the id list is empty.
     */
    public List<LocationModel> getNeighborCountriesFromCache() {
        String json = mCacheUtil.get("redtea_neighbor_countries");
        NeighborCountriesResponse response = RemoteUtil.fromJson(json, NeighborCountriesResponse.class);
        if (response == null) {
            LogUtil.e(LOG_TAG, "responce is null, json=" + json);
            return null;
        }
        List<Integer> countries = response.getCountries();

        if (countries == null || countries.isEmpty()) {
            LogUtil.e(LOG_TAG, "countries is null, json=" + json);
            return null;
        }

        List<LocationModel> locationModels = getNeighborCountries(countries);

        return locationModels;
    }

    /**
     * Resolves ids against the locations (with asset fallback) and keeps the order of ids, not of
     * the location list. Example: ids [5, 3] with locations ordered 3, 5 gives [5, 3]. Unknown ids
     * are skipped and a repeated id yields a repeated entry. Null is returned instead of an empty
     * list when no id matches.
     */
    public List<LocationModel> getNeighborCountries(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }

        List<LocationModel> allLocations = getAllLocationsFromCache(true);
        if (allLocations == null) {
            LogUtil.e(LOG_TAG, "getAllLocationsFromCache return null");
            return null;
        }

        // Indexed by location id so the second pass can look each id up directly. It is created
        // only on the first match, so null means nothing matched. If two locations share an id,
        // the later one wins.
        SparseArray<LocationModel> allLocationModels = null;
        for (LocationModel model : allLocations) {
            int locationId = model.getId();
            if (ids.contains(locationId)) {
                if (allLocationModels == null) {
                    allLocationModels = new SparseArray<>();
                }
                allLocationModels.put(locationId, model);
            }
        }

        if (allLocationModels == null) {
            return null;
        }

        List<LocationModel> res = new ArrayList<>();
        LocationModel model;
        for (Integer i : ids) {
            model = allLocationModels.get(i.intValue());
            if (model == null) {
                continue;
            }
            res.add(model);
        }

        return res;
    }

    /**
     * Null when either input is empty. Otherwise every requested continent is a key, possibly with
     * an empty list.
     */
    public LinkedHashMap<ContinentType, List<LocationModel>> findLocationsByContinentsTypes(
            List<LocationModel> allLocations, ContinentType... continentsTypes) {
        if (allLocations == null || allLocations.size() == 0 || continentsTypes == null || continentsTypes.length == 0)
            return null;

        return siftingLocationsByContinentsTypes(allLocations, continentsTypes);
    }

    /**
     * Uses the asset fallback and the two-argument matcher, which prefers locations of the DEFAULT
     * type.
     */
    public LocationModel getLocationByMcc(String mccCode) {
        List<LocationModel> locationModels = getAllLocationsFromCache(true);
        if (locationModels == null || locationModels.size() == 0) {
            Log.i(LOG_TAG, "getLocationByMcc() locations is empty");
            return null;
        }
        return getLocationByMcc(locationModels, mccCode);
    }

    /**
     * Passing -1 as locationId accepts any id, which also turns on the time-zone choice for MCC
     * 310.
     */
    public LocationModel getLocationByMcc(String mccCode, int locationType) {
        return getLocationByMcc(mccCode, locationType, -1);
    }

    public LocationModel getLocationByMcc(String mccCode, int locationType, int locationId) {
        List<LocationModel> locationModels = getAllLocationsFromCache(true);
        if (locationModels == null || locationModels.size() == 0) {
            Log.i(LOG_TAG, "getLocationByMcc() locations is empty");
            return null;
        }
        return getLocationByMcc(locationModels, mccCode, locationType, locationId);
    }

    /**
     * Splits each location's comma-separated mcc field and compares codes exactly. The first
     * matching location of the DEFAULT type is returned at once; otherwise the last non-default
     * match wins. Example: A (non-default, "111,222") then B (default, "111") looked up with "111"
     * gives B; without B it gives A.
     */
    public LocationModel getLocationByMcc(List<LocationModel> locationModels, String mccCode) {
        if (TextUtils.isEmpty(mccCode)) return null;

        LocationModel candidateLocation = null;

        for (LocationModel locationModel : locationModels) {
            if (locationModel == null) continue;
            // location 2 is only matched for MCC 455
            if (locationModel.getId() == 2 && !"455".equals(mccCode)) {
                continue;
            }
            if (TextUtils.isEmpty(locationModel.getMcc())) continue;

            String[] mccCodes = locationModel.getMcc().split(",");
            // A field made only of commas splits into an empty array.
            if (mccCodes.length == 0) continue;

            boolean is_default = (locationModel.getLocationType() == LocationType.DEFAULT.getValue());
            for (String mcc : mccCodes) {
                if (mcc.equals(mccCode)) {
                    if (is_default) {
                        return locationModel;
                    } else {
                        candidateLocation = locationModel;
                    }
                }
            }
        }
        return candidateLocation;
    }

    /**
     * Unlike the two-argument matcher, this filters on an exact location type and tests the code
     * with a substring check on the raw mcc field instead of splitting it. The first location that
     * passes all checks is returned, so list order decides ties.
     */
    public LocationModel getLocationByMcc(List<LocationModel> locationModels, String mccCode, int locationType, int locationId) {
        if (TextUtils.isEmpty(mccCode)) return null;

        for (LocationModel locationModel : locationModels) {
            if (null == locationModel) continue;

            if (locationModel.getLocationType() != locationType) continue;

            // location 2 is only matched for MCC 455
            if (locationModel.getId() == 2 && !"455".equals(mccCode)) {
                continue;
            }

            String mccList = locationModel.getMcc();
            if (TextUtils.isEmpty(mccList)) continue;

            if (!mccList.contains(mccCode)) continue;

            if (locationId == -1) {
                // MCC 310 is shared by several locations; pick one by the device time zone
                if ("310".equals(mccCode)) {
                    // Worked case: with the device zone Pacific/Guam only location 1019 is
                    // accepted, with Pacific/Saipan only 1020, and with any other zone only 7.
                    // Other locations listing 310 are skipped.
                    String timeZone = TimeZone.getDefault().getID();
                    if (!((locationModel.getId() == 1019
                            && "Pacific/Guam".equals(timeZone))
                            || (locationModel.getId() == 1020
                            && "Pacific/Saipan".equals(timeZone))
                            || (locationModel.getId() == 7
                            && !"Pacific/Guam".equals(timeZone)
                            && !"Pacific/Saipan".equals(timeZone)))) {
                        continue;
                    }
                }
                return locationModel;
            } else {
                // With an explicit id, only that location is returned and the 310 time-zone rule
                // is not applied.
                if (locationModel.getId() == locationId) {
                    return locationModel;
                }
            }
        }
        return null;
    }

    /**
     * Uses the asset fallback and returns false when no locations are available.
     */
    public boolean hasSupportedLocations(final String... mccCodes) {
        List<LocationModel> locationModels = getAllLocationsFromCache(true);
        if (locationModels == null || locationModels.isEmpty()) {
            return false;
        }
        return hasSupportedLocations(locationModels, mccCodes);
    }

    /**
     * True as soon as one non-empty code resolves through the two-argument matcher; location 2
     * still counts only for 455.
     */
    public boolean hasSupportedLocations(List<LocationModel> locationModels, final String... mccCodes) {
        if (mccCodes == null || mccCodes.length == 0) return false;

        for (String mcc : mccCodes) {
            if (MccUtil.isEmptyMcc(mcc)) continue;

            if (getLocationByMcc(locationModels, mcc) != null) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPromoPlan(LocationModel locationModel) {
        if (null == locationModel) return false;
        return locationModel.hasPromo();
    }

    /**
     * Puts each location under the first requested continent whose value equals its continent
     * field, ignoring case. Locations that match none are left out of the result.
     */
    private LinkedHashMap<ContinentType, List<LocationModel>> siftingLocationsByContinentsTypes(
            List<LocationModel> allLocations, ContinentType... continentsTypes) {
        // LinkedHashMap keeps keys in the order the types were passed. A type passed twice keeps
        // its first position, but its list is replaced by the second pre-initialization.
        LinkedHashMap<ContinentType, List<LocationModel>> categoryLocations = new LinkedHashMap<>();
        if (allLocations == null || allLocations.size() == 0 || continentsTypes == null || continentsTypes.length == 0)
            return categoryLocations;

        // pre-initialization
        for (ContinentType currentContinentType : continentsTypes)
            categoryLocations.put(currentContinentType, new ArrayList<>());

        // pre-categorization
        for (LocationModel locationModel : allLocations) {
            if (locationModel == null) continue;
            for (ContinentType currentContinentType : continentsTypes) {
                if (currentContinentType.getValue().equalsIgnoreCase(locationModel.getContinent())) {
                    List<LocationModel> locationModels;
                    if (!categoryLocations.containsKey(currentContinentType)) {
                        ContinentType otherContinentType = ContinentType.OTHER;
                        locationModels = categoryLocations.get(otherContinentType);
                        if (locationModels == null) {
                            locationModels = new ArrayList<>();
                            categoryLocations.put(otherContinentType, locationModels);
                        }
                    } else {
                        locationModels = categoryLocations.get(currentContinentType);
                    }

                    if (locationModels != null)
                        locationModels.add(locationModel);

                    // Stops at the first matching type, so each location lands in at most one
                    // list.
                    break;
                }
            }
        }

        return categoryLocations;
    }

    /**
     * Works like the continent sifting, comparing the integer value of each LocationType with the
     * location's type.
     */
    private LinkedHashMap<LocationType, List<LocationModel>> siftingLocationsByTypes(
            List<LocationModel> allLocations, LocationType... locationTypes) {

        LinkedHashMap<LocationType, List<LocationModel>> categoryLocations = new LinkedHashMap<>();
        if (allLocations == null || allLocations.size() == 0 || locationTypes == null || locationTypes.length == 0)
            return categoryLocations;

        for (LocationType locationType : locationTypes) {
            categoryLocations.put(locationType, new ArrayList<>());
        }

        for (LocationModel locationModel : allLocations) {
            if (null == locationModel) continue;
            for (LocationType locationType : locationTypes) {
                if (locationType.getValue() == locationModel.getLocationType()) {

                    List<LocationModel> locationModels;
                    if (!categoryLocations.containsKey(locationType)) {
                        locationModels = new ArrayList<>();
                        categoryLocations.put(locationType, locationModels);
                    } else {
                        locationModels = categoryLocations.get(locationType);
                    }

                    if (locationModels != null)
                        locationModels.add(locationModel);

                    break;
                }
            }
        }

        return categoryLocations;
    }
}

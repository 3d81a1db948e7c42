/*
 * Builds the ordered location list for the UI and the section keys for its side index. sort turns
 * raw LocationModel entries into LocationUIModel items tagged with a SortUtil bucket index and
 * label, then orders them by that index. For the all-locations cache type it stores the result as
 * JSON through CacheUtil and reads it back while Global reports that the location fetch did not
 * succeed. The section helpers return either a string-array resource for the zh and en languages
 * or the sections found in the list itself.
 */
package com.torleren.roaming.utils.sort;

import android.text.TextUtils;

import com.garberex.appcompat.touchsearchview.COUITouchSearchView;
import com.google.gson.reflect.TypeToken;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.model.LocationUIModel;
import com.torleren.roaming.model.UIListModel;
import com.torleren.roaming.model.enums.ListType;
import com.torleren.roaming.utils.Global;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * 地区列表排序工具类（UI端）
 */
public class LocationSortUtil {

    /**
     * cacheType value that turns on the cache read in sort and the cache write in sortStart; any
     * other value skips the cache.
     */
    public static final int CACHE_LOCATION_TYPE_ALL_LOCATIONS = 0;
    /**
     * Key under which the sorted all-locations list is stored as JSON.
     */
    private static final String CACHE_SORTED_ALL_LOCATIONS_KEY = "sorted_all_locations";

    /**
     * Matched by substring against Locale.toString() in sortStart, so for example "zh_CN" and
     * "en_US" match.
     */
    public static final String CHINA_STR = "zh_";
    public static final String US_STR = "en_";

    /**
     * Returns one section per entry in list order, with duplicates kept.
     */
    public static List<String> getAllSections(List<UIListModel<LocationModel>> locationList) {

        List<String> sections = new ArrayList<>();
        for (UIListModel<LocationModel> locationModelUIListModel : locationList) {
            sections.add(locationModelUIListModel.get().getSection());
        }
        return sections;
    }

    /**
     * counts[i] is the number of entries whose section equals sections[i], ignoring case. For
     * sections {"A","B"} and entries with sections "a", "A" and "C", the result is {2,0}. Each
     * section rescans the whole list, so the cost is sections times entries.
     */
    public static int[] getCountsByUIListModel(String[] sections, List<UIListModel<LocationModel>> locationList) {

        int counts[] = new int[sections.length];
        int i = 0;
        for (String sections1 : sections) {
            counts[i] = (locationList.stream().filter(locationModelUIListModel -> (sections1.equalsIgnoreCase(locationModelUIListModel.get().getSection()))).collect(Collectors.toList()).size());
            i++;
        }

        return counts;
    }

    /**
     * Collects distinct labels in first-seen order, so labels A, A, B, A give {"A","B"}.
     */
    public static String[] getSectionsByLocationUIModel(List<LocationUIModel> locationList) {

        List<String> sections = new ArrayList<>();
        for (int i = 0; i < locationList.size(); i++) {
            if (!sections.contains(locationList.get(i).getLabel())) {
                sections.add(locationList.get(i).getLabel());
            }
        }
        return sections.toArray(new String[]{});
    }

    public static String[] getSectionsByUIListModel(List<UIListModel<LocationModel>> locationList) {

        // Only the language code is checked here, unlike sortStart, which tests the full locale
        // string. For zh and en the fixed resource array is returned whatever the list contains.
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh") || TextUtils.equals(Locale.getDefault().getLanguage(), "en")) {
            return Global.sContext.getResources().getStringArray(AppResources.array.sections);

        } else {
            List<String> sections = new ArrayList<>();
            for (UIListModel<LocationModel> uiListModel : locationList) {
                // Only TITLE rows contribute sections, deduplicated in first-seen order.
                if (ListType.TITLE == ListType.valueOf(uiListModel.getListType().name()) && !sections.contains(uiListModel.get().getSection())) {
                    sections.add(uiListModel.get().getSection());
                }
            }
            return sections.toArray(new String[]{});
        }
    }

    /**
     * Returns an empty list for null or empty input. For zh and en every resource section becomes
     * a key, and hasValue records whether a title row with that section exists. For other
     * languages only sections present in the list are emitted, each with hasValue true.
     */
    public static List<COUITouchSearchView.IndexIndicationKey> getSectionsByUIListModelOne(List<UIListModel<LocationModel>> locationList) {
        ArrayList<COUITouchSearchView.IndexIndicationKey> keys = new ArrayList<>();
        List<String> sections = new ArrayList<>();
        if (locationList == null || locationList.isEmpty()) {
            return keys;
        }
        for (UIListModel<LocationModel> uiListModel : locationList) {
            if (ListType.TITLE == ListType.valueOf(uiListModel.getListType().name()) && !sections.contains(uiListModel.get().getSection())) {
                sections.add(uiListModel.get().getSection());
            }
        }
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh") || TextUtils.equals(Locale.getDefault().getLanguage(), "en")) {
            String[] str = Global.sContext.getResources().getStringArray(AppResources.array.sections);
            for (String s : str) {
                COUITouchSearchView.IndexIndicationKey item = new COUITouchSearchView.IndexIndicationKey();
                item.keyText = s;
                item.hasValue = sections.contains(s);
                keys.add(item);
            }
            return keys;

        } else {
            for (String value : sections) {
                COUITouchSearchView.IndexIndicationKey item = new COUITouchSearchView.IndexIndicationKey();
                item.keyText = value;
                item.hasValue = true;
                keys.add(item);
            }
            return keys;
        }
    }

    /**
     * The cache is read only for the all-locations type while the location fetch has not
     * succeeded. A non-empty cached list is returned as is and the passed list is ignored. An
     * empty cache string or a null or empty parsed list falls through to a fresh sort.
     */
    public static List<LocationUIModel> sort(List<LocationModel> list, int cacheType) {
        List<LocationUIModel> cacheLocationList = new ArrayList<>();
        if (cacheType == CACHE_LOCATION_TYPE_ALL_LOCATIONS && !Global.isSucceedWithGetLocation()) {
            String cacheLocationJson = CacheUtil.getInstance(Global.sContext).get(CACHE_SORTED_ALL_LOCATIONS_KEY);
            if (!TextUtils.isEmpty(cacheLocationJson)) {
                cacheLocationList = RemoteUtil.fromJson(cacheLocationJson, new TypeToken<List<LocationUIModel>>() {
                }.getType());
                if (cacheLocationList != null && cacheLocationList.size() > 0) {
                    return cacheLocationList;
                }
                return sortStart(list, cacheType);
            }
        }
        return sortStart(list, cacheType);
    }

    /**
     * Entries with an empty name are dropped.
     */
    private static List<LocationUIModel> sortStart(List<LocationModel> list, int cacheType) {
        List<LocationUIModel> locationList = new ArrayList<>();
        SortUtil sortUtil = SortUtil.getInstance();
        for (LocationModel locationModel : list) {
            if (TextUtils.isEmpty(locationModel.getName())) {
                continue;
            }
            // For locales that fail the check below, label and index come from these two separate
            // SortUtil calls.
            String label = sortUtil.getLabel(locationModel.getName());
            int index = sortUtil.getBucketIndex(locationModel.getName());
            String local = Locale.getDefault().toString();
            // For zh and en locales the label is read back from the bucket index, so index and
            // label always come from the same bucket. The check is a substring test on the full
            // locale string, such as "zh_CN" or "en_US".
            if (local != null && (local.contains(CHINA_STR) || local.contains(US_STR))) {
                index = sortUtil.getBucketIndex(locationModel.getName());
                label = sortUtil.getBucketLabel(index);
            }

            LocationUIModel locationUiModel = new LocationUIModel();
            locationUiModel.setIndex(index);
            locationUiModel.setLabel(label);
            locationUiModel.setLocationModel(locationModel);
            locationList.add(locationUiModel);
        }
        // Orders by bucket index only. Collections.sort is stable, so entries in the same bucket
        // keep their input order: indexes 3, 1, 3 become 1, 3, 3 with the two 3s in their original
        // order.
        Collections.sort(locationList, new Comparator<LocationUIModel>() {
            @Override
            public int compare(LocationUIModel o1, LocationUIModel o2) {
                if (o1.getIndex() > o2.getIndex()) {
                    return 1;
                } else if (o1.getIndex() == o2.getIndex()) {
                    return 0;
                }
                return -1;

            }
        });
        // Overwrites the cached list for the all-locations type; sort returns this copy while the
        // location fetch is not successful.
        if (cacheType == CACHE_LOCATION_TYPE_ALL_LOCATIONS) {
            String cacheLocationJson = RemoteUtil.toJson(locationList);
            CacheUtil.getInstance(Global.sContext).put(CACHE_SORTED_ALL_LOCATIONS_KEY, cacheLocationJson);
        }
        return locationList;
    }

}

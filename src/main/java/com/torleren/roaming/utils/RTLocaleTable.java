/*
 * Maps a region key to the pair of asset file names for location data and cs data, with a DEFAULT
 * entry for keys it does not know.
 */
package com.torleren.roaming.utils;

import java.util.HashMap;
import java.util.Map;

public class RTLocaleTable {

    /**
     * Filled only by the static block below. Keys are case-sensitive, so "cn" falls back to
     * DEFAULT.
     */
    private static Map<String,DefaultData> sDefaultData = new HashMap<>();

    public static class DefaultData {
        private String location;
        private String csInfo;

        public DefaultData(String location, String csInfo) {
            this.location = location;
            this.csInfo = csInfo;
        }

        public String getCsInfo() {
            return csInfo;
        }

        public String getLocation() {
            return location;
        }
    }

    static {
        sDefaultData.put("CN", new DefaultData("locations.json","cs.json"));
        sDefaultData.put("TW", new DefaultData("locations_en.json","cs_tw.json"));
        sDefaultData.put("ID", new DefaultData("locations_en.json","cs_id.json"));
        sDefaultData.put("MY", new DefaultData("locations_en.json","cs_my.json"));
        sDefaultData.put("PH", new DefaultData("locations_en.json","cs_ph.json"));
        sDefaultData.put("TH", new DefaultData("locations_en.json","cs_th.json"));
        sDefaultData.put("IN", new DefaultData("locations_en.json","cs_in.json"));
        sDefaultData.put("EUEX", new DefaultData("locations_en.json","cs_eu.json"));
        sDefaultData.put("KH", new DefaultData("locations_en.json","cs_kh.json"));
        sDefaultData.put("EG", new DefaultData("locations_en.json","cs_eg.json"));
        // Fallback pair that getData returns for unknown keys.
        sDefaultData.put("DEFAULT", new DefaultData("locations_en.json","cs.json"));
    }

    /**
     * A null or unknown key gets the DEFAULT entry, since HashMap.get returns null for both; the
     * result is therefore never null while DEFAULT is present.
     */
    public static DefaultData getData(String key) {
        DefaultData data = sDefaultData.get(key);
        if (data == null) {
            data = sDefaultData.get("DEFAULT");
        }
        return data;
    }
}

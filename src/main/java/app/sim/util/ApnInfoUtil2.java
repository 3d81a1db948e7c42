/*
 * Builds an SQL selection string from a map of column values, and converts APN entries to and from
 * text keys of the form "apn-mccmnc". joinApnInfos turns each entry into a key with toApnKey and
 * joins the keys with ";" in joinApnKeys. parseApnInfoList reverses this: splitApnKeys cuts the
 * string at ";" and parseApnKey rebuilds each entry.
 */
package app.sim.util;

import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.torleren.virtual.softsim.client.profile.ApnInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public abstract class ApnInfoUtil2 {
    /**
     * Map entries whose value is null or has an empty toString are skipped, and a null or empty
     * map gives "". Keys go in unquoted. Example: {apn="a'b", type=1} yields "apn IS 'a''b' AND
     * type IS 1", in the map's iteration order.
     */
    public static String buildWhereClause(Map whereArgs) {
        StringBuilder result = new StringBuilder();
        if (whereArgs != null && !whereArgs.isEmpty()) {
            boolean first = true;
            for (String key : (Set<String>) whereArgs.keySet()) {
                Object value = whereArgs.get(key);
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    // first stays true until a clause is written, so skipped entries never produce
                    // a leading " AND ".
                    if (!first) {
                        result.append(" AND ");
                    }
                    if (value instanceof String) {
                        // Quotes are doubled so the value stays inside the SQL literal
                        result.append(String.format("%s IS '%s'", key, value.toString().replace("'", "''")));
                    } else {
                        // Values that are not strings go in unquoted, as their toString.
                        result.append(String.format("%s IS %s", key, value));
                    }
                    first = false;
                }
            }
            return result.toString();
        }
        return result.toString();
    }

    public static String toApnKey(ApnInfo apnInfo) {
        return apnInfo.getApn() + "-" + apnInfo.getMccMnc();
    }

    public static String joinApnInfos(ArrayList<ApnInfo> apnInfos) {
        ArrayList<String> apnKeys = new ArrayList<>();
        for (ApnInfo apn : apnInfos) {
            apnKeys.add(toApnKey(apn));
        }
        return joinApnKeys(apnKeys);
    }

    public static String joinApnKeys(ArrayList<String> apnKeys) {
        return Joiner.on(";").join(apnKeys);
    }

    public static ApnInfo parseApnKey(String apnKey) {
        // The key is split at every hyphen and only the first two pieces are used, so a key
        // without a hyphen throws ArrayIndexOutOfBoundsException.
        String[] parts = apnKey.split("-");
        return new ApnInfo(parts[0], parts[1]);
    }

    public static ArrayList<ApnInfo> parseApnInfoList(String apnList) {
        ArrayList<String> apnKeys = splitApnKeys(apnList);
        ArrayList<ApnInfo> apnInfos = new ArrayList<>();
        for (String key : apnKeys) {
            apnInfos.add(parseApnKey(key));
        }
        return apnInfos;
    }

    public static ArrayList<String> splitApnKeys(String apnKeys) {
        Splitter splitter = Splitter.on(";");
        // Guava's Splitter keeps empty pieces, so "" gives a one-element list holding an empty
        // string.
        return new ArrayList<>(splitter.splitToList(apnKeys));
    }
}

/*
 * Keys under which cached data is stored, plus one time span in milliseconds.
 */
package com.torleren.masterbase.core.common;

public class CommonConstant {

    public static final String KEY_PAYMENT_METHODS = "redtea_payment_methods";
    public static final String KEY_SUGGESTS = "redtea_suggests";
    public static final String KEY_LOCATIONS = "redtea_locations";
    public static final String KEY_SORTED_ALL_LOCATIONS = "sorted_all_locations";
    public static final String KEY_ORDERS = "redtea_orders";
    public static final String KEY_HTML_PROTOCOL = "redtea_protocol";
    public static final String KEY_HTML_QUESTION = "redtea_question";
    public static final String KEY_STAT_SOURCE = "redtea_stat_source";
    public static final String KEY_UPLOAD_HA_DATA = "redtea_upload_ha_data";
    public static final String KEY_ANALYTICS_DATA = "redtea_analytics_data";
    public static final String KEY_PROMOTION_INFO = "redtea_promotion_info";
    public static final String KEY_NEIGHBOR_COUNTRIES = "redtea_neighbor_countries";
    public static final String KEY_SERVICE_CENTER = "redtea_service_center";
    public static final String KEY_PILOT_USAGE = "redtea_pilot_usage";


    /**
     * The int product 7*24*60*60 is 604800, and multiplying it by 1000L makes the whole result a
     * long: 604,800,000 ms.
     */
    public static final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000L;
}

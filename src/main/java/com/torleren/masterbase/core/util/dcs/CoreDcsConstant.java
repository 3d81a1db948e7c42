/*
 * Shared string keys and SharedPreferences file names for DCS reporting. CoreDcsUserAction uses
 * DCS_ACTIVE_TIME, DCS_PILOT_ACTIVE_TIME and DCS_SERVICE_STATE as file names, and ORDER_NO,
 * ACTIVATE_TIME, SERVICE_STATE and TIME as keys inside those files. ACTIVATE_TIME is written into
 * two different files, so the order activation time and the trial activation time never overwrite
 * each other.
 */
package com.torleren.masterbase.core.util.dcs;

/**
 * DCS 配置文件
 *
 */
public class CoreDcsConstant {
    /**
     * 业务状态时间戳key
     */
    public static final String TIME = "time";

    /**
     * 业务状态
     */
    public static final String SERVICE_STATE = "service_state";

    /**
     * 用户动作 订单号
     */
    public static final String ORDER_NO = "order_no";
    /**
     * 用户动作 开通时间
     */

    public static final String ACTIVATE_TIME = "activate_time";

    public static final String PURCHASE_DAY = "purchase_day";

    /**
     * 用户动作 套餐模板ID
     */
    public static final String PLANMODEL_ID = "planmodel_id";
    public static final String DATA_USED = "data_used";
    public static final String ORDER_TYPE = "order_type";
    public static final String MCC = "mcc";
    public static final String PURCHASE_DATA = "purchase_data";
    public static final String PURCHASE_MONEY = "purchase_money";

    /**
     * 用户动作 本地缓存仅用于标记订单激活时间的SharedPreferences索引字符串
     */
    public static final String DCS_ACTIVE_TIME = "dcs_active_time";


    /**
     * 用户动作 本地缓存仅用于标记试用订单激活时间的SharedPreferences索引字符串
     */
    public static final String DCS_PILOT_ACTIVE_TIME = "dcs_pilot_active_time";


    /**
     * 本地保存业务状态及时间戳用以上报的SharedPreferences节点名
     */
    public static final String DCS_SERVICE_STATE = "dcs_service_state";
}

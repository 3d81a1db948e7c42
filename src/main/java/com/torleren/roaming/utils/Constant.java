/*
 * App-wide constants: a preference key, broadcast action names, timing values, loading state codes
 * and fixed configuration flags, plus one mutable static field.
 */
package com.torleren.roaming.utils;

public class Constant {

    public static final String KEY_LAST_MCC = "lastMcc";
    // MCC硬编码
    public static final boolean HARD_CODE_MCC = true;
    // 开通国内业务请求时等待扫描国内网络延时
    public static final int SCAN_NETWORK_DELAY = 10 * 1000;
    // 判断MTK开启/关闭国内业务参数
    public static final long DISABLE_DELAY_MTK = 30 * 1000;
    // 判断高通开启/关闭国内业务参数
    public static final long DISABLE_DELAY_QUALCOMM = 5 * 1000;
    // 国内MCC
    public static final String CHINA_MCC = "460";

    /**
     * Like HARD_CODE_MCC, this is a static final boolean, so it is a compile-time constant and any
     * code branching on it is fixed at build time.
     */
    public static final boolean PILOT_CHINA = false;

    /**
     * The action strings below are intent action names, so senders and receivers must use exactly
     * the same value.
     */
    public static final String ACTION_FINISHED_REQUEST = "finished_request";

    public static final int AGENT_ID = 6;

    public static final String ACTION_VERIFY_SUCCESS = "redtea.verify_success";

    public static final String ACTION_UPDATE_INLAND_DATA = "redtea.update_inland_data";

    public static final String ACTION_PAY_SUCC = "redtea.pay_succ";

    public static final String ACTION_WXPAY_SUCC = "redtea.wechat.pay_succ";

    public static final String ACTION_WXPAY_FAILED = "redtea.wechat.pay_failed";

    public static final String WECHAT_KEY = "YOUR_WECHAT_APP_ID";

    public static final String ACTION_TIME_SCAN = "redtea.time.scan";

    public static final String GET_ACTIVITY_INFO = "https://api.roaming.example/v1/promotion/activity/getActivityInfo"; // 获取剩余活动信息

    // 开首页时判断是否为国内SIM卡
    public static int accessInlandImsiState = -1;

    // 0 表示没有错误
    public static final int IMSI_LOADING_SUCCESS = 0x00;

    // 正在加载
    public static final int IMSI_LOADING = 0x01;

    // 请求错误
    public static final int IMSI_LOADING_ERROR = 0x02;

    public static final String KEY_REQUEST_RESULT_PILOT = "request_result";

    /**
     * CURRENT, HISTORY and OTHER are category labels compared as plain strings, so their exact
     * spelling and case matter.
     */
    public static final String CURRENT = "CURRENT";

    public static final String HISTORY = "HISTORY";

    public static final String OTHER = "OTHER";

    public static final long SSL_START_TIME = 1448961551837L;
    /**
     * 启用国内业务数据时，延时刷新套餐订单及地区的时间
     */
    public static final int DELAY_AFTER_ENABLE_PILOT = 3000;

    /**
     * 刷新数据的广播
     */
    public static final String ACTION_REFRESH_AFTER_PILOT = "refresh_after_pilot";

    public static final String ACTION_MAIN_JUMP_INDEX = "redtea.main_jump";

}

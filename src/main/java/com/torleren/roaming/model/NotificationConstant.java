/*
 * Int ids for the app's notifications, in two ranges. Values 257 to 265 cover arrival, activity,
 * expiry, stop and related alerts. Values from 300 upward cover data and time usage, MCC changes
 * and plan state.
 */
package com.torleren.roaming.model;

public class NotificationConstant {

    /**
     * All values are distinct, so each kind of notification gets its own id; a new one needs a
     * value not already used below.
     */
    public static final int NOTIFICATION_ARRIVE = 257;
    public static final int NOTIFICATION_ACTIVITY = 258;
    public static final int NOTIFICATION_EXPIRE = 259;
    public static final int NOTIFICATION_RECOMMEND = 260;
    public static final int NOTIFICATION_STOP = 261;
    public static final int NOTIFICATION_PILOT = 262;
    public static final int NOTIFICATION_DEPEND_APP_DISABLED = 263;
    public static final int NOTIFICATION_ARRIVE_ENABLE = 264;
    public static final int NOTIFICATION_ARRIVE_RECOMMEND = 265;

    public static final int NOTIFICATION_REMAIN_DATA = 300;
    public static final int NOTIFICATION_REMAIN_TIME = 301;
    public static final int NOTIFICATION_DATA_USE_UP = 302;
    public static final int NOTIFICATION_TIME_EXPIRE = 303;
    public static final int NOTIFICATION_DATA_USE_UP_NEXT = 304;
    public static final int NOTIFICATION_TIME_EXPIRE_NEXT = 305;
    public static final int NOTIFICATION_MCC_CHANGE_DISABLE = 306;
    public static final int NOTIFICATION_NOT_ROAMING_XYY = 307;

    public static final int NOTIFICATION_USE_ROAMING_XYY = 308;
    public static final int NOTIFICATION_CLOSE_DATA_PLAN = 310;
    public static final int NOTIFICATION_FREE_ORDER_TO_BUY = 311;

}

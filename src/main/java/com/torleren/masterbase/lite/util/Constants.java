/*
 * Shared constants: a provider address and method name, package names, an intent action and
 * category, notification and bundle keys, SIM step codes, and three mutable static fields that any
 * class can read and write.
 */
package com.torleren.masterbase.lite.util;

public class Constants {
    public static final String PROVIDER_URI_OPENCOS_EXTRA = "content://com.torleren.lpa.extra";
    public static final String PROVIDER_METHOD = "opencos_extra";
    public static final int DISABLED = 0;
    public static final int ENABLED = 1;
    public static final String ENABLE_SLOT_ID = "enable_slot_id";
    public static final String EXTRA_SOURCE = "source";
    /**
     * PACKAGE_WALLET and PACKAGE_FINSHELL_WALLET hold the same package name, so either one matches
     * the same app.
     */
    public static final String PACKAGE_WALLET = "com.finshell.wallet";
    public static final String PACKAGE_PHONE = "com.android.phone";
    public static final String PACKAGE_LAUNCHER = "com.android.launcher";
    public static final String PACKAGE_CONTACTS = "com.android.contacts";
    public static final String PACKAGE_SMS = "com.android.mms";
    public static final String PACKAGE_SETTINGS = "com.android.settings";
    public static final String PACKAGE_SCENE_SERVICE = "com.coloros.sceneservice";
    public static final String PACKAGE_SPEECH_ASSIST = "com.heytap.speechassist";
    public static final String PACKAGE_QUICK_SEARCH_BOX = "com.heytap.quicksearchbox";
    public static final String PACKAGE_SYSTEMUI = "com.android.systemui";
    public static final String ACTION_FIND_MY_PHONE = "com.oplus.findmyphone.LAUNCHER";
    public static final String PACKAGE_FIND_MY_PHONE = "com.coloros.findmyphone";
    public static final String PACKAGE_FINSHELL_WALLET = "com.finshell.wallet";
    public static final String CATEGORY_SYSTEM_SEARCH = "oplus.intent.category.START_FROM_SETTINGS_MAIN_PAGE";
    /**
     * The four SIM_STATE codes run 100 to 103 in sequence.
     */
    public static final int SIM_STATE_LOAD = 100;
    public static final int SIM_STATE_PS = 101;
    public static final int SIM_STATE_CONNECT = 102;
    public static final int SIM_STATE_CHECK = 103;
    /**
     * Starts at -1, outside the 100 to 103 SIM_STATE codes. Being volatile, a write on one thread
     * is visible to readers on other threads without locking.
     */
    public static volatile int sCurrentEnablingSimState = -1;
    public static volatile boolean isDismissEnablingDialog = false;
    /**
     * This field is not volatile, unlike the two above, so a write made on one thread is only
     * guaranteed visible on another through some other synchronization.
     */
    public static int sEnablingOrderId = -1;
    /**
     * Each NOTIFICATION_ key is spelled exactly like its constant name.
     */
    public static final String NOTIFICATION_ENABLED_ORDER_NO = "NOTIFICATION_ENABLED_ORDER_NO";
    public static final String NOTIFICATION_ENABLED_PACKAGE = "NOTIFICATION_ENABLED_PACKAGE";
    public static final String NOTIFICATION_ENABLED_PACKAGE_URI = "NOTIFICATION_ENABLED_PACKAGE_URI";
    public static final String NOTIFICATION_ENABLING = "NOTIFICATION_ENABLING";
    public static final String NOTIFICATION_ENABLE_APP_NAME = "NOTIFICATION_ENABLE_APP_NAME";
    public static final String NOTIFICATION_ENABLE_SMALL_ICON = "NOTIFICATION_ENABLE_SMALL_ICON";
    public static final String NOTIFICATION_ENABLE_LARGE_ICON = "NOTIFICATION_ENABLE_LARGE_ICON";
    public static final String NOTIFICATION_ENABLE_TITLE = "NOTIFICATION_ENABLE_TITLE";
    public static final String NOTIFICATION_ENABLE_MESSAGE = "NOTIFICATION_ENABLE_MESSAGE";
    public static final String NOTIFICATION_ENABLE_IS_FOREGROUND = "NOTIFICATION_ENABLE_IS_FOREGROUND";
    public static final String BUNDLE_KEY_LPA_STUB = "bundle_key_lpa_stub";
    public static final String BUNDLE_KEY_EXTRA_LIST = "bundle_key_extra_list";
    public static final int ORDER_ID_FAKE_3 = -3;
    /**
     * The separator is the single character "#".
     */
    public static final String HTTPS_EXCEPTION_SPLIT = "#";
    public static final String SOFTSIM_BRIDGE_MTK = "com.android.vendors.bridge.softsim";
    public static final String SOFTSIM_BRIDGE_QC = "com.qualcomm.uimremoteclient";
    public static final int CUSTOM_APP_VERSION = 20240110;
    public static final String URI_WALLET_ONEYUAN = "wallet://fintech/main/opencos";
    /**
     * 0x102 is 258 in decimal.
     */
    public static final int NOTIFICATION_ACTIVITY = 0x102;
    public static final String OPLUS_APPPLATFORM = "com.oplus.appplatform";
}

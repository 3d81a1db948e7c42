/*
 * Loads remotely updatable feature switches and lists from XML into static fields and serves them
 * to the rest of the app. loadXmlValues first asks a content provider for the row whose filterName
 * matches. If that yields no text, it reads the bundled asset instead, then walks the elements
 * with a pull parser and overwrites the matching fields. Every getter calls checkConfigLoaded,
 * which blocks on sLock until loadXmlValues has finished. A getter called earlier waits, and it
 * waits indefinitely if loadXmlValues never runs. Any field whose element is absent keeps its
 * initial value.
 */
package com.torleren.roaming.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.android.internal.util.XmlUtils;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.location.LocationHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OprRomUpdateUtils {
    static final String TAG = "OprRomUpdateUtils";

    public static final String ROMUPDATE_VALUES_XML
            = "comm_redtea_romupdate_values.xml";

    /**
     * Name of the root element that beginDocument expects at the start of the XML.
     */
    private static final String ATTRIBUTE_BEGAIN = "romupdateValues";

    /**
     * Separator for list-valued elements, so the text "460;461" yields the two entries "460" and
     * "461".
     */
    private static final String VALUE_LIST_SPLIT = ";";

    private static final String PILOT_DISABLE_MCC_LIST = "pilotDisableMccList";
    private static final String DISABLE_DIALOG_TYPELIST = "disableDialogTypeList";
    private static final String AUTO_OPEN_PACKAGE_SUPPORT = "autoOpenPackageSupport";
    private static final String AUTO_OPEN_PACKAGE = "autoOpenPackage";
    private static final String AUTO_OPEN_DISABLE_LIST = "autoOpenDisableList";
    private static final String AUTO_CLOSE_PACKAGE_SUPPORT = "autoClosePackageSupport";
    private static final String SYSTEM_SUPPORT_APP = "systemSupportapp";
    private static final String CALCULTE_SPEED_TIMES = "calculateSpeedTimes";
    private static final String DISTRICTS = "districts";
    private static final String DISTRICT = "district";
    private static final String MCC_ATTR = "mcc";
    private static final String RECT = "rect";
    private static final String PAYPAL_ENABLED = "paypalEnabled";

    private static final String DOT_SPLIT = ",";

    /**
     * Monitor that guards sAllConfigLoaded and wakes the threads waiting in checkConfigLoaded.
     */
    private static final Object sLock = new Object();

    private static ArrayList<String> sPilotDisableMccList = new ArrayList<String>();
    private static ArrayList<Integer> sDisableDialogTypeList = new ArrayList<Integer>();
    /**
     * Boolean switches start as true and change only when their element is present with non-empty
     * text.
     */
    private static boolean sAutoOpenPackageSupport = true;
    private static boolean sAutoOpenPackage = true;
    private static ArrayList<String> sAutoOpenDisableList = new ArrayList<String>();
    private static boolean sAutoClosePackageSupport = true;
    private static boolean sSystemSupportApp = true;
    /**
     * Set once, at the end of loadXmlValues; readers block on sLock until it is true.
     */
    private static volatile boolean sAllConfigLoaded = false;
    /**
     * Stays 0 until a calculateSpeedTimes element supplies a number.
     */
    private static int sCalculteSppedTimes = 0;
    private static Map<String, LocationHelper.District> sDistricts = new HashMap<String, LocationHelper.District>();
    private static boolean sPayPalEnabled = true;

    /**
     * Advances to the next start tag or to the end of the document, logging any exception instead
     * of throwing it, so the caller cannot tell whether the parser moved.
     */
    public static final void nextElement(XmlPullParser parser) {
        try {
            XmlUtils.nextElement(parser);
            LogUtil.i(TAG, "nextElement Q");
        } catch (Exception e) {
            LogUtil.e(TAG, "beginDocument", e);
        }
    }

    /**
     * XmlUtils.beginDocument moves to the first start tag and throws if that tag's name differs;
     * here the exception is only logged and parsing goes on from wherever the parser stopped.
     */
    public static final void beginDocument(XmlPullParser parser, String firstElementName) {
        try {
            XmlUtils.beginDocument(parser, firstElementName);
            LogUtil.i(TAG, "beginDocument Q");
        } catch (Exception e) {
            LogUtil.e(TAG, "beginDocument", e);
        }
    }

    public static void loadXmlValues(Context context) {
        try {
            LogUtil.d(TAG, "loadXmlValues\uff1a");
            XmlPullParser parser = Xml.newPullParser();
            // Null or empty text from the provider selects the bundled asset below.
            String xmldataString = getDataFromProvider(context);

            if (TextUtils.isEmpty(xmldataString)) {
                LogUtil.d(TAG, "get from local assets");
                parser.setInput(context.getResources().getAssets().open(ROMUPDATE_VALUES_XML), "UTF-8");
            } else {
                LogUtil.d(TAG, "get from nearme database");
                parser.setInput(new StringReader(xmldataString));
            }

            beginDocument(parser, ATTRIBUTE_BEGAIN);
            // The loop ends only through the break in the final else or through an exception.
            while (true) {
                // This stops at the next start tag or at the document end; at the end getName()
                // returns null, which matches no branch, so the final else breaks out.
                XmlUtils.nextElement(parser);
                String name = parser.getName();
                // Reset to true on each element; the switch branches clear it when the value is
                // not 1.
                boolean z = true;

                if (PILOT_DISABLE_MCC_LIST.equals(name)) {
                    // Clearing first makes a reload replace the list rather than append to it.
                    sPilotDisableMccList.clear();
                    sPilotDisableMccList.addAll(getValues(parser));
                } else if (DISABLE_DIALOG_TYPELIST.equals(name)) {
                    sDisableDialogTypeList.clear();
                    // Bad entries are dropped one by one, so "1;x;3" gives [1, 3].
                    for (String each : getValues(parser)) {
                        try {
                            sDisableDialogTypeList.add(Integer.parseInt(each));
                        } catch (NumberFormatException e2) {
                            LogUtil.e(TAG, "dialog type value invalid " + each, e2);
                        }
                    }
                    LogUtil.d(TAG, "DisableDialogTypeList\uff1a" + sDisableDialogTypeList);
                } else if (AUTO_OPEN_PACKAGE_SUPPORT.equals(name)) {
                    String app2 = parser.nextText();
                    if (!TextUtils.isEmpty(app2)) {
                        // For example "1" gives true, while "0" or "2" give false. Non-numeric
                        // text throws NumberFormatException, which the outer catch takes, ending
                        // the parse; fields set before that keep their new values.
                        if (Integer.parseInt(app2) != 1) {
                            z = false;
                        }
                        sAutoOpenPackageSupport = z;
                    }
                    LogUtil.d(TAG, "sAutoOpenPackageSupport=" + sAutoOpenPackageSupport);
                } else if (AUTO_OPEN_PACKAGE.equals(name)) {
                    String xmlText = parser.nextText();

                    if (!TextUtils.isEmpty(xmlText)) {
                        // Same rule written inline: only the text "1" gives true.
                        sAutoOpenPackage = (Integer.parseInt(xmlText) == 1);
                    }
                    LogUtil.d(TAG, "sAutoOpenPackage=" + sAutoOpenPackage);
                } else if (AUTO_CLOSE_PACKAGE_SUPPORT.equals(name)) {
                    String closePackage = parser.nextText();
                    if (!TextUtils.isEmpty(closePackage)) {
                        if (Integer.parseInt(closePackage) != 1) {
                            z = false;
                        }
                        sAutoClosePackageSupport = z;
                    }
                    LogUtil.d(TAG, "sAutoClosePackageSupport=" + sAutoClosePackageSupport);
                } else if (SYSTEM_SUPPORT_APP.equals(name)) {
                    String isSupport = parser.nextText();
                    if (!TextUtils.isEmpty(isSupport)) {
                        if (Integer.parseInt(isSupport) != 1) {
                            z = false;
                        }
                        sSystemSupportApp = z;
                    }
                    LogUtil.d(TAG, "sSystemSupportApp=" + sSystemSupportApp);
                    // The value is also stored in the preference settings, even when the element
                    // was empty and the field kept its earlier value.
                    RedteaEngine.getInstance().getPrefSettings().setIsSystemSupportApp(sSystemSupportApp);
                } else if (AUTO_OPEN_DISABLE_LIST.equals(name)) {
                    sAutoOpenDisableList.clear();
                    sAutoOpenDisableList.addAll(getValues(parser));
                    LogUtil.d(TAG, "sAutoOpenDisableList:" + sAutoOpenDisableList);
                } else if (DISTRICTS.equals(name)) {
                    // districts are skipped, parsing goes on with the next element
                    XmlUtils.skipCurrentTag(parser);
                } else if (PAYPAL_ENABLED.equals(name)) {
                    String isEnbled = parser.nextText();
                    if (!TextUtils.isEmpty(isEnbled)) {
                        if (Integer.parseInt(isEnbled) != 1) {
                            z = false;
                        }
                        sPayPalEnabled = z;
                    }
                    LogUtil.d(TAG, "sPayPalEnabled:" + sPayPalEnabled);
                } else if (CALCULTE_SPEED_TIMES.equals(name)) {
                    String times = parser.nextText();
                    if (!TextUtils.isEmpty(times)) {
                        // Any int is taken as is, including zero or a negative number.
                        sCalculteSppedTimes = Integer.parseInt(times);
                    }
                    LogUtil.d(TAG, "sCalculteSppedTimes:" + sCalculteSppedTimes);
                } else {
                        // Any element not handled above ends parsing, so later elements are never
                        // read. For "space", this extra call moves to the following start tag, and
                        // the call at the top of the loop then moves past that one too.
                        if (!"space".equals(name)) {
                            break;
                        }
                        XmlUtils.nextElement(parser);
                }


            }
        } catch (XmlPullParserException xmppe) {
            // Values parsed before the error stay in place.
            LogUtil.e(TAG, "Exception in app-comm_redtea_romupdate_values.xml parser ", xmppe);
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception in app-comm_redtea_romupdate_values.xml parser ", e);
        }
        // Reached after success or after any caught exception, so waiting readers are released
        // either way. Releasing sLock here also makes the field writes above visible to threads
        // that next take sLock in checkConfigLoaded.
        synchronized (sLock) {
            sAllConfigLoaded = true;
            sLock.notifyAll();
        }
    }

    /**
     * Returns true unless the MCC is exactly one of the listed strings; lists built by getValues
     * never hold null, so a null MCC gives true.
     */
    public static boolean isPilotEnable(String mccValue) {
        checkConfigLoaded();
        return !sPilotDisableMccList.contains(mccValue);
    }

    public static boolean isShowDialogAllowed(DialogUtils.DialogType dialogType) {
        checkConfigLoaded();
        // Matches on the dialog type's integer value against the parsed list.
        return !sDisableDialogTypeList.contains(Integer.valueOf(dialogType.getValue()));
    }

    public static boolean isAutoOpenPackageSupport(final int sub) {
        checkConfigLoaded();
        // Both the global switch and the per-sub list apply: sub 1 with the list ["1"] gives false
        // even when the switch is true.
        return sAutoOpenPackageSupport && !sAutoOpenDisableList.contains(String.valueOf(sub));
    }

    public static boolean isDefaultAutoOpenPackage() {
        checkConfigLoaded();
        return sAutoOpenPackage;
    }

    public static boolean isAutoClosePackageSupport() {
        checkConfigLoaded();
        return sAutoClosePackageSupport;
    }

    /**
     * The loop re-checks the flag after every wakeup. An interrupt is logged and the wait resumes,
     * so the method returns only once the config is loaded.
     */
    private static void checkConfigLoaded() {
        synchronized (sLock) {
            while (!sAllConfigLoaded) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "Exception: " + e.toString());
                }
            }
        }
    }

    /**
     * nextText consumes the element's text and leaves the parser on its end tag. Empty text gives
     * an empty list, and String.split drops trailing empty pieces, so "a;b;" gives [a, b].
     */
    public static ArrayList<String> getValues(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<String> arrayList = new ArrayList<String>();

        String text = parser.nextText();
        if (!TextUtils.isEmpty(text)) {
            for (String str : text.split(VALUE_LIST_SPLIT)) {
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    @SuppressLint("Range")
    public static String getDataFromProvider(Context context){
        Cursor cursor = null;
        String dataString = null;
        try {
            LogUtil.d(TAG, "getDataFromProvider");
            // The selection literals match RomUpdateConstant.COLUMN_FILTER_NAME and FILTER_NAME.
            cursor = context.getContentResolver().query(RomUpdateConstant.UPDATE_URI, new String[]{"xml"}, "filterName=\"comm_redtea_romupdate_values\"", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    dataString = cursor.getString(cursor.getColumnIndex("xml"));
                }
            } else {
                LogUtil.d(TAG, "cursor is null");
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return dataString;
    }

    /**
     * Returns the shared map itself, so changes by a caller are seen by every other reader.
     */
    public static Map<String, LocationHelper.District> getDistricts() {
        checkConfigLoaded();
        return sDistricts;
    }

    /**
     * Returns the live list that a later loadXmlValues clears and refills.
     */
    public static List<String> getPilotDisableMccList() {
        checkConfigLoaded();
        return sPilotDisableMccList;
    }

    public static int getCalculateSpeedTimes() {
        checkConfigLoaded();
        return sCalculteSppedTimes;
    }

    public static boolean isEnabledPayPal() {
        checkConfigLoaded();
        return sPayPalEnabled;
    }

    /**
     * Writes the asset's XML as a provider row, so the next loadXmlValues takes the provider path;
     * an insert failure is ignored without logging.
     */
    public static void testInsertDataToDB(Context context) {
        ContentValues values = new ContentValues();
        values.put("xml", testGetDataFromAsset(context));
        values.put("filterName", "comm_redtea_romupdate_values");
        values.put("version", "20160825");
        values.put("isOpen", Integer.valueOf(1));
        try {
            context.getContentResolver().insert(RomUpdateConstant.UPDATE_URI, values);
        } catch (Exception e) {
        }
    }

    /**
     * readLine strips line breaks, so the lines are joined with nothing between them. On an
     * IOException, whatever was read so far is returned, possibly an empty string.
     */
    public static String testGetDataFromAsset(Context context) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(ROMUPDATE_VALUES_XML), CommonUtil.CHARSET));
            while (true) {
                String buffString = bufferedReader.readLine();
                if (buffString == null) {
                    break;
                }
                buffer.append(buffString);
            }
        } catch (IOException e2) {
            LogUtil.e(TAG, "Exception: " + e2.toString());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeException) {
                    LogUtil.e(TAG, "Exception: " + closeException.toString());
                }
            }
        }
        LogUtil.d(TAG, "buffer.toString:" + buffer.toString());
        return buffer.toString();
    }

    /**
     * Provider address and column names shared by the query and the insert above.
     */
    public static class RomUpdateConstant {
        public static final String COLUMN_FILTER_NAME = "filterName";
        public static final String COLUMN_XML = "xml";
        public static final String FILTER_NAME = "comm_redtea_romupdate_values";
        public static final Uri UPDATE_URI = Uri.parse("content://com.nearme.romupdate.provider.db/update_list");
    }
}

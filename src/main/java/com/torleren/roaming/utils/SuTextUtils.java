/*
 * Formats plan, order and data-usage values into display strings for the app's screens, reading
 * localized templates through the static Global.sContext. Prices arrive as integer hundredths and
 * are turned into two-decimal text by updatePrice before a currency symbol is prefixed. Data
 * volumes arrive in MB and are scaled to GB once they reach UNIT_GB. The joining helpers build
 * SpannableStringBuilder output, so spans in the pieces are kept, and getRemainDataWithDiffSize
 * enlarges the number inside a formatted remaining-data message. Every method is static and every
 * field is a final constant, though createOrderName writes a generated name back into the
 * PlanModel it is given.
 */
package com.torleren.roaming.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.AppResources;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class SuTextUtils {

    public static final String DATA_GB = "GB";
    public static final String DATA_MB = "MB";

    /**
     * Number of MB in one GB; volumes at or above this are divided by it and shown in GB.
     */
    public static final int UNIT_GB = 1024;

    private static final String LOG_TAG = "SuTextUtils";

    /**
     * These are the bounds checked by isEmojiCharacter: NUL, TAB, LF and CR, then 0x20..0xD7FF,
     * then 0xE000..0xFFFD, which leaves out the UTF-16 surrogate range 0xD800..0xDFFF.
     */
    private static final int CHAR_NUL = 0;
    private static final int CHAR_SPACE = 32;
    private static final int CHAR_TAB = 9;
    private static final int CHAR_LF = 10;
    private static final int CHAR_CR = 13;
    private static final long LAST_BEFORE_SURROGATES = 55295l;
    private static final long FIRST_AFTER_SURROGATES = 57344l;
    private static final long REPLACEMENT_CHAR = 65533l;
    public static final String NUMBER_FORMAT_1 = "%.1f";
    public static final String NUMBER_FORMAT_0 = "%.0f";
    private static final long CODE_POINT_BASE = 65536l;
    private static final long MAX_CODE_POINT = 1114111l;

    public static final String SPACE = " ";
    public static final int ORDER_ACTIVATED = 30;
    public static final int ORDER_UNACTIVATED = 20;


    public static final int ORDER_ACTIVATED_REMAIN = 14;

    private static final int HUNDRED = 100;
    private static final int TEN = 10;

    /**
     * Takes the price in hundredths, so ("$", 1999) goes through updatePrice to "19.99" and
     * returns "$19.99".
     */
    public static String getPrice(String symbol, int price) {
        return getPrice(symbol, updatePrice(price));
    }

    public static CharSequence patchLineNumber(CharSequence... texts) {
        return patchLineNumber("\n", texts);
    }

    public static String getPrice(String symbol, String price) {
        return symbol + price;
    }

    /**
     * Prefixes each non-empty entry with a running "n. " counter, so empty or null entries are
     * skipped without using up a number: ("a", "", "b") gives "1. a" and "2. b". The delimiter is
     * appended after each non-empty entry whose array index is not the last, so an empty final
     * entry leaves a delimiter at the end. A null array yields an empty builder.
     */
    public static CharSequence patchLineNumber(String deli, CharSequence... texts) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (texts == null) {
            return sb;
        }

        int len = texts.length;
        int end = len - 1;
        int count = 1;
        for (int i = 0; i < texts.length; i++) {
            CharSequence text = texts[i];
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            sb.append(String.format(Locale.getDefault(), "%d", count++))
                    .append('.')
                    .append(' ')
                    .append(text);
            if (i < end) {
                sb.append(deli);
            }
        }

        return sb;
    }

    /**
     * Checks each UTF-16 char, not each code point, and returns true at the first one outside the
     * ranges accepted by isEmojiCharacter. Surrogate halves, which encode characters beyond U+FFFF
     * such as most emoji, fail that test. A null source throws NullPointerException from length().
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for NUL, TAB, LF, CR and any char in 0x20..0xD7FF or 0xE000..0xFFFD. False for other
     * control chars, for surrogate halves and for 0xFFFE and 0xFFFF.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == CHAR_NUL) ||
                (codePoint == CHAR_TAB) ||
                (codePoint == CHAR_LF) ||
                (codePoint == CHAR_CR) ||
                ((codePoint >= CHAR_SPACE) && (codePoint <= LAST_BEFORE_SURROGATES)) ||
                ((codePoint >= FIRST_AFTER_SURROGATES) && (codePoint <= REPLACEMENT_CHAR));
    }

    /**
     * For type 99 plans with no name, builds one from the location name and the data volume shown
     * with the MB template. It then stores that name back via setName, so later calls read the
     * stored name directly. Other plans return getName() unchanged, which may be null or empty.
     */
    public static String createOrderName(PlanModel planResponse) {
        String orderName = planResponse.getName();
        Resources resources = Global.sContext.getResources();
        if (planResponse.getType() == 99 && TextUtils.isEmpty(orderName)) {
            orderName = resources.getString(AppResources.string.xyy_recive_free_plan_title, String.format("%1$s %2$s", planResponse.getLocationName(), Global.sContext.getString(AppResources.string.data_volume_M, String.valueOf(planResponse.getDataVolume()))));
            planResponse.setName(orderName);
        }

        return orderName;
    }

    public static String getRemain(String s) {
        return s;
    }

    public static String getRemainData(float data, int resId) {
        // Negative data means there is no value to show and yields an empty string rather than a
        // formatted amount.
        if (data < 0) {
            return "";
        }

        return SuTextUtils.getRemain(SuTextUtils.getDataUnit(data, resId));
    }

    /**
     * Scales only the number: 1536 becomes "1.5", but 512 stays "512.0". The unit wording comes
     * wholly from the caller's resId template, which receives the one-decimal string.
     */
    public static String getDataUnit(float data, int resId) {
        if (data >= UNIT_GB) {
            data = data / UNIT_GB;
        }

        return Global.sContext.getString(resId, String.format(Locale.getDefault(), NUMBER_FORMAT_1, data)
        );
    }

    /**
     * Returns {number, number with unit, unit code}. Below 1024 the value stays in MB, so 512 with
     * "%.1f" gives "512.0", the data_volume_M text and "MB"; 2048 gives "2.0", the data_volume_G
     * text and "GB".
     */
    public static String[] getDataUnitWithData(String format, float data) {
        String flowStr;
        String flowWithUnStr;
        String unit;
        if (data < UNIT_GB) {
            flowStr = String.format(Locale.getDefault(), format, data);
            flowWithUnStr = Global.sContext.getString(AppResources.string.data_volume_M, flowStr);
            unit = DATA_MB;
        } else {
            flowStr = String.format(Locale.getDefault(), format, data / UNIT_GB);
            flowWithUnStr = Global.sContext.getString(AppResources.string.data_volume_G, flowStr);
            unit = DATA_GB;
        }
        return new String[]{flowStr, flowWithUnStr, unit};
    }

    /**
     * When decimals <= 0 the value is truncated toward zero by the int cast, so 2.9 gives "2".
     * Otherwise it builds a pattern such as "0.00" and formats with a US number format, so the
     * separator is always a dot: (3.14159f, 2) gives "3.14".
     */
    public static String getDecimalsFloat(float value, int decimals) {
        if (decimals <= 0) {
            return String.valueOf((int) value);
        }

        StringBuffer strBuffer = new StringBuffer("0.");

        for (int j = 0; j < decimals; j++) {
            strBuffer.append("0");
        }

        DecimalFormat decimalformat = (DecimalFormat) NumberFormat
                .getNumberInstance(Locale.US);
        decimalformat.applyPattern(strBuffer.toString());

        return decimalformat.format(value);
    }

    public static Locale getDefaultLocale(){
        Locale locale = Locale.getDefault();
        return locale == null ? Locale.US : locale;
    }

    /**
     * 获取MCC字符串
     */
    public static String getMccString() {
        // Returns null when Global.getMcc() gives an empty array. Returns an empty string when
        // every entry is an empty MCC according to MccUtil.isEmptyMcc. Otherwise returns the
        // non-empty entries joined by commas.
        String retStr = "";
        StringBuffer mccStrBuff = new StringBuffer("");
        String[] mcc = Global.getMcc();
        if (mcc.length <= 0) {
            return null;
        }
        //去掉空的MCC
        for (int i = 0; i < mcc.length; i++) {
            String mccItem = mcc[i];
            if (MccUtil.isEmptyMcc(mccItem)) {
                continue;
            }
            mccStrBuff.append(mccItem);
            // A comma follows every kept entry except one at the last index, so when the trailing
            // entries are empty the text ends in a comma: {"460", ""} builds "460,".
            if (i != mcc.length - 1) {
                mccStrBuff.append(",");
            }
        }
        if (TextUtils.isEmpty(mccStrBuff)) {
            return retStr;
        }
        // Removes that single trailing comma; commas are only added after non-empty entries, so at
        // most one can sit at the end.
        if (mccStrBuff.lastIndexOf(",") == mccStrBuff.length() - 1) {
            mccStrBuff = new StringBuffer(mccStrBuff.substring(0, mccStrBuff.length() - 1));
        }
        if (TextUtils.isEmpty(mccStrBuff)) {
            return retStr;
        }
        return mccStrBuff.toString();
    }

    /**
     * Fills the text_stop_sim template with the operator name that the lite controller reports for
     * the slot.
     */
    public static String getPhoneNumberString(Context context, int slotId) {
        return context.getString(AppResources.string.text_stop_sim, LiteEngine.getInstance().getLiteController().getOperatorName(context, slotId));
    }

    public static String getPriceStrByPlanType(Context context, PlanModel planResp, int showPrice) {

        String priceStr = "";

        // Types 1 and 3 are priced per day and use the plural tariff template; every other type
        // shows just the symbol plus the amount.
        int type = planResp.getType();
        if (type == 1 || type == 3) {

            priceStr = SuTextUtils.getUnitPriceWithDay(context, planResp.getCurrencySymbol(), showPrice);

        } else {
            priceStr = SuTextUtils.getPrice(planResp.getCurrencySymbol(), showPrice);
        }

        return priceStr;
    }

    public static String getTipsWithRemainDataVolume(OrderModel model) {
        // Returns null, not an empty string, when the amount from Utils.getRemainDataForLimitTips
        // is zero or negative, so callers must check for null.
        int remainData = Utils.getRemainDataForLimitTips(model);
        if (remainData > 0) {
            return Global.sContext.getString(AppResources.string.text_plan_data_remain_limit_notice, String.format(Locale.getDefault(), "%d", remainData));
        }
        return null;
    }

    /**
     * Joins the non-empty entries with deli between them and none before the first: ("a", "", "b")
     * with ", " gives "a, b". A null or empty list returns the String "", otherwise the result is
     * a SpannableStringBuilder.
     */
    public static CharSequence patchText(String deli,
                                         List<? extends CharSequence> texts) {
        if (texts == null || texts.isEmpty()) {
            return "";
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        boolean firstEmpty = true;
        for (int i = 0; i < texts.size(); i++) {
            CharSequence text = texts.get(i);
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            if (!firstEmpty || sb.length() > 0) { // 有出现过非空值
                sb.append(deli);
            }
            sb.append(text);
            firstEmpty = false;
        }
        return sb;
    }

    public static String getUnitPriceWithDay(Context context, String currencySymbol, int price) {
        // Quantity 1 selects the singular plural form; the formatted price and an empty string
        // fill the template's two arguments.
        return context.getResources().getQuantityString(AppResources.plurals.text_tariff_2, 1, SuTextUtils.getPrice(currencySymbol, price), "");
    }

    /**
     * Formats the volume to one decimal and inserts its unit text into the remainDataId template.
     * It then enlarges only the bare number to 30dp, taking the span start from the first place
     * that number appears in the final text. Negative data gives "--" with no span.
     */
    public static SpannableString getRemainDataWithDiffSize(int remainDataId, float data) {
        if (data < 0) {
            return new SpannableString("--");
        }
        String[] remainData = SuTextUtils.getDataUnitWithData(SuTextUtils.NUMBER_FORMAT_1, data);
        String text = Global.sContext.getString(remainDataId, remainData[1]);
        int start = text.indexOf(remainData[0]);
        SpannableString span = new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(30, true), start, start + remainData[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Builds three pieces and fills the "remain" template with them as day, hour and minute. Days
     * appear only when non-zero, hours are dropped only when days and hours are both zero, and
     * minutes are always built. Counts are cast to int to select the plural form.
     */
    public static String getRemainTime(boolean dontShowMinute, long day, long hour, long minute) {
        Resources resources = Global.sContext.getResources();
        String all = resources.getString(AppResources.string.remain);
        String strD = String.format(Locale.getDefault(), "%d", day);
        String strH = String.format(Locale.getDefault(), "%d", hour);
        String strM = String.format(Locale.getDefault(), "%d", minute);

        String tDay = day == 0 ? "" : resources.getQuantityString(AppResources.plurals.text_time_day, (int) day, strD);

        String tHour;
        String tMinute;

        if (day == 0) {
            tHour = hour == 0 ? "" : resources.getQuantityString(AppResources.plurals.text_time_hour, (int) hour, strH);
        } else {
            tHour = resources.getQuantityString(AppResources.plurals.text_time_hour, (int) hour, strH);
        }
        tMinute = resources.getQuantityString(AppResources.plurals.text_time_minute, (int) minute, strM);

        // With dontShowMinute, (2 d, 5 h, 10 m) keeps only the days and (0 d, 3 h, 20 m) keeps
        // only the hours. (0 d, 0 h, 5 m) still keeps the minutes, so something is always shown.
        if (dontShowMinute) {
            if (day > 0) {
                // with whole days left only the days are shown
                tHour = "";
                tMinute = "";
            } else if (hour > 0) {
                tMinute = "";
            }
        }

        return String.format(Locale.getDefault(), all, tDay, tHour, tMinute);
    }

    /**
     * Converts hundredths to a two-decimal string in the default locale: 1999 gives "19.99" and 5
     * gives "0.05".
     */
    public static String updatePrice(int price) {
        return String.format(Locale.getDefault(), "%.2f", price / 100.0F);
    }
}

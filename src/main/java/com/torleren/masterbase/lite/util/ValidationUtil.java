package com.torleren.masterbase.lite.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks on the identifiers that pass between the app, the engine and the soft SIM: an order id
 * is positive (0 and below mark no order or a fake one), a slot is 0 or 1, an ICCID is 18 to 20
 * digits (a 20-character one may end in the padding F), an IMSI 6 to 15 digits.
 */
public class ValidationUtil {

    public static boolean isValidOrderId(int orderId) {
        return orderId > 0;
    }

    public static boolean isValidSlot(int slot) {
        return CommonUtil.isValidSlot(slot);
    }

    public static boolean isValidIccid(String iccid) {
        // matches() needs the whole string to fit. 18, 19 or 20 digits pass, and so do 19 digits
        // plus F or f. 17 or 21 digits fail.
        return iccid != null && iccid.matches("[0-9]{18,20}|[0-9]{19}[Ff]");
    }

    public static boolean isValidImsi(String imsi) {
        // Spaces, a leading plus sign or letters make an IMSI fail.
        return imsi != null && imsi.matches("[0-9]{6,15}");
    }

    public static boolean isValidUrl(String url) {
        // Null and empty strings fail before the pattern runs.
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches();
    }
}

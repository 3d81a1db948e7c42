/*
 * Stores network and device values as static byte strings that setters replace and getters decode.
 * The static initializer calls clear, so every value starts empty. While a value is empty its
 * getter returns null, or -1 for access technology. Setters ignore null, so the previous value
 * stays.
 */
package io.vsim.card;

import io.vsim.card.util.OctetString;

public class CardProvider {

    private static OctetString mccMnc;
    private static OctetString lac;
    private static OctetString imei;
    private static OctetString cellId;
    private static OctetString accessTechnology;
    private static OctetString netMeasurement;

    static {
        clear();
    }


    public static void clear() {
        mccMnc = OctetString.EMPTY;
        lac = OctetString.EMPTY;
        cellId = OctetString.EMPTY;
        imei = OctetString.EMPTY;
        accessTechnology = OctetString.EMPTY;
        netMeasurement = OctetString.EMPTY;
    }

    /**
     * The setter keeps at most one byte, so the result is that byte read as a number.
     */
    public static int getAccessTechnology() {
        if (!accessTechnology.isEmpty()) {
            return (int) accessTechnology.toLong();
        } else {
            return -1;
        }
    }

    public static String getCellId() {
        String ret = null;
        if (!cellId.isEmpty()) {
            int length = cellId.length();
            OctetString oct;
            // Only two- and four-byte values decode. A four-byte value whose string ends in F
            // loses that F and gains a leading 0, so "0012345F" parses as "00012345". Three bytes
            // or any other length give null.
            switch (length) {
                case 2:
                    oct = cellId;
                    break;
                case 3:
                    return null;
                case 4:
                    String str = cellId.toCleanString();
                    if ('F' == str.charAt(str.length() - 1)) {
                        oct = OctetString.of(String.format("0%s", str.substring(0, str.length() - 1)));
                    } else {
                        oct = OctetString.of(str);
                    }
                    break;
                default:
                    return null;
            }
            ret = String.valueOf(oct.toLong());
        }
        return ret;
    }

    public static String getImei() {
        String ret = null;
        if (!imei.isEmpty()) {
            // The first character of the nibble-swapped string is dropped.
            ret = imei.swapNibble().toCleanString().substring(1);
        }
        return ret;
    }

    public static String getLac() {
        String ret = null;
        if (!lac.isEmpty()) {
            ret = String.valueOf(lac.toLong());
        }
        return ret;
    }

    public static String getMccMnc() {
        String ret = null;
        if (!mccMnc.isEmpty()) {
            String plmn = mccMnc.swapNibble().toCleanString();
            // The fourth character of the swapped string is skipped, so "310F26" yields "31026".
            ret = plmn.substring(0, 3) + plmn.substring(4);
        }
        return ret;
    }

    /**
     * Returns the stored value without decoding it; this is EMPTY until a value is set.
     */
    public static OctetString getNetMeasurement() {
        return netMeasurement;
    }

    public static void setAccessTechnology(OctetString accessTechnology) {
        if (accessTechnology == null) return;
        // Longer input is cut to its first byte. Empty input is stored as it is and reads back as
        // -1.
        if (accessTechnology.length() > 1) {
            CardProvider.accessTechnology = accessTechnology.substring(0,1);
        } else {
            CardProvider.accessTechnology = accessTechnology;
        }

    }

    public static void setCellId(OctetString cellId) {
        if (cellId == null) return;
        CardProvider.cellId = (cellId);
    }

    public static void setImei(OctetString imei) {
        if (imei == null) return;
        CardProvider.imei = (imei);
    }

    public static void setLac(OctetString lac) {
        if (lac == null) return;
        CardProvider.lac = (lac);
    }

    public static void setMccMnc(OctetString mccMnc) {
        if (mccMnc == null) return;
        CardProvider.mccMnc = (mccMnc);
    }

    public static void setNetMeasurement(OctetString netMeasurement) {
        if (netMeasurement == null) return;
        CardProvider.netMeasurement = (netMeasurement);
    }
}

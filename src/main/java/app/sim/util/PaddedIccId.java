/*
 * Wraps an ICCID padded on the right with 'F' to 20 characters and upper-cased, or holds no value
 * when given null or empty text. getValue throws NoSuchElementException when no value is held,
 * while toString gives "" in that case, and isPresent tells the two apart.
 */
package app.sim.util;

import java.util.Locale;
import java.util.NoSuchElementException;

public class PaddedIccId {
    public String value = null;

    public PaddedIccId(String iccId) {
        if (iccId != null && !iccId.isEmpty()) {
            this.value = padIccId(iccId);
        }
    }

    /**
     * paddingCount is 20 minus the length, so 6 characters gain 14 'F's. A longer ICCID gets a
     * negative count, skips the loop and is only upper-cased.
     */
    public static String padIccId(String iccId) {
        int totalLength = 20;
        int length = iccId.length();
        int paddingCount = totalLength - length;
        StringBuilder sb = new StringBuilder(iccId);
        for (int i = 0; i < paddingCount; i++) {
            sb.append('F');
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    public static PaddedIccId of(String iccId) {
        return new PaddedIccId(iccId);
    }

    public String getValue() {
        String str = this.value;
        if (str == null) {
            throw new NoSuchElementException("No value present");
        }
        return str;
    }

    public boolean isPresent() {
        return this.value != null;
    }

    @Override
    public String toString() {
        String str = this.value;
        return str == null ? "" : str;
    }
}

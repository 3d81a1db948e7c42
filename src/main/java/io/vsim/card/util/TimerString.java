package io.vsim.card.util;

import com.google.common.base.Preconditions;

/**
 *  Converts between seconds and a 3 byte nibble-swapped HHMMSS value.
 */
public class TimerString {
    /**
     * <pre>
     * Example: 01 05 60 is nibble-swapped to HH MM SS = 10 50 06,
     * which is 10 * 3600s + 50 * 60s + 06s.
     * The result is capped at 86400 seconds (24 hours).
     * </pre>
     *
     * @param octetString 3 byte value in HHMMSS format
     * @return the seconds
     */
    public static int decode(OctetString octetString) {
        Preconditions.checkArgument(octetString != null && octetString.length() == 3);

        octetString = octetString.swapNibble();
        // Each nibble-swapped byte prints as two digits read as decimal, so a digit above 9 makes
        // parseInt throw.
        String[] hms = octetString.toString().split(" ");

        // Capped at 24 hours, the largest value encode produces
        return Math.min(Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]), 86400);
    }

    public static OctetString encode(int secondValue) {
        // Splits into h, m, s, e.g. 3725 gives 01 02 05, then stored nibble-swapped as 10 20 50.
        int second = secondValue % 60;
        secondValue /= 60;
        int minute = secondValue % 60;
        secondValue /= 60;
        int hour = secondValue;

        // 24 hours and over is stored as 24:00:00, which decode also treats as the upper limit.
        if (hour >= 24) {
            hour = 24;
            minute = 0;
            second = 0;
        }

        OctetString hhmmss = OctetString.newBuilder()
                .append(formatTimeString(hour))
                .append(formatTimeString(minute))
                .append(formatTimeString(second))
                .build();
        return hhmmss.swapNibble();
    }

    private static String formatTimeString(int i) {
        // Pads to two decimal digits so each field becomes exactly one byte.
        return String.format(i < 10 ? "0%s" : "%s", i);
    }
}

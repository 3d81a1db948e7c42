package io.vsim.profile;

import java.util.regex.Pattern;

final class IccidPadder {
  /**
   * Returns the ICCID right-padded with 'F' to 20 characters, or null if it is not
   * 1 to 20 uppercase hex digits.
   */
  public static String padIccid(String iccid) {
    String padded;

    if (iccid == null || !Pattern.matches("^[0-9A-F]{1,20}$", iccid)) {
      return null;
    }

    padded = iccid;
    // Example: "89ABC" gains 15 'F's to reach 20 characters; a 20-digit ICCID is kept as is.
    if (padded.length() < 20) {
      int paddingLen = 20 - padded.length();
      for (int i = 0; i < paddingLen; i++) {
        padded += "F";
      }
    }

    return padded;
  }
}
